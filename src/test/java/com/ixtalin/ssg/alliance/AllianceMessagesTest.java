/*
 * Checks the alliance's messages for a member. The member loads the list on the fourth tab, types
 * into the first text field, and posts, and the new text must then show in the list.
 */
package com.ixtalin.ssg.alliance;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;

import org.junit.Test;

/** A member reads the alliance's messages (1717) and posts one (1714). */
public class AllianceMessagesTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/alliance-member.json";
	}

	@Test
	public void thePostedMessageJoinsTheList() throws Exception {
		AllianceSteps.openMessages(game);
		AllianceSteps.tab(game, 3);
		// Needs exactly one 1717 request and the list's known message before typing, so the post
		// does not race the load.
		game.pumpUntil("the alliance's message", () -> game.server.count(1717) == 1 && findMessage("Gather at dawn"));
		AllianceSteps.type(game, 0, "Hello wolves");
		game.clickMethod("doLeaveMessage");
		game.pumpUntil("the posted message", () -> findMessage("Hello wolves"));
		assertEquals("Hello wolves", game.server.lastRequest(1714).get("msg"));
	}

	private boolean findMessage(String text) {
		// A text counts only when the dump shows it after " : " and before a closing quote.
		return game.dump().contains(" : " + text + "\"");
	}
}
