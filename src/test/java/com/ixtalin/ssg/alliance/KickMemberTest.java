package com.ixtalin.ssg.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;

import org.junit.Test;

/** The leader selects a member in the chamber and removes them (1707); a later appoint (1718) names only the new selection. */
public class KickMemberTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/alliance-leader.json";
	}

	@Test
	public void theSelectedMemberIsRemoved() throws Exception {
		AllianceSteps.tapTown(game, 14);
		game.pumpUntil("the chamber", () -> game.findText("Dara") != null);
		AllianceSteps.tab(game, 0);
		AllianceSteps.clickRow(game, "Corwin");
		game.clickMethod("doRemoveMember");
		game.clickMethod("doRemoveMemberconfirm");
		AllianceSteps.waitAlert(game, "ALLIANCE_KICK_SUCCESS");
		assertEquals("[10003]", String.valueOf(game.server.lastRequest(1707).get("mids")));
		assertNull(GameContext.getInstance().getMyAlliance().getAllianceMemberByPlayerID(10003));
		game.pumpUntil("the list without the member", () -> game.findText("Corwin") == null);
		// a later appoint names only the member selected now, not the removed one
		AllianceSteps.clickRow(game, "Bryce");
		game.clickMethod("doAppoint");
		game.clickMethod("doAppointsubLeader");
		game.pumpUntil("the appointment", () -> game.server.count(1718) > 0);
		assertEquals("[10002]", String.valueOf(game.server.lastRequest(1718).get("touids")));
	}
}
