/*
 * A FrameLayout that stacks a UIButton filling the whole area under a BorderTextView label placed
 * at the bottom centre. Constructors build the button's background and icon either from drawables
 * or from image names loaded through DeviceInfo.getScaleImage, pairing pressed and normal images
 * in StateListDrawables. The chunk and padding rects are kept so that addTextView can pad the
 * label and replaceButtonImage can scale new images the same way. Ids, tags, click listeners,
 * clickability, alpha and flashing are forwarded to the inner button. Text setters do nothing when
 * no label was created.
 */
package com.ixtalin.engine.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.ssg.util.DeviceInfo;

//View，包含一个图片按钮和一个TextView
public class TextImageButtonView extends FrameLayout {

	// 图片按钮
	public UIButton imageButton;

	// 文本View
	private TextView textView;

	/**
	 * Assigned before addTextView runs in the constructors that take them; left null otherwise, so
	 * the label gets no padding and replaceButtonImage scales images plainly.
	 */
	private Rect chunkRect = null, paddingRect = null;

	public TextImageButtonView(Context context, Drawable buttonNormal,
			Drawable buttonPress, Drawable imageNormal, Drawable imagePress,
			CharSequence text) {
		super(context);

		imageButton = new UIButton(context);
		StateListDrawable stateListDrawable = new StateListDrawable();
		// StateListDrawable uses the first entry whose state set matches, so the pressed entry
		// must come before the enabled one. Reversed, the enabled entry would also match while
		// pressed and the pressed image would never show.
		stateListDrawable.addState(View.PRESSED_ENABLED_STATE_SET, buttonPress);
		stateListDrawable.addState(View.ENABLED_STATE_SET, buttonNormal);
		StateListDrawable imageListDrawable = new StateListDrawable();
		imageListDrawable.addState(View.PRESSED_ENABLED_STATE_SET, imagePress);
		imageListDrawable.addState(View.ENABLED_STATE_SET, imageNormal);
		imageButton.setBackgroundDrawable(stateListDrawable);
		imageButton.setImageDrawable(imageListDrawable);

		addImageButton();
		addTextView(text);
	}

	/**
	 * Unlike the four-drawable constructor, this one sets no icon on the button.
	 */
	public TextImageButtonView(Context context, Drawable buttonNormal,
			Drawable buttonPress, CharSequence text) {
		super(context);

		imageButton = new UIButton(context);
		imageButton.setBackgroundImage(buttonNormal, buttonPress);
		addImageButton();
		addTextView(text);
	}

	public void setTextColor(final int textColor) {
		if (textView != null) {
			// Posted to the UI thread through MainController, so the colour changes after the call
			// returns; the other text setters apply at once on the calling thread.
			MainController.runOnUiThread(new Runnable() {
				public void run() {
					textView.setTextColor(textColor);
				}
			});
		}
	}

	public void setTextGravity(int textGravity) {

		if (textView != null) {
			textView.setGravity(textGravity);
		}
	}

	/**
	 * 设置文字大小
	 * 
	 * @param textSize
	 */
	public void setTextSize(int textSize) {
		if (textView != null) {
			// TextView.setTextSize(float) treats the value as scaled pixels (sp).
			textView.setTextSize(textSize);
		}
	}

	@Override
	public void setId(int id) {
		super.setId(id);
		if (imageButton != null) {
			// The inner button gets the same id, so click handlers that check the view id see the
			// same value whichever view they receive.
			imageButton.setId(id);
		}
	}

	public TextImageButtonView(Context context, String buttonNormal,
			String buttonPress, String imageNormal, String imagePress,
			CharSequence text) {
		// Same as the rect-taking constructor with no chunk or padding.
		this(context, buttonNormal, buttonPress, imageNormal, imagePress, text,
				null, null);
	}

	public TextImageButtonView(Context context, String buttonNormal,
			String buttonPress, CharSequence text) {
		super(context);

		// The normal image becomes the button's background by name, and the pressed image is set
		// as its icon.
		constructor(buttonNormal, buttonPress, text, null, null);
	}

	public TextImageButtonView(Context context, String buttonNormal,
			String buttonPress, CharSequence text, Rect chunk, Rect padding) {
		super(context);

		constructor(buttonNormal, buttonPress, text, chunk, padding);

	}

	private void constructor(String buttonNormal, String buttonPress,
			CharSequence text, Rect chunk, Rect padding) {
		chunkRect = chunk;
		paddingRect = padding;
		imageButton = new UIButton();
		imageButton.setSimpleImage(buttonNormal);

		Drawable drawable = DeviceInfo.getScaleImage(buttonPress, chunk,
				padding);
		imageButton.setImageDrawable(drawable);
		addImageButton();
		addTextView(text);
	}

	public TextImageButtonView(Context context, String buttonNormal,
			String buttonPress, String imageNormal, String imagePress,
			CharSequence text, Rect chunk, Rect padding) {
		super(context);

		chunkRect = chunk;
		paddingRect = padding;

		imageButton = new UIButton(context);
		/*
		 * =======================生成按钮效果========================= 具有如下效果：
		 * 按下时背景变化 按下时图标变为$imagePress 默认时背景变为$buttonNormal 默认时图标变为$imageNormal
		 * ===========================================================
		 */
		StateListDrawable stateListDrawable = new StateListDrawable();
		// Background images are scaled with the chunk and padding, while the icon images below are
		// scaled with the image name alone.
		Drawable imageDrawable = DeviceInfo.getScaleImage(buttonPress, chunk,
				padding);
		stateListDrawable.addState(View.PRESSED_ENABLED_STATE_SET,
				imageDrawable);
		imageDrawable = DeviceInfo.getScaleImage(buttonNormal, chunk, padding);
		stateListDrawable.addState(View.ENABLED_STATE_SET, imageDrawable);
		StateListDrawable imageListDrawable = new StateListDrawable();
		imageDrawable = DeviceInfo.getScaleImage(imagePress);
		imageListDrawable.addState(View.PRESSED_ENABLED_STATE_SET,
				imageDrawable);
		imageDrawable = DeviceInfo.getScaleImage(imageNormal);
		imageListDrawable.addState(View.ENABLED_STATE_SET, imageDrawable);
		// 放置背景图
		imageButton.setBackgroundDrawable(stateListDrawable);
		imageButton.setImageDrawable(imageListDrawable);

		addImageButton();
		addTextView(text);
	}

	// 添加按钮，让按钮填充整个空间
	private void addImageButton() {
		// FIT_XY stretches the icon to the button's bounds without keeping its aspect ratio.
		imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
		this.addView(imageButton, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The button's minimum size is set to this view's measured size minus its padding. For
		// example, 200 px wide with 10 px padding on each side gives a minimum width of 180; the
		// new minimum applies on the next measure pass.
		int measuredWidth = this.getMeasuredWidth();
		int measuredHeight = this.getMeasuredHeight();
		imageButton.setMinimumWidth(measuredWidth - this.getPaddingLeft()
				- this.getPaddingRight());
		imageButton.setMinimumHeight(measuredHeight - this.getPaddingTop()
				- this.getPaddingBottom());
	}

	private void addTextView(CharSequence textString) {
		// Null or empty text creates no label, so textView stays null and the text setters become
		// no-ops.
		if (textString != null && textString.length() != 0) {
			textView = new com.ixtalin.engine.widget.BorderTextView();
			textView.setGravity(Gravity.CENTER);
			textView.setText(textString);
			if (paddingRect != null) {
				textView.setPadding(paddingRect.left, paddingRect.top,
						paddingRect.right, paddingRect.bottom);
			}
			LayoutParams layoutParam = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The label wraps its text and sits at the bottom centre; it is added after the
			// button, so it is drawn on top.
			layoutParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			this.addView(textView, layoutParam);
		}

	}

	/**
	 * 设置按钮显示的文本
	 * 
	 * @param text
	 *            按钮上的文本
	 */
	public void setText(CharSequence text) {
		if (textView != null) {
			textView.setText(text);
		}
	}

	/**
	 * 同时为按钮设置标签
	 */
	@Override
	public void setTag(int key, Object object) {
		super.setTag(key, object);
		// The tag is copied so that a listener receiving the inner button as its view can read the
		// same tag.
		imageButton.setTag(key, object);
	}

	@Override
	public void setTag(Object object) {
		super.setTag(object);
		imageButton.setTag(object);
	}

	// 按键事件，交给图片按钮处理
	public void setOnClickListener(OnClickListener listener, String methodName) {
		// The listener goes to the inner button because it fills the frame and is the view that
		// receives the clicks.
		imageButton.setOnClickListener(listener, methodName);
	}

	public void setTypeFace(Typeface typeface) {
		if (textView != null) {
			textView.setTypeface(typeface);
		}
	}

	public void replaceButtonImage(String buttonNormal, String buttonPress) {
		this.replaceButtonImage(buttonNormal, buttonPress, null, null);
	}

	public void replaceButtonImage(String buttonNormal, String buttonPress,
			String imageNormal, String imagePress) {
		Drawable buttonNormalD = null, buttonPressD = null, imageNormalD = null, imagePressD = null;
		// With a chunk, the background images are scaled with the chunk and padding. Icons, and
		// all images without a chunk, are scaled plainly.
		if (chunkRect != null) {
			buttonNormalD = DeviceInfo.getScaleImage(buttonNormal, chunkRect,
					paddingRect);
			buttonPressD = DeviceInfo.getScaleImage(buttonPress, chunkRect,
					paddingRect);
			imageNormalD = DeviceInfo.getScaleImage(imageNormal);
			imagePressD = DeviceInfo.getScaleImage(imagePress);
		} else {
			buttonNormalD = DeviceInfo.getScaleImage(buttonNormal);
			buttonPressD = DeviceInfo.getScaleImage(buttonPress);
			imageNormalD = DeviceInfo.getScaleImage(imageNormal);
			imagePressD = DeviceInfo.getScaleImage(imagePress);
		}
		imageButton.setBackgroundImage(buttonNormalD, buttonPressD);
		// The icon list is rebuilt only when at least one icon loaded; otherwise the button keeps
		// its current icon. Only states with a loaded image are added.
		if (imageNormalD != null || imagePressD != null) {
			StateListDrawable imageList = new StateListDrawable();
			if (imagePressD != null) {
				imageList.addState(View.PRESSED_ENABLED_STATE_SET, imagePressD);
			}
			if (imageNormalD != null) {
				imageList.addState(View.ENABLED_STATE_SET, imageNormalD);
			}
			imageButton.setImageDrawable(imageList);
		}
	}

	public void setAlpha(int alpha) {
		imageButton.setAlpha(alpha);
	}

	@Override
	public void setClickable(boolean clickable) {
		// Not passed to super, so the frame's own clickable flag is left unchanged.
		imageButton.setClickable(clickable);
	}

	public void setButtonFlash(boolean isFlash) {
		imageButton.setFlash(isFlash);
	}

	@Override
	public boolean performClick() {
		// Clicks the inner button first, firing its listener, then runs the frame's own
		// performClick and returns that result.
		imageButton.performClick();
		return super.performClick();
	}
}
