package com.ixtalin.ssg.social;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;

import java.util.Arrays;

import org.junit.Test;

/** A friend's gift button sends an action-point gift (4380); the city then reloads the friends. */
public class FriendGiftTest extends GameTest {

	@Override
	protected String dataCase() {
		return SocialSteps.FRIENDS_CASE;
	}

	@Test
	public void aGiftGoesToTheFriendAndTheListReloads() throws Exception {
		SocialSteps.openFriends(game);
		game.press(SocialSteps.row(game, "Bryce").findViewById(52741));
		game.pumpUntil("the list reloaded", () -> game.server.count(3250) == 2);
		assertEquals(Arrays.asList(10002), game.server.lastRequest(4380).get("touids"));
	}
}
