package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameUI.FormationNewView;
import com.ixtalin.ssg.stage.FormationStage;
import com.ixtalin.ssg.stage.NewArenaStage;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * My arena officer's head opens the formation screen on that officer; his infantry dragged
 * off the grid back to the troops and OK save his formation (1414) with his riflemen alone, and
 * the arena comes back.
 */
public class ArenaFormationTest extends GameTest {

	@Override
	protected String dataCase() {
		return BattleSteps.VETERAN;
	}

	@Test
	public void theOfficersChangedFormationIsSaved() throws Exception {
		game.enterCityReady();
		BattleSteps.openArena(game);
		game.clickMethod("doViewMyOfficer");
		game.waitStage(FormationStage.class);
		game.pumpUntil("the formation", () -> game.find(FormationNewView.class) != null);

		assertNotNull(BattleSteps.find(game.find(FormationNewView.class), v -> v instanceof android.widget.TextView
				&& "Cassian".contentEquals(((android.widget.TextView) v).getText())));
		assertNotNull(game.findText("40/40"));

		BattleSteps.drag(game, BattleSteps.formationCell(game, 4, 0), BattleSteps.formationPool(game, 51));
		game.click("OK");
		game.waitStage(NewArenaStage.class);

		Map<?, ?> saved = (Map<?, ?>) ((List<?>) game.server.lastRequest(1414).get("tfm")).get(0);
		assertEquals(6101, ((Number) saved.get("oid")).intValue());
		List<?> troops = (List<?>) saved.get("tf");
		assertEquals(1, troops.size());
		Map<?, ?> riflemen = (Map<?, ?>) troops.get(0);
		assertEquals(52, ((Number) riflemen.get("at")).intValue());
		assertEquals(10, ((Number) riflemen.get("ac")).intValue());
		assertEquals(1, ((Number) riflemen.get("y")).intValue());
	}
}
