package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.BattleStage;
import com.ixtalin.ssg.stage.CountryStage;
import com.ixtalin.ssg.stage.FormationStage;

import org.junit.Test;

/** C4 (F5): an enemy of the side battle, the formation, Attack: the challenge names the enemy and my officer, and its battle plays. */
public class SideChallengeTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/world-side.json";
	}

	@Test
	public void challengingAnEnemySendsItAndMyOfficerAndPlaysTheBattle() throws Exception {
		WorldSteps.openWorld(game);
		game.click("Side Battle");
		game.waitStage(CountryStage.class);
		game.pumpUntil("the side chooser", () -> game.findText("Blue Side") != null);
		WorldSteps.chooseSide(game, 0);
		game.pumpUntil("the enemies", () -> game.findText("Brisa") != null);
		((android.view.View) game.findText("Brisa").getParent()).performClick();	// the enemy's cell
		game.waitStage(FormationStage.class);
		game.click("Arrange your formation automatically?");	// the tip leaves at a touch
		game.clickMethod("doBattle");
		game.waitStage(BattleStage.class);

		assertEquals(30002, GameServerFields.i(game.server.lastRequest(2001), "cpid"));
		assertEquals(6301, GameServerFields.i(game.server.lastRequest(2001), "oid"));
		assertEquals(300026312L, GameContext.getInstance().battleEvent.defenderID);
		assertEquals(5000206301L, GameContext.getInstance().battleEvent.attackerID);
	}
}
