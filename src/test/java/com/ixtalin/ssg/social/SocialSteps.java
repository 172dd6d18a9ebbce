package com.ixtalin.ssg.social;

import android.view.View;
import android.view.ViewGroup;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.view.Friend.FriendAvatarView;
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

	/** The shown row of the player with the name, in the friend list or the add/requests view. */
	static FriendAvatarView row(GameHarness game, String name) {
		Object view = game.findText(name);
		while (view instanceof View && !(view instanceof FriendAvatarView)) {
			view = ((View) view).getParent();
		}
		return view instanceof FriendAvatarView ? (FriendAvatarView) view : null;
	}

	/** Clicks the tab (1-based, as its button's id) of the topmost shown tab panel. */
	static void tab(GameHarness game, ViewGroup within, int tab) {
		TabPanelView panel = find(within, TabPanelView.class);
		game.press(panel.findViewById(tab));
	}

	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view) && view.isShown()) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
