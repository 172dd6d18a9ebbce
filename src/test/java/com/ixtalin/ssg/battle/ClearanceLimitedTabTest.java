package com.ixtalin.ssg.battle;

import android.view.ViewGroup;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.battle.CampaignInfo;
import com.ixtalin.ssg.view.battle.BattleHeadIconView;
import com.ixtalin.ssg.view.battle.ClearanceBattleDetailView;
import com.ixtalin.ssg.view.battle.ClearanceBattleView;

import org.junit.Test;

/**
 * The older campaign screen (ClearanceBattleView, built by no stage, so the test opens it over the
 * city): its limited tab waits for a list that has not come yet, and a cell still shown from the
 * tab before opens its detail.
 */
public class ClearanceLimitedTabTest extends GameTest {

	@Override
	protected String dataCase() {
		return BattleSteps.VETERAN;
	}

	@Test
	public void aCellTappedBeforeTheLimitedListCameOpensItsDetail() throws Exception {
		game.enterCityReady();
		game.betweenFrames(() -> ((ViewGroup) MainController.instance().getCurrentView()).addView(new ClearanceBattleView()));
		game.click("Hell");
		BattleSteps.clickWhere(game, "the Border Fort's cell", v -> v instanceof BattleHeadIconView
				&& v.getTag() instanceof CampaignInfo && ((CampaignInfo) v.getTag()).campaignID == 100101);
		game.pumpUntil("the campaign's detail", () -> game.find(ClearanceBattleDetailView.class) != null);
	}
}
