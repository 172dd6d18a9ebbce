/*
 * Text button that loops a 25-frame animation at 100 ms per frame behind padded white centered
 * text, drawing the frames into a clip area widened by scaled offsets of 38 horizontally and 20
 * vertically. Attaching to a window starts the animation unless stopAnimation cleared
 * showAnimation.
 */
package com.ixtalin.engine.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.util.DeviceInfo;

import java.util.Locale;

public class ShiningButton extends TextButton {
	public AnimationDrawable animationDrawable;
	private boolean showAnimation = true;
	private Rect clipRect;
	private int offsetX;
	private int offsetY;

	public ShiningButton() {
		animationDrawable = new AnimationDrawable();
		
		int frameTotalCount = 25;
		/*
		 * 循环顺序为:25,01,02,03,...,24
		 * 	 */
		for(int i=0;i<frameTotalCount;i++) {
			// Worked order: i=0 gives (0+24)%25+1=25, i=1 gives 1, i=24 gives 24.
			int imgIndex= (i + frameTotalCount - 1) % frameTotalCount + 1;
			String imageName = String.format(Locale.ROOT, "vip-button%02d.png", imgIndex);
			Drawable  picture=DeviceInfo.getScaleImage(imageName);
			animationDrawable.addFrame(picture, 100);
		}
		setDrawingCacheEnabled(true);
		setBackgroundColor(Color.TRANSPARENT);
		setTextSize(16);
		setTextColor(Color.WHITE);
		setTypeface(GAME_FONT);
		setGravity(Gravity.CENTER);
		ViewHelper.setDefaultShadow(this);
		Rect textPadding = ViewHelper.DEFAULT_TEXT_BUTTON_PADDING_RECT;
		// Applies the shared default text padding on every side.
		this.setPadding(textPadding.left, textPadding.top, textPadding.right, textPadding.bottom);
		offsetX = UIMainView.Scale2x(38);
		offsetY = UIMainView.Scale2x(20);
		clipRect = new Rect();

	}

	public void draw(Canvas canvas) {
		canvas.save();
		canvas.getClipBounds(clipRect);
		clipRect.set(clipRect.left - offsetX, clipRect.top - offsetY,
				clipRect.right + offsetX, clipRect.bottom+offsetY);
		// REPLACE sets the clip to the grown rectangle, so frames can paint past the view's own
		// bounds; the drawable bounds match so the frames fill it.
		canvas.clipRect(clipRect, Region.Op.REPLACE);
		animationDrawable.setBounds(clipRect);
		animationDrawable.draw(canvas);
		canvas.restore();
		// Text is drawn after restore, under the original clip.
		super.draw(canvas);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(!animationDrawable.isRunning() && showAnimation){
			startAnimation();
		}
	}



	protected boolean verifyDrawable(Drawable who) {
		return true;
	}

	public void startAnimation() {
		showAnimation = true;
		if(!animationDrawable.isRunning()){
			// The callback lets each frame change invalidate this view; verifyDrawable returning
			// true accepts it.
			animationDrawable.setCallback(this);
			animationDrawable.setOneShot(false);
			animationDrawable.start();
		}

	}
	
	public void stopAnimation() {
		showAnimation = false;
		animationDrawable.stop();

	}
}
