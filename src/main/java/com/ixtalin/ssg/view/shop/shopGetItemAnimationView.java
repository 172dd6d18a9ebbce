/*
 * Full-screen overlay that announces a received item, resource or officer card. The constructor
 * classifies itemID and builds a centered icon base with two rotating light images behind it. It
 * adds a received label to the left, a congratulation image above and a name or amount label
 * below, then starts the animations. The overlay removes itself from its parent 2.5 seconds later
 * or when tapped. When the id gives no usable item, resource or officer data, the view is only
 * hidden.
 */
package com.ixtalin.ssg.view.shop;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;

public class shopGetItemAnimationView extends UIMainView {
	/**
	 * The received label, congratulation image and name text are positioned relative to this id.
	 */
	private static final int IMAGE_BG_VIEW_ID = 0x20000;
	private static final int ICON_VIEW_ID = 0x50001;
	
	private final ImageView lightView;
	private final ViewGroup imageBgView;
	private final TextView imageTextView;
	private final ImageView armylightView;
	private final ImageView congragulation;
	
	public shopGetItemAnimationView(int itemID, int countNumber) {
		Item item = DesignData.getInstance().getItemData(itemID);

		// Only the array length is used, so itemIDs 1 through 8 count as resources. For example,
		// itemID 3 gives 2 < 8 and uses the resource icon, while itemID 9 gives 8 and does not.
		int[] resouceIDs = new int[8];
		int tabCount = resouceIDs.length;
		boolean needResourceIcon = false;
		if ((itemID - 1) < tabCount && (itemID-1) >= 0) {
			needResourceIcon = true;
		}
		OfficerData officerData = null;
		boolean isOfficerCard = false;
		// Ids from 6000 to 9999 are looked up as officer data rather than item data.
		if (itemID >= 6000 && itemID <= 9999) {
			isOfficerCard = true;
			officerData = DesignData.getInstance().getOfficerData(itemID);
		}
		
		// The final fields must still be assigned before returning, so an unusable id leaves them
		// all null and the view hidden.
		if (item == null && !needResourceIcon && !isOfficerCard) {
			lightView = null;
			armylightView = null;
			imageBgView = null;
			imageTextView = null;
			congragulation = null;
			setVisibility(GONE);
			return;
		}
		
		// Registering this view as its own listener routes taps to the click handling below.
		setOnClickListener(this);
		setBackgroundColor(DataConvertUtil.getColorWithWhite(0.0f, (float)0.6));
		
		// Both light images share these params, so they sit centered on top of each other.
		RelativeLayout.LayoutParams lp = ViewHelper.getParams2(Scale2x(234),Scale2x(232), null, 
				new int[]{RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE});
		lightView = ViewHelper.addImageViewTo(this, "ani-officerlvup-light.png", lp);
		
		armylightView = ViewHelper.addImageViewTo(this, "ani-armylvup-light.png", lp);
		
		lp = ViewHelper.getParams2(Scale2x(78),Scale2x(78), null, 
				new int[]{RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE});
		imageBgView = ViewHelper.addUIView(this, 0, lp);
		imageBgView.setId(IMAGE_BG_VIEW_ID);
		Drawable bgDraw = DeviceInfo.getScaleImage("warscene_itembase.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT);
		imageBgView.setBackgroundDrawable(bgDraw);
		if (needResourceIcon) {
			lp = ViewHelper.getParams2(Scale(22), Scale(22),  
					0, 0, Scale2x(12), 0, 
					new int[]{RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE});
			// 获得资源的icon 
			ViewHelper.addImageViewTo(imageBgView, Common.getIconWithResourceID(itemID), lp);
		}else if(isOfficerCard){
			// An officer id without officer data hides the view; the light images and icon base
			// are already attached at this point and are hidden with it.
			if(officerData == null){
				imageTextView = null;
				congragulation = null;
				setVisibility(GONE);
				return;
			}
			lp = ViewHelper.getParams2(Scale(22), Scale(22),  
					0, 0, Scale2x(12), 0, 
					new int[]{RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE});
			// 武将头像
			OfficerHeadIconView officerIcon = new OfficerHeadIconView(0);
			officerIcon.updateOfficer(officerData);
			imageBgView.addView(officerIcon, lp);
		} else {
			ItemIconView iconView = new ItemIconView(false, false);
			lp = ViewHelper.getParams2(Scale(22), Scale(22), 
					0, 0, Scale2x(12), 0, 
					new int[]{RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE});
			iconView.updateWithItem(item);
			iconView.setId(ICON_VIEW_ID);
			imageBgView.addView(iconView, lp);
		}
		
		// 恭喜您获得了
		lp = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 
				0, 0, Scale(11), 0, 
				new int[]{RelativeLayout.LEFT_OF,IMAGE_BG_VIEW_ID,RelativeLayout.ALIGN_TOP,IMAGE_BG_VIEW_ID});
		// The received label sits to the left of the icon base, aligned with its top.
		String rightString = Language.LKString("UI_RECEIVE");
		ViewHelper.addTextViewTo(this, Color.BLACK, 16, rightString,  Typeface.DEFAULT_BOLD, lp);
		
	
		lp = ViewHelper.getParams2(Scale2x(120), Scale2x(50), 
				0, 0, 0, 0, 
				new int[]{RelativeLayout.ABOVE,IMAGE_BG_VIEW_ID,RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE});
		congragulation = ViewHelper.addImageViewTo(this, "ani-congragulation.png",lp);

		// The name label goes below the icon base. Resources show their name and count, such as
		// name:500, while officers and items show their name in their grade colour.
		lp = ViewHelper.getParams2(Scale2x(170), Scale2x(56), 
				null, 
				new int[]{RelativeLayout.BELOW,IMAGE_BG_VIEW_ID,RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE});
		if(needResourceIcon){
			// 放置资源文字
			String text = Common.getNameWithResourceID(itemID);
			imageTextView = ViewHelper.addTextViewTo(this, Color.WHITE, 14, text+":"+String.valueOf(countNumber), 
					Typeface.DEFAULT, lp);
			imageTextView.setBackgroundDrawable(DeviceInfo.getScaleImage("tj-zh-base-a.png"));
			imageTextView.setGravity(Gravity.CENTER);
		}else if(isOfficerCard){
			// 武将文字
			imageTextView = ViewHelper.addTextViewTo(this, Common.getTextColorByGrade(officerData.grade), 14, officerData.officerName, 
					Typeface.DEFAULT, lp);
			imageTextView.setBackgroundDrawable(DeviceInfo.getScaleImage("tj-zh-base-a.png"));
			imageTextView.setGravity(Gravity.CENTER);
		}else{
			// 放置道具文字
			imageTextView = ViewHelper.addTextViewTo(this, Common.getTextColorByGrade(item.grade), 14, item.name, 
					Typeface.DEFAULT, lp);
			imageTextView.setBackgroundDrawable(DeviceInfo.getScaleImage("tj-zh-base-a.png"));
			imageTextView.setGravity(Gravity.CENTER);
		}
		
		showAnimation();
	}

	/**
	 * Timings are in milliseconds: the lights and base fade in over 300, the base also grows over
	 * 900, the name fades in after a 300 delay, and the overlay is removed at 2500.
	 */
	private void showAnimation() {
		int startTime = 300;
		int showtime = 900;
		int delayTime = 1000 + 1500;
		
		AnimationSet set = new AnimationSet(false);
		AlphaAnimation aAnim = new AlphaAnimation(0.0f, 1.0f);
		aAnim.setDuration(startTime);
		set.addAnimation(aAnim);

		RotateAnimation rAnim = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		
		rAnim.setDuration(4000);
		// A repeat count of -1 repeats forever, so the lights keep turning one full circle every
		// 4000 ms until the view goes away.
		rAnim.setRepeatCount(-1);
		rAnim.setRepeatMode(Animation.RESTART);
		
		set.addAnimation(rAnim);		

		// The same set instance drives both light views, so they rotate together.
		lightView.startAnimation(set);
		armylightView.startAnimation(set);
		
		set = new AnimationSet(false);
		
		aAnim = new AlphaAnimation(0.0f, 1.0f);
		aAnim.setDuration(startTime);
		set.addAnimation(aAnim);

		// A pivot of 0,0 relative to the view makes the base grow from its top-left corner rather
		// than its center.
		ScaleAnimation sAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);

		sAnim.setDuration(showtime);
				
		set.addAnimation(sAnim);			
		imageBgView.startAnimation(set);

		set = new AnimationSet(false);
		
		aAnim = new AlphaAnimation(0.0f, 1.0f);
		aAnim.setStartOffset(startTime );
		aAnim.setDuration(showtime );
		// Fill-before keeps the text at alpha 0 during the 300 ms start offset instead of showing
		// it fully first.
		aAnim.setFillEnabled( true );
		aAnim.setFillBefore(true);
		set.addAnimation(aAnim);
		imageTextView.startAnimation(aAnim);
		
		// Self-removal runs on the view's message queue after delayTime.
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				remove();
			}
		}, delayTime);		
	}
	
	private void remove(){
		removeFromSuperView();
	}
	
	/**
	 * A tap removes the overlay before the timer fires.
	 */
	@Override
	protected void doNormalClick(View view) {
		super.doNormalClick(view);
		removeFromSuperView();
	}

}
