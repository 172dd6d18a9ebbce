/*
 * Shows a battle map with an enemy formation grid at the upper right and the selected officer's
 * own grid at the lower left, and lets the player drag unit heads from a picker into that grid,
 * then send an experience battle request or refresh the opponent. Construction reads officers and
 * army data from GameContext, builds the map, grids and buttons, then selects officer 0. Each
 * officer has two formation maps: origin, taken from the taskforce, and working, built from item
 * copies and edited by dragging; closeFormation compares them and sends only the ones that
 * changed. Touches arrive in onTouch through the floating overlay's listener. ACTION_DOWN picks a
 * unit from the picker or from an occupied grid cell, MOVE moves the floating head, and UP places
 * the unit with endDrag or returns it to the picker. These handlers share officerPopulation,
 * notConfirmofficerPopulation, dropAreaIndex and dragStarted.
 */
package com.ixtalin.ssg.gameUI;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.ui.map.MapObject;
import com.ixtalin.engine.ui.map.PixelMapLayer;
import com.ixtalin.engine.ui.map.TileMapView;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.StringUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.battle.PointsBattleChapterInfo;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.gameData.taskforce.FormationItem;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.army.ArmyHeadView;
import com.ixtalin.ssg.view.army.ArmyInfoInFormation;
import com.ixtalin.ssg.view.battle.BattleHeadExpIconView;
import com.ixtalin.ssg.view.city.UpgradeBuildingBuyResourceView;
import com.ixtalin.ssg.view.setting.AboutView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExperienceView extends TileMapView implements GameConstant, ISelectionListener {
	private UnitDragCreationView unitSwitchView;
	private ArmyInfoInFormation armyInfoView;
	private UnitDropGridView dropGridView;

	
	/**
	 * Copy of the army map, read only by getArmy, so population costs come from this copy rather
	 * than from the GameContext entries.
	 */
	private SparseArray<ArmyData> localArmyDic;
	private SparseArray<ArmyData> armyDicOrigin;
	/**
	 * Second copy, handed to the unit picker; a unit's count drops when it is picked up and goes
	 * back up when it is returned.
	 */
	private SparseArray<ArmyData> armyDicWorking;
	/**
	 * Keyed by officer avatarID; holds the taskforce formation, or an empty map when there is
	 * none, and is the baseline closeFormation compares against.
	 */
	private SparseArray<SparseArray<FormationItem>> formationDicOrigin;
	/**
	 * Keyed by avatarID like the origin map, filled with item copies; the own grid shows and edits
	 * these maps.
	 */
	private SparseArray<SparseArray<FormationItem>> formationDicWorking;
	/**
	 * Unit type shown in the info panel and highlighted in the picker; it also names the unit in
	 * the overflow alert.
	 */
	private int lastSelectedArmyType;
	
	public static final int BATTLE_MAP_WIDTH = 1024;
	public static final int BATTLE_MAP_HEIGHT = 980;
	private ArrayList<SparseArray<FormationItem>> enemyFormations;
	private int formationIndex = 0;
	private int enemyFormationIndex = 0;
	private UnitDropGridView EnemydropGridView;
	private TextView countTextView;
	private Officer selectOfficer;
	private ArrayList<Officer> officerArray;
	/**
	 * Load of the selected officer's working formation plus any unit held in a picker drag;
	 * setOfficerPopulation refuses negative values.
	 */
	private int officerPopulation;
	/**
	 * Snapshot of officerPopulation taken when a picker unit is pressed, so a multi-touch abort
	 * can restore it; -1 means no snapshot is pending.
	 */
	private int notConfirmofficerPopulation = -1;
	/**
	 * When false, onTouch rejects every touch, so the formation cannot be edited.
	 */
	private boolean isOfficerAtHome;
	private int viewType;
	

	private BattleHeadExpIconView officerHeadView;



	protected UIButton backButton;
	private TextButton confirmButton;
	private Object confirmLister;
	private String confirmMethodName;


	private ImageView refreshAni;
	/**
	 * Result of the last save request; closeView only goes back when it is true.
	 */
	private boolean sendSaveFormationDone = true;
	
	
	/**
	 * Marks a drag that started in the picker; AREA_IN_DROP marks one that started in the own
	 * grid, and -1 (set in onTouch) marks a press that did not start a drag.
	 */
	private static final int AREA_IN_DRAG = 0;
	private static final int AREA_IN_DROP = 1;
	
	int draggedType;
	/**
	 * Population of the unit picked up and the room left before it was added; both are only used
	 * in the overflow alert text.
	 */
	int selectArmyPopulation = 0;
	int canputPopulation = 0;
	private boolean dragStarted = false;
	private boolean allowTouch = true;
	/**
	 * Grid cell a drag started from, or -1 when the drag came from the picker.
	 */
	private int dropAreaIndex;
	private FloatView floatingView;
	private int areaDragType;

	public static final int DROP_GRID_VIEW_ID = 1281;
	public static final int ENEMY_GRID_VIEW_ID = 1282;
	public static final int ARMY_INFO_VIEW_ID = 1283;
	public static final int OFFICER_VIEW_ID = 1284;
	public static final int RULE_VIEW_ID = 1285;
	public static final int REFRESH_VIEW_ID = 1286;
	public static final int BATTLE_VIEW_ID = 1287;

	public static final int TEMP_ARMY_HEADER_VIEW_SIZE = Scale2x(55);
	/**
	 * Static, so every instance shares them; onTouch fills them with the global visible bounds of
	 * the picker and the own grid only while they are empty.
	 */
	public static final Rect srcRect = new Rect();
	public static final Rect dstRect = new Rect();
	private ViewGroup mainView;
	private ViewGroup BattleBtn;
	private ViewGroup RefreshBtn;
	private UpgradeBuildingBuyResourceView popview;
	private ResourceItem energyLabel;
	private boolean tutorialStart = false;
	private TextView freeTextView;
	/**
	 * Energy price of a battle; it stays 0 while free runs remain or when trainCost cannot be
	 * parsed.
	 */
	private int costEnergy = 0;
	public ExperienceView(int race, int chapter) {
			super();
			// The sorted officer list is assumed to be non-empty, because addUI selects its first
			// entry.
			GameContext gameContext = GameContext.getInstance();
			ArrayList<Officer> officerArray = gameContext.getSortedOfficerArray();
			SparseArray<ArmyData> armyDataDic = gameContext.getArmyDataDic();
			initWithArmyDic(armyDataDic, officerArray, race, chapter);
	}
	private void initWithArmyDic(SparseArray<ArmyData> army,
			ArrayList<Officer> array, int race, int chapter) {
		this.setId(5400);
		// Views are added in a fixed order: map, background catcher, enemy grid, mainView, back
		// button, then the rest of the UI, so views added later draw above earlier ones.
		addMap(chapter);
		EnemydropGridView = new UnitDropGridView();		
		EnemydropGridView.setId(ENEMY_GRID_VIEW_ID);
		int padingtopX = Scale(-14);
		int padingtopY = Scale(-24);
		// shift the enemy grid with the visible top edge of the map
		if((displayRect.top - 181.77258f)>0){
				// Both branches end up with a negative gap, so a quarter of it is passed through
				// Scale and a zero result becomes Scale(1); for example, a top of 221.77258 gives
				// temp1 = -40 and Scale(-10); a top of exactly 181.77258 keeps the default
				// Scale(-24).
				float temp1 = 181.77258f - displayRect.top;
				int temp2 = Scale(temp1/4f);
				if(temp2 == 0){
					temp2 = Scale(1);
				}
				padingtopY = Scale(-24)+temp2 - Scale(2);

		}else if((displayRect.top - 181.77258f)<0){
				float temp1 = displayRect.top - 181.77258f;
				int temp2 = Scale(temp1/4f);
				if(temp2 == 0){
					temp2 = Scale(1);
				}
				padingtopY = Scale(-24) - Scale(1)+temp2;
		}
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Scale2x(0), Scale2x(0), 0, Scale2x(0), 
				new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
		ImageView bgImg = ViewHelper.addImageViewTo(this, "", params);
		// Setting a click listener makes the image clickable, so it absorbs taps that would
		// otherwise reach the map underneath.
		bgImg.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				
			}
		});
		params = ViewHelper.getParams2(UnitDropGridView.DROP_GRID_VIEW_WIDTH, UnitDropGridView.DROP_GRID_VIEW_HEIGHT, Scale(0), padingtopX, padingtopY, Scale(0), 
				new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,-1,RelativeLayout.ALIGN_PARENT_TOP,-1});
		addView(EnemydropGridView, params); 
		// The enemy grid is for display only.
		EnemydropGridView.setClickable(false);
        addMainView();
        addBackButton();
        	addUI(army, array, race);
	}
	private void addMainView() {
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Scale2x(0), Scale2x(0), 0, Scale2x(0), 
				new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
		mainView = ViewHelper.addUIView(this, 0, params);
		// The empty listener makes mainView clickable, so it absorbs taps on its blank areas.
		mainView.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
			}
		});
	}
	protected void addBackButton() {
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(38), Scale2x(40), 0, Scale2x(0), Scale2x(0), Scale2x(0),
				new int[] {RelativeLayout.ALIGN_PARENT_TOP, -1 , RelativeLayout.ALIGN_PARENT_RIGHT, -1 });
		
		// Targets this view with the method name "closeView", which matches closeView(View) below.
		backButton = ViewHelper.addBackButtonTo(this, this, "closeView", 0, params);
		
	}
	private void addUI(SparseArray<ArmyData> army,
			ArrayList<Officer> array, int race) {
			GameContext gameContext = GameContext.getInstance();
			lastSelectedArmyType = 51;
			viewType = race;
			armyDicOrigin = army;
			officerArray = array;
			// Two separate copies, so picker edits never touch the GameContext army map or the
			// copy used for cost lookups.
			localArmyDic = copyArmyArray(army);
			armyDicWorking = copyArmyArray(army);
			formationDicOrigin = new SparseArray<SparseArray<FormationItem>>();
			formationDicWorking = new SparseArray<SparseArray<FormationItem>>();
			
			int bgHeight = Scale(120);
			int bgWidth = (int) (bgHeight * 0.91f);
			RelativeLayout.LayoutParams params = ViewHelper.getParams2(bgWidth, bgHeight, Scale2x(0), Scale2x(0), 
					0, Scale2x(0), new int[]{RelativeLayout.ALIGN_PARENT_LEFT, -1,
					RelativeLayout.ALIGN_PARENT_TOP, -1});
			ImageView bgview = ViewHelper.addImageViewTo(mainView, "base-formation.png", params);
			bgview.setId(ARMY_INFO_VIEW_ID);
			params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
					Scale(3), 0, Scale(2), 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, -1, RelativeLayout.ALIGN_PARENT_TOP,-1});
			// The picker is built on the working army copy, so the counts it shows follow what has
			// been dragged out.
			unitSwitchView = new UnitDragCreationView(armyDicWorking, 0);
			mainView.addView(unitSwitchView, params);
			int width = (int) (bgWidth * 0.25f);
			int height = (int) (bgWidth * 0.33f);
			params = ViewHelper.getParams2(width, height, Scale(3), 0, Scale2x(0), Scale(5), 
					new int[]{RelativeLayout.ALIGN_PARENT_LEFT, -1, 
					RelativeLayout.ALIGN_BOTTOM, ARMY_INFO_VIEW_ID});
			armyInfoView = new ArmyInfoInFormation();
			mainView.addView(armyInfoView, params);
			dropGridView = new UnitDropGridView();		
			dropGridView.setId(DROP_GRID_VIEW_ID);
			int padingleft = Scale(26);
			int padingbottom = Scale(0);
			// shift the own grid with the visible top edge of the map
			if((displayRect.top - 181.77258f)>0){
					float temp1 = 181.77258f - displayRect.top;
					int temp2 = Scale(temp1/4f);
					if(temp2 == 0){
						temp2 = Scale(1);
					}
					padingbottom = temp2 - Scale(2);

			}else if((displayRect.top - 181.77258f)<0){
					float temp1 = displayRect.top - 181.77258f;
					int temp2 = Scale(temp1/4f);
					if(temp2 == 0){
						temp2 = Scale(1);
					}
					padingbottom = Scale(1) - temp2;
			}
			params = ViewHelper.getParams2(UnitDropGridView.DROP_GRID_VIEW_WIDTH, UnitDropGridView.DROP_GRID_VIEW_HEIGHT, padingleft, 0, 0, padingbottom, 
					new int[]{RelativeLayout.ALIGN_PARENT_LEFT,-1,RelativeLayout.ALIGN_PARENT_BOTTOM,-1});

			mainView.addView(dropGridView, params);
			// Throws if officerArray is empty; the formation setup below is done again by
			// doselectOfficerIndex(0) at the end of this method.
			selectOfficer = officerArray.get(0);
			int officerID = selectOfficer.avatarID;
			SparseArray<FormationItem> dic = formationDicOrigin.get(officerID);
			SparseArray<FormationItem> dicWorking = formationDicWorking.get(officerID);
			// Lazy per-officer setup: the origin map comes from the officer's taskforce, or is a
			// new empty map when there is no taskforce or formation.
			if (dic == null)
			{
				Taskforce taskforce = gameContext.getTaskforce(selectOfficer.avatarID);
				if (taskforce != null)
					dic = taskforce.formation;
				if (dic == null)
					dic = new SparseArray<FormationItem>();
				formationDicOrigin.put(officerID, dic);
			}
			if (dicWorking == null)
			{
				dicWorking = new SparseArray<FormationItem>();
				// The working map is filled with getCopy results rather than the origin items, so
				// grid edits stay apart from the baseline closeFormation compares with.
				for (int i = 0; i < dic.size(); ++i)
				{
					int key = dic.keyAt(i);
					FormationItem item = dic.valueAt(i);
					dicWorking.put(key, item.getCopy(null));
				}
				formationDicWorking.put(officerID, dicWorking);
			}
			dropGridView.updateFormation(dicWorking);
			// Tells the grid how many leading columns the officer's level leaves locked; see
			// getBeginXByOfficerLevel.
			dropGridView.updateBeginX(getBeginXByOfficerLevel(selectOfficer.getLevel()));
			params = ViewHelper.getParams2(BattleHeadExpIconView.VIEW_DEFAULT_WIDTH, BattleHeadExpIconView.VIEW_DEFAULT_HEIGHT, Scale(0), 0, 0, Scale(0), 
					new int[]{RelativeLayout.ALIGN_PARENT_LEFT,-1,RelativeLayout.ALIGN_PARENT_BOTTOM,-1});
			officerHeadView = new BattleHeadExpIconView();
			mainView.addView(officerHeadView, params);
		
			int ruleWidth = Scale2x(42);
			int ruleHeight = Scale2x(40);
			int ruleMargin = Scale2x(5);
			int Vmarin = Scale2x(10);
			DesignData designData = DesignData.getInstance();
			params = ViewHelper.getParams2(ruleWidth, ruleHeight, 0, ruleMargin, 0, ruleMargin, 
					new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM,-1,RelativeLayout.ALIGN_PARENT_RIGHT,-1});
			// Adds the round magnifier button at the bottom right; tapping it calls doShowRules.
			UIButton button = ViewHelper.addButtonViewTo(this, this, "doShowRules", RULE_VIEW_ID, 
					"btn-round-sml.png", "", "icon-magnifyglass.png", "", params);
			int margin = Scale2x(6);
			button.setPadding(margin, margin, margin, margin);
			
			width = Scale(55);
			height = Scale(15);
			params = ViewHelper.getParams2(width, height, 0, Vmarin, Scale(3), 0,
						new int[]{RelativeLayout.ALIGN_TOP,RULE_VIEW_ID,RelativeLayout.LEFT_OF,RULE_VIEW_ID});
			// The count label is formatted with the player's trainTimes.
			String	string = String.format(Language.LKString("EXPERIENCE_COUNT"), gameContext.player.trainTimes);
	
			countTextView = ViewHelper.addTextViewTo(this, Color.BLACK, 10, string, Typeface.DEFAULT, params);
			Drawable background = DeviceInfo.getScaleImage("sj-base.png", new Rect(20, 20, 20, 20));
			countTextView.setBackgroundDrawable(background);
			countTextView.setGravity(Gravity.CENTER);
	
			height = Scale(28);
			width = Scale(70);
			
			params = ViewHelper.getParams2(width, height, 0, 0, 0, ruleMargin, 
					new int[]{RelativeLayout.ALIGN_RIGHT,RULE_VIEW_ID,RelativeLayout.ABOVE,RULE_VIEW_ID});
			BattleBtn = ViewHelper.addUIView(this, Color.TRANSPARENT, params);
			BattleBtn.setBackgroundDrawable(DeviceInfo.getScaleImage("btn-base-m.png", DeviceInfo.DEFAULT_CHUCK_RECT));
			// Tapping the battle button runs dobattle.
			BattleBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dobattle();
				}
			});
			BattleBtn.setId(BATTLE_VIEW_ID);
			
			params = ViewHelper.getParams2(0, 0, null,
					new int[]{RelativeLayout.CENTER_IN_PARENT,-1});
			// Zero-size view centred in the button; the label is placed to its left and the energy
			// or free-runs label to its right.
			ViewGroup centergp = ViewHelper.addUIView(BattleBtn, Color.TRANSPARENT, params);
			centergp.setId(750);
			
			params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, Scale2x(5), 0, Scale2x(0),
					new int[]{RelativeLayout.LEFT_OF,750, RelativeLayout.CENTER_VERTICAL,-1});

			TextView text = ViewHelper.addShadowTextViewTo(BattleBtn, Color.WHITE, Color.BLACK, 17, Language.LKString("UI_TO_BATTLE"), GAME_FONT, params);
			text.setGravity(Gravity.CENTER);
			text.setId(800);
	
			width = Scale2x(55);
			
			// Created with value 0, so addResourceItem gives it black text until a cost is set
			// below.
			energyLabel = addResourceItem(BattleBtn,  width, "icon-rice-b.png","",0,0,750);
			params = ViewHelper.getParams2( LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, 0, Vmarin, 0, Vmarin, 
					new int[]{RelativeLayout.RIGHT_OF,750,RelativeLayout.CENTER_VERTICAL,-1});
			string = String.format(Language.LKString("EXPERIENCE_TIPS"), 10);
			freeTextView = ViewHelper.addTextViewTo(BattleBtn, Color.WHITE, 10, string, Typeface.DEFAULT, params);
			freeTextView.setSingleLine(true);
			background = DeviceInfo.getScaleImage("bg-troops-valuebase.png", new Rect(5, 5, 5, 5));
			freeTextView.setBackgroundDrawable(background);
			// From 10 runs on, the energy cost is shown; below 10, the free label shows
			// trainFreeTimes - trainTimes, so 10 free and 7 used shows 3.
			if(gameContext.player.trainTimes>=10){
				energyLabel.setVisibility(View.VISIBLE);
				freeTextView.setVisibility(View.INVISIBLE);
				String[] distr = null;
				if(designData.trainCost == null){
					 distr = null;
				}else{
					// trainCost is comma separated, and its second field is the per-level cost;
					// for example, "x,3" at player level 12 gives costEnergy 36, shown in red if
					// the city has less energy than that.
					distr = designData.trainCost.split(",");
				}
				// With fewer than two fields, costEnergy stays 0 and the label keeps its initial
				// value.
				if(distr!=null && distr.length>=2){
					costEnergy = StringUtil.intValue(distr[1], 0)*gameContext.player.getLevel();
					if(costEnergy>gameContext.city.cityResource.energy){
							
						energyLabel.setValueWithColor(costEnergy,Color.RED);
					}else{
						energyLabel.setValueWithColor(costEnergy,Color.WHITE);
					}
				}

			}else{
				energyLabel.setVisibility(View.INVISIBLE);
				freeTextView.setVisibility(View.VISIBLE);
				String tempString = String.format(Language.LKString("EXPERIENCE_FREE"), designData.trainFreeTimes - gameContext.player.trainTimes);
				freeTextView.setText(tempString);
			}
			
			params = ViewHelper.getParams2( Scale(70), Scale(15), 0, 0, 0, 0, 
					new int[]{RelativeLayout.ABOVE,BATTLE_VIEW_ID,RelativeLayout.ALIGN_LEFT,BATTLE_VIEW_ID});
			ViewHelper.addUIView(this, 0, params);

			params = ViewHelper.getParams2( Scale(41), Scale(35), 0, Scale(15), 0, Scale(3), 
					new int[]{RelativeLayout.ALIGN_RIGHT,BATTLE_VIEW_ID,RelativeLayout.ABOVE,BATTLE_VIEW_ID});
			 RefreshBtn = ViewHelper.addUIView(this, 0, params);
			 RefreshBtn.setBackgroundDrawable(DeviceInfo.getScaleImage("training-btn.png"));
			 RefreshBtn.setId(REFRESH_VIEW_ID);
			 // A refresh asks the server for new experience info and shows loading only if the
			 // request was accepted; the light animation plays either way.
			 RefreshBtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						
						if (RequestSender.requestGetExperienceInfo())
							startLoading();
						doRefreshAni();
					}
				});
			int textSize = 18;
			// Narrow screens use a smaller caption so the two lines fit the 25-by-35 label.
			if (Screen.screenWidth < 850)
			{
				textSize = 14;
			}

			params = ViewHelper.getParams2( Scale(25), Scale(35), 0, 0, 0, Vmarin*3, new int[]{RelativeLayout.CENTER_IN_PARENT,-1});
			TextView tv = ViewHelper.addBorderTextViewTo(RefreshBtn, Color.WHITE, Color.BLACK, textSize, "", params);
			// The two localized words are joined by an HTML line break, so they stack on two
			// lines.
			tv.setText(Html.fromHtml(new StringBuilder().append(Language.LKString("EXPERIENCE_REFRESH")).append("<br></br>").append(Language.LKString("EXPERIENCE_PLAYER")).toString()));
			tv.setGravity(Gravity.CENTER);
			
			params = ViewHelper.getParams2( Scale(35), Scale(35), 0, Scale(18), 0, Scale(3), 
					new int[]{RelativeLayout.ALIGN_RIGHT,BATTLE_VIEW_ID,RelativeLayout.ABOVE,BATTLE_VIEW_ID});
			// The light overlay stays hidden until doRefreshAni shows it for one animation.
			refreshAni = ViewHelper.addImageViewTo(this, "training-btn-light.png", params);
			refreshAni.setVisibility(INVISIBLE);
				
			// The floating overlay is added last to mainView, so the dragged head draws above the
			// picker and the own grid, and its listener receives their touches.
			addFloatingView();
			updateDragInfo(lastSelectedArmyType);
			doselectOfficerIndex(0);
	}

	/**
	 * Uses the working formation of the selected officer, which is null if none is selected.
	 */
	public void dobattle() {
		SparseArray<FormationItem> formation = getCurrentFormation();
		GameContext gameContext = GameContext.getInstance();
		
		// When the city lacks energy, a purchase popup opens for the shortfall instead; for
		// example, a cost of 36 with 20 energy asks for 16.
		if(costEnergy>gameContext.city.cityResource.energy){
			int needEnergy = costEnergy - gameContext.city.cityResource.energy;
			popview = new UpgradeBuildingBuyResourceView(needEnergy,1);
			this.addView(popview,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		}else{
			
			// isExpbattle is set only when the request was actually sent, together with the
			// loading indicator.
			if(RequestSender.requestExperienceBattle(GameContext.getInstance().ExperiencePlayerID, formation))
			{
				this.startLoading();
				gameContext.isExpbattle = true;
			}
	
		}
	}

	public void doShowRules(View v)
	{
		// The help page removes itself when its back target fires.
		AboutView helpView = new AboutView(8);
		helpView.setBackTarget(helpView, "removeFromSuperView");
		addView(helpView);
	}
	/**
	 * Returns the working map, so unsaved grid edits are included; null when there is no selected
	 * officer or map.
	 */
	private SparseArray<FormationItem> getCurrentFormation()
	{
		if (selectOfficer != null && formationDicWorking != null)
		{
			int officerID = selectOfficer.avatarID;
			return formationDicWorking.get(officerID);
		}
		else
			return null;
	}
	/**
	 * Shows the light, scales it from half size to full size around its centre over 1000 ms, and
	 * hides it again when the animation ends.
	 */
	public void doRefreshAni(){

		refreshAni.setVisibility(VISIBLE);
		AnimationSet animationSet = new AnimationSet(false);
		ScaleAnimation scale = new ScaleAnimation(0.5f, 1, 0.5f, 1, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setStartOffset(0);
		scale.setDuration(1000);
		animationSet.addAnimation(scale);
		animationSet.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				refreshAni.setVisibility(INVISIBLE);
			}
		});
		refreshAni.setAnimation(animationSet);
	
	}
	/**
	 * Returns null and adds nothing when width is not positive; the item is placed right of the
	 * view whose id is paddingTo and centred vertically.
	 */
	private ResourceItem addResourceItem(ViewGroup parentView, int width, String icon, String alertIcon,
			int resourceValue, int cap, int paddingTo)
	{
		if (width <= 0)
			return null;
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, Scale2x(25), Scale2x(0), 0, Scale2x(3), 0,
				new int[] { RelativeLayout.RIGHT_OF, paddingTo, RelativeLayout.CENTER_VERTICAL,
						-1 });
		ResourceItem item = new ResourceItem(icon, alertIcon, resourceValue, cap, false, true);
		parentView.addView(item, params);
		// A zero value is drawn in black.
		if (resourceValue == 0)
			item.setTextColor(Color.BLACK);
		return item;
	}
	
	/**
	 * Switches the own grid to the officer at index, creating that officer's origin and working
	 * maps on first use; throws if index is out of range.
	 */
	private void doselectOfficerIndex(int index)
	{
		setFormationIndex(index);
		
		selectOfficer = officerArray.get(index);
		officerHeadView.update(selectOfficer);
		GameContext gameContext = GameContext.getInstance();
		int officerID = selectOfficer.avatarID;
		SparseArray<FormationItem> dic = formationDicOrigin.get(officerID);
		SparseArray<FormationItem> dicWorking = formationDicWorking.get(officerID);
		if (dic == null)
		{
			Taskforce taskforce = gameContext.getTaskforce(selectOfficer.avatarID);
			if (taskforce != null)
				dic = taskforce.formation;
			if (dic == null)
				dic = new SparseArray<FormationItem>();
			formationDicOrigin.put(officerID, dic);
		}
		if (dicWorking == null)
		{
			dicWorking = new SparseArray<FormationItem>();
			for (int i = 0; i < dic.size(); ++i)
			{
				int key = dic.keyAt(i);
				FormationItem item = dic.valueAt(i);
				dicWorking.put(key, item.getCopy(null));
			}
			formationDicWorking.put(officerID, dicWorking);
		}
		// Population is rebuilt from the working formation, so any earlier in-flight adjustment is
		// dropped.
		int pop = FormationItem.calcTotalLoad(dicWorking);
		setOfficerPopulation(pop);
		// The own grid is marked as not an enemy view before it gets the formation.
		dropGridView.enemyFormationView = false;
		dropGridView.updateFormation(dicWorking);
		// Decides whether onTouch will allow editing for this officer.
		isOfficerAtHome = gameContext.isOfficerAtHome(selectOfficer);
		dropGridView.updateBeginX(getBeginXByOfficerLevel(selectOfficer.getLevel()));
		updateDragInfo(lastSelectedArmyType);
	}
	
	/**
	 * Only records the index, and does nothing before the own grid exists.
	 */
	public void setFormationIndex(int index)
	{
		if (dropGridView == null || formationIndex == index)
			return;
		formationIndex = index;	
	}

	private void addFloatingView() {
		floatingView = new FloatView();
		floatingView.setOnTouchListener(this);
		mainView.addView(floatingView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}

	/**
	 * Keeps the info panel, the picker highlight and lastSelectedArmyType in step.
	 */
	private void updateDragInfo(int type)
	{
		lastSelectedArmyType = type;
		armyInfoView.updatePropertyWithOfficer(selectOfficer, type);
		unitSwitchView.setSelectArmy(type);
	}
	
	/**
	 * x and y are relative to the own grid. The dragged type is read before the swap branch
	 * overwrites tempArmy.type with the occupant's type.
	 */
	private void endDrag(int x, int y){
		int index  = dropGridView.getIndexInside(x, y, false);
		FormationItem item = dropGridView.getArmyHeaderInfo(index);
		ArmyHeadView tempArmy = floatingView.tempView;
		int dragType = tempArmy.type;
		notConfirmofficerPopulation  = -1;
		// Target cell is occupied: the overflow check removes the occupant's per-unit population
		// first; for example, with a cap of 20, a population of 23 and an occupant worth 2, 21 >
		// 20 is rejected, while an occupant worth 4 gives 19 and is accepted.
		if (null != item) {
			int type = item.armyType;
			int tempcount = getAvailableArmyCount(type);
			if(selectOfficer != null && officerPopulation - tempcount> selectOfficer.populationCap)
			{
				ArmyData army = GameContext.getInstance().getArmy(lastSelectedArmyType);
				String notice = String.format(Language.LKString("ALERT_OFFICER_OVERFLOW"), army.getArmyName(), selectArmyPopulation, canputPopulation);
				AlertView.showAlert(notice);
				// Rejection returns the dragged unit to the picker, which also takes off the
				// population added on ACTION_DOWN.
				returnArmyDragged(floatingView.tempView);
				draggedType = 0;
				canputPopulation = 0;
				selectArmyPopulation = 0;
				return;
			}
			// A picker drag sends the occupant back to the picker, with its population subtracted;
			// a grid drag moves the occupant into the cell the dragged unit came from.
			if(dropAreaIndex == -1){
				tempArmy.type = type;
				returnArmyDragged(tempArmy);
			}
			dropGridView.updateFormationByIndex(dropAreaIndex,type);
			draggedType = 0;
		} else {	
			// Empty target: the population already includes the dragged unit, so only a total
			// above the cap is rejected.
			if(selectOfficer != null && officerPopulation> selectOfficer.populationCap)
			{
				ArmyData army = GameContext.getInstance().getArmy(lastSelectedArmyType);
				String notice = String.format(Language.LKString("ALERT_OFFICER_OVERFLOW"), army.getArmyName(), selectArmyPopulation, canputPopulation);
				AlertView.showAlert(notice);
				returnArmyDragged(floatingView.tempView);
				draggedType = 0;
				canputPopulation = 0;
				selectArmyPopulation = 0;
				return;
			}
			
		}
		// Puts the dragged type into the target cell in every path that does not return early.
		dropGridView.updateFormationByIndex(index,dragType);
		draggedType = 0;
		setDragStarted(false);

	}
	/**
	 * areaDragType must be set before setDragStarted, because that call picks the drag or drop
	 * look from it.
	 */
	private void startDrag(int type, int count, int rawX, int rawY, int areaType) {
		areaDragType = areaType;
		setDragStarted(true);
		floatingView.updateTempView(type, count);
		updateTempViewPosition(rawX, rawY);
	}
	
	private void updateTempViewPosition(int rawX, int rawY) {
		floatingView.updatePosition(rawX, rawY);
	}
	
	/**
	 * Does nothing unless a drag is active. It adds the head's count back to the picker and to the
	 * working army data and subtracts the unit's population; getArmyPopulation returns a per-unit
	 * value whatever count is, and drags carry at most one unit.
	 */
	private void returnArmyDragged(ArmyHeadView tempView) {
		if (dragStarted) {
			int type = tempView.type;
			ArmyHeadView view = unitSwitchView.getArmyHeaderView(type);
			if (null != view) {
				int count = tempView.count;
				int subCount = getArmyPopulation(type, count);

				
					setOfficerPopulation(officerPopulation - subCount);
			
				count += view.count;
				view.updateArmyCount(count);
				ArmyData armyData = armyDicWorking.get(type);
				armyData.count = count;
			}
			// The drag ends even when the picker has no head view for the type, in which case
			// nothing is restored.
			setDragStarted(false);
		}
	}
	/**
	 * Every change of drag state clears the grid highlight and shows or hides the floating head.
	 */
	private void setDragStarted(boolean started) {
		dragStarted = started;
		dropGridView.cancelHighlight();
		floatingView.setShowTempView(started, areaDragType);
		floatingView.setAlpha(200);
	}
	private void setOfficerPopulation(int population)
	{
		// Negative totals are ignored and the old value is kept; the head view shows the value
		// against the selected officer's cap.
		if(population< 0) return;
		officerPopulation = population;
		if(officerHeadView != null)
			officerHeadView.setPopulation(officerPopulation, selectOfficer.populationCap);
	}

	/**
	 * Uses the map icon of the first chapter whose chapterID matches; Locale.ROOT keeps the digits
	 * in the file name ASCII. If that image did not load, the default background is used.
	 */
	private void addMap(int mapid){
		setTotalSize(BATTLE_MAP_WIDTH, BATTLE_MAP_HEIGHT);
		PixelMapLayer background = null;
		if (null == background)
		{
			background = new PixelMapLayer();
			String mapResName = "warscene-background.pkm";
			int iconid = 0;
			List<PointsBattleChapterInfo> list = DesignData.getInstance().getPointsBattleChapterInfoList();
			if(list != null){
				for(PointsBattleChapterInfo info : list){
					if(info != null){
						if(info.chapterID == mapid){
							iconid = info.mapIcon;
							break;
						}
					}
				}
			}
			if(iconid > 0){
				mapResName = String.format(Locale.ROOT, "warscene-background%d.pkm", iconid);
			}
			MapObject mapObject = new MapObject(mapResName);
			if(!mapObject.isImageLoaded()){
				mapObject = new MapObject("warscene-background.pkm");
			}
			// The background rectangle reaches 114 pixels past the map width and 158 past its
			// height.
			mapObject.rect.right = BATTLE_MAP_WIDTH + 114;
			mapObject.rect.bottom = BATTLE_MAP_HEIGHT + 114 + 44;
			background.addMapObject(mapObject);
		}
		this.addMapLayer(background);
		// Starts at half zoom, centred on (512, 490).
		setZoom(0.5f);
		this.setCenterPoint(BATTLE_MAP_WIDTH * 0.5f, BATTLE_MAP_HEIGHT * 0.5f);
	}

	/**
	 * With unlock data, walks the keys in ascending order, keeps the last row whose level
	 * requirement is met, stops at the first unmet one and returns 5 minus that key; for example,
	 * {1:1, 2:10, 3:20} at level 15 gives key 2 and returns 3, and with no row met it returns 5.
	 */
	private int getBeginXByOfficerLevel(int level)
	{
		final DesignData designData = DesignData.getInstance();
		SparseArray<Integer> rowLockDic = designData.rowUnlockLevelInfos;
		int beginX = 0;
		if (rowLockDic != null && rowLockDic.size() > 0)
		{
			for (int j = 0; j < rowLockDic.size(); ++j)
			{
				int key = rowLockDic.keyAt(j);
				int lvReq = rowLockDic.get(key);
				if (level < lvReq)
					break;
				beginX = key;
			}
			return 5 - beginX;
		}
		else
		{
			// Fallback when there is no unlock data: below 10 returns 3, 10 to 19 returns 2, 20 to
			// 29 returns 1, and 30 or more returns 0.
			if (level < 10)
				beginX = 3;
			else if (level >= 10 && level < 20)
				beginX = 2;
			else if (level >= 20 && level < 30)
				beginX = 1;
			else
				beginX = 0;
			return beginX;
		}
	}
	/**
	 * Each copy receives only type, level and count; any other field, such as the cost
	 * getArmyPopulation reads, is whatever the ArmyData constructor sets.
	 */
	private SparseArray<ArmyData> copyArmyArray(SparseArray<ArmyData> armyDicOrigin)
	{
		SparseArray<ArmyData> armyArray = new SparseArray<ArmyData>();
		final int count = armyDicOrigin.size();
		for (int i = 0; i < count; ++i)
		{
			int type = armyDicOrigin.keyAt(i);
			ArmyData army = armyDicOrigin.valueAt(i);
			ArmyData data = new ArmyData(army.type, army.level, army.count);
			armyArray.put(type, data);
		}
		return armyArray;
	}
	/**
	 * Same per-unit population as getArmyPopulation(type, 1). endDrag uses it as the occupant's
	 * population.
	 */
	private int getAvailableArmyCount(int type){
		int canTaskCount = getArmyPopulation(type, 1);
		if(canTaskCount==0){
			canTaskCount=0;
		}
		return  canTaskCount;
	}
	/**
	 * Returns 0 for a type missing from the local copy or without cost; count is not used.
	 */
	private int getArmyPopulation(int type, int count)
	{
		ArmyData army = getArmy(type);
		return (army == null || army.cost == null) ? 0 : army.cost.population;
	}
	private ArmyData getArmy(int type)
	{
			return localArmyDic.get(type);
	}
	/**
	 * Returning false without calling super means the TileMapView touch handling does not run for
	 * events sent to this view; dragging is handled in onTouch instead.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){

		return false;
	}
	/**
	 * Attached to the floating overlay that fills mainView; the event coordinates are compared
	 * with the cached picker and grid bounds.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (!isOfficerAtHome)
			return false;
		int eventaction = event.getAction();
		int action;
		// secondary pointer up/down events are handled as plain up/down
		switch (eventaction & 7)
		{
		// Other actions keep their raw value, so MOVE, UP, DOWN and CANCEL reach the switch below
		// unchanged.
		case MotionEvent.ACTION_POINTER_UP:
			action = MotionEvent.ACTION_UP;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			action = MotionEvent.ACTION_DOWN;
			break;
		default:
			action = eventaction;
			break;
		}

		// Rounds to the nearest pixel, so 10.6 becomes 11.
		int x = (int) (event.getX() + 0.5f);
		int y = (int) (event.getY() + 0.5f);
		int rawX = x;
		int rawY = y;
		
		if (srcRect.isEmpty())
			unitSwitchView.getGlobalVisibleRect(srcRect);
		if (dstRect.isEmpty())
			dropGridView.getGlobalVisibleRect(dstRect);

		// A second finger aborts the drag: a picker drag puts the unit back and restores the
		// population snapshot, while any other case reopens the property panel of the source cell;
		// the event is consumed.
		if (event.getPointerCount() > 1)
		{
			if( notConfirmofficerPopulation  >= 0 && dropAreaIndex == -1 )
			{
				returnArmyDragged(floatingView.tempView);
				setOfficerPopulation(notConfirmofficerPopulation);
				notConfirmofficerPopulation = -1;
			}else{
				dropGridView.showArmyProperty(dropAreaIndex);
			}
			cancelDrag();
			return true;
		}
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			
				// Any leftover temporary heads in the grid are cleared on every press.
				dropGridView.removeAllTempView();
			if (srcRect.contains(x, y))
			{

				// Converts to picker-local coordinates before asking which unit lies under the
				// finger.
				x -= srcRect.left;
				y -= srcRect.top;
				
				draggedType = unitSwitchView.getArmyTypeInsideNew(x, y);
				
				ArmyHeadView pickedView = unitSwitchView.getArmyHeaderView(draggedType);
				// A drag carries at most one unit; with no head view or no units, count is 0.
				int count = pickedView == null ? 0 : Math.min(1, pickedView.count);
				if (draggedType != -1)
				{
					// Snapshot taken before the population is changed, so multi-touch can undo it.
					notConfirmofficerPopulation = officerPopulation;
					armyInfoView.updatePropertyWithOfficer(selectOfficer, draggedType);
					lastSelectedArmyType = draggedType;
					unitSwitchView.setSelectArmy(draggedType);
					ArmyData army = GameContext.getInstance().getArmy(lastSelectedArmyType);
					// Starts a drag only when a unit is available and the GameContext army of that
					// type has a level above 0; otherwise areaDragType -1 makes UP and MOVE ignore
					// the press.
					if (count > 0 && army != null && army.level > 0)
					{
						dropAreaIndex = -1;
						int subCount = getArmyPopulation(draggedType, count);
						// Room is measured before the unit is added; for example, with a cap of
						// 20, a population of 15 and a unit worth 3, canputPopulation is 5, the
						// population becomes 18 and selectArmyPopulation is 3.
						canputPopulation = selectOfficer.populationCap - officerPopulation;
							setOfficerPopulation(officerPopulation + subCount);
							selectArmyPopulation = subCount;
						ArmyHeadView headView = unitSwitchView.getArmyHeaderView(draggedType);
						// The picker count and the working army count drop together, so
						// returnArmyDragged can add the unit back to both.
						headView.updateArmyCount(headView.count - count);
						ArmyData armyData = armyDicWorking.get(draggedType);
						armyData.count = headView.count;
						startDrag(draggedType, count, rawX, rawY, AREA_IN_DRAG);
						
					}
					else
					{
						areaDragType = -1;
						dragStarted = false;
						cancelDrag();
						
					}
				}
			}
			else if (dstRect.contains(x, y))
			{
				// A press on an occupied grid cell drags one unit from that cell; the population
				// does not change here because the unit is still in the formation.
				x -= dstRect.left;
				y -= dstRect.top;
				int index =  dropGridView.getIndexInside(x, y, true);
				FormationItem array = dropGridView.getArmyHeaderInfo(index);
				if (array != null)
				{
					int type = array.armyType;
					dropGridView.hideArmyProperty(index);
					if (type != -1)
					{
						dropAreaIndex = index;
						startDrag(type, 1, rawX, rawY, AREA_IN_DROP);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragStarted)
			{
				// A press that never started a drag ends here without any placement.
				if (areaDragType == -1)
				{
					dragStarted = false;
					return true;
				}
				boolean inArea = false;
				inArea = dstRect.contains(x, y);
				if (inArea)
				{
					x -= dstRect.left;
					y -= dstRect.top;
					// endDrag receives grid-local coordinates.
					endDrag(x, y);
					notConfirmofficerPopulation  = -1;
				}
				else
				{
					// Dropped outside the grid: a unit dragged from a cell is removed from the
					// grid, and in both cases it goes back to the picker with its population
					// subtracted.
					if (dropAreaIndex >= 0){

						dropGridView.updateFormationByRemove();
					}
					returnArmyDragged(floatingView.tempView);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled picker drag returns its unit; a cancelled grid drag leaves the cell as
			// it was.
			if (areaDragType == AREA_IN_DRAG) {
				returnArmyDragged(floatingView.tempView);
				notConfirmofficerPopulation = -1;
			}
			cancelDrag();
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragStarted)
			{
				if (areaDragType == -1)
				{
					cancelDrag();
					break;
				}
				// While a drag is active, every move updates the floating head and the grid
				// highlight.
				startMoveDrag(rawX, rawY);
			}
			break;
		default:
			break;
		}
		// Keeps receiving the gesture only while a drag is in progress.
		return dragStarted;
	}
	/**
	 * Always shows the first enemy formation of a new list.
	 */
	public void setEnemyFormations(ArrayList<SparseArray<FormationItem>> enemyFormations)
	{
		this.enemyFormations = enemyFormations;
		this.enemyFormationIndex = 0;
		updateEnemyFormation();
	}

	private void updateEnemyFormation()
	{
		// A null list or an index outside the list leaves the enemy grid unchanged, so an empty
		// list shows nothing.
		if (enemyFormations == null)
			return;
		if (enemyFormationIndex < 0 || enemyFormationIndex >= enemyFormations.size())
			return;
		SparseArray<FormationItem> enemyformation = enemyFormations.get(enemyFormationIndex);
		EnemydropGridView.updateFormation(enemyformation);
		EnemydropGridView.enemyFormationView = true;
	}
	
	private void startMoveDrag(int rawX, int rawY) {
		updateTempViewPosition(rawX, rawY);
		// Inside the grid the head takes its drop look and the cell under the finger is
		// highlighted; outside it takes its drag look and the highlight is cleared.
		if (dstRect.contains(rawX, rawY)) {
			floatingView.tempView.changeToDrop();
			rawX -= dstRect.left;
			rawY -= dstRect.top;
			
			dropGridView.highlightIndex(rawX, rawY);
			
			int index = dropGridView.getIndexInside(rawX, rawY, false);
			dropGridView.getArmyHeaderInfo(index);
		} else {
			floatingView.tempView.changeToDrag();
			dropGridView.cancelHighlight();
		}
	}

	/**
	 * Ends an active drag without returning any unit.
	 */
	private void cancelDrag() {
		if (dragStarted)
		{
			setDragStarted(false);
		}
	}
	/**
	 * Needs a working map for every officer in the origin map, which the selection code creates
	 * together.
	 */
	public boolean closeFormation(View v)
	{
		boolean needSave = false;
		SparseArray<SparseArray<FormationItem>> changedDic = new SparseArray<SparseArray<FormationItem>>();

		// Items with zero count are pruned from each working map, and this change stays in the
		// map; the result is then compared with the origin by size and by type and count per key.
		// For example, origin {3: A x2} and working {3: A x2, 7: B x0} leave the officer unchanged
		// once 7 is pruned.
		for (int i = 0; i < formationDicOrigin.size(); ++i)
		{
			boolean officerChanged = false;
			final int officerId = formationDicOrigin.keyAt(i);
			SparseArray<FormationItem> oldFormation = formationDicOrigin.get(officerId);
			SparseArray<FormationItem> newFormation = formationDicWorking.get(officerId);
			int count = newFormation.size();
			// walk backwards so removing an entry does not shift the ones still to check
			for (int j = count - 1; j >= 0; --j)
			{
				FormationItem item = newFormation.valueAt(j);
				if (item != null && item.armyCount == 0)
				{
					int k = newFormation.keyAt(j);
					newFormation.delete(k);
				}
			}
			if (oldFormation.size() != newFormation.size())
				officerChanged = true;
			else
			{
				for (int j = 0; j < oldFormation.size(); ++j)
				{
					int key = oldFormation.keyAt(j);
					FormationItem curItem = newFormation.get(key);
					if (curItem == null)
					{
						officerChanged = true;
						break;
					}
					FormationItem oldItem = oldFormation.get(key);
					if (oldItem.armyType != curItem.armyType || oldItem.armyCount != curItem.armyCount)
					{
						officerChanged = true;
						break;
					}
				}
			}
			if (officerChanged)
				changedDic.put(officerId, newFormation);
		}
		// With no change, going back is queued here and false is returned, so closeView adds
		// nothing more.
		if (changedDic.size() == 0)
		{
			Action action = new Action(GameAction.ACTION_BACK);
			ActionManager.addAction(action);
		}
		else
		{
			needSave = true;
			saveFormation(changedDic);
		}

		return needSave;
	}

	/**
	 * Success shows a loading message; failure shows an alert and clears sendSaveFormationDone,
	 * which keeps closeView from going back.
	 */
	private void saveFormation(SparseArray<SparseArray<FormationItem>> changedDic)
	{
		if (RequestSender.requestArrangeTaskforceDic(changedDic))
		{
			startLoading(Language.LKString("LOADING_SEND_FORMATION_DATA"));
			sendSaveFormationDone = true;
		}
		else
		{
			AlertView.showAlert(Language.LKString("NOTICE_FAIL_REQUEST"));
			sendSaveFormationDone = false;
		}
	}
	@Override
	public void selectionView(ViewGroup view, int index)
	{
	}
	
	@Override
	public void closeView(View v){
		// Goes back right after a save request is accepted; an unchanged formation has already
		// gone back inside closeFormation.
		if (closeFormation(v) && sendSaveFormationDone)
			ActionManager.addAction(GameAction.ACTION_BACK);
	}

	/**
	 * Full-size overlay that draws a single unit head at the last touch point, and only while
	 * showTempView is true.
	 */
	public class FloatView extends RelativeLayout
	{
		public ArmyHeadView tempView;
		public boolean showTempView = false;

		private int x;
		private int y;

		public FloatView()
		{
			super(MainController.mainContext);
			// Placeholder army data for the head until updateTempView sets the real type.
			ArmyData armyData = new ArmyData(51, 1, 0);
			tempView = new ArmyHeadView(armyData);
			addView(tempView, TEMP_ARMY_HEADER_VIEW_SIZE, TEMP_ARMY_HEADER_VIEW_SIZE);
		}

		/**
		 * An int overload separate from View.setAlpha(float); it only changes the head view.
		 */
		public void setAlpha(int d)
		{
			tempView.setAlpha(d);
		}

		public void updateTempView(int type, int count)
		{
			tempView.updateArmyTypeAndLevel(type);
			tempView.updateArmyCount(count);
			// The dragged head shows neither lock nor count.
			tempView.hideLockAndCount();
		}

		public void setShowTempView(boolean showtempview, int areaDragType)
		{
			showTempView = showtempview;
			if (areaDragType == AREA_IN_DRAG)
				tempView.changeToDrag();
			else
				tempView.changeToDrop();
			// Redraws so the change in visibility takes effect.
			postInvalidate();
		}
		public void updatePosition(int x, int y)
		{
			this.x = x;
			this.y = y;
			postInvalidate();
		}

		@Override
		protected boolean drawChild(Canvas canvas, View child, long drawingTime)
		{
			if (showTempView)
			{
				// Centres the head on the touch point; with a size of 110 pixels, a touch at (300,
				// 200) draws it from (245, 145).
				int delta = TEMP_ARMY_HEADER_VIEW_SIZE >> 1;
				canvas.translate(x - delta, y - delta);
				return super.drawChild(canvas, child, drawingTime);

			}
			else
			{
				// Returning without drawing hides the head while no drag is shown.
				return true;
			}
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Starts the tutorial check once, on the first layout pass, when the view has its size.
		if(!tutorialStart){
			tutorialStart = true;
			TutorialsManager.getInstance().isEnableCheckTutorialsStep = true;
			TutorialsManager.getInstance().triggerTutorials(this);
		}
	}
	public boolean tutorialsAction(TutorialsInfo tutorialsInfo) {
		boolean result = false;
		// Only info type 1 is handled, by showing the tutorial message; every other type returns
		// false.
		switch(tutorialsInfo.infoType){
		case 1:
			TutorialsManager.showTutorialsMessage(tutorialsInfo,this);
			result = true;
			break;
		}
		return result;
	}
}
