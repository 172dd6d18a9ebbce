package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.ArmyStage;
import com.ixtalin.ssg.view.army.ArmyLevelUpView;

import org.junit.Test;

/**
 * In the barracks (command center at level 3) the infantry, at their top level 2, read "Max
 * level" and their own Health / Land / Speed with no upgrade arrow, while the commandos, one below
 * their top (2 of 3), show it; a user raises the commandos: the request names research 95503, their
 * row shows level 3 and their panel "Max level" with their level-3 Health / Land / Speed.
 */
public class ArmyResearchTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/army-commandcenter3.json";
	}

	@Test
	public void upgradingTheCommandosRaisesThemToTheirTopLevel() throws Exception {
		game.enterCityReady();
		ArmySteps.enter(game, 21, ArmyStage.class);
		game.pumpUntil("the infantry's panel at max level", () -> game.findText("Max level") != null
				&& ((ListView) game.activity.findViewById(555)).getChildCount() > 1);
		assertEquals("120 / 24 / 10", unitRows());
		assertEquals(View.INVISIBLE, row(0).findViewById(0xABC4).getVisibility());
		assertEquals(View.VISIBLE, row(1).findViewById(0xABC4).getVisibility());
		ArmySteps.tapRow(game, 555, 1);
		game.pumpUntil("the commandos' panel", () -> game.findText("Commando") != null && game.findText("Max level") == null);
		game.clickMethod("doUpgrade");
		// the level-up effect plays over the screen until a tap (or two seconds) ends it
		game.pumpUntil("the level-up effect", () -> game.find(ArmyLevelUpView.class) != null);
		game.press(game.find(ArmyLevelUpView.class));
		assertEquals(95503, ((Number) game.server.lastRequest(1106).get("rt")).intValue());
		game.pumpUntil("level 3 and max level for the commandos", () -> "3".equals(ArmySteps.text(row(1), 0xABC2))
				&& game.findText("Max level") != null);
		assertEquals("360 / 40 / 20", unitRows());
	}

	/** The panel's Health / Land / Speed values (rows 203..205 of the right view 3330). */
	private String unitRows() {
		View panel = game.activity.findViewById(3330);
		return ArmySteps.text(panel.findViewById(203), 2048) + " / " + ArmySteps.text(panel.findViewById(204), 2049) + " / "
				+ ArmySteps.text(panel.findViewById(205), 2051);
	}

	/** The content of the barracks list's row. */
	private View row(int index) {
		return (View) ((ListView) game.activity.findViewById(555)).getChildAt(index).getTag();
	}
}
