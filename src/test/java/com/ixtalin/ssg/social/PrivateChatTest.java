package com.ixtalin.ssg.social;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.ixtalin.ssg.GameTest;

import org.junit.Test;

/** F13: an online friend's row opens the private chat: its history (3301), and a message sent (1800, ct 4). */
public class PrivateChatTest extends GameTest {

	@Override
	protected String dataCase() {
		return SocialSteps.FRIENDS_CASE;
	}

	@Test
	public void theHistoryShowsAndAMessageGoesToTheFriend() throws Exception {
		SocialSteps.openFriends(game);
		SocialSteps.row(game, "Bryce").performClick();
		game.clickMethod("doGetHistroyAction");
		game.pumpUntil("the history", () -> game.dump().contains("Well met, neighbour."));
		assertEquals(10002, ((Number) game.server.lastRequest(3301).get("touid")).intValue());

		game.find(EditText.class).setText("See you at dawn");
		game.clickMethod("doSend");
		game.pumpUntil("my message", () -> game.dump().contains("See you at dawn"));
		assertEquals(4, ((Number) game.server.lastRequest(1800).get("ct")).intValue());
		assertEquals(10002, ((Number) game.server.lastRequest(1800).get("touid")).intValue());
	}
}
