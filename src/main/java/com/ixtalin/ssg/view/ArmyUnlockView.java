/*
 * Shows a full-screen unlock splash for an army type: a type-specific image centered over two
 * screen-height light images that fade in and spin. After five seconds, or when its click handling
 * runs, the view removes itself. It then asks the BattleEndView with id 8002 in the current
 * controller view, if one is found, to run its back animation.
 */
package com.ixtalin.ssg.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.view.battle.BattleEndView;

public class ArmyUnlockView extends UIMainView {
	
	private static final int IMAGE_BG_VIEW_ID = 0x20000;
	private ViewGroup imageBgView;
	
	private ImageView lightView;
	private ImageView armylightView;
	
	/**
	 * Types 52 to 55 and 61 to 64 each select their own image; any other type leaves the name
	 * empty.
	 */
	public ArmyUnlockView(int aType) {
		String imagestr = "";
		
		switch (aType) {
		case 52:
			imagestr = "SmallunlockA.png";
			break;
		case 53:
			imagestr = "SmallunlockG.png";
			break;
		case 54:
			imagestr = "SmallunlockB.png";
			break;
		case 55:
			imagestr = "SmallunlockC.png";
			break;
		case 61:
			imagestr = "SmallunlockD.png";
			break;
		case 62:
			imagestr = "SmallunlockH.png";
			break;
		case 63:
			imagestr = "SmallunlockE.png";
			break;
		case 64:
			imagestr = "SmallunlockF.png";
			break;
		default:
			break;
		}
		
		
		// Both light images are centered squares whose side is the screen height, stacked in the
		// order they are added.
		int height = Screen.screenHeight;
		// The view is its own click listener, so a tap anywhere on it reaches its click handling.
		setOnClickListener(this);
		setBackgroundColor(DataConvertUtil.getColorWithWhite(0.f, 1.0f));
		
		RelativeLayout.LayoutParams params2;
		params2 = ViewHelper.getParams2(height, height, null, new int[] { RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE });
		lightView = ViewHelper.addImageViewTo(this, "ani-officerlvup-light.png", params2);
		armylightView = ViewHelper.addImageViewTo(this, "ani-armylvup-light.png", params2);
		
		// The army image sits on a centered 280x150 transparent view.
		params2 = ViewHelper.getParams2(Scale(280), Scale(150), null, new int[] { RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE });
		imageBgView = ViewHelper.addUIView(this, Color.TRANSPARENT, params2);
		imageBgView.setId(IMAGE_BG_VIEW_ID);
		Drawable image = null;
		image = DeviceInfo.getScaleImage( imagestr);
		imageBgView.setBackgroundDrawable(image);
        
        showAnimation();
	}
	
	/**
	 * Both lights share one set built with false, so each child keeps its own interpolator. The
	 * set combines a 300 ms fade-in with a 4-second full turn around the view's center, restarted
	 * forever.
	 */
	private void showAnimation() {
		int duration = 300;
		AnimationSet animationSet = new AnimationSet(false);
	      

		AlphaAnimation aAlpha = new AlphaAnimation(0, 1);
		aAlpha.setDuration(duration);
		animationSet.addAnimation(aAlpha);
		
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(4000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		animationSet.addAnimation(rotateAnimation);
		
		lightView.startAnimation(animationSet);
		armylightView.startAnimation(animationSet);
		
		AnimationSet animationSet2 = new AnimationSet(false);
		AlphaAnimation aAlpha2 = new AlphaAnimation(0, 1);
		aAlpha2.setDuration(duration);
		animationSet2.addAnimation(aAlpha2);
		
		// Removal is scheduled 5000 ms after construction through the view's message queue.
		postDelayed(new Runnable() {
			public void run() {
				remove();
			}
		}, 5000);
	}

	/**
	 * Detaches this view, then looks up id 8002 in the current view. If found, the view is cast to
	 * BattleEndView, so the view holding that id must be of that type.
	 */
	private void remove() {
		this.removeFromSuperView();
		
		BattleEndView bView = (BattleEndView) MainController.instance().getCurrentView().findViewById(8002);

		if (bView != null) {
			bView.doAniBackAction();
		}
	}
	
	/**
	 * Runs the same teardown as remove after the base click handling.
	 */
	@Override
	protected void doNormalClick(View sender) {
		super.doNormalClick(sender);
		
		this.removeFromSuperView();
		
		BattleEndView bView = (BattleEndView) MainController.instance().getCurrentView().findViewById(8002);

		if (bView != null) {
			bView.doAniBackAction();
		}
	}
}
