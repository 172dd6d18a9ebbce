/*
 * Pops up a radial menu over a dimmed screen. Buttons queued by addStringButton are placed around
 * the centre when the view is attached, and then animate in. A tap on a button or on the
 * background starts the hide animations. When the background fade ends, the stored listener method
 * is called and the view removes itself. The showHideAnimation flag decides what that fade's end
 * does: after showing it re-enables clicks, after hiding it invokes and removes.
 */
package com.ixtalin.ssg.view.miniMap;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.ResourceUtil;

import java.util.ArrayList;

// show normal UIView as a circle, the content is a set of TextButtons evenly distributed around circle center
public class RoundMenuSelectionView extends UIMainView implements AnimationListener {

	// bgView is a translucent layer covering the whole screen
	private final ViewGroup bgView;
	private final ImageView bgImageView;
	private int buttonWidth = 0;
	private int buttonHeight = 0;

	private final ArrayList<TextButton> buttons;
	private final ArrayList<TextButton> tempButtons;

	private final int centerX;
	private final int centerY;
	private final int halfWidth;
	private final int halfHeight;

	private boolean showHideAnimation = false;
	private View actionView;
	private String method;
	private Object listener;

	public RoundMenuSelectionView(int inCenterX, int inCenterY, int inHalfWidth, int inHalfHeight) {
		super();

		RelativeLayout.LayoutParams params = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, null);
		bgView = ViewHelper.addUIView(this, DataConvertUtil.getColorWithWhite(0f, 0.3f), params);

		buttons = new ArrayList<TextButton>();
		tempButtons = new ArrayList<TextButton>();

		centerX = inCenterX;
		centerY = inCenterY;
		// The circle image is twice the half sizes and centred on (centerX, centerY); a centre of
		// (200, 300) with halves of 100 and 80 gives 200x160 at (100, 220).
		params = ViewHelper.getParams2((inHalfWidth << 1), (inHalfHeight << 1), centerX - inHalfWidth, 0, centerY - inHalfHeight, 0);
		bgImageView = ViewHelper.addImageViewTo(this, "icon-circle-blue.png", params);

		halfWidth = inHalfWidth;
		halfHeight = inHalfHeight;
		// Buttons are 80% of halfWidth wide with a floor of Scale2x(40), and 1.1 times as tall; a
		// halfWidth of 100 gives 80x88.
		buttonWidth = (int) (halfWidth * 0.8f);
		buttonWidth = Math.max(buttonWidth, Scale2x(40));
		buttonHeight = buttonWidth * 11 / 10;

		setOnClickListener(this);

	}

	public TextButton addStringButton(String string, Object inListener, String inMethod) {
		TextButton button = new TextButton();
		button.setSimpleImage("btn-round-a.png");
		// Every button routes to doButtonAction; the real listener and method name travel in the
		// tag_1 and tag_2 tags and are read back there.
		button.setOnClickListener(this, "doButtonAction");
		button.setTag(ResourceUtil.getResourceID("id", "tag_1"), inListener);
		button.setTag(ResourceUtil.getResourceID("id", "tag_2"), inMethod);

		button.setGravity(Gravity.CENTER);
		button.setTypeface(GAME_FONT);
		button.setTextSize(16);

		if (string != null) {
			button.setTextColor(Color.WHITE);
			button.setText(string);

			button.borderWidth = 2;
		}
		// Queued buttons are placed only in onAttachedToWindow, so they must be added before the
		// view is attached.
		tempButtons.add(button);
		return button;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		int buttonCount = tempButtons.size();

		if (buttonCount == 0) {
			return;
		}

		// Buttons sit on an ellipse at 90% of the half sizes, starting at the top and stepping
		// clockwise by 2π/count; four buttons land top, right, bottom and left, each offset by
		// half its own size so it is centred on its point.
		double rx = halfWidth * 0.9f;
		double ry = halfHeight * 0.9f;
		double dr = (Math.PI * 2 / buttonCount);
		double a = 0;
		int x;
		int y;
		for (TextButton buttom : tempButtons) {
			x = (int) (Math.sin(a) * rx + centerX - buttonWidth / 2);
			y = (int) (-ry * Math.cos(a) + centerY - buttonHeight / 2);

			RelativeLayout.LayoutParams params = ViewHelper.getParams2(buttonWidth, buttonHeight, x, 0, y, 0);
			buttom.setLayoutParams(params);

			addView(buttom);

			ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			// Buttons pop in during the last 100 ms of the 300 ms background fade.
			scaleAnimation.setStartOffset(200);
			scaleAnimation.setDuration(100);
			buttom.startAnimation(scaleAnimation);

			a += dr;

			buttons.add(buttom);
		}
		tempButtons.clear();

		// to disable touch event until animation complete
		setClickable(false);

		AlphaAnimation animation1 = new AlphaAnimation(0, 1);
		animation1.setDuration(300);
		bgView.startAnimation(animation1);
		// Only the background fade has the listener, so onAnimationEnd runs once per show or hide,
		// and the fade outlasts the button and circle animations.
		animation1.setAnimationListener(this);

		ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(200);
		bgImageView.startAnimation(scaleAnimation);

	}

	public void doButtonAction(View view) {

		// Taps during the hide animation are ignored, so the first chosen button keeps its
		// listener and method.
		if(view != null && !showHideAnimation) {
			actionView = view;
			listener = actionView.getTag(ResourceUtil.getResourceID("id", "tag_1"));
			method = DataConvertUtil.getStringValue(actionView.getTag(ResourceUtil.getResourceID("id", "tag_2")));
	
			showHideAnimation();
		}

	}

	private void showHideAnimation() {
		if (!showHideAnimation) {
			showHideAnimation = true;

			for (TextButton buttom : buttons) {
				ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setDuration(100);
				// fillAfter keeps the buttons shrunk until the view is removed.
				scaleAnimation.setFillAfter(true);

				buttom.startAnimation(scaleAnimation);
			}

			AlphaAnimation animation1 = new AlphaAnimation(1, 0);
			animation1.setDuration(300);
			bgView.startAnimation(animation1);
			animation1.setAnimationListener(this);

			ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setStartOffset(100);
			scaleAnimation.setDuration(200);
			bgImageView.startAnimation(scaleAnimation);
		}

	}

	@Override
	protected void doNormalClick(View v) {
		super.doNormalClick(v);
		// A tap on the dimmed background hides the menu without setting actionView, listener or
		// method.
		if (v == this) {
			showHideAnimation();
		}
	}

	// //////////////// Animation Delegate

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// After hiding, the chosen method runs before the view removes itself; after showing,
		// clicks are turned back on.
		if (showHideAnimation) {
			invokeMethod(listener, method, actionView);
			removeFromSuperView();
		} else {
			setClickable(true);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
