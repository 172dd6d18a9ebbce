/*
 * Text button that draws a looping 19-frame animation, 100 ms per frame, behind its white centered
 * text, in an area grown beyond the view's clip bounds by scaled offsets. The animation starts
 * when the view attaches to a window unless stopAnimation was called.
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

public class PurpleLightbutton extends TextButton {

	public AnimationDrawable animationDrawable;
	private boolean showAnimation = true;
	private Rect clipRect;
	private int offsetX;
	private int offsetY;

	public PurpleLightbutton() {
		animationDrawable = new AnimationDrawable();
		
		int frameTotalCount = 19;
		/*
		 * 循环顺序为:19,01,02,03,...,18
		 * 	 */
		for(int i=0;i<frameTotalCount;i++) {
			// Shifts the frame order by one: i=0 gives (0+18)%19+1=19, i=1 gives 1, i=18 gives 18.
			int imgIndex= (i + frameTotalCount - 1) % frameTotalCount + 1;
			String imageName = String.format(Locale.ROOT, "purple-button_%02d.png", imgIndex);
			Drawable  picture=DeviceInfo.getScaleImage(imageName,DeviceInfo.DEFAULT_HOR_CHUCK_RECT);
			animationDrawable.addFrame(picture, 100);
		}
		setDrawingCacheEnabled(true);
		setBackgroundColor(Color.TRANSPARENT);
		setTextSize(16);
		setTextColor(Color.WHITE);
		setTypeface(GAME_FONT);
		setGravity(Gravity.CENTER);
		ViewHelper.setDefaultShadow(this);
		offsetX = UIMainView.Scale2x(0);
		offsetY = UIMainView.Scale2x(18);
		clipRect = new Rect();

	}

	public void draw(Canvas canvas) {
		canvas.save();
		canvas.getClipBounds(clipRect);
		// The clip grows by offsetX on each side horizontally and offsetY vertically; REPLACE lets
		// the frames paint outside the parent's clip.
		clipRect.set(clipRect.left - offsetX, clipRect.top - offsetY,
				clipRect.right + offsetX, clipRect.bottom+offsetY);
		canvas.clipRect(clipRect, Region.Op.REPLACE);
		animationDrawable.setBounds(clipRect);
		animationDrawable.draw(canvas);
		// Restoring first makes the text draw with the normal clip.
		canvas.restore();
		super.draw(canvas);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(!animationDrawable.isRunning() && showAnimation){
			startAnimation();
		}
	}



	/**
	 * Accepting every drawable lets the animation's frame callbacks redraw this view.
	 */
	protected boolean verifyDrawable(Drawable who) {
		return true;
	}

	public void startAnimation() {
		showAnimation = true;
		if(!animationDrawable.isRunning()){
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
