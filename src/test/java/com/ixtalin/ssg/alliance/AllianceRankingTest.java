/*
 * Opens the rank list as a member and picks the Red side. The test then reads each alliance's rank
 * from the view with id 43975 in the row that shows its name.
 */
package com.ixtalin.ssg.alliance;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.ixtalin.ssg.GameTest;

import org.junit.Test;

/** A member looks at the ranking of a side's alliances (1701), ranked by their place in the reply. */
public class AllianceRankingTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/alliance-member.json";
	}

	@Test
	public void theRankingShowsEachAlliancesPlace() throws Exception {
		AllianceSteps.openMessages(game);
		game.clickMethod("doShowRankList");
		game.click("Red");
		game.pumpUntil("the red side's alliances", () -> game.findText("Ravens") != null);
		// The Red tab asks for side 1.
		assertEquals(1, ((Number) game.server.lastRequest(1701).get("ctr")).intValue());
		assertEquals("1", rank("Wolves"));
		assertEquals("2", rank("Ravens"));
	}

	private String rank(String alliance) {
		// The rank view is a sibling of the name text in the same row, so the lookup starts from
		// the text's parent.
		View row = (View) game.findText(alliance).getParent();
		return ((TextView) row.findViewById(43975)).getText().toString();
	}
}
