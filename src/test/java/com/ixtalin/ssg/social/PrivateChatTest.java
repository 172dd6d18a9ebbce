package com.ixtalin.ssg.social;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameUI.chat.CityMiniChatView;
import com.ixtalin.ssg.view.Friend.FriendPrivateChatView;
import com.ixtalin.ssg.view.Friend.FriendView;

import org.junit.Test;

/**
 * An online friend's row opens the private chat, with the friend's line that the sync brought
 * (1205): its history (3301) the older lines, a message sent (1800,
 * ct 4); the city chat's notice opens the talk again, asks for the friend's row (3262) and shows the
 * history asked for there (3301).
 */
public class PrivateChatTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/social-private-chat.json";
	}

	@Test
	public void theHistoryShowsAndAMessageGoesToTheFriend() throws Exception {
		SocialSteps.openFriends(game);
		game.press(SocialSteps.row(game, "Bryce"));
		game.pumpUntil("Bryce's line of the sync", () -> game.dump().contains("):Are you at the gate?"));
		// the history is the lines before the one the talk holds: the oldest, and not that one again
		game.clickMethod("doGetHistroyAction");
		game.pumpUntil("the history", () -> game.dump().contains("Bryce(") && game.dump().contains("):Well met, neighbour."));
		assertEquals(1, game.dump().split(":Are you at the gate", -1).length - 1);
		assertEquals(10002, ((Number) game.server.lastRequest(3301).get("touid")).intValue());

		game.find(EditText.class).setText("See you at dawn");
		game.clickMethod("doSend");
		game.pumpUntil("my message", () -> game.dump().contains("):See you at dawn"));
		assertEquals(4, ((Number) game.server.lastRequest(1800).get("ct")).intValue());
		assertEquals(10002, ((Number) game.server.lastRequest(1800).get("touid")).intValue());

		// minimized, the talk stays; the city chat's private-talk notice opens it again, by the friend's id alone
		game.clickMethod("doMinimize");
		game.pumpUntil("the talk minimized", () -> game.find(FriendPrivateChatView.class) == null);
		game.clickMethod("doBack");
		game.pumpUntil("the friend list closed", () -> game.find(FriendView.class) == null);
		game.clickId(CityMiniChatView.CHAT_NOTICE_BUTTON_START_ID + 2);
		game.pumpUntil("the talk with Bryce", () -> game.find(FriendPrivateChatView.class) != null
				&& GameHarness.findText(game.find(FriendPrivateChatView.class), "Bryce") != null);
		assertEquals(10002, ((Number) game.server.lastRequest(3262).get("touid")).intValue());
		// the history asked for in the talk the notice opened shows there too
		game.clickMethod("doGetHistroyAction");
		game.pumpUntil("the history in the reopened talk", () -> game.dump().contains("Earlier messages"));
		assertEquals(2, game.server.count(3301));
	}
}
