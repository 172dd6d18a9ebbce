package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.battle.PointsBattleCityView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * CL1: the campaign opens on the chapter the player has reached, with its levels; another chapter
 * shows its own levels, and a level its detail (no request).
 */
public class CampaignBrowseTest extends GameTest {

	@Override
	protected String dataCase() {
		return BattleSteps.VETERAN;
	}

	@Test
	public void theCampaignShowsTheChaptersLevels() throws Exception {
		game.enterCityReady();
		BattleSteps.openCampaign(game);
		assertEquals(List.of(100501, 100502), levels());

		game.click("Border");
		game.pumpUntil("the first chapter's levels", () -> levels().equals(List.of(100101)));
		BattleSteps.tapLevel(game, 100101);
		game.pumpUntil("the level's detail", () -> game.findText("Border Fort") != null);
		assertNotNull(game.findText("The first fort."));
	}

	/** The campaign ids of the levels shown on the map. */
	private List<Integer> levels() {
		List<Integer> ids = new ArrayList<Integer>();
		collect(game.activity.getWindow().getDecorView(), ids);
		return ids;
	}

	private static void collect(android.view.View view, List<Integer> ids) {
		if (view instanceof PointsBattleCityView && view.isShown()) {
			ids.add(((PointsBattleCityView) view).data.campaignID);
		} else if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), ids);
			}
		}
	}
}
