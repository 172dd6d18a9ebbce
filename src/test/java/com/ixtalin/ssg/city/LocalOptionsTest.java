package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.view.city.CityView;

import org.junit.Test;

/** The map labels switch of the settings is turned off, kept, and the city's map drops its labels (no request). */
public class LocalOptionsTest extends GameTest {

	@Test
	public void turningMapLabelsOffIsKept() throws Exception {
		game.enterCityReady();
		CitySteps.openSettings(game);
		int requests = game.server.requests().size();
		game.clickMethod("doSwitchMapLabel");
		game.pumpFor(300);
		assertEquals(requests, game.server.requests().size());
		game.clickMethod("doBack");
		game.waitStage(CityStage.class);
		game.pumpUntil("the city", () -> game.find(CityView.class) != null);
		assertFalse(game.find(CityView.class).showBuildingLabel);
		assertFalse(SettingManager.getInstance().getPreferences().getBoolean(SettingManager.SETTING_KEY_SHOW_MAP_LABEL_FLAG, true));
	}
}
