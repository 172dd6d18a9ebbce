package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.CountryStage;

import org.junit.Test;

/**
 * Before the free refresh's cooldown ends, Refresh asks to pay the design's gems (10); OK sends
 * the paid refresh (flag 1) for the side on screen, and the gems the reply leaves are the player's.
 */
public class SideRefreshTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/world-seize.json";
	}

	@Test
	public void aPaidRefreshAsksForTheGemsAndSendsFlagOne() throws Exception {
		WorldSteps.openWorld(game);
		game.click("Side Battle");
		game.waitStage(CountryStage.class);
		game.pumpUntil("the side chooser", () -> game.findText("Blue Side") != null);
		WorldSteps.chooseSide(game, 2);
		game.pumpUntil("the enemies", () -> game.findText("Ewan") != null);
		game.clickMethod("doRefresh");
		game.pumpUntil("the gem confirmation", () -> game.findText("Refresh the list for 10 gems?") != null);
		assertNotNull(game.findText("Your gems:"));
		game.server.map("sideBattle").put("e2", 81);
		game.click("OK");
		game.pumpUntil("the refreshed list", () -> GameContext.getInstance().getResourceValue(4) == 90);
		assertEquals(2, GameServerFields.i(game.server.lastRequest(2000), "ctr"));
		assertEquals(1, GameServerFields.i(game.server.lastRequest(2000), "flag"));
		assertNotNull(game.findText("Hilde"));
		// the chosen side's strip on screen shows the side's points the refresh brought
		game.pumpUntil("the side's new points", () -> game.findText("Points: 81") != null);
	}
}
