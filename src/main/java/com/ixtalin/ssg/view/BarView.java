/*
 * Draws a padded bar that uses a named image, split with the horizontal chunk rect, as its
 * background. A faint cloud image is painted over the bar's right end, sized from the padded
 * height.
 */
package com.ixtalin.ssg.view;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.util.DeviceInfo;

public class BarView extends RelativeLayout {
	private Drawable drawable = DeviceInfo.getScaleImage("icon-bar-clouda.png");
	private int padding = 0;

	public BarView(String imgName, int padding) {
		super(MainController.mainContext);
		this.padding = padding;
		this.setBackgroundDrawable(DeviceInfo.getScaleImage(imgName, DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
	}
	
	@Override
	public void setBackgroundDrawable(Drawable d)
	{
		// Setting a background drawable can replace the view's padding with the drawable's own, so
		// the stored padding is restored afterwards.
		super.setBackgroundDrawable(d);
		this.setPadding(padding, padding, padding, padding);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawable != null) {
			int top, left, bottom, right;
			top = getPaddingTop();
			bottom = getHeight() - getPaddingBottom();
			int height = bottom - top;
			// Keeps the cloud at a 164:56 aspect, right-aligned to the inner edge; a padded height
			// of 56 gives a width of 164. The cloud is drawn at alpha 80 of 255.
			int width = height * 164 / 56;
			right = getWidth() - getPaddingRight();
			left = right - width;
			drawable.setAlpha(80);
			drawable.setBounds(left, top, right, bottom);
			drawable.draw(canvas);		
		}
	}
}
