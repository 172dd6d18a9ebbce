/*
 * Shows a scripted dialogue as an overlay: a text box along the bottom, a portrait and name plate
 * for a speaker on each side, and an exit button. The constructor builds every view once and shows
 * the first entry. Each later tap reaches onClick, which either advances through the list via
 * doNextString and addUi or, once talkEnd is set, runs the stored callback and calls
 * removeFromSuperView. The exit button takes the same closing path at any point. LeftIcon and
 * RightIcon keep the last portrait for each side between addUi calls, so the silent speaker can be
 * redrawn dimmed.
 */
package com.ixtalin.ssg.view.battle;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.battle.PointsBattleNewTalkInfo;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.List;

public class TalkingView extends UIMainView {
	
	private final int TALK_VIEW_ID = 1795;
	private ViewGroup mainView;
	protected TextView talkDetailLabel;
	private TextButton exitButton;
	
	private ImageView RightImage;	
	private ImageView RightDarkImage;
	private ImageView RightDarkLabel;
	private ImageView LeftImage;
	private ImageView LeftDarkImage;
	private ImageView LeftDarkLabel;
	protected TextView RightLabel;	
	protected TextView LeftLabel;
	
	

	//消息框高
	private int talkView_Height=(int) (Screen.screenHeight*0.23f);
	//消息框宽
	private int talkView_Width=(int) (talkView_Height/0.15f);
	
	//名字框宽
	private int namelabel_Width=Screen.screenWidth/4;	
	//名字框高
	private int namelabel_Height=talkView_Height/2;
	
	//头像高
	private int Icon_Height=(int) (Screen.screenHeight*0.6f);
	//头像宽
	private int Icon_Width=Icon_Height;
	
	
	/**
	 * Dialogue entries in display order; the list must hold at least one entry, since the
	 * constructor reads entry 0.
	 */
	private List<PointsBattleNewTalkInfo> talkInfoList;
	
	
	/**
	 * Target, method name and argument handed to invokeMethod when the dialogue closes; nothing in
	 * this class assigns them.
	 */
	public Object callBackObj;
	
	
	public String methodName;	
	
	public View callBackView;
	
	/**
	 * True once the last entry is on screen, so the next tap closes the dialogue instead of
	 * advancing; the constructor clears it and sets it again for a one-entry list.
	 */
	protected boolean talkEnd = true;
	/**
	 * Index of the entry now shown; entry 0 is shown by the constructor.
	 */
	private int talkCurrentStringIndex = 0;
	
	
	
	protected Spanned currTalkString;
	
	/**
	 * Portrait file last shown on each side. Each stays empty until that side has spoken, and the
	 * other side draws no dimmed copy until then.
	 */
	private String LeftIcon="";	
	private String RightIcon="";	
	
	
	public TalkingView(List<PointsBattleNewTalkInfo> talkInfoList) {
		talkEnd = false;
		// The full-screen backing layer is added before the dialogue views, so it lies beneath
		// them.
		ViewHelper.addUIView(this, DataConvertUtil.getColorWithWhite(0f, 0.3f), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		this.talkInfoList = talkInfoList;
		addMainView();
		addBackBtn();
		
		// Throws for an empty list, because List.get(0) has no element to return.
		addUi(this.talkInfoList.get(0));
		setOnClickListener(this);
		// With a single entry, the first tap already closes the dialogue.
		if (this.talkInfoList.size() == 1) {
			talkEnd = true;
		}
	}
	
	private void addMainView() {
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,null, new int[]{RelativeLayout.CENTER_IN_PARENT,-1});
			mainView = ViewHelper.addUIView(this, Color.TRANSPARENT, params);
			// The text box is anchored bottom-centre and sized from the fields: a 720-pixel-high
			// screen gives a box 165 pixels high and about 1100 wide.
			RelativeLayout.LayoutParams tpr=ViewHelper.getParams2(talkView_Width, talkView_Height, 0, 0, 0,Scale2x(10),new int[]{RelativeLayout.CENTER_HORIZONTAL,-1,RelativeLayout.ALIGN_PARENT_BOTTOM,-1  });
			ViewGroup textgroup= ViewHelper.addUIView(mainView, Color.TRANSPARENT, tpr);
				textgroup.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-talkbase.png",DeviceInfo.DEFAULT_CHUCK_RECT));
				
				params = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0, 0, 0,0, new int[]{RelativeLayout.CENTER_IN_PARENT,-1 });
				talkDetailLabel = ViewHelper.addTextViewTo(textgroup, Color.BLACK, 18, "", Typeface.DEFAULT, params);
				talkDetailLabel.setGravity(Gravity.LEFT);
				talkDetailLabel.setId(TALK_VIEW_ID);
				talkDetailLabel.setPadding(Scale2x(12),Scale2x(14),Scale2x(8),Scale2x(0));
				
				params=ViewHelper.getParams2(Scale2x(30), Scale2x(30), 0, Scale2x(5),0,Scale2x(5), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM,-1,RelativeLayout.ALIGN_PARENT_RIGHT,-1 });
									
				ImageView icon = ViewHelper.addImageViewTo(textgroup, "btn-down2.png", params);
				// Fades the arrow in over 500 ms and back out, repeating for the largest count
				// allowed, so it pulses about once a second.
				AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);	       
			    alphaAnimation.setDuration(500);	   
			    alphaAnimation.setRepeatCount(Integer.MAX_VALUE);	    
			    alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);	   
			    icon.startAnimation(alphaAnimation);
			
			
			// Portraits are lifted by the box height plus a scaled 9 so they sit above the text
			// box. Each dark copy uses the same params and is added after its bright one, so it
			// draws on top of it.
			params=ViewHelper.getParams2(Icon_Width, Icon_Height, 0, 0,0,talkView_Height+Scale2x(9), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM,-1,RelativeLayout.ALIGN_PARENT_LEFT,-1 });			
			LeftImage=ViewHelper.addImageViewTo(mainView, "", null, params);
			LeftDarkImage=ViewHelper.addImageViewTo(mainView, "", null, params);
			LeftDarkImage.setVisibility(ViewGroup.INVISIBLE);
			params=ViewHelper.getParams2(Icon_Width, Icon_Height, 0, 0,0,talkView_Height+Scale2x(9), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM,-1,RelativeLayout.ALIGN_PARENT_RIGHT,-1 });
			RightImage=ViewHelper.addImageViewTo(mainView, "", null, params);
			RightDarkImage=ViewHelper.addImageViewTo(mainView, "", null, params);
			RightDarkImage.setVisibility(ViewGroup.INVISIBLE);
			
									
			
			// Name plates are lifted by the box height minus a scaled 10, so their lower edge
			// overlaps the top of the text box. The dark plate added next covers the same area.
			params=ViewHelper.getParams2(namelabel_Width, namelabel_Height, 0, 0,0,talkView_Height+Scale2x(-10), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM,-1,RelativeLayout.ALIGN_PARENT_LEFT,-1 });			
			LeftLabel=ViewHelper.addImageLabelTo(mainView, "", 15, Color.WHITE,0,"tj-zh-base-c.png", new Rect(0, 0, 0, 0), params);
			LeftLabel.setGravity(Gravity.CENTER);
			LeftLabel.setVisibility(ViewGroup.INVISIBLE);
			LeftDarkLabel=ViewHelper.addImageViewTo(mainView, "", null, params);
			LeftDarkLabel.setVisibility(ViewGroup.INVISIBLE);
					
					params=ViewHelper.getParams2(namelabel_Width, namelabel_Height, 0, 0,0,talkView_Height+Scale2x(-10), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM,-1,RelativeLayout.ALIGN_PARENT_RIGHT,-1 });
			RightLabel=ViewHelper.addImageLabelTo(mainView, "", 15, Color.WHITE,0,"tj-zh-base-c.png", new Rect(0, 0, 0, 0), params);
			RightLabel.setGravity(Gravity.CENTER);
			RightLabel.setVisibility(ViewGroup.INVISIBLE);
			RightDarkLabel=ViewHelper.addImageViewTo(mainView, "", null, params);
			RightDarkLabel.setVisibility(ViewGroup.INVISIBLE);	
			
				
			
	}
	
	
	private void addBackBtn() {
		RelativeLayout.LayoutParams exitParams = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(8), 0, Scale2x(8), 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, -1 ,RelativeLayout.ALIGN_PARENT_TOP, -1});
		exitButton = ViewHelper.addTextButtonTo(mainView, 0, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes at once, however many entries remain, through the same callback as a tap
				// on the last entry.
				talkEnd = true;
				invokeMethod(callBackObj, methodName, callBackView);
				removeFromSuperView();
			}
			
			
			private void removeFromSuperView() {
				// getParent resolves to the enclosing TalkingView, because the anonymous listener
				// has no such method of its own.
				final ViewParent parent = getParent();
				if (parent != null && parent instanceof ViewGroup) {
					// The removal is posted through MainController.runOnUiThread so that it runs
					// on the UI thread.
					MainController.runOnUiThread(new Runnable() {
						public void run() {
							ViewGroup view = (ViewGroup) parent;
							view.removeView(TalkingView.this);
						}
					});
				}
			}

			
		}, "", Language.LKString("EXIT_STORY"), exitParams);
	}	
	
	
	
	
	public void addUi(PointsBattleNewTalkInfo info)
	{
		// ToDBC is applied before parsing; Html.fromHtml then turns any markup in the line into
		// styled text.
		currTalkString  = Html.fromHtml(Common.ToDBC(info.talkString));
		
		talkDetailLabel.setText(currTalkString);
		
		 String icon ="icon-character%s.png";
		 String name = info.name;
		 int iconId = info.Icon;
		
		 
		// 图标为1时显示玩家自己
		if(info.Icon == 1)
		{
			// Icon 1 stands for the player: the player's name and portrait 31 replace the entry's
			// own.
			name = GameContext.getInstance().player.name;
			iconId = 31;
		}
		
		// pos 0 places the speaker on the left. Any other value places it on the right, whose
		// portrait is loaded mirrored.
		if(info.pos == 0)
		{
			// Ids under 100 get one leading zero: 31 becomes icon-character031.png, while 150
			// stays icon-character150.png.
			LeftIcon = String.format(icon, iconId < 100 ? "0" + String.valueOf(iconId) : String.valueOf(iconId));
			Drawable db=DeviceInfo.getScaleImage(LeftIcon);
			LeftImage.setBackgroundDrawable(db);
			
			LeftLabel.setText(name);
			
			// The speaker's own dimming is cleared and its plate shown, because it may have been
			// the silent side on the previous entry.
			LeftDarkImage.setVisibility(ViewGroup.INVISIBLE);
			LeftDarkLabel.setVisibility(ViewGroup.INVISIBLE);
			
			LeftLabel.setVisibility(ViewGroup.VISIBLE);
			LeftLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("tj-zh-base-c.png", new Rect(0, 0, 0, 0)));
			
			// If the right side has spoken before, its last portrait and plate are redrawn with a
			// half-alpha black MULTIPLY filter and shown over the originals, dimming the listener.
			if(!RightIcon.equals(""))
			{
				// The right portrait is fetched mirrored again, matching how it was first shown.
				db=DeviceInfo.getScaleImageFlipHorizontal(RightIcon, null, null);
				if(db != null)
				{
					db.setColorFilter(0x80000000, PorterDuff.Mode.MULTIPLY);
					RightDarkImage.setBackgroundDrawable(db);
					RightDarkImage.setVisibility(ViewGroup.VISIBLE);
				}
				
				db = DeviceInfo.getScaleImage("tj-zh-base-c.png");
				db.setColorFilter(0x80000000, PorterDuff.Mode.MULTIPLY);
				RightDarkLabel.setBackgroundDrawable(db);
				RightDarkLabel.setVisibility(ViewGroup.VISIBLE);
			}	
		}
		else
		{
			RightIcon = String.format(icon, iconId < 100 ? "0" + String.valueOf(iconId) : String.valueOf(iconId));
			Drawable db=DeviceInfo.getScaleImageFlipHorizontal(RightIcon,null,null);
			RightImage.setBackgroundDrawable(db);
			
			RightLabel.setText(name);
			
			RightDarkImage.setVisibility(ViewGroup.INVISIBLE);
			RightDarkLabel.setVisibility(ViewGroup.INVISIBLE);
			
			RightLabel.setVisibility(ViewGroup.VISIBLE);
			RightLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("tj-zh-base-c.png", new Rect(0, 0, 0, 0)));
			
			// Mirrors the left branch: the left side is dimmed only once it has a remembered
			// portrait.
			if(!LeftIcon.equals(""))
			{
				db=DeviceInfo.getScaleImage(LeftIcon);
				if(db != null)
				{
					db.setColorFilter(0x80000000, PorterDuff.Mode.MULTIPLY);
					LeftDarkImage.setBackgroundDrawable(db);
					LeftDarkImage.setVisibility(ViewGroup.VISIBLE);
				}
				
				db = DeviceInfo.getScaleImage("tj-zh-base-c.png");
				db.setColorFilter(0x80000000, PorterDuff.Mode.MULTIPLY);
				LeftDarkLabel.setBackgroundDrawable(db);
				LeftDarkLabel.setVisibility(ViewGroup.VISIBLE);
			}
		}		
	}
	
	
	@Override
	public void onClick(View v) {
		if (talkEnd) {
			invokeMethod(callBackObj, methodName, callBackView);
			removeFromSuperView();
		} else {
			handleClick();
		}
		
	}
	
	protected void handleClick() {
		doNextString();
	}
	
	
	/**
	 * Advances one entry and shows it, returning true. It returns false when the list is null or
	 * the index has passed the end. With three entries: entry 0 shows at construction, the first
	 * tap shows entry 1, the second shows entry 2 and sets talkEnd because 2 >= 3-1, and the third
	 * tap closes the dialogue.
	 */
	protected boolean doNextString() {
			talkCurrentStringIndex++;
		
		if (talkInfoList != null) 
		{
			if (talkCurrentStringIndex >= talkInfoList.size()-1) {
				talkEnd = true;
			}
			if (talkCurrentStringIndex < talkInfoList.size()) {
				PointsBattleNewTalkInfo info = talkInfoList.get(talkCurrentStringIndex);
				addUi(info);
				
				return true;
			}
		}
		
		
		return false;
	}

	
	/**
	 * Removes the overlay without invoking the callback.
	 */
	public void doExit(View v) {
		removeFromSuperView();
	}
}
