package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.LoginRegister.RegisterAccountView;

import java.util.Map;

import org.junit.Test;

/** ST2: the guest account is bound to a name and password from the settings' Register (1018). */
public class BindAccountTest extends GameTest {

	@Test
	public void bindingTheAccountShowsItsNameInTheSettings() throws Exception {
		game.enterCityReady();
		CitySteps.openSettings(game);
		RegisterAccountView form = CitySteps.openRegister(game);
		CitySteps.field(form, 0).setText("aurelian7@example.com");
		CitySteps.field(form, 1).setText("secret77");
		CitySteps.field(form, 2).setText("secret77");
		game.press(form.findViewById(CitySteps.REGISTER_CONFIRM_ID));
		game.pumpUntil("the bound name", () -> game.findText("aurelian7@example.com") != null && game.find(RegisterAccountView.class) == null);
		Map<String, Object> sent = game.server.lastRequest(1018);
		assertEquals("aurelian7@example.com", sent.get("n"));
		assertEquals("secret77", sent.get("np"));
		assertTrue(CitySteps.wasShown(game, "Bind account successfully."));
	}
}
