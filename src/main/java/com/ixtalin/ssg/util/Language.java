/*
 * Looks up localized text in Android string resources by resource name, with variants that
 * upper-case or lower-case the result. Every public helper funnels into the four-argument getText,
 * which resolves the name in MainController.mainContext's package. When no resource is found it
 * returns the key in square brackets.
 */
package com.ixtalin.ssg.util;

import android.content.res.Resources;

import com.ixtalin.engine.main.MainController;

public class Language {
	private static final int LANGUAGE_ZHCN = 0;
	private static final int LANGUAGE_ZHHK = 1;
	private static final int LANGUAGE_EN = 2;
	private static final int LANGUAGE_AUTO = 99;
	
	private static final String LANGUAGE_ZHCN_CODE = "ZH_CN";
	private static final String LANGUAGE_ZHHK_CODE = "ZH_HK";
	private static final String LANGUAGE_EN_CODE = "English";

	/**
	 * When true, getText skips the lookup and returns the key wrapped in # marks, such as #OK#.
	 */
	private static boolean debugFlag = false;

	public static void setLanguage(String language) {

	}

	public static String LKUString(String key) {
		return getText(key, key, true);
	}

	public static String LKString(String key) {
		return getText(key, key);
	}

	public static String LKLString(String key) {
		return getText(key, key, false, true);
	}

	private static String getText(String key, String defaultText) {
		return getText(key, defaultText, false);
	}

	private static String getText(String key, String defaultText, boolean upper) {
		return getText(key, defaultText, upper, false);
	}

	private static String getText(String key, String defaultText, boolean upper, boolean lower) {
		String ret;
		if (debugFlag) {
			ret = String.format("#%s#", key);
		}
		else {
			ret = null;
	        // getIdentifier returns 0 for an unknown name. For a missing key QUIT the result is
	        // [QUIT], and LKUString upper-cases it.
	        int resID  = MainController.mainContext.getResources().getIdentifier(key, "string", MainController.mainContext.getPackageName());
	        if (resID != 0) {
	        	try {
	        		ret = MainController.mainContext.getResources().getString(resID);
	        	} 
	        	catch (Resources.NotFoundException e) {
	        		e.printStackTrace();
	        	}
	        }
	        if (ret == null) {
	        	ret = String.format("[%s]", key);
	        }
			// If both flags were set, lower-casing runs last and wins. Each public helper sets at
			// most one.
			if (upper) {
				ret = ret.toUpperCase();
			}
			if (lower) {
				ret = ret.toLowerCase();
			}
		}
		return ret;
	}
}
