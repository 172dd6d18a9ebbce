/*
 * Implements the formation editor, where the player places army units for one officer at a time
 * onto a grid. The left panel shows the selected army type and a strip of army heads with their
 * remaining counts. The right panel holds the officer picker and the drop grid. Touches reach
 * onTouch through a full-size floating layer; dragging one unit moves counts between the strip
 * (armyDicWorking) and the officer's working formation, and keeps the officer's population total
 * in step. Each officer's formation is kept as an origin map and an edited copy; closeFormation
 * compares the two and sends only the officers whose formation changed. The same view also lets
 * the player browse enemy formations, starts the battle request that matches viewType, and serves
 * as the host for scripted tutorial steps that lock touches and show blinking hint units.
 */
package com.ixtalin.ssg.gameUI;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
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
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmSliderView;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.army.ArmyHeadView;
import com.ixtalin.ssg.view.army.ArmyPropertyView;
import com.ixtalin.ssg.view.army.ArmySpecDescView;
import com.ixtalin.ssg.view.battle.BattleHeadExpIconView;
import com.ixtalin.ssg.view.officer.OfficerHeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides being the screen, this class is the touch listener of its FloatView (through onTouch)
 * and the ISelectionListener of its OfficerSelectionView (through selectionView). Buttons built
 * with ViewHelper call its public methods by name, for example "closeView", "doBattle" and
 * "handleArrowAction".
 */
public class FormationView extends UIView implements GameConstant, ISelectionListener {

	/**
	 * These ids serve as RelativeLayout anchors. The property view takes OFFICER_INFO_ID and the
	 * unit strip sits BELOW it; the drop-grid layout sits BELOW OFFICER_VIEW_ID; the arrow buttons
	 * align to the corners of DROP_GRID_VIEW_ID.
	 */
	public final static int DROP_GRID_VIEW_ID = 1281;
	public final static int OFFICER_VIEW_ID = 1282;
	public final static int OFFICER_INFO_ID = 1283;
	public final static int OFFICER_LOCATION_ID = 1284;
	public final static int OFFICER_POPULATION_ID = 1285;
	public final static int DROP_GRID_LAYOUT_ID = 1286;
	public final static int ARMY_PROPERTY_VIEW_ID = 1287;
	public final static int LEFT_LAYOUT_ID = 1288;
	public final static int ARMY_NAME_VIEW_ID = 1289;
	/**
	 * addActionButton counts up from this id: confirm gets 2304, clear gets 2305 and the officer
	 * button gets 2306. Clear is laid out LEFT_OF 2304, and the officer button LEFT_OF 2305.
	 */
	public final static int ACTION_BUTTON_VIEW_ID = 2304;

	/**
	 * The viewType value sets what the confirm button calls and which branch doBattle takes.
	 * Normal has no battle branch, and its confirm button just closes the view.
	 */
	public final static int FormationViewTypeNormal = 0, FormationViewTypeMission = 1,
			FormationViewTypeFight = 2, FormationViewTypeSideBattle = 3,
			FormationViewTypeAgainst = 4, FormationViewTypeTower = 5;

	/**
	 * areaDragType tells whether the current drag came from the strip or from a filled grid cell.
	 * onTouch also sets it to -1 when the touched strip unit cannot be dragged.
	 */
	private final static int AREA_IN_DRAG = 0, AREA_IN_DROP = 1;

	/**
	 * When tutorialsLock holds this sentinel, closeView goes straight back and skips the formation
	 * save.
	 */
	private static final int FAKE_FORMATION_TUTORILAS = 2000;

	/**
	 * Side length of the floating army head. FloatView.drawChild subtracts half of it so the head
	 * is centred on the finger.
	 */
	public final static int TEMP_ARMY_HEADER_VIEW_SIZE = Scale2x(55);

	/**
	 * Offers every officer in the context's sorted order, over the shared army map.
	 */
	public FormationView(int type, boolean showOfficerButton) {
		this.showOfficerButton = showOfficerButton;
		GameContext context = GameContext.getInstance();
		ArrayList<Officer> officers = context.getSortedOfficerArray();
		SparseArray<ArmyData> armyDic = context.getArmyDataDic();
		initWithArmyDic(armyDic, officers, type);
	}

	/**
	 * Limits the picker to one given officer and always hides the officer button.
	 */
	public FormationView(Officer selectedOfficer, int type) {
		showOfficerButton = false;
		ArrayList<Officer> officers = new ArrayList<Officer>();
		officers.add(selectedOfficer);
		SparseArray<ArmyData> armyDic = GameContext.getInstance().getArmyDataDic();
		initWithArmyDic(armyDic, officers, type);
	}

	/**
	 * The army maps are copied first because addUnitDragCreateView hands armyDicWorking to the
	 * strip. updateDragInfo needs the label, spec view, property view and strip, so it runs after
	 * they exist. updateArrowBtn needs the picker and all four arrows. addFloatingView comes last
	 * so the drag layer is the top child.
	 */
	private void initWithArmyDic(SparseArray<ArmyData> armyDic, ArrayList<Officer> officers, int type) {
		setId(1300);
		lastSelectedArmyType = 51;
		viewType = type;
		officerArray = officers;
		armyDicOrigin = armyDic;
		// armyDicOrigin is the context's live map. localArmyDic is a snapshot of its counts at the
		// last sync. armyDicWorking holds what remains in the strip after placements.
		// updateAllArmyCount treats snapshot minus working as the number of units placed.
		localArmyDic = copyArmyArray(armyDic);
		armyDicWorking = copyArmyArray(armyDic);
		// Both maps are keyed by officer avatarID, and each value is keyed by grid index.
		// selectionView fills them lazily, the first time an officer is picked.
		formationDicOrigin = new SparseArray<SparseArray<FormationItem>>();
		formationDicWorking = new SparseArray<SparseArray<FormationItem>>();
		addBackground();
		addArmyInfo();
		addUnitDragCreateView();
		addDropGridView();
		addOfficerSelectionView();
		updateDragInfo(lastSelectedArmyType);
		addActionButton();
		addFloatingView();
		updateArrowBtn();
	}

	private SparseArray<ArmyData> armyDicOrigin;
	private SparseArray<ArmyData> armyDicWorking;
	private FloatView floatingView;
	private UnitDragCreationView unitSwitchView;
	private OfficerSelectionView officerSelectionView;
	private TextButton recruitButton;
	private ArmySpecDescView specDescView;
	private ArmyPropertyView armyInfoView;
	private TextView armyNameLabel;

	/**
	 * The left panel has a fixed width of Scale2x(192) and full height (-1 is MATCH_PARENT). The
	 * right panel fills the remaining space RIGHT_OF it. The back button calls closeView.
	 */
	private void addBackground() {
		String bgName = "bg-menu.png";
		Rect chuck = new Rect(10, 10, 10, 10);
		Drawable bgImage = DeviceInfo.getScaleImage(bgName, chuck);
		setBackgroundDrawable(bgImage);
		backButton = ViewHelper.addBackButtonTo(this, "closeView", 0);

		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(192), -1, null, new int[0]);
		bgName = "bg-menubase-b.png";
		leftBgView = ViewHelper.addStretchableImage(this, DeviceInfo.getScaleImage(bgName, new Rect(25, 25, 25, 25)), rect);
		leftBgView.setId(LEFT_LAYOUT_ID);

		rightBgView = new RelativeLayout(getContext());
		rect = ViewHelper.getParams2(-1, -1, null, new int[]{RelativeLayout.RIGHT_OF, LEFT_LAYOUT_ID});
		addView(rightBgView, rect);
	}

	/**
	 * The name label is centred at the top of the left panel. The spec description overlaps 23
	 * scaled pixels below the panel top, and the property view sits below the name label and is
	 * sized to its content (-2 is WRAP_CONTENT).
	 */
	private void addArmyInfo() {
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(160), Scale2x(27), 0, 0, 0, 0, 
				new int[] {RelativeLayout.CENTER_HORIZONTAL, -1});

		Rect chuck = new Rect(10, 10, 10, 10);
		armyNameLabel = ViewHelper.addImageLabelTo(leftBgView, "--", 18, Color.WHITE, Color.BLACK,
				"bg-table-detail-title.png", chuck, rect);
		armyNameLabel.setId(ARMY_NAME_VIEW_ID);

		rect = ViewHelper.getParams2(Scale2x(144), Scale2x(15),
				0, 0, Scale2x(23), 0, new int[] { RelativeLayout.CENTER_HORIZONTAL, -1 });

		specDescView = new ArmySpecDescView(getContext());
		leftBgView.addView(specDescView, rect);

		rect = ViewHelper.getParams2(-2, -2, 0, 0, Scale2x(10), 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1,
				RelativeLayout.BELOW, ARMY_NAME_VIEW_ID});
		armyInfoView = new ArmyPropertyView();
		leftBgView.addView(armyInfoView, rect);
		armyInfoView.setId(OFFICER_INFO_ID);
	}
	
	/**
	 * The picker is centred in the right panel with a top margin of Scale2x(60). It reports picks
	 * back to selectionView and is given the officer list built by the constructor.
	 */
	private void addOfficerSelectionView() {
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(240), -2, Scale2x(60), 0, 0, 0, 
				new int[]{RelativeLayout.RIGHT_OF, LEFT_LAYOUT_ID, RelativeLayout.CENTER_HORIZONTAL, -1});
		officerSelectionView = new OfficerSelectionView(officerArray, this, false,
				showOfficerButton);
		officerSelectionView.setId(OFFICER_VIEW_ID);
		rightBgView.addView(officerSelectionView, rect);
	}

	/**
	 * The strip shares armyDicWorking, so count changes written to that map show up in the strip
	 * after its updateArmyCount.
	 */
	private void addUnitDragCreateView() {
		RelativeLayout.LayoutParams unitDragParams = ViewHelper.getParams2(-2, -2, 0, 0, Scale2x(30), 0,
				new int[] { RelativeLayout.BELOW, OFFICER_INFO_ID, RelativeLayout.CENTER_HORIZONTAL, -1 } );
		unitSwitchView = new UnitDragCreationView(armyDicWorking);
		leftBgView.addView(unitSwitchView, unitDragParams);
	}

	/**
	 * Places a recruit button at the bottom centre of the left panel, wired by name to
	 * doBuyFormation. tutorialActionView returns recruitButton as its target.
	 */
	private void addRecruitButton() {
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(-2, -2, 0, 0, 0, Scale2x(2), 
				new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.CENTER_HORIZONTAL, -1});
		recruitButton = ViewHelper.addTextButtonTo(leftBgView, 0, this, "doBuyFormation",
				Language.LKString("UI_RECRUIT"), rect);
	}

	/**
	 * The grid is centred inside its own layout, and the four arrow buttons are aligned to the
	 * grid's corners within that layout. The enemy arrow has a negative top margin, and clipping
	 * is turned off on the right panel so the drop area can draw past its bounds.
	 */
	private void addDropGridView() {
		RelativeLayout dropParent = new RelativeLayout(getContext());
		dropParent.setId(DROP_GRID_LAYOUT_ID);
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(-1, -1, null, new int[] { RelativeLayout.BELOW,
				OFFICER_VIEW_ID, RelativeLayout.CENTER_HORIZONTAL, -1 });
		rightBgView.addView(dropParent, rect);
		rightBgView.setClipChildren(false);

		dropGridView = new UnitDropGridView();
		dropGridView.setId(DROP_GRID_VIEW_ID);
		rect = ViewHelper.getParams2(UnitDropGridView.DROP_GRID_VIEW_WIDTH, UnitDropGridView.DROP_GRID_VIEW_HEIGHT, null,
				new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });
		dropParent.addView(dropGridView, rect);
		
		String imgName = "enemy-arrow.png";
		String lightImgName = "enemy-arrowlight.png";
		rect = ViewHelper.getParams2(Scale2x(71), Scale2x(51), 0, Scale2x(40), Scale2x(-10), 0, 
				new int[]{RelativeLayout.ALIGN_RIGHT, DROP_GRID_VIEW_ID, RelativeLayout.ALIGN_TOP, DROP_GRID_VIEW_ID});
		enemyArrowBtn = ViewHelper.addButtonViewTo(dropParent, this, "handleArrowAction",
				0, imgName, lightImgName, rect);

		imgName = "gz-me-arrow.png";
		lightImgName = "gz-me-arrowlight.png";
		rect = ViewHelper.getParams2(Scale2x(71), Scale2x(51), Scale2x(43), 0, 0, Scale2x(5), 
				new int[]{RelativeLayout.ALIGN_LEFT, DROP_GRID_VIEW_ID, RelativeLayout.ALIGN_BOTTOM, DROP_GRID_VIEW_ID});
		myArrowBtn = ViewHelper.addButtonViewTo(dropParent, this, "handleArrowAction",
				0, imgName, lightImgName, rect);

		imgName = "icon-arrow-left.png";
		rect = ViewHelper.getParams2(Scale2x(51), Scale2x(47), Scale2x(20), 0, Scale2x(25), 0, 
				new int[] { RelativeLayout.ALIGN_LEFT, DROP_GRID_VIEW_ID, RelativeLayout.ALIGN_TOP, DROP_GRID_VIEW_ID});
		leftArrowBtn = ViewHelper.addButtonViewTo(dropParent, this,
				"handleArrowAction", 0, imgName, null, rect);

		imgName = "icon-arrow-right.png";
		rect = ViewHelper.getParams2(Scale2x(51), Scale2x(47), 0, Scale2x(15), 0, Scale2x(35), 
				new int[]{RelativeLayout.ALIGN_RIGHT, DROP_GRID_VIEW_ID, RelativeLayout.ALIGN_BOTTOM, DROP_GRID_VIEW_ID});
		rightArrowBtn = ViewHelper.addButtonViewTo(dropParent, this,
				"handleArrowAction", 0, imgName, null, rect);

		// At start, the enemy arrow is visible but inert until setEnemyFormations, and the other
		// three stay hidden until updateArrowBtn decides.
		enemyArrowBtn.setClickable(false);
		myArrowBtn.setVisibility(View.INVISIBLE);
		leftArrowBtn.setVisibility(View.INVISIBLE);
		rightArrowBtn.setVisibility(View.INVISIBLE);
	}

	/**
	 * In enemy mode the left and right arrows page through the enemy formations; otherwise they
	 * step the officer picker. The enemy arrow switches into enemy mode, and the my-arrow switches
	 * back and reloads the selected officer's working formation.
	 */
	public void handleArrowAction(View view) {
		if (view == leftArrowBtn) {
			if (showEnemyFormation) {
				if (enemyFormationIndex > 0) {
					--enemyFormationIndex;
					updateEnemyFormation();
				}
			} else {
				if(officerSelectionView != null) {
					officerSelectionView.doPreview(view);
				}
			}
		} else if (view == rightArrowBtn) {
			if (showEnemyFormation) {
				// With three enemy formations the index can rise to 2 at most; the guard also
				// covers a null list.
				if (enemyFormations != null && enemyFormationIndex < enemyFormations.size() - 1) {
					++enemyFormationIndex;
					updateEnemyFormation();
				}
			} else {
				if(officerSelectionView != null) {
					officerSelectionView.doNext(view);
				}
			}
		} else if (view == enemyArrowBtn) {
			showEnemyFormation = true;
			// This branch needs enemyInfoLabel, which setEnemyFormations creates. That same call
			// is what makes the enemy arrow clickable, so the label exists by the time this runs.
			officerSelectionView.setVisibility(View.INVISIBLE);
			enemyInfoLabel.setVisibility(View.VISIBLE);
			myArrowBtn.setVisibility(View.VISIBLE);
			enemyArrowBtn.setVisibility(View.INVISIBLE);
			updateEnemyFormation();
		} else if (view == myArrowBtn) {
			showEnemyFormation = false;
			enemyInfoLabel.setVisibility(View.INVISIBLE);
			myArrowBtn.setVisibility(View.INVISIBLE);
			officerSelectionView.setVisibility(View.VISIBLE);
			handleButtonVisibility();
			updateOfficerFormationData();
		}
	}
	
	/**
	 * Hides the confirm, restore, clear and officer buttons while enemy formations are shown, and
	 * shows them otherwise. Buttons that were never created are skipped.
	 */
	private void handleButtonVisibility() {
		int visible;
		if(showEnemyFormation) {
			visible = View.INVISIBLE;
		} else {
			visible = View.VISIBLE;
		}
		
		if(confirmButton != null) {
			confirmButton.setVisibility(visible);
		}
		if(restoreButton != null) {
			restoreButton.setVisibility(visible);
		}
		if(clearButton != null) {
			clearButton.setVisibility(visible);
		}
		if(officerButton != null) {
			officerButton.setVisibility(visible);
		}
	}

	/**
	 * Does nothing when there is no list or the index is out of range. The label shows the
	 * formation number counted from 1. The grid is marked as showing an enemy formation only after
	 * updateFormation runs.
	 */
	private void updateEnemyFormation() {
		if (enemyFormations == null
				|| enemyFormationIndex < 0
				|| enemyFormationIndex >= enemyFormations.size()) {
			return;
		}
		String text = String.format(Language.LKString("UI_POINTS_ENEMY_FORMATION"),
				Common.numberToChinese(enemyFormationIndex + 1));
		enemyInfoLabel.setText(text);

		SparseArray<FormationItem> enemyformation = enemyFormations
				.get(enemyFormationIndex);
		dropGridView.updateFormation(enemyformation);
		dropGridView.enemyFormationView = true;
		updateArrowBtn();
	}

	/**
	 * All buttons sit along the bottom edge with the same right and bottom margins, each to the
	 * left of the one before. In Normal mode confirm calls closeView; in every other mode it calls
	 * doBattle.
	 */
	private void addActionButton() {
		int viewID = ACTION_BUTTON_VIEW_ID;
		int right = Scale2x(5);
		int bottom = Scale2x(2);

		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(-2, -2, 0, right, 0, bottom, 
				new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.ALIGN_PARENT_RIGHT, -1});

		if (viewType != FormationViewTypeNormal) {
			confirmButton = ViewHelper.addTextButtonTo(this, viewID++, this,
					"doBattle", Language.LKString("UI_GO_BATTLE"), rect);
		} else {
			confirmButton = ViewHelper.addTextButtonTo(this, viewID++, this,
					"closeView", Language.LKString("UI_OK"), rect);
		}

		rect = ViewHelper.getParams2(-2, -2, 0, right, 0, bottom,
				new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.LEFT_OF, ACTION_BUTTON_VIEW_ID});
		clearButton = ViewHelper.addTextButtonTo(this, viewID++, this,
				"doClearFormation", Language.LKString("UI_CLEAR_FORMATION"),
				rect);
		
		if (showOfficerButton) {
			rect = ViewHelper.getParams2(-2, -2, 0, right, 0, bottom,
					new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.LEFT_OF, ACTION_BUTTON_VIEW_ID + 1});
			officerButton = ViewHelper.addTextButtonTo(this, viewID++, this,
				"doOfficerInfoView", Language.LKString("UI_OFFICER"), rect);
		}
	}

	/**
	 * Opens the officer stage on the selected officer, with its formation button turned off so the
	 * player cannot loop back here from there.
	 */
	public void doOfficerInfoView(View view) {
		OfficerStage.setSelectedOfficer(selectOfficer);
		OfficerStage.enableFormationButton = false;

		Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
		action.stageClass = OfficerStage.class;
		ActionManager.addAction(action);
	}

	public void doSaveMatrix(View view) {
	}

	/**
	 * Returns true when the VIP function value is 0, that is not bought, and in that case shows a
	 * confirm dialog whose confirm calls doGoVipInfo by name. Returns false when the value is
	 * non-zero.
	 */
	private boolean checkVip(int type, String title, String msg) {
		GameContext context = GameContext.getInstance();
		boolean bought = context.getVipFunctionInfoValue(type) != 0;
		if (!bought) {
			ActionConfirmView confirmView = new ActionConfirmView();
			confirmView.showWithTitle(this, title, msg, this, "doGoVipInfo");
			return true;
		}
		return false;
	}

	/**
	 * Returns null when no officer is selected yet or when the working map has no entry for that
	 * officer.
	 */
	private SparseArray<FormationItem> getCurrentFormation() {
		SparseArray<FormationItem> formation = null;
		if (selectOfficer != null && formationDicWorking != null) {
			formation = formationDicWorking.get(selectOfficer.avatarID);
		}

		return formation;
	}

	/**
	 * Queues a stage change to the VIP stage. The VIP confirm dialog passes this method by name as
	 * its callback.
	 */
	private void doGoVipInfo(View v) {
		Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
		action.stageClass = GameStage.STAGE_VIP;
		ActionManager.addAction(action);
	}

	/**
	 * Each grid item's count is added back onto its strip head, and armyDicWorking is updated to
	 * match. Example: two cells each holding one unit of a type whose head shows 3 leave that head
	 * at 5. Items whose type has no strip head are dropped without being returned. After that the
	 * formation is emptied in place, the population is reset to 0, and the counts are reconciled
	 * with the live army map.
	 */
	public void doClearFormation(View view) {
		if (selectOfficer == null || showEnemyFormation) {
			return;
		}

		SparseArray<FormationItem> formation = dropGridView.getFormation();
		if (formation != null) {
			int size = formation.size();
			for (int i = 0; i < size; i++) {
				FormationItem formationItem = formation.valueAt(i);
				int type = formationItem.armyType;
				int count = formationItem.armyCount;
				ArmyHeadView headerView = unitSwitchView.getArmyHeaderView(type);
				if (headerView != null) {
					count += headerView.count;
					headerView.updateArmyCount(count);

					ArmyData armyData = armyDicWorking.get(type);
					armyData.count = headerView.count;
				}
			}
			formation.clear();
			dropGridView.postInvalidate();

			setOfficerPopulation(0);
			updateAllArmyCount(false);
		}
	}

	/**
	 * Only runs when the selected officer is at home, so selectOfficer must already be set.
	 * isConfirmRestoreMatrix marks that a reply is expected, and additionalArmyBySavedFormationDic
	 * applies that reply only while the flag is set.
	 */
	public void doRestoreMatrix(View view) {
		if (isOfficerAtHome) {
			int officerID = selectOfficer.avatarID;

			boolean sendOk = RequestSender.requestGetMatrix(officerID);
			if (sendOk) {
				isConfirmRestoreMatrix = true;
				String content = Language.LKString("LOADING_SEND_LOAD_MATRIX");
				startLoading(content);
			} else {
				String content = Language.LKString("NOTICE_FAIL_REQUEST");
				AlertView.showAlert(content);
			}
		}
	}

	public void doBattle(View view) {
		SparseArray<FormationItem> formation = getCurrentFormation();
		
		if(view == null) {
			int populationCap = selectOfficer.populationCap;
			formation.size();
		}
		
		// Routes by view mode; Normal matches no case and does nothing here. Mission is the only
		// mode that receives the formation directly; the others fetch it themselves.
		switch (viewType) {
		case FormationViewTypeFight:
			doFight(view);
			break;
		case FormationViewTypeAgainst:
			doAgainst(view);
			break;
		case FormationViewTypeMission:
			doMission(formation);
			break;
		case FormationViewTypeSideBattle:
			doSideBattle(true);
			break;
		case FormationViewTypeTower:
			doTowerBattle(view);
			break;
		}
	}

	/**
	 * A negative seize index means no tower slot was chosen, so nothing is sent. When an officer
	 * has to leave the tower first, the challenge is only sent if the leave request could be sent.
	 */
	private void doTowerBattle(View view) {
		if (towerSeizeIndex < 0) {
			return;
		}

		boolean canSend = true;
		if (towerWillLeaveOfficerID > 0) {
			canSend = RequestSender.requestLeaveTowerSeize(towerWillLeaveOfficerID);
		}
		if (canSend) {
			SparseArray<FormationItem> formation = getCurrentFormation();
			boolean sendOK = RequestSender.requestChallengeTowerSeize(towerID,
					selectOfficer.avatarID, towerSeizeIndex, playerID,
					towerSeizeOfficerID, formation);
			handleRequest(sendOK);
		}
	}

	/**
	 * A playerID of 0 means no opponent is set. The formation may be null if the selected officer
	 * was never loaded.
	 */
	private void doAgainst(View view) {
		if (playerID == 0) {
			return;
		}
		SparseArray<FormationItem> formation = getCurrentFormation();
		boolean sendOK = RequestSender.requestSeizeRescue(playerID,
				selectOfficer.avatarID, formation);
		handleRequest(sendOK);
	}

	/**
	 * Same pattern as doAgainst, sending a fight request against playerID.
	 */
	private void doFight(View view) {
		if (playerID == 0) {
			return;
		}
		SparseArray<FormationItem> formation = getCurrentFormation();
		boolean sendOK = RequestSender.requestFight(playerID,
				selectOfficer.avatarID, formation);
		handleRequest(sendOK);
	}

	/**
	 * An officer away from home gets only a notice dialog. With checkFormation set, changed
	 * formations are saved first; if there were changes and the save request could not be sent,
	 * the challenge is dropped. When nothing changed, closeFormation also queues a back action for
	 * this mode before the challenge goes out.
	 */
	private void doSideBattle(boolean checkFormation) {
		if (!isOfficerAtHome) {
			ActionConfirmView view = new ActionConfirmView();
			view.showWithTitle(this, Language.LKString("UI_GO_BATTLE"),
					Language.LKString("OFFICER_WAREHOUSE_NOT_AT_HOME"), null, null);
		} else {
			SideBattleInfo info = GameContext.getInstance().sideBattleInfo;
			if (enemyFormations == null || info == null) {
				return;
			}
			if (checkFormation) {
				boolean hasChange = closeFormation(null);
				if (hasChange && !sendSaveFormationDone) {
					return;
				}
			}

			boolean sendOK = RequestSender.requestCountryChallenge(info.playerID, selectOfficer.avatarID);
			handleRequest(sendOK);
		}
	}

	/**
	 * The loading indicator starts on whichever view MainController currently shows, not
	 * necessarily this one.
	 */
	private void handleRequest(boolean sendOK) {
		UIView view = MainController.instance().getCurrentView();
		if (sendOK) {
			view.startLoading();
		} else {
			AlertView.showAlert(Language.LKString("NOTICE_FAIL_REQUEST"));
		}
	}

	/**
	 * A questID of 0 means no mission is attached, and nothing is sent.
	 */
	public void doMission(SparseArray<FormationItem> formation) {
		if (questID != 0) {
			boolean canSend = RequestSender.requestMission(questID,
					selectOfficer.avatarID, formation);
			if (canSend) {
				startLoading(Language.LKString("LOADING"));
			} else {
				String content = Language.LKString("NOTICE_FAIL_REQUEST");
				AlertView.showAlert(content);
			}
		}
	}

	/**
	 * Multiplies each of the four resource fields by quantity into a new object and leaves
	 * inputCost untouched. Example: energy 20 with quantity 3 gives energy 60.
	 */
	private ResourceData multipleCost(ResourceData inputCost, int quantity) {
		ResourceData cost = new ResourceData();
		cost.energy = inputCost.energy * quantity;
		cost.material = inputCost.material * quantity;
		cost.gold = inputCost.gold * quantity;
		cost.population = inputCost.population * quantity;

		return cost;
	}

	/**
	 * The tapped view's id is used as the number of units to recruit, and the unit type comes from
	 * lastSelectedArmyType. A count of 0 or less shows a notice. The recruit request is sent only
	 * when StageUtil.checkForMoreResource returns true for the multiplied cost.
	 */
	protected void doConfirmProduce(View view) {
		GameContext context = GameContext.getInstance();
		ArmyData selectedArmy = context.getArmy(lastSelectedArmyType);
		int armyType = selectedArmy.type;
		int armyCount = view.getId();
		if (armyCount <= 0) {
			String content = Language.LKString("NOTICE_ARMY_COUNT_NO_DEFINE");
			AlertView.showAlert(content);
		} else {
			ResourceData cost = selectedArmy.cost;
			cost = multipleCost(cost, armyCount);
			boolean lacked = StageUtil.checkForMoreResource(this, cost);
			if (lacked) {
				boolean result = RequestSender.requestArmyRecruit(armyType,
						armyCount);
				if (result) {
					startLoading(Language.LKString("LOADING"));
				}
			}
		}
	}

	/**
	 * The layer fills the whole view and is added last, so it draws above everything else and
	 * receives the touches that onTouch handles.
	 */
	private void addFloatingView() {
		floatingView = new FloatView();
		floatingView.setOnTouchListener(this);
		addView(floatingView, -1, -1);
	}

	/**
	 * Replaces the count snapshot with fresh copies, so later edits never reach armyDataDic.
	 */
	private void setupLocalArmyDesign(SparseArray<ArmyData> armyDataDic) {
		SparseArray<ArmyData> armyDic = copyArmyArray(armyDataDic);
		localArmyDic = armyDic;
	}

	/**
	 * Builds new ArmyData objects from type, level and count only, keeping the same keys. Changing
	 * a copy's count leaves the source map as it was.
	 */
	private SparseArray<ArmyData> copyArmyArray(SparseArray<ArmyData> armyDataDic) {
		SparseArray<ArmyData> armyDic = new SparseArray<ArmyData>();
		int size = armyDataDic.size();
		for (int index = 0; index < size; index++) {
			int key = armyDataDic.keyAt(index);
			ArmyData armyData = armyDataDic.valueAt(index);
			ArmyData army = new ArmyData(armyData.type, armyData.level, armyData.count);
			armyDic.put(key, army);
		}
		return armyDic;
	}

	/**
	 * Needs a selected officer. Clears the enemy flag before the grid reloads that officer's
	 * working formation.
	 */
	public void updateOfficerFormationData() {
		SparseArray<FormationItem> formation = formationDicWorking.get(selectOfficer.avatarID);
		dropGridView.enemyFormationView = false;
		dropGridView.updateFormation(formation);
		updateArrowBtn();
	}

	public void selectOfficerByOfficerID(int officerID) {
		officerSelectionView.selectOfficer(officerID);
	}

	/**
	 * Points the name label, spec view, property view and strip selection at one army type and
	 * records it as the last selected type.
	 */
	private void updateDragInfo(int armyType) {
		lastSelectedArmyType = armyType;
		armyNameLabel.setText(ArmyData.getName(armyType));
		specDescView.updateWithArmyType(armyType);
		armyInfoView.updatePropertyWithOfficer(selectOfficer, armyType);
		unitSwitchView.setSelectArmy(armyType);
	}

	@Override
	public void viewLogic() {
		
	}
	
	@Override
	public void render(Renderer r) {
		
	}
	
	@Override
	public void clean() {
		
	}

	/**
	 * Keeps the field and the picker's displayed population in step; every population change in
	 * this class goes through here.
	 */
	private void setOfficerPopulation(int population) {
		officerPopulation = population;
		if (officerSelectionView != null) {
			officerSelectionView.setPopulation(population);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// allowTouch is turned off during scripted formation tutorial steps (tutorialsAction,
		// infoType 8) and back on in endFormationTutorial.
		if (!allowTouch) {
			return false;
		}
		
		// An active formation tutorial overlay sees every event first, but handling here still
		// continues afterwards.
		TutorialsComponent view = TutorialsManager.getInstance().getCurrTutorialsView();
		if(view != null && view instanceof TutorialsFormationView) {
			view.onTouchEvent(event);
		} 
		
		if (isOfficerAtHome == false) {
			return false;
		}
		if (showEnemyFormation) {
			return false;
		}

		boolean consumed = true;
		int action = event.getAction();
		// Rounds the float coordinates to the nearest pixel before they are tested against the
		// strip and grid rectangles.
		int posX = (int) (event.getX() + 0.5f);
		int posY = (int) (event.getY() + 0.5f);
		int x = posX, y = posY;
		// srcRect and dstRect are static, so they are shared by every instance. They are measured
		// only while empty, which means only on the first touch.
		if (srcRect.isEmpty()) {
			unitSwitchView.getGlobalVisibleRect(srcRect);
		}
		if (dstRect.isEmpty()) {
			dropGridView.getGlobalVisibleRect(dstRect);
		}
		int pointCount = event.getPointerCount();
		// A second finger ends the drag and returns strip units to the strip.
		if (pointCount > 1) {
			cancelDrag();
		} else {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Any temporary views the grid was showing are cleared at the start of each touch.
				dropGridView.removeAllTempView();
				if (srcRect.contains(x, y)) {
					x -= srcRect.left;
					y -= srcRect.top;
					int armyType = unitSwitchView.getArmyTypeInside(x, y);
					// This is at most 1, so each drag carries one unit.
					int populationValue = getAvailableArmyCount(armyType);
					
					// During a tutorial drag step, touches on any other army type are swallowed
					// and do nothing.
					if(tutorialArmyType > 0) {
						if(armyType != tutorialArmyType) {
							return true;
						}
					}

					if (armyType != -1) {
						armyNameLabel.setText(ArmyData.getName(armyType));
						specDescView.updateWithArmyType(armyType);
						armyInfoView.updatePropertyWithOfficer(selectOfficer, armyType);
						lastSelectedArmyType = armyType;
						unitSwitchView.setSelectArmy(armyType);
						GameContext context = GameContext.getInstance();
						ArmyData army = context.getArmy(lastSelectedArmyType);
						// A unit that is out of stock or locked still counts as a drag, with
						// areaDragType set to -1 and no floating head shown. The next move cancels
						// it, or the next up clears it.
						if (populationValue <= 0 || army == null || army.level <= 0) {
							areaDragType = -1;
							dragStarted = true;
							break;
						} else {
							dropAreaIndex = -1;
						}
						// The unit is taken from the strip and its population added before the
						// drag starts. Every way a strip drag can end either places the unit or
						// gives it back through returnArmyDragged.
						int count = populationValue;
						int addCount = getArmyPopulation(armyType, count);
						setOfficerPopulation(officerPopulation + addCount);

						ArmyHeadView headerView = unitSwitchView.getArmyHeaderView(armyType);
						headerView.updateArmyCount(headerView.count - count);

						ArmyData armyData = armyDicWorking.get(armyType);
						armyData.count = headerView.count;
						startDrag(armyType, count, posX, posY, AREA_IN_DRAG);
					}
				} else if (dstRect.contains(x, y)) {
					x -= dstRect.left;
					y -= dstRect.top;
					int index = dropGridView.getIndexInside(x, y, true);
					FormationItem item = dropGridView.getArmyHeaderInfo(index);
					if (item != null) {
						int armyType = item.armyType;
						dropGridView.hideArmyProperty(index);
						if (armyType != -1) {
							dropAreaIndex = index;
							startDrag(armyType, 1, posX, posY, AREA_IN_DROP);
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragStarted) {
					if (areaDragType == -1) {
						dragStarted = false;
						return true;
					}
					boolean isRight = true;
					// during a formation tutorial only the target cells accept a drop
					if (tutorialsLock > 0 && tutorialsLock <= 64) {
						Point pos = dropGridView.getPointByPos(x
								- dstRect.left, y
								- dstRect.top, false);
						
						// A target of (0,0) is an unused slot. If both slots are unused, isRight
						// stays true. Example: with targets (4,1) and (0,0), a drop on (4,1) is
						// allowed and one on (4,2) is refused.
						for (int i = 0; i < 2; i++) {
							if (tutorialsTargetPos[i].x == 0
									&& tutorialsTargetPos[i].y == 0) {
								continue;
							}
							isRight = pos.x == tutorialsTargetPos[i].x && pos.y == tutorialsTargetPos[i].y;
							if (isRight) {
								break;
							}
						}
					}
					if (dstRect.contains(x, y) && isRight) {
						x -= dstRect.left;
						y -= dstRect.top;
						endDrag(x, y);
					} else {
						if (dropAreaIndex >= 0) {
							dropGridView.updateFormationByRemove();
						}
						returnArmyDragged(floatingView.tempView);
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragStarted) {
					if (areaDragType == -1) {
						cancelDrag();
					} else {
						startMoveDrag(x, y);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				cancelDrag();
				break;
			}
			// After the switch, the result reports whether a drag is still active.
			consumed = dragStarted;
		}
		return consumed;
	}

	/**
	 * Does nothing if no drag is active. Otherwise it adds headView's count back to the strip head
	 * of its type and to armyDicWorking, takes off one unit's population, and ends the drag even
	 * when the strip has no head for that type.
	 */
	private void returnArmyDragged(ArmyHeadView headView) {
		if (dragStarted) {
			int armyType = headView.type;
			ArmyHeadView view = unitSwitchView.getArmyHeaderView(armyType);
			if (view != null) {
				int count = headView.count;
				int addCount = getArmyPopulation(armyType, count);
				setOfficerPopulation(officerPopulation - addCount);

				count += view.count;
				view.updateArmyCount(count);

				ArmyData armyData = armyDicWorking.get(armyType);
				armyData.count = count;
			}

			setDragStarted(false);
		}
	}

	/**
	 * The floating head follows the finger. Over the grid it takes its drop look and the cell
	 * under the finger, in grid-local coordinates, is highlighted; elsewhere it takes its drag
	 * look and the highlight is removed.
	 */
	private void startMoveDrag(int x, int y) {
		updateTempViewPosition(x, y);
		if (dstRect.contains(x, y)) {
			floatingView.tempView.changeToDrop();

			x -= dstRect.left;
			y -= dstRect.top;
			dropGridView.highlightIndex(x, y);
		} else {
			floatingView.tempView.changeToDrag();
			dropGridView.cancelHighlight();
		}
	}

	/**
	 * areaDragType has to be set before setDragStarted, because setShowTempView reads it to choose
	 * between the drag look and the drop look.
	 */
	private void startDrag(int armyType, int count, int x, int y, int areaType) {
		areaDragType = areaType;
		setDragStarted(true);
		floatingView.updateTempView(armyType, count);
		updateTempViewPosition(x, y);

	}

	private void updateTempViewPosition(int x, int y) {
		floatingView.updatePosition(x, y);
	}

	private ArmyData getArmy(int armyType) {
		return localArmyDic.get(armyType);
	}

	/**
	 * Returns one unit's population cost from the count snapshot, or 0 when the type or its cost
	 * is missing; every caller moves one unit at a time.
	 */
	private int getArmyPopulation(int armyType, int count) {
		ArmyData army = getArmy(armyType);
		return army != null && army.cost != null ? army.cost.population : 0;
	}

	/**
	 * Returns 0 when the strip has no head for the type; otherwise the result is capped at 1.
	 * Example: a head count of 7 gives 1, and 0 gives 0.
	 */
	private int getAvailableArmyCount(int armyType) {
		ArmyHeadView headView = unitSwitchView.getArmyHeaderView(armyType);
		if (headView == null) {
			return 0;
		}
		return Math.min(1, headView.count);
	}

	/**
	 * When the target cell is occupied, a strip drag (dropAreaIndex -1) first returns the occupant
	 * to the strip: tempView.type is switched to the occupant's type, so returnArmyDragged credits
	 * that type. The occupant is then written to dropAreaIndex, which swaps the two cells for a
	 * grid drag. Dropping on an empty cell is refused when the population is over the officer's
	 * cap. Example: cap 6 with population 6 is accepted, and 7 is refused.
	 */
	private void endDrag(int x, int y) {
		int index = dropGridView.getIndexInside(x, y, false);
		FormationItem item = dropGridView.getArmyHeaderInfo(index);
		ArmyHeadView tempView = floatingView.tempView;
		int armyType = tempView.type;

		if (item != null) {
			int type = item.armyType;
			if (dropAreaIndex == -1) {
				tempView.type = type;
				returnArmyDragged(tempView);
			}
			dropGridView.updateFormationByIndex(dropAreaIndex, type);
		} else {
			if (selectOfficer != null
					&& officerPopulation > selectOfficer.populationCap) {
				String content = Language.LKString("ALERT_OFFICER_OVERFLOW");
				AlertView.showAlert(content);
				returnArmyDragged(floatingView.tempView);
				return;
			}
		}
		dropGridView.updateFormationByIndex(index, armyType);
		setDragStarted(false);
	}

	/**
	 * Makes the scripted placement by taking one unit of tutorialArmyType from the strip and
	 * adding its population. The grid index is x + y * 5, so (4,1) gives 9. Any occupant's
	 * population is removed before the unit is placed. A (0,0) target gives index 0 and nothing is
	 * placed. Resetting tutorialArmyType means a repeated call, as in the fall-through in
	 * tutorialsActionEnd, does nothing.
	 */
	private void endFormationTutorial(TutorialsInfo info) {
		if (info != null && tutorialsTargetPos != null) {
			if(tutorialArmyType > 0) {
				int addCount = getArmyPopulation(tutorialArmyType, 1);
				setOfficerPopulation(officerPopulation + addCount);
				
				ArmyHeadView headerView = unitSwitchView.getArmyHeaderView(tutorialArmyType);
				headerView.updateArmyCount(headerView.count - 1);

				ArmyData armyData = armyDicWorking.get(tutorialArmyType);
				armyData.count = headerView.count;
				
				int x = tutorialsTargetPos[0].x;
				int y = tutorialsTargetPos[0].y;
				int index = x + y * 5;
				FormationItem item = dropGridView.getArmyHeaderInfo(index);
				if(item != null) {
					addCount = getArmyPopulation(item.armyType, item.armyCount);
					setOfficerPopulation(officerPopulation - addCount);
				} 
				if(index > 0) {
					dropGridView.updateFormationByIndex(index, tutorialArmyType);
				}
				
				tutorialArmyType = 0;
				allowTouch = true;
				TutorialsComponent view = TutorialsManager.getInstance().getCurrTutorialsView();
				if(view != null && view instanceof TutorialsFormationView) {
					TutorialsFormationView fview = (TutorialsFormationView) view;
					fview.doAction();
				} 
			}
		}
	}

	/**
	 * Hides the drag state. Counts taken from the strip at touch down are given back.
	 */
	private void cancelDrag() {
		if (dragStarted) {
			if (areaDragType == AREA_IN_DRAG) {
				returnArmyDragged(floatingView.tempView);
			} else {
				// A grid pick-up never left its cell, so only the drag state has to end.
				setDragStarted(false);
			}
		}
	}

	/**
	 * Each start or end of a drag also clears the grid highlight and resets the floating head's
	 * alpha to 0xC8.
	 */
	private void setDragStarted(boolean started) {
		dragStarted = started;
		dropGridView.cancelHighlight();
		floatingView.setShowTempView(started, areaDragType);
		floatingView.setAlpha(0xC8);
	}

	/**
	 * Only officers already present in formationDicOrigin are checked, meaning those picked at
	 * least once. Zero-count items are deleted from each working map first, so restored units with
	 * too little stock are dropped. Then origin and working are compared on size, keys, army type
	 * and count. Example: origin {9: one unit of type 51} against working {9: same, 14: count 0}
	 * becomes unchanged. Returns true when a save was attempted.
	 */
	public boolean closeFormation(View v) {
		boolean showChanged = false;
		SparseArray<SparseArray<FormationItem>> hasChangeDic = new SparseArray<SparseArray<FormationItem>>();
		for (int index = 0; index < formationDicOrigin.size(); index++) {
			boolean hasChanged = false;
			int officerIDKey = formationDicOrigin.keyAt(index);
			SparseArray<FormationItem> dicOrigin = formationDicOrigin.get(officerIDKey);
			SparseArray<FormationItem> dicWorking = formationDicWorking.get(officerIDKey);
			int size = dicWorking.size();
			// walk backwards so deleting an entry does not shift the ones still to visit
			for (int i = size - 1; i >= 0; i--) {
				FormationItem formationItem = dicWorking.valueAt(i);
				if (formationItem != null) {
					if (formationItem.armyCount == 0) {
						dicWorking.delete(dicWorking.keyAt(i));
					}
				}
			}
			if (dicOrigin.size() != dicWorking.size()) {
				hasChanged = true;
			} else {
				size = dicOrigin.size();
				for(int i = 0; i < size; i++) {
					int key = dicOrigin.keyAt(i);
					FormationItem workingItem = dicWorking.get(key);
					if (workingItem == null) {
						hasChanged = true;
						break;
					} else {
						FormationItem originItem = dicOrigin.get(key);
						if (originItem.armyType != workingItem.armyType
								|| originItem.armyCount != workingItem.armyCount) {
							hasChanged = true;
							break;
						}
					}
				}
			}
			if (hasChanged) {
				hasChangeDic.put(officerIDKey, dicWorking);
			}
		}

		// With nothing changed, Mission and Fight views simply detach, while the other modes queue
		// a back action.
		if (hasChangeDic.size() == 0) {
			if (FormationViewTypeMission == viewType
					|| FormationViewTypeFight == viewType) {
				removeFromSuperView();
			} else {
				Action action = new Action(GameAction.ACTION_BACK);
				ActionManager.addAction(action);
			}
		} else {
			showChanged = true;
			saveFormation(hasChangeDic);
		}
		return showChanged;
	}

	/**
	 * sendSaveFormationDone records whether the arrange request could be sent; doSideBattle reads
	 * it to decide whether to go on.
	 */
	private void saveFormation(
			SparseArray<SparseArray<FormationItem>> changeDic) {
		boolean canSendToServer = RequestSender
				.requestArrangeTaskforceDic(changeDic);
		if (canSendToServer) {
			String content = Language
					.LKString("LOADING_SEND_FORMATION_DATA");
			startLoading(content);
			if (FormationViewTypeMission == viewType
					|| FormationViewTypeFight == viewType) {
				removeFromSuperView();
			}
			sendSaveFormationDone = true;
		} else {
			String content = Language.LKString("NOTICE_FAIL_REQUEST");
			AlertView.showAlert(content);
			sendSaveFormationDone = false;
		}
	}

	@Override
	public void closeView(final View v) {
		// The sentinel lock used by tutorial steps 16 and 17 leaves the screen without saving.
		if(tutorialsLock != FAKE_FORMATION_TUTORILAS) {
			closeFormation(v);
		} else {
			ActionManager.addAction(GameAction.ACTION_BACK);
		}
		
		// These three modes are detached from their parent right away, in addition to whatever
		// closeFormation did.
		if (viewType == FormationViewTypeSideBattle
				|| viewType == FormationViewTypeAgainst
				|| viewType == FormationViewTypeTower) {
			removeFromSuperView();
		}

		// The callback set through configConformButton runs 300 ms later, using the listener and
		// method name saved there; if none were set, those values stay null.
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
	 * Queues a back action once the formation save has finished.
	 */
	public void saveFormationDone() {
		Action action = new Action(GameAction.ACTION_BACK);
		ActionManager.addAction(action);
	}

	/**
	 * Acts only on a reply to doRestoreMatrix. The grid is first cleared so all units go back to
	 * the strip. A restored item whose count is more than its strip head holds is still placed,
	 * but with count 0, and the grid is flagged to show temporary units; closeFormation later
	 * prunes it. Example: a head of 2 and an item of 3 give -1, so the item is placed with 0. pop
	 * counts placed items, not their population cost. Items with no strip head, or values that are
	 * not FormationItem, are skipped.
	 */
	public void additionalArmyBySavedFormationDic(Action action) {
		if (isConfirmRestoreMatrix) {
			if(action != null) {
				doClearFormation(null);
				Object obj = action.object0;
				if (obj instanceof SparseArray) {
					SparseArray items = (SparseArray) obj;
					int size = items.size();
					int pop = 0;
					SparseArray<FormationItem> formation = dropGridView
							.getFormation();
					for (int i = 0; i < size; i++) {
						Object o = items.valueAt(i);
						
						if(o instanceof FormationItem) {
							FormationItem item = (FormationItem) o;
							int armyCount = item.armyCount;
							int armyType = item.armyType;
							
							ArmyHeadView view = unitSwitchView.getArmyHeaderView(armyType);
							if (view != null) {
								int count = view.count - armyCount;
								if (count < 0) {
									item.armyCount = 0;
									formation.put(item.index, item);
									dropGridView.showTempArmyView = true;
								} else {
									view.updateArmyCount(count);
									ArmyData armyData = armyDicWorking.get(armyType);
									armyData.count = count;
									pop++;
									formation.put(item.index, item);
								}
							}
						}
					}
					setOfficerPopulation(pop);
					dropGridView.postInvalidate();

					updateAllArmyCount(false);
				}
			}
		}
	}

	/**
	 * With a design table, entries are walked in ascending key order (SparseArray keeps its keys
	 * sorted), stopping at the first locked row. The result is 5 minus the last unlocked key.
	 * Example: {1:1, 2:10, 3:20} at level 15 gives 5 - 2 = 3. Without a table, levels below 10
	 * give 3, 10 to 19 give 2, 20 to 29 give 1, and 30 or more give 0.
	 */
	private int getBeginXByOfficerLevel(int level) {
		DesignData data = DesignData.getInstance();
		SparseArray<Integer> list = data.rowUnlockLevelInfos;
		int openRow = 0;
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				int unlockLevel = list.get(list.keyAt(i)).intValue();
				if (level < unlockLevel) {
					break;
				}
				openRow = list.keyAt(i);
			}
			return 5 - openRow;
		} else {
			int beginX = 0;
			if (level < 10) {
				beginX = 3;
			} else if (level >= 10 && level < 20) {
				beginX = 2;
			} else if (level >= 20 && level < 30) {
				beginX = 1;
			}
			return beginX;
		}
	}

	/**
	 * Ignored until both the grid and the picker exist; an unchanged index skips the arrow
	 * refresh.
	 */
	public void setFormationIndex(int formationIndex) {
		if (dropGridView != null && officerSelectionView != null) {
			if (this.formationIndex == formationIndex) {
				return;
			}
			this.formationIndex = formationIndex;
			updateArrowBtn();
		}
	}

	/**
	 * In enemy mode, enemyFormations must be non-null. Otherwise the left arrow shows when the
	 * officer index is above 0, and the right arrow shows before the last officer; with 4 officers
	 * at index 3 the right arrow hides. The enemy arrow appears only once enemy formations were
	 * given.
	 */
	private void updateArrowBtn() {
		if (showEnemyFormation) {

			enemyArrowBtn.setVisibility(View.INVISIBLE);
			myArrowBtn.setVisibility(View.VISIBLE);
			leftArrowBtn.setVisibility(enemyFormationIndex > 0 ? View.VISIBLE
					: View.INVISIBLE);
			rightArrowBtn
					.setVisibility(enemyFormationIndex >= enemyFormations.size() - 1 ? View.INVISIBLE
							: View.VISIBLE);
		} else {
			leftArrowBtn.setVisibility(formationIndex > 0 ? View.VISIBLE
					: View.INVISIBLE);
			int officerCount = officerSelectionView.getOfficerCount();
			rightArrowBtn.setVisibility(formationIndex < officerCount - 1 ? View.VISIBLE
					: View.INVISIBLE);
			if (enemyFormations != null) {
				enemyArrowBtn.setVisibility(View.VISIBLE);
				enemyArrowBtn.setClickable(true);
			}
			myArrowBtn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The picker calls this with the chosen index. On an officer's first visit, the origin is
	 * taken from that officer's taskforce formation, or an empty map, and the working map is built
	 * from getCopy of each item, so edits stay off the taskforce until they are saved. The index
	 * is updated before selectOfficer changes, and updateArrowBtn does not read selectOfficer.
	 * isOfficerAtHome, set here, is what lets onTouch start drags.
	 */
	@Override
	public void selectionView(ViewGroup selectionView, int index) {
		setFormationIndex(index);
		selectOfficer = officerArray.get(index);

		GameContext context = GameContext.getInstance();
		int key = selectOfficer.avatarID;
		SparseArray<FormationItem> dic = formationDicOrigin.get(key);
		SparseArray<FormationItem> dicWorking = formationDicWorking.get(key);
		if (dic == null) {
			if (dicWorking == null) {
				Taskforce taskforce = context.getTaskforce(selectOfficer.avatarID);
				if(taskforce != null) {
					dic = taskforce.formation;
				}
				if(dic == null) {
					dic = new SparseArray<FormationItem>();
				}
			} else {
				Taskforce taskforce = context.getTaskforce(selectOfficer.avatarID);
				if(taskforce != null) {
					dic = taskforce.formation;
				}
				if(dic == null) {
					dic = new SparseArray<FormationItem>();
				}
			}
			formationDicOrigin.put(key, dic);
		}
		if (dicWorking == null) {
			dicWorking = new SparseArray<FormationItem>();
			for (int i = 0; i < dic.size(); i++) {
				int sKey = dic.keyAt(i);
				dicWorking.put(sKey, dic.valueAt(i).getCopy(null));
			}
			formationDicWorking.put(key, dicWorking);
		}
		
		// The population comes from the whole working formation through
		// FormationItem.calcTotalLoad, not from the drag arithmetic.
		int pop = FormationItem.calcTotalLoad(dicWorking);
		setOfficerPopulation(pop);
		dropGridView.enemyFormationView = false;
		dropGridView.updateFormation(dicWorking);

		isOfficerAtHome = context.isOfficerAtHome(selectOfficer);
		// The grid's first usable column depends on the officer's level; see
		// getBeginXByOfficerLevel.
		dropGridView.updateBeginX(getBeginXByOfficerLevel(selectOfficer.getLevel()));
		
		updateDragInfo(lastSelectedArmyType);
	}

	/**
	 * Opens the officer stage on the officer currently selected in the picker.
	 */
	public void officerSelectionViewTouchHead(View v) {
		OfficerStage.setSelectedOfficer(selectOfficer);
		Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
		action.stageClass = GameStage.STAGE_OFFICER;
		ActionManager.addAction(action);
	}

	/**
	 * Also reloads the picker with every officer in sorted order.
	 */
	public void setQuestID(int questID) {
		this.questID = questID;
		GameContext context = GameContext.getInstance();
		ArrayList<Officer> officers = context.getSortedOfficerArray();
		officerSelectionView.setOfficers(officers);
	}

	public int getQuestID() {
		return this.questID;
	}

	/**
	 * The info label is created only once. It sits at the right edge above the drop-grid layout
	 * and stays hidden until enemy mode. The list is stored as given.
	 */
	public void setEnemyFormations(ArrayList<SparseArray<FormationItem>> formations) {
		enemyFormations = formations;

		enemyArrowBtn.setClickable(true);

		if (enemyInfoLabel == null) {
			RelativeLayout.LayoutParams rect = ViewHelper.getParams2(-2, -2, null,
					new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, -1, RelativeLayout.ABOVE, DROP_GRID_LAYOUT_ID });
			enemyInfoLabel = ViewHelper.addTextViewTo(rightBgView, Color.BLACK, 20, "", rect);
			int paddingX = Scale2x(20);
			int paddingY = Scale2x(8);
			enemyInfoLabel.setBackgroundDrawable(DeviceInfo.getScaleImage(
					"bg-name-base.png", DeviceInfo.DEFAULT_CHUCK_RECT));
			enemyInfoLabel.setPadding(paddingX, paddingY, paddingX, paddingY);
			enemyInfoLabel.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Has no effect when the confirm button was never created. A null text keeps the current
	 * label. The listener and method name are read later by closeView.
	 */
	public void configConformButton(View.OnClickListener listener, String methodName,
			String text) {
		if (confirmButton != null) {
			if (text != null) {
				confirmButton.setText(text);
			}
			confirmLister = listener;
			confirmMethodName = methodName;
		}
	}

	/**
	 * Re-bases counts after the live army map changes. used is the snapshot minus the working
	 * count; the snapshot then takes the live count, and working becomes live minus used. Example:
	 * snapshot 10, working 7 and live 12 give snapshot 12 and working 9. Every key in
	 * armyDicOrigin must also be present in the other two maps.
	 */
	public void updateAllArmyCount(boolean showTutorials) {
		int size = armyDicOrigin.size();
		for (int i = 0; i < size; i++) {
			int key = armyDicOrigin.keyAt(i);
			ArmyData data = armyDicOrigin.get(key);
			ArmyData workingData = armyDicWorking.get(key);
			ArmyData preData = localArmyDic.get(key);
			
			int used = preData.count - workingData.count;
			preData.count = data.count;
			
			workingData.count = data.count - used;
		}

		unitSwitchView.updateArmyCount();
		
		if(showTutorials) {
			TutorialsManager.getInstance().triggerTutorials(this);
		} 
	}

	/**
	 * Tutorials are triggered once, on the first draw, when the view first reaches the screen.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!tutorialsStart) {
			tutorialsStart = true;
			TutorialsManager.getInstance().triggerTutorials(this);
		}
	}

	public void tutorialsDelegateAction() {

	}

	/**
	 * Maps a tutorial step's sign to the view its arrow should point at, and sets tutorialsLock
	 * for that step. Unknown signs return null. Sign 8 selects the first officer whose taskforce
	 * has a positive population before pointing at the enemy arrow.
	 */
	public View tutorialActionView(TutorialsInfo info) {
		View view = null;
		isTouched = false;
		switch (info.sign) {
		case 1:
			tutorialsLock = info.getArrowID();
			updateDragInfo(tutorialsLock);
			view = recruitButton;
			break;
		case 8:
			int index = 0;
			for (Officer officer : officerArray) {
				Taskforce taskforce = GameContext.getInstance().getTaskforce(officer.avatarID);
				if (taskforce == null || taskforce.population <= 0) {
					index++;
					continue;
				}
				officerSelectionView.selectOfficerAtIndex(index);
				break;
			}
			tutorialsLock = 1;
			view = enemyArrowBtn;
			break;
		case 9:
			tutorialsLock = 1;
			view = myArrowBtn;
			break;
		case 16:
			tutorialsLock = FAKE_FORMATION_TUTORILAS;
			view = backButton;
			break;
		case 17:
			tutorialsLock = FAKE_FORMATION_TUTORILAS;
			view = confirmButton;
			break;
		case 55:
		case 117:
		case 274:
			tutorialsLock = info.getArrowID();
			updateDragInfo(tutorialsLock);
			view = unitSwitchView.getArmyHeaderView(tutorialsLock);
			break;
		case 56:
		case 118:
		case 275:
			view = recruitButton;
			break;
		case 60:
		case 159:
		case 326:
			tutorialsLock = 1;
			view = backButton;
			break;
		case 122:
		case 279:
			tutorialsLock = Integer.MAX_VALUE;
			view = confirmButton;
			break;
		case 153:
		case 320:
			tutorialsLock = 1;
			view = officerSelectionView.getOfficerHeadView();
			break;
		case 61:
			view = clearButton;
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * infoType 1 shows a message, after setting the lock from the sign. infoType 2 points an arrow
	 * at a slider button (the view with id 7000) or at the confirm or back button. infoType 8
	 * starts a drag step: it locks touches, sets the target cells and shows hint units. Returning
	 * false tells the caller the step could not be set up.
	 */
	public boolean tutorialsAction(final TutorialsInfo info) {
		switch (info.infoType) {
		case 1:
			switch (info.sign) {
			case 514:
				tutorialsLock = 0;
				break;
			case 515:
				clearButton.performClick();
				doGuanyuFakeData();
				break;
			default:
				tutorialsLock = 1;
				break;
			}
			TutorialsManager.showTutorialsMessage(info, this);
			break;
		case 2:
			switch (info.sign) {
			case 57:
			case 58:
			case 120:
			case 277: {
				int arrowID = info.getArrowID();
				ActionConfirmSliderView sliderView = (ActionConfirmSliderView) findViewById(7000);
				View targetView = sliderView.getButtonByIndex(arrowID);
				TutorialsManager.showTutorialsArrow(info, this, this, targetView, false);
				return true;
			}
			case 510:
			case 511: {
				tutorialsLock = 1;
				View targetView;
				if (info.sign == 510) {
					targetView = confirmButton;
				} else {
					targetView = backButton;
				}
				TutorialsManager.showTutorialsArrow(info, this, this, targetView, true);
				return true;
			}
			default:
				return true;
			}
		case 8: {
			isFormationTutorilas = true;
			// The army type for the step is the first element of the info's object list;
			// tutorialsLock keeps it too.
			int armyType = DataConvertUtil.getIntValue((List) info.infoObject, 0);
			tutorialsLock = armyType;
			allowTouch = false;
			// values above 64 are scripted fake formations rather than an army type
			if (armyType > 64) {
				TutorialsManager.showTutorialsFormation(info, this, unitSwitchView, dropGridView, null);
				bringChildToFront(floatingView);
				switch (armyType) {
				// Three blinking fake units go to column 4, rows 1 to 3, and are inserted below
				// the grid in the tutorial overlay. The step fails if the grid is not a child of
				// that overlay.
				case 1025: {
					TutorialsComponent currTutorialsView = TutorialsManager.getInstance().getCurrTutorialsView();
					Point[] fakePos = { new Point(4, 1), new Point(4, 2), new Point(4, 3) };
					int[] fakeArmyType = { 51, 61, 61 };
					for (int i = 0; i < 3; i++) {
						View fakeView = createFakeDragFormationView(fakePos[i], fakeArmyType[i]);
						int index = currTutorialsView.indexOfChild(dropGridView);
						if (index < 0) {
							return false;
						}
						currTutorialsView.addView(fakeView, index, new RelativeLayout.LayoutParams(-1, -1));
					}
					break;
				}
				case 1026: {
					TutorialsComponent currTutorialsView = TutorialsManager.getInstance().getCurrTutorialsView();
					Point[] fakePos = { new Point(4, 1), new Point(4, 2), new Point(4, 3) };
					int[] fakeArmyType = { 61, 61, 61 };
					for (int i = 0; i < 3; i++) {
						View fakeView = createFakeDragFormationView(fakePos[i], fakeArmyType[i]);
						int index = currTutorialsView.indexOfChild(dropGridView);
						if (index < 0) {
							return false;
						}
						currTutorialsView.addView(fakeView, index, new RelativeLayout.LayoutParams(-1, -1));
					}
					break;
				}
				default:
					break;
				}
				return true;
			}
			// Each sign sets one or two target cells; a second target of (0,0) means the step has
			// a single target.
			switch (info.sign) {
			case 41:
				tutorialsTargetPos[0] = new Point(4, 1);
				tutorialsTargetPos[1] = new Point(0, 0);
				break;
			case 51:
				tutorialsTargetPos[0] = new Point(4, 2);
				tutorialsTargetPos[1] = new Point(0, 0);
				break;
			case 53:
				tutorialsTargetPos[0] = new Point(4, 2);
				tutorialsTargetPos[1] = new Point(0, 0);
				break;
			case 61:
				tutorialsTargetPos[0] = new Point(4, 1);
				tutorialsTargetPos[1] = new Point(0, 0);
				break;
			case 62:
				tutorialsTargetPos[0] = new Point(4, 0);
				tutorialsTargetPos[1] = new Point(0, 0);
				break;
			// The step is skipped when cells (4,0) to (4,2) are all filled. Otherwise the first
			// target is the lowest filled cell in column 4, scanning up from row 4, and the second
			// is the first empty cell from row 0.
			case 71: {
				int confirmCount = 0;
				for (int i = 0; i < 3; i++) {
					if (dropGridView.getDragedViewCountByPos(new Point(4, i)) > 0) {
						confirmCount++;
					}
				}
				if (confirmCount >= 3) {
					TutorialsManager.getInstance().setSkipCurrTutorialsStep(true);
					return true;
				}
				for (int i = 4; i >= 0; i--) {
					if (dropGridView.getDragedViewCountByPos(new Point(4, i)) > 0) {
						tutorialsTargetPos[0] = new Point(4, i);
						break;
					}
				}
				for (int i = 0; i < 5; i++) {
					if (dropGridView.getDragedViewCountByPos(new Point(4, i)) <= 0) {
						tutorialsTargetPos[1] = new Point(4, i);
						break;
					}
				}
				break;
			}
			case 81:
				tutorialsTargetPos[0] = new Point(4, 2);
				tutorialsTargetPos[1] = new Point(0, 0);
				break;
			case 91:
				for (int i = 0; i < 5; i++) {
					if (dropGridView.getDragedViewCountByPos(new Point(4, i)) <= 0) {
						tutorialsTargetPos[0] = new Point(4, i);
						break;
					}
				}
				tutorialsTargetPos[1] = new Point(0, 0);
				break;
			// Collects up to requestCondition empty cells in column 4. If the chosen type has too
			// few units, the first type from 51 to 65 that has enough is used and locked instead.
			case 101: {
				int p = 0;
				for (int i = 0; i < 5; i++) {
					if (dropGridView.getDragedViewCountByPos(new Point(4, i)) <= 0) {
						tutorialsTargetPos[p] = new Point(4, i);
						p++;
					}
					if (p >= info.requestCondition) {
						break;
					}
				}
				GameContext context = GameContext.getInstance();
				if (context.getArmy(armyType).count < info.requestCondition) {
					for (int i = 51; i < 66; i++) {
						ArmyData army = context.getArmy(i);
						if (army != null && army.count >= info.requestCondition) {
							armyType = army.type;
							tutorialsLock = armyType;
							break;
						}
					}
				}
				break;
			}
			case 278:
				tutorialsTargetPos[0] = new Point(4, 4);
				tutorialsTargetPos[1] = new Point(0, 0);
				break;
			default:
				return false;
			}
			// The type is stored for the touch filter and for endFormationTutorial. Showing the
			// hints is posted to the UI queue, so it runs after this call returns.
			tutorialArmyType = armyType;
			final int finalArmyType = armyType;
			post(new Runnable() {
				@Override
				public void run() {
					doShowFormationView(finalArmyType, info, false);
				}
			});
			return true;
		}
		default:
			break;
		}
		return true;
	}

	/**
	 * Returns whether the step is complete. A false return keeps the tutorial on the current step,
	 * often after an alert and a reset of the dropped units.
	 */
	public boolean tutorialsActionEnd(TutorialsInfo info) {
		switch (info.infoType) {
		case 2:
			if (info.sign == 57) {
				// The slider value must reach requestCondition.
				ActionConfirmSliderView sliderView = (ActionConfirmSliderView) findViewById(7000);
				return sliderView.getSliderViewValue() >= info.requestCondition;
			}
			break;
		case 8: {
			boolean isDone = true;
			switch (info.sign) {
			case 51:
				endFormationTutorial(info);
				// fall through
			case 53:
				endFormationTutorial(info);
				// fall through
			case 61:
			case 91: {
				// Done once the number of dropped units of the arrow's army type reaches
				// requestCondition.
				int count = dropGridView.getDragedViewCountByType(info.getArrowID());
				isDone = count >= info.requestCondition;
				if (!isDone) {
					AlertView.showAlert(Language.LKString("TUTORIALS_FORMATION_HINT"));
				}
				break;
			}
			// The second target cell must be filled. If cells (4,0) to (4,2) are not all filled
			// yet, the dropped state is saved and new targets are set, and the step repeats.
			case 71: {
				int count = dropGridView.getDragedViewCountByPos(tutorialsTargetPos[1]);
				isDone = count >= info.requestCondition;
				if (!isDone) {
					AlertView.showAlert(Language.LKString("TUTORIALS_FORMATION_HINT"));
					dropGridView.resetDroppedView();
					return false;
				}
				int confirmCount = 0;
				for (int i = 0; i < 3; i++) {
					if (dropGridView.getDragedViewCountByPos(new Point(4, i)) > 0) {
						confirmCount++;
					}
				}
				if (confirmCount < 3) {
					dropGridView.savePastDroppedInfo();
					doFormationTransposition(info);
					return false;
				}
				break;
			}
			case 81: {
				int count = dropGridView.getDragedViewCountByPos(new Point(4, 2));
				isDone = count >= info.requestCondition;
				if (!isDone) {
					// When the last drag came from the strip, the cell (4,2) is filled with type
					// 51 directly and the step is reported as done.
					if (areaDragType == AREA_IN_DRAG) {
						int index = FormationItem.getIndex(4, 2);
						dropGridView.updateFormationByIndex(index, 51);
						return true;
					}
					AlertView.showAlert(Language.LKString("TUTORIALS_FORMATION_HINT"));
					dropGridView.resetDroppedView();
				}
				break;
			}
			default: {
				// Only the first target found filled is cleared to (0,0) on each call.
				boolean isRightPos = false;
				for (int i = 0; i < 2; i++) {
					if (tutorialsTargetPos[i].x != 0 || tutorialsTargetPos[i].y != 0) {
						int count = dropGridView.getDragedViewCountByPos(tutorialsTargetPos[i]);
						if (count > 0) {
							isRightPos = true;
							tutorialsTargetPos[i] = new Point(0, 0);
							break;
						}
					}
				}
				if (!isRightPos) {
					AlertView.showAlert(Language.LKString("TUTORIALS_FORMATION_HINT"));
					dropGridView.resetDroppedView();
					return false;
				}
				// every target cell is reset to (0, 0) once it has been filled
				int confirmCount = 0;
				for (int i = 0; i < 2; i++) {
					if (tutorialsTargetPos[i].x == 0 && tutorialsTargetPos[i].y == 0) {
						confirmCount++;
					}
				}
				if (confirmCount < 2) {
					return false;
				}
				break;
			}
			}
			if (isDone) {
				isFormationTutorilas = false;
			}
			return isDone;
		}
		default:
			break;
		}
		// Steps outside infoType 8 end here: some mark the officer as at home so drags are
		// allowed, some lift the lock, and sign 514 disables the back button.
		switch (info.sign) {
		case 60:
		case 122:
		case 159:
		case 279:
			isOfficerAtHome = true;
			break;
		case 153:
		case 320:
			tutorialsLock = 0;
			break;
		case 514:
			backButton.setEnabled(false);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Picks targets in the same way as step 71, then refreshes the hints on the overlay that is
	 * already showing instead of creating a new one.
	 */
	private void doFormationTransposition(TutorialsInfo info) {
		for (int i = 4; i >= 0; i--) {
			int count = dropGridView.getDragedViewCountByPos(new Point(4, i));
			if (count > 0) {
				tutorialsTargetPos[0] = new Point(4, i);
				break;
			}
		}
		for (int i = 0; i < 5; i++) {
			int count = dropGridView.getDragedViewCountByPos(new Point(4, i));
			if (count <= 0) {
				tutorialsTargetPos[1] = new Point(4, i);
				break;
			}
		}
		int formationID = DataConvertUtil.getIntValue((List) info.infoObject, 0);
		doShowFormationView(formationID, info, true);
	}

	/**
	 * Each target cell becomes a screen point: the grid's cell position plus the grid's screen
	 * location plus an offset of Scale2x(10) and Scale2x(5). An unused (0,0) target stays the
	 * point (0,0) and gets no fake unit. Fake units are created only when the strip has a head for
	 * the type, and they go just above the grid in the overlay.
	 */
	private void doShowFormationView(int armyType, TutorialsInfo info, boolean isCurrView) {
		View unitView = unitSwitchView.getArmyHeaderView(armyType);
		List<Point> valueArray = new ArrayList<Point>(2);
		List<View> fakeViewArray = new ArrayList<View>(2);
		Point[] position = new Point[2];
		for (int i = 0; i < 2; i++) {
			if (tutorialsTargetPos[i].x == 0 && tutorialsTargetPos[i].y == 0) {
				position[i] = new Point(0, 0);
			} else {
				PointF pointF = dropGridView.posToPoint(tutorialsTargetPos[i].x, tutorialsTargetPos[i].y);
				position[i] = new Point((int) pointF.x, (int) pointF.y);
				int[] xy = new int[2];
				dropGridView.getLocationOnScreen(xy);
				position[i].x += xy[0] + Scale2x(10);
				position[i].y += xy[1] + Scale2x(5);
				if (unitView != null) {
					View fakeView = createFakeDragFormationView(tutorialsTargetPos[i], armyType);
					fakeViewArray.add(fakeView);
				}
			}
		}
		for (int i = 0; i < 2; i++) {
			valueArray.add(position[i]);
		}
		if (isCurrView) {
			TutorialsFormationView view = (TutorialsFormationView) TutorialsManager.getInstance().getCurrTutorialsView();
			view.setTargetPos(position[0], position[1]);
		} else {
			TutorialsManager.showTutorialsFormation(info, this, unitView, dropGridView, valueArray);
			bringChildToFront(floatingView);
		}
		TutorialsComponent currTutorialsView = TutorialsManager.getInstance().getCurrTutorialsView();
		int index = currTutorialsView.indexOfChild(dropGridView);
		for (View fakeView : fakeViewArray) {
			currTutorialsView.addView(fakeView, index + 1, new RelativeLayout.LayoutParams(-1, -1));
			fakeView.postInvalidate();
		}
	}

	/**
	 * Centres a single drop-look head on the cell: half a tile right, half a tile down minus
	 * Scale2x(5), then shifted by the grid's screen location. Example: an 80×60 tile adds 40 and
	 * 30 - Scale2x(5).
	 */
	private View createFakeDragFormationView(Point position, int armyType) {
		FloatView view = new FloatView();
		view.showTempView = true;
		view.updateTempView(armyType, 1);
		view.tempView.changeToDrop();
		PointF point = dropGridView.posToPoint(position.x, position.y);
		Point tileSize = dropGridView.getTitleSize();
		point.x += (float) (tileSize.x >> 1);
		point.y += (float) ((tileSize.y >> 1) - Scale2x(5));
		int[] xy = new int[2];
		dropGridView.getLocationOnScreen(xy);
		view.updatePosition((int) point.x + xy[0], (int) point.y + xy[1]);

		// blinking hint for the target cell
		AlphaAnimation animation = new AlphaAnimation(0.3f, 0.75f);
		animation.setDuration(450);
		// A repeat count of -1 is Animation.INFINITE and mode 2 is REVERSE, so the alpha swings
		// between 0.3 and 0.75 every 450 ms, without end.
		animation.setRepeatCount(-1);
		animation.setRepeatMode(2);
		view.startAnimation(animation);
		return view;
	}

	/**
	 * Builds an Officer from a fixed id with population cap 6 and level 10, and shows it
	 * highlighted in the picker's bottom head view.
	 */
	private void doGuanyuFakeData() {
		OfficerHeadView headView = officerSelectionView.getOfficerHeadBottomView();
		Officer officer = new Officer(9406);
		officer.populationCap = 6;
		officer.setLevel(10);
		headView.updateWithOfficer(officer, true, false);
		headView.doEffectLabelHightLight();
		BattleHeadExpIconView iconHeadView = headView.getHeadView();
		iconHeadView.update(officer);
	}
	
	/**
	 * A full-size layer whose only child is the floating army head. drawChild translates the
	 * canvas so the head is centred on (x, y). Example: a touch at (300, 200) draws the head from
	 * (300 - S/2, 200 - S/2), where S is TEMP_ARMY_HEADER_VIEW_SIZE.
	 */
	public class FloatView extends RelativeLayout {
		private int x, y;

		/**
		 * A single head view is reused for every drag; updateTempView retypes it each time.
		 */
		public ArmyHeadView tempView = new ArmyHeadView(new ArmyData(
				51, 1, 0));

		public boolean showTempView = false;

		public FloatView() {
			super(MainController.mainContext);
			addView(tempView, TEMP_ARMY_HEADER_VIEW_SIZE, TEMP_ARMY_HEADER_VIEW_SIZE);
		}

		public void setAlpha(int d) {
			tempView.setAlpha(d);
		}

		/**
		 * Hides the head's lock and count, so only the army picture follows the finger.
		 */
		public void updateTempView(int armyType, int count) {
			tempView.updateArmyTypeAndLevel(armyType);
			tempView.updateArmyCount(count);
			tempView.hideLockAndCount();
		}

		public void setShowTempView(boolean show, int areaDragType) {
			showTempView = show;
			if (areaDragType == AREA_IN_DRAG) {
				tempView.changeToDrag();
			} else {
				tempView.changeToDrop();
			}
			postInvalidate();
		}

		public void updatePosition(int x, int y) {
			this.x = x;
			this.y = y;
			postInvalidate();
		}

		@Override
		protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
			boolean draw = true;
			if (showTempView) {
				int halfSize = TEMP_ARMY_HEADER_VIEW_SIZE >> 1;
				canvas.translate(x - halfSize, y - halfSize);
				draw = super.drawChild(canvas, child, drawingTime);
			}
			return draw;
		}
	}

	/**
	 * Shared by every instance and measured only on the first touch; see onTouch.
	 */
	public final static Rect srcRect = new Rect();
	public final static Rect dstRect = new Rect();

	private int viewType;

	private boolean dragStarted = false;
	private int areaDragType;
	/**
	 * -1 while a strip unit is dragged; 0 or more is the source cell of a grid pick-up.
	 */
	private int dropAreaIndex;

	private SparseArray<ArmyData> localArmyDic;
	private SparseArray<SparseArray<FormationItem>> formationDicOrigin;
	private SparseArray<SparseArray<FormationItem>> formationDicWorking;

	private ArrayList<Officer> officerArray;
	private Officer selectOfficer;
	/**
	 * Set by the caller before a battle; 0 means not set, and the matching request is then
	 * skipped.
	 */
	public int questID = 0, playerID = 0;

	public int towerID = 0;
	private TextButton clearButton;
	private TextButton confirmButton;
	private TextButton restoreButton;
	private TextButton officerButton;

	/**
	 * Stays -1 until a tower slot is chosen; doTowerBattle returns early while it is negative.
	 */
	public int towerSeizeIndex = -1;
	public int towerSeizeOfficerID = 0;
	public int towerWillLeaveOfficerID = 0;
	/**
	 * Two drop targets as grid cells, where index = x + y * 5; a target of (0,0) marks an empty
	 * slot.
	 */
	private Point[] tutorialsTargetPos = { new Point(0, 0), new Point(0, 0) };
	private boolean showEnemyFormation = false;
	private ArrayList<SparseArray<FormationItem>> enemyFormations;
	private int enemyFormationIndex = 0;
	private int formationIndex = 0;
	private TextView enemyInfoLabel;
	private UIButton rightArrowBtn;
	private UIButton leftArrowBtn;
	private UIButton enemyArrowBtn;
	private UIButton myArrowBtn;
	private UnitDropGridView dropGridView;
	/**
	 * Starts true, so doSideBattle goes on when nothing needed saving.
	 */
	private boolean sendSaveFormationDone = true;
	private int lastSelectedArmyType;
	/**
	 * Sum of the placed units' population for the selected officer; endDrag checks it against
	 * populationCap.
	 */
	private int officerPopulation;
	/**
	 * Drags and doRestoreMatrix work only while the selected officer is at home.
	 */
	private boolean isOfficerAtHome;
	private boolean isConfirmRestoreMatrix = false;
	private boolean allowTouch = true;
	private int tutorialArmyType = 0;
	/**
	 * 0 means no lock; 1 to 64 restricts drops to the target cells; larger values, the sentinel
	 * among them, skip that check.
	 */
	private int tutorialsLock;
	private boolean tutorialsStart;
	private boolean isFormationTutorilas;
	private boolean isTouched;
	private Object confirmLister;
	private String confirmMethodName;
	private ActionConfirmSliderView confirmSliderView;
	private UIButton backButton;
	private ViewGroup rightBgView;
	private ViewGroup leftBgView;
	private boolean showOfficerButton = false;
	
	public boolean waitForClose;
}
