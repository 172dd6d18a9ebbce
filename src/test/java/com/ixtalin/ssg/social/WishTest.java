/*
 * Opens the wish screen from the city's menu and clicks the same doButtonAction on different tabs.
 * On the first tab it claims a reward and on the second it sends wishes. The points go from 20 to
 * 40 out of 100, and the claim is shown by the gem count and the hint.
 */
package com.ixtalin.ssg.social;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.common.CommonMenuView;
import com.ixtalin.ssg.gameUI.common.MenuButtonType;
import com.ixtalin.ssg.stage.FriendWish.FriendWishStage;
import com.ixtalin.ssg.stage.FriendWish.FriendWishView;

import java.util.Arrays;

import org.junit.Test;

/**
 * With too few wish points no reward is claimable and nothing is sent; the friends who
 * can get a wish (3260) are sent one (3259), which raises my wish points past the first reward,
 * which is then claimed (3261).
 */
public class WishTest extends GameTest {

	@Override
	protected String dataCase() {
		return SocialSteps.FRIENDS_CASE;
	}

	@Test
	public void wishesRaiseMyPointsAndTheFirstRewardIsClaimed() throws Exception {
		game.enterCityReady();
		game.press(game.find(CommonMenuView.class).getCityButton(MenuButtonType.MenuWish));
		// The stage's mainView is the root that SocialSteps.tab searches for the tab panel.
		FriendWishView wish = (FriendWishView) game.waitStage(FriendWishStage.class).mainView;
		game.pumpUntil("my wish points", () -> game.findText("Wish points: 20/100") != null);

		// At 20 points the click stops at a hint, so no 3261 is sent.
		game.clickMethod("doButtonAction");
		game.pumpUntil("the hint", () -> game.alerted("You already claimed this reward."));
		assertEquals(0, game.server.count(3261));

		SocialSteps.tab(game, wish, 2);
		game.pumpUntil("the friends to wish", () -> game.findText("Bryce") != null && game.findText("Corwin") != null);
		assertEquals(0, ((Number) game.server.lastRequest(3260).get("rbt")).intValue());
		game.clickMethod("doButtonAction");
		game.pumpUntil("my new wish points", () -> game.findText("Wish points: 40/100") != null);
		// Both listed friends' ids go in one request, and the points rise by 20.
		assertEquals(Arrays.asList(10002, 10003), game.server.lastRequest(3259).get("ridList"));

		SocialSteps.tab(game, wish, 1);
		game.clickMethod("doButtonAction");
		// brid 1 names the first reward; gems reaching 130 show that the reply's reward was added.
		game.pumpUntil("the reward", () -> GameContext.getInstance().city.cityResource.gem == 130);
		assertEquals(1, ((Number) game.server.lastRequest(3261).get("brid")).intValue());
		game.pumpUntil("the claim's hint", () -> game.alerted("Wish reward claimed."));
	}
}
