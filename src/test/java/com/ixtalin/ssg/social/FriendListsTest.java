/*
 * Opens the friend screen on the shared friends case and moves through its three tabs. After each
 * switch the test checks the text that appears and the relation value in the newest request the
 * fake server recorded.
 */
package com.ixtalin.ssg.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.view.Friend.FriendView;

import org.junit.Test;

/** My friends (3250 rlt 1) with my own row first, my enemies (rlt 4), friend news (3257). */
public class FriendListsTest extends GameTest {

	@Override
	protected String dataCase() {
		return SocialSteps.FRIENDS_CASE;
	}

	@Test
	public void theFriendListsShowFriendsEnemiesAndNews() throws Exception {
		FriendView friends = SocialSteps.openFriends(game);
		// lastRequest gives the newest 3250 request, so this is the one sent when the screen
		// opened. The value is read through Number so the check holds for an Integer or a Long.
		assertEquals(1, ((Number) game.server.lastRequest(3250).get("rlt")).intValue());
		assertNotNull("my own row, with my sign", game.findText("Hold the pass"));
		assertNotNull(game.findText("Corwin"));
		// Corwin was last online three hours before the clock (social.json)
		assertNotNull(game.findText("3h"));
		// find searches from the last child back and returns the first shown panel, so a hidden
		// panel is skipped.
		TabPanelView tabs = SocialSteps.find(friends, TabPanelView.class);
		// The tab buttons' ids are their 1-based positions.
		assertEquals("Foe", ((TextView) tabs.findViewById(2)).getText().toString());
		assertEquals("News", ((TextView) tabs.findViewById(3)).getText().toString());

		SocialSteps.tab(game, friends, 2);
		// The wait comes first so that the rlt check reads the request the tab sent, not the
		// earlier rlt 1 one.
		game.pumpUntil("the enemies", () -> game.findText("Elric") != null);
		assertEquals(4, ((Number) game.server.lastRequest(3250).get("rlt")).intValue());

		SocialSteps.tab(game, friends, 3);
		game.pumpUntil("the news", () -> game.findText("Bryce reached level 12.") != null);
		assertEquals(1, game.server.count(3257));
	}
}
