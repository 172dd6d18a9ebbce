/*
 * Draws a pulsing highlight image over a view while it is pressed or flashing; when no highlight
 * image is set, it tints the view's background grey while pressed instead. handleTouch and
 * setFlash switch the pulse on and off through startLight and stopLight. drawLogic, called from
 * the view's drawing, advances the pulse from elapsed wall-clock time and keeps requesting redraws
 * until the pulse ends. lightAlpha doubles as the on flag: -1 means no pulse is running.
 */
package com.ixtalin.ssg.gameUI.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.ixtalin.ssg.util.DeviceInfo;

public class ButtonLightHandler {
/*
绘制动画方法，在对应View的OnDrawListener中调用drawLogic方法
在View的ontouchListener中调用handleTouch方法
 */
	public final static long ALPHA_CHANGE_TIME = 400;

	private Drawable lightImg = null;
	private int lightAlpha = -1;
	private boolean pressed = false;
	/**
	 * Caps the highlight's peak opacity.
	 */
	private int maxAlpha = 0xff;
	private long preRenderTime = 0;
	private int renderTime = 0;
	public boolean pressEffect = true;
	private boolean flash = false;

	
	public ButtonLightHandler(int _maxAlpha) {
		this.maxAlpha = _maxAlpha;
	}
	
	public ButtonLightHandler() {
		this(0xff);
	}
	
	public void startLight(View view) {

		if (view == null) {
			return;
		}
		this.renderTime = 0;
		this.preRenderTime = System.currentTimeMillis();
		this.lightAlpha = 0;
		this.pressed = true;
		view.postInvalidate();
	}
	
	public void stopLight(View view) {

		// Stopping does not end the pulse at once: drawLogic lets the current cycle finish, and
		// while flashing is on, pressed stays true so the pulse keeps cycling.
		this.pressed = this.flash;
	}
	
	public void setLightImg(Drawable d) {
		this.lightImg = d;
		// Setting a highlight image turns off the grey press tint, and clearing it turns the tint
		// back on.
		this.pressEffect = (d == null);
	}

	public void setLightImage(String img, Rect chunk) {
		this.setLightImg(getDrawable(img, chunk));
	}

	public static Drawable getDrawable(String img, Rect chunk) {
		Drawable d = null;
		if (img != null) {
			// The touch variant adds -touch before the extension, so btn.png loads btn-touch.png.
			img = img.replace(".png", "-touch.png");
			d = DeviceInfo.getScaleImage(img, chunk);
		}
		return d;
	}

	public void drawLogic(View view, Canvas canvas) {
		if (view == null || this.lightImg == null || canvas == null || this.lightAlpha < 0) {
			return;
		}
		
		long nowTime = System.currentTimeMillis();
		long delta = nowTime - this.preRenderTime;
		this.preRenderTime = nowTime;
		this.renderTime += delta;
		// One cycle is 800 ms: alpha rises over the first 400 ms and falls over the next 400 ms.
		long cycleTime = ALPHA_CHANGE_TIME*2;
		// After release, the pulse ends only once a full cycle has elapsed, so it never cuts off
		// mid-glow.
		if (this.renderTime >= cycleTime && !this.pressed) {
			this.lightAlpha = -1;
			return;
		}
		this.renderTime %= cycleTime;
		int targetTime = this.renderTime;
		if (this.renderTime >= ALPHA_CHANGE_TIME) {
			// For maxAlpha 255 and renderTime 600, targetTime becomes 200 and alpha is 255*200/400
			// = 127.
			targetTime =  (int)(cycleTime - this.renderTime);
		}
		this.lightAlpha = (int) (this.maxAlpha*targetTime/ALPHA_CHANGE_TIME);
		if (this.lightAlpha == 0) {
			// A frame that lands exactly on zero is bumped to 1, so the check below does not
			// return before postInvalidate and stall the animation.
			this.lightAlpha = 1;
		}
		if (this.lightAlpha <= 0) {
			return;
		}
		int alpha = this.lightAlpha;
		if (alpha > this.maxAlpha) {
			alpha = this.maxAlpha;
		}
		
		this.lightImg.setAlpha(alpha);
		int w = view.getWidth();
		int h = view.getHeight();
        this.lightImg.setBounds(0, 0, w, h);
        this.lightImg.draw(canvas);
        // Requesting another redraw on every frame is what drives the animation.
        view.postInvalidate();
		
	}
	
	public void handleTouch(MotionEvent event, View view) {
		// Views that are not clickable get no press feedback.
		if (view == null || !view.isClickable()) {
			return;
		}
		
		int action = event.getAction();
		
		if (pressEffect) {
			Drawable d = view.getBackground();
			if (d != null) {
				switch (action) {
					case MotionEvent.ACTION_DOWN: {
						d.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
						view.postInvalidate();
						break;
					}
					case MotionEvent.ACTION_CANCEL:
					// ACTION_OUTSIDE also clears the tint, but only cancel and up stop the
					// highlight pulse.
					case MotionEvent.ACTION_OUTSIDE:
					case MotionEvent.ACTION_UP: {
						d.clearColorFilter();
						view.postInvalidate();
						break;
					}
				}
			}
		}
		else {
			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				this.startLight(view);
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				this.stopLight(view);
				break;
			}
			}
		}
		
	}
	
	public void setFlash(View view, boolean flash2) {
		if (view == null) {
			return;
		}
		this.flash = flash2;
		if (flash2) {
			this.startLight(view);
		}
		else {
			this.stopLight(view);
		}
		
	}

}
