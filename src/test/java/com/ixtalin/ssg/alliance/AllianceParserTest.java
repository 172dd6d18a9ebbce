/*
 * Tests the parser directly on compact JSON, with no game running. One test turns a detail map
 * into sorted members and checks accept and reject. The other checks that a listed page ranks its
 * alliances by where each sits in the list.
 */
package com.ixtalin.ssg.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixtalin.ssg.gameData.alliance.Alliance;
import com.ixtalin.ssg.network.GameDataParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.minidev.json.JSONValue;

/** The alliance maps of the replies: the "ai" detail with its members and requests, and the listed pages. */
@RunWith(RobolectricTestRunner.class)
public class AllianceParserTest {

	@SuppressWarnings("unchecked")
	private static Map<String, Object> json(String text) {
		// Single quotes become double quotes, so the JSON literals need no escaping. Any
		// apostrophe inside a value would be changed as well.
		return (Map<String, Object>) JSONValue.parse(text.replace('\'', '"'));
	}

	@Test
	public void theDetailSortsMembersByPositionAndMovesAnAcceptedRequestIntoThem() {
		Alliance a = GameDataParser.parseAlliance(json("{'aid':77,'an':'Wolves','ctr':1,'mlist':["
				+ "{'uid':3,'n':'C','aid':77,'ap':0,'dev':900},{'uid':1,'n':'A','aid':77,'ap':9,'dev':10},"
				+ "{'uid':2,'n':'B','aid':77,'ap':1,'dev':20}],"
				+ "'alist':[{'uid':4,'n':'D'},{'uid':5,'n':'E'}]}"), true);
		List<String> names = new ArrayList<String>();
		a.members.forEach(m -> names.add(m.name));
		// The members arrive as C (ap 0), A (ap 9) and B (ap 1). They come out sorted by ap from
		// highest to lowest, which gives A, B, C. A, with ap 9, is the leader.
		assertEquals(List.of("A", "B", "C"), names);
		assertEquals(1, a.getLeader().ownerID);
		// The alliance name comes from the detail's "an", even though the member maps have no name
		// of their own.
		assertEquals("Wolves", a.members.get(2).allianceName);

		// Accepting 4 moves it from the requests into the members with aid 77. Rejecting 5 only
		// drops it, so no requests are left.
		a.acceptWithPlayerID(4);
		a.rejectWithPlayerID(5);
		assertEquals(0, a.getRequestCount());
		assertEquals(77, a.getAllianceMemberByPlayerID(4).allianceID);
		assertNull(a.getAllianceMemberByPlayerID(5));
	}

	@Test
	public void aPageRanksItsAlliancesByTheirPlaceInIt() {
		ArrayList<Alliance> page = GameDataParser.parseAllianceList(json(
				"{'alist':[{'aid':79,'an':'Hawks','anr':5},{'aid':78,'an':'Ravens','anr':3}]}"));
		// The "anr" values 5 and 3 are ignored. Rank follows list position, giving 1 and 2.
		assertEquals(1, page.get(0).rank);
		assertEquals(2, page.get(1).rank);
		assertNull(page.get(0).members);
	}
}
