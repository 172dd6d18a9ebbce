/*
 * Closes the soft keyboard of an activity's window, filling the shared input manager on first use.
 */
package com.ixtalin.engine.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Keyboard {

	/**
	 * Hides the soft keyboard of the activity's window. The InputMethodManager is kept in
	 * Screen.imm.
	 */
	public static void hideKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		if (Screen.imm == null) {
			Screen.imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		View focus = activity.getCurrentFocus();
		// With nothing focused, the decor view's token still names the window; a view not yet
		// attached gives a null token, and nothing is hidden.
		IBinder token = focus != null ? focus.getWindowToken() : activity.getWindow().getDecorView().getWindowToken();
		if (token != null) {
			Screen.imm.hideSoftInputFromWindow(token, 0);
		}
	}
}
