package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.Friend.FriendPrivateChatView;
import com.ixtalin.ssg.view.miniMap.MiniMapView;

import org.junit.Test;

/** Chat from a player's round menu opens the private chat with that player; a message goes to it. */
public class EventChatTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/world-event.json";
	}

	@Test
	public void chattingWithAPlayerSendsItAPrivateMessage() throws Exception {
		MiniMapView map = WorldSteps.enterEventMap(game);
		WorldSteps.tapCell(game, map, 4, 3);
		game.click("Chat");
		game.pumpUntil("the private chat", () -> game.find(FriendPrivateChatView.class) != null && game.findText("Hadrian") != null);
		assertEquals(40001, GameServerFields.i(game.server.lastRequest(3262), "touid"));
		EditText field = game.find(EditText.class);
		field.setText("Truce at dusk?");
		game.clickMethod("doSend");
		game.pumpUntil("the message", () -> game.server.count(1800) > 0);
		assertEquals(40001, GameServerFields.i(game.server.lastRequest(1800), "touid"));
		assertEquals(4, GameServerFields.i(game.server.lastRequest(1800), "ct"));
		// my icon (31), the receiver's name and id, then the text
		assertEquals("#0x331##0x5Hadrian#0x640001#Truce at dusk?", game.server.lastRequest(1800).get("msg"));
	}
}
