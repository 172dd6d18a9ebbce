/*
 * A Button that draws its text with an optional coloured outline and a light overlay from
 * ButtonLightHandler. Its background is loaded by image name through DeviceInfo.getScaleImage,
 * using an optional crop rect. Each touch goes to the light handler; when zoom touch is on, a
 * release plays a short out-then-in animation pair. The touch is never consumed, so normal click
 * handling still runs. The saved padding rect is applied again after every background change, and
 * setEnabled either swaps between two named base images or dims the background.
 */
package com.ixtalin.engine.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;

import com.ixtalin.engine.animation.EnlargeAnimationIn;
import com.ixtalin.engine.animation.EnlargeAnimationOut;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.MethodInvokable;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameUI.common.ButtonLightHandler;
import com.ixtalin.ssg.util.DeviceInfo;

/**
 * 带文本的按钮
 * 
 */
public class TextButton extends Button implements View.OnTouchListener, MethodInvokable, GameConstant {

	/**
	 * Method name registered along with the click listener and returned by getInvokeMethod; null
	 * until the two-argument setOnClickListener is called.
	 */
	private String methodInvoke = null;
	// 图片裁剪Rect
	private Rect chuck = null;
	// 按钮padding
	private Rect padding = null;
	// 灯显示
	protected ButtonLightHandler lightHandler = new ButtonLightHandler(200);
	// 文字边界宽度
	public int borderWidth = 0;
	/**
	 * Name of the last image set through setSimpleImage. setSimpleImageDrawable clears it to
	 * empty, which sends setEnabled down its alpha-dimming path.
	 */
	private String simpleImage = "";
	private OnClickListener onClickListener;
	// 边界颜色,缺省为黑色
	public int borderColor = Color.BLACK;
	/**
	 * False by default, so the pop animation on release plays only after setZoomTouch(true).
	 */
	private boolean isZoomTouch;

	/**
	 * 一般按钮。
	 */
	public TextButton() {
		// Uses the shared context held by MainController, so callers pass none.
		super(MainController.mainContext);

		// 默认padding为0
		this.setPadding(0, 0, 0, 0);

		// 设置ontouch监听
		this.setOnTouchListener(this);
	}

	/**
	 * 设置按钮的剪切
	 * 
	 * @param rect
	 */
	public void setChuck(Rect rect) {
		this.chuck = rect;
	}

	/**
	 * 设置按钮的padding
	 * 
	 * @param padding
	 */
	public void setPadding(Rect padding) {
		// Only stored here; it takes effect at the next setBackgroundDrawable, which applies it
		// again.
		this.padding = padding;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		if (isZoomTouch) {
			if (e.getAction() == MotionEvent.ACTION_UP) {
				// The in-animation is offset by 50 ms so it starts when the 50 ms out-animation
				// ends, making the whole pop 100 ms.
				AnimationSet animSet = new AnimationSet(true);
				Animation enlargeOut = new EnlargeAnimationOut(50);
				Animation enlargeIn = new EnlargeAnimationIn(50);
				enlargeIn.setStartOffset(50);
				animSet.addAnimation(enlargeOut);
				animSet.addAnimation(enlargeIn);
				startAnimation(animSet);
			}
		}
		lightHandler.handleTouch(e, this);
		// Returning false lets the Button's own touch handling and click dispatch continue after
		// the light handler has run.
		return false;
	}

	@Override
	public void setEnabled(boolean enabled) {
		final int ALPHA = 153;
		super.setEnabled(enabled);

		// The current padding is saved first, because setSimpleImage replaces the background and
		// setBackgroundDrawable then restores this rect. Enabled shows btn-base.png and disabled
		// shows btn-base-red.png.
		if (simpleImage.equals("btn-base.png")
				|| simpleImage.equals("btn-base-red.png")) {
			if (this.padding == null) {
				this.padding = new Rect();
			}
			this.padding.set(this.getPaddingLeft(), this.getPaddingTop(), this
					.getPaddingRight(), this.getPaddingBottom());
			this.setSimpleImage(enabled ? "btn-base.png"
					: "btn-base-red.png");
		} else {
			// Other images are reloaded and, when disabled, dimmed to 153 of 255 (60%). If loading
			// fails, the existing background's alpha is set to 255 or 153 instead.
			Drawable image = DeviceInfo.getScaleImage(simpleImage, this.chuck);
			if (image == null) {
				image = getBackground();
				if (image != null) {
					image.setAlpha(enabled ? 255 : ALPHA);
				}
			} else {
				if (!enabled) {
					image.setAlpha(ALPHA);
				}
				this.setBackgroundDrawable(image);
			}
		}

	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		super.setBackgroundDrawable(d);
		// A new background drawable can change the view's padding, so the saved rect is put back
		// after each one.
		if (padding != null) {
			this.setPadding(padding.left, padding.top, padding.right,
					padding.bottom);
		}
	}

	/**
	 * 设置图片
	 * 
	 * @param img
	 */
	public void setSimpleImage(String img) {
		this.simpleImage = img;
		Drawable d = DeviceInfo.getScaleImage(img, chuck);
		this.setBackgroundDrawable(d);

		lightHandler.setLightImage(img, chuck);
	}

	public void setSimpleImageDrawable(Drawable d) {
		if (d != null) {
			// The name is cleared so setEnabled no longer reloads an image by name, and the old
			// light image is dropped. A null drawable is ignored entirely.
			this.simpleImage = "";
			this.setBackgroundDrawable(d);
			lightHandler.setLightImg(null);
		}
	}

	public void setLightImage(Drawable d) {
		lightHandler.setLightImg(d);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		lightHandler.drawLogic(this, canvas);

		Layout layout = getLayout();
		// With no text layout yet and an outline requested, the normal draw runs once to create
		// the layout that BorderTextHandler needs.
		if (layout == null && borderWidth > 0) {
			super.onDraw(canvas);
			layout = getLayout();
		}

		BorderTextHandler.draw(this, layout, canvas, this.getPaint(),
				borderWidth, borderColor);
		super.onDraw(canvas);
	}

	/**
	 * 设置点击相应方法
	 * 
	 * @param listener
	 *            点击监听
	 * @param methodInvoke
	 *            相应响应的方法
	 */
	public void setOnClickListener(OnClickListener listener,
			String methodInvoke) {
		// Calls the inherited one-argument setter and also keeps the listener, because
		// getOnClickListener returns this field.
		this.setOnClickListener(listener);
		this.methodInvoke = methodInvoke;
		this.onClickListener = listener;
	}

	public OnClickListener getOnClickListener() {
		return onClickListener;
	}

	@Override
	public String getInvokeMethod() {
		return this.methodInvoke;
	}

	public void setButtonFlash(boolean isFlash) {
		lightHandler.setFlash(this, isFlash);
	}

	public void setZoomTouch(boolean isZoomTouch) {
		this.isZoomTouch = isZoomTouch;

	}

	/**
	 * Only the current background changes; a later setEnabled or setSimpleImage installs a new
	 * drawable.
	 */
	public void setButtonAlpha(int alpha) {
		Drawable d = this.getBackground();
		if (d != null) {
			d.setAlpha(alpha);
		}
	}

	public void setPoping() {
		// Same pop as on touch release, but 40 ms each (80 ms total), and it plays regardless of
		// isZoomTouch.
		AnimationSet animSet = new AnimationSet(true);
		Animation enlargeOut = new EnlargeAnimationOut(40);
		Animation enlargeIn = new EnlargeAnimationIn(40);
		enlargeIn.setStartOffset(40);
		animSet.addAnimation(enlargeOut);
		animSet.addAnimation(enlargeIn);
		startAnimation(animSet);
	}
}
