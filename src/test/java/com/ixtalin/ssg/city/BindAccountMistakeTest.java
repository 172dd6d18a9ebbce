package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.LoginRegister.RegisterAccountView;

import org.junit.Test;

/** ST2's mistake: two passwords that differ are refused with the code's message, and nothing is sent. */
public class BindAccountMistakeTest extends GameTest {

	@Test
	public void passwordsThatDifferAreRefused() throws Exception {
		game.enterCityReady();
		CitySteps.openSettings(game);
		RegisterAccountView form = CitySteps.openRegister(game);
		CitySteps.field(form, 0).setText("aurelian7");
		CitySteps.field(form, 1).setText("secret77");
		CitySteps.field(form, 2).setText("secret78");
		game.press(form.findViewById(CitySteps.REGISTER_CONFIRM_ID));
		game.pumpUntil("the mistake's message", () -> CitySteps.wasShown(game, "The passwords do not match."));
		game.pumpFor(500);
		assertEquals(0, game.server.count(1018));
	}
}
