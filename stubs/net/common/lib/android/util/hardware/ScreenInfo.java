package net.common.lib.android.util.hardware;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for a utility library's screen helper: size in pixels and density (dpi) from the
 * display metrics.
 */
public class ScreenInfo {

	private int width;
	private int height;
	private int density;

	private ScreenInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		density = dm.densityDpi;
	}

	public static ScreenInfo getInstance(Context context) {
		return new ScreenInfo(context);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getDensity() {
		return density;
	}
}
