/*
 * A speech-bubble TextView that draws the fm-talk image behind its text, mirrored horizontally
 * when flip is set. It places itself so its bottom edge sits at pointY, extending right from
 * pointX normally and left from it when flipped. The constructors style the text, set padding from
 * the image's own padding, and add the view to parent when one is given. Layout and drawing read
 * only the final fields set in the constructor.
 */
package com.ixtalin.ssg.view.LoginRegister;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.util.DeviceInfo;

public class TalkTextView extends TextView {

	private static final Drawable BG_IMAGE = DeviceInfo
			.getScaleImage("fm-talk.png");

	/**
	 * Shared by every bubble: the static block below fills it once from the background image's
	 * padding, and after that it is only read.
	 */
	private static final Rect PADDING_RECT = new Rect();

	static {
		BG_IMAGE.getPadding(PADDING_RECT);
	}

	private static final int DEFAULT_WIDTH = UIMainView.Scale2x(150);

	private final int pointX;
	private final int pointY;
	private final boolean flip;

	public TalkTextView(ViewGroup parent, String name, int pointX, int pointY,
			boolean flip) {
		this(parent, name, pointX, pointY, DEFAULT_WIDTH, flip);
	}

	public TalkTextView(ViewGroup parent, String name, int pointX, int pointY,
			int width, boolean flip) {
		super(MainController.mainContext);

		this.flip = flip;
		this.pointX = pointX;
		this.pointY = pointY;

		setTypeface(GameConstant.GAME_FONT);
		setText(name);
		setTextSize(13);
		setTextColor(Color.BLACK);
		setMinimumHeight(72);
		if (flip) {
			// mirrored background: swap left and right padding
			setPadding(PADDING_RECT.right, PADDING_RECT.top, PADDING_RECT.left,
					PADDING_RECT.bottom);
		} else {
			setPadding(PADDING_RECT.left, PADDING_RECT.top, PADDING_RECT.right,
					PADDING_RECT.bottom);
		}
		if (parent != null) {
			// The width is fixed per bubble (DEFAULT_WIDTH unless one is given) and the height
			// wraps the text, with a floor of 72 px from setMinimumHeight.
			parent.addView(this, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		setGravity(Gravity.CENTER_VERTICAL);
	}

	@Override
	protected void onLayout(boolean changed, int frameLeft, int frameTop, int frameRight,
			int frameBottom) {
		super.onLayout(changed, frameLeft, frameTop, frameRight, frameBottom);
		int left = pointX;
		int height = getMeasuredHeight();
		int width = getMeasuredWidth();
		// Example: with pointX 100, pointY 300 and a measured size of 150x72, the frame is
		// (100,228)-(250,300). When flipped, left becomes -50, so the right edge sits on pointX.
		int top = pointY - height;
		if (flip) {
			left = left - width;
		}
		// place the bubble so its bottom edge sits on the anchor point
		setFrame(left, top, left + width, top + height);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (flip) {
			canvas.save();
			// Mirroring around the centre keeps the image inside the view's bounds. save and
			// restore limit the flip to the background, so the text drawn by super.onDraw is not
			// mirrored.
			canvas.scale(-1, 1, width / 2, height / 2);
		}
		BG_IMAGE.setBounds(0, 0, width, height);
		BG_IMAGE.draw(canvas);
		if (flip) {
			canvas.restore();
		}

		super.onDraw(canvas);
	}
}
