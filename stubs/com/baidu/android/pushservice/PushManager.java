package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

/**
 * Stand-in for the Baidu push service: startWork binds the device with the app's API key and hands
 * the result, the device's push user and channel ids, to the app's PushMessageReceiver by a
 * broadcast, as the service does; without a key the bind fails. Resuming push goes to the log only.
 */
public class PushManager {

	/** The service's error for a missing or unknown API key. */
	private static final int ERROR_NO_API_KEY = 30602;

	public static void startWork(Context context, int loginType, String apiKey) {
		Intent result = new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName());
		result.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND);
		if (apiKey == null || apiKey.length() == 0) {
			result.putExtra("error_msg", ERROR_NO_API_KEY);
		} else {
			// the service names the device's user and the app's channel; here from the device id and the key
			String device = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
			result.putExtra("app_id", apiKey);
			result.putExtra("user_id", Long.toString((device + "/" + apiKey).hashCode() & 0xFFFFFFFFL));
			result.putExtra("channel_id", Long.toString((context.getPackageName() + "/" + apiKey).hashCode() & 0xFFFFFFFFL));
			result.putExtra("request_id", Long.toString(System.currentTimeMillis()));
		}
		Log.i("PushManager", "start work, login type " + loginType + ", bind " + result.getExtras());
		context.sendBroadcast(result);
	}

	public static void resumeWork(Context context) {
		Log.i("PushManager", "resume work");
	}
}
