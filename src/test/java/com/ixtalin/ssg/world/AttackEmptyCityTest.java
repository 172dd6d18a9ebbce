package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.battle.BattleSteps;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.BattleReportStage;
import com.ixtalin.ssg.stage.BattleStage;
import com.ixtalin.ssg.stage.SettingStage;
import com.ixtalin.ssg.stage.WorldStage;
import com.ixtalin.ssg.view.battle.BattleEndView;
import com.ixtalin.ssg.view.setting.SettingView;
import com.ixtalin.ssg.view.world.WorldView;

import java.util.List;

import org.junit.Test;

/**
 * On the start's data: Elm Hollow, a city without defenders, attacked by the start's
 * officer with no troops (2200 with an empty formation); the battle ends with its result, and the
 * reports then list it, and replay it (1401, its battle id) to its result again.
 */
public class AttackEmptyCityTest extends GameTest {

	/** The battle reports' button of the settings screen's top bar. */
	private static final int SETTING_REPORTS_BUTTON_ID = 102;

	@Test
	public void anAttackOnACityWithoutDefendersEndsAndIsReported() throws Exception {
		WorldView world = WorldSteps.openWorld(game);
		WorldSteps.attack(game, world, 56, 17);
		game.pumpUntil("the battle's result", () -> game.find(BattleEndView.class) != null);
		assertEquals(20004, GameServerFields.i(game.server.lastRequest(2200), "touid"));
		assertTrue(((List<?>) game.server.lastRequest(2200).get("tf")).isEmpty());
		assertNotNull(game.findText("Attack on Elm Hollow: succeeded"));
		long bid = GameContext.getInstance().battleEvent.battleID;

		game.clickMethod("doBackAction");
		game.waitStage(WorldStage.class);
		game.click("More");
		game.waitStage(SettingStage.class);
		game.pumpUntil("the settings screen", () -> game.find(SettingView.class) != null);
		game.press(game.find(SettingView.class).findViewById(SETTING_REPORTS_BUTTON_ID));
		game.waitStage(BattleReportStage.class);
		BattleSteps.clickRow(game, "VS Elm Hollow");
		game.click("Replay");
		game.waitStage(BattleStage.class);
		game.pumpUntil("the replay's result", () -> game.find(BattleEndView.class) != null);
		assertEquals(bid, ((Number) game.server.lastRequest(1401).get("bid")).longValue());
		assertNotNull(game.findText("Attack on Elm Hollow: succeeded"));
	}
}
