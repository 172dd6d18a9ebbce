package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.TowerOfficerData;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Seizing a held slot with my slot that an officer already holds: my officer leaves it first
 * (3005), then the seize (3004) names the slot, the floor, the holder and my officer with its
 * formation, and its battle opens and plays to the server's result.
 */
public class TowerSeizeTest extends GameTest {

	@Override
	protected String dataCase() {
		return BattleSteps.VETERAN;
	}

	@Test
	public void seizingAHeldSlotFightsItsHolder() throws Exception {
		game.enterCityReady();
		BattleSteps.openTower(game);
		BattleSteps.tapFloor(game, 1);
		game.pumpUntil("the floor's holders", () -> game.findText("Eudora") != null);
		BattleSteps.clickWhere(game, "Eudora's slot", v -> v.getTag() instanceof Taskforce && ((Taskforce) v.getTag()).playerID == 20002);
		BattleSteps.clickWhere(game, "my first slot", v -> v.getTag() instanceof TowerOfficerData && ((TowerOfficerData) v.getTag()).index == 0);
		BattleSteps.clickWhere(game, "Cassian", v -> v.getTag() instanceof Officer && ((Officer) v.getTag()).avatarID == 6101);
		BattleSteps.watchBattle(game);

		assertEquals(6103, ((Number) game.server.lastRequest(3005).get("oid")).intValue());
		assertTrue(game.server.requests().indexOf(game.server.lastRequest(3005)) < game.server.requests().indexOf(game.server.lastRequest(3004)));
		Map<String, Object> seize = game.server.lastRequest(3004);
		assertEquals(0, ((Number) seize.get("idx")).intValue());
		assertEquals(1, ((Number) seize.get("id")).intValue());
		assertEquals(6101, ((Number) seize.get("oid")).intValue());
		assertEquals(20002, ((Number) seize.get("touid")).intValue());
		assertEquals(6202, ((Number) seize.get("tooid")).intValue());
		assertEquals(2, ((List<?>) seize.get("tf")).size());
		assertNotNull(game.findText("Battle with Eudora: succeeded"));
	}
}
