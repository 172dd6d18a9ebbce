package net.common.lib.android.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for a utility library's network helper: whether the device is connected, and the kind
 * of the active network ("wifi", "mobile", another type's name in lower case, or "none").
 */
public class NetworkUtils {

	private static NetworkInfo active(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm.getActiveNetworkInfo();
		} catch (Throwable t) {
			return null;
		}
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = active(context);
		return info != null && info.isConnected();
	}

	public static String getNetworkType(Context context) {
		NetworkInfo info = active(context);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "mobile";
		}
		return String.valueOf(info.getTypeName()).toLowerCase();
	}
}
