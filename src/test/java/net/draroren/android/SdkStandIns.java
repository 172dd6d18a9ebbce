package net.draroren.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import net.draroren.android.base.http.GatewayServer;

/**
 * Test set-up shared by the SDK tests: starts the gateway stand-in on this machine and points the
 * application's meta-data (app id, app key, gateway address) at it.
 */
final class SdkStandIns {

	static void pointAtGateway(Activity activity) throws Exception {
		int port = GatewayServer.start(0);
		PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
		if (info.applicationInfo.metaData == null) {
			info.applicationInfo.metaData = new Bundle();
		}
		info.applicationInfo.metaData.putString("ymfx_appid", "1001");
		info.applicationInfo.metaData.putString("ymfx_appkey", "test-key");
		info.applicationInfo.metaData.putString("ymfx_gateway", "http://127.0.0.1:" + port + "/gw/");
	}

	/** Runs the main looper until done, for at most 15 s. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
