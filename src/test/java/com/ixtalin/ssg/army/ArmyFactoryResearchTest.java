package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.ArmyStage;

import org.junit.Test;

/**
 * In the factory: "Upgrade" shows the jeep's next level, a second tap researches it (96102),
 * and the factory's upgrade panel then shows level 2 going to 3 with "Upgrade" still offered; a
 * third tap researches 96103, and at the jeep's top level (3) "Upgrade" is offered no more.
 */
public class ArmyFactoryResearchTest extends GameTest {

	@Test
	public void researchingTheJeepShowsItsNewLevel() throws Exception {
		game.enterCityReady();
		ArmySteps.enter(game, 22, ArmyStage.class);
		View upgrade = game.clickMethod("doUpgrade");
		game.pumpUntil("the jeep's upgrade panel", () -> "1".equals(ArmySteps.text(game.activity.findViewById(2200), 102)));
		game.clickMethod("doUpgrade");
		game.pumpUntil("level 2 in the upgrade panel", () -> "2".equals(ArmySteps.text(game.activity.findViewById(2200), 102)));
		assertEquals(96102, ((Number) game.server.lastRequest(1106).get("rt")).intValue());
		assertTrue(upgrade.isEnabled());
		game.clickMethod("doUpgrade");
		game.pumpUntil("level 3 in the upgrade panel", () -> "3".equals(ArmySteps.text(game.activity.findViewById(2200), 102)));
		assertEquals(96103, ((Number) game.server.lastRequest(1106).get("rt")).intValue());
		assertFalse(upgrade.isEnabled());
		assertEquals(ArmyStage.class, game.stage().getClass());
	}
}
