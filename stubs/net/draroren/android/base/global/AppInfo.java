package net.draroren.android.base.global;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

import net.draroren.android.base.config.ConfigReader;

/**
 * Stand-in for the channel SDK base library's app info: the app's signing certificate digest, its
 * name and the channel name, read from the package manager and the channel config.
 */
public class AppInfo {

	private static AppInfo instance;

	private Context context;

	private AppInfo(Context context) {
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
	}

	public static synchronized AppInfo getInstance(Context context) {
		if (instance == null) {
			instance = new AppInfo(context);
		}
		return instance;
	}

	/**
	 * MD5 of the first signing certificate in lower-case hex, or "" when the package has none.
	 */
	public String getSignature() {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			if (signatures == null || signatures.length == 0) {
				return "";
			}
			byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Throwable t) {
			return "";
		}
	}

	/**
	 * The app's name (its label).
	 */
	public String getApn() {
		try {
			return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
		} catch (Throwable t) {
			return context.getPackageName();
		}
	}

	/**
	 * The channel's name from the channel config.
	 */
	public String getCn() {
		return ConfigReader.getInstance(context).getChannelName();
	}
}
