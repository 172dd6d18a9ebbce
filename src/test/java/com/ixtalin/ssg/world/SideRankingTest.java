/*
 * Opens the side battle from the world map and then its ranking. The first 1216 request asks for
 * my side's list, with ctr 1. Pressing the Blue tab sends another 1216 with ctr 0, and that side's
 * leader and score then show.
 */
package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.CountryStage;
import com.ixtalin.ssg.view.country.SideBattleRankView;

import java.util.List;

import org.junit.Test;

/** The side battle's ranking opens on my side's tab; another tab shows that side's leaders. */
public class SideRankingTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/world-seize.json";
	}

	@Test
	public void theRankingShowsTheSidesLeaders() throws Exception {
		WorldSteps.openWorld(game);
		game.click("Side Battle");
		game.waitStage(CountryStage.class);
		game.clickMethod("doViewRank");
		// The wait needs a 1216 request, the rank view and a list view that already has rows.
		game.pumpUntil("my side's ranking", () -> game.server.count(1216) > 0 && game.find(SideBattleRankView.class) != null
				&& game.find(android.widget.ListView.class) != null && game.find(android.widget.ListView.class).getChildCount() > 0);
		assertEquals(5, ((Number) ((List<?>) game.server.lastRequest(1216).get("rtlist")).get(0)).intValue());
		assertEquals(1, GameServerFields.i(game.server.lastRequest(1216), "ctr"));

		game.click("Blue");
		// Waits for Aldric and his score, 410, because the Blue tab's rows replace my side's only
		// after its reply.
		game.pumpUntil("the blue side's ranking", () -> game.findText("Aldric") != null && game.findText("410") != null);
		// lastRequest now returns the tab's 1216, not the first one.
		assertEquals(0, GameServerFields.i(game.server.lastRequest(1216), "ctr"));
	}
}
