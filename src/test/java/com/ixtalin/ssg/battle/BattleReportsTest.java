package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameUI.common.MenuButtonType;
import com.ixtalin.ssg.stage.BattleReportStage;
import com.ixtalin.ssg.view.ReportMainView;

import org.junit.Test;

/**
 * The battle reports list the fights the server reports (3502), each with its result; opened
 * again, they ask for the last reports again and still list each fight once.
 */
public class BattleReportsTest extends GameTest {

	@Test
	public void theReportsListTheServersFightsWithTheirResults() throws Exception {
		game.enterCityReady();
		BattleSteps.openReports(game);
		game.pumpUntil("the reported fights", () -> game.findText("VS Darius") != null && game.findText("VS Eudora") != null);

		assertEquals(1, game.server.count(3502));
		assertEquals("W", resultOf("VS Darius"));
		assertEquals("L", resultOf("VS Eudora"));

		game.clickMethod("closeView");
		BattleSteps.clickWhere(game, "the battle reports' button", v -> v.getTag() == MenuButtonType.MenuBattleReport);
		game.waitStage(BattleReportStage.class);
		game.pumpUntil("the second request", () -> game.server.count(3502) == 2);
		game.pumpFor(1000);
		ListView list = (ListView) BattleSteps.find(game.find(ReportMainView.class), v -> v instanceof ListView);
		assertEquals(2, list.getAdapter().getCount());
	}

	/** The result shown on the row of the report with the title. */
	private String resultOf(String title) {
		View row = game.findText(title);
		while (!(row instanceof ReportMainView.ReportBarView)) {
			row = (View) row.getParent();
		}
		View result = BattleSteps.find(row, v -> v instanceof TextView && v.getParent() != null
				&& v.getParent().getClass().getSimpleName().equals("BattleResultView"));
		return ((TextView) result).getText().toString();
	}
}
