package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.ArmyStage;
import com.ixtalin.ssg.view.army.ArmyLevelUpView;

import org.junit.Test;

/**
 * A1: in the barracks, a user picks the commandos (level 1) and raises them to the command
 * center's level 2; the request names research 95502 and the list then shows level 2.
 */
public class ArmyResearchTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/army-commandcenter2.json";
	}

	@Test
	public void upgradingTheCommandosRaisesTheirLevel() throws Exception {
		game.enterCityReady();
		ArmySteps.enter(game, 21, ArmyStage.class);
		ArmySteps.tapRow(game, 555, 1);
		game.pumpUntil("the commandos' panel", () -> game.findText("Commando") != null);
		game.clickMethod("doUpgrade");
		// the level-up effect plays over the screen until a tap (or two seconds) ends it
		game.pumpUntil("the level-up effect", () -> game.find(ArmyLevelUpView.class) != null);
		game.press(game.find(ArmyLevelUpView.class));
		assertEquals(95502, ((Number) game.server.lastRequest(1106).get("rt")).intValue());
		game.pumpUntil("level 2 in the commandos' row", () -> {
			View row = ((View) ((ListView) game.activity.findViewById(555)).getChildAt(1).getTag());
			return "2".equals(ArmySteps.text(row, 0xABC2));
		});
	}
}
