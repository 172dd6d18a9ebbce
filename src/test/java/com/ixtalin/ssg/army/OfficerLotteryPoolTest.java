package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.OfficerRelativeStage;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;

import org.junit.Test;

/**
 * The academy's lottery tab asks for the officer prize pool (1905, pool 1) and shows its four
 * officers, best grade first: Valeria (grade 3) leads, and the other eight places stay empty.
 */
public class OfficerLotteryPoolTest extends GameTest {

	@Test
	public void theLotteryShowsThePrizePool() throws Exception {
		game.enterCityReady();
		ArmySteps.enter(game, 35, OfficerRelativeStage.class);
		game.pumpUntil("the lottery tab", () -> game.activity.findViewById(7700) != null);
		game.pumpUntil("the prize pool", () -> prize(0).getVisibility() == View.VISIBLE && prize(0).officerID != 0);
		assertEquals(1, ((Number) game.server.lastRequest(1905).get("rstype")).intValue());
		assertEquals(6003, prize(0).officerID);
		assertEquals(View.VISIBLE, prize(3).getVisibility());
		assertEquals(View.INVISIBLE, prize(4).getVisibility());
	}

	private OfficerHeadIconView prize(int index) {
		return (OfficerHeadIconView) game.activity.findViewById(7700).findViewById(100 + index);
	}
}
