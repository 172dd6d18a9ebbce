/*
 * Drives the chat from the full view: it waits for Bryce's world line, calls the head icon
 * handler, and then checks that the city card shows his coordinates and that request 1903 named
 * uid 10002.
 */
package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.city.BaseCityDetailView;

import org.junit.Test;

/** The head of another player's chat line opens that player's city card (1903). */
public class ChatPlayerCityTest extends GameTest {

	@Test
	public void brycesHeadInTheChatShowsBrycesCity() throws Exception {
		game.enterCityReady();
		CitySteps.openChat(game);
		game.pumpUntil("Bryce's line, said in the world", () -> game.findText("Bryce : Anyone trading wood?") != null);
		// The wait above comes first so that Bryce's line, and the head it carries, exist before
		// the handler is called.
		game.clickMethod("doHandleHeadIconEvent");
		game.pumpUntil("Bryce's city card", () -> game.find(BaseCityDetailView.class) != null && game.findText("X:60 Y:25") != null);
		assertEquals(10002, ((Number) game.server.lastRequest(1903).get("touid")).intValue());
	}
}
