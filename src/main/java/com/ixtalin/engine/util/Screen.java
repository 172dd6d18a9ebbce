/*
 * Holds the screen size as shared static fields, defaulting to 800x480 until init reads the
 * activity's display metrics.
 */
package com.ixtalin.engine.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

public class Screen {
	public static final int STANDARD_SCREEN_WIDTH = 800;
	public static final int STANDARD_SCREEN_HEIGHT = 480;
	
	public static int screenWidth = STANDARD_SCREEN_WIDTH;
	public static int screenHeight = STANDARD_SCREEN_HEIGHT;
	public static int screenHalfWidth = STANDARD_SCREEN_WIDTH / 2;
	public static int screenHalfHeight = STANDARD_SCREEN_HEIGHT / 2;
	
	public static final DisplayMetrics dm = new DisplayMetrics();
	public static float screenScale = 1.0f;
	public static float scaleX = 1;
	public static float scaleY = 1;
	public static InputMethodManager imm;
	
	public static void init(Activity mainActivity){
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// scaledDensity also reflects the user's font size setting.
		screenScale = dm.scaledDensity;
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Swaps so width is always the longer edge: a 720x1280 portrait reading becomes 1280x720.
		if (screenWidth < screenHeight) {//width - longer edge ; height - shorter edge.
			screenWidth = dm.heightPixels;
			screenHeight = dm.widthPixels;
		}
		// Half sizes are recomputed here, after the swap, so they match the stored orientation.
		screenHalfWidth = screenWidth / 2;
		screenHalfHeight = screenHeight / 2;
	}
}
