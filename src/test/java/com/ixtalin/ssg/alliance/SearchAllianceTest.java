/*
 * Drives the alliance search as a user would: enter the alliance screen, open the search view,
 * type "aw" into its first field and search, then check the list and the request that was sent.
 */
package com.ixtalin.ssg.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixtalin.ssg.GameTest;

import org.junit.Test;

/** A player in no alliance searches the alliances by name (1716). */
public class SearchAllianceTest extends GameTest {

	@Test
	public void theSearchShowsTheAlliancesWhoseNameHoldsTheText() throws Exception {
		AllianceSteps.enterAlliance(game, "doAlliance");
		game.clickMethod("doShowSearchView");
		AllianceSteps.type(game, 0, "aw");
		game.clickMethod("doSearch");
		game.pumpUntil("the found alliance", () -> game.findText("Hawks") != null);
		// This is read after the wait, so it is the request whose reply put Hawks on screen.
		assertEquals("aw", game.server.lastRequest(1716).get("sn"));
		// "Wolves" does not hold "aw", so its absence shows that the list is filtered.
		assertNull(game.findText("Wolves"));
	}
}
