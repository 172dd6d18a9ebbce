package com.ixtalin.ssg.alliance;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;

import org.junit.Test;

/** A player in no alliance applies to join one of its side's alliances (1702). */
public class ApplyToAllianceTest extends GameTest {

	@Test
	public void applyingSendsTheAlliancesIdAndShowsTheNotice() throws Exception {
		AllianceSteps.enterAlliance(game, "doAlliance");
		game.click("Alliance List");
		game.click("Red");
		AllianceSteps.clickInRow(game, "Ravens", 43974);
		AllianceSteps.waitAlert(game, "ALLIANCE_REQUEST_JOIN");
		assertEquals(78, ((Number) game.server.lastRequest(1702).get("aid")).intValue());
	}
}
