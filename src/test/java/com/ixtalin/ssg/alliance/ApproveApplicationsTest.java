/*
 * Has the leader accept Dara with the row button 43973 and reject Egan with 43972. Each action is
 * confirmed by its success alert, then the test checks the sent id lists and the stored alliance.
 */
package com.ixtalin.ssg.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.alliance.Alliance;

import org.junit.Test;

/** The leader accepts one application (1703) and rejects another (1704) in the chamber. */
public class ApproveApplicationsTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/alliance-leader.json";
	}

	@Test
	public void theAcceptedApplicantBecomesAMemberAndTheRejectedOneLeaves() throws Exception {
		AllianceSteps.tapTown(game, 14);
		AllianceSteps.clickInRow(game, "Dara", 43973);
		AllianceSteps.waitAlert(game, "ALLIANCE_ACCEPT_MEMBER_SUCCESS");
		AllianceSteps.clickInRow(game, "Egan", 43972);
		AllianceSteps.waitAlert(game, "ALLIANCE_REJECT_MEMBER_SUCCESS");
		// Dara's id 10004 goes in the accept list "alist", and Egan's id 10007 goes in the reject
		// list "rlist".
		assertEquals("[10004]", String.valueOf(game.server.lastRequest(1703).get("alist")));
		assertEquals("[10007]", String.valueOf(game.server.lastRequest(1704).get("rlist")));
		Alliance alliance = GameContext.getInstance().getMyAlliance();
		// Both applications have left the request list. Only the accepted one is now a member.
		assertEquals(0, alliance.getRequestCount());
		assertNotNull(alliance.getAllianceMemberByPlayerID(10004));
		assertNull(alliance.getAllianceMemberByPlayerID(10007));
	}
}
