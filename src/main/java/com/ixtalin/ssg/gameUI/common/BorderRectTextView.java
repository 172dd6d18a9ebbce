/*
 * Marquee text view on a bar-image background, with an optional square icon at its left side.
 */
package com.ixtalin.ssg.gameUI.common;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ixtalin.ssg.util.DeviceInfo;

public class BorderRectTextView extends MarqueeTextView {
	public static final String IMG_FILE = "bar-left.png";
	public static final String IMG_FLIP_FILE = "bar-right.png";
	public static final String RECT_IMG_FILE = "bar-commanderexp-base.png";
	public static final Rect CHUCK = new Rect(6, 6, 6, 6);
	
	public BorderRectTextView() {
		this(false);
	}
	
	public BorderRectTextView(boolean isRect) {
		this(isRect, false);
	}
	
	public BorderRectTextView(boolean isRect, boolean flip) {
		super();
		
		this.setBackgroundDrawable(getBackground(isRect, flip));
	}

	public static Drawable getBackground(boolean isRect, boolean flip) {
		// isRect takes priority over flip; otherwise flip selects the right bar image, and CHUCK
		// is passed as the chunk rect for every choice.
		return DeviceInfo.getScaleImage(isRect?RECT_IMG_FILE:(flip?IMG_FLIP_FILE:IMG_FILE), CHUCK);
	}

	public void setBitmap(String img, int w) {

		Drawable d = DeviceInfo.getScaleImage(img);
		// A missing image leaves any existing icon in place; w sets both sides, so the icon is
		// always square.
		if(d!=null){
			d.setBounds(0, 0, w, w);
			this.setCompoundDrawables(d, null, null, null);
		}
	}

}
