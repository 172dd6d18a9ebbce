/*
 * Enters the city with a login reward pending and waits for the reward view. It then waits for
 * today's reward to be added as the view's last child, presses it, and checks the claim and its
 * gold.
 */
package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.LoginRewardView;

import org.junit.Test;

/** With the week's reward all claimed, the city offers the daily login reward, which is claimed (1901). */
public class LoginRewardTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/city-login-reward.json";
	}

	@Test
	public void todaysLoginRewardIsClaimed() throws Exception {
		game.enterCity();
		game.pumpUntil("the login reward", () -> game.find(LoginRewardView.class) != null);
		LoginRewardView rewards = game.find(LoginRewardView.class);
		// The child count is taken before today's reward appears, so the new child sits at index
		// parts.
		int parts = rewards.getChildCount();
		game.pumpUntil("today's reward shown over the days", () -> rewards.getChildCount() == parts + 1);
		View todays = rewards.getChildAt(parts);
		assertNotNull(GameHarness.findText(todays, "+800"));
		game.press(todays);
		game.pumpUntil("the reward claimed", () -> GameContext.getInstance().isLoginRewarded);
		assertEquals(1, game.server.count(1901));
		// Gold of 5000 + 800 matches the +800 shown on today's reward.
		game.pumpUntil("its gold", () -> GameContext.getInstance().city.cityResource.gold == 5000 + 800);
	}
}
