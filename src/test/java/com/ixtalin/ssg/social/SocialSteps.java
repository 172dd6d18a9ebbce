package com.ixtalin.ssg.social;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.view.Friend.FriendView;

/** Steps to the social screens, from the ready city. */
final class SocialSteps {

	/** The case whose player has cleared the campaign that shows the friend and wish buttons. */
	static final String FRIENDS_CASE = "src/test/resources/cases/social-friends.json";

	private SocialSteps() {
	}

	/** The city's "Friends" button opens the friend list once its rows (3250) have come. */
	static FriendView openFriends(GameHarness game) throws InterruptedException {
		game.enterCityReady();
		game.click("Friends");
		game.pumpUntil("the friend list", () -> game.find(FriendView.class) != null && game.findText("Bryce") != null);
		return game.find(FriendView.class);
	}
}
