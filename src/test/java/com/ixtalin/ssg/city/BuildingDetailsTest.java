package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.city.BuildingUpgradeInfoView;

import org.junit.Test;

/**
 * The Residence (level 1) tapped on the map, then Details: the panel over the requires bar has
 * a height and shows, on the screen, the level row 1 → 2 and "Gold output" 60/h → 120/h.
 */
public class BuildingDetailsTest extends GameTest {

	@Test
	public void theResidenceDetailsShowItsLevelAndGoldOutput() throws Exception {
		game.enterCityReady();
		game.tapBuilding(31);
		game.clickMethod("doInfo");
		game.pumpUntil("the Residence's details laid out", () -> game.find(BuildingUpgradeInfoView.class) != null
				&& game.activity.findViewById(BuildingUpgradeInfoView.LEVEL_VIEW_ID).isLaidOut());
		View level = game.activity.findViewById(BuildingUpgradeInfoView.LEVEL_VIEW_ID);
		assertTrue("the panel's height", ((View) level.getParent()).getHeight() > 0);
		assertEquals("1", String.valueOf(((TextView) level.findViewById(BuildingUpgradeInfoView.BUILDING_LEVEL_ID)).getText()));
		for (TextView text : new TextView[] {GameHarness.findText(level, "2"), game.findText("Gold output"), game.findText("60/h"),
				game.findText("120/h")}) {
			Rect onScreen = new Rect();
			assertTrue(text.getText() + " on the screen", text.getGlobalVisibleRect(onScreen) && !onScreen.isEmpty());
		}
	}
}
