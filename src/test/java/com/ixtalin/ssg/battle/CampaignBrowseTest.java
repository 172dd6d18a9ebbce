package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.battle.PointsBattleAllDetailView;
import com.ixtalin.ssg.view.battle.PointsBattleCityView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The campaign opens on the chapter the player has reached, with its levels; a won level's
 * second difficulty shows its own reward (CampaignInfo's second); another chapter shows its own
 * levels, and a level its detail (no request).
 */
public class CampaignBrowseTest extends GameTest {

	/** The level detail's reward panel (PointsBattleAllDetailView's rewardView). */
	private static final int REWARD_VIEW_ID = 603;

	@Override
	protected String dataCase() {
		return BattleSteps.VETERAN;
	}

	@Test
	public void theCampaignShowsTheChaptersLevels() throws Exception {
		game.enterCityReady();
		BattleSteps.openCampaign(game);
		assertEquals(List.of(100501, 100502), levels());
		BattleSteps.tapLevel(game, 100501);
		game.clickId(PointsBattleAllDetailView.LEVEL_BUTTON_VIEW_START_ID + 1);
		game.pumpUntil("the second difficulty's reward", () -> GameHarness.findText(game.activity.findViewById(REWARD_VIEW_ID), "+450") != null);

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
