/*
 * Accepts an invitation for a player in no alliance. The player enters the alliance stage, opens
 * the waiting invitations, and presses the button in the Ravens row.
 */
package com.ixtalin.ssg.alliance;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.view.alliance.AllianceTownView;

import org.junit.Test;

/** A player in no alliance sees the invitations (1715) and accepts one (1711). */
public class AcceptInvitationTest extends GameTest {

	@Test
	public void acceptingAnInvitationOpensThatAlliancesTown() throws Exception {
		AllianceSteps.enterAlliance(game, "doAlliance");
		game.clickMethod("doShowWaitAcceptList");
		AllianceSteps.clickInRow(game, "Ravens", 43974);
		game.pumpUntil("the alliance's town", () -> game.find(AllianceTownView.class) != null);
		// The request, the city's alliance id and the city's alliance name must all agree on
		// alliance 78, Ravens.
		assertEquals(78, ((Number) game.server.lastRequest(1711).get("aid")).intValue());
		assertEquals(78, GameContext.getInstance().city.allianceID);
		assertEquals("Ravens", GameContext.getInstance().city.allianceName);
	}
}
