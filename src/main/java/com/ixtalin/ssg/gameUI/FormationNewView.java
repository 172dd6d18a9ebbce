/*
 * Lets the player arrange unit formations for one or more officers over a battle-map backdrop,
 * then save them or send a battle request. Each officer's formation is held twice, keyed by
 * avatarID: an original table taken lazily from the officer's taskforce, and a working table built
 * from getCopy of its items. Only the working tables are edited, and closeFormation compares them
 * with the originals and sends just the changed ones to the server. Touches reach onTouch through
 * a full-size floating overlay: a press on the unit pool or on a grid cell starts a drag, moving
 * highlights cells, and release either drops into the player's grid or hands the unit back to the
 * pool, adjusting the officer population shown on the head view. Buttons on the right switch
 * between the listed officers and between enemy formations, and tutorial steps can drive a
 * scripted drag marked by pulsing fake unit heads.
 */
package com.ixtalin.ssg.gameUI;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.ui.map.MapObject;
import com.ixtalin.engine.ui.map.PixelMapLayer;
import com.ixtalin.engine.ui.map.TileMapView;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.battle.PointsBattleChapterInfo;
import com.ixtalin.ssg.gameData.city.ResourceData;
import com.ixtalin.ssg.gameData.country.SideBattleInfo;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.gameData.taskforce.FormationItem;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsComponent;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsFormationView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.StageUtil;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.stage.OfficerStage;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.army.ArmyHeadView;
import com.ixtalin.ssg.view.army.ArmyInfoInFormation;
import com.ixtalin.ssg.view.battle.BattleHeadExpIconView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Formation editor drawn over a tile-map battle background. As an ISelectionListener,
 * selectionView switches the edited officer in the same way the row buttons do.
 */
public class FormationNewView extends TileMapView implements GameConstant, ISelectionListener {
	int test = -1;
	int test2 = -1;
	int test3 = -1;
	int test4 = -1;
	/**
	 * Values for areaDragType, which records where the current drag began: the unit pool or a grid
	 * cell. onTouch sets it to -1 when a press on the pool cannot start a drag, and MOVE or UP
	 * events then treat the drag as cancelled.
	 */
	private static final int AREA_IN_DRAG = 0;
	private static final int AREA_IN_DROP = 1;

	/**
	 * Total map size passed to setTotalSize. addMap centres the camera on (512, 490), which is
	 * half of each dimension.
	 */
	public static final int BATTLE_MAP_WIDTH = 1024;
	public static final int BATTLE_MAP_HEIGHT = 980;

	/**
	 * Ids that let RelativeLayout rules anchor views to one another. armyInfoView aligns its
	 * bottom to ARMY_INFO_VIEW_ID, and changeButton is placed left of and top-aligned with
	 * CONFIRM_BTN_ID.
	 */
	public static final int ARMY_INFO_VIEW_ID = 1283;
	public static final int DROP_GRID_VIEW_ID = 1281;
	public static final int ENEMY_GRID_VIEW_ID = 1282;
	public static final int OFFICER_VIEW_ID = 1284;
	public static final int CONFIRM_BTN_ID = 1285;
	public static final int CHANGE_BTN_ID = 1286;

	/**
	 * The enemy ids and the player ids below must each stay consecutive and in front, mid, back
	 * order. handleEnemyBtnAction subtracts ENEMY_FRONT_BTN_ID and handleBtnAction subtracts
	 * MY_FRONT_BTN_ID's value to get list indexes 0, 1 and 2.
	 */
	public static final int ENEMY_FRONT_BTN_ID = 32100;
	public static final int ENEMY_MID_BTN_ID = 32101;
	public static final int ENEMY_BACK_BTN_ID = 32102;

	public static final int MY_FRONT_BTN_ID = 32103;
	public static final int MY_MID_BTN_ID = 32104;
	public static final int MY_BACK_BTN_ID = 32105;

	/**
	 * Values for viewType. doBattle dispatches on them, addUI points the confirm button at
	 * closeView only for Normal, and saveFormation also posts a back action for Mission and Fight.
	 */
	public static final int FormationViewTypeNormal = 0;

	public static final int FormationViewTypeMission = 1;

	public static final int FormationViewTypeFight = 2;

	public static final int FormationViewTypeSideBattle = 3;

	public static final int FormationViewTypeAgainst = 4;

	public static final int FormationViewTypeTower = 5;

	/**
	 * Side of the square dragged head in FloatView. drawChild shifts by half of it so the head is
	 * centred on the finger.
	 */
	public static final int TEMP_ARMY_HEADER_VIEW_SIZE = Scale2x(55);
	public static final int VIEW_DEFAULT_WIDTH = Scale2x(74);
	public static final int VIEW_DEFAULT_HEIGHT = Scale2x(107);

	/**
	 * Filled in onTouch with the global visible rects of the unit pool and the player's grid, and
	 * only while empty. Because they are static, once filled they are reused by every later touch
	 * and every later instance, since nothing shown here clears them.
	 */
	public static final Rect srcRect = new Rect();
	public static final Rect dstRect = new Rect();

	protected UIButton backButton;

	/**
	 * Copy of the army table. It is the source for getArmy and getArmyPopulation, and in
	 * updateAllArmyCount it holds the counts last received from the server.
	 */
	private SparseArray<ArmyData> localArmyDic;

	private ArmyInfoInFormation armyInfoView;

	private ViewGroup mainView;

	private UnitDropGridView dropGridView;

	private UnitDragCreationView unitSwitchView;
	private UnitDragCreationView fakeunitSwitchView;

	private BattleHeadExpIconView officerHeadView;

	private FormationNewView.FloatView floatingView;

	private TextButton confirmButton;
	private TextButton changeButton;

	private int lastSelectedArmyType;

	private int areaDragType;

	private int viewType;

	private int officerPopulation;

	/**
	 * armyDicOrigin is the table given to the constructor. armyDicWorking is a copy whose counts
	 * fall as units are placed and rise as they are returned, and both unit pool views read from
	 * it.
	 */
	private SparseArray<ArmyData> armyDicOrigin, armyDicWorking;

	/**
	 * Target object and method name stored by configConformButton. closeView calls them through
	 * UIMainView.invokeMethod 300 ms after the confirm button is pressed.
	 */
	private Object confirmLister;

	private String confirmMethodName;

	private ArrayList<Officer> officerArray;

	private UnitDropGridView EnemydropGridView;

	/**
	 * Enemy formations supplied by setEnemyFormations. The enemy front, mid and back buttons
	 * select entries 0, 1 and 2 for display in EnemydropGridView.
	 */
	private ArrayList<SparseArray<FormationItem>> enemyFormations;

	private UIButton EnemyFront, EnemyMid, EnemyBack;

	private UIButton myFront, myMid, myBack;

	private int formationIndex = 0;

	/**
	 * Population of the auto formation, summed in addAutoBtn. When it exceeds the selected
	 * officer's populationCap, the change button is hidden and doChange refuses to run.
	 */
	private int autoFormationPopulation = 0;

	/**
	 * Grid index of the cell a drag started from, or -1 for a drag from the unit pool. endDrag
	 * uses it to decide whether to swap the displaced unit back into the source cell or return it
	 * to the pool.
	 */
	private int dropAreaIndex;

	private Officer selectOfficer;

	/**
	 * Both tables are keyed by officer avatarID and hold that officer's formation items. An
	 * officer's entries are created together on first selection, so every key in the original
	 * table also exists in the working table.
	 */
	private SparseArray<SparseArray<FormationItem>> formationDicOrigin;

	private SparseArray<SparseArray<FormationItem>> formationDicWorking;

	/**
	 * Refreshed on each officer selection. onTouch ignores every touch while it is false, and
	 * doSideBattle shows a notice instead of sending a request.
	 */
	private boolean isOfficerAtHome;

	/**
	 * True while the tip overlay is up. It keeps the auto-formation button hidden.
	 */
	private boolean showtips = false;
	private int enemyFormationIndex = 0;
	/**
	 * Inputs to doTowerBattle. towerSeizeIndex must be 0 or more before any request is sent, and a
	 * positive towerWillLeaveOfficerID triggers a leave request first.
	 */
	public int towerID = 0;
	public int towerSeizeIndex = -1;
	public int towerSeizeOfficerID = 0;
	public int towerWillLeaveOfficerID = 0;
	private TextView tiptextView;
	private TextView tiptextView2;

	public int playerID = 0;

	private boolean dragStarted = false;
	/**
	 * Officer population saved when a unit is picked from the pool, so a multi-touch cancel can
	 * restore it. It is -1 when no pool drag is pending.
	 */
	private int notConfirmofficerPopulation = -1;

	int draggedType;
	public boolean waitForClose;
	/**
	 * Result of the last saveFormation send. doSideBattle stops when a save was needed but could
	 * not be sent.
	 */
	private boolean sendSaveFormationDone = true;

	/**
	 * Filled at pick-up for the overflow alert. They hold the dragged unit's population and how
	 * much room the officer had left.
	 */
	int selectArmyPopulation = 0;
	int canputPopulation = 0;

	/**
	 * Edits every officer from GameContext's sorted list against the global army table, over the
	 * given map chapter's background.
	 */
	public FormationNewView(int type, int map) {
		GameContext gameContext = GameContext.getInstance();
		ArrayList<Officer> officers = gameContext.getSortedOfficerArray();
		SparseArray<ArmyData> armyDic = gameContext.getArmyDataDic();
		initWithArmyDic(armyDic, officers, type, map);
	}

	/**
	 * Edits a single officer against the global army table, over the default background for map 0.
	 */
	public FormationNewView(Officer officer, int type) {
		GameContext gameContext = GameContext.getInstance();
		ArrayList<Officer> officers = new ArrayList<Officer>();
		officers.add(officer);
		SparseArray<ArmyData> armyDic = gameContext.getArmyDataDic();
		initWithArmyDic(armyDic, officers, type, 0);
	}

	/**
	 * Full-size container that holds every control except the back, confirm and change buttons.
	 * Its empty click listener makes it clickable, so it absorbs taps on empty space.
	 */
	private void addMainView() {
		RelativeLayout.LayoutParams infoParams;
		infoParams = ViewHelper.getParams2(-1, -1, Scale2x(0), Scale2x(0), 0, Scale2x(0), new int[] { RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE });
		mainView = ViewHelper.addUIView(this, 0, infoParams);

		// 添加一个铺满遮罩
		mainView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Order matters: the map is added first so it stays underneath, and addBackButton runs before
	 * addUI because the tip overlay that addUI may open hides backButton.
	 */
	private void initWithArmyDic(SparseArray<ArmyData> armyDic, ArrayList<Officer> officers, int type, int map) {
		setId(1300);

		addMap(map);
		EnemydropGridView = new UnitDropGridView();
		EnemydropGridView.setId(ENEMY_GRID_VIEW_ID);
		RelativeLayout.LayoutParams infoParams;
		int offset_x = Scale(-14);
		int offset_y = Scale(-24);

		// The enemy grid's top margin starts at Scale(-24) and moves by a quarter of the gap
		// between displayRect.top and 181.77258, with a zero result replaced by Scale(1). A
		// further Scale(2) or Scale(1) is taken off depending on which side top lies, and an exact
		// match leaves Scale(-24).
		if (displayRect.top - 181.77258f > 0) {
			int padding = Scale((181.77258f - displayRect.top) / 4);
			if (padding == 0) {
				padding = Scale(1);
			}
			offset_y = Scale(-24) + padding - Scale(2);
		} else if (displayRect.top - 181.77258f < 0) {
			int padding = Scale((displayRect.top - 181.77258f) / 4);
			if (padding == 0) {
				padding = Scale(1);
			}
			offset_y = Scale(-24) - Scale(1) + padding;
		}
		infoParams = ViewHelper.getParams2(-1, -1, Scale2x(0), Scale2x(0), 0, Scale2x(0), new int[] { RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE });
		// Full-size clickable image with an empty click handler, so it absorbs taps that fall
		// between the controls.
		ImageView imageView = ViewHelper.addImageViewTo(this, "", infoParams);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		infoParams = ViewHelper.getParams2(UnitDropGridView.DROP_GRID_VIEW_WIDTH, UnitDropGridView.DROP_GRID_VIEW_HEIGHT, Scale(0), offset_x, offset_y, Scale(0),
				new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE });
		addView(EnemydropGridView, infoParams);
		// The enemy grid is display-only; updateEnemyFormation fills it.
		EnemydropGridView.setClickable(false);

		addMainView();

		addBackButton();

		addUI(armyDic, officers, type);
	}

	private void addUI(SparseArray<ArmyData> armyDic, ArrayList<Officer> officers, int type) {
		GameContext gameContext = GameContext.getInstance();
		// 51 is the unit type selected first. FloatView's placeholder head uses the same type.
		lastSelectedArmyType = 51;
		viewType = type;
		armyDicOrigin = armyDic;
		officerArray = officers;
		// Two independent copies of the army table are made. localArmyDic keeps last-known counts,
		// and armyDicWorking tracks the pool as units move in and out of grids.
		localArmyDic = copyArmyArray(armyDic);
		armyDicWorking = copyArmyArray(armyDic);
		RelativeLayout.LayoutParams infoParams;
		// 单个部队的管理界面[根据手机的分辨率获取图片的大小]
		int armyInfoViewY = Scale(120);
		// The info panel's size is tied to Scale(120). For example, if Scale(120) is 240, the
		// width is (int)(240 × 0.91) = 218.
		int armyInfoViewX = (int) (armyInfoViewY * 0.91f);
		formationDicOrigin = new SparseArray<SparseArray<FormationItem>>();
		formationDicWorking = new SparseArray<SparseArray<FormationItem>>();

		infoParams = ViewHelper.getParams2(-1, -1, Scale(0), Scale(0), 0, Scale(0), new int[] { RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE });
		tiptextView = ViewHelper.addTextViewTo(mainView, -1, 22, Language.LKString("AUTO_CHANGE_FORMATION_TIPS"), Typeface.DEFAULT, infoParams);
		tiptextView.setGravity(Gravity.CENTER);
		tiptextView.setBackgroundColor(DataConvertUtil.getColorWithWhite(0, 0.5f));
		tiptextView.setVisibility(View.GONE);
		tiptextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closeTipView();
			}
		});

		infoParams = ViewHelper.getParams2(-2, -2, Scale(0), Scale(0), 0, Scale(70),
				new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE });
		tiptextView2 = ViewHelper.addTextViewTo(mainView, -1, 18, Language.LKString("AUTO_CHANGE_FORMATION_TIPS_1"), Typeface.DEFAULT, infoParams);
		tiptextView2.setVisibility(View.GONE);

		infoParams = ViewHelper.getParams2(armyInfoViewX, armyInfoViewY, Scale2x(0), Scale2x(0), 0, Scale2x(0),
				new int[] { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE });
		ImageView bgview = ViewHelper.addImageViewTo(mainView, "base-formation.png", infoParams);
		bgview.setId(ARMY_INFO_VIEW_ID);
		// 显示军队部署的View
		infoParams = ViewHelper.getParams2(-2, -2, Scale(3), 0, Scale(2), 0,
				new int[] { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE });

		unitSwitchView = new UnitDragCreationView(armyDicWorking, 0);
		mainView.addView(unitSwitchView, infoParams);

		// A second pool view with the same layout, shown only while the tip overlay is up.
		// showTipsView raises it above the tip text, and tapping it closes the tip.
		fakeunitSwitchView = new UnitDragCreationView(armyDicWorking, 0);
		mainView.addView(fakeunitSwitchView, infoParams);
		fakeunitSwitchView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeTipView();
			}
		});
		fakeunitSwitchView.setVisibility(View.GONE);

		// The army info box is 25% wide and 33% high relative to the panel width. With a width of
		// 218 that gives 54 by 71.
		int armyInforWidth = (int) (armyInfoViewX * 0.25f);
		int armyInforHeight = (int) (armyInfoViewX * 0.33f);
		infoParams = ViewHelper.getParams2(armyInforWidth, armyInforHeight, Scale(3), 0, Scale2x(0), Scale(5),
				new int[] { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE, RelativeLayout.ALIGN_BOTTOM, ARMY_INFO_VIEW_ID });
		armyInfoView = new ArmyInfoInFormation();
		mainView.addView(armyInfoView, infoParams);

		// 显示部队阵形的View
		dropGridView = new UnitDropGridView();
		dropGridView.setId(DROP_GRID_VIEW_ID);

		int left_x = Scale(26);
		int offset_y = Scale(0);
		// The player's grid bottom margin uses the same comparison with displayRect.top. Above the
		// threshold it is padding - Scale(2), below it Scale(1) - padding, and on an exact match
		// it stays 0.
		if (displayRect.top - 181.77258f > 0) {
			int padding = Scale((181.77258f - displayRect.top) / 4);
			if (padding == 0) {
				padding = Scale(1);
			}
			offset_y = padding - Scale(2);
		} else if (displayRect.top - 181.77258f < 0) {
			int padding = Scale((displayRect.top - 181.77258f) / 4);
			if (padding == 0) {
				padding = Scale(1);
			}
			offset_y = Scale(1) - padding;
		}

		infoParams = ViewHelper.getParams2(UnitDropGridView.DROP_GRID_VIEW_WIDTH, UnitDropGridView.DROP_GRID_VIEW_HEIGHT, left_x, 0, 0, offset_y,
				new int[] { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE });
		mainView.addView(dropGridView, infoParams);

		// 初始化第一套阵形
		selectOfficer = officerArray.get(0);

		// officerArray must not be empty, because the first officer is opened straight away.
		int officerID = selectOfficer.avatarID;
		SparseArray<FormationItem> dic = formationDicOrigin.get(officerID);
		SparseArray<FormationItem> dicWorking = formationDicWorking.get(officerID);

		// The original table comes from the officer's taskforce formation when there is one, and
		// is otherwise empty. It is cached so later selections reuse it.
		if (dic == null) {
			Taskforce taskforce = gameContext.getTaskforce(selectOfficer.avatarID);
			if (taskforce != null) {
				dic = taskforce.formation;
			}
			if (dic == null) {
				dic = new SparseArray();
			}
			formationDicOrigin.put(officerID, dic);
		}

		// The working table is filled with getCopy results instead of the original item objects,
		// so closeFormation can compare working items against untouched originals.
		if (dicWorking == null) {
			dicWorking = new SparseArray();
			final int size = dic.size();
			for (int i = 0; i < size; i++) {
				int dKey = dic.keyAt(i);
				FormationItem dValue = dic.valueAt(i);
				dicWorking.put(dKey, dValue.getCopy(null));
			}
			formationDicWorking.put(officerID, dicWorking);
		}

		// officerPopulation is not computed here. updateBtn below sets it when it selects the
		// first officer through handleBtnAction.
		dropGridView.updateFormation(dicWorking);
		dropGridView.updateBeginX(getBeginXByOfficerLevel(selectOfficer.getLevel()));

		// 武将的大的头像View
		infoParams = ViewHelper.getParams2(BattleHeadExpIconView.VIEW_DEFAULT_WIDTH, BattleHeadExpIconView.VIEW_DEFAULT_HEIGHT, Scale(0), 0, 0, Scale(0),
				new int[] { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE });
		officerHeadView = new BattleHeadExpIconView();
		mainView.addView(officerHeadView, infoParams);
		// Tapping the big officer head marks this officer in OfficerStage and queues a change to
		// the officer stage.
		officerHeadView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OfficerStage.setSelectedOfficer(selectOfficer);
				Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
				action.stageClass = GameStage.STAGE_OFFICER;
				ActionManager.addAction(action);
			}
		});

		// 确定按钮
		infoParams = ViewHelper.getParams2(Scale(50), Scale(25), 0, Scale(2), 0, Scale(2),
				new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE });
		// Every battle-type view sends its confirm press to doBattle. The Normal view just closes,
		// which saves any changes through closeFormation.
		if (viewType != FormationViewTypeNormal) {
			confirmButton = ViewHelper.addTextButtonTo(this, CONFIRM_BTN_ID, this, "doBattle", Language.LKString("UI_GO_BATTLE"), infoParams);
		} else {
			confirmButton = ViewHelper.addTextButtonTo(this, CONFIRM_BTN_ID, this, "closeView", Language.LKString("UI_OK"), infoParams);
		}

		// The row buttons must exist before updateBtn runs, and floatingView must exist before
		// updateDragInfo and any drag.
		addBtn();

		addFloatingView();
		// 默认选中的士兵类型 type = 51
		updateDragInfo(lastSelectedArmyType);
		// For one to three officers this selects the first one, which loads its formation and sets
		// officerPopulation before the tip check below.
		updateBtn();

		// The fill-your-formation tip opens only outside a sub-tutorial and while the officer
		// still has room below populationCap.
		if (!TutorialsManager.getInstance().isInsideSubTutorials() && officerPopulation < this.selectOfficer.populationCap) {
			showTipsView();
		}
	}

	/**
	 * Hides the tip overlay and restores the buttons. The change button is shown again only when
	 * the auto formation for LastCampaignID exists, is non-empty and fits within the selected
	 * officer's cap.
	 */
	public void closeTipView() {
		showtips = false;
		tiptextView.setVisibility(View.GONE);
		tiptextView2.setVisibility(View.GONE);
		fakeunitSwitchView.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
		confirmButton.setVisibility(View.VISIBLE);
		if (changeButton != null) {
			DesignData data = DesignData.getInstance();
			SparseArray<FormationItem> dicWorking = new SparseArray<FormationItem>();
			GameContext context = GameContext.getInstance();
			dicWorking = data.getAutoFormation(context.LastCampaignID);
			// The first test covers null, and the later dicWorking != null checks always hold once
			// it has passed. The button is hidden for a missing or empty table or when
			// autoFormationPopulation is over the cap.
			if (dicWorking == null || (dicWorking != null && dicWorking.size() == 0) || (dicWorking != null && autoFormationPopulation > selectOfficer.populationCap)) {
				changeButton.setVisibility(View.GONE);
			} else {
				changeButton.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Adds the auto-formation button left of the confirm button and sums the auto formation's
	 * population to decide whether to show it.
	 */
	public void addAutoBtn() {
		DesignData data = DesignData.getInstance();
		// 自动阵形的title
		RelativeLayout.LayoutParams infoParams;
		infoParams = ViewHelper.getParams2(Scale(50), Scale(25), 0, Scale(5), 0, Scale(0),
				new int[] { RelativeLayout.LEFT_OF, CONFIRM_BTN_ID, RelativeLayout.ALIGN_TOP, CONFIRM_BTN_ID });
		changeButton = ViewHelper.addTextButtonTo(this, CHANGE_BTN_ID, this, "doChange", Language.LKString("AUTO_CHANGE_FORMATION"), 14, 1, infoParams);

		// 判断是否显示按钮
		SparseArray<FormationItem> dicWorking = new SparseArray<FormationItem>();
		GameContext context = GameContext.getInstance();
		dicWorking = data.getAutoFormation(context.LastCampaignID);
		if (dicWorking == null || (dicWorking != null && dicWorking.size() == 0)) {
			changeButton.setVisibility(View.GONE);
		} else {
			// Adds one unit's population per item, because getArmyPopulation ignores the count.
			// For example, items of types costing 3 and 4 give 7, and with a cap of 6 the button
			// stays hidden.
			for (int i = 0; i < dicWorking.size(); i++) {
				FormationItem item = dicWorking.valueAt(i);
				int dPopulation = getArmyPopulation(item.armyType, 1);
				autoFormationPopulation += dPopulation;

			}

			// The button is also hidden while the tip overlay is up; closeTipView re-evaluates it
			// later.
			if ((dicWorking != null && autoFormationPopulation > selectOfficer.populationCap) || showtips) {
				changeButton.setVisibility(View.GONE);
			} else {
				changeButton.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Builds six row buttons stacked down the right edge, enemy back, mid and front first and then
	 * the player's front, mid and back. Each is placed below the previous one by id, with the top
	 * button 35% of the screen height down.
	 */
	private void addBtn() {

		// For example, on a screen 720 px high the first button sits (int)(720 × 0.35f) = 252 px
		// from the top.
		int windowHeight = (int) (Screen.screenHeight * 0.35f);

		RelativeLayout.LayoutParams infoParams;
		infoParams = ViewHelper.getParams2(Scale(38), Scale(22), Scale(0), Scale(0), windowHeight, Scale(0),
				new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE });
		EnemyBack = ViewHelper.addButtonViewTo(mainView, this, "handleEnemyBtnAction", ENEMY_BACK_BTN_ID, "", "", infoParams);

		infoParams = ViewHelper.getParams2(Scale(38), Scale(22), Scale(0), Scale(13), Scale(-10), Scale(0),
				new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.BELOW, ENEMY_BACK_BTN_ID });
		EnemyMid = ViewHelper.addButtonViewTo(mainView, this, "handleEnemyBtnAction", ENEMY_MID_BTN_ID, "", "", infoParams);

		infoParams = ViewHelper.getParams2(Scale(38), Scale(22), Scale(0), Scale(27), Scale(-10), Scale(0),
				new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.BELOW, ENEMY_MID_BTN_ID });
		EnemyFront = ViewHelper.addButtonViewTo(mainView, this, "handleEnemyBtnAction", ENEMY_FRONT_BTN_ID, "", "", infoParams);

		infoParams = ViewHelper.getParams2(Scale(38), Scale(22), Scale(0), Scale(52), Scale(0), Scale(0),
				new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.BELOW, ENEMY_FRONT_BTN_ID });
		myFront = ViewHelper.addButtonViewTo(mainView, this, "handleBtnAction", MY_FRONT_BTN_ID, "", "", infoParams);

		infoParams = ViewHelper.getParams2(Scale(38), Scale(22), Scale(0), Scale(67), Scale(-10), Scale(0),
				new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.BELOW, MY_FRONT_BTN_ID });
		myMid = ViewHelper.addButtonViewTo(mainView, this, "handleBtnAction", MY_MID_BTN_ID, "", "", infoParams);

		infoParams = ViewHelper.getParams2(Scale(38), Scale(22), Scale(0), Scale(80), Scale(-10), Scale(0),
				new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.BELOW, MY_MID_BTN_ID });
		myBack = ViewHelper.addButtonViewTo(mainView, this, "handleBtnAction", MY_BACK_BTN_ID, "", "", infoParams);

		// All six start disabled. setEnemyFormations and updateBtn enable as many as there are
		// formations or officers, so until then the enemy buttons get no background.
		EnemyFront.setClickable(false);
		EnemyMid.setClickable(false);
		EnemyBack.setClickable(false);
		myFront.setClickable(false);
		myMid.setClickable(false);
		myBack.setClickable(false);

		EnemyFront.setBackgroundDrawable(EnemyFront.isClickable() ? DeviceInfo.getScaleImage("btn-form-front-a.png") : null);
		EnemyMid.setBackgroundDrawable(EnemyMid.isClickable() ? DeviceInfo.getScaleImage("btn-enemyform-mid-a.png") : null);
		EnemyBack.setBackgroundDrawable(EnemyBack.isClickable() ? DeviceInfo.getScaleImage("btn-enemyform-back-a.png") : null);

	}

	/**
	 * Puts the tip overlay in front and hides the back, confirm and change buttons. onTouch and
	 * the overlay's own click handler close it again.
	 */
	public void showTipsView() {
		showtips = true;
		tiptextView.setVisibility(View.VISIBLE);
		tiptextView2.setVisibility(View.VISIBLE);
		fakeunitSwitchView.setVisibility(View.VISIBLE);
		mainView.bringChildToFront(tiptextView);
		mainView.bringChildToFront(tiptextView2);
		mainView.bringChildToFront(fakeunitSwitchView);
		// armyInfoView is raised last so it stays visible above the tip text and the fake pool.
		mainView.bringChildToFront(armyInfoView);

		backButton.setVisibility(View.INVISIBLE);
		confirmButton.setVisibility(View.INVISIBLE);
		if (changeButton != null) {
			changeButton.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Enables one player row button per officer and selects the first. With more than three
	 * officers, none are enabled and no officer is selected here.
	 */
	public void updateBtn() {

		if (officerArray == null || officerArray.size() < 1) {
			return;
		}
		// For example, two officers enable front and mid and leave back without a background.
		switch (officerArray.size()) {
		case 1:
			myFront.setClickable(true);
			break;
		case 2:
			myFront.setClickable(true);
			myMid.setClickable(true);
			break;
		case 3:
			myFront.setClickable(true);
			myMid.setClickable(true);
			myBack.setClickable(true);
			break;

		default:
			myFront.setClickable(false);
			myMid.setClickable(false);
			myBack.setClickable(false);
			break;
		}
		myFront.setBackgroundDrawable(myFront.isClickable() ? DeviceInfo.getScaleImage("btn-form-front-a.png") : null);
		myMid.setBackgroundDrawable(myMid.isClickable() ? DeviceInfo.getScaleImage("btn-form-mid-a.png") : null);
		myBack.setBackgroundDrawable(myBack.isClickable() ? DeviceInfo.getScaleImage("btn-form-back-a.png") : null);
		// Selecting the front button opens officer 0 through doselectOfficerIndex.
		if (myFront.isClickable()) {
			handleBtnAction(myFront);
		}
	}

	/**
	 * Click handler for the enemy row buttons. The chosen button gets its "-b" image, the others
	 * get their "-a" image or none if disabled, and then the matching enemy formation is shown.
	 */
	public void handleEnemyBtnAction(View v) {
		int selectId = v.getId();
		switch (selectId) {
		case ENEMY_FRONT_BTN_ID:
			EnemyFront.setBackgroundDrawable(DeviceInfo.getScaleImage("btn-form-front-b.png"));
			EnemyMid.setBackgroundDrawable(EnemyMid.isClickable() ? DeviceInfo.getScaleImage("btn-enemyform-mid-a.png") : null);
			EnemyBack.setBackgroundDrawable(EnemyBack.isClickable() ? DeviceInfo.getScaleImage("btn-enemyform-back-a.png") : null);
			break;
		case ENEMY_MID_BTN_ID:
			EnemyMid.setBackgroundDrawable(DeviceInfo.getScaleImage("btn-form-mid-b.png"));
			EnemyFront.setBackgroundDrawable(EnemyFront.isClickable() ? DeviceInfo.getScaleImage("btn-enemyform-front-a.png") : null);
			EnemyBack.setBackgroundDrawable(EnemyBack.isClickable() ? DeviceInfo.getScaleImage("btn-enemyform-back-a.png") : null);
			break;
		case ENEMY_BACK_BTN_ID:
			EnemyBack.setBackgroundDrawable(DeviceInfo.getScaleImage("btn-form-back-b.png"));
			EnemyFront.setBackgroundDrawable(EnemyFront.isClickable() ? DeviceInfo.getScaleImage("btn-enemyform-front-a.png") : null);
			EnemyMid.setBackgroundDrawable(EnemyMid.isClickable() ? DeviceInfo.getScaleImage("btn-enemyform-mid-a.png") : null);
			break;

		default:
			break;
		}

		// Front, mid and back give 0, 1 and 2. Any other id falls to the default case and gives an
		// index that updateEnemyFormation rejects.
		enemyFormationIndex = selectId - ENEMY_FRONT_BTN_ID;
		// With a single enemy formation, the front button's background is removed.
		if (EnemyFront.isClickable() && !EnemyMid.isClickable() && !EnemyBack.isClickable()) {
			EnemyFront.setBackgroundDrawable(null);
		}
		updateEnemyFormation();

	}

	/**
	 * Click handler for the player's row buttons. It highlights the chosen one in the same way as
	 * the enemy buttons, then switches the edited officer.
	 */
	public void handleBtnAction(View v) {
		int selectId = v.getId();
		switch (selectId) {
		case MY_FRONT_BTN_ID:
			myFront.setBackgroundDrawable(DeviceInfo.getScaleImage("btn-form-front-b.png"));
			myMid.setBackgroundDrawable(myMid.isClickable() ? DeviceInfo.getScaleImage("btn-form-mid-a.png") : null);
			myBack.setBackgroundDrawable(myBack.isClickable() ? DeviceInfo.getScaleImage("btn-form-back-a.png") : null);
			break;
		case MY_MID_BTN_ID:
			myMid.setBackgroundDrawable(DeviceInfo.getScaleImage("btn-form-mid-b.png"));
			myFront.setBackgroundDrawable(myFront.isClickable() ? DeviceInfo.getScaleImage("btn-form-front-a.png") : null);
			myBack.setBackgroundDrawable(myBack.isClickable() ? DeviceInfo.getScaleImage("btn-form-back-a.png") : null);
			break;
		case MY_BACK_BTN_ID:
			myBack.setBackgroundDrawable(DeviceInfo.getScaleImage("btn-form-back-b.png"));
			myFront.setBackgroundDrawable(myFront.isClickable() ? DeviceInfo.getScaleImage("btn-form-front-a.png") : null);
			myMid.setBackgroundDrawable(myMid.isClickable() ? DeviceInfo.getScaleImage("btn-form-mid-a.png") : null);
			break;

		default:
			break;
		}

		// For example, MY_MID_BTN_ID (32104) gives index 1, the second officer in officerArray.
		int index = v.getId() - 32103;
		if (myFront.isClickable() && !myMid.isClickable() && !myBack.isClickable()) {
			myFront.setBackgroundDrawable(null);
		}
		int dindex = index;
		doselectOfficerIndex(dindex);

	}

	/**
	 * floatingView fills mainView and is the view whose touches reach onTouch. It is added after
	 * the other children, so it sits on top of them.
	 */
	private void addFloatingView() {
		floatingView = new FloatView();
		floatingView.setOnTouchListener(this);
		mainView.addView(floatingView, -1, -1);
	}

	/**
	 * Sets up the background: the chapter whose chapterID equals map gives a mapIcon, and a
	 * positive icon selects the numbered image file, with the default file as a fallback.
	 */
	private void addMap(int map) {
		setTotalSize(BATTLE_MAP_WIDTH, BATTLE_MAP_HEIGHT);
		PixelMapLayer minimapLayer = null;

		if (null == minimapLayer) {
			minimapLayer = new PixelMapLayer();
			MapObject mapObject = null;
			String battlebgMapName = "warscene-background.pkm";
			int mapIcon = 0;
			// When the list is null or no chapter matches, mapIcon stays 0 and the default image
			// is used.
			List<PointsBattleChapterInfo> chapterList = DesignData.getInstance().getPointsBattleChapterInfoList();
			if (chapterList != null) {
				for (PointsBattleChapterInfo info : chapterList) {
					if (info == null) {
						continue;
					}

					if (info.chapterID == map) {
						mapIcon = info.mapIcon;
						break;
					}
				}
			}
			// For example, mapIcon 3 gives "warscene-background3.pkm".
			if (mapIcon > 0) {
				battlebgMapName = String.format(Locale.ROOT, "warscene-background%d.pkm", mapIcon);
			}

			mapObject = new MapObject(battlebgMapName);

			// If the numbered image did not load, the default background is used instead.
			if (!mapObject.isImageLoaded()) {
				mapObject = new MapObject("warscene-background.pkm");
			}

			mapObject.rect.right = 1138;
			mapObject.rect.bottom = 1138;

			minimapLayer.addMapObject(mapObject);
		}

		addMapLayer(minimapLayer);

		// Half zoom, centred on the middle of the 1024 × 980 map.
		setZoom(0.5f);
		setCenterPoint(512, 490);
	}

	/**
	 * The back button closes through closeView, the same path as the Normal confirm button, so
	 * changes are saved.
	 */
	protected void addBackButton() {
		RelativeLayout.LayoutParams infoParams = ViewHelper.getParams2(Scale2x(38), Scale2x(40), 0, Scale2x(0), Scale2x(0), Scale2x(0),
				new int[] { RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE });
		backButton = ViewHelper.addBackButtonTo(this, this, "closeView", 0, infoParams);
	}

	public void doBack(View v) {
		Action action = new Action(GameAction.ACTION_STAGE_BACK);
		ActionManager.addAction(action);
	}

	/**
	 * Builds a new table with a new ArmyData per key from type, level and count. Count changes on
	 * the result therefore leave the input's entries untouched. An empty input gives an empty
	 * table.
	 */
	private SparseArray<ArmyData> copyArmyArray(SparseArray<ArmyData> armyDataDic) {
		SparseArray<ArmyData> armyDic = new SparseArray<ArmyData>();

		int size = armyDataDic.size();
		for (int i = 0; i < size; i++) {
			int armyKey = armyDataDic.keyAt(i);
			ArmyData armyData = armyDataDic.valueAt(i);
			ArmyData data = new ArmyData(armyData.type, armyData.level, armyData.count);
			armyDic.put(armyKey, data);
		}

		return armyDic;
	}

	/**
	 * Records the index only once the player grid exists, and only when it differs from the
	 * current one.
	 */
	public void setFormationIndex(int index) {
		if (dropGridView != null && formationIndex != index) {
			formationIndex = index;
		}

	}

	private void updateArrowBtn() {
	}

	/**
	 * Stores up to three enemy formations and enables one enemy button per entry. It then shows
	 * the first, so it must be called after construction, once the buttons exist.
	 */
	public void setEnemyFormations(ArrayList<SparseArray<FormationItem>> Enemyformations) {
		// 显示敌军的部队情况
		enemyFormations = Enemyformations;
		switch (enemyFormations.size()) {
		case 1:
			EnemyFront.setClickable(true);
			break;
		case 2:
			EnemyFront.setClickable(true);
			EnemyMid.setClickable(true);
			break;
		case 3:
			EnemyFront.setClickable(true);
			EnemyMid.setClickable(true);
			EnemyBack.setClickable(true);
			break;

		default:
			EnemyFront.setClickable(false);
			EnemyMid.setClickable(false);
			EnemyBack.setClickable(false);
			break;
		}

		EnemyFront.setBackgroundDrawable(EnemyFront.isClickable() ? DeviceInfo.getScaleImage("btn-form-front-a.png") : null);
		EnemyMid.setBackgroundDrawable(EnemyMid.isClickable() ? DeviceInfo.getScaleImage("btn-enemyform-mid-a.png") : null);
		EnemyBack.setBackgroundDrawable(EnemyBack.isClickable() ? DeviceInfo.getScaleImage("btn-enemyform-back-a.png") : null);

		// With at least one formation, the front button is selected, which loads
		// enemyFormations.get(0) into the enemy grid.
		if (EnemyFront.isClickable()) {
			handleEnemyBtnAction(EnemyFront);
		}
	}

	/**
	 * Shows the selected enemy formation only when the index is inside the list; otherwise the
	 * grid keeps what it had.
	 */
	private void updateEnemyFormation() {
		if (enemyFormations != null && enemyFormationIndex >= 0 && enemyFormationIndex < enemyFormations.size()) {
			SparseArray<FormationItem> enemyformation = enemyFormations.get(enemyFormationIndex);
			EnemydropGridView.updateFormation(enemyformation);
			EnemydropGridView.enemyFormationView = true;
		}
	}

	/**
	 * Gives the value passed to updateBeginX, which falls as the officer's level unlocks more
	 * rows. With a design table it is 5 minus the highest unlocked row; without one it comes from
	 * fixed level bands.
	 */
	private int getBeginXByOfficerLevel(int officerLevel) {
		DesignData data = DesignData.getInstance();
		SparseArray<Integer> rowUnlockLevelInfos = data.rowUnlockLevelInfos;
		if (rowUnlockLevelInfos != null && rowUnlockLevelInfos.size() > 0) {
			int rowNum = 0;
			// Scans rows in key order and stops at the first row whose unlock level is above the
			// officer's level. For example, with {1:1, 2:10, 3:20} and level 15, row 2 is the last
			// unlocked, giving 5 - 2 = 3. A level below row 1's gives 5.
			for (int i = 0; i < rowUnlockLevelInfos.size(); i++) {
				int findedRow = rowUnlockLevelInfos.keyAt(i);
				int findedLevel = rowUnlockLevelInfos.get(findedRow);
				if (officerLevel >= findedLevel) {
					rowNum = findedRow;
				} else {
					break;
				}
			}
			return 5 - rowNum;
		} else {
			// Bands: below 10 gives 3, 10–19 gives 2, 20–29 gives 1, and 30 or above gives 0.
			if (officerLevel < 10) {
				return 3;
			} else if (officerLevel >= 10 && officerLevel < 20) {
				return 2;
			} else if (officerLevel >= 20 && officerLevel < 30) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * The view itself never consumes touches; drags are handled in onTouch, which receives
	 * floatingView's events.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	/**
	 * Turned off by tutorial step 8 and back on in endFormationTutorial, so the scripted drag
	 * cannot be disturbed.
	 */
	private boolean allowTouch = true;

	/**
	 * Runs the drag for the overlay. The result is true while a drag is live, so the gesture keeps
	 * arriving, and false otherwise.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;

		if (!allowTouch) {
			return false;
		}

		if (!isOfficerAtHome) {
			return false;
		}
		// 如果按在提示界面上，先关掉提示界面
		if (tiptextView.isShown()) {
			// A touch that closes the tip is still processed, so the same press can start a drag.
			closeTipView();
		}

		int actionType = event.getAction();
		// Masking with 7 drops the pointer-index bits, so a second pointer going down or up is
		// handled like ACTION_DOWN or ACTION_UP.
		if ((actionType & 7) == MotionEvent.ACTION_POINTER_UP) {
			actionType = MotionEvent.ACTION_UP;
		} else if ((actionType & 7) == MotionEvent.ACTION_POINTER_DOWN) {
			actionType = MotionEvent.ACTION_DOWN;
		}

		// Coordinates are rounded to the nearest pixel; for example, 10.6 becomes 11.
		int ex = (int) (event.getX() + 0.5f);
		int ey = (int) (event.getY() + 0.5f);

		int cx = ex;
		int cy = ey;

		// cx and cy become rect-local only in the DOWN branch. MOVE and UP recompute what they
		// need from ex and ey.
		if (srcRect.isEmpty()) {
			unitSwitchView.getGlobalVisibleRect(srcRect);
		}

		if (dstRect.isEmpty()) {
			dropGridView.getGlobalVisibleRect(dstRect);
		}
		// A second finger cancels the drag. For a pool drag the units go back to the pool and the
		// population saved at pick-up is restored; otherwise the hidden property of the source
		// grid slot is shown again.
		if (event.getPointerCount() > 1) {
			/*
			 * 多指操作时取消拖动
			 */
			if (notConfirmofficerPopulation >= 0 && areaDragType == AREA_IN_DRAG) {
				returnArmyDragged(floatingView.tempView);
				setOfficerPopulation(notConfirmofficerPopulation);
				notConfirmofficerPopulation = -1;
			} else {
				dropGridView.showArmyProperty(dropAreaIndex);
			}
			cancelDrag();
			handled = true;
		} else {
			switch (actionType) {
			case MotionEvent.ACTION_DOWN:
				dropGridView.removeAllTempView();
				// The press can land on the unit pool or on a filled grid cell; anywhere else
				// starts nothing.
				if (srcRect.contains(ex, ey)) {
					cx -= srcRect.left;
					cy -= srcRect.top;

					draggedType = unitSwitchView.getArmyTypeInsideNew(cx, cy);
					ArmyHeadView pickedView = unitSwitchView.getArmyHeaderView(draggedType);
					// A drag carries at most one unit. The count is 0 when the pool for that type
					// is empty or no head view exists.
					int tempcount = pickedView == null ? 0 : Math.min(1, pickedView.count);

					// A valid type updates the info panel and pool selection even if the checks
					// below then refuse the drag.
					if (draggedType != -1) {

						// flag for return the officer population
						notConfirmofficerPopulation = officerPopulation;

						// Update army property cell
						armyInfoView.updatePropertyWithOfficer(selectOfficer, draggedType);
						lastSelectedArmyType = draggedType;
						unitSwitchView.setSelectArmy(draggedType);

						// take a army out
						GameContext gameContext = GameContext.getInstance();
						ArmyData aryData = gameContext.getArmy(lastSelectedArmyType);
						// No drag starts when no unit is left, the type is missing from
						// GameContext, or its level is not above 0. areaDragType -1 makes later
						// MOVE and UP events ignore the gesture.
						if (tempcount <= 0 || aryData == null || !(aryData.level > 0)) {

							areaDragType = -1;
							dragStarted = false;
							cancelDrag();
							break;
						}
						// -1 marks the drag as coming from the pool. endDrag reads it to return a
						// displaced unit to the pool instead of swapping it.
						dropAreaIndex = -1;
						int dPopulation = getArmyPopulation(draggedType, tempcount);
						// 计算最大可加多少人口，用于显示
						canputPopulation = selectOfficer.populationCap - officerPopulation;
						// The picked unit counts against the officer right away. For example, with
						// a cap of 20 and 14 used, a unit of population 3 gives canputPopulation
						// 6, population 17 and selectArmyPopulation 3.
						setOfficerPopulation(officerPopulation + dPopulation);
						// 用于显示选择了多少人
						selectArmyPopulation = dPopulation;

						ArmyHeadView headView = unitSwitchView.getArmyHeaderView(draggedType);
						// The pool head and armyDicWorking are kept equal, since the pool view
						// reads armyDicWorking.
						headView.updateArmyCount(headView.count - tempcount);

						ArmyData allArmy = armyDicWorking.get(draggedType);
						allArmy.count = headView.count;

						// start drag
						startDrag(draggedType, tempcount, ex, ey, AREA_IN_DRAG);
					}

				} else if (dstRect.contains(ex, ey)) {
					cx -= dstRect.left;
					cy -= dstRect.top;
					// Lifting a unit out of a grid cell leaves the population as it is; the unit
					// is still counted until it is removed or moved.
					int dropIndex = dropGridView.getIndexInside(cx, cy, true);
					FormationItem info = dropGridView.getArmyHeaderInfo(dropIndex);
					if (info != null) {
						int armyType = info.armyType;

						// The cell's property display is hidden while its unit is dragged. The
						// multi-touch cancel path shows it again.
						dropGridView.hideArmyProperty(dropIndex);
						int tmpArmyType = armyType;
						if (tmpArmyType != -1) {

							dropAreaIndex = dropIndex;
							startDrag(armyType, 1, ex, ey, AREA_IN_DROP);
						}
					}
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// Once the drag is live, each move repositions the head and updates the cell
				// highlight.
				if (dragStarted) {
					if (areaDragType == -1) {
						cancelDrag();
					} else {
						// move
						startMoveDrag(cx, cy);
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				// A release inside the player grid places the unit. A release outside it removes a
				// grid-sourced unit from its cell and hands the unit back to the pool either way.
				if (dragStarted) {
					if (areaDragType == -1) {
						dragStarted = false;
						return true;
					} else {
						// is in drop grid
						boolean isOK = true;

						// endDrag expects coordinates relative to the grid, so dstRect's origin is
						// subtracted first.
						if (dstRect.contains(ex, ey)) {

							if (isOK) {
								cx -= dstRect.left;
								cy -= dstRect.top;
								endDrag(cx, cy);
								notConfirmofficerPopulation = -1;
							}

						} else {
							// A unit dragged out of the grid is cleared from its cell before
							// returnArmyDragged adds it back to the pool and subtracts its
							// population.
							if (dropAreaIndex >= 0) {
								dropGridView.updateFormationByRemove();
							}
							returnArmyDragged(floatingView.tempView);
						}

						return true;
					}
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				// Only a pool drag hands its unit back here; a grid drag just ends and its cell is
				// left unchanged.
				if (areaDragType == AREA_IN_DRAG) {
					returnArmyDragged(floatingView.tempView);
					notConfirmofficerPopulation = -1;
				}
				cancelDrag();

				break;
			}
			// A press that started a drag keeps the gesture; anything else lets it through.
			handled = dragStarted;
		}
		return handled;
	}

	/**
	 * Ends the drag only if one is live, so a second call does nothing.
	 */
	private void cancelDrag() {
		if (dragStarted) {
			setDragStarted(false);
		}
	}

	/**
	 * Every start or end of a drag clears the grid highlight and shows or hides the floating head.
	 * The head takes its drag or drop look from areaDragType, so that field must be set first.
	 */
	private void setDragStarted(boolean isstart) {
		dragStarted = isstart;
		dropGridView.cancelHighlight();
		floatingView.setShowTempView(isstart, areaDragType);
		floatingView.setAlpha(200);
	}

	/**
	 * Hands tempView's units back to the pool head for tempView.type, keeps armyDicWorking in step
	 * and ends the drag. It does nothing when no drag is live. If the pool has no head for that
	 * type, only the drag ends.
	 */
	private void returnArmyDragged(ArmyHeadView tempView) {
		if (!dragStarted) {
			return;
		}
		int armyType = tempView.type;
		int currentCount = tempView.count;

		ArmyHeadView targetHeadView = unitSwitchView.getArmyHeaderView(armyType);
		if (targetHeadView != null) {
			int dPopulation = getArmyPopulation(armyType, currentCount);
			setOfficerPopulation(officerPopulation - dPopulation);
			// For example, returning 1 unit to a head showing 4 leaves 5 in both the head and
			// armyDicWorking.
			int newCount = currentCount + targetHeadView.count;
			targetHeadView.updateArmyCount(newCount);

			ArmyData allArmy = armyDicWorking.get(armyType);
			allArmy.count = newCount;
		}
		setDragStarted(false);
	}

	private ArmyData getArmy(int armyType) {
		return localArmyDic.get(armyType);
	}

	/**
	 * The result depends only on the type: it is cost.population of localArmyDic's entry, or 0
	 * when the type or its cost is missing. The count does not change it.
	 */
	private int getArmyPopulation(int armyType, int armyCount) {
		ArmyData army = getArmy(armyType);
		return army != null && army.cost != null ? army.cost.population : 0;
	}

	/**
	 * Moves the floating head and switches it to its drop look over the player grid, highlighting
	 * the cell under the finger, or to its drag look elsewhere.
	 */
	private void startMoveDrag(int ex, int ey) {
		updateTempViewPosition(ex, ey);

		if (dstRect.contains(ex, ey)) {
			floatingView.tempView.changeToDrop();

			int cx = ex - dstRect.left;
			int cy = ey - dstRect.top;
			dropGridView.highlightIndex(cx, cy);

			int index = dropGridView.getIndexInside(cx, cy, false);
			dropGridView.getArmyHeaderInfo(index);

		} else {
			floatingView.tempView.changeToDrag();
			dropGridView.cancelHighlight();
		}
	}

	private void updateTempViewPosition(int ex, int ey) {
		floatingView.updatePosition(ex, ey);

	}

	/**
	 * Drops the dragged unit on the grid cell at (cx, cy). An occupied target either swaps with
	 * the source cell or sends the displaced unit back to the pool. The drop is refused with an
	 * alert if the officer would end up over populationCap, and the dragged unit then goes back to
	 * the pool.
	 */
	private void endDrag(int cx, int cy) {
		int index = dropGridView.getIndexInside(cx, cy, false);
		FormationItem item = dropGridView.getArmyHeaderInfo(index);

		ArmyHeadView tempview = floatingView.tempView;
		int armyType = tempview.type;
		notConfirmofficerPopulation = -1;
		// check to return the tempview
		if (item != null) {
			// The displaced unit's population is taken off before the cap test. For example, with
			// a cap of 20, a population of 23 after pick-up and a displaced unit costing 2, 21 is
			// still over the cap, so the drop is refused.
			int returnArmyType = item.armyType;

			// check whether the old army and the return army population is
			// over the limit
			int tempcount = getAvailableArmyCount(returnArmyType);

			if (selectOfficer != null && (officerPopulation - tempcount) > selectOfficer.populationCap) {

				GameContext gameContext = GameContext.getInstance();
				ArmyData army = gameContext.getArmy(lastSelectedArmyType);
				String message = String.format(Language.LKString("ALERT_OFFICER_OVERFLOW"), army.getArmyName(), selectArmyPopulation, canputPopulation);
				AlertView.showAlert(message);

				returnArmyDragged(floatingView.tempView);
				draggedType = 0;
				canputPopulation = 0;
				selectArmyPopulation = 0;
				return;
			}

			// For a pool drag, tempView is relabelled as the displaced type and returned, which
			// adds that unit to the pool and ends the drag state. armyType already holds the
			// dragged type for the placement below.
			if (dropAreaIndex == -1) {
				// 从部队栏拖入时，把被替换的部队退回
				tempview.type = returnArmyType;
				returnArmyDragged(tempview);
			}
			// For a grid drag this puts the displaced unit into the source cell, so the two cells
			// swap. The target cell is then filled with the dragged type after the branch.
			dropGridView.updateFormationByIndex(dropAreaIndex, returnArmyType);

			draggedType = 0;
		} else {
			// if the army is return to taskforce pool ,check the officer can use the army or not

			if (selectOfficer != null && officerPopulation > selectOfficer.populationCap) {

				GameContext gameContext = GameContext.getInstance();
				ArmyData army = gameContext.getArmy(lastSelectedArmyType);
				String message = String.format(Language.LKString("ALERT_OFFICER_OVERFLOW"), army.getArmyName(), selectArmyPopulation, canputPopulation);
				AlertView.showAlert(message);
				returnArmyDragged(floatingView.tempView);
				draggedType = 0;
				canputPopulation = 0;
				selectArmyPopulation = 0;
				return;
			}

		}

		// 交换军队放在目标阵形中的类型和数量

		dropGridView.updateFormationByIndex(index, armyType);
		draggedType = 0;
		// 拖动结束
		setDragStarted(false);
	}

	/**
	 * Returns one unit's population, which endDrag subtracts for a displaced unit.
	 */
	private int getAvailableArmyCount(int armyType) {

		return getArmyPopulation(armyType, 1);
	}

	/**
	 * areaDragType is set before setDragStarted because the floating head picks its look from it.
	 * The head then starts at the press point.
	 */
	private void startDrag(int draggedType, int tempcount, int srcx, int srcy, int areaType) {
		areaDragType = areaType;
		setDragStarted(true);
		floatingView.updateTempView(draggedType, tempcount);
		updateTempViewPosition(srcx, srcy);
	}

	@Override
	public void viewLogic() {
		GameContext.getInstance();
		laysers.isEmpty();

		super.viewLogic();
	}

	/**
	 * Starts the tutorials once, on the first frame drawn.
	 */
	@Override
	public void render(Renderer r) {
		super.render(r);

		if (!tutorialsStart) {
			tutorialsStart = true;
			TutorialsManager.getInstance().triggerTutorials(this);
		}
	}

	/**
	 * Full-size overlay that draws one unit head at a point and draws nothing while showTempView
	 * is false. onTouch uses it for the live drag, and the tutorial uses extra instances as fake
	 * markers.
	 */
	public class FloatView extends RelativeLayout {
		public ArmyHeadView tempView = new ArmyHeadView(new ArmyData(51, 1, 0));
		public boolean showTempView = false;
		private int x;
		private int y;

		public FloatView() {
			super(MainController.mainContext);
			// The head is the overlay's only child, so drawChild positions it alone.
			addView(tempView, TEMP_ARMY_HEADER_VIEW_SIZE, TEMP_ARMY_HEADER_VIEW_SIZE);
		}

		public void setAlpha(int alpha) {
			tempView.setAlpha(alpha);
		}

		public void updateTempView(int type, int count) {
			tempView.updateArmyTypeAndLevel(type);
			tempView.updateArmyCount(count);

			tempView.hideLockAndCount();
		}

		/**
		 * The dragged unit looks different from the pool and from the grid. The view is redrawn on
		 * the next frame.
		 */
		public void setShowTempView(boolean show, int draggingArea) {
			showTempView = show;
			if (draggingArea == AREA_IN_DRAG) {
				tempView.changeToDrag();
			} else {
				tempView.changeToDrop();
			}
			postInvalidate();
		}

		public void updatePosition(int ex, int ey) {
			x = ex;
			y = ey;
			postInvalidate();
		}

		/**
		 * Draws the head only while shown, translated so it is centred on (x, y); for example, a
		 * size of 110 at (300, 200) puts its corner at (245, 145). When hidden, nothing is drawn
		 * but true is still returned.
		 */
		@Override
		protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
			boolean ret = true;
			if (showTempView) {
				int sx = TEMP_ARMY_HEADER_VIEW_SIZE >> 1;
				canvas.translate(x - sx, y - sx);
				ret = super.drawChild(canvas, child, drawingTime);
			}

			return ret;
		}
	}

	/**
	 * Switches editing to officerArray[index] in the same way doselectOfficerIndex does, but
	 * without re-evaluating the change button.
	 */
	@Override
	public void selectionView(ViewGroup selectionView, int index) {
		// 反向选中对应的阵形内容
		setFormationIndex(index);
		selectOfficer = officerArray.get(index);
		officerHeadView.update(selectOfficer);
		GameContext gameContext = GameContext.getInstance();

		// 找到武将当前登记对应的武将阵形,存入表当中
		int officerID = selectOfficer.avatarID;
		SparseArray<FormationItem> dic = formationDicOrigin.get(officerID);
		SparseArray<FormationItem> dicWorking = formationDicWorking.get(officerID);

		if (dic == null) {
			Taskforce taskforce = gameContext.getTaskforce(selectOfficer.avatarID);
			if (taskforce != null) {
				dic = taskforce.formation;
			}
			if (dic == null) {
				dic = new SparseArray();
			}
			formationDicOrigin.put(officerID, dic);
		}

		if (dicWorking == null) {
			dicWorking = new SparseArray();
			final int size = dic.size();
			for (int i = 0; i < size; i++) {
				int dKey = dic.keyAt(i);
				FormationItem dValue = dic.valueAt(i);
				dicWorking.put(dKey, dValue.getCopy(null));
			}
			formationDicWorking.put(officerID, dicWorking);
		}

		// Population is recomputed from the working table on every switch, so units placed for
		// another officer do not carry over.
		int officerPopulation = FormationItem.calcTotalLoad(dicWorking);
		setOfficerPopulation(officerPopulation);
		dropGridView.enemyFormationView = false;

		dropGridView.updateFormation(dicWorking);
		// Touch editing stays off for an officer who is not at home.
		isOfficerAtHome = gameContext.isOfficerAtHome(selectOfficer);
		dropGridView.updateBeginX(getBeginXByOfficerLevel(selectOfficer.getLevel()));
		updateDragInfo(lastSelectedArmyType);
	}

	/**
	 * Opens officerArray[index] for editing: it loads or reuses the officer's formation tables,
	 * recomputes population, redraws the grid and re-evaluates the auto-formation button. The
	 * index must be inside the list.
	 */
	private void doselectOfficerIndex(int index) {
		setFormationIndex(index);
		selectOfficer = officerArray.get(index);
		officerHeadView.update(selectOfficer);
		GameContext gameContext = GameContext.getInstance();
		DesignData data = DesignData.getInstance();

		// 找到武将当前登记对应的武将阵形,存入表当中
		int officerID = selectOfficer.avatarID;
		SparseArray<FormationItem> dic = formationDicOrigin.get(officerID);
		SparseArray<FormationItem> dicWorking = formationDicWorking.get(officerID);

		if (dic == null) {
			Taskforce taskforce = gameContext.getTaskforce(selectOfficer.avatarID);
			if (taskforce != null) {
				dic = taskforce.formation;
			}
			if (dic == null) {
				dic = new SparseArray();
			}
			formationDicOrigin.put(officerID, dic);
		}

		if (dicWorking == null) {
			dicWorking = new SparseArray();
			final int size = dic.size();
			for (int i = 0; i < size; i++) {
				int dKey = dic.keyAt(i);
				FormationItem dValue = dic.valueAt(i);
				dicWorking.put(dKey, dValue.getCopy(null));
			}
			formationDicWorking.put(officerID, dicWorking);
		}

		int officerPopulation = FormationItem.calcTotalLoad(dicWorking);
		setOfficerPopulation(officerPopulation);
		dropGridView.enemyFormationView = false;

		dropGridView.updateFormation(dicWorking);
		isOfficerAtHome = gameContext.isOfficerAtHome(selectOfficer);
		dropGridView.updateBeginX(getBeginXByOfficerLevel(selectOfficer.getLevel()));
		updateDragInfo(lastSelectedArmyType);

		// The change button is hidden for a missing or empty auto formation, when it exceeds this
		// officer's cap, or while the tip is up.
		if (changeButton != null) {

			SparseArray<FormationItem> diclist = new SparseArray<FormationItem>();
			GameContext context = GameContext.getInstance();
			diclist = data.getAutoFormation(context.LastCampaignID);
			if (diclist == null || (diclist != null && diclist.size() == 0)) {
				changeButton.setVisibility(View.GONE);
			} else {
				if ((diclist != null && autoFormationPopulation > selectOfficer.populationCap) || showtips) {
					changeButton.setVisibility(View.GONE);
				} else {
					changeButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Negative values are ignored and leave the current population. The head view shows the value
	 * against the selected officer's cap, so selectOfficer must be set first.
	 */
	private void setOfficerPopulation(int population) {
		if (population >= 0) {
			officerPopulation = population;
			if (officerHeadView != null) {
				officerHeadView.setPopulation(population, selectOfficer.populationCap);
			}
		}
	}

	/**
	 * Replaces the selected officer's working formation with the auto formation for
	 * LastCampaignID, unless its population is over the cap or the table is missing or empty.
	 */
	public void doChange(View view) {

		if (autoFormationPopulation > selectOfficer.populationCap) {
			AlertView.showAlert(Language.LKString("POPULATION_FULL_TIPS_1"));
			return;
		}

		DesignData data = DesignData.getInstance();

		int officerID = selectOfficer.avatarID;
		SparseArray<FormationItem> dicWorking = new SparseArray<FormationItem>();
		GameContext context = GameContext.getInstance();
		dicWorking = data.getAutoFormation(context.LastCampaignID);
		if (dicWorking == null || dicWorking.size() <= 0) {
			return;
		}
		// The table returned by getAutoFormation becomes the working formation itself; it is not
		// copied.
		formationDicWorking.put(officerID, dicWorking);
		dropGridView.updateFormation(dicWorking);
		dropGridView.updateBeginX(getBeginXByOfficerLevel(selectOfficer.getLevel()));

		int officerPopulation = FormationItem.calcTotalLoad(dicWorking);
		setOfficerPopulation(officerPopulation);
	}

	/**
	 * Confirm handler for battle-type views. Each type sends its own request with the selected
	 * officer, while Normal and Mission do nothing here.
	 */
	public void doBattle(View view) {
		SparseArray<FormationItem> formation = getCurrentFormation();
		if (view == null) {
			int heads = selectOfficer.populationCap;
			formation.size();
		}

		// Mission has no case and falls to default.
		switch (viewType) {
		case FormationViewTypeNormal:
			break;
		case FormationViewTypeFight:
			doFight(view);
			break;
		case FormationViewTypeSideBattle:
			doSideBattle(true);
			break;
		case FormationViewTypeAgainst:
			doAgainst(view);
			break;
		case FormationViewTypeTower:
			doTowerBattle(view);
			break;

		default:
			break;
		}

	}

	/**
	 * Challenges the side-battle player with the selected officer. The officer must be at home,
	 * and both enemy formations and sideBattleInfo must be present.
	 */
	private void doSideBattle(boolean checkView) {
		if (!isOfficerAtHome) {
			ActionConfirmView confirmView = new ActionConfirmView();
			confirmView.showWithTitle(this, Language.LKString("UI_GO_BATTLE"), Language.LKString("OFFICER_WAREHOUSE_NOT_AT_HOME"),
					null, null);
		} else {
			GameContext gameContext = GameContext.getInstance();
			SideBattleInfo info = gameContext.sideBattleInfo;
			if (enemyFormations != null && info != null) {
				// With checkView, pending formation changes are sent first. If a save was needed
				// and its send failed, the challenge is not sent. When nothing changed,
				// closeFormation queues a back action and the challenge still goes out.
				if (checkView && closeFormation(null) && !sendSaveFormationDone) {
					return;
				}
				boolean isOk = RequestSender.requestCountryChallenge(info.playerID, selectOfficer.avatarID);
				handleRequest(isOk);
			}
		}
	}

	/**
	 * Sends a seize-rescue request for playerID with the working formation; nothing is sent while
	 * playerID is 0.
	 */
	private void doAgainst(View view) {

		if (playerID != 0) {
			SparseArray<FormationItem> formation = getCurrentFormation();
			boolean isOk = RequestSender.requestSeizeRescue(playerID, selectOfficer.avatarID, formation);
			handleRequest(isOk);
		}

	}

	/**
	 * Sends a fight request against playerID with the working formation; nothing is sent while
	 * playerID is 0.
	 */
	private void doFight(View view) {
		if (playerID != 0) {
			SparseArray<FormationItem> formation = getCurrentFormation();
			boolean isOk = RequestSender.requestFight(playerID, selectOfficer.avatarID, formation);
			handleRequest(isOk);
		}

	}

	/**
	 * Needs a seize slot of 0 or more. A positive towerWillLeaveOfficerID must first be sent a
	 * leave request successfully, otherwise the challenge is skipped by short-circuit.
	 */
	private void doTowerBattle(View view) {
		if ((towerSeizeIndex >= 0) && (towerWillLeaveOfficerID <= 0 || RequestSender.requestLeaveTowerSeize(towerWillLeaveOfficerID))) {
			SparseArray<FormationItem> formation = getCurrentFormation();
			boolean isOk = RequestSender.requestChallengeTowerSeize(towerID, selectOfficer.avatarID, towerSeizeIndex, playerID, towerSeizeOfficerID, formation);
			handleRequest(isOk);
		}
	}

	/**
	 * Makes armyType the selected type in the info panel and the pool, and keeps
	 * lastSelectedArmyType in step.
	 */
	private void updateDragInfo(int armyType) {
		lastSelectedArmyType = armyType;
		armyInfoView.updatePropertyWithOfficer(selectOfficer, armyType);
		unitSwitchView.setSelectArmy(armyType);
	}

	/**
	 * A request that went out shows loading on the current view; one that could not be sent shows
	 * an alert.
	 */
	private void handleRequest(boolean isSuccess) {
		UIView view = MainController.instance().getCurrentView();
		if (isSuccess) {
			view.startLoading();
		} else {
			AlertView.showAlert(Language.LKString("NOTICE_FAIL_REQUEST"));
		}
	}

	/**
	 * Null when no officer is selected. It can also be null when the officer's working table was
	 * never built.
	 */
	private SparseArray<FormationItem> getCurrentFormation() {

		SparseArray<FormationItem> formation;
		if (selectOfficer == null || formationDicWorking == null) {
			formation = null;
		} else {
			formation = formationDicWorking.get(selectOfficer.avatarID);
		}
		return formation;
	}

	/**
	 * Saves every officer whose working formation differs from the original and returns true, or
	 * queues a plain back action and returns false when none changed. Zero-count items are removed
	 * from working tables before the comparison.
	 */
	public boolean closeFormation(View v) {

		SparseArray<SparseArray<FormationItem>> hasChangeDic;
		hasChangeDic = new SparseArray<SparseArray<FormationItem>>();
		for (int i = 0; i < formationDicOrigin.size(); i++) {
			boolean isChage = false;
			int officerIDKey = formationDicOrigin.keyAt(i);
			SparseArray<FormationItem> dicOrigin = formationDicOrigin.get(officerIDKey);
			SparseArray<FormationItem> dicWorking = formationDicWorking.get(officerIDKey);

			int size = dicWorking.size();
			// Iterates backwards so deleting an entry does not shift entries not yet visited.
			for (int j = size - 1; j >= 0; j--) {
				FormationItem formationItem = dicWorking.valueAt(j);
				if ((formationItem != null) && (formationItem.armyCount == 0)) {
					dicWorking.delete(dicWorking.keyAt(j));
				}
			}

			// Tables differ when their sizes differ, a key is missing or an item's type or count
			// changed. For example, original {3: type 51 × 1} against working {3: 51 × 1, 7: 62 ×
			// 0} is unchanged once key 7 is pruned.
			if (dicOrigin.size() == dicWorking.size()) {
				size = dicOrigin.size();
				for (int j = 0; j < size; j++) {
					int index = dicOrigin.keyAt(j);
					FormationItem formationItem2 = dicWorking.get(index);
					if (formationItem2 == null) {
						isChage = true;
						break;
					}
					FormationItem formationItem1 = dicOrigin.get(index);
					if (formationItem1.armyType != formationItem2.armyType || formationItem1.armyCount != formationItem2.armyCount) {
						isChage = true;
						break;
					}
				}
			} else {
				isChage = true;
			}

			if (isChage) {
				hasChangeDic.put(officerIDKey, dicWorking);
			}
		}

		// The back action is queued only when nothing needs saving. Otherwise saveFormation
		// decides.
		if (hasChangeDic.size() == 0) {
			Action action = new Action(GameAction.ACTION_BACK);
			ActionManager.addAction(action);
			return false;
		} else {
			saveFormation(hasChangeDic);
		}

		return true;
	}

	/**
	 * Sends every changed formation in one request and records in sendSaveFormationDone whether it
	 * went out.
	 */
	private void saveFormation(SparseArray<SparseArray<FormationItem>> hasChangeDic) {

		boolean result = RequestSender.requestArrangeTaskforceDic(hasChangeDic);
		if (result) {
			startLoading(Language.LKString("LOADING_SEND_FORMATION_DATA"));

			// Mission and Fight views also leave right after the send.
			if (FormationViewTypeMission == viewType || FormationViewTypeFight == viewType) {
				Action action = new Action(GameAction.ACTION_BACK);
				ActionManager.addAction(action);
			}

			sendSaveFormationDone = true;

		} else {
			AlertView.showAlert(Language.LKString("NOTICE_FAIL_REQUEST"));
			sendSaveFormationDone = false;
		}

	}

	/**
	 * Recruits units of the selected type. The pressed view's id is the count, the total cost is
	 * that count times the unit cost, and the request goes out only if
	 * StageUtil.checkForMoreResource accepts the cost.
	 */
	protected void doConfirmProduce(View view) {

		// Check army cost
		GameContext gameContext = GameContext.getInstance();
		ArmyData productionArmy = gameContext.getArmy(lastSelectedArmyType);
		int armyType = productionArmy.type;
		// A count of 0 or below shows an alert and sends nothing.
		int armyCount = view.getId();

		if (armyCount <= 0) {
			AlertView.showAlert(Language.LKString("NOTICE_ARMY_COUNT_NO_DEFINE"));
		} else {
			ResourceData cost = multipleCost(productionArmy.cost, armyCount);
			if (StageUtil.checkForMoreResource(this, cost)) {

				boolean result = RequestSender.requestArmyRecruit(armyType, armyCount);
				if (result) {
					startLoading(Language.LKString("LOADING"));
				}
			}

		}
	}

	/**
	 * Opens the officer with this avatarID. If none matches, index ends at officerArray.size() and
	 * officerArray.get in doselectOfficerIndex throws IndexOutOfBoundsException.
	 */
	public void selectOfficerByOfficerID(int officerID) {
		int index = 0;
		for (Officer officer : officerArray) {
			if (officer.avatarID == officerID) {
				break;
			}
			index++;

		}
		doselectOfficerIndex(index);
	}

	public void setplayerID(int ID) {
		playerID = ID;
	}

	/**
	 * Saves or leaves through closeFormation. Side-battle, against and tower views queue one more
	 * back action, and the confirm button also calls the configured listener method after 300 ms.
	 */
	@Override
	public void closeView(View v) {
		closeFormation(v);

		// For these types the extra back action is queued on top of any queued by closeFormation.
		if (viewType == FormationViewTypeSideBattle || viewType == FormationViewTypeAgainst || viewType == FormationViewTypeTower) {
			ActionManager.addAction(GameAction.ACTION_BACK);
		}

		// Only the confirm button triggers the configured callback, after a 300 ms delay;
		// back-button presses do not.
		if (v == confirmButton) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					UIMainView.invokeMethod(confirmLister, confirmMethodName, v);
				}
			}, 300);

		}
	}

	/**
	 * Leaves the screen once a formation save has completed.
	 */
	public void saveFormationDone() {
		Action action = new Action(GameAction.ACTION_BACK);
		ActionManager.addAction(action);
	}

	/**
	 * Applies new server counts while keeping units already placed this session out of the pool.
	 * For example, local 10 and working 7 mean 3 are placed; with 15 from the server, local
	 * becomes 15 and working 12. Every key of armyDicOrigin needs an entry in both copies.
	 */
	public void updateAllArmyCount(boolean needDoTutorials) {
		int size = armyDicOrigin.size();
		for (int i = 0; i < size; i++) {
			int armyKind = armyDicOrigin.keyAt(i);
			ArmyData armyInfo = armyDicOrigin.get(armyKind);
			ArmyData workingArmyInfo = armyDicWorking.get(armyKind);
			ArmyData localArmyInfo = localArmyDic.get(armyKind);

			// 按服务器下发的兵力更新，并扣除客户端已分配的兵力
			int armyChange = localArmyInfo.count - workingArmyInfo.count;
			// local is overwritten only after the placed amount has been computed from its old
			// value.
			localArmyInfo.count = armyInfo.count;
			workingArmyInfo.count = armyInfo.count - armyChange;
		}
		unitSwitchView.updateArmyCount();

		if (needDoTutorials) {
			TutorialsManager.getInstance().triggerTutorials(this);
		}
	}

	/**
	 * Scales each resource by multiple; for example, energy 10 × 3 gives 30. The input is not
	 * changed.
	 */
	private ResourceData multipleCost(ResourceData inputCost, int multiple) {
		ResourceData cost = new ResourceData();
		cost.energy = inputCost.energy * multiple;
		cost.material = inputCost.material * multiple;
		cost.gold = inputCost.gold * multiple;
		cost.population = inputCost.population * multiple;
		return cost;
	}

	/**
	 * Does nothing before the confirm button exists. A null title keeps the current text.
	 */
	public void configConformButton(View.OnClickListener listener, String confirmMethod, String buttonTitle) {
		if (confirmButton != null) {
			if (buttonTitle != null) {
				confirmButton.setText(buttonTitle);
			}
			confirmLister = listener;
			confirmMethodName = confirmMethod;
		}
	}

	/**
	 * Redraws the selected officer's working formation, then re-runs updateBtn, which selects the
	 * front officer again when one to three officers are listed.
	 */
	public void updateOfficerFormationData() {
		SparseArray<FormationItem> dicWorking = formationDicWorking.get(selectOfficer.avatarID);
		dropGridView.enemyFormationView = false;
		dropGridView.updateFormation(dicWorking);
		updateBtn();
	}

	public void test(View v) {
		RelativeLayout.LayoutParams infoParams = ViewHelper.getParams2(UnitDropGridView.DROP_GRID_VIEW_WIDTH, UnitDropGridView.DROP_GRID_VIEW_HEIGHT, Scale(0), Scale(test), Scale(test3), Scale(0),
				new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE });
		EnemydropGridView.setLayoutParams(infoParams);
		test++;
		LogUtil.error("test = " + test + ",test2=" + test2 + ",test3=" + test3 + ",test4=" + test4);
		EnemydropGridView.invalidate();
	}

	public void test2(View v) {
		RelativeLayout.LayoutParams infoParams = ViewHelper.getParams2(UnitDropGridView.DROP_GRID_VIEW_WIDTH, UnitDropGridView.DROP_GRID_VIEW_HEIGHT, Scale(0), Scale(test), Scale(test3), Scale(0),
				new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE });
		EnemydropGridView.setLayoutParams(infoParams);
		test--;
		LogUtil.error("test = " + test + ",test2=" + test2 + ",test3=" + test3 + ",test4=" + test4);
		EnemydropGridView.invalidate();

	}

	public void test3(View v) {
		RelativeLayout.LayoutParams infoParams = ViewHelper.getParams2(UnitDropGridView.DROP_GRID_VIEW_WIDTH, UnitDropGridView.DROP_GRID_VIEW_HEIGHT, Scale(0), Scale(test), Scale(test3), Scale(0),
				new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE });
		EnemydropGridView.setLayoutParams(infoParams);
		test3++;
		LogUtil.error("test = " + test + ",test2=" + test2 + ",test3=" + test3 + ",test4=" + test4);
		EnemydropGridView.invalidate();

	}

	public void test4(View v) {
		RelativeLayout.LayoutParams infoParams = ViewHelper.getParams2(UnitDropGridView.DROP_GRID_VIEW_WIDTH, UnitDropGridView.DROP_GRID_VIEW_HEIGHT, Scale(0), Scale(test), Scale(test3), Scale(0),
				new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE });
		EnemydropGridView.setLayoutParams(infoParams);
		test3--;
		LogUtil.error("test = " + test + ",test2=" + test2 + ",test3=" + test3 + ",test4=" + test4);
		EnemydropGridView.invalidate();

	}

	// 新手教程
	private boolean tutorialsStart = false;

	// 记录教程部队位置
	private Point[] tutorialsTargetPos = { new Point(0, 0), new Point(0, 0) };

	/**
	 * tutorialsTargetPos holds two grid cells as (column, row), where (0, 0) means no target.
	 * tutorialArmyType is the type being placed by the scripted drag, and 0 means none.
	 */
	private int tutorialArmyType = 0;

	/**
	 * Carries out a tutorial step and returns true when it was handled. Type 1 shows a message,
	 * type 2 points an arrow at a button, and type 8 sets up a scripted drag into the grid.
	 */
	public boolean tutorialsAction(final TutorialsInfo info) {
		switch (info.infoType) {
		case 1: {
			TutorialsManager.showTutorialsMessage(info, this);
		}
			return true;
		// Sign 1 points at the change button and fails if that view is not ready. Any other sign
		// apart from 510 and 511 returns false.
		case 2: {
			switch (info.sign) {
			case 1: {
				// show
				View targetView = changeButton;
				if (!TutorialsManager.checkViewIsReady(targetView, this, this)) {
					return false;
				}

				TutorialsManager.showTutorialsArrow(info, this, this, targetView, true);
			}
				return true;
			// 510 points at the confirm button and 511 at the back button.
			case 510:
			case 511: {
				View targetView = info.sign == 510 ? confirmButton : backButton;

				TutorialsManager.showTutorialsArrow(info, this, this, targetView, true);
			}
				return true;
			}
		}
			return false;
		// The unit type is the first entry of infoObject and the sign is the target row.
		case 8: {
			final int armyType = DataConvertUtil.getIntValue((List) info.infoObject, 0);
			int fy = info.sign;
			// Rows outside 0–4 fall back to row 0.
			if (fy < 0 || fy > 4) {
				fy = 0;
			}

			allowTouch = false;
			// Only type 62 sets the targets, column 4 of the given row; other types keep the
			// previous targets.
			if (armyType == 62) {
				tutorialsTargetPos[0] = new Point(4, fy);
				tutorialsTargetPos[1] = new Point(0, 0);
			}
			tutorialArmyType = armyType;
			final int finalArmyType = armyType;
			// Posted so the view is shown after the current pass, when the grid's screen position
			// can be read.
			post(new Runnable() {
				@Override
				public void run() {
					doShowFormationView(finalArmyType, info, false);
				}
			});

		}
			return true;
		}

		return false;
	}

	/**
	 * Only step type 8 needs work at its end.
	 */
	public boolean tutorialsActionEnd(final TutorialsInfo info) {
		switch (info.infoType) {
		case 8:
			endFormationTutorial(info);
			break;
		}
		return true;
	}

	/**
	 * Shows the formation tutorial from the pool head for armyType to the target cells, or updates
	 * the current tutorial view when isCurrView is true. It also inserts one pulsing fake head per
	 * real target.
	 */
	private void doShowFormationView(final int armyType, final TutorialsInfo info, boolean isCurrView) {
		View unitView = unitSwitchView.getArmyHeaderView(armyType);

		List<Point> valueArray = new ArrayList<Point>(2);
		List<View> fakeViewArray = new ArrayList<View>(2);

		Point[] position = new Point[2];
		for (int i = 0; i < 2; i++) {
			// A (0, 0) target stays (0, 0). Others become screen points: the grid-relative cell
			// point plus the grid's screen location, moved by Scale2x(10) across and Scale2x(5)
			// down.
			if (tutorialsTargetPos[i].x == 0 && tutorialsTargetPos[i].y == 0) {
				position[i] = new Point(0, 0);
			} else {
				PointF pos = dropGridView.posToPoint(tutorialsTargetPos[i].x, tutorialsTargetPos[i].y);
				position[i] = new Point((int) pos.x, (int) pos.y);

				int[] location = new int[2];
				dropGridView.getLocationOnScreen(location);
				position[i].x += location[0] + Scale2x(10);
				position[i].y += location[1] + Scale2x(5);

				// Fake heads are made only when the pool has a head for this type.
				if (unitView != null) {
					View fakeDragView = createFakeDragFormationView(tutorialsTargetPos[i], armyType);
					fakeViewArray.add(fakeDragView);
				}
			}
		}
		for (int i = 0; i < 2; i++) {
			valueArray.add(position[i]);
		}

		// An existing tutorial view just gets new targets. A new one is shown, and floatingView is
		// raised so the head stays visible.
		if (isCurrView) {
			TutorialsFormationView view = (TutorialsFormationView) TutorialsManager.getInstance().getCurrTutorialsView();
			view.setTargetPos(position[0], position[1]);
		} else {
			TutorialsManager.showTutorialsFormation(info, this, unitView, dropGridView, valueArray);
			bringChildToFront(floatingView);
		}

		TutorialsComponent currTutorialsView = TutorialsManager.getInstance().getCurrTutorialsView();
		// Fake heads go just above the grid in the tutorial view. indexOfChild gives -1 when the
		// grid is absent, which puts them at index 0.
		int index = currTutorialsView.indexOfChild(dropGridView);
		RelativeLayout.LayoutParams infoParams;
		for (View fakeView : fakeViewArray) {
			infoParams = new RelativeLayout.LayoutParams(-1, -1);
			currTutorialsView.addView(fakeView, index + 1, infoParams);
			fakeView.postInvalidate();
		}
	}

	/**
	 * Makes a non-interactive FloatView showing a drop-look head on the centre of targetGrid,
	 * pulsing forever.
	 */
	private View createFakeDragFormationView(Point targetGrid, int armyType) {
		FloatView dragView = new FloatView();

		dragView.showTempView = true;
		dragView.updateTempView(armyType, 1);
		dragView.tempView.changeToDrop();

		PointF posPoint = dropGridView.posToPoint(targetGrid.x, targetGrid.y);
		Point tileSize = dropGridView.getTitleSize();
		// Centres the head on the cell: half a tile across, and half a tile down less Scale2x(5).
		// The grid's screen location is then added.
		posPoint.x += tileSize.x >> 1;
		posPoint.y += (tileSize.y >> 1) - Scale2x(5);
		int[] location = new int[2];
		dropGridView.getLocationOnScreen(location);
		dragView.updatePosition((int) posPoint.x + location[0], (int) posPoint.y + location[1]);

		// Opacity runs from 0.30 to 0.75 and back every 450 ms; a repeat count of -1 repeats
		// without end.
		AlphaAnimation anim = new AlphaAnimation(0.30f, 0.75f);
		anim.setDuration(450);
		anim.setRepeatCount(-1);
		anim.setRepeatMode(Animation.REVERSE);
		dragView.startAnimation(anim);

		return dragView;
	}

	/**
	 * Applies the scripted drag: one unit of tutorialArmyType leaves the pool and is written into
	 * the first target cell, population is adjusted, touch is re-enabled and the tutorial view
	 * advances. It does nothing without a type.
	 */
	private void endFormationTutorial(TutorialsInfo info) {
		if (info == null || tutorialsTargetPos == null || tutorialArmyType <= 0) {
			return;
		}

		// The placed unit's population is added and the pool head and armyDicWorking both drop by
		// one.
		int armyPopulation = getArmyPopulation(tutorialArmyType, 1);
		setOfficerPopulation(officerPopulation + armyPopulation);
		ArmyHeadView headView = unitSwitchView.getArmyHeaderView(tutorialArmyType);
		headView.updateArmyCount(headView.count - 1);
		ArmyData allArmy = armyDicWorking.get(tutorialArmyType);

		allArmy.count = headView.count;

		// 数据更新
		int dx = tutorialsTargetPos[0].x;
		int dy = tutorialsTargetPos[0].y;
		// The grid is 5 columns wide, so cell (4, 2) gives index 14.
		int index = dx + dy * 5;

		FormationItem dinfor = dropGridView.getArmyHeaderInfo(index);
		// A unit already in the target cell has its population taken off, because the write below
		// replaces it.
		if (dinfor != null) {
			setOfficerPopulation(officerPopulation - getArmyPopulation(dinfor.armyType, dinfor.armyCount));
		}

		// Index 0 is cell (0, 0), the no-target value, so the grid is not written for it.
		if (index > 0) {
			dropGridView.updateFormationByIndex(index, tutorialArmyType);
		}

		tutorialArmyType = 0;
		// Touch editing resumes only here, after the scripted drop has been applied.
		allowTouch = true;
		TutorialsComponent view = TutorialsManager.getInstance().getCurrTutorialsView();
		if (view != null && view instanceof TutorialsFormationView) {
			TutorialsFormationView fview = (TutorialsFormationView) view;
			fview.doAction();
		}
	}
}
