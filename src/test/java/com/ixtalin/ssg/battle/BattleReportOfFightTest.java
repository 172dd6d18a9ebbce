/*
 * Watches a training battle to its end, then opens that fight's report from the result screen and
 * checks what the report shows, using the server's request count to see whether opening it reached
 * the network.
 */
package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.ExperienceView;
import com.ixtalin.ssg.stage.ExperienceStage;
import com.ixtalin.ssg.view.BattleReportDetailView;
import com.ixtalin.ssg.view.battle.BattleEndView;

import org.junit.Test;

/** The result screen's report shows both sides and the result of the fight just watched, with no request. */
public class BattleReportOfFightTest extends GameTest {

	@Override
	protected String dataCase() {
		return BattleSteps.VETERAN;
	}

	@Test
	public void theResultScreensReportShowsTheFight() throws Exception {
		game.enterCityReady();
		game.click("Training");
		game.waitStage(ExperienceStage.class);
		// The battle is tapped only after the opponent id is set, so the report below is about the
		// fight against 20001.
		game.pumpUntil("the opponent", () -> GameContext.getInstance().ExperiencePlayerID == 20001);
		game.clickId(ExperienceView.BATTLE_VIEW_ID);
		BattleSteps.watchBattle(game);
		// Counted after the battle, so only requests made while opening the report can change the
		// total compared at the end.
		int requests = game.server.requests().size();

		game.clickId(BattleEndView.BATTLE_END_ACTION_REPORT_TAG);
		game.pumpUntil("the report", () -> game.find(BattleReportDetailView.class) != null);

		// The matchup title is looked for inside the report view only, while the officer names are
		// matched against any text on the screen.
		BattleReportDetailView report = game.find(BattleReportDetailView.class);
		assertNotNull(BattleSteps.find(report, v -> v instanceof android.widget.TextView
				&& "VS Darius".contentEquals(((android.widget.TextView) v).getText())));
		assertNotNull(game.findText("Cassian"));
		assertNotNull(game.findText("Gorran"));
		assertNotNull(game.findText("W"));
		assertEquals(requests, game.server.requests().size());
	}
}
