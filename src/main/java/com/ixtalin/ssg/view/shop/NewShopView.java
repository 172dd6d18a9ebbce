/*
 * Shows the building shop as a full-screen stage: a central panel with two tabs, one for equipment
 * and one for point items. The constructor builds the frame, tab strip, back button and resource
 * label, fills shopItemList from design data, then selects tab 0. Each tab's content is built only
 * the first time it is selected. The equipment tab sends a request, and updateEquipView applies
 * the response, which stores CostGem and Refreshcount, picks which buttons show and stops the
 * loading indicator. The point tab's grid reads item ids through getItemIdByshopItemList using
 * tabIndex, click listeners store the pick in selectedItem, and doExchange queues a buy action for
 * it.
 */
package com.ixtalin.ssg.view.shop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.PurpleLightbutton;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.city.BuildingData;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.ItemType;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.CityResourceLabel;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.main.StageUtil;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.ResourceUtil;
import com.ixtalin.ssg.view.chance.LotteryInfoView;

import java.util.ArrayList;

/**
 * Implements TabPanelViewListener so the tab strip built in addHeadButton can report taps through
 * tabSelected.
 */
public class NewShopView extends GameView implements TabPanelViewListener {
	/**
	 * Fixed ids used as anchors in RelativeLayout rules: the tab strip, resource label and back
	 * button are placed against MAIN_VIEW_ID, and RefreshTips sits below BTN_VIEW_ID.
	 */
	public static final int MAIN_VIEW_ID = 3585;	
	public static final int EQUIP_VIEW_ID = 3586;
	public static final int TREASURE_VIEW_ID = 3587;
	public static final int POINT_VIEW_ID = 3588;
	public static final int BTN_VIEW_ID = 3589;

	/**
	 * TAP_EQUIP and TAP_POINT match the order of the tab titles in addHeadButton and are the keys
	 * of shopItemList. No tab uses TAP_TREASURE; it serves only as the type tag that the grid
	 * adapter gives its click listeners.
	 */
	public static final int TAP_EQUIP = 0;
	public static final int TAP_POINT = 1;
	public static final int TAP_TREASURE = 2;

	private TabPanelView tabView;

	private ViewGroup mainView;
	private ViewGroup EquipView;
	private ViewGroup TreasureView;
	private ViewGroup PointView;

	/**
	 * RewardSimpleBtn calls doAction. RefreshBtn shares its layout params, and updateEquipView
	 * shows only one of the two at a time.
	 */
	private TextButton RewardSimpleBtn;
	private PurpleLightbutton RewardBtn;
	/**
	 * Refresh count taken from the response's int2 and compared with
	 * DesignData.equipmentRefreshTime, both to enable the purple reward and in doGetPurpleEquip.
	 */
	private int Refreshcount = 0;
	/**
	 * Flag sent with requestShopGetEquip. updateEquipView also compares it with the response's
	 * int0 status.
	 */
	private final byte PURPLE_EQUIPMENT = 1;
	private final byte NO_PURPLE_EQUIPMENT = 0;
	private ResourceItem Refreshbar;
	
	private GridView gridView;
	
	private TextButton ExchangeBtn;
	/**
	 * Set by the grid click listeners. doExchange reads it, and updateItemView uses it to pick the
	 * highlighted cell.
	 */
	private Item selectedItem;
	MyListviewAdapter adapter;
	
	private CityResourceLabel resourceLabel;
	private TextView levelupLabel;
	private ImageView buildingIcon;
	
	private TextView lockTips1;
	private TextView lockTips2;
	private TextView lockTips3;
	private ImageView lock1;
	private ImageView lock2;
	private ImageView lock3;
	
	private ViewGroup ItemView;
	private ViewGroup GetItemView;
	private ItemIconView iconView;
	private TextView ItemNameView;
	private ScrollView scrollView;
	private TextView ItemLifeView;
	private TextView ItemAtkView;
	private TextView ItemSpeedView;
	
	private ViewGroup RefreshBtn;
	private ResourceItem gemLabel;
	private TextView RefreshTips;
	
	/**
	 * Taken from the response's int1. When it is above zero, doAction sends the receive request
	 * instead of a refresh, and the RefreshBtn click checks it against the city's gem count.
	 */
	private int CostGem = 0;
	private TextView ItemDescriptionView;
	
	private int type;
	private boolean tutorialStart = false;
	/**
	 * Item id lists keyed by tab index. setupItemArray fills only the TAP_POINT entry, and
	 * getItemIdByshopItemList reads the entry for the current tabIndex.
	 */
	private SparseArray<ArrayList<Integer>> shopItemList = new SparseArray<ArrayList<Integer>>();
	/**
	 * Set by tabSelected before any view is built, so grid lookups through getItemIdByshopItemList
	 * always follow the tab that is showing.
	 */
	private int tabIndex;
	public NewShopView() {
		this.setId(4400);
		
		tabIndex = 0;
		
		setBackgroundDrawable(DeviceInfo.getScaleImage("bg-loading1.png"));
		// Order matters here. addMainView must come first because the later views anchor on
		// MAIN_VIEW_ID. addResLabel must run before tabSelected, because tabSelected calls
		// updateResLabel, which removes the existing resourceLabel and would fail if it were still
		// null.
		addMainView();
		addHeadButton();
		addBackButton();
		addResLabel(11);
		setupItemArray();
		tabSelected(tabView, 0);
	}
	
	/**
	 * Adds a full-screen tinted layer, then the centred 252.5 x 145 (scaled) panel, then three
	 * content containers at 93% of the panel size. All three containers share one set of params,
	 * so they stack in the same spot. Only EquipView starts visible, and tabSelected switches
	 * visibility between them.
	 */
	private void addMainView() {
		int Width = Scale(252.5f);
		int Height = Scale(145);
		// Added before the panel so it draws beneath it and dims the loading background across the
		// whole stage.
		ViewHelper.addUIView(this,
				DataConvertUtil.getColorWithWhite(0.0f, 0.3f), new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Width, Height,
				0, 0, 0, 0,
				new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });
		mainView = ViewHelper.addUIView(this, 0, params);
		mainView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-n-a.png", new Rect(30, 30, 30, 30)));
		mainView.setId(MAIN_VIEW_ID);
		
		params = ViewHelper.getParams2((int)(Width*0.93f), (int)(Height*0.93f), 0, 0, 0, 0,
				new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });
		EquipView = ViewHelper.addUIView(mainView, 0, params);
		EquipView.setId(EQUIP_VIEW_ID);
		
		// Reuses the same params object as EquipView, so TreasureView and PointView lie exactly
		// over it.
		TreasureView = ViewHelper.addUIView(mainView, 0, params);
		TreasureView.setId(TREASURE_VIEW_ID);
		TreasureView.setVisibility(View.GONE);
		
		PointView = ViewHelper.addUIView(mainView, 0, params);
		PointView.setId(POINT_VIEW_ID);
		PointView.setVisibility(View.GONE);
	}
	
	/**
	 * Places a CityResourceLabel above the panel, aligned to its right edge and lifted by a small
	 * negative bottom margin. The type argument is passed through unchanged; tabSelected uses 11
	 * for the equipment tab and 18 for the point tab.
	 */
	private void addResLabel(int type) {
		GameContext context = GameContext.getInstance();

		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 
				Scale(20),
				0, Scale(-2), new int[]{
						RelativeLayout.ABOVE , MAIN_VIEW_ID, 
						RelativeLayout.ALIGN_RIGHT, MAIN_VIEW_ID});
		resourceLabel = CityResourceLabel.initWithResource(context.city.cityResource, type);
		addView(resourceLabel, params2);
		resourceLabel.invalidate();
	}
	
	/**
	 * Rebuilds the label for a new type rather than updating it in place. The old one is removed
	 * first so only one label is ever attached. This needs resourceLabel to be non-null.
	 */
	private void updateResLabel(int type) {
		resourceLabel.removeFromSuperView();
		
		GameContext context = GameContext.getInstance();

		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 
				Scale(20),
				0, Scale(-2), new int[]{
						RelativeLayout.ABOVE , MAIN_VIEW_ID, 
						RelativeLayout.ALIGN_RIGHT, MAIN_VIEW_ID});
		resourceLabel = CityResourceLabel.initWithResource(context.city.cityResource, type);
		addView(resourceLabel, params2);
		resourceLabel.invalidate();
	}
	
	/**
	 * Anchors the button to the panel's top-right corner and uses negative margins so it overhangs
	 * the corner. It is stored in backButton so that tutorial sign 99 can point an arrow at it.
	 */
	protected void addBackButton() {
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(Scale2x(38), Scale2x(40), 
				0, Scale2x(-5), 
				Scale2x(-15), Scale2x(0),
				new int[]{
					RelativeLayout.ALIGN_TOP , MAIN_VIEW_ID, 
					RelativeLayout.ALIGN_RIGHT, MAIN_VIEW_ID });
    	this.backButton =  ViewHelper.addBackButtonTo(this, this, "doBack", 0, params2);    
	}
	
	/**
	 * Builds two tabs. The index of each title in the array is the index later passed to
	 * tabSelected, so 0 is equipment and 1 is points.
	 */
	private void addHeadButton() {
		Typeface font = GAME_FONT;
		int textSize = 18;

		String tabImage = "btn-newtab2-base-a.png";
		String activeImage = "btn-newtab2-base-b.png";

		String[] array = { Language.LKString("UI_EQUIPMENT"), Language.LKString("UI_POINT")};
		Point tabSize = new Point(UIMainView.Scale2x(70),
				UIMainView.Scale2x(32));

		int spacing = Scale2x(0);
		tabView = new TabPanelView(tabSize, spacing, tabImage, activeImage,
				font, textSize, Color.WHITE, 0xFF464646, array);
		tabView.setDelegate(this);
		// Placed above the panel and aligned to its left edge, with a negative bottom margin so
		// the tabs overlap the panel's border.
		RelativeLayout.LayoutParams tabRect = ViewHelper.getParams2(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Scale2x(8), 0, 0, Scale(-6),
				new int[] { RelativeLayout.ABOVE, MAIN_VIEW_ID,
						RelativeLayout.ALIGN_LEFT, MAIN_VIEW_ID });

		addView(tabView, tabRect);
	}
	
	/**
	 * Triggers tutorials on the first layout pass, once the views have real positions for arrows
	 * to point at. tutorialStart stops it from firing again on later layout passes.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (!tutorialStart) {
			tutorialStart = true;
			TutorialsManager.getInstance().triggerTutorials(this);
		}
	}

	
	/**
	 * Returns the item id at the given index in the current tab's list. It returns 0 when that tab
	 * has no list or the index is out of range; for example, with a two-entry list, index 2 gives
	 * 0. Callers treat 0 as "no item".
	 */
	public int getItemIdByshopItemList(int index){
		ArrayList<Integer> arrayList = shopItemList.get(tabIndex);
		if (arrayList != null && index >= 0 && index < arrayList.size()) {
			return arrayList.get(index);
		}
		return 0;		
	}
	
	 @Override
	 public void doBack(View v) {
	        Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
	        action.stageClass = GameContext.getInstance().buildingBackStage;
	        ActionManager.addAction(action);

	    }
	 
	/**
	 * Builds the equipment tab the first time tab 0 is selected. The left column holds the
	 * building level, title and icon, three lock tips with lock images, and a refresh hint. The
	 * right top holds the item card with its stats and the free, reward and gem-refresh buttons.
	 * The right bottom holds the refresh progress bar and the purple reward button. All values are
	 * filled in later by updateEquipView.
	 */
	private void addEquipView() {
		int Width = Scale(252.5f);
		int Height = Scale(145);
		Width = (int) (Width * 0.93f);
		Height = (int) (Height * 0.93f);

		// ViewId, leftId and rightId are local id counters. Each is incremented just before the
		// next setId, so every BELOW or RIGHT_OF rule refers to the view added immediately before
		// it.
		int ViewId = 100;
		int leftId = 200;
		int TextSize = 12;
		int rightId = 300;
		
		//cloud decoration
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, Scale2x(110), 
				Scale2x(0), Scale2x(0),
				0, 0,
				new int[]{ RelativeLayout.ALIGN_PARENT_LEFT, -1, 
						RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
		// Cloud strip along the bottom, drawn at alpha 100 out of 255 so it stays faint.
		ImageView cloud4 = ViewHelper.addImageViewTo(EquipView, "bg-cloude.png", params);
		cloud4.setAlpha(100);
		
		//Left view
		params = ViewHelper.getParams2((int)(Width*0.28f), LayoutParams.MATCH_PARENT,
				null,
				new int[]{ RelativeLayout.ALIGN_PARENT_TOP, -1, 
						RelativeLayout.ALIGN_PARENT_LEFT, -1 });
		// Takes 28% of the width. Its id 100 is what RightTopView uses in its RIGHT_OF rule.
		ViewGroup LeftView = ViewHelper.addUIView(EquipView, 0, params);
		LeftView.setId(ViewId);
		
		RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(Scale2x(27), Scale2x(27),
				Scale2x(10), 0, Scale2x(10), 0,
				new int[]{ RelativeLayout.ALIGN_PARENT_LEFT, -1, 
						RelativeLayout.ALIGN_PARENT_TOP, -1 });
		levelupLabel =ViewHelper.addLevelLabel(LeftView, params1, TextSize, false);
		levelupLabel.setGravity(Gravity.CENTER);
		levelupLabel.setId(leftId);
		
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(Scale2x(46), Scale2x(26), 
				Scale2x(10), Scale2x(0),
				0, 0,
				new int[]{ RelativeLayout.RIGHT_OF, leftId, 
						RelativeLayout.ALIGN_TOP, leftId });
		ImageView cloud2 = ViewHelper.addImageViewTo(LeftView, "bg-menubase-pattern-c.png", params2);
		cloud2.setAlpha(140);
		
		RelativeLayout.LayoutParams params3 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
				Scale2x(3), 0,
				Scale2x(4), 0,
				new int[]{ RelativeLayout.RIGHT_OF, leftId, 
						RelativeLayout.ALIGN_TOP, leftId });
		ViewHelper.addTextViewTo(LeftView, 0xFF464646, 15, Language.LKString("BUILDING_44"), GAME_FONT, params3);
		
		params3 = ViewHelper.getParams2((int)(Width*0.3f), (int)(Width*0.3f*0.74f), 
				Scale2x(0), Scale2x(0),
				Scale2x(0), 0,
				new int[]{ RelativeLayout.BELOW, leftId, 
						RelativeLayout.ALIGN_LEFT, leftId });
		// Starts with the first-tier image; updateEquipView replaces its background according to
		// the building level.
		buildingIcon = ViewHelper.addImageViewTo(LeftView, "icon-b44_1.png", params3);
		leftId++;
		buildingIcon.setId(leftId);
		
		params3 = ViewHelper.getParams2((int)(Width*0.24f), Scale(10), 
				Scale2x(0), Scale2x(0),
				Scale2x(0), 0,
				new int[]{ RelativeLayout.BELOW, leftId, 
						RelativeLayout.ALIGN_LEFT, leftId });
		// The three lock tips chain downward, each placed BELOW the previous one through leftId.
		// updateEquipView supplies their text and their locked or unlocked style.
		lockTips1 = ViewHelper.addTextViewTo(LeftView, 0xFF6D6A65, 10, "", Typeface.DEFAULT, params3);
		lockTips1.setGravity(Gravity.CENTER);
		lockTips1.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-market-word.png"));
		leftId++;
		lockTips1.setId(leftId);
		
		params3 = ViewHelper.getParams2(Scale(8), Scale(10), 
				Scale2x(0), Scale2x(18),
				Scale2x(0), 0,
				new int[]{ RelativeLayout.LEFT_OF, leftId, 
						RelativeLayout.ALIGN_TOP, leftId });
		// The lock image sits to the left of its tip and starts hidden. updateEquipView shows it
		// only for tiers the building level has not yet reached.
		lock1 = ViewHelper.addImageViewTo(LeftView, "ani-lock.png", params3);
		lock1.setVisibility(View.INVISIBLE);
		
		params3 = ViewHelper.getParams2((int)(Width*0.24f), Scale(10), 
				Scale2x(0), Scale2x(0),
				Scale2x(5), 0,
				new int[]{ RelativeLayout.BELOW, leftId, 
						RelativeLayout.ALIGN_LEFT, leftId });
		lockTips2 = ViewHelper.addTextViewTo(LeftView, 0xFF6D6A65, 10, "", Typeface.DEFAULT, params3);
		lockTips2.setGravity(Gravity.CENTER);
		lockTips2.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-market-word.png"));
		leftId++;
		lockTips2.setId(leftId);
		
		params3 = ViewHelper.getParams2(Scale(8), Scale(10), 
				Scale2x(0), Scale2x(18),
				Scale2x(0), 0,
				new int[]{ RelativeLayout.LEFT_OF, leftId, 
						RelativeLayout.ALIGN_TOP, leftId });
		lock2 = ViewHelper.addImageViewTo(LeftView, "ani-lock.png", params3);
		lock2.setVisibility(View.INVISIBLE);
		
		params3 = ViewHelper.getParams2((int)(Width*0.24f), Scale(10), 
				Scale2x(0), Scale2x(0),
				Scale2x(5), 0,
				new int[]{ RelativeLayout.BELOW, leftId, 
						RelativeLayout.ALIGN_LEFT, leftId });
		lockTips3 = ViewHelper.addTextViewTo(LeftView, 0xFF6D6A65, 10, "", Typeface.DEFAULT, params3);
		lockTips3.setGravity(Gravity.CENTER);
		lockTips3.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-market-word.png"));
		leftId++;
		lockTips3.setId(leftId);
		
		params3 = ViewHelper.getParams2(Scale(8), Scale(10), 
				Scale2x(0), Scale2x(18),
				Scale2x(0), 0,
				new int[]{ RelativeLayout.LEFT_OF, leftId, 
						RelativeLayout.ALIGN_TOP, leftId });
		lock3 = ViewHelper.addImageViewTo(LeftView, "ani-lock.png", params3);
		lock3.setVisibility(View.INVISIBLE);
		
		params3 = ViewHelper.getParams2((int)(Width*0.24f), LayoutParams.WRAP_CONTENT, 
				Scale2x(0), Scale2x(0),
				Scale2x(5), 0,
				new int[]{ RelativeLayout.BELOW, leftId, 
						RelativeLayout.CENTER_HORIZONTAL, -1 });
		ViewHelper.addTextViewTo(LeftView, Color.BLACK, 10, Language.LKString("REFRESHTIPS_1"), 
				Typeface.DEFAULT, params3);
		
		
		//Right Top view
		params3 = ViewHelper.getParams2((int)(Width*0.72f), (int)(Height*0.63f), 
				Scale(2), 0,
				Scale(5), 0,
				new int[]{ RelativeLayout.ALIGN_PARENT_TOP, -1, 
						RelativeLayout.RIGHT_OF, ViewId });
		ViewGroup RightTopView = ViewHelper.addUIView(EquipView, 0, params3);
		RightTopView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-description-c.png", new Rect(15, 15, 15, 15)));
		ViewId ++;
		RightTopView.setId(ViewId);
		
		//Item View
		int ItemViewWidth = (int) (((int)(Width*0.72f))*0.35f);
		int ItemViewHeight = (int)(Height*0.59f);
		params3 = ViewHelper.getParams2(ItemViewWidth, ItemViewHeight, 
				Scale(10), 0,
				Scale(0), 0,
				new int[]{ RelativeLayout.ALIGN_PARENT_LEFT, -1, 
						RelativeLayout.CENTER_VERTICAL, -1 });
		ItemView = ViewHelper.addUIView(RightTopView, 0, params3);
		ItemView.setBackgroundDrawable(DeviceInfo.getScaleImage("base-market-01.png"));
		
		// Uses the same params as ItemView so it covers it exactly. Its background is a darkened
		// copy of the same image, using a 0x80000000 multiply filter. updateEquipView shows it
		// only when CostGem is above zero and the status equals PURPLE_EQUIPMENT.
		GetItemView = ViewHelper.addUIView(RightTopView, 0, params3);
		Drawable darkdb = DeviceInfo.getScaleImage("base-market-01.png");
		darkdb.setColorFilter(0x80000000, PorterDuff.Mode.MULTIPLY);
		GetItemView.setBackgroundDrawable(darkdb);
		GetItemView.setVisibility(View.INVISIBLE);
		
		params3 = ViewHelper.getParams2(ItemViewWidth, ItemViewHeight/3, 
				Scale(0), 0,
				Scale(0), 0,
				new int[]{ RelativeLayout.CENTER_IN_PARENT,-1 });
		ViewHelper.addImageViewTo(GetItemView, "icon-market-receive.png", params3);
		
		params3 = ViewHelper.getParams2((int)(ItemViewHeight*0.4f), (int)(ItemViewHeight*0.4f), 
				Scale(0), 0,
				Scale(3), 0,
				new int[]{ RelativeLayout.CENTER_HORIZONTAL,-1, 
						RelativeLayout.ALIGN_TOP, -1 });
		// Stays hidden until a response carries a non-zero item id at an even position of string0.
		iconView = new ItemIconView(false, false);
		ItemView.addView(iconView, params3);
		iconView.setId(rightId);
		iconView.setVisibility(View.INVISIBLE);
		
		params3 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
				Scale(0), 0,
				Scale(3), 0,
				new int[]{ RelativeLayout.CENTER_HORIZONTAL,-1, 
						RelativeLayout.BELOW, rightId });
		ItemNameView = ViewHelper.addTextViewTo(ItemView, Color.BLACK, 10, "", Typeface.DEFAULT, params3);
		rightId++;
		ItemNameView.setId(rightId);
		
		params3 = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, (int)(ItemViewHeight*0.5f), 
				Scale(0), 0,
				Scale(0), 0,
				new int[]{ RelativeLayout.CENTER_HORIZONTAL,-1, 
						RelativeLayout.BELOW, rightId });
		// A ScrollView can host only one direct child, so the stat rows are placed in the group
		// added to it below. The ScrollView stays hidden until an item is shown.
		scrollView = new ScrollView(getContext());
		scrollView.setPadding(Scale2x(5), Scale2x(0), Scale2x(5), Scale2x(10));
		ItemView.addView(scrollView, params3);
		scrollView.setVisibility(View.INVISIBLE);
		
		params3 = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 
				null,
				new int[]{ RelativeLayout.CENTER_IN_PARENT,-1 });
		ViewGroup group = ViewHelper.addUIView(scrollView, 0, params3);
		
		params3 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
				Scale(5), 0,
				Scale(3), 0,
				new int[]{ RelativeLayout.ALIGN_PARENT_LEFT,-1, 
						RelativeLayout.ALIGN_PARENT_TOP, -1 });
		// Each stat row is a label followed by a value placed RIGHT_OF it. The POWER_2, POWER_1
		// and POWER_6 labels pair with getItemPower(2, …), (1, …) and (6, …) in updateEquipView.
		TextView lefeText = ViewHelper.addTextViewTo(group, Color.BLACK, 10,
				Language.LKString("POWER_2")+":", 
				Typeface.DEFAULT, params3);
		rightId++;
		lefeText.setId(rightId);

		params3 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
				Scale(0), 0,
				Scale(0), 0,
				new int[]{ RelativeLayout.ALIGN_TOP,rightId, 
						RelativeLayout.RIGHT_OF, rightId });
		ItemLifeView = ViewHelper.addTextViewTo(group, Color.BLACK, 10, "0", Typeface.DEFAULT, 
				params3);
		rightId++;
		ItemLifeView.setId(rightId);
		
		params3 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
				Scale(5), 0,
				Scale(0), 0,
				new int[]{ RelativeLayout.ALIGN_PARENT_LEFT,-1, 
						RelativeLayout.BELOW, rightId });
		TextView atkText = ViewHelper.addTextViewTo(group, Color.BLACK, 10, 
				Language.LKString("POWER_1")+":",
				Typeface.DEFAULT, params3);
		rightId++;
		atkText.setId(rightId);
		
		params3 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
				Scale(0), 0,
				Scale(0), 0,
				new int[]{ RelativeLayout.ALIGN_TOP,rightId, 
						RelativeLayout.RIGHT_OF, rightId });
		ItemAtkView = ViewHelper.addTextViewTo(group, Color.BLACK, 10, "0", Typeface.DEFAULT, 
				params3);
		rightId++;
		ItemAtkView.setId(rightId);
		
		params3 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
				Scale(5), 0,
				Scale(0), 0,
				new int[]{ RelativeLayout.ALIGN_PARENT_LEFT,-1, 
						RelativeLayout.BELOW, rightId });
		TextView speedText = ViewHelper.addTextViewTo(group, Color.BLACK, 10, 
				Language.LKString("POWER_6")+":",
				Typeface.DEFAULT, params3);
		rightId++;
		speedText.setId(rightId);
		
		params3 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
				Scale(0), 0,
				Scale(0), 0,
				new int[]{ RelativeLayout.ALIGN_TOP,rightId, 
						RelativeLayout.RIGHT_OF, rightId });
		ItemSpeedView = ViewHelper.addTextViewTo(group, Color.BLACK, 10, "0", Typeface.DEFAULT, 
				params3);
		rightId++;
		ItemSpeedView.setId(rightId);
		
		//Free Btn
		params3 = ViewHelper.getParams2((int)(((int)(Width*0.72f))*0.4f), (int)(Height*0.63f)/3, 
				Scale2x(0), Scale2x(10),
				0, Scale2x(0),
				new int[]{ RelativeLayout.CENTER_VERTICAL, -1, 
						RelativeLayout.ALIGN_PARENT_RIGHT, -1 });
		// Its text changes between the free-refresh and get-reward strings depending on CostGem
		// and the status in updateEquipView.
		RewardSimpleBtn = ViewHelper.addTextButtonTo(RightTopView, this, "doAction", 
				Language.LKString("REFRESH_FREE"), 15, "btn-base-m.png", DeviceInfo.DEFAULT_CHUCK_RECT, params3);
		RewardSimpleBtn.setId(BTN_VIEW_ID);
		
		//gem Btn
		RefreshBtn = ViewHelper.addUIView(RightTopView, 0, params3);
		RefreshBtn.setBackgroundDrawable(DeviceInfo.getScaleImage("btn-base-m.png", DeviceInfo.DEFAULT_CHUCK_RECT));
		RefreshBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If CostGem exceeds the city's gems, shows the buy-more-gems prompt. Otherwise it
				// sends a refresh request and shows loading only when the sender returns true.
				if (CostGem > GameContext.getInstance().city.cityResource.gem) {
					StageUtil.showRequestMoreGemConfirmView();
				} else if(RequestSender.requestShoprRefreshEquip()){
					MainController.instance().getCurrentView().startLoading();
				}
			}
		});
		
		params3 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
				Scale2x(15), Scale2x(0),
				0, Scale2x(0),
				new int[]{ RelativeLayout.ALIGN_PARENT_LEFT, -1, 
						RelativeLayout.CENTER_VERTICAL, -1 });
		TextView text = ViewHelper.addShadowTextViewTo(RefreshBtn, Color.WHITE, Color.BLACK, 17, Language.LKString("UI_CITY_BUTTON_0"), GAME_FONT, params3);
		text.setGravity(Gravity.CENTER);
		// Id 800 is the anchor that gemLabel uses for its RIGHT_OF rule.
		text.setId(800);
		
		// Starts with value 0. updateEquipView sets it to CostGem when the gem-refresh button is
		// shown.
		gemLabel = addResourceItem(RefreshBtn, Scale2x(60), "icon-gem.png", "", 0, 0, 800);
		
		params3 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, (int)(Height*0.63f)/3, 
				Scale2x(0), Scale2x(15),
				0, Scale2x(0),
				new int[]{ RelativeLayout.BELOW, BTN_VIEW_ID, 
						RelativeLayout.ALIGN_PARENT_RIGHT, -1 });
		RefreshTips = ViewHelper.addTextViewTo(RightTopView, 0xFF6D6A65, 10, Language.LKString("REFRESHTIPS") , Typeface.DEFAULT, params3);
		
		//Right bottom view
		params3 = ViewHelper.getParams2((int)(Width*0.72f), (int)(Height*0.3f),
				0, 0,
				Scale(2), 0,
				new int[]{ RelativeLayout.BELOW, ViewId,
						RelativeLayout.ALIGN_LEFT, ViewId });
		ViewGroup RightBottomView = ViewHelper.addUIView(EquipView, 0, params3);
		RightBottomView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-description-c.png", new Rect(15, 15, 15, 15)));
		
		params3 = ViewHelper.getParams2((int)(Width*0.72f*0.45f), Scale2x(30),
				Scale2x(10), Scale2x(0),
				Scale2x(20), 0,
				new int[]{ RelativeLayout.ALIGN_PARENT_LEFT, -1,
						RelativeLayout.ALIGN_PARENT_TOP, -1 });
		// Progress bar running from Refreshcount up to equipmentRefreshTime. Its id 400 anchors
		// the hint text below it.
		Refreshbar = new ResourceItem(null, "bar-vip.png",0,0,true,false);
		Refreshbar.setShowTips(Language.LKString("REFRESH_TIME"));
		RightBottomView.addView(Refreshbar, params3);
		Refreshbar.setId(400);
		
		params3 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
				Scale2x(15), Scale2x(0),
				Scale2x(0), 0,
				new int[]{ RelativeLayout.ALIGN_LEFT, 400,
						RelativeLayout.BELOW, 400 });
		ViewHelper.addTextViewTo(RightBottomView, 0xFF6D6A65, 10, 
				String.format(Language.LKString("CAN_GET_PURPLE_EQUIPMENT_TIPS"),DesignData.getInstance().equipmentRefreshTime), 
				Typeface.DEFAULT, params3);
		
		//Reward BTN
		params3 = ViewHelper.getParams2((int)(((int)(Width*0.72f))*0.4f), (int)(Height*0.63f*0.3f), 
				Scale2x(0), Scale2x(10),
				0, Scale2x(0),
				new int[]{ RelativeLayout.CENTER_VERTICAL, -1, 
						RelativeLayout.ALIGN_PARENT_RIGHT, -1 });
		// Greyed or animated by updateEquipView depending on whether Refreshcount has reached the
		// threshold.
		RewardBtn = ViewHelper.addPurpleLightbutton(RightBottomView, Language.LKString("GET_PURPLE_EQUIPMENT"), this, "doGetPurpleEquip", params3);
	}
	
	/**
	 * Sends the purple-equipment request only when Refreshcount has reached equipmentRefreshTime;
	 * for example, a threshold of 10 with a count of 9 shows the REFRESH_NOT_ENOUGH alert. Loading
	 * starts only if the sender accepts the request, and updateEquipView stops it.
	 */
	public void doGetPurpleEquip(View v){
		if (Refreshcount >= DesignData.getInstance().equipmentRefreshTime) {
			if(RequestSender.requestShopGetEquip(PURPLE_EQUIPMENT)){
				startLoading();
			}
		} else {
			AlertView.showAlert(Language.LKString("REFRESH_NOT_ENOUGH"));
		}
	}
	
	/**
	 * While CostGem is above zero, this button sends the receive request with NO_PURPLE_EQUIPMENT.
	 * At zero, it sends a free refresh instead.
	 */
	public void doAction(View v) {
		if (CostGem > 0) {
			if(RequestSender.requestShopGetEquip(NO_PURPLE_EQUIPMENT)){
				startLoading();
			}
		} else if(RequestSender.requestShoprRefreshEquip()){
				startLoading();
		}
	}
	
	
	
	/**
	 * Adds only a background panel covering the left 65% of the treasure container.
	 */
	private void addTreasureView() {
		int Width = Scale(252.5f);
		int Height = Scale(145);
		Width = (int) (Width * 0.93f);
		Height = (int) (Height * 0.93f);
		
		RelativeLayout.LayoutParams params = ViewHelper.getParams2((int)(Width*0.65f), (int)(Height*0.9f),
				Scale2x(5), 0,
				Scale2x(0), 0,
				new int[]{ RelativeLayout.CENTER_VERTICAL, -1, 
						RelativeLayout.ALIGN_PARENT_LEFT, -1 });
		ViewHelper.addImageViewTo(TreasureView,
				"bg-description-c.png", params, new Rect(15, 15, 15, 15),
				null);

		
		
	}
	
	/**
	 * Builds the point tab the first time tab 1 is selected. It adds a background, a three-column
	 * grid backed by an adapter whose list starts empty, and the exchange button at the bottom
	 * right. updatePointView later swaps the real list into the adapter.
	 */
	private void addPointView() {
		int Width = Scale(252.5f);
		int Height = Scale(145);
		Width = (int)(Width * 0.93f);
		Height = (int)(Height * 0.93f);
		
		RelativeLayout.LayoutParams params = ViewHelper.getParams2((int)(Width*0.65f), (int)(Height*0.9f),
				Scale2x(5), 0,
				Scale2x(0), 0,
				new int[]{ RelativeLayout.CENTER_VERTICAL, -1, 
						RelativeLayout.ALIGN_PARENT_LEFT, -1 });
		ViewHelper.addImageViewTo(PointView,
				"bg-description-c.png", params, new Rect(15, 15, 15, 15),
				null);
		
		/* 配置适配器，为adapter配置用来盛放数据的ArrayList */
		adapter = new MyListviewAdapter(this.getContext(), new ArrayList<Integer>()); 
		
		gridView = new GridView(this.getContext());
		gridView.setNumColumns(3);
		gridView.setColumnWidth(Scale2x(90) );
		gridView.setVerticalSpacing(Scale2x(0));
		/* 为list配置Adapter */
		gridView.setAdapter(adapter);
		// A transparent cache colour hint lets the background show through while the grid scrolls.
		gridView.setCacheColorHint(0);
		
		params = ViewHelper.getParams2((int)(Width*0.63f), (int)(Height*0.85f),
				Scale2x(10), 0,
				Scale2x(0), 0,
				new int[]{ RelativeLayout.CENTER_VERTICAL, -1, 
						RelativeLayout.ALIGN_PARENT_LEFT, -1 });
		
		PointView.addView(gridView, params);
		
		//交换按钮
		params = ViewHelper.getParams2((int)(Width*0.3f), (int)(Height*0.2f),
				Scale2x(0), Scale2x(10),
				Scale2x(0), Scale2x(10),
				new int[]{ RelativeLayout.ALIGN_PARENT_BOTTOM, -1, 
						RelativeLayout.ALIGN_PARENT_RIGHT, -1 });
		ExchangeBtn = ViewHelper.addTextButtonTo(PointView, this, "doExchange",
				Language.LKString("UI_RES_TRAN"), 15, "btn-base-m.png", DeviceInfo.DEFAULT_CHUCK_RECT, params);
		
		
	}
	
	/**
	 * Does nothing until a grid cell has been picked. Otherwise it queues a buy action with the
	 * chosen item's id in int0 and int1 set to 1.
	 */
	public void doExchange(View v) {
		if (selectedItem != null) {
			Action action = new Action(GameAction.ACTION_BUY_ITEM);
			action.int0 = selectedItem.itemID;
			action.int1 = 1;
			ActionManager.addAction(action);
		}
	}
	 
	/**
	 * Applies a shop response. A non-zero Integer in object0 plays the item animation, and zero
	 * shows the ITEM_GET alert. It then refreshes the building tier and lock tips, shows the item
	 * named in string0, and reads int0 as the status, int1 as the gem cost and int2 as the refresh
	 * count to decide which buttons show. It ends by stopping the loading indicator that the
	 * request methods started.
	 */
	public void updateEquipView(Action responseAction) {
		if (responseAction.object0 != null) {
			Object obj = responseAction.object0;
			if (obj instanceof Integer) {
				int itemId = (Integer) obj;
				if (itemId != 0) {
					startAnimation(itemId);	
				}else {
					AlertView.showAlert(Language.LKString("ITEM_GET"));
				}
			}
		}
		
		GameContext context = GameContext.getInstance();
		DesignData data = DesignData.getInstance();
		
		// The level of building 44 drives both the icon tier and the lock tips below.
		BuildingData building = context.city.getBuilding(44);
		levelupLabel.setText(""+building.level);
		
		String iconName;
		// Icon tiers by level: up to 10 gives _1, 11–20 gives _2, 21–29 gives _3, and anything
		// else gives _4, so level 30 gets _4.
		if (building.level <= 10) {
			iconName = "icon-b44_1.png";
		} else if (building.level <= 20 && building.level > 10) {
			iconName = "icon-b44_2.png";
		} else if (building.level < 30 && building.level > 20) {
			iconName = "icon-b44_3.png";
		}  else {
			iconName = "icon-b44_4.png";
		} 
		
		buildingIcon.setBackgroundDrawable(DeviceInfo.getScaleImage(iconName));
		
		// The numbers 5, 15 and 25 formatted into the tips are the same levels at which the
		// branches below unlock each tip.
		lockTips1.setText(Html.fromHtml(String.format(Language.LKString("SHOP_LOCK_TIPS_1"), 5)));
		lockTips2.setText(Html.fromHtml(String.format(Language.LKString("SHOP_LOCK_TIPS_2"), 15)));
		lockTips3.setText(Html.fromHtml(String.format(Language.LKString("SHOP_LOCK_TIPS_3"), 25)));
		// Each branch shows the lock and uses the word2 background with white text for every tier
		// not yet reached. For example, level 12 hides lock1 and shows lock2 and lock3.
		if (building.level < 5) {
			lock1.setVisibility(View.VISIBLE);
			lock2.setVisibility(View.VISIBLE);
			lock3.setVisibility(View.VISIBLE);
			
			lockTips1.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-market-word2.png"));
			lockTips2.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-market-word2.png"));
			lockTips3.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-market-word2.png"));
			lockTips1.setTextColor(Color.WHITE);
			lockTips2.setTextColor(Color.WHITE);
			lockTips3.setTextColor(Color.WHITE);

		} else if (building.level >= 5 && building.level < 15) {
			lock1.setVisibility(View.INVISIBLE);
			lock2.setVisibility(View.VISIBLE);
			lock3.setVisibility(View.VISIBLE);
			
			lockTips1.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-market-word.png"));
			lockTips2.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-market-word2.png"));
			lockTips3.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-market-word2.png"));
			lockTips1.setTextColor(0xFF6D6A65);
			lockTips2.setTextColor(Color.WHITE);
			lockTips3.setTextColor(Color.WHITE);

		} else if (building.level >= 15 && building.level < 25) {
			lock1.setVisibility(View.INVISIBLE);
			lock2.setVisibility(View.INVISIBLE);
			lock3.setVisibility(View.VISIBLE);
			
			lockTips1.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-market-word.png"));
			lockTips2.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-market-word.png"));
			lockTips3.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-market-word2.png"));
			lockTips1.setTextColor(0xFF6D6A65);
			lockTips2.setTextColor(0xFF6D6A65);
			lockTips3.setTextColor(Color.WHITE);
			
		} else {
			lock1.setVisibility(View.INVISIBLE);
			lock2.setVisibility(View.INVISIBLE);
			lock3.setVisibility(View.INVISIBLE);
			
			lockTips1.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-market-word.png"));
			lockTips2.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-market-word.png"));
			lockTips3.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-market-word.png"));
			lockTips1.setTextColor(0xFF6D6A65);
			lockTips2.setTextColor(0xFF6D6A65);
			lockTips3.setTextColor(0xFF6D6A65);
		}
		
	     String[] talkStrings;
		 // string0 is a comma-separated list, each piece converted with
		 // DataConvertUtil.getIntValue. A null string0 leaves the list empty, and the item card
		 // keeps whatever it showed before.
		 talkStrings = responseAction.string0 == null ? null : responseAction.string0.split(",");
		 ArrayList<Integer> ItemList = new ArrayList<Integer>();
		 
		 int i=0;
		 if (talkStrings != null) {
			for (i = 0; i < talkStrings.length; i++) {			
				ItemList.add(DataConvertUtil.getIntValue(talkStrings[i]));
			}
		}
		 
		 if (ItemList != null && ItemList.size()>0) {
			 for (i = 0; i < ItemList.size(); i++) {
				 	// Only even positions are read as item ids; odd ones are skipped. For example,
				 	// with "a,x,b,y" and a and b both non-zero, the card is filled twice and ends
				 	// up showing b.
				 	if (i%2 != 0) {
					}else {
						if (ItemList.get(i) != null) {
							int type = ItemList.get(i);
							if (type !=0) {
								 Item item = data.getItemData(type);
								 scrollView.setVisibility(View.VISIBLE);
								 iconView.setVisibility(View.VISIBLE);
								 iconView.updateWithItem(item);
								 ItemNameView.setText(item.name);
								 ItemNameView.setTextColor(Common.getTextColorByGrade(item.grade));
								 // All three calls pass the same trailing arguments; only the
								 // first argument changes, matching the stat labels built in
								 // addEquipView.
								 ItemLifeView.setText(String.valueOf(item.getItemPower(2, 1, 100, 88)));
								 ItemAtkView.setText(String.valueOf(item.getItemPower(1, 1, 100, 88)));
								 ItemSpeedView.setText(String.valueOf(item.getItemPower(6, 1, 100, 88)));
							}
						}
					}	 
				}			
		}
		int ItemStatus= responseAction.int0;
		CostGem = responseAction.int1;
		// The cost is also stored in GameContext.shopRefreshCostGem so it can be read outside this
		// view.
		GameContext.getInstance().shopRefreshCostGem = CostGem;
		Refreshcount = responseAction.int2;
		Refreshbar.setValue(Refreshcount, data.equipmentRefreshTime, false);
		// Once the count reaches the threshold, the button's background is cleared so its light
		// animation shows. Otherwise the animation stops and a grey background is set.
		if (Refreshcount >= data.equipmentRefreshTime) {
			RewardBtn.setBackgroundColor(0);
			RewardBtn.startAnimation();
		}else {
			RewardBtn.stopAnimation();
			RewardBtn.setBackgroundDrawable( DeviceInfo.getScaleImage("btn-base-grey.png", DeviceInfo.DEFAULT_CHUCK_RECT));
		}
		// Three states. Cost above zero with the purple status shows the gem-refresh button, its
		// tip and the dark overlay. Cost above zero with any other status shows the simple button
		// labelled "get reward". Zero cost shows the simple button labelled "refresh free".
		if (CostGem>0) {
			if (ItemStatus ==PURPLE_EQUIPMENT) {
				RefreshBtn.setVisibility(View.VISIBLE);
				gemLabel.setValue(CostGem);
				RefreshTips.setVisibility(View.VISIBLE);
				RewardSimpleBtn.setVisibility(View.INVISIBLE);
				GetItemView.setVisibility(View.VISIBLE);
			}else{
				RefreshBtn.setVisibility(View.INVISIBLE);
				RefreshTips.setVisibility(View.INVISIBLE);
				RewardSimpleBtn.setVisibility(View.VISIBLE);
				RewardSimpleBtn.setText(Language.LKString("UI_POINTS_BATTLE_GET_REWARD"));
				GetItemView.setVisibility(View.INVISIBLE);
			}
		}else {
			RewardSimpleBtn.setVisibility(View.VISIBLE);
			RewardSimpleBtn.setText(Language.LKString("REFRESH_FREE"));
			RefreshBtn.setVisibility(View.INVISIBLE);
			RefreshTips.setVisibility(View.INVISIBLE);
			GetItemView.setVisibility(View.INVISIBLE);
		}
		this.stopLoading();
	}
	
	
	public void updateTreasureView() {
		
	}
	
	public void updatePointView() {
		// Falls back to a new empty list when no point items exist, so the adapter's getCount
		// still works.
		ArrayList<Integer> arrayList = shopItemList.get(TAP_POINT, new ArrayList<Integer>());
		adapter.mList = arrayList;
		adapter.notifyDataSetChanged();		
		gridView.invalidate();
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
	 * Overlays the item animation view across the whole stage, on top of every existing child.
	 */
	private void startAnimation(int id) {
		shopGetItemAnimationView view = new shopGetItemAnimationView(id, 0);
		addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * Indices outside 0–3 are ignored. 2 and 3 store tabIndex but change no view. Tabs 0 and 1
	 * hide the other containers, build their own content on first use, refresh it, and swap the
	 * resource label type.
	 */
	@Override
	public void tabSelected(TabPanelView tabPanelView, int tabIndex0) {
		if (tabIndex0 <0 || tabIndex0>3) {
		}else {
			tabIndex = tabIndex0;
			switch (tabIndex0) {
			case 0:
				if (TreasureView != null) {
					TreasureView.setVisibility(View.GONE);
				}
				if (PointView != null) {
					PointView.setVisibility(View.GONE);
				}
				// An empty container means the tab has never been built. A later visit skips
				// rebuilding and only reloads the data.
				if (EquipView.getChildCount() == 0) {
					addEquipView();
				}
				EquipView.setVisibility(View.VISIBLE);
				// Every visit to tab 0 sends a fresh request, and the response reaches
				// updateEquipView.
				loadEqiup();
				updateResLabel(11);
				break;
			case 1:
				if (TreasureView != null) {
					TreasureView.setVisibility(View.GONE);
				}
				if (EquipView != null) {
					EquipView.setVisibility(View.GONE);
				}
				if (PointView.getChildCount() == 0) {
					addPointView();
				}
				PointView.setVisibility(View.VISIBLE);
				updatePointView();
				updateResLabel(18);
				break;
				
			default:
				break;
			}
		}
	}
	
	/**
	 * Starts loading only when the request sender returns true.
	 */
	public void loadEqiup() {
		if(RequestSender.requestShopEquipMessage()){
			startLoading();
		}
	}
	
	/**
	 * Returns null when width is 0 or less. Otherwise it adds a ResourceItem RIGHT_OF viewID,
	 * centred vertically, with black text when nowValue is 0.
	 */
	private ResourceItem addResourceItem(ViewGroup parent, int width, 
			String s1, String range, int nowValue, int maxValue, int viewID) {

		ResourceItem item;

		if (width <= 0) {
			item = null;
		} else {

			RelativeLayout.LayoutParams params;

			params = ViewHelper.getParams2(width,
					Scale2x(25),
					Scale2x(5), 0,
					Scale2x(3), 0,
					new int[] { RelativeLayout.RIGHT_OF, viewID,
							RelativeLayout.CENTER_VERTICAL, -1 });

			item = new ResourceItem(s1, range,
					nowValue, maxValue, false, true);
			parent.addView(item, params);
			
			if (nowValue == 0) {
				item.setTextColor(0xFF000000);
			}
		}
		return item;
	}
	
	
	/**
	 * Grid adapter over a list of item ids. Each new cell is inflated from the simple_bar layout,
	 * and its bgLayout container is filled once by addItemView. Both the item lookup and the
	 * selected item are read from the enclosing view.
	 */
	class MyListviewAdapter extends BaseAdapter{
		private LayoutInflater inflater=null;
		private Context mContext;
		ArrayList<Integer> mList;
		public MyListviewAdapter(Context context,ArrayList<Integer> arraylist){		
			inflater=LayoutInflater.from(context);
			mList=arraylist;
			mContext = context;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * New cells are built and their container cached with setTag; recycled cells reuse that
		 * container. Both paths then refill it through updateItemView for the current position.
		 */
		public View getView(int position, View cell, ViewGroup parent) {
			ViewGroup view = null;
			if (cell == null) {
	            cell = inflater.inflate(
	                    ResourceUtil.getResourceID("layout", "simple_bar"), null);
	            view = (ViewGroup) cell.findViewById(ResourceUtil
	                    .getResourceID("id", "bgLayout"));
                
	            addItemView(view, position);
	            cell.setTag(view);
	        } else {
	        	view = (ViewGroup) cell.getTag();
	        }
			
			updateItemView(view, position);

			return cell;
		}
		
		private void addItemView(ViewGroup view, int index) {
			RelativeLayout.LayoutParams ImageBg = ViewHelper.getTLParams(LayoutParams.MATCH_PARENT, Scale2x(90),
					Scale2x(0), Scale2x(0));
			
			RelativeLayout.LayoutParams iconRect 	= ViewHelper.getParams2(Scale2x(35), Scale2x(35), 
							0, Scale2x(0),
							Scale2x(5), Scale2x(0),
							new int[]{ RelativeLayout.CENTER_HORIZONTAL, -1, 
									RelativeLayout.ALIGN_PARENT_TOP, -1 });
			
			// These rules point BELOW ids 43968 and 43969, which are assigned to the icon and the
			// name further down. The numbers must stay in step, and updateItemView finds the
			// children by the same ids.
			RelativeLayout.LayoutParams textRect 	= ViewHelper.getParams2(LayoutParams.MATCH_PARENT, Scale2x(20), 
							0, Scale2x(5),
							Scale2x(0), Scale2x(0),
							new int[]{ RelativeLayout.CENTER_HORIZONTAL, -1, 
									RelativeLayout.BELOW, 43968 /*迷之ID*/ });
			
			RelativeLayout.LayoutParams PointRect 	= ViewHelper.getParams2(Scale2x(60), Scale2x(25), 
							0, Scale2x(0),
							Scale2x(-2), Scale2x(0),
							new int[]{ RelativeLayout.CENTER_HORIZONTAL, -1, 
									RelativeLayout.BELOW, 43969 /*迷之ID*/ });

			Drawable b = DeviceInfo.getScaleImage("base-market-01.png");

			view.setPadding(0, 0, 0, 0);
            view.setBackgroundDrawable(b);
            view.setLayoutParams(ImageBg);
            
            ItemIconView iconView = new ItemIconView(false, false);

            iconView.setId(43968);  //迷之ID
            view.addView(iconView, iconRect);
            
            // Highlight overlay using the icon's rect. It is greyed with a multiply filter and
            // alpha 125, and updateItemView shows it only on the selected cell.
            ImageView image = new ImageView(getContext());
			image.setId(43971); //迷之ID
			Drawable db = DeviceInfo.getScaleImage("icon-base-grey.png");
			db.setColorFilter(0x80000000, PorterDuff.Mode.MULTIPLY);
			image.setBackgroundDrawable(db);
			image.setAlpha(125);
			view.addView(image, iconRect);
            
            TextView name = new TextView(getContext());
            name.setId(43969);  //迷之ID
            view.addView(name, textRect);
            
            ResourceItem PointLabel = new ResourceItem(
    				"icon-fen.png", "", 0, 0,
    				false, true);
    		PointLabel.setId(43970);  //迷之ID
            view.addView(PointLabel, PointRect);
		}
		
		/**
		 * Cells whose lookup returns 0, or whose item data is null, are left untouched. Otherwise
		 * it fills the icon, the name with "x1", the point cost and the highlight state, and
		 * attaches the click listeners.
		 */
		private void updateItemView(ViewGroup cell, int index) {
			GameContext context = GameContext.getInstance();
			DesignData data = DesignData.getInstance();
			
			int itemid = getItemIdByshopItemList(index);
			
			if (itemid != 0) {
				Item item = data.getItemData(itemid);
				
				if (item != null) {
					ItemIconView iconView = (ItemIconView)cell.findViewById(43968);
					
					if (iconView != null) {
						iconView.updateWithItem(item);
					}
					
					TextView name = (TextView)cell.findViewById(43969);
					
					if (name != null) {
						name.setText(item.name + "x1");
						name.setTextColor(0xFF0E8EA9);
						name.setTextSize(10);
						name.setGravity(Gravity.CENTER);
					}
					
					ResourceItem PointLabel = (ResourceItem)cell.findViewById(43970);
					
					if (PointLabel != null) {
						PointLabel.setValue(item.shopCost.bonusPoint);
						// The cost turns red when it exceeds context.getResourceValue(7), and
						// white otherwise.
						PointLabel.setValueWithColor(item.shopCost.bonusPoint, item.shopCost.bonusPoint > context.getResourceValue(7) ? 0xFFFF0000: Color.WHITE);
					}
					
					ImageView image = (ImageView)cell.findViewById(43971);
					
					// The selected cell's overlay pulses from alpha 0 to 1 over 467 ms, reversing
					// each time and repeating up to Integer.MAX_VALUE times. Every other cell
					// clears its animation and hides the overlay.
					if (selectedItem != null && item.itemID == selectedItem.itemID) {
						image.setVisibility(View.VISIBLE);
						AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
						alphaAnimation.setDuration(467);
						alphaAnimation.setRepeatCount(Integer.MAX_VALUE);
						alphaAnimation.setRepeatMode(Animation.REVERSE);
						image.setAnimation(alphaAnimation);
					}
					else {
						image.clearAnimation();
						image.setVisibility(View.GONE);
					}
					
					// Both listeners act only when their type is TAP_TREASURE, so this tag must
					// match the check in their onClick.
					iconView.setOnClickListener(new ItemOnClickListener(index, TAP_TREASURE));
					cell.setOnClickListener(new ListOnClickListener(index, TAP_TREASURE));
				}
			}
		}
	}
	
	/**
	 * A tap on an item icon selects that item, opens a LotteryInfoView for it on the main view,
	 * and redraws the grid so the highlight moves to it.
	 */
	class ItemOnClickListener implements View.OnClickListener{
		private int _position; // 要查看奖品的 position
		private int _type;

		
		ItemOnClickListener(int position,  int type){
			this._position = position;
			this._type = type;
		
		}
		@Override
		public void onClick(View v) {
			if (_type == TAP_TREASURE) {
				int itemid = getItemIdByshopItemList(_position);
				selectedItem = DesignData.getInstance().getItemData(itemid);
				
				PlayerItem pItem = new PlayerItem(selectedItem.itemID, 0);
				LotteryInfoView infoView = new LotteryInfoView();
				infoView.updateByObject(pItem);
				MainController.mainView.addView(infoView);
				v.setSelected(true);
				adapter.notifyDataSetChanged();		
			}
		}
		
	}
	
	/**
	 * A tap elsewhere on a cell only selects the item and redraws the grid, without opening the
	 * info view.
	 */
	class ListOnClickListener implements View.OnClickListener{
		private int _position; // 要查看奖品的 position
		private int _type;

		
		ListOnClickListener(int position,  int type){
			this._position = position;
			this._type = type;
	
		}
		@Override
		public void onClick(View v) {
			if (_type == TAP_TREASURE) {
				int itemid = getItemIdByshopItemList(_position);
				selectedItem = DesignData.getInstance().getItemData(itemid);
				v.setSelected(true);
				adapter.notifyDataSetChanged();		
			}
		}
		
	}
	
	 /**
	  * Runs only from the constructor, so the lists reflect the building level at that moment.
	  * From the shop items for that level, only point items are kept, under TAP_POINT.
	  */
	 private void setupItemArray() {
	        DesignData data = DesignData.getInstance();
	        GameContext context = GameContext.getInstance();
	        BuildingData building = context.city.getBuilding(44);
	        
	        ArrayList<Integer> allItems = data.getShopItem(building.level, ItemType.ItemTypeAll);
	        for (Integer itemID : allItems) {
	        	Item item = data.getItemData(itemID);
				if (item.isPointItem()) {
					addShopItemList(item, TAP_POINT);
				}
	        }
	    }
	 
	  /**
	   * Creates the list on first use and stores it back each time. Duplicate ids are kept as
	   * added.
	   */
	  private void addShopItemList(Item item, int index) {
		    ArrayList<Integer> arrayList = shopItemList.get(index);
		    if (arrayList == null) {
		        arrayList = new ArrayList<Integer>();
		    }
	        arrayList.add(item.itemID);
	        shopItemList.put(index, arrayList);
	  }

	/**
	 * Refreshes the existing resource label's values without rebuilding it.
	 */
	@Override
	public void updateResource() {
		super.updateResource();

		if (this.resourceLabel != null) {

			GameContext context = GameContext.getInstance();

			this.resourceLabel.updateInfo(context.city.cityResource);
		}
	}

	/**
	 * infoType 1 shows a message. infoType 5 points an arrow at the view chosen by sign: 1 and 2
	 * use RewardSimpleBtn, 3 uses RewardBtn, 99 uses the back button. The arrow is shown only when
	 * checkViewIsReady passes. An unknown sign returns true with no arrow, and any other infoType
	 * returns false.
	 */
	@Override
	public boolean tutorialsAction(TutorialsInfo info) {
		boolean result = false;

		switch (info.infoType) {

		case 1: // message
			result = true;
			TutorialsManager.showTutorialsMessage(info, this);
			break;

		case 5: { // arrow
			View arrowTargetView = null;

			switch (info.sign) {
			case 1:
				arrowTargetView = this.RewardSimpleBtn;

				if (TutorialsManager.checkViewIsReady(arrowTargetView, this, this)) {
					result = true;
					TutorialsManager.showTutorialsArrow(info, this, this, arrowTargetView, true);
				}
				break;
				
			case 2:
				arrowTargetView = this.RewardSimpleBtn;

				if (TutorialsManager.checkViewIsReady(arrowTargetView, this, this)) {
					result = true;
					TutorialsManager.showTutorialsArrow(info, this, this, arrowTargetView, true);
				}
				break;
				
			case 3:
				arrowTargetView = this.RewardBtn;

				if (TutorialsManager.checkViewIsReady(arrowTargetView, this, this)) {
					result = true;
					TutorialsManager.showTutorialsArrow(info, this, this, arrowTargetView, true);
				}
				break;
				
			case 99:
				arrowTargetView = this.backButton;

				if (TutorialsManager.checkViewIsReady(arrowTargetView, this, this)) {
					result = true;
					TutorialsManager.showTutorialsArrow(info, this, this, arrowTargetView, true);
				}
				break;

			default:
				result = true;
				break;
			}
		}
			break;
		}

		return result;
	}
}
