package net.draroren.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import net.draroren.android.base.core.CallbackHub;
import net.draroren.android.base.model.YMGameRoleInfo;
import net.draroren.android.base.model.YMPayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * pay(...) as the recharge view calls it, after a login: the gateway makes the order, the UC
 * stand-in pays nothing, and the pay listener hears "not paid".
 */
@RunWith(RobolectricTestRunner.class)
public class SdkPayTest {

	@Test
	public void payEndsNotPaid() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		SdkStandIns.pointAtGateway(activity);
		final Object[] login = new Object[1];
		CallbackHub.setLoginCallback((code, message, user, loginData) -> login[0] = code);
		YMGameSDKManager.getInstance().login(activity, "login");
		SdkStandIns.waitFor(() -> login[0] != null);
		assertEquals(0, login[0]);

		YMGameRoleInfo role = new YMGameRoleInfo("7", "Tester", "3", 50, "1", "S1", "", "0");
		YMPayInfo info = new YMPayInfo(600, "GEM", 60, role, "{\"sn\":1}", "60 GEM");
		final Object[] pay = new Object[2];
		YMGameSDKManager.getInstance().pay(activity, info, (code, desc) -> {
			pay[0] = code;
			pay[1] = desc;
		});
		SdkStandIns.waitFor(() -> pay[0] != null);

		assertEquals(1, pay[0]);
		assertEquals("PAY_CANCEL", pay[1]);
	}
}
