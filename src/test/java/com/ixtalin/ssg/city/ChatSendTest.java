/*
 * Types a line into the full chat view's field and presses Send, then checks both the line shown
 * on screen and what request 1800 carried.
 */
package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameUI.chat.ChatView;

import java.util.Map;

import org.junit.Test;

/** A line typed in the full chat view is said on the world channel (1800) and shown. */
public class ChatSendTest extends GameTest {

	@Test
	public void aLineSentOnTheWorldChannelIsShown() throws Exception {
		game.enterCityReady();
		ChatView chat = CitySteps.openChat(game);
		((EditText) chat.findViewById(CitySteps.CHAT_FIELD_ID)).setText("Hello from the city");
		game.click("Send");
		game.pumpUntil("the line shown", () -> game.findText("Aurelian : Hello from the city") != null);
		Map<String, Object> sent = game.server.lastRequest(1800);
		// Only the tail after the '#' is compared, because what comes before it in msg is not set
		// by this test; ct must be 0.
		assertTrue(String.valueOf(sent.get("msg")).endsWith("#Hello from the city"));
		assertEquals(0, ((Number) sent.get("ct")).intValue());
	}
}
