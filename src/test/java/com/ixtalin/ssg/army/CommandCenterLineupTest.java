package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.OfficerWarehouseStage;
import com.ixtalin.ssg.view.city.OfficerWareHouseSelectionView;

import java.util.Arrays;

import org.junit.Test;

/**
 * A user taps the empty second slot, picks Kaeso from the officers held (1155) and confirms;
 * the new lineup (1153) is Brannoc then Kaeso, and Kaeso then stands in the second slot.
 */
public class CommandCenterLineupTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/army-own.json";
	}

	@Test
	public void placingAReserveOfficerInTheLineup() throws Exception {
		game.enterCityReady();
		ArmySteps.enter(game, 11, OfficerWarehouseStage.class);
		game.pumpUntil("the occupied city", () -> game.findText("Corwin") != null);
		game.press(ArmySteps.lineupSlot(game, 1));
		game.pumpUntil("the officers held", () -> game.find(OfficerWareHouseSelectionView.class) != null
				&& GameHarness.officerHead(game.find(OfficerWareHouseSelectionView.class), 6001) != null);
		game.press(GameHarness.officerHead(game.find(OfficerWareHouseSelectionView.class), 6001));
		game.clickMethod("doConfirm");
		game.pumpUntil("Kaeso in the second slot", () -> ArmySteps.lineupOfficer(game, 1) != null
				&& ArmySteps.lineupOfficer(game, 1).avatarID == 6001 && game.server.count(2404) == 2);
		assertEquals(Arrays.asList(6301, 6001), game.server.lastRequest(1153).get("coList"));
	}
}
