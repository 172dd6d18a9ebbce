/*
 * Opens the world map and waits for its first 1205 sync. It opens the menu, selects the second
 * bookmark row and deletes it, then checks the 1218 request, the context's list and the count
 * label. It then types 120,80 into the menu's two coordinate fields and waits for a new 1205 whose
 * rectangle contains that cell.
 */
package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.view.world.WorldMenuView;
import com.ixtalin.ssg.view.world.WorldView;

import java.util.Map;

import org.junit.Test;

/** The map's menu goes to typed coordinates (the map syncs the rect there) and deletes a bookmark. */
public class BookmarkGotoTest extends GameTest {

	@Test
	public void goingToCoordinatesSyncsThereAndDeletingABookmarkSendsIt() throws Exception {
		WorldView world = WorldSteps.openWorld(game);
		game.pumpUntil("the first sync", () -> game.server.count(1205) > 0);
		// Recorded before going anywhere, so the last assertion proves a further sync was sent,
		// not only the first.
		int syncs = game.server.count(1205);
		WorldMenuView menu = game.find(WorldMenuView.class);
		game.clickMethod("toggleMenu");
		game.pumpUntil("the bookmarks", () -> game.findText("Far Ford") != null);
		ListView marks = (ListView) menu.findViewById(503);
		// Row index 1 is the second bookmark, and its bmid is the one expected in 1218.
		game.betweenFrames(() -> marks.performItemClick(marks.getChildAt(1), 1, marks.getAdapter().getItemId(1)));
		game.clickMethod("doDeleteMark");
		game.pumpUntil("the deletion", () -> game.server.count(1218) > 0);
		assertEquals(1200080, GameServerFields.i(game.server.lastRequest(1218), "bmid"));
		game.pumpUntil("one bookmark left", () -> GameContext.getInstance().city.bookMarks.size() == 1);
		game.pumpUntil("the count", () -> game.findText("Marks: 1/99") != null);

		EditText[] xy = coordinateFields(menu);
		xy[0].setText("120");
		xy[1].setText("80");
		game.clickMethod("doGoto");
		// Bounds are inclusive: bx 110 and ex 130 pass for x 120, while bx 121 fails.
		game.pumpUntil("a sync of the rect there", () -> {
			Map<String, Object> sync = game.server.lastRequest(1205);
			return GameServerFields.i(sync, "bx") <= 120 && 120 <= GameServerFields.i(sync, "ex")
					&& GameServerFields.i(sync, "by") <= 80 && 80 <= GameServerFields.i(sync, "ey");
		});
		assertTrue(game.server.count(1205) > syncs);
	}

	/**
	 * Collects the EditText children of row 1794 in child order, so index 0 is x and index 1 is y.
	 * With fewer fields, the entries left over stay null.
	 */
	private static EditText[] coordinateFields(WorldMenuView menu) {
		android.view.ViewGroup row = (android.view.ViewGroup) menu.findViewById(1794);
		EditText[] out = new EditText[2];
		int n = 0;
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i) instanceof EditText) {
				out[n++] = (EditText) row.getChildAt(i);
			}
		}
		return out;
	}
}
