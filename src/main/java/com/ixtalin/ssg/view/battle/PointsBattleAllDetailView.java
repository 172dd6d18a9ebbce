/*
 * Builds a points-battle detail panel. The left side shows the campaign's icon and description
 * above three level buttons. The right side shows the clear reward, the first-clear or chance
 * reward, the officer formation and the battle buttons. A status bitmask, where bit i set means
 * level i+1 is cleared, drives the level locks, the cleared badges, the quick-battle button and
 * which reward is shown. updatePointsBattleDetail stores the data and runs doLevelSelect.
 * doLevelSelect refreshes the buttons, the status, the rewards and the formations in that order.
 * doButtonAction can route through a confirm dialog before doBattleAction checks action force and
 * VIP gates, writes the battle fields into GameContext and sends the challenge request.
 */
package com.ixtalin.ssg.view.battle;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Avatar;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.battle.PointsBattleData;
import com.ixtalin.ssg.gameData.battle.PointsBattleFormationData;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.StageUtil;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.officer.BattleOfficerView;

import java.util.ArrayList;
import java.util.List;

public class PointsBattleAllDetailView extends UIMainView{
	
	public static final int DETAIL_VIEW_ID = 3072;
	public static final int DETAIL_LEFT_VIEW_ID = 3073;
	public static final int DETAIL_RIGHT_VIEW_ID = 3074;
	public static final int OFFICER_BG_VIEW_START_VIEW_ID = 0x1000;
	public static final int OFFICER_BG_VIEW_ID = 0x2000;
	public static final int FORMATION_VIEW_ID = 0x4000;
	public static final int REWARD_TITLE_VIEW_ID = 0x3000;
	public static final int REWARD_VIEW_ID = 0x3001;
	public static final int CHANGE_FORMATION_VIEW_ID = 0x8000;
	/**
	 * The normal battle button takes this id and the quick-battle button takes this id + 1.
	 * doButtonAction and doBattleAction treat id + 1 as a request to skip the battle animation.
	 */
	public static final int ACTION_BUTTON_START_ID = 0x5000;
	/**
	 * Seed for RewardViewID. Each reward tile is placed RIGHT_OF the current counter value, so the
	 * tiles line up in a row.
	 */
	public static final int REWARD_VIEW_START_ID = 0x6000;
	public static final int VIP_TIP_LABEL_VIEW_ID = 0x7000;
	/**
	 * The three level buttons get ids 0xE00, 0xE01 and 0xE02, which map to levels 1, 2 and 3 in
	 * doLevelSelect. The side buttons and the badges position themselves against the middle id,
	 * 0xE01.
	 */
	public static final int LEVEL_BUTTON_VIEW_START_ID = 0xE00;

	public static final int LEVEL_BUTTON_COUNT = 3;

	public static final Rect DEFAULT_BG_CHUCK = new Rect(20, 20, 20, 20);
	public static final Rect DEFAULT_DETAIL_BG_CHUCK = new Rect(20, 20, 20, 20);

	public static final int DETAIL_WIDTH = Scale2x(225);
	public static final int DETAIL_HEIGHT =Scale2x(153);
	public static final int DETAIL_ICON_SIZE =Scale2x(50);
	/**
	 * These are not final because addMainView shrinks them, along with the widths below, when the
	 * wide panel does not fit the screen. Since they are static, the shrunk values stay in effect
	 * for every instance built afterwards.
	 */
	public static int OFFICER_BG_WIDTH = Scale2x(215);
	public static int OFFICER_BG_HEIGHT = Scale2x(140);

	public static int LEFT_CONTENT_VIEW_WIDTH = Scale2x(272);
	public static int RIGHT_CONTENT_VIEW_WIDTH = Scale2x(244);
	public static int ENEMY_DETAIL_VIEW_WIDTH = Scale2x(225);
	public static int LEVEL_BTN_VIEW_WIDTH = Scale2x(80);
	public static int LEVEL_BTN_VIEW_HEIGHT = Scale2x(125);
	public static int LEVEL_BTN_SPACE = Scale2x(30);
	public static int BIG_BATTLE_BTN_VIEW_WIDTH = Scale2x(234);
	public static int SMALL_BATTLE_BTN_VIEW_WIDTH =Scale2x(121);

	/**
	 * Passed to BattleOfficerView when it is constructed. addMainView lowers it to 0.62 on narrow
	 * screens.
	 */
	public static float scale = 0.78f;

	public static boolean isNeedShowFormation = false;

	private PointsBattleLevelButton buttons[] = new PointsBattleLevelButton[LEVEL_BUTTON_COUNT];
	
	private ViewGroup detailView;
	
	private ViewGroup enemyDetailView;
	
	private ViewGroup LeftView;
	private ViewGroup RightView;
	
	private ImageView detailIconView;

	private TextView detailTextView;

	private BattleOfficerView battleOfficerView;

	/**
	 * Index 0..2 holds the buttons for levels 1..3, so the button for level n is LevelBtn[n-1].
	 */
	private UIButton[] LevelBtn = new UIButton[LEVEL_BUTTON_COUNT];

	/**
	 * Per-level "cleared" badge, shown only when that level's status bit is set.
	 */
	private TextView LevelClaerText[] = new TextView[LEVEL_BUTTON_COUNT];

	/**
	 * Selected level, counted from 1. It stays 0 until updatePointsBattleStatus or doLevelSelect
	 * assigns it, and every lookup indexes lists with selectLevel-1.
	 */
	int selectLevel = 0;

	public TextButton ChangeBtn;
	private TextButton BattleBtn;
	private TextButton QuickBattleBtn;

	public List<PointsBattleFormationData> formations;

	public PointsBattleData data;

	public boolean isFakeTutorilaFormation;

	private TextView titleText;
	
	public PointsBattleView pointsBattleView;

	private ViewGroup rewardView;

	private ImageView level2Lock;
	private ImageView level3Lock;
	/**
	 * Whether the currently selected level's status bit is set. It chooses between the chance
	 * reward and the first-clear reward, and sets GameContext.isfirstblood in doBattleAction.
	 */
	private boolean ispass = false;
	int test = -1;
	int test2 = -1;
	int test3 = -1;
	int test4 = -1;

	Rect testRect = new Rect(test, test2, test3, test4);

	public ActionConfirmView confirmView;

	/**
	 * Running id counter for reward tiles. It only ever increases: each tile references the old
	 * value and then takes the incremented value as its own id.
	 */
	public int RewardViewID = REWARD_VIEW_START_ID;

	private ViewGroup firstrewardView;

	TextView firstreward;

	private ItemIconView firstRewardicon;

	/**
	 * When true, updatePointsBattleStatus keeps the first-clear reward label and its icon hidden.
	 */
	private boolean isDaily = false;
	
	
	/**
	 * Build order matters. addMainView creates detailView, which every later step attaches to, and
	 * may shrink the static sizes that the left and right content views then read.
	 */
	public PointsBattleAllDetailView(){
		super();
			
			setBackground();
			
			addMainView();
			addLeftContentView();
			addTitleView();
			addRightContentView();
	}
	
	/**
	 * Dimmed copies of the three level buttons. They are laid over the levels that are not
	 * selected, or locked, so the selected one stands out.
	 */
	private ImageView[] showbtn;
	
	public void setBackground(){
		setBackgroundDrawable(DeviceInfo.getScaleImage("bg-Paper2.png"));
	}
	
	/**
	 * Maps a tag to a button, for callers that need to locate it. Tag 2 returns the confirm
	 * dialog's button at index 2, but only while a dialog exists; unknown tags return null.
	 */
	public TextButton getButton(int tag){
		TextButton ret = null;
		switch(tag){
		case ACTION_BUTTON_START_ID:
			ret = BattleBtn;
			break;
		case 2:
			if(confirmView !=null)
			ret = (TextButton) confirmView.getButtonByIndex(2);
			break;
		case CHANGE_FORMATION_VIEW_ID:
			ret = ChangeBtn;
			break;
		}
		return ret;
	}
	
	/**
	 * Example: if Scale2x(570) is wider than the screen, the panel drops to Scale2x(470) and all
	 * the shared sizes shrink with it. Separately, any screen narrower than 1000 forces scale to
	 * 0.62 even when the wide panel fits.
	 */
	private void addMainView(){
		int width = Scale2x(570);
		if (width > Screen.screenWidth) {
			width = Scale2x(470);
			LEFT_CONTENT_VIEW_WIDTH = Scale2x(225);
			RIGHT_CONTENT_VIEW_WIDTH = Scale2x(196);
			ENEMY_DETAIL_VIEW_WIDTH = Scale2x(176);
			LEVEL_BTN_VIEW_WIDTH = Scale2x(68);
			LEVEL_BTN_VIEW_HEIGHT = Scale2x(112);
			BIG_BATTLE_BTN_VIEW_WIDTH = Scale2x(186);
			SMALL_BATTLE_BTN_VIEW_WIDTH = Scale2x(93);
			OFFICER_BG_WIDTH = Scale2x(171);
			OFFICER_BG_HEIGHT = Scale2x(102);
			LEVEL_BTN_SPACE = Scale2x(20);
			scale = 0.62f;
		}
		if (Screen.screenWidth < 1000) {
			scale = 0.62f;
		}
		
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(width,
				RelativeLayout.LayoutParams.MATCH_PARENT,Scale2x(10), Scale2x(10), 0, Scale2x(5), new int[]{
						RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE});
		
		detailView = ViewHelper.addUIView(this, Color.TRANSPARENT, params);
		detailView.setId(DETAIL_VIEW_ID);
		detailView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-n-a.png",new Rect(30, 30, 30, 30)));
		
	}
	
	/**
	 * Ids 300 and 301 are local to enemyDetailView. The scroll view with the description sits
	 * RIGHT_OF the icon (301) and takes the remaining width: ENEMY_DETAIL_VIEW_WIDTH -
	 * DETAIL_ICON_SIZE - 8.
	 */
	private void addLeftContentView(){
		
		int ViewWidth = LEFT_CONTENT_VIEW_WIDTH;
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(ViewWidth,
				RelativeLayout.LayoutParams.MATCH_PARENT,Scale2x(20), 0, Scale2x(20), Scale2x(15), new int[]{
						RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
		LeftView = ViewHelper.addUIView(detailView, Color.TRANSPARENT, params);
		LeftView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-team-warreportbase.png", new Rect(20, 25, 20, 26)));
		LeftView.setId(DETAIL_LEFT_VIEW_ID);
		
		
		params = ViewHelper.getParams2(ENEMY_DETAIL_VIEW_WIDTH,Scale2x(64),0,0,Scale2x(40),0,new int[]{RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
		
		
		int ViewId = 300;
		enemyDetailView = new RelativeLayout(getContext());
		enemyDetailView.setId(ViewId);
		Drawable b = DeviceInfo.getScaleImage("bg-description-b.png", new Rect(5, 5, 5, 5));
		// The background is drawn at low alpha so the description text stays readable over it.
		b.setAlpha(50);

		enemyDetailView.setBackgroundDrawable(b);
		LeftView.addView(enemyDetailView,params);
		
		params = ViewHelper.getParams2(DETAIL_ICON_SIZE, DETAIL_ICON_SIZE, Scale2x(8), 0, Scale2x(8), 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
		detailIconView = ViewHelper.addImageViewTo(enemyDetailView, "", params);
		detailIconView.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-base-grey.png"));
		
		int iconPadding = Scale2x(2);
		detailIconView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
		detailIconView.setId(ViewId+1);
		
		
		
		
		ScrollView scrollView = new ScrollView(getContext());
		
		
		params = ViewHelper.getParams2(ENEMY_DETAIL_VIEW_WIDTH-DETAIL_ICON_SIZE-Scale2x(8),Scale2x(64),0,0,Scale2x(0),0,new int[]{  
				RelativeLayout.RIGHT_OF,ViewId+1,
				RelativeLayout.ALIGN_TOP, ViewId+1});
		enemyDetailView.addView(scrollView, params);
		scrollView.setPadding(Scale2x(3), Scale2x(3), Scale2x(3), Scale2x(3));
		
		params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT,0,0,Scale2x(10),0,new int[]{RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE});
		detailTextView = ViewHelper.addTextViewTo(scrollView, Color.BLACK, 12, Language.LKString("MESSAGE_STOREHOUSE_FULL"), params);
		
		params = ViewHelper.getParams2(Scale2x(216),Scale2x(24),Scale2x(10),0,0,Scale2x(10),
				new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE});
		ImageView cloud2 = ViewHelper.addImageViewTo(LeftView, "bg-cloude.png", params);
		cloud2.setAlpha(130);
	
		
		params = ViewHelper.getParams2(LEVEL_BTN_VIEW_WIDTH, LEVEL_BTN_VIEW_HEIGHT, Scale2x(0), 0, 0, LEVEL_BTN_SPACE, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE});
		// The middle button is the anchor: level 1 is placed LEFT_OF its id and level 3 RIGHT_OF
		// it.
		LevelBtn[1] = ViewHelper.addButtonViewTo(LeftView, this, "doLevelSelect", LEVEL_BUTTON_VIEW_START_ID+1, DeviceInfo.getScaleImage("stage-btn-jy.png"),  DeviceInfo.getScaleImage("stage-btn-jy.png"), params);
		
		// The lock reuses the button's params, so it covers the level-2 button exactly. Its click
		// shows the locked tip instead of selecting the level.
		level2Lock = ViewHelper.addImageViewTo(LeftView, "stage-btn-lock.png", params);
		level2Lock.setVisibility(View.INVISIBLE);
		level2Lock.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AlertView.showAlert(Language.LKString("LOCK_TIPS"));
			}
		});
		
		// The badge is 30 wide and centered over the button by a left margin of (W-30)/2. For
		// example, W=80 gives 25.
		params = ViewHelper.getParams2(Scale2x(30), Scale2x(12), (LEVEL_BTN_VIEW_WIDTH-Scale2x(30))/2, 0, 0, Scale2x(35), new int[]{RelativeLayout.ALIGN_BOTTOM, LEVEL_BUTTON_VIEW_START_ID+1, RelativeLayout.ALIGN_LEFT, LEVEL_BUTTON_VIEW_START_ID+1});
		LevelClaerText[1] = ViewHelper.addTextViewTo(LeftView, Color.WHITE, 8, Language.LKString("CLEAR_LEVEL"), params);
		LevelClaerText[1].setBackgroundDrawable(DeviceInfo.getScaleImage("bg-troops-valuebase.png"));
		LevelClaerText[1].setGravity(Gravity.CENTER);
		LevelClaerText[1].setVisibility(View.INVISIBLE);
		
		
		params = ViewHelper.getParams2(LEVEL_BTN_VIEW_WIDTH, LEVEL_BTN_VIEW_HEIGHT, Scale2x(0), 0, 0, LEVEL_BTN_SPACE, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE,RelativeLayout.LEFT_OF,LEVEL_BUTTON_VIEW_START_ID+1});
		LevelBtn[0] = ViewHelper.addButtonViewTo(LeftView, this, "doLevelSelect", LEVEL_BUTTON_VIEW_START_ID, DeviceInfo.getScaleImage("stage-btn-pt.png"),DeviceInfo.getScaleImage("stage-btn-pt.png"), params);
		
		params = ViewHelper.getParams2(Scale2x(30), Scale2x(12), (LEVEL_BTN_VIEW_WIDTH-Scale2x(30))/2, 0, 0, Scale2x(35), new int[]{RelativeLayout.ALIGN_BOTTOM, LEVEL_BUTTON_VIEW_START_ID, RelativeLayout.ALIGN_LEFT, LEVEL_BUTTON_VIEW_START_ID});
		LevelClaerText[0] = ViewHelper.addTextViewTo(LeftView, Color.WHITE, 8, Language.LKString("CLEAR_LEVEL"), params);
		LevelClaerText[0].setGravity(Gravity.CENTER);
		LevelClaerText[0].setBackgroundDrawable(DeviceInfo.getScaleImage("bg-troops-valuebase.png"));
		LevelClaerText[0].setVisibility(View.INVISIBLE);
		
		params = ViewHelper.getParams2(LEVEL_BTN_VIEW_WIDTH, LEVEL_BTN_VIEW_HEIGHT, Scale2x(0), 0, 0, LEVEL_BTN_SPACE, new int[]{RelativeLayout.RIGHT_OF,LEVEL_BUTTON_VIEW_START_ID+1,RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
		LevelBtn[2] = ViewHelper.addButtonViewTo(LeftView, this, "doLevelSelect", LEVEL_BUTTON_VIEW_START_ID+2, DeviceInfo.getScaleImage("stage-btn-yx.png"), DeviceInfo.getScaleImage("stage-btn-yx.png"), params);
		
		// Same overlay approach for level 3, which updatePointsBattleStatus locks whenever level 2
		// is not cleared.
		level3Lock = ViewHelper.addImageViewTo(LeftView, "stage-btn-lock.png", params);
		level3Lock.setVisibility(View.INVISIBLE);
		level3Lock.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AlertView.showAlert(Language.LKString("LOCK_TIPS"));
			}
		});
		
		params = ViewHelper.getParams2(Scale2x(30), Scale2x(12), (LEVEL_BTN_VIEW_WIDTH-Scale2x(30))/2, 0, 0, Scale2x(35), new int[]{RelativeLayout.ALIGN_BOTTOM, LEVEL_BUTTON_VIEW_START_ID+2, RelativeLayout.ALIGN_LEFT, LEVEL_BUTTON_VIEW_START_ID+2});
		LevelClaerText[2] = ViewHelper.addTextViewTo(LeftView, Color.WHITE, 8, Language.LKString("CLEAR_LEVEL"), params);
		LevelClaerText[2].setBackgroundDrawable(DeviceInfo.getScaleImage("bg-troops-valuebase.png"));
		LevelClaerText[2].setGravity(Gravity.CENTER);
		LevelClaerText[2].setVisibility(View.INVISIBLE);
		
		
		showbtn = new ImageView[3];
		for (int i = 0; i < 3; i++) {
			showbtn[i] = new ImageView(getContext());
			Drawable bg = null;
			RelativeLayout.LayoutParams p = null;
			switch (i) {
			case 0:
				bg = DeviceInfo.getScaleImage("stage-btn-pt.png");
				 // The overlay takes the button's own LayoutParams object, so it sits at the
				 // unenlarged size. doLevelSelect later gives the buttons new params objects, and
				 // the overlays do not follow them.
				 p = (android.widget.RelativeLayout.LayoutParams) LevelBtn[0].getLayoutParams();
				break;
			case 1:
				bg = DeviceInfo.getScaleImage("stage-btn-jy.png");
				 p = (android.widget.RelativeLayout.LayoutParams) LevelBtn[1].getLayoutParams();
				break;
			case 2:
				bg = DeviceInfo.getScaleImage("stage-btn-yx.png");
				 p = (android.widget.RelativeLayout.LayoutParams) LevelBtn[2].getLayoutParams();
				break;
			}
			// The multiply color filter darkens the copy so it reads as inactive.
			bg.setColorFilter(0x7f00202a, PorterDuff.Mode.MULTIPLY);
			showbtn[i].setBackgroundDrawable(bg);
			showbtn[i].setLayoutParams(p);
			showbtn[i].setVisibility(View.INVISIBLE);
			LeftView.addView(showbtn[i]);
		}
		
	}
	
	/**
	 * The title label spans the enemy detail width and is filled from data.title in
	 * updatePointsBattleDetail.
	 */
	private void addTitleView(){
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(ENEMY_DETAIL_VIEW_WIDTH, Scale2x(32), Scale2x(42), Scale2x(0), Scale2x(13), 0, new int[]{   
				RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE});
		titleText = ViewHelper.addImageLabelTo(detailView, "", 18, Color.argb(255, 70, 70, 70), 0, "bg-title-base.png", new Rect(-1, 0, -1, 0), rect);
	}
	
	/**
	 * The right column chains its children by id. 600 is the clear-reward label, 603 the reward
	 * row below it, and 601 the first-clear label at the top right with its icon under it. 604 is
	 * the formation label below 603, and the officer view sits under 604. ChangeBtn goes RIGHT_OF
	 * the officer view. Both battle buttons start bottom-left; updateBattleBtn rearranges them.
	 */
	private void addRightContentView(){
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(RIGHT_CONTENT_VIEW_WIDTH,
				RelativeLayout.LayoutParams.MATCH_PARENT,0,Scale2x(20), Scale2x(20), Scale2x(15), new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
		RightView = ViewHelper.addUIView(detailView, Color.TRANSPARENT, params);
		RightView.setId(DETAIL_RIGHT_VIEW_ID);
		
		params = ViewHelper.getParams2(Scale2x(46), Scale2x(26), Scale2x(32), Scale2x(0), 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
		ImageView cloud1 = ViewHelper.addImageViewTo(RightView, "bg-menubase-pattern-c.png", params);
		cloud1.setAlpha(140);
		
		params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT,Scale2x(10),0,Scale2x(0),0,new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
		TextView clearReward = ViewHelper.addTextViewTo(RightView, Color.BLACK,15, Language.LKString("CLEAR_REWARD"), params);
		clearReward.setId(600);
		params = ViewHelper.getParams2(Scale2x(88), Scale2x(40), Scale2x(0), Scale2x(0), 0, 0, new int[]{RelativeLayout.ALIGN_LEFT,600,RelativeLayout.BELOW,600});
		rewardView = ViewHelper.addUIView(RightView, Color.TRANSPARENT, params);
		rewardView.setId(603);

		params = ViewHelper.getParams2(Scale2x(46), Scale2x(26), Scale2x(0), Scale2x(0), 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
		ImageView cloud2 = ViewHelper.addImageViewTo(RightView, "bg-menubase-pattern-c.png", params);
		cloud2.setAlpha(140);

		params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT,0,Scale2x(20),Scale2x(0),0,new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
		firstreward = ViewHelper.addTextViewTo(RightView, Color.BLACK,15, Language.LKString("FRIST_CLEAR_REWARD"), params);
		firstreward.setId(601);

		params = ViewHelper.getParams2(Scale2x(40), Scale2x(40), Scale2x(10), Scale2x(0), 0, 0, new int[]{RelativeLayout.ALIGN_LEFT,601,RelativeLayout.BELOW,601});
		firstrewardView = ViewHelper.addUIView(RightView, Color.TRANSPARENT, params);

		params = ViewHelper.getParams2(Scale2x(46), Scale2x(26), Scale2x(32), Scale2x(0), 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.BELOW,603});
		ImageView cloud3 = ViewHelper.addImageViewTo(RightView, "bg-menubase-pattern-c.png", params);
		cloud3.setAlpha(140);
		
		params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT,Scale2x(10),0,Scale2x(10),0,new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.BELOW,603});
		TextView formotion = ViewHelper.addTextViewTo(RightView, Color.BLACK, 15, Language.LKString("BATTLE_FORMATION"), params);
		formotion.setId(604);
		
		params = ViewHelper.getParams2(Scale2x(220), Scale2x(110), Scale2x(0), Scale2x(0), 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE});
		ImageView cloud4 = ViewHelper.addImageViewTo(RightView, "bg-cloude.png", params);
		cloud4.setAlpha(130);
		
		
		params = ViewHelper.getParams2(OFFICER_BG_WIDTH, OFFICER_BG_HEIGHT, Scale2x(0), 0, Scale2x(0), 0, new int[]{RelativeLayout.BELOW,604,RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE});
		// The officer view's size depends on scale, which addMainView may already have lowered.
		battleOfficerView = new BattleOfficerView(scale);
		RightView.addView(battleOfficerView, params);
		battleOfficerView.setId(OFFICER_BG_VIEW_ID);
		
		params = ViewHelper.getParams2(Scale2x(30), Scale2x(54), Scale2x(-5), Scale2x(0), Scale2x(30),
				Scale2x(0), new int[]{RelativeLayout.RIGHT_OF, OFFICER_BG_VIEW_ID,RelativeLayout.ALIGN_TOP, OFFICER_BG_VIEW_ID});
				ChangeBtn = ViewHelper.addTextButtonTo(RightView, this, "doMoveToFormation", Language.LKString("CHANGE_FORMATION"), 16,
				"btn-base-erect.png", params);
				ChangeBtn.setGravity(Gravity.CENTER);
				ChangeBtn.setId(CHANGE_FORMATION_VIEW_ID);
		
		int viewID = ACTION_BUTTON_START_ID;
		params = ViewHelper.getParams2(BIG_BATTLE_BTN_VIEW_WIDTH, Scale2x(54), Scale2x(0),Scale2x(0), 0, Scale2x(5), new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
		BattleBtn = ViewHelper.addTextButtonTo(RightView, this, "doButtonAction", Language.LKString("START_BATTLE"), 18, 
				  "btn-base-l-sml.png",new Rect(65,25,65,25), params);
		BattleBtn.setId(viewID);
		
		params = ViewHelper.getParams2(SMALL_BATTLE_BTN_VIEW_WIDTH, Scale2x(54), Scale2x(0),
				Scale2x(0), 0, Scale2x(5), new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
		QuickBattleBtn = ViewHelper.addTextButtonTo(RightView, this, "doButtonAction", Language.LKString("UI_POINTS_FORMATION_BUTTON_2"), 15, 
				"btn-base-l.png", new Rect(1, 1, 1, 1), params);
		QuickBattleBtn.setId(viewID + 1);
		
	}
	
	
	public void setButtonOnClickListener(View.OnClickListener listener, String methodName){
		for(PointsBattleLevelButton button: buttons){
			if(button != null)
			button.setOnClickListener(listener, methodName);
		}
	}
	
	/**
	 * Resolves the tapped button's id to selectLevel 1..3. The chosen button is enlarged 1.2x,
	 * e.g. 80x125 becomes 96x150, and the others get fresh default params. An unknown id leaves
	 * selectLevel as it was but still runs the refresh chain below. data must be set, since the
	 * chain reads data.campaignID.
	 */
	public void doLevelSelect(View v){
		int id = v.getId();
		RelativeLayout.LayoutParams paramsbtn1on = ViewHelper.getParams2((int)(LEVEL_BTN_VIEW_WIDTH*(1.2)), (int)(LEVEL_BTN_VIEW_HEIGHT*(1.2)), Scale2x(0), Scale2x(-8), 0,
				Scale2x(18), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE,RelativeLayout.LEFT_OF,LEVEL_BUTTON_VIEW_START_ID+1});
		RelativeLayout.LayoutParams paramsbtn2on = ViewHelper.getParams2((int)(LEVEL_BTN_VIEW_WIDTH*(1.2)), (int)(LEVEL_BTN_VIEW_HEIGHT*(1.2)), Scale2x(0), 0, 0,
				Scale2x(18), new int[]{RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE});
		RelativeLayout.LayoutParams paramsbtn3on = ViewHelper.getParams2((int)(LEVEL_BTN_VIEW_WIDTH*(1.2)), (int)(LEVEL_BTN_VIEW_HEIGHT*(1.2)), Scale2x(-8), 0, 0,
				Scale2x(18), new int[]{RelativeLayout.RIGHT_OF,LEVEL_BUTTON_VIEW_START_ID+1,RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
		
		RelativeLayout.LayoutParams paramsbtn1 = ViewHelper.getParams2(LEVEL_BTN_VIEW_WIDTH, LEVEL_BTN_VIEW_HEIGHT, Scale2x(0),0,0,LEVEL_BTN_SPACE,
				new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE,RelativeLayout.LEFT_OF,LEVEL_BUTTON_VIEW_START_ID+1});
		RelativeLayout.LayoutParams paramsbtn2 = ViewHelper.getParams2(LEVEL_BTN_VIEW_WIDTH, LEVEL_BTN_VIEW_HEIGHT, Scale2x(0),0,0,LEVEL_BTN_SPACE,
				new int[]{RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
		RelativeLayout.LayoutParams paramsbtn3 = ViewHelper.getParams2(LEVEL_BTN_VIEW_WIDTH, LEVEL_BTN_VIEW_HEIGHT, Scale2x(0),0,0,LEVEL_BTN_SPACE,
				new int[]{RelativeLayout.RIGHT_OF,LEVEL_BUTTON_VIEW_START_ID+1,RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
		
		switch(id){
		case LEVEL_BUTTON_VIEW_START_ID:
			 LevelBtn[0].setSelected(true);
			 LevelBtn[1].setSelected(false);
			 LevelBtn[2].setSelected(false);
			 LevelBtn[0].setLayoutParams(paramsbtn1on);
			 LevelBtn[1].setLayoutParams(paramsbtn2);
			 LevelBtn[2].setLayoutParams(paramsbtn3); 
		
			// Dimmed overlays appear on the two unselected levels and are hidden on the selected
			// one.
			showbtn[0].setVisibility(View.INVISIBLE);
			showbtn[1].setVisibility(View.VISIBLE);
			showbtn[2].setVisibility(View.VISIBLE);
			selectLevel = 1;
			break;
		case LEVEL_BUTTON_VIEW_START_ID+1:
			 LevelBtn[1].setSelected(true);
			 LevelBtn[2].setSelected(false);
			 LevelBtn[0].setSelected(false);
			 LevelBtn[1].setLayoutParams(paramsbtn2on);
			 LevelBtn[0].setLayoutParams(paramsbtn1);
			 LevelBtn[2].setLayoutParams(paramsbtn3); 
			
			showbtn[1].setVisibility(View.INVISIBLE);
			showbtn[0].setVisibility(View.VISIBLE);
			showbtn[2].setVisibility(View.VISIBLE);
			
			selectLevel = 2;
			 break;
		case LEVEL_BUTTON_VIEW_START_ID+2:
			 LevelBtn[1].setSelected(false);
			 LevelBtn[0].setSelected(false);
			 LevelBtn[2].setSelected(true);	
			 LevelBtn[2].setLayoutParams(paramsbtn3on);
			 LevelBtn[0].setLayoutParams(paramsbtn1);
			 LevelBtn[1].setLayoutParams(paramsbtn2); 
			 
			showbtn[2].setVisibility(View.INVISIBLE);
			showbtn[1].setVisibility(View.VISIBLE);
			showbtn[0].setVisibility(View.VISIBLE);
				
			selectLevel = 3;
			 break;
		 default:
			break;
		}
		// The order is needed. updatePointsBattleStatus sets ispass for the new level, and
		// updateRewardView reads ispass to choose between the chance reward and the first-clear
		// reward.
		updateBattleBtn();
		// Reapplies the last stored status mask so the locks, badges and ispass match the new
		// level.
		updatePointsBattleStatus(Status,selectLevel);
		GameContext context = GameContext.getInstance();
		// Remembers the chosen level per campaign id in GameContext.
		context.campaignSelectLevel.put(data.campaignID, selectLevel);
		updateRewardView();
		updateFormations();
		
	}
	private int Status;
	/**
	 * Bit i of value means level i+1 is cleared. Example: value=3 (binary 011) clears levels 1 and
	 * 2. Bit 0 set unlocks level 2 and bit 1 set unlocks level 3, while bit 2 only affects the
	 * level-3 badge. With value=1, level 3 stays locked. Only the bit of the index level sets
	 * ispass and the first-reward label text. index becomes selectLevel at the end.
	 */
	public void updatePointsBattleStatus(int value,int index){
		this.Status = value;
		 
			for(int i=0;i<3;i++){
				 boolean pass = (value&(1<<i))!=0;
					
					if(index == (i+1)){
						if(pass){
							firstreward.setText(Language.LKString("CHANCE_REWARD"));
						}else{
							firstreward.setText(Language.LKString("FRIST_CLEAR_REWARD"));
						}

						ispass = pass;
					}
					// This is rechecked on every pass, so the final visibility follows the label
					// text set for the index level. The section is hidden for daily battles, and
					// for campaign ids above 101610 once the label reads as a chance reward.
					if(isDaily||(data!=null && data.campaignID > 101610 && firstreward.getText().equals(Language.LKString("CHANCE_REWARD")))){
						firstreward.setVisibility(View.INVISIBLE);
						firstrewardView.setVisibility(View.INVISIBLE);
					}else{
						firstreward.setVisibility(View.VISIBLE);
						firstrewardView.setVisibility(View.VISIBLE);
					}

					// An uncleared level locks the next one. Its lock image and dimmed overlay are
					// shown, brought above the button, and the button stops taking clicks.
					if(!pass){
						switch(i){
						case 0:
							level2Lock.setVisibility(View.VISIBLE);
							LeftView.bringChildToFront(level2Lock);
							LevelBtn[1].setClickable(false);
							showbtn[1].setVisibility(View.VISIBLE);
							break;
						case 1:
							level3Lock.setVisibility(View.VISIBLE);
							LeftView.bringChildToFront(level3Lock);
							LevelBtn[2].setClickable(false);
							showbtn[2].setVisibility(View.VISIBLE);
							break;
						 default :
							 
						}
						
						LevelClaerText[i].setVisibility(View.INVISIBLE);
					}else{
						// Any cleared bit first resets all three badges to their default spots.
						// Then only the selected level's badge moves to the enlarged offset
						// ((1.2W)-30)/2, e.g. (96-30)/2 = 33, with a bottom margin of 40.
						RelativeLayout.LayoutParams
						 params = ViewHelper.getParams2(Scale2x(30), Scale2x(12), (LEVEL_BTN_VIEW_WIDTH-Scale2x(30))/2, 0, 0, Scale2x(35), new int[]{RelativeLayout.ALIGN_BOTTOM, LEVEL_BUTTON_VIEW_START_ID, RelativeLayout.ALIGN_LEFT, LEVEL_BUTTON_VIEW_START_ID});
						LevelClaerText[0].setLayoutParams(params);
						 params = ViewHelper.getParams2(Scale2x(30), Scale2x(12), (LEVEL_BTN_VIEW_WIDTH-Scale2x(30))/2, 0, 0, Scale2x(35), new int[]{RelativeLayout.ALIGN_BOTTOM, LEVEL_BUTTON_VIEW_START_ID+1, RelativeLayout.ALIGN_LEFT, LEVEL_BUTTON_VIEW_START_ID+1});
						LevelClaerText[1].setLayoutParams(params);
						 params = ViewHelper.getParams2(Scale2x(30), Scale2x(12), (LEVEL_BTN_VIEW_WIDTH-Scale2x(30))/2, 0, 0, Scale2x(35), new int[]{RelativeLayout.ALIGN_BOTTOM, LEVEL_BUTTON_VIEW_START_ID+2, RelativeLayout.ALIGN_LEFT, LEVEL_BUTTON_VIEW_START_ID+2});
						LevelClaerText[2].setLayoutParams(params);
						switch(index){
						case 1:
						 params = ViewHelper.getParams2(Scale2x(30), Scale2x(12), ((int)(LEVEL_BTN_VIEW_WIDTH*(1.2))-Scale2x(30))/2, 0, 0, Scale2x(40), new int[]{RelativeLayout.ALIGN_BOTTOM, LEVEL_BUTTON_VIEW_START_ID, RelativeLayout.ALIGN_LEFT, LEVEL_BUTTON_VIEW_START_ID});
						LevelClaerText[0].setLayoutParams(params);
						break;
						case 2:
						 params = ViewHelper.getParams2(Scale2x(30), Scale2x(12), ((int)(LEVEL_BTN_VIEW_WIDTH*(1.2))-Scale2x(30))/2, 0, 0, Scale2x(40), new int[]{RelativeLayout.ALIGN_BOTTOM, LEVEL_BUTTON_VIEW_START_ID+1, RelativeLayout.ALIGN_LEFT, LEVEL_BUTTON_VIEW_START_ID+1});
						LevelClaerText[1].setLayoutParams(params);
						break;
						case 3:
						 params = ViewHelper.getParams2(Scale2x(30), Scale2x(12), ((int)(LEVEL_BTN_VIEW_WIDTH*(1.2))-Scale2x(30))/2, 0, 0, Scale2x(40), new int[]{RelativeLayout.ALIGN_BOTTOM, LEVEL_BUTTON_VIEW_START_ID+2, RelativeLayout.ALIGN_LEFT, LEVEL_BUTTON_VIEW_START_ID+2});
						LevelClaerText[2].setLayoutParams(params);
						break;
						default :
						}
						LevelClaerText[i].setVisibility(View.VISIBLE);
						LeftView.bringChildToFront(LevelClaerText[i]);
						// A cleared level unlocks the next one by hiding its lock and making its
						// button clickable again.
						switch(i){
						case 0:
							level2Lock.setVisibility(View.INVISIBLE);
							LevelBtn[1].setClickable(true);
							LevelBtn[1].clearColorFilter();
													
							break;
						case 1:
							level3Lock.setVisibility(View.INVISIBLE);
							LevelBtn[2].setClickable(true);
							LevelBtn[2].clearColorFilter();
													
							break;
						}
											}
				
		}
		selectLevel = index;
	}
	
	/**
	 * Reads the status from GameContext, not from the stored Status. If the selected level's bit
	 * is clear (e.g. selectLevel 2 with status 1), quick battle is GONE and the battle button is
	 * full width. Otherwise both are shown, with the battle button at the small width RIGHT_OF the
	 * quick-battle button (ACTION_BUTTON_START_ID + 1).
	 */
	public void updateBattleBtn(){
		GameContext context=GameContext.getInstance();
		int status = context.pointsBattleStatus.getPointsBattleStatus(data.campaignID);
		boolean result = (status&(1<<(selectLevel-1)))==0;
		int gone = result?View.GONE:View.VISIBLE;
		QuickBattleBtn.setVisibility(gone);
		if(gone == View.GONE){
			RelativeLayout.LayoutParams params = ViewHelper.getParams2(BIG_BATTLE_BTN_VIEW_WIDTH,Scale2x(54), Scale2x(0), Scale2x(0), 0, Scale2x(5), new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
			BattleBtn.setLayoutParams(params);
			BattleBtn.setText(Language.LKString("START_BATTLE"));
			BattleBtn.setBackgroundDrawable(DeviceInfo.getScaleImage("btn-base-l-sml.png",new Rect(65,25,65,25)));
		}else{
			RelativeLayout.LayoutParams params = ViewHelper.getParams2(SMALL_BATTLE_BTN_VIEW_WIDTH,  Scale2x(54), Scale2x(0), Scale2x(0), 0, Scale2x(5), new int[]{RelativeLayout.RIGHT_OF,ACTION_BUTTON_START_ID+1,RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE});
			BattleBtn.setLayoutParams(params);
			BattleBtn.setText(Language.LKString("UI_POINTS_FORMATION_BUTTON_1"));
			BattleBtn.setBackgroundDrawable(DeviceInfo.getScaleImage("btn-base-l.png",new Rect(1, 1, 1, 1)));
		}
		
	}
	/**
	 * A null data, or a level with no formation list, returns early and keeps the previous data.
	 * selectLevel must already be 1..3, normally set by updatePointsBattleStatus's index, because
	 * it indexes LevelBtn[selectLevel-1].
	 */
	public void updatePointsBattleDetail(PointsBattleData data){
		if(data == null){
			return ;
		}
		List<PointsBattleFormationData> formations = data.getFormationData(selectLevel);
		if(formations == null){
			return ;
		}
		this.data = data;
		titleText.setText(data.title);
		this.formations = formations;
		detailIconView.setImageDrawable(getDetailIconView(data.wallPaper));
		detailTextView.setText(data.description);
		detailTextView.setTypeface(Typeface.DEFAULT);
		detailTextView.setGravity(Gravity.LEFT);
		// Reuses the tap path so that selection, status, rewards and formations all refresh as if
		// the player pressed the level.
		doLevelSelect(LevelBtn[selectLevel-1]);
		if(pointsBattleView != null){
			TutorialsManager.getInstance().triggerTutorials(pointsBattleView);
		}
	}
	
	/**
	 * Returns 0 while no data has been set.
	 */
	public int getChapterPart(){
		if(data == null){
			return 0;
		}
		return data.part;
	}
	
	/**
	 * Keeps the previous list when the level has no formation data.
	 */
	public void updateFormations(){
		List<PointsBattleFormationData> formations = data.getFormationData(selectLevel);
		if(formations == null){
			return ;
		}
		this.formations = formations;
	}
	
	
	/**
	 * The value encodes its source by range: 10001..19999 is an avatar id plus 10000 (e.g. 10025
	 * gives avatar 25), and 20001..29999 is an item id plus 20000. Anything else, including
	 * exactly 10000 or 20000, falls back to the error icon.
	 */
	private Drawable getDetailIconView(int value){
		String drawableName = "Alert-icon-errormessage.png";
		if(value > 10000 && value <= 19999){
			value-=10000;
			drawableName = Avatar.getAvatarFileName(value);
		}else if(value > 20000 && value <=29999){
			value-=20000;
			drawableName = Item.imageFileWithIcon(value);
		}
		return DeviceInfo.getScaleImage(drawableName);
	}
	
	
	/**
	 * Simulates a tap on the first officer slot's head icon. It serves as ChangeBtn's handler and
	 * as the confirm dialog's primary action.
	 */
	public void doMoveToFormation(View v){
		BattleHeadExpIconView iconView = battleOfficerView.getIconView(0) ;
		iconView.headIconView.performClick();
	
	}
	
	/**
	 * Builds a clickable reward tile placed RIGHT_OF the view with id ID-1, so calls with
	 * consecutive ids line up in a row. The caption is a shadowed label at the bottom.
	 */
	public ViewGroup getRewardBtn(ViewGroup content,int ID,String png,String method,String title){
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(80), RelativeLayout.LayoutParams.MATCH_PARENT, Scale2x(0),
				0, Scale2x(0), 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE,RelativeLayout.RIGHT_OF,ID-1});
		ViewGroup btngroup = (RelativeLayout)ViewHelper.addUIView(content, Color.TRANSPARENT, rect);
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, Scale2x(5),0, Scale2x(0),0, new int[]{RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});

		ViewHelper.addButtonViewTo(btngroup, this, method, 0,"warscene_itembase.png", "", png, "", params, new Rect(2, 2, 2, 2),new Rect(Scale2x(15), Scale2x(15), Scale2x(15), Scale2x(15)));
		
		btngroup.setId(ID);
		params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,0,0, 0, Scale2x(5), new int[]{RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE});
		ViewHelper.addShadowTextViewTo(btngroup, Color.BLACK,Color.WHITE, 13, title, params);
		
		return btngroup;
	}
	

	/**
	 * Rebuilds both reward areas from scratch for selectLevel. rewardList must have an entry at
	 * selectLevel-1. chancerewardList is optional and guarded by its size. firstrewardList is only
	 * checked for being non-empty before being indexed. In each special-reward branch, only the
	 * first item pair is drawn, or the common rewards when there is no item.
	 */
	public void updateRewardView() {
		firstrewardView.removeAllViews();
		rewardView.removeAllViews();
			DesignData dsdata = DesignData.getInstance();
			RewardData rewardData = data.rewardList.get(selectLevel-1);
			RewardData chancerewardData = null;
			if(selectLevel-1 < data.chancerewardList.size()){
			chancerewardData = data.chancerewardList.get(selectLevel-1);
			}
			int[] rewards = rewardData.getCommonReward();
			ArrayList<Integer> rewardItems = rewardData.getRewardItem();
			if (rewards != null && rewards.length > 0) {
				addCommonReward(rewards, rewardView);
			}
			if (rewardItems != null && rewardItems.size() > 0) {
				addItemReward(rewardItems, rewardView);
			}
			// A cleared level shows its chance reward as an icon without a count. An uncleared one
			// shows the first-clear reward, whose item list holds [type, count, ...].
			if(ispass){
				if(chancerewardData != null){
					int[] firstrewards = chancerewardData.getCommonRewardWithPlace(0);
					ArrayList<Integer> rewardItem = chancerewardData.getRewardItemWithPlace(0);
					
					if (rewardItem != null && rewardItem.size() > 0) {
						int type = rewardItem.get(0);
						Item item = dsdata.getItemData(type);
						firstRewardicon = new ItemIconView(false,false);
						firstRewardicon.updateWithItem(item, 0);
						RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(40), Scale2x(40), Scale2x(0),
								Scale2x(0), 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE});
						firstrewardView.addView(firstRewardicon,params);
					}else{
						addCommonReward(firstrewards, firstrewardView);
					}
					
				}
			}else{
				if(data.firstrewardList.size()>0){
					RewardData firstrewardData = data.firstrewardList.get(selectLevel-1);
					if(firstrewardData!=null){
						int[] firstrewards = firstrewardData.getCommonRewardWithPlace(0);
						ArrayList<Integer> rewardItem = firstrewardData.getRewardItemWithPlace(0);
						
						if (rewardItem != null && rewardItem.size() > 0) {
							int type = rewardItem.get(0);
							int count = rewardItem.get(1);
							Item item = dsdata.getItemData(type);
							firstRewardicon = new ItemIconView(true,false);
							firstRewardicon.updateWithItem(item, count);
							RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(40), Scale2x(40), Scale2x(0),
									Scale2x(0), 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE});
							firstrewardView.addView(firstRewardicon,params);
						}else{
							addCommonReward(firstrewards, firstrewardView);
						}
						
					}
					
				}
				
			}
	}

	/**
	 * The array index is the resource type and the value is the amount, and zero entries are
	 * skipped. Example: [0, 500, 0] draws one tile for type 1 labeled "+500".
	 */
	public void addCommonReward(int[] rewards, ViewGroup parent) {
		for (int i = 0; i < rewards.length; i++) {
			if (rewards[i] != 0) {
				String resImage = RewardData.getRewardTypeImage(i);
				addResourceItem(parent, rewards[i], resImage);
			}
		}
	}

	/**
	 * A 40x40 tile holds a 20x20 resource icon and a "+val" label at the bottom. It is tagged 0.
	 */
	public ViewGroup addResourceItem(ViewGroup content, int val, String resIcon) {
		ViewGroup view = addImageBgView(content);
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(20), Scale2x(20), 0, 0, Scale2x(8), 0,
				new int[] { RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE });
		ViewHelper.addImageViewTo(view, resIcon, params);
		params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, Scale2x(3),
				new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE,
						RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE });
		ViewHelper.addShadowTextViewTo(view, Color.BLACK, Color.WHITE, 9, String.format("+%d", val), params);
		view.setTag(Integer.valueOf(0));
		return view;
	}
	/**
	 * rewardItem is a flat list of pairs: even indices hold item types and the next index holds
	 * the count. Example: [101, 3, 205, 1] draws two icons, 3 of item 101 and 1 of item 205. Each
	 * icon is placed RIGHT_OF the current counter value and then takes the incremented value as
	 * its id. Starting at 0x6000, the first icon gets 0x6001 and the next sits right of it.
	 */
	public void addItemReward(ArrayList<Integer> rewardItem, ViewGroup parent) {
		DesignData dsdata = DesignData.getInstance();
		for (int i = 0; i < rewardItem.size(); i++) {
			if (i % 2 == 0 && rewardItem.get(i) != null) {
				int type = rewardItem.get(i);
				int count = DataConvertUtil.getIntValue(rewardItem, i + 1);
				Item item = dsdata.getItemData(type);
				ItemIconView iconView = new ItemIconView(true,false);
				iconView.updateWithItem(item, count);
				RelativeLayout.LayoutParams bgParams = ViewHelper.getParams2(Scale2x(40), Scale2x(40), 0, Scale2x(4), 0, 0,
						new int[] { RelativeLayout.RIGHT_OF, RewardViewID++ });
				parent.addView(iconView, bgParams);
				iconView.setId(RewardViewID);
			}
		}
	}
	
	/**
	 * Same id chaining as addItemReward, so resource tiles and item icons share a single row.
	 */
	private ViewGroup addImageBgView(ViewGroup content) {
		RelativeLayout.LayoutParams bgParams = ViewHelper.getParams2(Scale2x(40), Scale2x(40), 0, Scale2x(4), 0, 0,
		new int[] { RelativeLayout.RIGHT_OF, RewardViewID++ });
		ViewGroup view = ViewHelper.addUIView(content, Color.TRANSPARENT, bgParams);
		Drawable image = DeviceInfo.getScaleImage("warscene_itembase.png");
		view.setBackgroundDrawable(image);
		view.setId(RewardViewID);
		return view;
	}
	
	
	public void test(View v){
		
		test++;
		testRect = new Rect(test, test2, test3, test4);
		BattleBtn.setBackgroundDrawable(DeviceInfo.getScaleImage("btn-base-l-sml.png",testRect));
		LogUtil.error("RECT = "+testRect.toString());
		
		BattleBtn.invalidate();
	}
	public void test2(View v){
		
		test2++;
		testRect = new Rect(test, test2, test3, test4);
		BattleBtn.setBackgroundDrawable(DeviceInfo.getScaleImage("btn-base-l-sml.png",testRect));
		LogUtil.error("RECT = "+testRect.toString());
		
		BattleBtn.invalidate();
	}
	public void test3(View v){
		
		test3++;
		testRect = new Rect(test, test2, test3, test4);
		BattleBtn.setBackgroundDrawable(DeviceInfo.getScaleImage("btn-base-l-sml.png",testRect));
		LogUtil.error("RECT = "+testRect.toString());
		
		BattleBtn.invalidate();
	}
	public void test4(View v){
		
		test4++;
		testRect = new Rect(test, test2, test3, test4);
		BattleBtn.setBackgroundDrawable(DeviceInfo.getScaleImage("btn-base-l-sml.png",testRect));
		LogUtil.error("RECT = "+testRect.toString());
		
		BattleBtn.invalidate();
	}
	/**
	 * The formation-full check runs only outside mainline and in-progress tutorials, only when the
	 * formation tip setting is on, and never for a quick battle that skips animation. Any officer
	 * whose taskforce population differs from its cap, with a missing taskforce counted as 0,
	 * opens a confirm dialog instead of battling.
	 */
	public void doButtonAction(View view){
		view.getId();
		TutorialsManager manager = TutorialsManager.getInstance();
		boolean result = manager.isMainlineTutorials();
		boolean skipAnimation =false; 
		if(view.getId() == ACTION_BUTTON_START_ID +1){
			if(!TutorialsManager.getInstance().isMainlineTutorials()){
				skipAnimation = true;
			}
		}
		if(!result){
			if(!manager.isInsideTutorials()){
				if(!skipAnimation){
					if(view != null && GameContext.getInstance().isShowFormationTips){
						boolean isNotFull = false;
						String methodName = "";
						for(int i=0;i<battleOfficerView.getOfficerCount();i++){
							Officer officer= battleOfficerView.getOfficer(i);
							GameContext context = GameContext.getInstance();
							Taskforce taskforce = context.getTaskforce(officer.avatarID);
							int population = 0;
							if(taskforce == null){
								population = 0;
							}else{
								population = taskforce.population;
							}
							if(population != officer.populationCap){
								isNotFull = true;
								methodName ="doBattleAction";
								break;
							}
						}
						if(isNotFull){
							
							confirmView = new ActionConfirmView(UIMainView.Scale2x(320), UIMainView.Scale2x(180));
							
							// The primary action leads to doMoveToFormation. The other button
							// keeps the pressed view's id, so doBattleAction can still tell a
							// quick battle from a normal one when the player chooses to fight
							// anyway.
							confirmView.showWithTitleTwoConfirm(this,
									Language.LKString("UI_HINTS"), Language.LKString("FORMATION_NOT_FULL_TIPS"),
									this, "doMoveToFormation", 2176, true,
									Language.LKString("UI_MAIN_BUTTON_4"));
							confirmView.otherConfirmButton.setText(Language.LKString("UI_GO_BATTLE"));
							confirmView.otherConfirmButton.setId(view.getId());
							confirmView.otherConfirmMethod = methodName ;
							return ;
						}
						
					}
			}
			}
			
		}
		doBattleAction(view);
	}
	/**
	 * Quick battle skips animation only outside the mainline tutorial. Example for the
	 * action-force check: cost 6 with force 4 needs 2 more, shown with a wait of
	 * actionForceUpdateTime * 2.
	 */
	public void doBattleAction(View view){
		boolean skipAnimation =false; 
		if(view.getId() == ACTION_BUTTON_START_ID +1){
			if(!TutorialsManager.getInstance().isMainlineTutorials()){
				skipAnimation = true;
			}
		}
		
		GameContext context = GameContext.getInstance();
		int actionForce = context.city.cityResource.actionForce;
		if(data.cost>actionForce){
			 // 体力不足
			int needForce = data.cost - actionForce;
			int needTime = DesignData.getInstance().actionForceUpdateTime * needForce;
			String msg = String.format(Language.LKString("ACTION_FORCE_NOT_ENOUGH"), needForce, needTime);
			AlertView.showAlert(msg);
			return ;
		}
		
		int[] officerID ;
		int playerID = context.player.avatarID;
		officerID = battleOfficerView.getOfficerIDs();
		if(skipAnimation){
			// The level maps to VIP function types 16..18. The battle stops with a VIP message
			// when the current VIP level has a value for that type but the function info value is
			// 0.
			int type = 15+selectLevel;
			if(context.getCurrentVipLevelFunctionValue(type)>0){
				int value = context.getVipFunctionInfoValue(type);
				if(value == 0){
					StageUtil.showVipMsg(type);
					return ;
				}
			}
		}
		// These GameContext fields describe the pending battle; isfirstblood is the inverse of
		// ispass.
		context.lastBattleCampiagnID = 0;
		PointsBattleView.isDoingRequestBattle = true;
		context.battleCampaignChapter = data.chapter; 
		context.battleCampaignChapterPart = data.part;
		context.allowSkipCampBattle = skipAnimation;
		context.battleCampaignChapterSelectLevel = selectLevel;
		if(ispass){
			context.isfirstblood = false;
		}else{
			context.isfirstblood = true;
		}
		
		boolean result =false;
		// A skipped battle sends every sorted officer's id instead of the formation and returns
		// either way. Loading is shown only when the request reports success.
		if(skipAnimation){
			ArrayList<Officer> list = context.getSortedOfficerArray();
			officerID = new int[list.size()];
			for(int i=0;i<list.size();i++){
				officerID[i] = list.get(i).avatarID;
			}
			result = RequestSender.requestCampaignChallengeSkip(data.campaignID, selectLevel, officerID);
			if(result){
				MainController.instance().getCurrentView().startLoading(Language.LKString("LOADING"));
			}
			return ;
		}
		// The normal request expects at least three formation ids, since it reads officerID[0] to
		// [2].
		result = RequestSender.requestCampaignChallenge(officerID[0],playerID,playerID,officerID[1],officerID[2], data.campaignID, selectLevel,false,isFakeTutorilaFormation,skipAnimation);
		if(result){
			MainController.instance().getCurrentView().startLoading(Language.LKString("LOADING"));
		}
	}
	
	/**
	 * Fills the first slot with officer 9406 at level 10 with a cap of 6, shows the given
	 * population, and sets the flag that the challenge request carries.
	 */
	public void doGuanyuFakeData(int population){
		isFakeTutorilaFormation = true;
		
			BattleHeadExpIconView view = battleOfficerView.getIconView(0) ;
			Officer officer  = new Officer(9406);
			view.update(officer);
			officer.populationCap = 6;
			view.setLevel(10);
			view.setPopulation(population, 6);
			view.setName(officer.name);
		
	}
	public void updateOfficer(){
		battleOfficerView.updateOfficerIcons() ;
	}
	/**
	 * Does nothing unless the player owns at least one officer. Slot 0 gets the same fixed
	 * officer, and slot 1 shows the first sorted officer and is made visible.
	 */
	public void doGuanyuFakeDataForSecond(int population){
		
		
		ArrayList<Officer> officers = GameContext.getInstance().getSortedOfficerArray();
		if(officers.size() > 0){
			isFakeTutorilaFormation = true;
			BattleHeadExpIconView view = battleOfficerView.getIconView(0) ;
			Officer officer  = new Officer(9406);
			view.update(officer);
			officer.populationCap = 6;
			view.setLevel(10);
			view.setPopulation(population, officer.populationCap);
			view.setName(officer.name);
			view = battleOfficerView.getIconView(1) ;
			view.update(officers.get(0));
			view.setVisibility(View.VISIBLE);
		}
		
	}
	
	public void setisDaily(boolean isDaily){
		this.isDaily = isDaily;
	}

	public void setOfficerOnClickListener(View.OnClickListener onClickListener, String methodName) {
		battleOfficerView.setOfficerOnClickListener(onClickListener, methodName) ;
	}
	
	/**
	 * Only info type 1 with sign 26 re-triggers tutorials on the parent view. The method always
	 * returns true.
	 */
	public boolean tutorialsActionEnd(TutorialsInfo info) {
		switch(info.infoType){
		case 1:
			if(info.sign == 26){
				TutorialsManager.getInstance().triggerTutorials(pointsBattleView);
			}
			break;
		}
		return true;
	}
	
}
