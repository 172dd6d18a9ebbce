/*
 * Builds the city seize panel: a bottom bar of action buttons, and a main panel with the player's
 * avatar and alliance, a block that shows whether this city is seized, and three officer slots.
 * Each slot shows a head icon and an info bar. tempOfficers is the editable battle list. Dragging
 * slots, the warehouse selection view, doUnder and confirmSelectOfficer all change it,
 * updateSeizeInfo redraws the slots from it, and each change is saved with
 * ACTION_SAVE_BATTLE_LIST. Selecting a slot goes through doNormalClick, setSelectOfficerBar and
 * doSelectOfficer, which choose the visible buttons. checkNeedRequest compares tempOfficers with
 * officers to decide whether the server must be told before a stage change.
 */
package com.ixtalin.ssg.view.city;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.avatar.Player;
import com.ixtalin.ssg.gameData.battle.PointsBattleStatus;
import com.ixtalin.ssg.gameData.chat.ChatManager;
import com.ixtalin.ssg.gameData.chat.ChatMsg;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameData.city.BuildingEffect;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.city.SeizeInfo;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.stage.FormationStage;
import com.ixtalin.ssg.stage.OfficerStage;
import com.ixtalin.ssg.stage.WorldStage;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.alliance.AlliancePropertyView;
import com.ixtalin.ssg.view.officer.CommanderView;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SeizeInfoView extends BaseCitySeizeView
{
	/**
	 * View IDs set with setId so that RelativeLayout rules such as BELOW, RIGHT_OF and ABOVE can
	 * refer to sibling views by number.
	 */
	public static final int					SEIZE_TOP_VIEW_ID 					= 0x3000;
	public static final int					SEIZE_TITLE_VIEW_ID					= 0x3001;
	/**
	 * A framework resource ID value used here only as a plain view ID, so mainView can be placed
	 * ABOVE the bottom bar.
	 */
	public static final int					BOTTOM_VIEW_ID 						= android.R.raw.loaderror;

	public static final int 				OFFICER_INFO_VIEW_ID 				= 0x200000;

	public static final int 				BE_SEIZE_INFO_TEXT_VIEW_ID 			= 0x300000;
	public static final int 				BE_SEIZE_INFO_ICON_VIEW_ID 			= 0x310000;

	/**
	 * First of three consecutive IDs given to the slot containers; each slot after the first is
	 * placed RIGHT_OF the ID one below its own.
	 */
	public static final int 				OFFICER_OFFICER_START_VIEW_ID 		= 0x220000;
	public static final int 				OFFICER_SEIZE_VIEW_ID 				= 0x222000;
	public static final int 				OFFICER_SEIZE_NAME_ID 				= 0x222100;
	/**
	 * Every slot's head icon gets this same ID; each sits in a different container, and
	 * handleViewOrder finds it with findViewById inside the dragged container.
	 */
	public static final int 				OFFICER_SEIZE_ICON_ID 				= 0x222200;
	public static final int 				OFFICER_SEIZE_RES_START_ID 			= 0x222300;

	private static final int 				SEIZE_CITY_ICON_VIEW_ID 			= 0x3002;
	private static final int 				SEIZE_BAR_VIEW_ID 					= 0x3003;
	private static final int 				SEIZE_BUTTON_VIEW_ID 				= 0x3004;
	private static final int 				SEIZE_OFFICER_VIEW_ID 				= 0x3005;


	public static final int 				OFFICER_TITLE_LABEL_ID 				= 0x210000;

	public static final int 				OFFICER_ICON_VIEW_ID 				= 0x221000;
	public static final int 				AVATAR_VIEW_ID 						= 0x1000;
	public static final int 				COUNTRY_VIEW_ID 					= 0x1001;
	public static final int 				NAME_VIEW_ID 						= 0x1002;
	public static final int 				ALLIANCE_VIEW_ID 					= 0x1003;

	public static final int 				BUTTON_HELP_ID 						= 0x100000;
	public static final int 				BUTTON_AGAINST_ID 					= 0x100001;
	public static final int 				BUTTON_OFFICER_ID 					= 0x100005;
	public static final int 				BUTTON_RECALL_ID 					= 0x100003;

	public static final int 				BUTTON_TAX_ID 						= 0x100002;
	public static final int 				BUTTON_UNDER_ID 					= 0x100006;
	public static final int 				BUTTON_WORLD_ID 					= 0x100004;
	public static final int 				WORLD_QUEST_REQUEST_LEVEL 			= 16;
	/**
	 * Platform thresholds used by onInterceptTouchEvent: a press held past the tap timeout, or
	 * moved farther than the touch slop, turns into a drag. MOVE_SQUARE_SIZE is read when the
	 * class loads, so MainController.mainContext must already be set by then.
	 */
	public static final int 				TAP_TIMEOUT_TIME 					= ViewConfiguration.getTapTimeout();
	public static final int 				MOVE_SQUARE_SIZE 					= ViewConfiguration.get(MainController.mainContext).getScaledTouchSlop();
	/**
	 * Width and height of each slot's head icon; the info bar below the icon uses the same width
	 * so the two line up.
	 */
	public static final int 				OFFICER_ICON_SIZE 					= Scale2x(64);

	public ViewGroup					   mainView;
	/**
	 * Battle list as last copied from GameContext.getSortedOfficerArray; isModifyOfficer compares
	 * tempOfficers against it.
	 */
	public List<Officer>					officers;

	/**
	 * Working order of the battle list; index i is shown in slot i. The same list object is handed
	 * to save actions and to the selection view.
	 */
	public List<Officer> 					tempOfficers = new ArrayList<Officer>();
	private List<SeizeInfo> 				infos;
	private SeizeCityIconView 				seizeIconView;
	private TextView						beSeizeInfoView;
	private TextView 						beSeizeInfoTextView;
	private OfficerHeadIconView 			beSeizeOfficerIcon;
	private TextButton					  	helpBtn;
	private TextButton 						againstBtn;
	private TextButton 						officerBtn;
	private TextButton 						recallBtn;
	private TextButton 						taxBtn;
	private TextButton 						UnderBtn;
	private TextButton 						worldBtn;
	private SeizeInfo						beSeizeInfo;
	private OfficerHeadIconView[]			battleOfficerViews;
	private ViewGroup[]						officerViews;
	private ViewGroup[] 					officerInfoViews;
	private ViewGroup						bottomView;
	private View 							selectedBarView;
	private ViewGroup						seizeResView;
	private List<Officer> 					wareHouseOfficers = null;
	/**
	 * Officer shown in each of the three slots, null for an empty slot. updateSeizeInfo fills it,
	 * handleViewOrder reorders it, and tempOfficers is then rebuilt from its non-null entries.
	 */
	private Officer[] 						officerstemp = new Officer[3];
	private HashMap<Officer, OfficerHeadIconView> officerViewMap = new HashMap<Officer, OfficerHeadIconView>();
	/**
	 * Set only when the first officer list arrives; it bounds the hit test in getTouchIconIndex
	 * and the rightward search in handleViewOrder.
	 */
	private int 							officerCount = 0;
	/**
	 * True while a slot is being dragged. Each ACTION_DOWN resets it to false, and while it is
	 * true onInterceptTouchEvent takes events away from the children.
	 */
	private boolean 						moving = true;
	/**
	 * Slot index currently holding the dragged officer; handleViewOrder updates it as the drag
	 * passes other slots. -1 means the press missed every slot.
	 */
	private int 							touchViewIndex = -1;
	private int                             touchDownX = 0, touchDownY = 0;
	/**
	 * Distance between the dragged slot's laid-out position and its drawn position, stored as
	 * start minus current; drawChild translates by the negative of these values.
	 */
	private int                             touchViewOffsetX, touchViewOffsetY;
	private ViewGroup 						touchIconView = null;
	/**
	 * Hit rectangles of the three slots in the officer panel's coordinates, captured in onLayout.
	 */
	private Rect[] 							iconRects = new Rect[3];
	/**
	 * Cleared by updateSeizeInfo so that the next layout pass captures the slot rectangles again
	 * after their content changes.
	 */
	private boolean 						initRect = false;
	/**
	 * Static, so all instances share it. initContentView sets it, and the first updateSeizeInfo
	 * call that receives officers clears it and selects slot 0.
	 */
	private static boolean 					isfristTapin = false;

	public SeizeInfoView(BaseCityData data)
	{
		super(data);
	}
	@Override
	public void initContentView()
	{
		isfristTapin = true;
		// The main view is placed ABOVE BOTTOM_VIEW_ID, so the bottom bar and its ID are set up
		// first.
		this.addBottomView();
		this.addMainView();
	}

	private void addBottomView()
	{
		// Fixed-height bar on the parent's bottom edge. All seven buttons start GONE;
		// doSelectOfficer and updateBeSeizeInfo decide which ones show.
		LayoutParams bottomParams = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, Scale2x(40), null, new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE });
		bottomView = ViewHelper.addUIView(this, bottomParams);
		bottomView.setId(BOTTOM_VIEW_ID);

		int margin = Scale2x(4);
		LayoutParams params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, margin, 0, 0, 0, new int[] { RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE });
		// Each button receives this view and a string equal to the name of one of this class's
		// public handler methods, such as doHelp.
		helpBtn = ViewHelper.addTextButtonTo(bottomView, BUTTON_HELP_ID, this, "doHelp", Language.LKString("UI_SEIZE_HELP"), params);
		helpBtn.setVisibility(View.GONE);


		// Left-side chain: help, then against RIGHT_OF help, then world RIGHT_OF against.
		// Right-side chain: officer at the parent's right edge, recall LEFT_OF officer, tax
		// LEFT_OF recall, under LEFT_OF tax.
		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, margin, 0, 0, 0, new int[] { RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE, RelativeLayout.RIGHT_OF, BUTTON_HELP_ID });
		againstBtn = ViewHelper.addTextButtonTo(bottomView, BUTTON_AGAINST_ID, this, "doAgainst", Language.LKString("UI_SEIZE_AGAINST"), params);
		againstBtn.setVisibility(View.GONE);


		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, margin, 0, 0, new int[] { RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
		officerBtn = ViewHelper.addTextButtonTo(bottomView, BUTTON_OFFICER_ID, this, "doChangeOfficer", Language.LKString("UI_SWITCH_OFFICER"), params);
		officerBtn.setVisibility(View.GONE);


		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, margin, 0, 0, new int[] { RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE, RelativeLayout.LEFT_OF, BUTTON_OFFICER_ID });
		recallBtn = ViewHelper.addTextButtonTo(bottomView, BUTTON_RECALL_ID, this, "doRecallOfficer", Language.LKString("UI_SEIZE_RECALL"), params);
		recallBtn.setVisibility(View.GONE);


		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, margin, 0, 0, new int[] { RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE, RelativeLayout.LEFT_OF, BUTTON_RECALL_ID });
		taxBtn = ViewHelper.addTextButtonTo(bottomView, BUTTON_TAX_ID, this, "doTax", Language.LKString("UI_SEIZE_TAX"), params);
		taxBtn.setVisibility(View.GONE);


		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, margin, 0, 0, new int[] { RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE, RelativeLayout.LEFT_OF, BUTTON_TAX_ID });
		UnderBtn = ViewHelper.addTextButtonTo(bottomView, BUTTON_UNDER_ID, this, "doUnder", Language.LKString("UI_UNDER_ARRAY"), params);
		UnderBtn.setVisibility(View.GONE);

		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, margin, 0, 0, 0, new int[] { RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE, RelativeLayout.RIGHT_OF, BUTTON_AGAINST_ID });
		worldBtn = ViewHelper.addTextButtonTo(bottomView, BUTTON_WORLD_ID, this, "doGotoMap", Language.LKString("WORLD_WAR"), params);
		worldBtn.setVisibility(View.GONE);
	}

	private void addMainView()
	{
		// Fills the space above the bottom bar; the avatar, be-seized and officer blocks are added
		// to it.
		LayoutParams params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, null, new int[] { RelativeLayout.ABOVE,BOTTOM_VIEW_ID});
		mainView = ViewHelper.addUIView(this, params);
		Drawable bgImg = DeviceInfo.getScaleImage("bg-menubase-n-a.png",new Rect(30, 30, 30, 30));
		mainView.setBackgroundDrawable(bgImg);
		int padding = Scale2x(6);
		mainView.setPadding(padding, padding, padding, padding);

		// The be-seized block is positioned BELOW the avatar ID and LEFT_OF the officer panel ID,
		// so it depends on the views these calls create.
		addAvatarView();
		addBeSeizeInfoView();
		addOfficerInfoView();
	}

	private void addOfficerInfoView()
	{

		// Right-aligned, full-height panel. Its anonymous RelativeLayout subclass adds
		// drag-to-reorder for the three slots.
		LayoutParams params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0, Scale(3.0F), 0, 0, new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE });
		ViewGroup officerInfoView = new RelativeLayout(getContext())
		{
			// On DOWN it records the start point, hit-tests the slots and clears moving so taps
			// still reach the children. On MOVE it starts a drag once the hold time passes the tap
			// timeout or the distance passes the slop. For example, with a slop of 16, moving from
			// (100,50) to (110,62) covers about 15.6, so no drag yet. Returning true afterwards
			// sends later events to onTouchEvent below.
			public boolean onInterceptTouchEvent(MotionEvent event)
			{
				int action = event.getAction();
				int x = (int) event.getX();
				int y = (int) event.getY();

				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
					{
						touchDownX = x;
						touchDownY = y;
						touchViewIndex = getTouchIconIndex(x, y);
						touchIconView = (ViewGroup) getOfficerView(touchViewIndex);
						moving = false;
					}
					break;

					case MotionEvent.ACTION_MOVE:
					{
						if (touchIconView != null)
						{
							if ((event.getEventTime() - event.getDownTime() > TAP_TIMEOUT_TIME) || (PointF.length(x - touchDownX, y - touchDownY) > MOVE_SQUARE_SIZE))
							{
								moving = true;
								{
									touchIconView.postInvalidate();
									// Bringing the slot to the front makes it draw over its
									// neighbours while it is shifted.
									bringChildToFront(touchIconView);
								}
							}
						}
					}
					break;
				}

				return moving;
			}

			// ACTION_CANCEL takes the same path as ACTION_UP. A press that never became a drag is
			// replayed as a click on the touched slot. A finished drag redraws the slots from the
			// reordered tempOfficers and saves that list. The drag state is cleared in both cases.
			public boolean onTouchEvent(MotionEvent event)
			{
				int action = event.getAction();
				switch (action)
				{
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
					{
						if (!moving && touchIconView != null)
						{
							touchIconView.performClick();
						}

						if (moving)
						{
							updateHouseOfficerViews();
							Action actions = new Action(GameAction.ACTION_SAVE_BATTLE_LIST);
							actions.list = tempOfficers;
							ActionManager.addAction(actions);

							postInvalidate();
						}
						touchViewOffsetX = touchViewOffsetY = 0;
						moving = false;
						touchIconView = null;
					}
					break;

					case MotionEvent.ACTION_MOVE:
					{
						if (moving)
						{
							// Only an active drag moves the slot; before the threshold is crossed,
							// MOVE events here are ignored.
							handleTouchIconMove(event);
						}
					}
					break;

				}
				return super.onTouchEvent(event);
			}

			// Only the dragged slot is translated, and the save/restore pair limits that shift to
			// this one child. Its layout position never changes. For example, a press at x=100 now
			// at x=130 gives an offset of -30, so the slot is drawn 30 px to the right.
			protected boolean drawChild(Canvas canvas, View child, long drawingTime)
			{
				if (child == touchIconView)
				{
					canvas.save();
					canvas.translate(-touchViewOffsetX, -touchViewOffsetY);
				}

				boolean value = super.drawChild(canvas, child, drawingTime);

				if (child == touchIconView)
				{
					canvas.restore();
				}

				return value;
			}
		};
		officerInfoView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-team-warreportsmlbase.png", DeviceInfo.DEFAULT_CHUCK_RECT));
		mainView.addView(officerInfoView, params);
		int padding = Scale2x(10);
		officerInfoView.setPadding(padding, padding, padding, padding);

		officerInfoView.setId(OFFICER_INFO_VIEW_ID);
		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[] { RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE });
		Rect chuck = new Rect(10,10,10,10);

		Drawable titleBgImg =DeviceInfo.getScaleImage("bg-officername-base.png",chuck);
		TextView titleLabel = ViewHelper.addImageLabelTo(officerInfoView, Language.LKString("UI_SEIZE_OFFICER"), 14, Color.WHITE, titleBgImg, Gravity.CENTER, params);
		int txtTitlePaddingLeft = Scale2x(20);
		int txtTitlePaddingBottom = Scale2x(2);
		titleLabel.setPadding(txtTitlePaddingLeft, txtTitlePaddingBottom, txtTitlePaddingLeft, txtTitlePaddingBottom);
		titleLabel.setId(OFFICER_TITLE_LABEL_ID);

		// Exactly three slots; the arrays below and iconRects are all indexed by slot number.
		battleOfficerViews = new OfficerHeadIconView[3];
		officerInfoViews = new ViewGroup[3];
		officerViews = new ViewGroup[3];
		int viewID = OFFICER_OFFICER_START_VIEW_ID;
		iconRects = new Rect[3];
		padding = Scale2x(10);
		int margin = Scale2x(4);
		for (int i = 0; i < 3; i++)
		{
			// Every slot sits below the title; slots after the first also go RIGHT_OF the previous
			// slot, with a left margin.
			params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0, 0, margin, 0, new int[] { RelativeLayout.BELOW, OFFICER_TITLE_LABEL_ID });
			if (i > 0)
			{
				params.addRule(RelativeLayout.RIGHT_OF, viewID - 1);
				params.leftMargin = margin;
			}
			Drawable image =DeviceInfo.getScaleImage("zb-base1-sml.png",DeviceInfo.DEFAULT_CHUCK_RECT);
			officerViews[i] = ViewHelper.addUIView(officerInfoView, params);
			officerViews[i].setBackgroundDrawable(image);
			officerViews[i].setPadding(padding, padding, padding, padding);
			officerViews[i].setId(viewID++);

			params = ViewHelper.getParams2(OFFICER_ICON_SIZE, OFFICER_ICON_SIZE, null, new int[] {});
			OfficerHeadIconView iconView = new OfficerHeadIconView(0)
			{

			};
			iconView.setId(OFFICER_SEIZE_ICON_ID);
			// The icon is not clickable, so taps land on the container, whose tag points back to
			// this icon.
			iconView.setClickable(false);
			officerViews[i].addView(iconView, params);
			// getSelectedOfficer, setSelectOfficerBar and doNormalClick cast this tag to
			// OfficerHeadIconView.
			officerViews[i].setTag(iconView);
			officerViews[i].setOnClickListener(this);
			battleOfficerViews[i] = iconView;

			params = ViewHelper.getParams2(OFFICER_ICON_SIZE, LayoutParams.MATCH_PARENT, 0, 0, margin, 0, new int[] { RelativeLayout.BELOW, OFFICER_SEIZE_ICON_ID });
			Drawable bgImage = DeviceInfo.getScaleImage("gd-base.png",chuck);
			ViewGroup infoView = ViewHelper.addStretchableImage(officerViews[i], bgImage, params);
			infoView.setPadding(margin, margin, margin, margin);
			officerInfoViews[i] = infoView;
			// Empty placeholders until onLayout replaces them with real hit rectangles.
			iconRects[i] = new Rect();
		}
	}

	public void doSelectOfficer(OfficerHeadIconView iconView)
	{
		// The switch button always shows once a slot is selected. If the officer has a SeizeInfo
		// (found by the icon's officerID), tax and recall show; otherwise under and world show. An
		// empty slot hides all four and opens officer switching right away through
		// doChangeOfficer(null).
		officerBtn.setVisibility(VISIBLE);
		if (iconView.officer != null)
		{
			SeizeInfo info = getSeizeInfo(iconView.officerID);
			if (info != null)
			{
				worldBtn.setVisibility(GONE);
				taxBtn.setVisibility(VISIBLE);
				recallBtn.setVisibility(VISIBLE);
				UnderBtn.setVisibility(GONE);
			}
			else
			{
				UnderBtn.setVisibility(VISIBLE);
				worldBtn.setVisibility(VISIBLE);
				taxBtn.setVisibility(GONE);
				recallBtn.setVisibility(GONE);
			}
		}
		else
		{
			UnderBtn.setVisibility(GONE);
			worldBtn.setVisibility(GONE);
			recallBtn.setVisibility(GONE);
			taxBtn.setVisibility(GONE);
			doChangeOfficer(null);
		}
	}

	private void addBeSeizeInfoView()
	{
		// Fills the area below the avatar and left of the officer panel.
		LayoutParams params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, null, new int[] { RelativeLayout.BELOW, AVATAR_VIEW_ID, RelativeLayout.LEFT_OF, OFFICER_INFO_VIEW_ID });
		ViewGroup viewGroup = ViewHelper.addUIView(mainView, params);

		params = ViewHelper.getParams2(Scale2x(145), Scale2x(96), null, new int[] { RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE });
		seizeIconView = new SeizeCityIconView(GameContext.getInstance().city, true);
		seizeIconView.setPadding(Scale2x(65), Scale2x(12), Scale2x(25), Scale2x(34));

		viewGroup.addView(seizeIconView, params);
		seizeIconView.setId(BE_SEIZE_INFO_ICON_VIEW_ID);

		addBeSeizeResourceView(viewGroup);

		int beseizeLabelHeight = Scale2x(40);
		params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, beseizeLabelHeight, null, new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE });
		Drawable bgImage = DeviceInfo.getScaleImage("icon-missionmain.png", new Rect(30, 30, 30, 30));
		// Starts empty and INVISIBLE; updateBeSeizeInfo fills in the text and sets the visibility.
		beSeizeInfoTextView = ViewHelper.addImageLabelTo(viewGroup, "", 14, Color.WHITE, bgImage, Gravity.CENTER, Typeface.DEFAULT, params);
		beSeizeInfoTextView.setId(BE_SEIZE_INFO_TEXT_VIEW_ID);
		beSeizeInfoTextView.setVisibility(INVISIBLE);


		int iconSize = Scale2x(56);
		params = ViewHelper.getParams2(iconSize, iconSize, 0, 0, 0, Scale2x(4), new int[] { RelativeLayout.ABOVE, BE_SEIZE_INFO_TEXT_VIEW_ID, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE });
		beSeizeOfficerIcon = new OfficerHeadIconView(0);
		beSeizeOfficerIcon.setClickable(false);
		viewGroup.addView(beSeizeOfficerIcon, params);
		beSeizeOfficerIcon.setVisibility(INVISIBLE);
	}

	private void addBeSeizeResourceView(ViewGroup viewGroup)
	{
		int width = Scale2x(96);
		int height = Scale2x(87);
		// Aligned to the city icon's left and top edges, with negative margins so it overlaps the
		// icon.
		LayoutParams params = ViewHelper.getParams2(width, height, -Scale2x(45), 0, -Scale2x(25), 0, new int[] { RelativeLayout.ALIGN_LEFT, BE_SEIZE_INFO_ICON_VIEW_ID, RelativeLayout.ALIGN_TOP, BE_SEIZE_INFO_ICON_VIEW_ID });
		seizeResView = ViewHelper.addStretchableImage(viewGroup, "gd-tutorial.png", params);
		seizeResView.setPadding(-Scale2x(10), 0, 0, 0);

		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, Scale2x(16), 0, new int[] { RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE });
		TextView textView = ViewHelper.addTextViewTo(seizeResView, 0xFFFF361B, 16, Language.LKString("UI_SEIZE_TIP8"), Typeface.DEFAULT, params);
		// This ID only needs to be unique inside seizeResView; the percentage label below is
		// placed BELOW it.
		int textViewID = 0x100;
		textView.setId(0x100);
		width = Scale2x(61);
		height = Scale2x(43);
		params = ViewHelper.getParams2(width, height, null, new int[] { RelativeLayout.BELOW, textViewID, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE });

		// occupyCost is a fraction shown as a whole percent, and "%%" prints a literal percent
		// sign. For example, 0.25 becomes 25 and then "25%".
		int pct = (int) (DesignData.getInstance().occupyCost * 100);
		String string = String.format("%d%%", pct);
		ViewHelper.addImageLabelTo(seizeResView, string, 12, Color.WHITE, "icon-downarrow.png", Gravity.CENTER, Typeface.DEFAULT_BOLD, params);
		seizeResView.setVisibility(GONE);
	}

	private void addAvatarView()
	{
		int avatarIconSize = Scale2x(75);
		GameContext context = GameContext.getInstance();
		Player player = context.player;
		// The whole avatar block, including the alliance line, is added only when a player exists.
		if (player != null)
		{
			ImageView imageView = new CommanderView(player.icon,player.vipLevel);
			imageView.setClickable(false);
			LayoutParams params = ViewHelper.getParams2(avatarIconSize, avatarIconSize, Scale2x(8), 0, Scale2x(4), 0, new int[] {});
			mainView.addView(imageView, params);
			imageView.setId(AVATAR_VIEW_ID);

			int countryImageSize = Scale2x(24);
			params = ViewHelper.getParams2(countryImageSize, countryImageSize, null, new int[] { RelativeLayout.ALIGN_TOP, AVATAR_VIEW_ID, RelativeLayout.RIGHT_OF, AVATAR_VIEW_ID });
			ImageView countryImage = ViewHelper.addImageViewTo(mainView, Common.getImageByCountryID(player.country), params);
			countryImage.setId(COUNTRY_VIEW_ID);

			params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[] { RelativeLayout.BELOW, COUNTRY_VIEW_ID, RelativeLayout.RIGHT_OF, AVATAR_VIEW_ID });
			TextView nameLabel = ViewHelper.addTextViewTo(mainView, Color.BLACK, 14, player.name, Typeface.DEFAULT, params);
			nameLabel.setId(NAME_VIEW_ID);

			int txtAllianceViewWidth = Scale2x(120);
			params = ViewHelper.getParams2(txtAllianceViewWidth, LayoutParams.WRAP_CONTENT, null, new int[] { RelativeLayout.RIGHT_OF, AVATAR_VIEW_ID, RelativeLayout.BELOW, NAME_VIEW_ID });
			CityData city = context.city;
			String name = city.allianceName;
			int flagColor = city.allianceFlagColor;
			// With no alliance name, the label shows the UI_NONE text with a fixed flag color in
			// place of the city's values.
			if (name == null || name.length() == 0)
			{
				name = Language.LKString("UI_NONE");
				flagColor = -65536;
			}
			String flagName = city.allianceFlagName;
			AlliancePropertyView propView = new AlliancePropertyView(flagName, flagColor, name);
			mainView.addView(propView,params);
		}
	}

	public void updateSeizeInfo(List<SeizeInfo> infos, SeizeInfo beseize)
	{
		// Both values are stored before any check, so doTax, doAgainst and doHelp see them even
		// when the officer list turns out to be empty.
		this.infos = infos;
		this.beSeizeInfo = beseize;

		GameContext context = GameContext.getInstance();
		ArrayList<Officer> officers = context.getSortedOfficerArray();
		if (officers != null && !officers.isEmpty())
		{
			// Only the first call (officers still null) seeds tempOfficers and officerCount; later
			// calls refresh officers but keep the player's edited order.
			boolean first = this.officers == null;
			if (this.officers == null)
				this.officers = new ArrayList<Officer>();
			this.officers.clear();
			this.officers.addAll(officers);
			if (first)
			{
				tempOfficers.clear();
				tempOfficers.addAll(officers);
				officerCount = officers.size();
			}

			updateSeizeInfo();
			if (isfristTapin)
			{
				isfristTapin = false;
				// One-time auto-selection of slot 0 after entering the screen, which sets the
				// highlight and the bottom buttons.
				doNormalClick(officerViews[0]);
			}
		}
	}

	public void updateSeizeInfo()
	{
		GameContext context = GameContext.getInstance();
		DesignData data = DesignData.getInstance();
		int margin = Scale2x(2);
		// Slots with index at or above the city's officer capacity are drawn locked. For example,
		// a capacity of 2 locks slot index 2 only.
		int unlockCount = context.city.officerCapacity;

		for (int i = 0; i < 3; i++)
		{
			OfficerHeadIconView officerView = battleOfficerViews[i];
			ViewGroup barView = officerInfoViews[i];
			// Each bar is rebuilt from scratch, so every call redraws all three slots from
			// tempOfficers and infos.
			barView.removeAllViews();

			Officer officer = null;
			if ((i < tempOfficers.size()))
			{
				officer = tempOfficers.get(i);
				SeizeInfo info = getSeizeInfo(officer.avatarID);
				if (info == null)
				{
					LayoutParams params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, null, new int[] { RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE });
					// An officer with no SeizeInfo shows a tip with relation_enemy_limit as a
					// whole percent; for example, 0.5 gives 50.
					ViewHelper.addTextViewTo(barView, Color.BLACK, 9, Common.ToDBC(String.format(Language.LKString("UI_SEIZE_TIP7"), (int)(data.relation_enemy_limit * 100))).trim(), Typeface.DEFAULT, params);
				}
				else
				{
					LayoutParams params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, null, new int[] {});
					TextView nameViewID = ViewHelper.addTextViewTo(barView, Color.BLACK, 10, info.playerName, Typeface.DEFAULT, params);
					nameViewID.setGravity(Gravity.CENTER);
					// IDs restart at 0x100 in each bar; every new child is placed BELOW the one
					// created just before it, so the name, icon and resources stack vertically.
					int currentID = 0x100;
					nameViewID.setId(currentID++);

					int iconSize = Scale2x(20);
					params = ViewHelper.getParams2(iconSize, iconSize, 0, 0, margin, 0, new int[] { RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.BELOW, 0x100 });
					ImageView imageView = ViewHelper.addImageViewTo(barView, "icon-base-red.png", AvatarView.getIconName(info.icon), params);
					int sidePadding = Scale2x(2);
					imageView.setPadding(sidePadding, sidePadding, sidePadding, sidePadding);
					imageView.setId(currentID++);

					int[] res = info.res;
					for (int j = 0; j < res.length; j++)
					{
						// Resource amounts are matched to types by position, so res must not be
						// longer than SeizeInfo.RES_TYPE.
						int resType = SeizeInfo.RES_TYPE[j];
						ResourceItem item = new ResourceItem(Common.getIconWithResourceID(resType), res[j]);
						// Text size is set in raw pixels, not through the scaled sizes used
						// elsewhere.
						item.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9);
						barView.addView(item, ViewHelper.getParams2(Scale2x(59), Scale2x(18), null, new int[] { RelativeLayout.BELOW, currentID - 1, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE }));
						item.setId(currentID++);
					}
				}
			}

			officerView.updateOfficer(officer);
			// officerstemp follows the slots exactly, including null for empty ones, which
			// handleViewOrder depends on.
			officerstemp[i] = officer;
			boolean islock = false;
			if(i >= unlockCount)
				islock = true;
			officerView.setIsLock(islock);
			if(islock)
			{
				int level = SeizeInfoView.getUnlockIndexLevel(i);
				// The message shows a 1-based slot number and the building level that
				// getUnlockIndexLevel found for the 0-based index.
				String msg = String.format(Language.LKString("OFFICER_HOUSE_UNLOCK_BATTLE_OFFICER"), i+1,level);
				LayoutParams params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, null, new int[] { RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE });
				ViewHelper.addTextViewTo(barView, Color.WHITE, 9, msg, Typeface.DEFAULT, params);
			}
			else if(officer == null)
			{
				String msg = String.format("%s\n%s", Language.LKString("UI_CLIK_TO_SELECT"),Language.LKString("UI_SEIZE_OFFICER"));
				LayoutParams params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[] { RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE });
				ViewHelper.addTextViewTo(barView, Color.WHITE, 9, msg, Typeface.DEFAULT, params);
			}
		}

		// Content changes can resize the slots, so the next layout pass captures the hit
		// rectangles again.
		initRect = false;
	}

	private SeizeInfo getSeizeInfo(int officerID)
	{
		// Linear search by the occupying officer's avatarID; returns the first match, or null when
		// infos is null or nothing matches.
		if(infos != null)
		{
			for(SeizeInfo info : infos)
			{
				if(info.officer.avatarID == officerID)
				{
					return info;
				}
			}
		}
		return null;
	}

	public void updateBeSeizeInfo(SeizeInfo info)
	{
		// One visibility value drives the label, icon, resource panel and the help and against
		// buttons together; null hides all of them with GONE.
		int visible = info != null ? VISIBLE : GONE;
		beSeizeInfoTextView.setVisibility(visible);
		beSeizeOfficerIcon.setVisibility(visible);
		seizeResView.setVisibility(visible);
		helpBtn.setVisibility(visible);		
		againstBtn.setVisibility(visible);

		if (info != null)
		{
			seizeIconView.refreshDrawableState();
			beSeizeOfficerIcon.updateOfficer(info.officer);
			// The message reads as the tip text, then the occupier's name in square brackets, then
			// the seize text.
			String msg = String.format("%s[%s]%s", Language.LKString("UI_SEIZE_TIP1"), info.playerName,Language.LKString("UI_SEIZE"));
			beSeizeInfoTextView.setText(msg);
		}
	}

	/********************************
	 * 撤兵 
	 ********************************/
	public void doRecallOfficer(View view)
	{
		// Nothing happens for a null view, during sub-tutorial -18, or when no officer is selected
		// (ID 0). Loading starts only when the request is accepted.
		if (view != null)
		{
			if(!TutorialsManager.getInstance().isInsideSubTutorials(-18))
			{
				int officerID = getSelectedOfficerID();
				if (officerID != 0)
				{
					if (RequestSender.requestSeizeRecall(officerID))
					{
						UIView uiview = MainController.instance().getCurrentView();
						uiview.startLoading();
					}
				}
			}
		}
	}

	/********************************
	 * 换官员
	 ********************************/
	public void doChangeOfficer(View view)
	{
		// The warehouse list is fetched once. While it is null, a request is sent and
		// updateOfficerList later stores the reply and opens the selection view. If the request
		// call returns false, the selection view opens with a null list.
		if (wareHouseOfficers == null && RequestSender.requestOfficerStockList())
		{
			UIView uiview = MainController.instance().getCurrentView();
			uiview.startLoading();
		}
		else
		{
			showOfficerSelectionView();
		}
	}

	/********************************
	 * 展示可以切换的官员列表界面 
	 ********************************/
	private void showOfficerSelectionView()
	{
		// Needs a selected slot, because selectedBarView's ID is passed on. This view is the
		// callback, and tempOfficers is the live list it edits.
		OfficerWareHouseSelectionView selectionView = new OfficerWareHouseSelectionView(wareHouseOfficers, this, tempOfficers, selectedBarView.getId());
		UIView mainView = MainController.instance().getCurrentView();

		mainView.addView(selectionView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}


	/********************************
	 * 反抗
	 ********************************/
	public void doAgainst(View view)
	{
		// Static FormationStage fields are set before the stage-change action is queued, so the
		// formation stage can read them. The call does nothing unless this city is seized.
		if (beSeizeInfo != null)
		{
			FormationStage.playerID = beSeizeInfo.userID;
			FormationStage.FormationViewType = 4;

			Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
			action.stageClass = FormationStage.STAGE_FORMATION;
			ActionManager.addAction(action);
		}
	}

	/********************************
	 * 求援
	 ********************************/
	public void doHelp(View view)
	{
		// Requires an alliance. The chat text embeds a token of SEIZE_HELP plus this player's
		// avatarID between '#' signs and is sent on channel 2. It reads beSeizeInfo.playerName;
		// the help button is shown only when updateBeSeizeInfo received a non-null info.
		GameContext context = GameContext.getInstance();
		if (context.city != null)
		{
			if (context.city.allianceID == 0)
			{
				AlertView.showAlert(Language.LKString("ALERT_NOT_IN_ANY_ALLIANCE"));
			}
			else
			{
				ChatManager manager = ChatManager.getInstance();
				String helpStr = String.format("#%s%d#", ChatMsg.SEIZE_HELP, context.player.avatarID);
				String msg = String.format(Language.LKString("UI_SEIZE_HELP_MSG"), beSeizeInfo.playerName, helpStr);
				if (manager.sendChat(msg, 2, null))
				{
					AlertView.showAlert(Language.LKString("UI_SEIZE_HELP_SUCCESS"));
				}
				else
				{
					AlertView.showAlert(Language.LKString("UI_SEIZE_HELP_FAILURE"));
				}
			}
		}
	}

	/********************************
	 * 收税
	 ********************************/
	public void doTax(View view)
	{
		int officerID = getSelectedOfficerID();
		SeizeInfo seizeInfo = getSeizeInfo(officerID);
		if (seizeInfo != null)
		{
			// The tax request is keyed by the occupied player's userID, not the officer ID.
			if (RequestSender.requestSeizeTax(seizeInfo.userID))
			{
				UIView uiview = MainController.instance().getCurrentView();
				uiview.startLoading();
			}
		}
	}
	
	public void doUnder(View v)
	{
		// An officer occupying a city cannot be removed, and neither can the officer at index 0 of
		// tempOfficers (compared by reference); otherwise removeOfficer removes it and saves.
		int officerID = getSelectedOfficerID();
		SeizeInfo seizeInfo = getSeizeInfo(officerID);
		Officer selectofficer = this.getSelectedOfficer(); 
		if(seizeInfo != null)
		{
			AlertView.showAlert(Language.LKString("OFFICER_CAN_NOT_UNDER_TIPS"));
		}
		else
		{
			if(selectofficer == tempOfficers.get(0))
			{
				AlertView.showAlert(Language.LKString("OFFICER_CAN_NOT_UNDER_TIPS_2"));
			}
			else
			{
				this.removeOfficer(selectofficer);
			}
		}
	}

	/********************************
	 * 掠夺
	 ********************************/
	public void doGotoMap(View view)
	{
		GameContext context = GameContext.getInstance();
		UIView currentView = MainController.instance().getCurrentView();

		// Unlock Level 
		int buildingID = 36;
		// The campaign unlocking building 36 is split into digits: chapter is the hundreds digit
		// and part is the ones digit. For example, 1203 gives chapter 2 and part 3.
		int campaignID = DesignData.getInstance().getUnlockBuildingCampaignID(buildingID);
		PointsBattleStatus status = context.pointsBattleStatus;
		int unlockflag = status.getPointsBattleStatus(campaignID);

		int Chapter = (campaignID / 100) % 10;
		int part = campaignID % 10;

		String text = String.format(Language.LKString("UNLOCK_WAR_TIP_2"), Chapter,part);

		// A flag of 0 shows a confirm view with the unlock text instead of opening the map.
		if (unlockflag == 0)
		{
			ActionConfirmView.showConfirmView(currentView, Language.LKString("UI_UNLOCK"), text, null, null, 128);
		}
		else
		{
			int officerID = getSelectedOfficerID();
			// The selected officer is recorded first, so the world stage starts with it chosen.
			BaseCitySeizeView.setDefaultSelectedOfficerID(officerID);
			// If the battle list changed, the update is sent and the map waits behind the queued
			// action and the loading spinner; otherwise the stage switches at once.
			if (checkNeedRequest())
			{
				Action action = new Action(GameAction.ACTION_SHOW_WORLD_MAP);
				ActionManager.addAction(action);

				currentView.startLoading();
			}
			else
				ActionManager.addAction(WorldStage.class);
		}
	}

	private int getSelectedOfficerID()
	{
		Officer officer = this.getSelectedOfficer();
		int officerID = 0;
		if (officer != null)
			officerID = officer.avatarID;
		return officerID;
	}

	private Officer getSelectedOfficer()
	{
		// Returns null when no slot is selected; otherwise it reads the officer through the slot's
		// tag, so empty slots also give null.
		if (selectedBarView == null)
			return null;
		OfficerHeadIconView iconView = (OfficerHeadIconView)selectedBarView.getTag();
		return iconView.officer;
	}

	protected void doNormalClick(View v)
	{
		super.doNormalClick(v);
		// A head icon clicked directly opens the officer stage in single mode. A slot container
		// (tag is an icon) is selected instead, unless it is locked.
		if (v instanceof OfficerHeadIconView)
		{
			OfficerHeadIconView iconView = (OfficerHeadIconView) v;
			Officer officer = iconView.officer;
			if (officer == null)
				return;
			OfficerStage.setSelectedOfficer(officer);
			OfficerStage.singleMode = true;
			// The formation button is enabled only when GameContext knows an officer with this
			// avatarID.
			OfficerStage.enableFormationButton = GameContext.getInstance().getOfficerByID(officer.avatarID) == null ? false : true;
			if (checkNeedRequest())
			{
				UIView currentView = MainController.instance().getCurrentView();

				Action action = new Action(GameAction.ACTION_SHOW_OFFICER);
				ActionManager.addAction(action);

				currentView.startLoading();
			}
			else
				ActionManager.addAction(GameStage.STAGE_OFFICER);
		}

		Object tag = v.getTag();
		if (tag instanceof OfficerHeadIconView)
		{
			OfficerHeadIconView officerHeadIconView = (OfficerHeadIconView) tag;
			if (!officerHeadIconView.isLock())
			{
				this.setSelectOfficerBar(v);
			}
		}
	}

	private void setSelectOfficerBar(View v)
	{
		// Clicking the selected slot again only reruns doSelectOfficer, which refreshes the
		// buttons or, for an empty slot, reopens officer switching.
		if (v == selectedBarView)
		{
			if (v != null)
			{
				OfficerHeadIconView iconView = (OfficerHeadIconView) selectedBarView.getTag();
				this.doSelectOfficer(iconView);
			}
		}
		else
		{
			if (selectedBarView != null)
			{
				Drawable background = selectedBarView.getBackground();
				if (background != null)
				{
					// The old slot loses its gray multiply tint before the new slot receives it,
					// so only one slot stays highlighted.
					background.clearColorFilter();
					selectedBarView.postInvalidate();
				}
			}
			selectedBarView = v;
			if (selectedBarView != null)
			{
				Drawable background = selectedBarView.getBackground();
				if (background != null)
				{
					background.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
					selectedBarView.postInvalidate();
				}
				OfficerHeadIconView iconView = (OfficerHeadIconView) selectedBarView.getTag();
				this.doSelectOfficer(iconView);
			}
		}
	}

	public void removeOfficer(Officer officer)
	{
		// null is ignored. Otherwise the officer is removed, the slots are redrawn and the new
		// list is saved.
		if (officer != null)
		{
			tempOfficers.remove(officer);
			updateSeizeInfo();

			Action action = new Action(GameAction.ACTION_SAVE_BATTLE_LIST);
			action.list = tempOfficers;
			ActionManager.addAction(action);
		}
	}

	public boolean checkNeedRequest()
	{
		// When the list changed, the avatarIDs are sent in tempOfficers order and true is
		// returned, so the caller waits for the reply instead of changing stage directly.
		boolean checkModify = isModifyOfficer();
		if (checkModify)
		{
			int size = tempOfficers.size();
			int[] officerIDs = new int[size];

			for (int i = 0; i < size; i++)
			{
				officerIDs[i] = tempOfficers.get(i).avatarID;
			}
			RequestSender.requestOfficerUpdateBattleList(officerIDs);
			return true;
		}
		return false;
	}

	public boolean isModifyOfficer()
	{
		// A null officers list counts as size 0, so a non-empty tempOfficers counts as modified.
		// Same-size lists are compared by reference and position: [A,B,C] against [B,A,C] differs
		// at index 0 and returns true.
		int size = (officers == null) ? 0 : officers.size();
		if (size == tempOfficers.size())
		{
			for (int i = 0; i < size; i++)
			{
				Officer officer = officers.get(i);
				Officer tempOfficer = tempOfficers.get(i);

				if (tempOfficer != officer)
					return true;
			}
			return false;
		}
		return true;
	}

	public TextButton getRecallButton()
	{
		return recallBtn;
	}

	public View getOfficerHeadIconView(int index)
	{
		// These three accessors return null for any index outside 0..2.
		if (index >= 0 && index < 3)
		{
			return battleOfficerViews[index];
		}
		return null;
	}

	public View getOfficerInfoView(int index)
	{
		if (index >= 0 && index < 3)
		{
			return officerInfoViews[index];
		}
		return null;
	}

	public View getOfficerView(int index)
	{
		if (index >= 0 && index < 3)
		{
			return officerViews[index];
		}
		return null;
	}

	/**
	 * Per-slot cache of unlock levels; 0 means not computed yet. Being static, it is shared by all
	 * instances.
	 */
	private final static int[] unlockLevel = new int[3];
	public static int getUnlockIndexLevel(int index)
	{
		int level = -1;
		if (index >= 0 && index < 3)
		{
			level = unlockLevel[index];
			if (level == 0)
			{
				// not cached yet: search the building levels above the current one
				level = -1;
				GameContext context = GameContext.getInstance();
				int buildingLevel = context.getBuildingLevel(11);
				DesignData data = DesignData.getInstance();
				// Scans levels of building 11 above its current level, up to 29, for the first
				// level whose effect 4 value is greater than the slot index. For example, index 2
				// with level 10 giving 3 returns 10 and caches it. The result is -1 if no level
				// qualifies.
				for (int i = buildingLevel + 1; i < 30; i++)
				{
					BuildingEffect effect = data.getBuildingInfo(11, i).getBuildingEffect(4);
					if (effect.effectValue > index)
					{
						level = i;
						unlockLevel[index] = level;
						break;
					}
				}
			}
		}
		return level;
	}

	public void updateOfficerList(ArrayList<Officer> officers)
	{
		// Second half of doChangeOfficer's request path: stores the warehouse list so later clicks
		// open the selection view without a request.
		this.wareHouseOfficers = officers;
		showOfficerSelectionView();
	}

	public void updateHouseOfficerViews()
	{
		updateSeizeInfo();
	}

	public void confirmSelectOfficer(Officer newOfficer)
	{
		// A null newOfficer clears the slot, which is refused when fewer than two officers remain.
		if (newOfficer == null && tempOfficers.size() < 2)
		{
			AlertView.showAlert(Language.LKString("OFFICER_WAREHOUSE_BE_HOUSE_TIP"));
		}
		else
		{
			Officer selectofficer = this.getSelectedOfficer();
			int location = -1;
			if (selectofficer != null)
			{
				if (getSeizeInfo(selectofficer.avatarID) != null)
				{
					AlertView.showAlert(Language.LKString("OFFICER_WAREHOUSE_SEIZE_CITY_TIP"));
					return;
				}
				else
				{
					// The freed position is kept so the new officer takes the same slot.
					location = tempOfficers.indexOf(selectofficer);
					tempOfficers.remove(selectofficer);
				}
			}
			if (newOfficer != null)
			{
				// If the new officer already sits earlier in the list, removing it shifts the
				// target left by one. Example: [A,B,C] with C selected (location 2) and new A
				// gives location 1, then [A,B], then [B], then [B,A].
				if (tempOfficers.contains(newOfficer) && tempOfficers.indexOf(newOfficer) < location)
					location--;
				if (tempOfficers.contains(newOfficer))
					tempOfficers.remove(newOfficer);

				// With no selected officer, location stays -1; that case and an emptied list both
				// append.
				if (location >= 0 && !tempOfficers.isEmpty())
					tempOfficers.add(location, newOfficer);
				else
					tempOfficers.add(newOfficer);
			}
			updateHouseOfficerViews();
			Action action = new Action(GameAction.ACTION_SAVE_BATTLE_LIST);
			action.list = tempOfficers;
			ActionManager.addAction(action);
		}
	}

	private int getTouchIconIndex(int x, int y)
	{
		// Returns the first of the first officerCount slots whose rectangle holds the point, or
		// -1. getOfficerView(-1) then returns null, so no drag starts.
		int count = officerCount; 
		for (int i = 0; i < count; i++)
		{
			Rect iconRect = iconRects[i];
			if (iconRect.contains(x, y))
			{
				return i;
			}
		}
		return -1;
	}

	// Moves the dragged officer into the slot it has been dragged past
	private void handleViewOrder(int finalLeft)
	{
		// The officer is read from the dragged container's icon, found by the shared icon ID.
		Officer officer = ((OfficerHeadIconView)touchIconView.findViewById(OFFICER_SEIZE_ICON_ID)).officer; 
		if (officer != null)
		{
			// Dragging left: the first earlier slot whose left edge lies right of the dragged
			// slot's drawn left takes the officer, and the officers between shift one slot right.
			// Example: lefts 0, 100, 200, dragging slot 2 to 50 gives [o0,o2,o1] and index 1.
			for (int i = 0; i <= touchViewIndex - 1; i++)
			{
				if (iconRects[i].left > finalLeft)
				{
					for (int j = touchViewIndex; j > i; j--)
					{
						Officer tempOfficer = officerstemp[j - 1];
						officerstemp[j] = tempOfficer;
					}
					officerstemp[i] = officer;
					tempOfficers.clear();
					for (int k = 0; k < officerstemp.length; k++)
					{
						if (officerstemp[k] != null)
						{
							tempOfficers.add(officerstemp[k]);
						}
					}
					touchViewIndex = i;
					return;
				}
			}
			
			// Dragging right works the same way from the far end: the last later slot whose left
			// edge is left of the drawn left takes the officer, and the ones between shift one
			// slot left.
			for (int i = officerCount - 1; i >= touchViewIndex + 1; i--)
			{
				if (iconRects[i].left < finalLeft)
				{
					for (int j = touchViewIndex; j < i; j++)
					{
						Officer tempOfficer = officerstemp[j + 1];
						officerstemp[j] = tempOfficer;
					}
					officerstemp[i] = officer;
					tempOfficers.clear();
					for (int k = 0; k < officerstemp.length; k++)
					{
						if (officerstemp[k] != null)
						{
							tempOfficers.add(officerstemp[k]);
						}
					}
					touchViewIndex = i;
					return;
				}
			}
		}
	} 

	private void handleTouchIconMove(MotionEvent event)
    {
		if(touchIconView != null)
		{
	        int x = (int)event.getX();
	        int y = (int)event.getY();
	        // Offsets are start minus current, clamped against this view's width and height.
	        // Example: left=20 and the finger moved 40 px left gives dx=40, so left-dx=-20; dx
	        // becomes 20 and the slot is drawn at 0.
	        int dx = touchDownX - x;
	        int dy = touchDownY - y;
	        int left = touchIconView.getLeft(); 
	        int right = touchIconView.getRight();
	        int top = touchIconView.getTop();
	        int bottom = touchIconView.getBottom();
			if (((left - dx) < 0 )) { 
				dx  = left;
			}
			else if ((right - dx)> getWidth()){
				dx = right - getWidth();
			}
			if ((top - dy) < 0){
				dy = top;
			}
			else if ((bottom - dy) > getHeight()){ 
				dy = bottom -getHeight();
			}
			
			touchViewOffsetX = dx;
			touchViewOffsetY = dy;
			
			// The slot's drawn left edge decides the new order; slots are redrawn only on release.
			int finalLeft = left - dx;
			handleViewOrder(finalLeft);
			postInvalidate();
		}
    }


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		// Hit rectangles are captured once per reset, and only after the view has a real size.
		if(getWidth() != 0 && getHeight() != 0)
		{
			if(!initRect)
			{
				initRect = true;
				if(officerViews != null && officerViews.length > 0 && iconRects != null)
				{
					for (int i = 0; i < officerViews.length; i ++)
					{
						iconRects[i] = new Rect();
						// getHitRect gives coordinates in the officer panel, the same coordinates
						// that panel's touch events use.
						officerViews[i].getHitRect(iconRects[i]);
					}
				}
			}
		}
	}

}
