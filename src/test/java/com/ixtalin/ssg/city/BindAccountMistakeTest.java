package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.LoginRegister.RegisterAccountView;

import org.junit.Test;

/**
 * An account that is not an email address, a password shorter than 6 and two
 * passwords that differ are each refused with the code's message, and nothing is sent.
 */
public class BindAccountMistakeTest extends GameTest {

	@Test
	public void aWrongAccountOrPasswordIsRefused() throws Exception {
		game.enterCityReady();
		CitySteps.openSettings(game);
		RegisterAccountView form = CitySteps.openRegister(game);
		CitySteps.field(form, 0).setText("quill$$");
		CitySteps.field(form, 1).setText("ab1");
		CitySteps.field(form, 2).setText("ab1");
		game.press(form.findViewById(CitySteps.REGISTER_CONFIRM_ID));
		game.pumpUntil("the account's message", () -> CitySteps.wasShown(game, "Enter a valid email address."));
		CitySteps.field(form, 0).setText("aurelian7@example.com");
		game.press(form.findViewById(CitySteps.REGISTER_CONFIRM_ID));
		game.pumpUntil("the password's message", () -> CitySteps.wasShown(game, "The text is too short or too long."));
		CitySteps.field(form, 1).setText("secret77");
		CitySteps.field(form, 2).setText("secret78");
		game.press(form.findViewById(CitySteps.REGISTER_CONFIRM_ID));
		game.pumpUntil("the mistake's message", () -> CitySteps.wasShown(game, "The passwords do not match."));
		game.pumpFor(500);
		assertEquals(0, game.server.count(1018));
	}
}
