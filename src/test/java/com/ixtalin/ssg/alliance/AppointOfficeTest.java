/*
 * Has the leader, in the chamber, select Bryce and make Bryce sub-leader, then hand over the
 * leadership. Each step is checked in the 1718 request that was sent and in the alliance the game
 * keeps.
 */
package com.ixtalin.ssg.alliance;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.util.Language;

import org.junit.Test;

/** The leader appoints a member sub-leader (1718, ap 8), then hands the leadership to them (ap 9). */
public class AppointOfficeTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/alliance-leader.json";
	}

	@Test
	public void theSelectedMemberTakesTheOfficeThenTheLead() throws Exception {
		// Building 14 is the chamber. Dara's name showing means its list has loaded.
		AllianceSteps.tapTown(game, 14);
		game.pumpUntil("the chamber", () -> game.findText("Dara") != null);
		AllianceSteps.tab(game, 0);
		AllianceSteps.clickRow(game, "Bryce");
		game.clickMethod("doAppoint");
		game.pumpUntil("the offices", () -> game.findText("Elite") != null);
		game.clickMethod("doAppointsubLeader");
		game.pumpUntil("the new office", () -> game.findText(Language.LKString("ALLIANCE_CHAMBER_SECOND_LEADER")) != null);
		// touids is a list holding only Bryce's id, 10002.
		assertEquals("[10002]", String.valueOf(game.server.lastRequest(1718).get("touids")));
		assertEquals(8, ((Number) game.server.lastRequest(1718).get("ap")).intValue());

		game.clickMethod("doChangeLeader");
		game.clickMethod("doChangeLeaderConfirm");
		// The handover is complete only once the stored alliance names 10002 as its leader.
		game.pumpUntil("the new leader", () -> GameContext.getInstance().getMyAlliance().getLeader().ownerID == 10002);
		assertEquals(9, ((Number) game.server.lastRequest(1718).get("ap")).intValue());
		// Once the leadership is handed over, the former leader's own position drops to 0.
		assertEquals(0, GameContext.getInstance().city.alliancePosition);
	}
}
