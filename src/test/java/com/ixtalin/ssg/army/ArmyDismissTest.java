package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.ArmyStage;
import com.ixtalin.ssg.view.army.ArmyView;

import org.junit.Test;

/**
 * In the factory a user dismisses two of the ten jeeps; the request names 61 and 2, 8 stay. A
 * tutorial arrow asking the army screen for the Dismiss button by its view id gets that button.
 */
public class ArmyDismissTest extends GameTest {

	@Test
	public void dismissingTwoJeepsLeavesEight() throws Exception {
		game.enterCityReady();
		ArmySteps.enter(game, 22, ArmyStage.class);
		View dismiss = game.clickMethod("doDimiss");
		assertSame(dismiss, game.find(ArmyView.class).getActionButton(dismiss.getId()));
		game.clickMethod("plusValue");
		game.clickMethod("doConfirmAction");
		game.pumpUntil("8 jeeps in the strip", () -> ArmySteps.factoryCount(game, 0) == 8);
		assertEquals("61", game.server.lastRequest(1112).get("at"));
		assertEquals("2", game.server.lastRequest(1112).get("ac"));
		game.pumpFor(300);
		assertEquals(ArmyStage.class, game.stage().getClass());
	}
}
