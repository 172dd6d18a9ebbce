package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;


import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.ArmyStage;

import org.junit.Test;

/**
 * A1 in the factory: "Upgrade" shows the jeep's next level, a second tap researches it (96102),
 * and the factory's upgrade panel then shows level 2 going to 3.
 */
public class ArmyFactoryResearchTest extends GameTest {

	@Test
	public void researchingTheJeepShowsItsNewLevel() throws Exception {
		game.enterCityReady();
		ArmySteps.enter(game, 22, ArmyStage.class);
		game.clickMethod("doUpgrade");
		game.pumpUntil("the jeep's upgrade panel", () -> "1".equals(ArmySteps.text(game.activity.findViewById(2200), 102)));
		game.clickMethod("doUpgrade");
		game.pumpUntil("level 2 in the upgrade panel", () -> "2".equals(ArmySteps.text(game.activity.findViewById(2200), 102)));
		assertEquals(96102, ((Number) game.server.lastRequest(1106).get("rt")).intValue());
		assertEquals(ArmyStage.class, game.stage().getClass());
	}
}
