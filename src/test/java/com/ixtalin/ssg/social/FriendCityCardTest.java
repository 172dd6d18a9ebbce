/*
 * Presses Bryce's picture to open his city card and checks that request 1903 asked for uid 10002.
 * It then presses Bin and checks the 3253 id list and that both the card and his row are gone.
 */
package com.ixtalin.ssg.social;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;

import java.util.Arrays;

import org.junit.Test;

/** A friend's picture opens the city card (1903); its Delete removes the friend (3253). */
public class FriendCityCardTest extends GameTest {

	@Override
	protected String dataCase() {
		return SocialSteps.FRIENDS_CASE;
	}

	@Test
	public void theCityCardOfAFriendDeletesTheFriend() throws Exception {
		SocialSteps.openFriends(game);
		// The child with id 0xce00 inside Bryce's row is pressed, not the row itself.
		game.press(SocialSteps.row(game, "Bryce").findViewById(0xce00));
		game.pumpUntil("the city card", () -> game.findText("Brycehold") != null);
		assertEquals(10002, ((Number) game.server.lastRequest(1903).get("touid")).intValue());

		// The card's delete button is labelled Bin.
		game.click("Bin");
		game.pumpUntil("Bryce deleted", () -> game.findText("Brycehold") == null && SocialSteps.row(game, "Bryce") == null);
		assertEquals(Arrays.asList(10002), game.server.lastRequest(3253).get("ridList"));
	}
}
