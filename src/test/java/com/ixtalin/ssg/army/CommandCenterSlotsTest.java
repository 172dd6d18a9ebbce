package com.ixtalin.ssg.army;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.OfficerWarehouseStage;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;

import org.junit.Test;

/**
 * The command center, raised from level 2 to 3 (its BuildingInfo row's effect 4: three officers),
 * opens with its third lineup slot free to fill, as the capacity its finished upgrade sent (41).
 */
public class CommandCenterSlotsTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/army-commandcenter-rising.json";
	}

	@Test
	public void theCommandCenterAtLevelThreeOpensThreeSlots() throws Exception {
		game.enterCityReady();
		game.pumpUntil("the upgrade done (1205)", () -> GameContext.getInstance().city.getBuilding(11).level == 3);
		ArmySteps.enter(game, 11, OfficerWarehouseStage.class);
		String free = "Tap to select\nOccupying Officer";
		game.pumpUntil("the third slot", () -> ArmySteps.lineupSlot(game, 2) != null
				&& (GameHarness.findText(ArmySteps.lineupSlot(game, 2), free) != null || game.findText("Slot 3 unlocks at level 4") != null));
		assertFalse("the third slot locked", ((OfficerHeadIconView) ArmySteps.lineupSlot(game, 2).getTag()).isLock());
		assertNotNull(GameHarness.findText(ArmySteps.lineupSlot(game, 2), free));
	}
}
