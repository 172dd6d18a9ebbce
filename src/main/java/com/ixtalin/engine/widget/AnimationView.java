/*
 * Static helpers that add a translucent loading overlay to a container and toggle views in and out
 * with short slide and fade animations. Each toggle picks its direction from the view's current
 * shown state or from a flag. Showing makes the view visible before the animation starts. Hiding
 * changes visibility or layout params only in onAnimationEnd, so the view stays on screen while it
 * moves. Translation distances are absolute pixels, taken from fixed numbers or from the view's
 * current width or height.
 */
package com.ixtalin.engine.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.gameData.GameConstant;

public class AnimationView {
	
	/**
	 * add a loading overlay with a progress bar and a label
	 * @param parentView
	 * @param labelString
	 */
	public static void addLoadView(final ViewGroup parentView, String labelString) {
		// Views are built with MainController.mainContext rather than parentView's context, so
		// that context must already be set when this runs.
		Context context = MainController.mainContext;
		LinearLayout loadLayout = new LinearLayout(context);
		// The overlay fills the parent and is appended last, so it draws above earlier children.
		// No reference to it is kept, so removing it is up to whoever holds parentView.
		loadLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		loadLayout.setOrientation(LinearLayout.VERTICAL);
		loadLayout.setGravity(Gravity.CENTER);
		// Alpha 65 of 255 gives a faint black tint over the content beneath.
		int backColor = Color.argb(65, 0, 0, 0);
		loadLayout.setBackgroundColor(backColor);
		
		ProgressBar progressBar = new ProgressBar(context);
		loadLayout.addView(progressBar);

		TextView progressText = new TextView(context);
		progressText.setText(labelString);
		progressText.setTextColor(Color.WHITE);
		// TextView.setTextSize(float) takes the value in scaled pixels.
		progressText.setTextSize(25.0f);
		progressText.setTypeface(GameConstant.GAME_FONT);
		loadLayout.addView(progressText);
		parentView.addView(loadLayout);
	}
	/**
	 * the animation of pop or cancel a view
	 * @param view
	 */
	public static void popAndCancelView(final View view) {
		// isShown is false when the view or any ancestor is not visible, or when the view is
		// detached, so a hidden parent also leads to the show branch.
		if (! view.isShown()) {
			view.setVisibility(View.VISIBLE);
			AnimationSet animationSet = new AnimationSet(true);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
			// Fades in while sliding from 300 px right of its place back to it, over 300 ms.
			TranslateAnimation translateAnimation = new TranslateAnimation(300f, 0f, 0f, 0f);
			animationSet.addAnimation(alphaAnimation);
			animationSet.addAnimation(translateAnimation);
			animationSet.setDuration(300);
			animationSet.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			view.startAnimation(animationSet);
		} else {
			AnimationSet animationSet = new AnimationSet(true);
			AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
			// Hiding reverses the motion, then sets GONE at the end so the view also stops taking
			// layout space.
			TranslateAnimation translateAnimation = new TranslateAnimation(0f, 300f, 0f, 0f);
			animationSet.addAnimation(alphaAnimation);
			animationSet.addAnimation(translateAnimation);
			animationSet.setDuration(300);
			animationSet.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.GONE);
				}
			});
			view.startAnimation(animationSet);
		}
		
	}

	public static void popAndCancelView(final View view, final ViewGroup.LayoutParams layoutOut, final ViewGroup.LayoutParams layoutIn,
			final boolean popTag) {
		// With popTag true, the view slides in from width + 130 px to the right and layoutOut is
		// applied as soon as the animation starts. With false, it slides right by width - 59 px
		// and layoutIn is applied only when it ends. At width 400 that is a start offset of 530 px
		// or a move of 341 px.
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation;
		if (popTag) {
			translateAnimation = new TranslateAnimation(view.getWidth() + 130, 0f, 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					view.setLayoutParams(layoutOut);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		} else {
			translateAnimation = new TranslateAnimation(0f, view.getWidth() - 59, 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					view.setLayoutParams(layoutIn);
				}
			});
		}
		// The 300 ms duration is set on the translation itself, not on the set.
		translateAnimation.setDuration(300);
		view.startAnimation(animationSet);
	}
	
	public static void popAndCancelMenu(final View view) {
		if (! view.isShown()) {
			view.setVisibility(View.VISIBLE);
			AnimationSet animationSet = new AnimationSet(true);
			// Slides in from one full width to the left in 200 ms, without fading. getWidth is 0
			// before the view has been laid out, which makes the slide distance zero.
			TranslateAnimation translateAnimation = new TranslateAnimation(- view.getWidth(), 0f, 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setDuration(200);
			animationSet.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			view.startAnimation(animationSet);
		} else {
			AnimationSet animationSet = new AnimationSet(true);
			// Hiding slides left by the same width and ends in GONE.
			TranslateAnimation translateAnimation = new TranslateAnimation(0f, - view.getWidth(), 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setDuration(200);
			animationSet.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.GONE);
				}
			});
			view.startAnimation(animationSet);
		}
	}
	
	public static void popAndCancelChat(final View view) {
		// A null view is ignored.
		if (view != null) {
		if (! view.isShown()) {
				view.setVisibility(View.VISIBLE);
				AnimationSet animationSet = new AnimationSet(true);
				AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
				// Rises from one view height below its place while fading in, over 500 ms.
				TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, view.getHeight(), 0f);
				animationSet.addAnimation(alphaAnimation);
				animationSet.addAnimation(translateAnimation);
				animationSet.setDuration(500);
				animationSet.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				view.startAnimation(animationSet);
			} else {
				AnimationSet animationSet = new AnimationSet(true);
				AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
				TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, view.getHeight());
				animationSet.addAnimation(alphaAnimation);
				animationSet.addAnimation(translateAnimation);
				animationSet.setDuration(500);
				animationSet.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// INVISIBLE, unlike the GONE used by the other toggles, keeps the view's
						// layout space reserved.
						view.setVisibility(View.INVISIBLE);
					}
				});
				view.startAnimation(animationSet);
			}
		}
	}
}
