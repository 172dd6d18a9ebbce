/*
 * Builds an animated upgrade effect on a relative layout: a rotating light, falling weapons, a box
 * base, an icon, a title and drifting clouds, all placed around one invisible anchor view. The
 * constructor adds every child and starts its animation at once, so the only timing comes from the
 * start offsets inside each animation set. A click listener registered with a method name makes
 * getInvokeMethod return that name and take the view off screen.
 */
package com.ixtalin.ssg.view.upgrade;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MethodInvokable;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.util.DeviceInfo;

public class UpgradeEffectView extends UIMainView implements MethodInvokable {
	
	/**
	 * Id given to the zero-size anchor so that the rules LEFT_OF, RIGHT_OF, BELOW and ABOVE can
	 * refer to it; it must not clash with other ids in this layout.
	 */
	private static final int CENTER_POINT_ID = 0x10000; // 中心点Id
	private final ImageView leftCloud;// 左云
	private final ImageView rightCloud;// 右云
	private final ImageView lightImage; // 太阳光
	private final ImageView iconView;	// 武将头像
	
	private final ImageView leftWeaponView;	//左兵器
	private final ImageView rightWeaponView; // 右兵器
	private final ImageView backgroundView; //背景
	
	private final TextView titleLabel; // 标题
	
	/**
	 * Stays null until the two-argument setOnClickListener is called, so getInvokeMethod returns
	 * null before that.
	 */
	private String methodName;	//点击后调用的方法名

	/**
	 * Children are drawn in the order they are added, so the light sits behind everything, the
	 * title covers the box base, and the clouds are on top.
	 */
	public UpgradeEffectView(String title, String imageName) {
		super();
		// 太阳光
		int w = Scale2x(223);
		int h = Scale2x(232);
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(w, h, null, new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
		lightImage = ViewHelper.addImageViewTo(this, "ani-officerlvup-light.png", params);
		
		// 太阳光中心点为不可见区域
		params = ViewHelper.getParams2(0, 0, null, new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
		// This empty view is centred with size 0, so its edges mark the exact centre; the weapons
		// and clouds hang below it and to either side, and the icon sits above it.
		ViewGroup centerPoint = ViewHelper.addUIView(this, 0, params);
		centerPoint.setId(CENTER_POINT_ID);
		
		// 左兵器
		w = Scale2x(43);
		h = Scale2x(114);
		int l = Scale2x(-5);
		int t = Scale2x(-90);
		params = ViewHelper.getParams2(w, h, 0, l, t, 0, new int[]{RelativeLayout.LEFT_OF, CENTER_POINT_ID, RelativeLayout.BELOW, CENTER_POINT_ID});
		leftWeaponView = ViewHelper.addImageViewTo(this, "ani-daoleft.png", params);
		
		// 右兵器
		RelativeLayout.LayoutParams rightWeaponParams = ViewHelper.getParams2(w, h, l, 0, t, 0, new int[]{RelativeLayout.RIGHT_OF, CENTER_POINT_ID, RelativeLayout.BELOW, CENTER_POINT_ID});
		rightWeaponView = ViewHelper.addImageViewTo(this, "ani-daoright.png", rightWeaponParams);
		
		// 盒子底
		w = Scale2x(76);
		h = Scale2x(93);
		params = ViewHelper.getParams2(w, h, null, new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
		backgroundView = ViewHelper.addImageViewTo(this, "ani-xinshou-boxbase.png", params);
		
		// 武将头像
		w = Scale2x(141);
		h = Scale2x(88);
		params = ViewHelper.getParams2(w, h, null, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.ABOVE, CENTER_POINT_ID});
		iconView = ViewHelper.addImageViewTo(this, imageName, params);
		
		// 标题
		h = Scale2x(45);
		w = Scale2x(125);
		params = ViewHelper.getParams2(w, h, null, new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
		titleLabel = ViewHelper.addBorderTextViewTo(this, 0xFFFFFFFF, 0xFF000000, 25, title, params);
		titleLabel.setGravity(Gravity.CENTER);
		titleLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("qh-btn-base.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
		
		// 左云
		w = Scale2x(73);
		h = Scale2x(38);
		l = Scale2x(12);
		t = Scale2x(10);
		params = ViewHelper.getParams2(w, h,  0, l, t, 0, new int[]{RelativeLayout.LEFT_OF, CENTER_POINT_ID, RelativeLayout.BELOW, CENTER_POINT_ID});
		leftCloud = ViewHelper.addImageViewTo(this, "ani-cloud.png", params);
		
		// 右云
		params = ViewHelper.getParams2(w, h, l, 0 , t, 0, new int[]{RelativeLayout.RIGHT_OF, CENTER_POINT_ID, RelativeLayout.BELOW, CENTER_POINT_ID});
		rightCloud = ViewHelper.addImageViewTo(this, "ani-cloud.png", params);
		
		// 背景出现的动画
		backgroundView.startAnimation(getShowAnimation());
		// 标题出现的动画
		titleLabel.startAnimation(getShowAnimation());
		// 太阳光出现的动画
		AnimationSet set = new AnimationSet(false);
		// The set does not share its interpolator, so the rotation below keeps its linear speed,
		// while the nested show animation keeps its own settings.
		set.addAnimation(getShowAnimation());
		RotateAnimation rotateAnimation = new RotateAnimation(0f,360f , Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f );
		rotateAnimation.setDuration(6000);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		// A repeat count of -1 is Animation.INFINITE, so the light turns one full circle every
		// 6000 ms for as long as it is shown.
		rotateAnimation.setRepeatCount(-1);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		set.addAnimation(rotateAnimation);
		lightImage.startAnimation(set);
		// 云的动画
		leftCloud.startAnimation(getCloudShowAnimation(-Scale2x(40), false));
		rightCloud.startAnimation(getCloudShowAnimation(Scale2x(40), true));
		// 左兵器
		leftWeaponView.startAnimation(getWeaponAnimation(false));
		// 右兵器
		rightWeaponView.startAnimation(getWeaponAnimation(true));
		// 武将头像
		iconView.startAnimation(getIconShowAnimation());
	}
	
	/**
	 * Timeline: it waits 250 ms, then fades in while rising from transY below its spot over 300
	 * ms, then from 550 ms tips ±60 degrees about its centre over 350 ms, ending at 900 ms. Right
	 * tips clockwise and left counter-clockwise.
	 */
	public  Animation getWeaponAnimation(boolean right) {
		// 先淡入并向上移动，然后旋转倒下
		int duration = 300;
		int offsetTime = 250;
		int transY = Scale2x(25);
		AnimationSet set = new AnimationSet(false);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(duration);
		alphaAnimation.setStartOffset(offsetTime);
		set.addAnimation(alphaAnimation);
	
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, transY, 0);
		translateAnimation.setStartOffset(offsetTime);
		translateAnimation.setDuration(duration);
		set.addAnimation(translateAnimation);
		
		RotateAnimation fallRotate = new RotateAnimation(0, right ? 60 : -60, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		fallRotate.setInterpolator(new AccelerateInterpolator());
		fallRotate.setDuration(350);
		fallRotate.setStartOffset(250 + duration);
		set.addAnimation(fallRotate);
		
		set.setFillAfter(true);
		set.setFillEnabled(true);
		// fillBefore holds the first frame, alpha 0, during the 250 ms wait so the weapon is not
		// seen early; fillAfter keeps it in the tipped pose.
		set.setFillBefore(true);
		
		return set;
	}
	
	/**
	 * Starts at 750 ms, after the weapons have begun to fall at 550 ms, then fades in and rises
	 * from 40 scaled units below over 300 ms. The shared interpolator is used for both parts.
	 */
	public  Animation getIconShowAnimation() {
		int offsetTime = 750;
		int duration = 300;
		int transY = Scale2x(40);
		AnimationSet set = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setStartOffset(offsetTime);
		alphaAnimation.setDuration(duration);
		set.addAnimation(alphaAnimation);
		
		TranslateAnimation translation = new TranslateAnimation(0, 0, transY, 0);
		translation.setDuration(duration);
		translation.setStartOffset(offsetTime);
		set.addAnimation(translation);
		
		set.setFillEnabled(true);
		set.setFillBefore(true);
		set.setFillAfter(true);
		return set;
	}
	public  AnimationSet getCloudShowAnimation(int transX, boolean scale) {
		AnimationSet set = new AnimationSet(true);
		if (scale) {
			// An x scale of -1 mirrors the image horizontally about its centre; with no duration
			// it applies for the whole set, so one cloud picture serves both sides.
			ScaleAnimation scaleAnimation = new ScaleAnimation(-1, -1, 1, 1,  Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setFillAfter(true);
			set.addAnimation(scaleAnimation);
		}
		
		AlphaAnimation alphaAnimation1 = new AlphaAnimation(0, 1);
		alphaAnimation1.setDuration(400);
		set.addAnimation(alphaAnimation1);
		TranslateAnimation translateAnimation = new TranslateAnimation(0, transX, 0, 0);
		translateAnimation.setDuration(1800);
		set.addAnimation(translateAnimation);
		
		// Alpha animations in a set multiply, so this fade-out from 1400 to 1800 ms lines up with
		// the end of the 1800 ms drift, and fillAfter leaves the cloud invisible.
		AlphaAnimation alphaAnimation2 = new AlphaAnimation(1, 0);
		alphaAnimation2.setStartOffset(1400);
		alphaAnimation2.setDuration(400);
		set.addAnimation(alphaAnimation2);
		set.setFillAfter(true);
		set.setFillEnabled(true);
		
		return set;
		
	}
	
	/**
	 * Each call returns a new set, so several views can run the same 300 ms grow-and-fade-in from
	 * their own centres without sharing one animation.
	 */
	public  Animation getShowAnimation() {
		AnimationSet set = new AnimationSet(true);
		
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(300);
		set.addAnimation(alphaAnimation);
		
		ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(300);
		set.addAnimation(scaleAnimation);
		set.setFillAfter(true);
		return set;
	}
	
	/**
	 * Keeps the method name that getInvokeMethod reports once a click is handled.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener, String methodName) {
		super.setOnClickListener(onClickListener);
		this.methodName = methodName;
	}


	@Override
	public String getInvokeMethod() {
		// Calls removeFromSuperView before returning the name, so each call also takes this effect
		// off screen.
		removeFromSuperView();
		return this.methodName;
	}
}
