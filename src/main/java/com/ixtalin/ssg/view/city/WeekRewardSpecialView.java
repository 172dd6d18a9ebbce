/*
 * Builds the weekly login reward screen. A left panel holds a three-column grid of the first six
 * days' rewards and a claim button. A right panel shows the day-seven officer with its stats and a
 * countdown. The constructor lays out the frame, then reads the reward list and the player's claim
 * bitmask in setupData, then fills both panels and sets the button. setupData must run before
 * addRightView and addRewardView, which read dayTo7, rwdata and the countdown labels.
 * doGetRewardAnimation takes a claimed reward, plays its animation, refreshes badges and the
 * button from the bitmask, and closes the screen through dobackTocheckNext once nothing up to
 * today is left.
 */
package com.ixtalin.ssg.view.city;

import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.CityResourceLabel;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;
import com.ixtalin.ssg.view.shop.shopGetItemAnimationView;

import java.util.ArrayList;
import java.util.Locale;

public class WeekRewardSpecialView extends GameView implements View.OnTouchListener, Animation.AnimationListener{
	
	public static final int ACTION_BUTTON_VIEW_ID					= 0xF003;
	public static final int MAIN_VIEW_ID							= 0xD00;	
	public static final int ITEM_LAYOUT_VIEW_ID		                = 0xD04;
	public static final int OFFICER_VIEW_ID		    	            = 0xD03;
	public static final int LEFT_VIEW_ID							= 0xD01;
	public static final int RIGHT_VIEW_ID							= 0xD02;
	
	private static final int RES_VIEW_ID							= 0xCFF;
	
	private UIButton backbutton;
	
	/**
	 * Claim bitmask copied from the player: bit i set means the reward for day i+1 was taken. For
	 * example, 5 (binary 101) means days 1 and 3. It is re-read after each claim in
	 * doGetRewardAnimation.
	 */
	private int weekRewardLog;
	private RewardData rwdata;
	private LinearLayout rewardView;
	private TextButton confirmButton;
	private TextView titleText;
	private ViewGroup mainView;
	private ViewGroup LeftView;
	private ViewGroup RightView;
	/**
	 * Days left before the day-seven officer reward, computed as 6 - day. Zero or less hides the
	 * countdown in the right panel.
	 */
	private int dayTo7 = 0;

	/**
	 * Zero-based index of today in the week. Days 0 to day may be claimed, and grid cells after it
	 * are dimmed.
	 */
	private final int day;
	
	/**
	 * Height leaves Scale2x(88) of the screen for the resource bar and title. The other sizes are
	 * fractions of it, cut down to ints. With Height 500: Width 899 (1.8f is a hair under 1.8),
	 * rightview_width 494, rightview_height 449, leftview_width 404, scrollWidth 419, scrollHeight
	 * 359.
	 */
	private int Height =  Screen.screenHeight-Scale2x(88);
	private int Width =(int) (Height*1.8f);
	int rightview_width= (int)(Width*0.55f);
	int rightview_height= (int)(Height*0.9f);
	int leftview_width= (int)(Width*0.45f);
	int scrollWidth = (int)(rightview_width*0.85f);
	int scrollHeight = (int)(rightview_height*0.8f);
	/**
	 * Width of one grid cell, set in addLeftView. It stays zero until then, so the grid must be
	 * built after addLeftView.
	 */
	int iconSize=0;
	
	/**
	 * Countdown ring and labels, hidden by addRewardView when dayTo7 is zero or less.
	 * officerGetView is the received badge over the day-seven portrait.
	 */
	ImageView quanView;
	TextView label1;
	TextView label2;
	TextView label3;
	ImageView officerGetView;

	public WeekRewardSpecialView(int day)
	{
		super();
		setId(68144);
		setBackgroundDrawable(DeviceInfo.getScaleImage("bg-loading1.png"));
		// A full-size tinted layer over the background image. It is added first, so every later
		// child sits above it.
		ViewHelper.addUIView(this, DataConvertUtil.getColorWithWhite(0, 0.3f), new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.day = day;
		
		addResLabel();
		addMainView();
		addTitle();
		addLeftView();
		addBackButton();
		
		setupData();
		addRightView();
		addRewardView(rwdata, rewardView);
		updateConfirmButton();
	}
	
	private void addResLabel()
	{
		GameContext gameContext = GameContext.getInstance();
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0,new int[] {RelativeLayout.ALIGN_PARENT_TOP, -1});
		CityResourceLabel v = CityResourceLabel.initWithResource(
				gameContext.city.cityResource, 0);
		addView(v, params);
		resourceLabel=v;
		// addMainView places the panel below this id, so it must be set before layout.
		v.setId(RES_VIEW_ID);
	}
	
	
	private void addMainView()
	{
		// The panel is centred horizontally under the resource bar.
		RelativeLayout.LayoutParams param = ViewHelper.getParams2(Width, Height, 0, 0, Scale2x(28), 0, new int[] { 
				RelativeLayout.BELOW, RES_VIEW_ID, RelativeLayout.CENTER_HORIZONTAL, -1});
		mainView=ViewHelper.addUIView(this, 0, param);
		mainView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-n-c.png", new Rect(30, 30,30,30)));
		mainView.setId(MAIN_VIEW_ID);
	}
	protected void addBackButton()
	{
		// The button is pinned to the panel's top-right corner, and the two negative offsets move
		// it outward from there.
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(38), Scale2x(40), 0, Scale2x(-10), Scale2x(-10), 0,new int[] 
				{RelativeLayout.ALIGN_TOP,MAIN_VIEW_ID,RelativeLayout.ALIGN_RIGHT, MAIN_VIEW_ID});

		// The handler is given as a method name string that matches the public
		// dobackTocheckNext(View).
		backbutton=ViewHelper.addButtonViewTo(this, this, "dobackTocheckNext", 0,
				"btn-round-sml.png", null, "btn-return.png",null, params);
		
	}
	public void dobackTocheckNext(View view )
	{
		removeFromSuperView();
		// Then on to what the panel held back, as UIMainView.dobackTocheckNext and the login
		// reward's close do: the events screen that opens once per login.
		if (GameContext.getInstance().isLoginShowActivity) {
			GameContext.getInstance().isLoginShowActivity = false;
			Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
			action.stageClass = GameStage.STAGE_ACTIVITY;
			ActionManager.addAction(action);
		}
		// A nonzero outlineGetAction is shown once in an alert and then cleared, so a later close
		// shows nothing.
		if (GameContext.getInstance().city.outlineGetAction != 0) {
			AlertView.showAlert(String.format(Language.LKString("OUTLINE_GET_FRIEND_ACTION_TIPS"),
							GameContext.getInstance().city.outlineGetAction));
			GameContext.getInstance().city.outlineGetAction = 0;
		}
	}
	
	private void addTitle()
	{
		// The title is centred above the main panel.
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(175), Scale2x(38), 0, 0,Scale2x(0), Scale2x(-52), new int[] { 
				RelativeLayout.CENTER_HORIZONTAL, -1,RelativeLayout.ABOVE,MAIN_VIEW_ID });
		
		titleText=ViewHelper.addImageLabelTo(this, Language.LKString("TITLE_WEEK_REWARD"), 18,
				0xff4e3f1c, 0, "bg-title-base2.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT, rect);
		titleText.setId(10086);
	}

	private void addLeftView()
	{

		// The left panel takes the 0.55 width and the 0.9 height less Scale2x(10), anchored
		// bottom-left. It holds the grid area at its top and the claim button at its bottom.
		RelativeLayout.LayoutParams param = ViewHelper.getParams2(rightview_width, rightview_height-Scale2x(10), Scale2x(14), 0, 0, Scale2x(14), new int[] {
				RelativeLayout.ALIGN_PARENT_LEFT, -1,RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
		LeftView = ViewHelper.addUIView(mainView, 0, param);
		LeftView.setId(LEFT_VIEW_ID);
		
		param = ViewHelper.getParams2(scrollWidth,scrollHeight,null,
				new int[]{ RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_TOP, -1});
		rewardView = new LinearLayout(getContext());
		LeftView.addView(rewardView,param);		
		
		param = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, Scale2x(38),null,
				new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
		// The button calls doGetReward by name. Its visibility and enabled state are set later by
		// updateConfirmButton.
		confirmButton = ViewHelper.addTextButtonTo(LeftView, ACTION_BUTTON_VIEW_ID,
				this, "doGetReward", Language.LKString("WEEK_TODOY_GET"), param);
		
		 // Three cells fit across the grid area after a Scale2x(12) margin. For example,
		 // scrollWidth 419 with a 23 px margin gives (419 - 23) / 3 = 132.
		 iconSize = (scrollWidth-Scale2x(12))/3;
	}

	
	private void addRightView()
	{
		// The countdown digits are drawn at lableSize * 2: 44, or 38 when the panel is under 350
		// px tall.
		int lableSize = 22;
		if (Height < 350) {
			lableSize = 19;
		}
		// Base id for the views placed relative to each other: 2000 is the countdown label, 2001
		// the health icon and 2002 the speed text.
		int viewCount = 2000;
		DesignData dd = DesignData.getInstance();

		RelativeLayout.LayoutParams param = ViewHelper.getParams2(leftview_width, rightview_height+Scale2x(10), 0,Scale2x(5), Scale2x(0),Scale2x(14), new int[] {RelativeLayout.ALIGN_PARENT_RIGHT, -1,RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
		RightView = ViewHelper.addUIView(mainView, 0, param);
		RightView.setId(RIGHT_VIEW_ID);
		
		param = ViewHelper.getParams2(leftview_width, leftview_width-Scale2x(20), 0,Scale2x(0), Scale2x(20),Scale2x(0), new int[] {RelativeLayout.ALIGN_PARENT_TOP, -1, RelativeLayout.CENTER_HORIZONTAL, -1});
		ViewGroup officerView=ViewHelper.addUIView(RightView, 0, param);
		officerView.setBackgroundDrawable(DeviceInfo.getScaleImage("tj-qx-ban-c.png"));
	    officerView.setId(OFFICER_VIEW_ID);
	    // The day-seven reward is parsed on its own to show its officer here. The grid covers only
	    // the first six days.
	    String officerRewardString = dd.getLoginRewardStringByDay(7);
		RewardData rwColor = Common.parseReward(officerRewardString, null);
		String officerIcon="";
		 int OfficerGrade=0;
		 int health=0;
		 int attk=0;
		 int speed=0;
		if (rwColor != null) {
			ArrayList<Integer> officers = rwColor.getRewardOfficer();
			// Every second entry of the list is taken as an officer id. If several resolve, the
			// last one's icon, grade and stats are the ones shown.
			for (int i = 0; i < officers.size(); i += 2) {
				int officerID = officers.get(i);
				OfficerData officer = dd.getOfficerData(officerID);
				if (officer != null) {
				    officerIcon=String.format(Locale.ROOT, "icon-character%03d.png", officer.icon);
					OfficerGrade=officer.grade;
					health=officer.getBaseOfficerPowerValue(2, 1, 0);
					attk=officer.getBaseOfficerPowerValue(1, 1, 0);
					speed=officer.getBaseOfficerPowerValue(6, 1, 0);
				}
			}
		}
		 // When the officer icon lookup returns null, a fixed character icon is used instead.
		 Drawable db = DeviceInfo.getScaleImage(officerIcon);
		 if (db==null) {
				db = DeviceInfo.getScaleImage("icon-character245.png");
			}
		int officerIconSize=(int)(leftview_width*0.8);
		param = ViewHelper.getParams2(officerIconSize,officerIconSize,Scale2x(0), 0, 0,Scale2x(15), new int[] {RelativeLayout.CENTER_HORIZONTAL, -1,RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
		ViewHelper.addImageViewTo(officerView, db,param);
		// This uses the same params as the portrait, so the received badge covers it. It stays
		// invisible until the week is finished on the last day.
		officerGetView=ViewHelper.addImageViewTo(officerView,"icon-receive45.png",param);
		officerGetView.setVisibility(View.INVISIBLE);
		
		// The countdown number comes from dayTo7, so setupData must have run first.
		String labelText1 = String.format(Language.LKString("SEVEN_DAY_REWARD_TIPS1"), dayTo7);
		
		param = ViewHelper.getParams2(Scale2x(60), Scale2x(60), Scale2x(0), 0,Scale2x(0), Scale2x(0),  new int[] {RelativeLayout.CENTER_HORIZONTAL, -1,RelativeLayout.ALIGN_PARENT_TOP, -1});
		quanView=ViewHelper.addImageViewTo(RightView,
				DeviceInfo.getScaleImage("xs-base-quan-b.png"), param);
		
		param = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(0), 0, Scale2x(15),Scale2x(0), new int[] {RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_TOP, -1});
		label1 = ViewHelper.addBorderTextViewTo(RightView, 0xffffee8d, (lableSize * 2),
				labelText1, param);
		label1.setId(viewCount);
		label1.setGravity(Gravity.CENTER);
		
		// label2 and label3 sit left and right of the countdown on its baseline, so they read as
		// one line around the number.
		param = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(0), 0, Scale2x(5),Scale2x(0), new int[] {RelativeLayout.ALIGN_BASELINE, viewCount, RelativeLayout.LEFT_OF, viewCount });
		label2 = ViewHelper.addBorderTextViewTo(RightView, 0xffffffff, 15,
				Language.LKString("SEVEN_DAY_REWARD_TIPS"), Typeface.DEFAULT,
				param);
		
		param = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(0), 0, Scale2x(5),Scale2x(0), new int[] {RelativeLayout.ALIGN_BASELINE, viewCount, RelativeLayout.RIGHT_OF, viewCount });
		label3 = ViewHelper.addBorderTextViewTo(RightView, 0xffffffff, 15,
				Language.LKString("SEVEN_DAY_REWARD_TIPS2"), Typeface.DEFAULT,
				param);
		
		Common.getTextColorByGrade(OfficerGrade);
		
		
		// Stat strip under the portrait, 0.8 of the panel width: health on the left, damage around
		// the centre, speed on the right.
		param = ViewHelper.getParams2((int)(leftview_width*0.8f), Scale2x(40), Scale2x(0), 0, Scale2x(0),Scale2x(0), new int[] {RelativeLayout.BELOW, OFFICER_VIEW_ID,RelativeLayout.CENTER_HORIZONTAL, -1 });
		ViewGroup BottomGroup = ViewHelper.addUIView(RightView, 0, param);
		BottomGroup.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-title-base4.png",new Rect(-1, 0, -1, 0)));
		
		
		//health
		param = ViewHelper.getParams2(Scale2x(20), Scale2x(20), Scale2x(10), 0, Scale2x(0),Scale2x(0), new int[] {RelativeLayout.CENTER_VERTICAL, -1, RelativeLayout.ALIGN_PARENT_LEFT, -1});
		ImageView healthIcon = ViewHelper.addImageViewTo(BottomGroup, "icon-health.png",param);
		healthIcon.setId(viewCount+1);
		param = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(2), 0, Scale2x(0),Scale2x(0),new int[] {RelativeLayout.CENTER_VERTICAL, -1, RelativeLayout.RIGHT_OF, viewCount+1});
		ViewHelper.addTextViewTo(BottomGroup, 0xff05c331, 10, "+"+health, Typeface.DEFAULT, param);
		
		
		//damage, placed around an empty anchor in the center
		int healthViewCount=3000;
		param = ViewHelper.getParams2(0, 0, null, new int[] {RelativeLayout.CENTER_IN_PARENT,-1});
		ViewGroup healthGroup = ViewHelper.addUIView(BottomGroup, 0, param);
		healthGroup.setId(healthViewCount);		
		
		param = ViewHelper.getParams2(Scale2x(20), Scale2x(20), Scale2x(10), 0, Scale2x(0),Scale2x(0), new int[] {RelativeLayout.CENTER_VERTICAL, -1, RelativeLayout.LEFT_OF, healthViewCount});
		ViewHelper.addImageViewTo(BottomGroup, "icon-damage.png",param);
		param = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(2), 0, Scale2x(0),Scale2x(0),new int[] {RelativeLayout.CENTER_VERTICAL, -1, RelativeLayout.RIGHT_OF, healthViewCount});
		ViewHelper.addTextViewTo(BottomGroup, 0xff05c331, 10, "+"+attk, Typeface.DEFAULT, param);
		
		
		// The speed text is pinned right and given id 2002 so its icon can sit to its left.
		param = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(0), Scale2x(20), Scale2x(0),Scale2x(0), new int[] {RelativeLayout.CENTER_VERTICAL, -1, RelativeLayout.ALIGN_PARENT_RIGHT, -1});
		TextView speeText = ViewHelper.addTextViewTo(BottomGroup, 0xff05c331, 10, "+"+speed, Typeface.DEFAULT, param);
		speeText.setId(viewCount+2);
		
		
		param = ViewHelper.getParams2(Scale2x(20), Scale2x(20), Scale2x(0), Scale2x(2), Scale2x(0),Scale2x(0), new int[] {RelativeLayout.CENTER_VERTICAL, -1, RelativeLayout.LEFT_OF, viewCount+2});
		ViewHelper.addImageViewTo(BottomGroup, "icon-speed.png",param);
		
		
	}
	
	
	
	private void setupData()
	{
		// With no player, weekRewardLog keeps its prior value, which is zero on first build, so
		// every day shows unclaimed. For example, day 4 gives dayTo7 = 2, and day 6 gives 0.
		DesignData dd = DesignData.getInstance();
		String rewardString = dd.getLoginRewardString();
		rwdata = Common.parseReward(rewardString, null);
		GameContext gameContext = GameContext.getInstance();
		if (gameContext.player != null) {
			weekRewardLog = gameContext.player.weekRewardLog;
		}
		dayTo7 = 6-day;

	}
	
	private int rewardItemIndex;
	private void addRewardView(RewardData rwData,ViewGroup sv)
	{
		if (dayTo7<=0) {
			quanView.setVisibility(View.GONE);
			label1.setVisibility(View.GONE);
			label2.setVisibility(View.GONE);
			label3.setVisibility(View.GONE);
		}
		
		// The icon side is 0.56 of the cell. Below 50 px, the text and resource icons shrink. For
		// example, iconSize 80 gives 44 and the small sizes, while 132 gives 73 and the normal
		// ones.
		int icon_row_padding = (int)(iconSize * 0.56f);
		int textSize = 12;
		int res_size_eachItem = Scale2x(12);
		int res_icon_size = Scale2x(32);
		if(icon_row_padding < 50)
		{
			textSize = 9;
			res_size_eachItem = Scale2x(9);
			res_icon_size = Scale2x(26);
		}
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, null,
				new int[] { RelativeLayout.CENTER_IN_PARENT, -1});
		ViewGroup rewardLayout = ViewHelper.addUIView(sv, rect);
		rewardLayout.setId(ITEM_LAYOUT_VIEW_ID);
		DesignData dd = DesignData.getInstance();
		rewardItemIndex = 0;
		for(int reds=0;reds<6;reds++)
		{
			int[] res = new int[8];
			int type = rwData.getRewardTypeAtIndex(reds);
			int num = rwData.getRewardValueAtIndex(reds);
			if (type >=10000 && type <= 39999)
			{	
				Item item = dd.getItemData(type);
				ViewGroup itemLayout = addImageBgView(rewardLayout);
				// A top offset of 0.3 of the cell plus a gap puts the icon under the day header
				// that addImageBgView adds.
				rect = ViewHelper.getParams2(icon_row_padding, icon_row_padding, 0,0,(int)(iconSize * 0.3f)+Scale2x(6), 0,
						new int[] { RelativeLayout.CENTER_HORIZONTAL, -1});

				ItemIconView item_icon = new ItemIconView(true, false);
				item_icon.updateWithItem(item, num);
				itemLayout.addView(item_icon, rect);
				rect = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, 0,0, 0, res_size_eachItem,
						new int[] {RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.CENTER_HORIZONTAL, -1});
				ViewHelper.addShadowTextViewTo(itemLayout,0xff000000, 0xffffffff, textSize, item.name, rect);
				itemLayout.setTag(item.itemID);
				continue;
			}else if(type >= 6000 && type <= 9999)
			{
				OfficerData od = dd.getOfficerData(type);
				if (od == null)
				{
					return;
				}
				ViewGroup itemLayout = addImageBgView(rewardLayout);
				rect = ViewHelper.getParams2(icon_row_padding, icon_row_padding, 0, 0,(int)(iconSize * 0.3f)+Scale2x(6), 0, 
						new int[] { RelativeLayout.CENTER_HORIZONTAL, -1});
				OfficerHeadIconView oih=new OfficerHeadIconView(0);
				oih.updateOfficer(od);
				itemLayout.addView(oih, rect);
				rect = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, 0, 0, 0, res_size_eachItem,
						new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1,RelativeLayout.CENTER_HORIZONTAL, -1 });
				ViewHelper.addBorderTextViewTo(itemLayout, textSize, od.officerName, rect);
				itemLayout.setTag(od.officerID);
			}else if(type - 1 < res.length && type - 1 >= 0)
			{
				// r + 1 is the original type, so resource types 1 to 8 go straight to
				// getIconWithResourceID.
				int r = type - 1;
				ViewGroup itemLayout = addImageBgView(rewardLayout);
				rect = ViewHelper.getParams2(res_icon_size, res_icon_size, 0, 0,(int)(iconSize * 0.3f)+Scale2x(10),0, new int[] { RelativeLayout.CENTER_HORIZONTAL, -1 });
				ViewHelper.addImageViewTo(itemLayout, Common.getIconWithResourceID(r+1), rect);
				rect = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT,	LayoutParams.WRAP_CONTENT, 0, 0, 0, res_size_eachItem, new int[] 
						{	RelativeLayout.ALIGN_PARENT_BOTTOM, -1,RelativeLayout.CENTER_HORIZONTAL, -1 });
				ViewHelper.addShadowTextViewTo(itemLayout,0xff000000, 0xffffffff, 10, String.format("+%d", num), rect);
				// Tag 0 marks a resource cell. Item and officer cells carry their item or officer
				// id instead.
				itemLayout.setTag(0);
				continue;
			}
		}
		// The overlays go on only after all cells exist, since both look cells up by their
		// 0x1000-based ids.
		UpdateGetType();
		UpdateNotShowType();
	}
	
	// Lays out reward cells in rows of three; each cell's id is 0x1000 + its index
	private ViewGroup addImageBgView(ViewGroup layout)
	{
		// Cells 0, 3, … start a row below the previous cell, at the left edge since no horizontal
		// rule is set. The other cells sit right of the previous cell with their tops aligned. For
		// example, cell 4 gets id 0x1004, right of 0x1003. For cell 0, the rule points at 0xFFF,
		// which no sibling here uses.
		int tag = rewardItemIndex + 0x1000;
		int s_scape = Scale2x(4);
		RelativeLayout.LayoutParams param = ViewHelper.getParams2(iconSize, iconSize+(int)(iconSize*0.3f), 0, s_scape, 0, 0, new int[] {});
		if (rewardItemIndex % 3 == 0) {
			param.topMargin = s_scape;
			param.addRule(RelativeLayout.BELOW, tag - 1);
		} else {
			param.addRule(RelativeLayout.ALIGN_TOP, tag - 1);
			param.addRule(RelativeLayout.RIGHT_OF, tag - 1);
		}
		rewardItemIndex++;
		ViewGroup itemLayout = ViewHelper.addUIView(layout, 0, param);
		
		
		// The header uses the count after the increment, so cell 0 reads as the first day.
		String string = String.format(Language.LKString("WHICH_DAY"),Common.numberToChinese(rewardItemIndex));
		param = ViewHelper.getParams2((int)(iconSize*0.92f), (int)(iconSize*0.3f), 0,0, 0, 0, new int[] { RelativeLayout.CENTER_HORIZONTAL, -1});
		TextView dayTex=ViewHelper.addTextViewTo(itemLayout,0xffffee8d, 12, string, Typeface.DEFAULT, param);
		dayTex.setGravity(Gravity.CENTER);
		dayTex.setBackgroundDrawable(DeviceInfo.getScaleImage(
				"bg-sc-base2.png", new Rect(15, 15,15,15)));
		// Id 9000 repeats in every cell. RelativeLayout resolves BELOW 9000 among each cell's own
		// children, so each base sits under its own header.
		dayTex.setId(9000);
		
		param = ViewHelper.getParams2(iconSize, iconSize, 0, 0, -s_scape, 0, 
				new int[] { RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.BELOW, 9000});
		ViewHelper.addStretchableImage(itemLayout, "warscene_itembase.png", param);
		itemLayout.setId(tag);
		return itemLayout;		
	}
	
	
	public void doGetReward(View view)
	{
		for (int i = 0; i <= day && i<=6; i++) {
			boolean hasGet = ((weekRewardLog & 0x01 << i) != 0) ? true: false;
			if (hasGet == false && 
					RequestSender.requestGetWeekLoginReward(i+1))
			{
				 MainController.instance().getCurrentView().startLoading();
				 break;
			}
		}
	}
	public void doGetRewardAnimation(RewardData rwData)
	{
		if(rwData != null)
		{
			int Resourceint= rwData.getRewardTypeAtIndex(0);
			int value = rwData.getRewardValueAtIndex(0);
			// Only the first entry of the claimed reward is animated.
			shopGetItemAnimationView shopAnimation=new shopGetItemAnimationView(Resourceint,value);
			addView(shopAnimation, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		}
		
		

		GameContext gameContext = GameContext.getInstance();
		if (gameContext.player != null) {
			weekRewardLog = gameContext.player.weekRewardLog;
		}
		UpdateGetType();
		updateConfirmButton();
		// Once the button is gone, nothing up to today is left to claim. On the last day the
		// officer badge is shown as well, and the view closes itself after 3000 ms, going on as
		// its return button does.
		if (!confirmButton.isShown()) {
			if (dayTo7 <= 0) {
				officerGetView.setVisibility(View.VISIBLE);
			}
			postDelayed(new Runnable() {
				@Override
				public void run() {
					dobackTocheckNext(null);
				}
			}, 3000);
		}
	}
	
	private void UpdateGetType() {
		
		GameContext context = GameContext.getInstance();
		if (context.player == null) {
			return;
		}
		
		int rewardLog = context.player.weekRewardLog;
		for (int i = 0; i < 7; i++) {
			boolean hasGet = ((rewardLog & 0x01 << i) != 0) ? true : false;
			if (hasGet) {
				ViewGroup layout = (ViewGroup) rewardView.findViewById(ITEM_LAYOUT_VIEW_ID);
				if (layout == null) {
					continue;
				}
				ViewGroup group = (ViewGroup) layout.findViewById(i + 0x1000);
				if (group != null) {
					RelativeLayout.LayoutParams rect = ViewHelper.getParams2((int)(iconSize*0.8f),(int)(iconSize*0.8f), 0, 0, 0, Scale2x(15),new int[] { RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
					ViewHelper.addImageViewTo(group,"icon-receive45.png", rect);
				}
			}
		}
	}
	private void UpdateNotShowType()
	{
		
		for (int i = 0; i < 7; i++) {
				if(day <i)
				{
					ViewGroup layout = (ViewGroup) rewardView.findViewById(ITEM_LAYOUT_VIEW_ID);
					if (layout == null) {
						continue;
					}
					ViewGroup group = (ViewGroup) layout.findViewById(i + 0x1000);
					if (group != null) {
						
						RelativeLayout.LayoutParams rect = ViewHelper.getParams2((int)(iconSize*0.92f),(int)(iconSize*0.3f), 0, 0, 0, 0,new int[] { RelativeLayout.CENTER_HORIZONTAL, -1});
						Drawable d = DeviceInfo.getScaleImage("bg-sc-base2.png", new Rect(15, 15, 15, 15));
						d.setColorFilter(0x80000000, PorterDuff.Mode.MULTIPLY);
						ViewHelper.addImageViewTo(group,d, rect).setId(9100);
						
						
						 rect = ViewHelper.getParams2(iconSize, iconSize, 0, 0, -Scale2x(4), 0, new int[] { RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.BELOW, 9100});
						 d = DeviceInfo.getScaleImage("warscene_itembase.png");
						 d.setColorFilter(0x80000000, PorterDuff.Mode.MULTIPLY);
						ViewHelper.addStretchableImage(group,d, rect);
				}
			}
		}
		
	}
	
	private void updateConfirmButton() {
		// Hides and disables the button, then shows and enables it if any day from the first up to
		// today (at most seven) is unclaimed. For example, day 3 with bitmask 15 leaves it hidden.
		// With 11, day 3 is open and the button shows.
		confirmButton.setVisibility(View.INVISIBLE);
		confirmButton.setEnabled(false);
		for (int i = 0; i <= day && i <= 6; i++) {
			boolean hasGet = ((weekRewardLog & 0x01 << i) != 0) ? true : false;
			if (hasGet == false) {
				confirmButton.setVisibility(hasGet == false ? View.VISIBLE: View.INVISIBLE);
				confirmButton.setEnabled(hasGet == false);
			}
		}
	}

	/**
	 * The GameView and animation-listener overrides below are all empty. This screen works through
	 * its Android child views and the two button handlers.
	 */
	@Override
	public void viewLogic() {

	}

	@Override
	public void render(Renderer renderer) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	
	@Override
	public void clean() {

	}

}
