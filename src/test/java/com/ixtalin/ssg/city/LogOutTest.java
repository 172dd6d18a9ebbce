package com.ixtalin.ssg.city;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.GameStartStage;

import org.junit.Test;

/** The settings' Log Out goes back to the start screen (no request). */
public class LogOutTest extends GameTest {

	@Test
	public void loggingOutShowsTheStartScreen() throws Exception {
		game.enterCityReady();
		CitySteps.openSettings(game);
		game.clickMethod("doLogout");
		game.waitStage(GameStartStage.class);
		game.waitStartView();
	}
}
