package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameUI.chat.ChatView;

import org.junit.Test;

/** A line longer than the chat takes is refused with the code's message, and nothing is sent. */
public class ChatMistakeTest extends GameTest {

	@Test
	public void aLineTooLongIsRefused() throws Exception {
		game.enterCityReady();
		ChatView chat = CitySteps.openChat(game);
		((EditText) chat.findViewById(CitySteps.CHAT_FIELD_ID)).setText("x".repeat(101));
		game.click("Send");
		game.pumpUntil("the mistake's message", () -> CitySteps.wasShown(game, "The message is too long."));
		game.pumpFor(500);
		assertEquals(0, game.server.count(1800));
	}
}
