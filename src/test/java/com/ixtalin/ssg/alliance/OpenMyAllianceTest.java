package com.ixtalin.ssg.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;

import org.junit.Test;

/** A member's way in opens the alliance's town, loaded by 1708; its members are listed, with when each was last online. */
public class OpenMyAllianceTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/alliance-member.json";
	}

	@Test
	public void theTownLoadsTheAllianceAndListsItsMembers() throws Exception {
		AllianceSteps.openMessages(game);
		assertEquals(77, ((Number) game.server.lastRequest(1708).get("aid")).intValue());
		AllianceSteps.tab(game, 2);
		game.pumpUntil("the members", () -> game.findText("Bryce") != null && game.findText("Corwin") != null);
		assertNotNull(game.findText("Aurelian"));
		// Corwin is offline (alliance.json): last online three hours before the clock
		assertNotNull(game.findText("3h"));
	}
}
