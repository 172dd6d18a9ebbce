package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.battle.CampaignInfo;
import com.ixtalin.ssg.view.battle.BattleHeadIconView;
import com.ixtalin.ssg.view.battle.ClearanceBattleView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The older campaign screen (ClearanceBattleView, built by no stage, so the test opens it over the
 * city and hands it the limited list as a stage would): a limited campaign's time left counts down
 * once a second while the screen is open, once only, even when the list comes twice.
 */
public class ClearanceLimitedCountdownTest extends GameTest {

	@Override
	protected String dataCase() {
		return BattleSteps.VETERAN;
	}

	@Test
	public void theLimitedCampaignsTimeCountsDownEachSecond() throws Exception {
		game.enterCityReady();
		ClearanceBattleView[] view = new ClearanceBattleView[1];
		game.betweenFrames(() -> ((ViewGroup) MainController.instance().getCurrentView()).addView(view[0] = new ClearanceBattleView()));
		game.click("Hell");
		CampaignInfo fort = DesignData.getInstance().getCampaignInfoByGrade(1).get(0);
		List<Object> limited = new ArrayList<Object>(List.of(fort, 30000));
		game.betweenFrames(() -> view[0].setupCampaignLimitList(limited));
		game.betweenFrames(() -> view[0].setupCampaignLimitList(limited));
		game.pumpUntil("the time left after the list's first run", () -> timeShown("Left 29s"));
		for (int second = 0; second < 3; second++) {
			game.betweenFrames(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)));
		}
		game.betweenFrames(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)));
		game.betweenFrames(() -> assertTrue("the time left three seconds later", timeShown("Left 26s")));
	}

	private boolean timeShown(String text) {
		return BattleSteps.find(game.activity.getWindow().getDecorView(), v -> v instanceof BattleHeadIconView
				&& GameHarness.findText(v, text) != null) != null;
	}
}
