/*
 * A RelativeLayout holding a full-size ImageView whose background and foreground drawables come
 * from scaled images. The button is its own touch listener: each event goes to an optional
 * ButtonLightHandler. When pressEffect is on, the layout's background is darkened with a grey
 * MULTIPLY filter on press and cleared on up, cancel or outside. onTouch returns false, so normal
 * click handling still runs.
 */
package com.ixtalin.engine.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.gameUI.common.ButtonLightHandler;
import com.ixtalin.ssg.util.DeviceInfo;

public class TabButton extends RelativeLayout implements View.OnTouchListener {

	ImageView imageView; // 按钮视图

	public TabButton(Context context) {
		// The view and its image use MainController.mainContext; the context parameter is not
		// used.
		super(MainController.mainContext);
		imageView = new ImageView(MainController.mainContext);
		this.addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setOnTouchListener(this);
	}

	private String methodInvoke = null;// 关联方法
	private Rect chuck = null;
	private Rect padding = null;
	public boolean pressEffect = false;
	private ButtonLightHandler lightHandler = null;

	// 按钮响应
	public boolean onTouch(View v, MotionEvent event) {
		if (this.lightHandler != null) {
			lightHandler.handleTouch(event, this);
		}
		if (this.pressEffect) {
			int action = event.getAction();
			// This is the layout's own background, not the ImageView's drawables.
			Drawable drawable = this.getBackground();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				drawable.setColorFilter(0xff888888, PorterDuff.Mode.MULTIPLY);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				drawable.clearColorFilter();
				break;
			}
		}
		// Returning false lets the click listener set through setOnClickListener still fire.
		return false;
	}

	public void setBackgroundImage(String img, String hoverImg) {
		// img becomes the ImageView's background, and hoverImg its image drawn on top, both scaled
		// using the chuck and padding rects.
		imageView.setBackgroundDrawable(DeviceInfo.getScaleImage(img, chuck,
				padding));// 图片拉伸
		imageView.setImageDrawable(DeviceInfo.getScaleImage(hoverImg, chuck,
				padding));// 图片拉伸
	}

	public void setOnClickListener(OnClickListener listener, String methodName) {
		super.setOnClickListener(listener);
		// The method name is stored next to the normal click listener.
		methodInvoke = methodName;
	}
}
