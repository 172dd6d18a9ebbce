package com.ixtalin.ssg.util;

import android.content.Context;

import com.ixtalin.engine.main.MainController;

/**
 * Looks resources up by type and name in the app's own package, so the same code serves every
 * package the app is built under.
 */
public class ResourceUtil {

	/**
	 * Uses MainController.mainContext. Before MainController.init has set it there is nothing to
	 * look in, and 0 is returned, as for an unknown name.
	 */
	public static int getResourceID(String type, String name) {
		return getResourceID(type, name, MainController.mainContext);
	}

	/**
	 * type is "id", "layout", "string", "drawable", "raw", "style" and so on; 0 when there is no
	 * such resource.
	 */
	public static int getResourceID(String type, String name, Context context) {
		if (context == null) {
			return 0;
		}
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
