/*
 * Opens the request list from the friend screen and tries three things in turn: an accept with
 * nothing selected, an accept of a selected row, and a reject of another row. Each step checks
 * what the fake server received and which view still lists the name.
 */
package com.ixtalin.ssg.social;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.Friend.FriendAddView;
import com.ixtalin.ssg.view.Friend.FriendView;

import java.util.Arrays;

import org.junit.Test;

/**
 * The requests waiting for me (3250 rlt 3); accepting none shows the hint and sends
 * nothing; accepting one (3252) makes a friend; rejecting one (3253) drops it.
 */
public class FriendRequestsTest extends GameTest {

	@Override
	protected String dataCase() {
		return SocialSteps.FRIENDS_CASE;
	}

	@Test
	public void requestsAreAcceptedAndRejected() throws Exception {
		FriendView friends = SocialSteps.openFriends(game);
		game.clickMethod("doShowWaitAccept");
		game.pumpUntil("the requests", () -> game.find(FriendAddView.class) != null && game.findText("Hilde") != null);
		// The requests view is kept so later checks search only it, since the friend list under it
		// stays open.
		FriendAddView requests = game.find(FriendAddView.class);
		assertEquals(3, ((Number) game.server.lastRequest(3250).get("rlt")).intValue());

		game.clickMethod("doAcceptFriend");
		// No row has been pressed yet, so the accept must stop at the hint and send no 3252.
		game.pumpUntil("the hint", () -> game.alerted("Select a request first."));
		assertEquals(0, game.server.count(3252));

		// row climbs from the name's text to its FriendAvatarView; pressing that view selects the
		// request for the buttons.
		game.press(SocialSteps.row(game, "Dagny"));
		game.clickMethod("doAcceptFriend");
		// Both conditions are needed: Dagny must leave the requests and show up in the friend
		// list.
		game.pumpUntil("Dagny accepted, among the friends", () -> GameHarness.findText(requests, "Dagny") == null
				&& GameHarness.findText(friends, "Dagny") != null);
		assertEquals(Arrays.asList(10004), game.server.lastRequest(3252).get("ridList"));

		game.press(SocialSteps.row(game, "Hilde"));
		game.clickMethod("doDeleteFriend");
		// The wait also needs exactly one 3253, so the ridList checked below comes from that
		// single reject.
		game.pumpUntil("Hilde rejected", () -> game.server.count(3253) == 1 && GameHarness.findText(requests, "Hilde") == null);
		assertEquals(Arrays.asList(10008), game.server.lastRequest(3253).get("ridList"));
	}
}
