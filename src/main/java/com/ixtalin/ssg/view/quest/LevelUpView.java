/*
 * Plays a one-shot level-up sprite centered on the screen, drawn over an optional background
 * bitmap scaled to cover the screen. updateBitmap loads the bitmap and restarts the animation at
 * frame 0. viewLogic advances the sprite by the controller's time delta each frame, and render
 * draws the background and then the sprite. When the last frame is reached and a delegate is set,
 * render marks the animation as ended. clean releases only the background image.
 */
package com.ixtalin.ssg.view.quest;

import android.graphics.Bitmap;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.render.Image;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.sprite.Sprite;
import com.ixtalin.engine.util.Screen;

public class LevelUpView extends UIView {

	private Image bg;

	private boolean beginLevelUpView = false;
	private boolean startRender = false;

	private float bgScale = 1.0f;
	private float bgOffsetY = 0.0f;

	public QuestMainView delegate;

	private boolean endAnimation = false;

	private Sprite start = new Sprite("clevelup.ani");

	public LevelUpView() {
		start.setCurrentAnimationID(0);
		start.setScaleSize(Scale2x(0.5f));
		// Plays once, so isEndFrameInCurrentAnimation can mark the end.
		start.loopCount = 1;
		start.setPosition(Screen.screenHalfWidth, Screen.screenHalfHeight);
		beginLevelUpView = true;
	}

	/**
	 * Scales the image to cover the screen. For example, on a 1280x720 screen a 1000x1000 bitmap
	 * gives scales of 1.28 and 0.72, so bgScale is 1.28. The rendered height is then 1280, and
	 * bgOffsetY is (1280 - 720) / 2 = 280.
	 */
	private void loadBgTexture(Bitmap bitmap) {
		if (bg != null) {
			bg.clean();
			bg = null;
		}

		bg = Image.initWithBitmap(bitmap);

		int originWidth = bg.getWidth();
		int originHeight = bg.getHeight();

		float scaleWidth = ((float) Screen.screenWidth) / originWidth;
		float scaleHeight = ((float) Screen.screenHeight) / originHeight;

		bgScale = Math.max(scaleWidth, scaleHeight);

		float renderHeight = originHeight * bgScale;
		bgOffsetY = ((renderHeight - Screen.screenHeight) * 0.5f);
	}

	@Override
	public void viewLogic() {
		float timeDelta = MainController.instance().getTimeDelta();
		if (start != null && beginLevelUpView) {
			start.update(timeDelta);
		}
	}

	@Override
	public void render(Renderer r) {
		if (start == null) {
			return;
		}

		if (bg != null) {
			r.renderImage(bg, Screen.screenWidth * 0.5f, Screen.screenHeight
					* 0.5f - bgOffsetY, bgScale, bgScale);

			if (!startRender) {
				startRender = true;
				endAnimation = false;
			}
		}

		drawLevelUp(r);

		// endAnimation is set once per run, and only when a delegate exists. The next background
		// render clears it again through startRender.
		if (start.isEndFrameInCurrentAnimation()) {
			if (delegate != null && !endAnimation) {
				startRender = false;
				endAnimation = true;
			}
		}
	}

	private void drawLevelUp(Renderer renderer) {
		start.draw(renderer);
	}

	@Override
	public void clean() {
		if (bg != null) {
			bg.clean();
			bg = null;
		}
	}

	public void updateBitmap(Bitmap bitmap) {
		loadBgTexture(bitmap);

		if (start != null) {
			start.setCurrentAnimationID(0, true);
		}
	}
}
