package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.ArmyStage;
import com.ixtalin.ssg.view.army.ArmyView;

import org.junit.Test;

/**
 * In the factory a user recruits three jeeps (10 held); the request names type 61 and count
 * 3, and the factory's strip then counts 13. A tutorial arrow asking the army screen for the
 * Recruit button by its view id gets that button.
 */
public class ArmyRecruitTest extends GameTest {

	@Test
	public void recruitingThreeJeepsCountsThirteen() throws Exception {
		game.enterCityReady();
		ArmySteps.enter(game, 22, ArmyStage.class);
		View recruit = game.clickMethod("doRecruit");
		assertSame(recruit, game.find(ArmyView.class).getActionButton(recruit.getId()));
		game.clickMethod("plusValue");
		game.clickMethod("plusValue");
		game.clickMethod("doConfirmAction");
		game.pumpUntil("13 jeeps in the strip", () -> ArmySteps.factoryCount(game, 0) == 13);
		assertEquals("61", game.server.lastRequest(1105).get("at"));
		assertEquals("3", game.server.lastRequest(1105).get("ac"));
		game.pumpFor(300);
		assertEquals(ArmyStage.class, game.stage().getClass());
	}
}
