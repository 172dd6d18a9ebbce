package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.city.BuildingUpgradeInfoView;

import org.junit.Test;

/**
 * The military camp (36, level 1) tapped on the map, then Details: the panel reads its defense
 * (Item 19901 and its army buffs, 88001 and 88002) and shows the level row 1 → 2 and its effects,
 * "Defense attack" 100 → 150 and "Defense health" 200 → 300.
 */
public class CityDefenseDetailsTest extends GameTest {

	@Test
	public void theMilitaryCampsDetailsShowItsDefense() throws Exception {
		game.enterCityReady();
		game.tapBuilding(36);
		game.clickMethod("doInfo");
		game.pumpUntil("the military camp's details laid out", () -> game.find(BuildingUpgradeInfoView.class) != null
				&& game.activity.findViewById(BuildingUpgradeInfoView.LEVEL_VIEW_ID).isLaidOut());
		View level = game.activity.findViewById(BuildingUpgradeInfoView.LEVEL_VIEW_ID);
		assertEquals("1", String.valueOf(((TextView) level.findViewById(BuildingUpgradeInfoView.BUILDING_LEVEL_ID)).getText()));
		assertNotNull("the level above", GameHarness.findText(level, "2"));
		for (String text : new String[] {"Defense attack", "100", "150", "Defense health", "200", "300"}) {
			assertNotNull(text, game.findText(text));
		}
	}
}
