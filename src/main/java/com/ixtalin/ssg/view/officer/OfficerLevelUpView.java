/*
 * Plays a level-up presentation for each officer in a list, one after another, on a full-size
 * overlay with a tinted background. The constructor builds a light image, a centered
 * OfficerHeadView, and a banner with a title image and a tips image below the head, then starts
 * the sequence. Each showNextOfficerAnimation call moves index forward, loads the next officer
 * into the head, replays the entrance animations, and schedules itself again after 2000 ms. A
 * click cancels the pending step and advances at once. Past the last officer the overlay removes
 * itself, and it may start the hidden-quest-item animation if GameContext asks for it.
 */
package com.ixtalin.ssg.view.officer;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.util.DataConvertUtil;

import java.util.List;

public class OfficerLevelUpView extends UIMainView {
	private final static int OFFICER_HEAD_VIEW_ID = 0x10000;
	private final static int IMAGE_BG_VIEW_ID = 0x20000;
	private final static int IMAGE_TEXT_VIEW_ID = 0x20001;
	private final List<Officer> officerList;
	/**
	 * It starts at -1 so that the first call moves it to officer 0.
	 */
	private int index = -1;
	private final ImageView lightView;
	private final OfficerHeadView headView;
	private final ImageView imageBgView;
	private final ImageView imageTextView;
	private final ImageView tipsTextView;
	/**
	 * The pending 2000 ms step; a tap removes it before advancing.
	 */
	private Runnable nextOfficerRunnable;

	public OfficerLevelUpView(List<Officer> officerList) {
		this.officerList = officerList;
		setOnClickListener(this);
		this.setBackgroundColor(DataConvertUtil.getColorWithWhite(0, 0.3f));
		
		LayoutParams params = ViewHelper.getParams2(Scale2x(234), Scale2x(232), null, new int[]{
			RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE,
			});
		lightView = ViewHelper.addImageViewTo(OfficerLevelUpView.this, "ani-officerlvup-light.png", params);
		
		// The head starts empty; the officer is only supplied by showNextOfficerAnimation.
		headView = new OfficerHeadView(null, false, false, false);
		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[]{
			RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE,
			});
		headView.setId(OFFICER_HEAD_VIEW_ID);
		headView.allowInterceptTouchEvent = true;
		// The head's click listener is this overlay, so a tap on the head is also handed to the
		// overlay.
		headView.setOnClickListener(this);
		OfficerLevelUpView.this.addView(headView, params);

		params = ViewHelper.getParams2(Scale2x(247), Scale2x(47), null, new int[]{
			RelativeLayout.BELOW, OFFICER_HEAD_VIEW_ID,
			RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE,
			});
		imageBgView = ViewHelper.addImageViewTo(this, "icon-bg-stroke.png", params);
		imageBgView.setId(IMAGE_BG_VIEW_ID);
		
		params = ViewHelper.getParams2(Scale2x(150), Scale2x(38), 0, 0, Scale2x(5), 0, new int[]{
			RelativeLayout.ALIGN_TOP, IMAGE_BG_VIEW_ID,
			RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE,
			});
		
		imageTextView = ViewHelper.addImageViewTo(this, "ani-officerlvup.png", params);
		imageTextView.setId(IMAGE_TEXT_VIEW_ID);
		
		params = ViewHelper.getParams2(Scale2x(126), Scale2x(18), 0, 0, Scale2x(5), 0, new int[]{
			RelativeLayout.BELOW, IMAGE_TEXT_VIEW_ID,
			RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE,
			});
		tipsTextView = ViewHelper.addImageViewTo(this, "increase-pop.png", params);
		// The sequence starts as soon as the view is built.
		showNextOfficerAnimation();
	}

	private void showNextOfficerAnimation() {
		// A null list removes the overlay without checking the quest flag. An empty list takes the
		// next branch: index becomes 0, 0 >= 0, so the overlay is removed and the flag is checked.
		if (officerList == null) {
			removeFromSuperView();
			return;
		}
		index++;
		if (index >= officerList.size()) {
			removeFromSuperView();
			if (GameContext.getInstance().isNeedShowHideQuestItem) {
				AlertView.showHideQuestItemAnimation();
			}
		} else {
			Officer officer = officerList.get(index);
			// false for isShowBuff means the level-up display is on, so the head's properties show
			// the base before the level-up plus " +diff".
			headView.updateWithOfficer(officer, false, false);
			showAnimation();
			// Each shown officer schedules the next step after 2000 ms. doNormalClick removes it
			// before it calls showNextOfficerAnimation.
			nextOfficerRunnable = new Runnable() {
				@Override
				public void run() {
					showNextOfficerAnimation();
				}
			};
			// Untouched, a list of 3 officers runs for about 6 s: three 2000 ms steps, the last of
			// which removes the overlay.
			OfficerLevelUpView.this.postDelayed(nextOfficerRunnable, 2000);
		}
	}

	/**
	 * All effects share one 300 ms unit. The light fades in over 300 ms while turning once every
	 * 4000 ms forever. The head fades and scales from 0 to full size around its center over 0–300
	 * ms. The banner, title and tips then fade in over 300–600 ms.
	 */
	public void showAnimation() {
		int duration = 300;
		AnimationSet lightAnimationSet = new AnimationSet(false);
		AlphaAnimation lightAlphaAnimation = new AlphaAnimation(0, 1);
		lightAlphaAnimation.setDuration(duration);
		lightAnimationSet.addAnimation(lightAlphaAnimation);
		RotateAnimation lightRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,  
                0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
		lightRotateAnimation.setDuration(4000);
		lightRotateAnimation.setRepeatCount(Animation.INFINITE);
		lightRotateAnimation.setRepeatMode(Animation.RESTART);
		lightAnimationSet.addAnimation(lightRotateAnimation);
		lightView.startAnimation(lightAnimationSet);
		
		AnimationSet headAnimationSet = new AnimationSet(false);
		AlphaAnimation headAlphaAnimation = new AlphaAnimation(0, 1);
		headAlphaAnimation.setDuration(duration);
		headAnimationSet.addAnimation(headAlphaAnimation); 
		ScaleAnimation headScaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		headScaleAnimation.setDuration(duration);
		headAnimationSet.addAnimation(headScaleAnimation);
		headView.startAnimation(headAnimationSet);
		
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setStartOffset(duration);
		alphaAnimation.setDuration(duration);
		alphaAnimation.setFillEnabled(true);      		 //allows using setFillBefore
		// With fill-before enabled, the banner is held at alpha 0 during the 300 ms start offset
		// instead of showing at full opacity until the fade begins.
		alphaAnimation.setFillBefore(true);      		 //makes the views stay in the beginning position
		imageBgView.startAnimation(alphaAnimation);
		 
		AnimationSet animationSet = new android.view.animation.AnimationSet(false);
		alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setStartOffset(duration);
		alphaAnimation.setDuration(duration);
		alphaAnimation.setFillEnabled(true);      		 //allows using setFillBefore
		alphaAnimation.setFillBefore(true);      		 //makes the views stay in the beginning position
		animationSet.addAnimation(alphaAnimation);
		float pivotValue = 0.5f;  
		// The title and tips shrink from 2x to 1x about their centers while fading in.
		ScaleAnimation scaleAnimation = new ScaleAnimation(2f, 1f, 2f, 1f, Animation.RELATIVE_TO_SELF, pivotValue ,Animation.RELATIVE_TO_SELF,pivotValue);
		scaleAnimation.setStartOffset(duration);
		scaleAnimation.setDuration(duration);
		animationSet.addAnimation(scaleAnimation);
		imageTextView.startAnimation(animationSet);
		// The same AnimationSet instance drives both the title and the tips, so they move in step.
		tipsTextView.startAnimation(animationSet);
	}

	@Override
	protected void doNormalClick(View v) {
		super.doNormalClick(v);
		// Without this removal, the timer from the previous step would still fire and skip the
		// officer just shown.
		removeCallbacks(nextOfficerRunnable);
		showNextOfficerAnimation();
	}
}
