package net.common.lib.android.util.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Stand-in for a utility library's device helper: device ids from the telephony, Wi-Fi and
 * settings services, and the build's model and version. Each gives "" where the device has the
 * value not or the app may not read it.
 */
public class DeviceUtils {

	private static String text(String s) {
		return s == null ? "" : s;
	}

	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return text(tm.getDeviceId());
		} catch (Throwable t) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return text(tm.getSubscriberId());
		} catch (Throwable t) {
			return "";
		}
	}

	public static String getMac(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm.getConnectionInfo();
			return info == null ? "" : text(info.getMacAddress());
		} catch (Throwable t) {
			return "";
		}
	}

	public static String getAndroidId(Context context) {
		try {
			return text(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Throwable t) {
			return "";
		}
	}

	public static String getDeviceName() {
		return text(Build.MODEL);
	}

	public static String getDeviceVersion() {
		return text(Build.VERSION.RELEASE);
	}

	public static String getOsName() {
		return "Android";
	}
}
