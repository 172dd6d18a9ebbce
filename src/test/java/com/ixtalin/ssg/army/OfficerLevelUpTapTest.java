package com.ixtalin.ssg.army;

import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.view.officer.OfficerLevelUpView;

import org.junit.Test;

/**
 * Two officers rise a level at once (6101 and 6102, as a battle's end lists them); the level-up
 * view shows the first. A tap after 1 s shows the second, which then stays its own 2 s: still
 * shown 2.3 s after the view opened, gone once its time is up.
 */
public class OfficerLevelUpTapTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/battle-veteran.json";
	}

	@Test
	public void aTapGivesTheNextOfficerHisFullTime() throws Exception {
		game.enterCityReady();
		long[] opened = new long[1];
		game.betweenFrames(() -> {
			GameContext context = GameContext.getInstance();
			AlertView.officers.add(context.getOfficerByID(6101));
			AlertView.officers.add(context.getOfficerByID(6102));
			AlertView.showOfficerLevelUpAnimation();
			opened[0] = SystemClock.uptimeMillis();
		});
		OfficerLevelUpView view = game.find(OfficerLevelUpView.class);
		assertNotNull(view);
		game.pumpUntil("1 s of the first officer", () -> SystemClock.uptimeMillis() >= opened[0] + 1000);
		game.press(view);
		game.pumpUntil("2.3 s since the view opened", () -> SystemClock.uptimeMillis() >= opened[0] + 2300);
		assertNotNull("the second officer still shown", game.find(OfficerLevelUpView.class));
		game.pumpUntil("the level-up view gone", () -> game.find(OfficerLevelUpView.class) == null);
	}
}
