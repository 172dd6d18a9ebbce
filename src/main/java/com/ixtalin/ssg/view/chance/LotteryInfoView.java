/*
 * Shows the details of one lottery reward, either an officer or an item, in a panel that slides in
 * from the left over a dimmed full-screen backdrop. The outer view covers the whole parent and the
 * panel is a stretched image child. The panel's contents are built lazily: updateByObject picks
 * the display type from the object's class, and setShowType clears the panel and builds the
 * officer or item widgets only when that type changes, after which the fields for those widgets
 * are filled. When back-tap closing is on, a tap on the backdrop slides the panel out and removes
 * the view.
 */
package com.ixtalin.ssg.view.chance;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.view.item.ItemPropertyView;
import com.ixtalin.ssg.view.officer.OfficerHeadView;

public class LotteryInfoView extends UIMainView {
	public static final int ICON_VIEW_ID 	= 1024 * 64;
	public static final int INFO_VIEW_BACK_ID 	= 279620;
	
	public static final int SUB_CONTENT_VIEW_TAG = 1021;
	public static final int INFO_VIEW_WIDTH 	= Scale(100);
	
	public static final int LOTTERY_TYPE_NONE 	= 0;
	public static final int LOTTERY_TYPE_OFFICER 	= 1;
	public static final int LOTTERY_TYPE_ITEM 	= 2;
	
	private ViewGroup infoView;
	private ItemIconView iconView;
	private ItemPropertyView itemPropertyView;
	private OfficerHeadView officerHeadView;
	private TextView officerIntroduction;
	private ScrollView officerIntroductionscroll;
	
	private UIButton backButton;
	/**
	 * Starts as NONE, so the first updateByObject always builds widgets; the officer and item
	 * widget fields stay null until then.
	 */
	private int showType = LOTTERY_TYPE_NONE;
	/**
	 * Public so a caller can turn off the slide-in before the view is attached.
	 */
	public boolean showAttachAni = true;
	
	public LotteryInfoView(){
		this(true);
	}
	
	public LotteryInfoView(boolean showBack){
		this(showBack,false);
	}
	
	/**
	 * Uses the default back-tap closing and the 320-unit panel height, then fills the panel from
	 * design data by id.
	 */
	public LotteryInfoView(int itemID){
		this(true);
		updateByObjectID(itemID);
	}
	
	public LotteryInfoView(boolean showBack,boolean fullHeight ){
		super();
		
		LayoutParams rect = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setLayoutParams(rect);
		// The backdrop is clickable so touches do not reach views underneath; alpha 150 of 255
		// dims them.
		setClickable(true);
		setBackgroundColor(Color.argb(150,0,0,0));
		
		// With fullHeight the panel fills the parent; otherwise it is 320 scaled units tall and
		// vertically centred.
		int h = fullHeight ? LayoutParams.FILL_PARENT : Scale2x(320) ;
		rect = ViewHelper.getParams2( INFO_VIEW_WIDTH, h, null, new int[]{RelativeLayout.CENTER_VERTICAL, -1});
		
		Drawable infoBg = DeviceInfo.getScaleImage("bg-team-warreportbase.png", DeviceInfo.DEFAULT_CHUCK_RECT);
		infoView = ViewHelper.addStretchableImage(this, infoBg, rect);
		// Keeping the panel clickable lets it absorb its own taps, so only taps on the dimmed area
		// reach this view's listener.
		infoView.setClickable(true);
		infoView.setId(SUB_CONTENT_VIEW_TAG);
		
		// Without this listener doNormalClick is never reached for the backdrop, so the view can
		// only be removed by other means.
		if(showBack)
		setOnClickListener(this);
	}
	
	private void addItemInfoUI() {
		// The 44-unit icon starts at a top margin of 18 and ends at 62, so the property view's
		// margin of 66 leaves a 4-unit gap beneath it.
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2( Scale2x(44), Scale2x(44), 0, 0, Scale2x(18), 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1});
		iconView = new ItemIconView(false,false);
		iconView.setClickable(false);
		infoView.addView(iconView, rect);
		
		rect = ViewHelper.getParams2( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0, 0, Scale2x(66), 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1});
		itemPropertyView = new ItemPropertyView(false);
		itemPropertyView.hideBackground();
		infoView.addView(itemPropertyView, rect);
	}
	
	private void addOfficerInfoUI() {
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, Scale2x(15), 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1});
		officerHeadView = new OfficerHeadView(null,false, true,false);
		officerHeadView.hideNoOfficerViewText();
		officerHeadView.setShowSimple();
		officerHeadView.allowInterceptTouchEvent = true;
		officerHeadView.setId(ICON_VIEW_ID);
		infoView.addView(officerHeadView, rect);
		
		int padding = Scale2x(8);
		// Placed BELOW ICON_VIEW_ID, which is why the head view is given that id before being
		// added.
		rect = ViewHelper.getParams2(LayoutParams.FILL_PARENT, Scale2x(60), padding, padding, Scale2x(0), 0, new int[]{RelativeLayout.BELOW, ICON_VIEW_ID});
		officerIntroductionscroll = new ScrollView(getContext());
		officerIntroductionscroll.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-description-bg.png", DeviceInfo.DEFAULT_CHUCK_RECT));
		infoView.addView(officerIntroductionscroll, rect);
		
		rect = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, padding, padding, Scale2x(5), 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1});
		officerIntroduction = ViewHelper.addImageLabelTo(officerIntroductionscroll, "", 11, Color.BLACK, "", DeviceInfo.DEFAULT_CHUCK_RECT,   Gravity.LEFT|Gravity.TOP  , rect);
		officerIntroduction.setTypeface( Typeface.DEFAULT );
		padding = Scale2x(6);
		officerIntroduction.setPadding(padding, padding, padding, padding);
		// Hidden until updateByObject fills it, so an empty scroll box is not shown with text.
		officerIntroduction.setVisibility(View.INVISIBLE);
		
	}
	
	public void updateByObjectID(int ID) {
		if(ID != 0){
			DesignData e = DesignData.getInstance();
			// Because the item range is tested first, IDs 10000–19999 resolve as items, and the
			// officer branch is reached only for 6000–9999; zero and other IDs change nothing.
			if(ID >= 10000 && ID <= 39999){
				Item it = e.getItemData(ID);
				updateByObject(it);
			}else if(ID >= 6000 && ID <= 19999){
				OfficerData of = e.getOfficerData(ID);
				updateByObject(of);
			}
		}
	}

	public void setShowType(int type){
		if(showType != type){
			// Every child except backButton is removed before the new type's widgets are added.
			int count = infoView.getChildCount();
			// iterate backwards so removals do not shift the remaining children
			for(int i = count - 1; i >= 0; i--){
				View v = infoView.getChildAt(i);
				if(v != backButton){
					infoView.removeView(v);
				}
			}
			showType = type;
			// NONE and unknown types leave the panel empty apart from backButton.
			switch (showType) {
			case LOTTERY_TYPE_OFFICER:
				addOfficerInfoUI();
				break;
			case LOTTERY_TYPE_ITEM:
				addItemInfoUI();
				break;
			case LOTTERY_TYPE_NONE:
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Each branch calls setShowType before touching the widgets, because that call is what creates
	 * them.
	 */
	public void updateByObject(Object obj) {
		if(obj != null){
			if(obj instanceof Officer){
				setShowType(LOTTERY_TYPE_OFFICER);
				Officer of = (Officer)obj;
				officerHeadView.updateWithOfficer(of,true,false);
				OfficerData officerData = of.getOfficerData();
				// An officer with no design data hides the introduction entirely instead of
				// showing blank text.
				if(officerData == null){
					officerIntroduction.setVisibility(View.GONE);
				}else{
					officerIntroduction.setVisibility(View.VISIBLE);
					officerIntroduction.setText(officerData.introduction);
				}
			}else if(obj instanceof OfficerData){
				setShowType(LOTTERY_TYPE_OFFICER);
				OfficerData of = (OfficerData)obj;
				// Design data alone has no level, so a level-1 Officer is built from its id to
				// feed the head view.
				Officer officer = new Officer(of.officerID);
				officer.setLevel(1);
				officerHeadView.updateWithOfficer(officer,true,false);
				officerIntroduction.setVisibility(View.VISIBLE);
				officerIntroduction.setText(of.introduction);
			}else if(obj instanceof Item){
				setShowType(LOTTERY_TYPE_ITEM);
				Item it = (Item)obj;
				iconView.updateWithItem(it);
				itemPropertyView.updateWithItemID(it.itemID);
			}else if(obj instanceof PlayerItem){
				setShowType(LOTTERY_TYPE_ITEM);
				PlayerItem pit = (PlayerItem)obj;
				iconView.updateWithPlayerItem(pit);
				itemPropertyView.updateWithPlayerItem(pit);
			}
		}
	}

	@Override
	public void closeView(View v) {
		// Slides the panel left by its own width over 300 ms and removes the view only when the
		// animation ends, so the removal is never seen mid-slide.
		TranslateAnimation transAni = new TranslateAnimation(0, - INFO_VIEW_WIDTH, 0, 0);
		transAni.setDuration(300);
		transAni.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				removeFromSuperView();
			}
		});
		infoView.startAnimation(transAni);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		if(showAttachAni){
			// Mirror of closeView: the panel starts one width to the left and slides to its place.
			TranslateAnimation transAni = new TranslateAnimation(- INFO_VIEW_WIDTH, 0, 0, 0);
			transAni.setDuration(300);
			infoView.startAnimation(transAni);
		}
	}
	
	@Override
	protected void doNormalClick(View v) {
		super.doNormalClick(v);
		// Only taps on the backdrop itself close the view; clicks on other views only get the base
		// handling.
		if(v == this){
			closeView(v);
		}
	}
}
