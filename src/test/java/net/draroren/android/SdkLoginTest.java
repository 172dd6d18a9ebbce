/*
 * Logs in through the SDK manager against a local gateway server, collects the login callback's
 * arguments in an array, and runs the main looper until a code arrives; then it checks code 0, the
 * session matching the UC SDK's sid, and the login data passed through.
 */
package net.draroren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.uc.gamesdk.UCGameSDK;

import net.draroren.android.base.core.CallbackHub;
import net.draroren.android.base.model.YMUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * login(activity, "login") as the START button calls it: UC stand-in, LoginCallback, the gateway's
 * login report and finishPayment end in a login result with the stand-in's session.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkLoginTest {

	@Test
	public void loginEndsWithTheStandInSession() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Must run before login, which reads the app id, key and gateway address from this
		// meta-data.
		SdkStandIns.pointAtGateway(activity);
		final Object[] result = new Object[3];
		// A lambda cannot assign locals, so the array carries the results; a non-null result[0]
		// marks the callback as done.
		CallbackHub.setLoginCallback((code, message, user, loginData) -> {
			result[0] = code;
			result[1] = user;
			result[2] = loginData;
		});

		YMGameSDKManager.getInstance().login(activity, "login");
		// waitFor stops after 15 s without failing, so a missing callback fails at the next
		// assertion.
		SdkStandIns.waitFor(() -> result[0] != null);

		assertEquals(0, result[0]);
		YMUser user = (YMUser) result[1];
		assertNotNull(user);
		assertEquals(UCGameSDK.defaultSDK().getSid(), user.getSession());
		assertTrue(user.getUserId().length() > 0 && user.getToken().length() > 0);
		assertEquals("login", result[2]);
	}
}
