package net.common.lib.android.util.hardware;

import android.content.Context;
import android.os.Environment;

/**
 * Stand-in for a utility library's storage helper: whether external storage is mounted.
 */
public class StorageUtils {

	public static boolean isSdCardAvailable(Context context) {
		try {
			return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		} catch (Throwable t) {
			return false;
		}
	}
}
