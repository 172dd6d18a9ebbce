/*
 * Runs under Robolectric with a bare activity and registers a user listener that keeps the
 * DemoUser from onLoginSuccess. It calls the SDK's Login and presses the positive button of the
 * latest alert dialog. It then idles the main looper and checks the user's uid.
 */
package net.draroren.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import net.draroren.android.demosdk.DemoIFManager;
import net.draroren.android.demosdk.DemoSDKManager;
import net.draroren.android.demosdk.DemoUser;
import net.draroren.android.demosdk.DemoUserListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The demo SDK's login dialog, confirmed, reaches the registered user listener with a DemoUser.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoLoginDialogTest {

	@Test
	public void confirmedLoginReachesTheUserListener() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Uses a one-element array so the anonymous listener can store the user while the local
		// variable stays effectively final.
		final DemoUser[] got = new DemoUser[1];
		DemoIFManager.setUserListener(new DemoUserListener() {
			@Override
			public void onLoginSuccess(DemoUser user) {
				got[0] = user;
			}

			@Override
			public void onLoginFailed() {
			}

			@Override
			public void onLoginCancel() {
			}

			@Override
			public void onLogout() {
			}
		});

		DemoSDKManager.Login(activity);
		// Takes the newest dialog Robolectric has recorded, which the preceding Login call is
		// expected to have shown.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the tasks the click left queued on the main looper before the check.
		shadowOf(Looper.getMainLooper()).idle();

		// If the listener was never called, got[0] is still null and this line throws instead of
		// failing the assertion.
		assertEquals("demo_123456abcd", got[0].getUid());
	}
}
