package net.common.lib.android.platform.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for a utility library's app meta-data helper: reads the application's
 * &lt;meta-data&gt; (app id "ymfx_appid", app key "ymfx_appkey", or any name) and the package's
 * version.
 */
public class AppMetaData {

	/**
	 * The meta-data value under name as text (aapt stores numbers as numbers), or null.
	 */
	public static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData == null || metaData.get(name) == null) {
				return null;
			}
			return String.valueOf(metaData.get(name));
		} catch (Throwable t) {
			return null;
		}
	}

	public static String getAppId(Context context) {
		return getMetaData(context, "ymfx_appid");
	}

	public static String getAppKey(Context context) {
		return getMetaData(context, "ymfx_appkey");
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Throwable t) {
			return null;
		}
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}
}
