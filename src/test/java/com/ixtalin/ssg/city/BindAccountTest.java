package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.LoginRegister.RegisterAccountView;

import java.util.Map;

import org.junit.Test;

/**
 * The guest account is bound to a name and password from the settings' Register (1018); the
 * form's labels keep one line and its Confirm, inside the 800x480 screen, takes a finger's touch.
 */
public class BindAccountTest extends GameTest {

	@Test
	public void bindingTheAccountShowsItsNameInTheSettings() throws Exception {
		game.enterCityReady();
		CitySteps.openSettings(game);
		RegisterAccountView form = CitySteps.openRegister(game);
		CitySteps.field(form, 0).setText("aurelian7@example.com");
		CitySteps.field(form, 1).setText("secret77");
		CitySteps.field(form, 2).setText("secret77");
		View confirm = form.findViewById(CitySteps.REGISTER_CONFIRM_ID);
		game.pumpUntil("the form laid out", () -> confirm.getHeight() > 0);
		// each row's label on one line, Confirm within the panel and the screen
		String[] labels = {"Account", "Password", "Confirm", "Invitation Code"};
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], 1, GameHarness.findText(form.findViewById(200 + i), labels[i]).getLineCount());
		}
		assertEquals(1, ((TextView) confirm).getLineCount());
		assertTrue(confirm.getBottom() <= ((View) confirm.getParent()).getHeight());
		Rect shown = new Rect();
		assertTrue(confirm.getGlobalVisibleRect(shown) && shown.height() == confirm.getHeight() && shown.bottom <= 480);
		tap(confirm);
		game.pumpUntil("the bound name", () -> game.findText("aurelian7@example.com") != null && game.find(RegisterAccountView.class) == null);
		Map<String, Object> sent = game.server.lastRequest(1018);
		assertEquals("aurelian7@example.com", sent.get("n"));
		assertEquals("secret77", sent.get("np"));
		assertTrue(CitySteps.wasShown(game, "Bind account successfully."));
	}

	/** A finger's tap on the middle of the view, through the window's views. */
	private void tap(View view) throws InterruptedException {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		CitySteps.touch(game, x, y);
	}
}
