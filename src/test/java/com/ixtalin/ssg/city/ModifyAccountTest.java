/*
 * Binds the account through the register form, waits for the bound name, then opens the change
 * form. A name that is not an email is tried first and must raise the message with no 1019 sent. A
 * valid address is then sent, and the panel's layout is checked while its request is under way.
 */
package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.LoginRegister.RegisterAccountView;
import com.ixtalin.ssg.view.setting.ModifyAccountView;

import org.junit.Test;

/** The bound account's name is changed from the settings' Change (1019); a name that is not an email is refused. */
public class ModifyAccountTest extends GameTest {

	@Test
	public void changingTheAccountNameShowsTheNewName() throws Exception {
		game.enterCityReady();
		CitySteps.openSettings(game);
		RegisterAccountView form = CitySteps.openRegister(game);
		// In view-tree order the fields are the name and then the same password twice.
		CitySteps.field(form, 0).setText("aurelian7@example.com");
		CitySteps.field(form, 1).setText("secret77");
		CitySteps.field(form, 2).setText("secret77");
		game.press(form.findViewById(CitySteps.REGISTER_CONFIRM_ID));
		game.pumpUntil("the bound name", () -> game.findText("aurelian7@example.com") != null && game.find(RegisterAccountView.class) == null);
		game.clickMethod("doModifyAccoutButtonClick");
		// A height above 0 means the form is laid out before its fields are written.
		game.pumpUntil("the change form", () -> game.find(ModifyAccountView.class) != null && game.find(ModifyAccountView.class).getHeight() > 0);
		ModifyAccountView change = game.find(ModifyAccountView.class);
		CitySteps.field(change, 0).setText("corvina");
		// The clicked Confirm is kept so that it can be pressed again after the name is corrected.
		View confirm = game.clickMethod("doModifyAccount");
		game.pumpUntil("the name's message", () -> CitySteps.wasShown(game, "Enter a valid email address."));
		// Half a second more passes so that a late 1019 would still be counted.
		game.pumpFor(500);
		assertEquals(0, game.server.count(1019));
		CitySteps.field(change, 0).setText("valerian9@example.com");
		game.press(confirm);
		// the panel holds its label on one line and its Confirm
		assertEquals(1, GameHarness.findText(change, "Account").getLineCount());
		assertTrue(confirm.getBottom() <= ((View) confirm.getParent()).getHeight());
		game.pumpUntil("the new name", () -> game.findText("valerian9@example.com") != null && game.find(ModifyAccountView.class) == null);
		assertEquals("valerian9@example.com", game.server.lastRequest(1019).get("n"));
	}
}
