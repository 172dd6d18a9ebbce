/*
 * Opens the friends screen's add view, searches for "ar", picks Gareth and sends him a friend
 * request. The checks are the search key in 3255, the id list in 3251 and Gareth leaving the list.
 */
package com.ixtalin.ssg.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.ixtalin.ssg.GameTest;

import java.util.Arrays;

import org.junit.Test;

/** The add view lists players to befriend (3255), finds them by name, and sends requests (3251). */
public class FindPlayersTest extends GameTest {

	@Override
	protected String dataCase() {
		return SocialSteps.FRIENDS_CASE;
	}

	@Test
	public void aPlayerFoundByNameGetsAFriendRequest() throws Exception {
		SocialSteps.openFriends(game);
		game.clickMethod("doAddFriend");
		// Fenna is in the recommended list, so her disappearing after the search shows that the
		// search results replaced that list.
		game.pumpUntil("the recommended players", () -> game.findText("Fenna") != null);

		EditText search = game.find(EditText.class);
		search.setText("ar");
		game.clickMethod("doSearchFriend");
		game.pumpUntil("the players found", () -> game.findText("Fenna") == null && game.findText("Gareth") != null);
		assertEquals("ar", game.server.lastRequest(3255).get("rk"));

		// The first doAddFriend call opened the add view; this second one, after a row is picked,
		// sends the request for that player.
		game.press(SocialSteps.row(game, "Gareth"));
		game.clickMethod("doAddFriend");
		game.pumpUntil("the request's alert", () -> game.alerted("Friend request sent."));
		// The request carries only the picked player's id, 10007, which the case gives Gareth.
		assertEquals(Arrays.asList(10007), game.server.lastRequest(3251).get("ridList"));
		game.pumpUntil("the requested player leaves the list", () -> game.findText("Gareth") == null);
	}
}
