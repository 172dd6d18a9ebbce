package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.PointF;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.stage.FormationStage;
import com.ixtalin.ssg.view.battle.BattleHeadExpIconView;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * By way of the formation: Decima leads no troops, so choosing her for my free slot against
 * a holder opens the formation screen; there her button, an infantryman dropped on her grid and
 * Attack send the seize (3004) with that formation, and its battle opens and plays to the server's
 * result.
 */
public class TowerSeizeFormationTest extends GameTest {

	/** The formation's button of the first of my officers (the others follow it). */
	private static final int FORMATION_FIRST_OFFICER_BUTTON_ID = 32103;

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/battle-tower-untroops.json";
	}

	@Test
	public void anOfficerWithoutTroopsSeizesThroughTheFormation() throws Exception {
		game.enterCityReady();
		BattleSteps.openTower(game);
		BattleSteps.tapFloor(game, 1);
		game.pumpUntil("the floor's holders", () -> game.findText("Eudora") != null);
		BattleSteps.clickWhere(game, "Eudora's slot", v -> v.getTag() instanceof Taskforce && ((Taskforce) v.getTag()).playerID == 20002);
		BattleSteps.clickWhere(game, "my free second slot", v -> v instanceof BattleHeadExpIconView && Integer.valueOf(1).equals(v.getTag()));
		BattleSteps.clickWhere(game, "Decima", v -> v.getTag() instanceof Officer && ((Officer) v.getTag()).avatarID == 6102);
		game.waitStage(FormationStage.class);
		game.clickId(FORMATION_FIRST_OFFICER_BUTTON_ID + officerIndex(6102));	// the screen opens on the first officer
		PointF cell = BattleSteps.formationCell(game, 4, 2);	// the grid laid out first, the pool beside it
		PointF pool = BattleSteps.formationPool(game, 51);
		BattleSteps.drag(game, pool, cell);
		game.clickMethod("doBattle");
		BattleSteps.watchBattle(game);

		assertEquals(0, game.server.count(3005));
		Map<String, Object> seize = game.server.lastRequest(3004);
		assertEquals(1, ((Number) seize.get("idx")).intValue());
		assertEquals(1, ((Number) seize.get("id")).intValue());
		assertEquals(6102, ((Number) seize.get("oid")).intValue());
		assertEquals(20002, ((Number) seize.get("touid")).intValue());
		assertEquals(6202, ((Number) seize.get("tooid")).intValue());
		List<?> formation = (List<?>) seize.get("tf");
		assertEquals(1, formation.size());
		Map<?, ?> infantry = (Map<?, ?>) formation.get(0);
		assertEquals(51, ((Number) infantry.get("at")).intValue());
		assertEquals(2, ((Number) infantry.get("y")).intValue());
		assertNotNull(game.findText("Battle with Eudora: succeeded"));
	}

	/** Where the officer stands among my officers as the formation's buttons list them. */
	private static int officerIndex(int officerID) {
		List<Officer> officers = GameContext.getInstance().getSortedOfficerArray();
		for (int i = 0; i < officers.size(); i++) {
			if (officers.get(i).avatarID == officerID) {
				return i;
			}
		}
		throw new AssertionError("no officer " + officerID);
	}
}
