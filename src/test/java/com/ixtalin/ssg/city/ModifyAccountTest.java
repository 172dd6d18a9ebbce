package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.LoginRegister.RegisterAccountView;
import com.ixtalin.ssg.view.setting.ModifyAccountView;

import org.junit.Test;

/** ST3: the bound account's name is changed from the settings' Change (1019). */
public class ModifyAccountTest extends GameTest {

	@Test
	public void changingTheAccountNameShowsTheNewName() throws Exception {
		game.enterCityReady();
		CitySteps.openSettings(game);
		RegisterAccountView form = CitySteps.openRegister(game);
		CitySteps.field(form, 0).setText("aurelian7");
		CitySteps.field(form, 1).setText("secret77");
		CitySteps.field(form, 2).setText("secret77");
		game.press(form.findViewById(CitySteps.REGISTER_CONFIRM_ID));
		game.pumpUntil("the bound name", () -> game.findText("aurelian7") != null && game.find(RegisterAccountView.class) == null);
		game.clickMethod("doModifyAccoutButtonClick");
		game.pumpUntil("the change form", () -> game.find(ModifyAccountView.class) != null);
		CitySteps.field(game.find(ModifyAccountView.class), 0).setText("valerian9");
		game.clickMethod("doModifyAccount");
		game.pumpUntil("the new name", () -> game.findText("valerian9") != null && game.find(ModifyAccountView.class) == null);
		assertEquals("valerian9", game.server.lastRequest(1019).get("n"));
	}
}
