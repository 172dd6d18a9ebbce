package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.BattleStage;
import com.ixtalin.ssg.stage.CountryStage;
import com.ixtalin.ssg.stage.FormationStage;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * An enemy of the side battle, the formation (a spearman more, dropped on a free cell),
 * Attack: the formation is saved (1414), the challenge names the enemy and my officer, and the battle
 * of the two plays.
 */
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
		game.press((android.view.View) game.findText("Brisa").getParent());	// the enemy's cell
		game.waitStage(FormationStage.class);
		game.click("Arrange your formation automatically?");	// the tip leaves at a touch
		WorldSteps.dropUnit(game, 51, 4, 0);
		game.clickMethod("doBattle");
		game.waitStage(BattleStage.class);

		Map<?, ?> saved = (Map<?, ?>) ((List<?>) game.server.lastRequest(1414).get("tfm")).get(0);
		assertEquals(6301, ((Number) saved.get("oid")).intValue());
		assertEquals(2, ((List<?>) saved.get("tf")).size());	// the ten placed before and the one dropped
		assertEquals(30002, GameServerFields.i(game.server.lastRequest(2001), "cpid"));
		assertEquals(6301, GameServerFields.i(game.server.lastRequest(2001), "oid"));
		assertEquals(300026312L, GameContext.getInstance().battleEvent.defenderID);
		assertEquals(5000206301L, GameContext.getInstance().battleEvent.attackerID);
		assertEquals("Brisa", GameContext.getInstance().battleEvent.defenderCityName);	// the result screen's name
		// the officers' heads read their levels: mine 1, Brisa's officer 1
		WorldSteps.assertOfficerLevels(game, "1", "1");
	}
}
