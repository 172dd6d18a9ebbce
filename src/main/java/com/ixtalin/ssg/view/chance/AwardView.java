/*
 * Plays the one-shot "award.ani" sprite at screen centre over an optional background bitmap, and
 * tells a LotteryDetailView to hide its views while the animation runs and show them again at its
 * last frame. viewLogic advances the sprite by the frame delta and render draws it, so both must
 * be called each frame. The startRender and endAnimation flags make the hide and the show each
 * fire once per playback. updateBitmap swaps the background and restarts the animation, arming the
 * hide and show again.
 */
package com.ixtalin.ssg.view.chance;

import android.graphics.Bitmap;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.render.Image;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.sprite.Sprite;
import com.ixtalin.engine.util.Screen;

public class AwardView extends UIView {

	public LotteryDetailView delegate;
	private Image bg;
	private boolean beginLevelUpView = false;
	private boolean startRender = false;
	private float bgScale = 1.0f;
	private float bgOffsetY = 0.0f;
	private boolean endAnimation = false;
	private Sprite start = new Sprite("award.ani");

	public AwardView() {
		start.setCurrentAnimationID(0);
		// loopCount 1 makes the animation play once, so isEndFrameInCurrentAnimation can become
		// true in render.
		start.setScaleSize(Scale2x(0.5f));
		start.loopCount = 1;
		start.setPosition(Screen.screenHalfWidth, Screen.screenHalfHeight);
		// viewLogic only updates the sprite while this flag is set, so the animation starts on the
		// first frame after construction.
		beginLevelUpView = true;
	}

	/**
	 * Builds a cover-fit texture: the larger of the two screen/bitmap ratios wins, so the bitmap
	 * fills both axes and overflows on one. Example: screen 800x480 and bitmap 400x400 give ratios
	 * 2.0 and 1.2, so the scale is 2.0.
	 */
	private void loadBgTexture(Bitmap bmp) {
		if (bg != null) {
			bg.clean();
			bg = null;
		}
		bg = Image.initWithBitmap(bmp);

		int bmpWidth = bg.getWidth();
		int bmpHeight = bg.getHeight();
		float f1 = (float) Screen.screenWidth / bmpWidth;
		float f2 = (float) Screen.screenHeight / bmpHeight;
		bgScale = Math.max(f1, f2);
		// Half the scaled height that overflows the screen; in the 800x480 example, (2.0*400 -
		// 480) * 0.5 = 160, so render draws at y 240 - 160 = 80.
		bgOffsetY = bgScale * bmpHeight - Screen.screenHeight;
		bgOffsetY *= 0.5f;
	}

	@Override
	public void viewLogic() {
		float dt = MainController.instance().getTimeDelta();
		if (null != start && beginLevelUpView) {
			start.update(dt);
		}
	}

	@Override
	public void render(Renderer r) {
		if (null != start) {
			if (bg != null) {
				r.renderImage(bg, Screen.screenWidth * 0.5f,
						Screen.screenHeight * 0.5f - bgOffsetY, bgScale, bgScale);
				// The hide runs only once a background exists, and only on the first render of a
				// playback, because startRender stays true until the end frame.
				if (!startRender && !endAnimation) {
					if (delegate != null) {
						delegate.hideAllView();
					}
					startRender = true;
					endAnimation = false;
				}
			}
			drawLevelUp(r);

			if (start.isEndFrameInCurrentAnimation()) {
				// Without a delegate, endAnimation never becomes true, so this block is retried on
				// every later frame.
				if (delegate != null) {
					if (!endAnimation) {
						delegate.showAllView();
						startRender = false;
						endAnimation = true;
					}
				}
			}
		}
	}

	private void drawLevelUp(Renderer r) {
		start.draw(r);
	}

	@Override
	public void clean() {
		if (bg != null) {
			bg.clean();
			bg = null;
		}
	}

	/**
	 * Clearing endAnimation lets render hide the delegate's views again and show them when the
	 * restarted animation ends.
	 */
	public void updateBitmap(Bitmap bmp) {
		loadBgTexture(bmp);
		endAnimation = false;
		if (start != null) {
			start.setCurrentAnimationID(0, true);
		}
	}
}
