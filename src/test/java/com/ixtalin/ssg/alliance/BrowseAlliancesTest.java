/*
 * Has a player in no alliance open the alliance list, first for the Red side and then for all
 * sides. The test checks each 1701 request and which alliances show.
 */
package com.ixtalin.ssg.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ixtalin.ssg.GameTest;

import java.util.Map;

import org.junit.Test;

/** A player in no alliance lists the alliances of a country, then of all (1701, ctr 3). */
public class BrowseAlliancesTest extends GameTest {

	@Test
	public void theCountryTabListsThatCountrysAlliances() throws Exception {
		AllianceSteps.enterAlliance(game, "doAlliance");
		game.click("Alliance List");
		game.click("Red");
		game.pumpUntil("the red side's alliances", () -> game.findText("Wolves") != null && game.findText("Ravens") != null);
		Map<String, Object> req = game.server.lastRequest(1701);
		// Red is side 1, and idx 0 asks for the first page.
		assertEquals(1, ((Number) req.get("ctr")).intValue());
		assertEquals(0, ((Number) req.get("idx")).intValue());
		// Hawks belongs to another side, so it must not appear yet.
		assertNull(game.findText("Hawks"));

		game.click("All");
		game.pumpUntil("every side's alliances", () -> game.findText("Hawks") != null);
		// The All tab sends ctr 3. Its reply brings Hawks in and keeps the red alliances.
		assertEquals(3, ((Number) game.server.lastRequest(1701).get("ctr")).intValue());
		assertNotNull(game.findText("Wolves"));
		assertNotNull(game.findText("Ravens"));
	}
}
