/*
 * Shows one officer at a time next to the city's item bag, and lets the player equip, unequip,
 * use, sell and upgrade items, change the officer and open the formation screen. The constructor
 * collects the officer list, splits the city's items into usable and equipment arrays, builds
 * every child view, selects tab 0 and then shows the starting officer. The selection state
 * (selectedTab, selectedItem, isSelectedOfficerEquip, lastBagSlotPos) is shared by the listener
 * callbacks, and updateViewHidden and updateButtonHidden read it to decide which panels and
 * buttons are visible. Server actions send a request and start a loading indicator. refreshView
 * rebuilds the arrays and panels from GameContext. Equip and unequip store the officer's stat
 * totals first, so that doOfficerPropertyChangeView can animate the difference.
 */
package com.ixtalin.ssg.view.officer;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.GameResource;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.battle.CampaignInfo;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.city.CityResource;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.ItemType;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.region.Region;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameData.taskforce.SkillInfo;
import com.ixtalin.ssg.gameUI.DataInfoView;
import com.ixtalin.ssg.gameUI.IEquipmentSelectedListener;
import com.ixtalin.ssg.gameUI.ISelectionListener;
import com.ixtalin.ssg.gameUI.ItemSlotView;
import com.ixtalin.ssg.gameUI.ItemSlotViewListener;
import com.ixtalin.ssg.gameUI.OfficerPowerView;
import com.ixtalin.ssg.gameUI.OfficerSelectionView;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.main.StageUtil;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.stage.FormationStage;
import com.ixtalin.ssg.stage.OfficerRelativeStage;
import com.ixtalin.ssg.stage.ResourceStage;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.ResourceUtil;
import com.ixtalin.ssg.util.TDUtil;
import com.ixtalin.ssg.view.ActionConfirmSliderView;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.LoginRegister.RegisterRegionView;
import com.ixtalin.ssg.view.PropertyView;
import com.ixtalin.ssg.view.item.ItemPropertyView;
import com.ixtalin.ssg.view.shop.ItemBagView;
import com.ixtalin.ssg.view.shop.ItemBagViewListener;
import com.ixtalin.ssg.view.shop.ItemLogicUtil;
import com.ixtalin.ssg.view.storehouse.StorehouseView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


/**
 * Acts as the delegate for its own tab panel, officer selection view, equipment slot view and item
 * bag, so all user selections arrive through the callback methods below.
 */
public class CityOfficerView extends GameView implements IEquipmentSelectedListener, ISelectionListener, ItemSlotViewListener, TabPanelViewListener, ItemBagViewListener
{
	/**
	 * Officer currently on display; stays null when the officer list is empty, and most update
	 * methods then do nothing.
	 */
	Officer activeOfficer;

	TextButton useBtn;
	TextButton sellBtn;
	TextButton equipBtn;
	TextButton unEquipBtn;
	/**
	 * Slot view for the items the active officer is wearing; its id anchors the power view, the
	 * bag view and the equipment labels.
	 */
	ItemSlotView officerItemView;
	TextButton formationBtn;

	OfficerPowerView 	powerView;			//< 武将属性界面
	DataInfoView 		equipInfoView;		
	TextButton upgradeBtn;
	
	/**
	 * Item last picked, either from the bag or from the officer's slots; isSelectedOfficerEquip
	 * tells which source it came from.
	 */
	private PlayerItem selectedItem;
	private OfficerSelectionView officerSelectionView;
	private TabPanelView tabView;	//<	页签
	private int selectedTab = 0;	//<	当前选择的页签

	
	private TextView officerIntroduction;
	
	ResourceItem expLabel;
	
	private ResourceItem suiteIntelligenceLabel;
	private ResourceItem suiteSwordLabel;
	private ResourceItem suiteEnduranceLabel;
	

	/**
	 * Usable items from the city bag, sorted; shown on tab 1 and rebuilt by
	 * updateItemArrayByGameContent.
	 */
	private ArrayList<PlayerItem> useItemArray;
	/**
	 * Equipment items from the city bag, sorted; shown on tab 2.
	 */
	private ArrayList<PlayerItem> equipItemArray;

	private ItemPropertyView itemPropertyView;
	private ItemBagView itemBagView;
	private TextView itemCountLabel;

	/**
	 * True when selectedItem is one of the officer's equipped slots, which switches the bottom bar
	 * from equip/use/sell to unequip.
	 */
	private boolean isSelectedOfficerEquip;

	private int useItemOfficerID;
	private int useItemOfficerLevel;
	
	/**
	 * Ids given to child views so the relative layout rules can anchor other views to them.
	 */
	private static final int OFFICER_ICON_VIEW_TAG = 7890;
	private static final int OFFICER_EQUIP_VIEW_TAG = 7891;
	private static final int OFFICER_EXP_VIEW_TAG = 7892;
	
	private static final int OFFICER_EQUIP_BG_VIEW_TAG = 7893;
	/**
	 * 装备属性加成label的id
	 */
	private static final int OFFICER_EQUIP_ADDITION_VIEW_TAG = 9000;
	/**
	 * First id of a run: the three equipment bonus labels take the next ids, 9001 to 9003, each
	 * placed right of the one before.
	 */
	private static final int EXPLABEL_BAR = 4489970;
	
	private ActionConfirmSliderView confirmSliderView;
	
	private boolean firstShow = true;//<	是否是第一次显示。在第一次布局的时候，会尝试触发新手引导
	/**
	 * Public button ids; they serve both as view ids and as anchors for the sibling buttons and
	 * the bag count label in the bottom bar.
	 */
	public static final int DISSMISS_BUTTON_ID = 190;
	public static final int EQUIP_BUTTON_ID = 191;
	public static final int USE_BUTTON_ID = 192;
	public static final int SELL_BUTTON_ID = 193;
	public static final int FORMATION_BUTTON_ID = 194;
	public static final int ITEM_COUNT_LABEL_ID = 195;
	public static final int UPGRADE_BUTTON_ID = 196;
	
	/**
	 * Indexed 0 endurance, 1 sword, 2 intelligence, as filled by getOfficerProperty; an entry of 0
	 * counts as "no snapshot taken".
	 */
	private int lastOfficerPorpertyValue[] = new int[3]; //装备变化前武将的属性值
	private PropertyChangeView propertyChangeView;		//<	属性改变视图，比如装备，穿戴，升级等情况
	private int lastBagSlotPos  = -1;	//<	用于记录上次点选的装备栏的位置，因为每次重新点选后都会把道具栏的查询状态自动清空，因此为了实现二次点击黑条的效果，就要记录相关状态
	/**
	 * Mirrors the size last applied by setItemPropertySize; updateItemPropertyView reads it to
	 * toggle the panel on a repeated tap.
	 */
	private boolean isPropertyFullSize = false;
	
	/**
	 * isSelectedMode limits the list to the given officer; otherwise every officer is listed and a
	 * null officer falls back to the first one in the list.
	 */
	public CityOfficerView(Officer officer, boolean isSelectedMode, boolean showFormationButton)
	{
		// Both heights are assigned before initWithTitle is called and before any child view is
		// built.
		this.noTitleHeight = Scale2x(32);
		this.bottomViewHeight = Scale2x(35);
		super.initWithTitle(null, false);
		this.setId(0x4b0);
		// No tab counts as selected until tabSelected(tabView, 0) below sets it to 0.
		selectedTab = -1;
		useItemArray = new ArrayList<PlayerItem>();
		equipItemArray = new ArrayList<PlayerItem>();
		ArrayList<Officer> officerArray = new ArrayList<Officer>();
		if( isSelectedMode )
		{
			// In selected mode a null officer leaves the list empty, so no officer is shown.
			if (officer != null)
			{
				officerArray.add(officer);
			}
		}
		else 
		{
			GameContext gc = GameContext.getInstance();
			ArrayList<Officer> officers = gc.getSortedOfficerArray();
			if( officers != null )
				officerArray.addAll(officers);
			if (officer == null) 
			{
				if (officerArray.size() > 0)
					officer = officerArray.get(0);
			}
		}
		
		// The arrays must be filled before tabSelected, because updateViewHidden passes them to
		// the bag view.
		updateItemArrayByGameContent();
		
		// Every panel and button has to exist before tabSelected runs, because updateViewHidden
		// and updateButtonHidden dereference them without null checks.
		this.addTagHeaderAndView();
		this.addOfficerHeadView( officerArray, showFormationButton );
		this.addOfficerExp();
		this.addOfficerIntroduction();
		this.addOfficerSkillView();
		this.addItemPropertyView();
		this.addOfficerEquipmentView();
		this.addOfficerPowerView();
		this.addItemBagView();
		this.addActionButton(showFormationButton);
		this.addItemCountLabel();
		this.setBackTarget(this, "doClickBack");
		
		// Tab 0 is applied before the officer is shown, so the power view is already visible when
		// updateWithOfficer fills it.
		this.tabSelected(this.tabView, 0);
		if( officer != null ) {
			this.updateWithOfficer(officer);
		}
		TDUtil.sendTDData(Language.LKString("TD_ENTER_CITYOFFICER"));
	}

	private void addOfficerIntroduction()
	{
		RelativeLayout.LayoutParams params = null;
		// Sits below the exp bar and uses the officer list's left and right edges, so it shares
		// the left column with the item property panel.
		params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, this.Scale2x(5), 0, new int[]{RelativeLayout.BELOW,OFFICER_EXP_VIEW_TAG,RelativeLayout.ALIGN_LEFT,OFFICER_ICON_VIEW_TAG,RelativeLayout.ALIGN_RIGHT,OFFICER_ICON_VIEW_TAG});
		this.officerIntroduction = ViewHelper.addImageLabelTo(this.mainContentView, "", 11, Color.BLACK, "bg-description-bg.png",
				DeviceInfo.DEFAULT_CHUCK_RECT, Gravity.LEFT | Gravity.TOP, params);
		this.officerIntroduction.setTypeface(Typeface.DEFAULT);
		int padding = this.Scale2x(6);
		this.officerIntroduction.setPadding(padding, padding, padding, padding);
	}
	
	private void addItemCountLabel()
	{
		RelativeLayout.LayoutParams params = null;
		// Placed right of the formation button in the bottom bar; its id anchors the plus button
		// added next.
		params = ViewHelper.getParams2(this.Scale2x(125), this.Scale2x(21), this.Scale2x(10), 0, 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL,-1,RelativeLayout.RIGHT_OF,FORMATION_BUTTON_ID});
		this.itemCountLabel = ViewHelper.addImageLabelTo(this.bottomView, "---", 14, -1, Color.BLACK,"bg-officername_base2.png",params);
		this.itemCountLabel.setTypeface(Typeface.DEFAULT);
		this.itemCountLabel.setId(ITEM_COUNT_LABEL_ID );
		
		int height = this.Scale2x(27);
		int rightMargin =this.Scale2x(3);
		int width = this.Scale2x(20);
		// The plus button sits right of the count label, top-aligned with it, with a negative
		// margin so the two overlap slightly.
		params = ViewHelper.getParams2(width, height, 0, 0, -rightMargin, 0, new int[]{RelativeLayout.RIGHT_OF,ITEM_COUNT_LABEL_ID,RelativeLayout.ALIGN_TOP,ITEM_COUNT_LABEL_ID});
		ViewHelper.addButtonViewTo(this.bottomView, this, "doAddBagSize", 0, "slider-btn-sml-add.png", "slider-plus-touch2.png", params);

	}

	/**
	 * Offers a bag expansion only while the purchased size, meaning the current size minus the VIP
	 * bonus, is below the design maximum. For example, a size of 120 with a bonus of 20 and a
	 * maximum of 100 gives 100, which is not below 100, so the "max reached" alert is shown
	 * instead.
	 */
	public void doAddBagSize( View view )
	{
		GameContext gc = GameContext.getInstance();
		int curBagSize = gc.city.bagSize;
		DesignData dd = DesignData.getInstance();
		// VIP等级额外增加的仓库容量
		int extraBagSize = gc.getCurrentVipLevelFunctionValue(9);

		int maxBagSize = dd.cityPackMaxCount;
		if( curBagSize - extraBagSize < maxBagSize )
		ActionConfirmView.showAddBagSizeView(this,dd.cityExpandCost, curBagSize, dd.cityExpandAddPack);
		else
		AlertView.showAlert(Language.LKString("UI_EXPAND_STOREHOUSE_MAX_TIP"));
	}

	/**
	 * 创建城市类型的Tab页签
	 */
	private void addTagHeaderAndView()
	{
		final int TAB_TEXT_SIZE = 20;
		final int TAB_MARGIN_SIZE = 10;
		final Typeface TAB_TYPE = GAME_FONT;
		final String bNormalImageName = "btn-newtab-base-f2.png";
	    final String bSeletedImageName = "btn-newtab-base-g2.png";
	      // Tab order is data, items, equipment, so the indices 0, 1 and 2 are the values
	      // selectedTab takes everywhere in this class.
	      final String[] TITLES = new String[]{Language.LKString("UI_DATA"), Language.LKString("UI_ITEM"), Language.LKString("UI_EQUIPMENT")};
		final Point TAB_SIZE = new Point(UIMainView.Scale2x(76), UIMainView.Scale2x(32));
		tabView = new TabPanelView(TAB_SIZE, TAB_MARGIN_SIZE, bNormalImageName, bSeletedImageName, TAB_TYPE, TAB_TEXT_SIZE, 0xffffffff, 0xff000000, TITLES );
		this.tabView.setDelegate(this);

		final int TAB_HEIGHT = -10;
		// Aligned to the bottom of the sibling with id 3841; the -10 margin is in unscaled pixels,
		// unlike the other sizes, which go through Scale2x.
		RelativeLayout.LayoutParams tabRect = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(8), 0, 0, TAB_HEIGHT, new int[] {RelativeLayout.ALIGN_BOTTOM, 3841});

		this.addView(this.tabView, tabRect);
		
	}
	
	/**
	 * 添加那个可以选择武将的view
	 */
	private void addOfficerHeadView(List<Officer> ofcArray, boolean showFormationButton)
	{
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(180), ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(5), 0, Scale2x(8), 0, new int[]{});
		// Passing this registers the view for selectionView callbacks when the player picks
		// another officer.
		this.officerSelectionView = new OfficerSelectionView(ofcArray, this, true, showFormationButton);
		this.mainContentView.addView(officerSelectionView, rect);
		// OFFICER_ICON_VIEW_TAG defines the left column; the exp bar, the introduction and the
		// property panel align to its edges.
		officerSelectionView.setId(OFFICER_ICON_VIEW_TAG);
	}
	
	
	private void addOfficerExp()
	{
		RelativeLayout.LayoutParams expParam;
		expParam = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(24), Scale2x(20), Scale2x(20), 0, 0, new int[]{RelativeLayout.BELOW, OFFICER_ICON_VIEW_TAG, RelativeLayout.ALIGN_LEFT, OFFICER_ICON_VIEW_TAG, RelativeLayout.ALIGN_RIGHT, OFFICER_ICON_VIEW_TAG});
		// Starts at 0 of 0; updateOfficerExp sets the real values once an officer is shown.
		ResourceItem expView = new ResourceItem("icon-officer-exp.png", "bar_blue.png", 0, 0, true, false);
		this.mainContentView.addView(expView, expParam);
		this.expLabel = expView;
		expLabel.setId(OFFICER_EXP_VIEW_TAG);
	}
	
	private void addOfficerSkillView()
	{
	}
	
	/**
	 * 创建左边的信息页面
	 */
	private void addItemPropertyView()
	{
		// Uses the same anchors as the introduction label and therefore covers it when visible;
		// setItemPropertySize can drop the BELOW rule so the panel fills the column.
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0, new int[]{RelativeLayout.BELOW, OFFICER_EXP_VIEW_TAG, RelativeLayout.ALIGN_LEFT, OFFICER_ICON_VIEW_TAG, RelativeLayout.ALIGN_RIGHT, OFFICER_ICON_VIEW_TAG });
		this.itemPropertyView = new ItemPropertyView(true);
		this.mainContentView.addView(itemPropertyView, rect);
	}
	
	/**
	 * 创建武将身上的装备
	 */
	private void addOfficerEquipmentView()
	{
		final int GAP_SIZE = Scale2x( 8 );
		final int MARGIN = Scale2x( 8 );
		
		final int HINT_WIDTH = Scale2x(70);
		final int HINT_HEIGHT = PropertyView.PROP_VIEW_ITEM_HEIGHT;

		final int LABEL_HEIGHT = Scale2x(24);
		
		// 背景向外扩出，上方留出提示文字的位置，下方留出属性加成的位置
		RelativeLayout.LayoutParams contentRect = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, -GAP_SIZE, -GAP_SIZE, -LABEL_HEIGHT, -(MARGIN + HINT_HEIGHT), new int[]{RelativeLayout.ALIGN_TOP, OFFICER_EQUIP_VIEW_TAG, RelativeLayout.ALIGN_BOTTOM, OFFICER_EQUIP_VIEW_TAG, RelativeLayout.ALIGN_LEFT, OFFICER_EQUIP_VIEW_TAG, RelativeLayout.ALIGN_RIGHT, OFFICER_EQUIP_VIEW_TAG} );
		ImageView bgView = ViewHelper.addImageViewTo(this.mainContentView, DeviceInfo.getScaleImage("bg-team-warreportbase.png",DEFAULT_RECT), contentRect);
		bgView.setId(OFFICER_EQUIP_BG_VIEW_TAG);
		
		contentRect = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, LABEL_HEIGHT, 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_LEFT, OFFICER_EQUIP_VIEW_TAG, RelativeLayout.ALIGN_TOP, OFFICER_EQUIP_BG_VIEW_TAG});
		
		TextView equipLabel = ViewHelper.addTextViewTo(this.mainContentView, Color.BLACK, 9, Language.LKString("UI_EQUIPMENT_HINTS"), contentRect);
		equipLabel.setTypeface(Typeface.DEFAULT);
		equipLabel.setGravity(Gravity.BOTTOM);
		
		// Placed BELOW the slot view and then pulled back up by the bonus-row height, into the
		// space the slot view's bottom margin leaves free.
		contentRect = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, HINT_HEIGHT, 0, 0, -(MARGIN + HINT_HEIGHT), 0, new int[]{RelativeLayout.ALIGN_LEFT, OFFICER_EQUIP_VIEW_TAG, RelativeLayout.BELOW, OFFICER_EQUIP_VIEW_TAG});
		
		equipLabel = ViewHelper.addTextViewTo(this.mainContentView, Color.BLACK, 11, Language.LKString("UI_EQUIPMENT_ADDITION"), contentRect);
		equipLabel.setTypeface(Typeface.DEFAULT);
		equipLabel.setGravity(Gravity.CENTER);
		equipLabel.setId(OFFICER_EQUIP_ADDITION_VIEW_TAG);
		
		// Each bonus label is placed right of the previous id, and the id is incremented before it
		// is assigned, so the chain starts at the "addition" caption.
		int startLabelId = equipLabel.getId();
		{
			RelativeLayout.LayoutParams hintLabelLP = null;
			
			String imageIconNames[] = { "icon-health.png", "icon-damage.png", "icon-speed.png" };
			
			for (int i = 0; i < imageIconNames.length; i++) 
			{
				hintLabelLP = ViewHelper.getParams2(HINT_WIDTH, HINT_HEIGHT, Scale2x(3), 0, 0, 0, new int[]{RelativeLayout.ALIGN_TOP, startLabelId, RelativeLayout.RIGHT_OF, startLabelId});
				ResourceItem view = new ResourceItem(imageIconNames[i], "", true);
				mainContentView.addView(view, hintLabelLP);
				startLabelId += 1;
				view.setId(startLabelId);

				// The icon order fixes the field mapping: index 0 goes to endurance, 1 to sword
				// and 2 to intelligence, the same order getOfficerProperty uses.
				switch (i) {
				case 0:
					suiteEnduranceLabel=view;
					break;
				case 1:
					suiteSwordLabel=view;
					break;
				case 2:
					suiteIntelligenceLabel=view;
					break;
				}
			}
			
		}
		
		// Placed right of the officer column with top and bottom margins that leave room for the
		// hint label above and the bonus row below.
		contentRect = ViewHelper.getParams2( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(10), 0, LABEL_HEIGHT + Scale2x(4), MARGIN + HINT_HEIGHT, new int[]{RelativeLayout.RIGHT_OF, OFFICER_ICON_VIEW_TAG});
		ItemSlotView itemView = new ItemSlotView();
		itemView.setListener( this );
		itemView.setId(OFFICER_EQUIP_VIEW_TAG);
		this.mainContentView.addView(itemView, contentRect);
		this.officerItemView = itemView;
		
	}

	/**
	 * 添加显示武将某些属性的视图
	 */
	private void addOfficerPowerView() {
		// Uses the same anchors as the bag view; updateViewHidden shows exactly one of the two
		// depending on the tab. It starts hidden until tab 0 is applied.
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Scale2x(5), Scale2x(5), Scale2x(2), Scale2x(2), new int[]{RelativeLayout.RIGHT_OF, OFFICER_ICON_VIEW_TAG, RelativeLayout.BELOW, OFFICER_EQUIP_VIEW_TAG});
		OfficerPowerView view = new OfficerPowerView();
		this.mainContentView.addView(view, rect);
		this.powerView = view;
		
		powerView.setVisibility(GONE);
	}
	private void addItemBagView()
	{
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Scale2x(5), Scale2x(5), Scale2x(2), Scale2x(4),  new int[]{RelativeLayout.RIGHT_OF, OFFICER_ICON_VIEW_TAG, RelativeLayout.BELOW, OFFICER_EQUIP_VIEW_TAG});
		this.itemBagView = new ItemBagView(true);
		// Registers this view for itemViewSelected callbacks when the player taps a bag item.
		this.itemBagView.listener = this;
		this.mainContentView.addView(itemBagView, rect);
		// itemCountLabel is still null at this point, because addItemCountLabel runs later in the
		// constructor, so this call does nothing until later refreshes.
		updateBagCountInfo();
	}

	private void addActionButton( boolean showFormationButton )
	{
		RelativeLayout.LayoutParams buttonRect;
		final int GAP = Scale2x(4);
		// Use, unequip and equip share one position at the right edge; updateButtonHidden makes at
		// most one of them visible, since unequip needs an equipped-slot selection and the other
		// two need tab 1 or tab 2 without one.
		buttonRect = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, GAP, 0,0, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,-1,RelativeLayout.CENTER_VERTICAL,-1});	
		this.useBtn = ViewHelper.addTextButtonTo(this.bottomView, 0, this, "doUseItem", Language.LKString("UI_USE"), buttonRect);
		this.useBtn.setId(USE_BUTTON_ID);
		this.unEquipBtn = ViewHelper.addTextButtonTo(this.bottomView, 0, this, "doUnEquip", Language.LKString("UI_UNEQUIP"), buttonRect);
		this.unEquipBtn.setId(EQUIP_BUTTON_ID);
		this.equipBtn = ViewHelper.addTextButtonTo(this.bottomView, 0, this, "doEquip", Language.LKString("UI_EQUIP"), buttonRect);
		
		// Sell and upgrade are chained left of the use button, and INVISIBLE keeps the use
		// button's space reserved, so they keep their places whichever of the three overlapping
		// buttons is shown.
		buttonRect = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, GAP, 0,0, new int[]{RelativeLayout.LEFT_OF,USE_BUTTON_ID,RelativeLayout.CENTER_VERTICAL,-1});
		this.sellBtn = ViewHelper.addTextButtonTo(this.bottomView, 0, this, "doSell", Language.LKString("UI_SELL"), buttonRect);
		this.sellBtn.setId(SELL_BUTTON_ID);
		
		buttonRect = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, GAP, 0,0, new int[]{RelativeLayout.LEFT_OF,SELL_BUTTON_ID,RelativeLayout.CENTER_VERTICAL,-1});
		this.upgradeBtn = ViewHelper.addTextButtonTo(this.bottomView, 0, this, "doUpgrade", Language.LKString("UI_UPGRADE_ITEM_TITLE1"), buttonRect);		
		this.upgradeBtn.setId(UPGRADE_BUTTON_ID);
		
		{
			int rightMargin =-Scale2x(6);
			int rightEdgeHeight = bottomViewHeight - rightMargin * 2;
		}
		// Without this flag formationBtn stays null, and doFormation returns early.
		if( showFormationButton ) {
			buttonRect = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, GAP, 0, 0,0, new int[]{RelativeLayout.CENTER_VERTICAL,-1});
			this.formationBtn = ViewHelper.addTextButtonTo(this.bottomView, 0, this, "doFormation", Language.LKString("UI_MAIN_BUTTON_4"), buttonRect);
			this.formationBtn.setId(FORMATION_BUTTON_ID);
		}
	}

	/**
	 * Tab 0 opens the officer-related stage on its first tab; any other tab opens the resource
	 * stage.
	 */
	public void doGotoChance( View view )
	{
		if( selectedTab == 0 )
		{
			OfficerRelativeStage.defaultTab = 0;
			ActionManager.addAction(OfficerRelativeStage.class );
		}
		else 
		{
			ActionManager.addAction(ResourceStage.class  );
		}
		
	}
	
	/**
	 * Keeps only usable and equipment items and drops null entries and other types; the bag count
	 * label, by contrast, counts every entry in the city's items.
	 */
	private void updateItemArrayByGameContent()
	{
		useItemArray.clear();
		equipItemArray.clear();

		GameContext gameContext = GameContext.getInstance();
		CityData cityData = gameContext.city;
		SparseArray<PlayerItem> itemArray = cityData.getPlayerItem();
		
		int itemCount = itemArray.size();
		
		for( int i = 0; i < itemCount; i++ )
		{
			// The SparseArray is keyed by bag data, so it is walked by index with valueAt rather
			// than by key.
			PlayerItem item = itemArray.valueAt(i);
			if( item != null )
			{
				ItemType itemType = Item.getItemType( item.itemID );
				switch ( itemType )
				{
				case ItemTypeUsable:
					useItemArray.add( item );
					break;
				case ItemTypeEquipment:
					equipItemArray.add( item );
					break;
				default:
					break;
				}
			}
		}
		Collections.sort( this.useItemArray, PlayerItem.ITEM_COMPARATOR );
		Collections.sort( this.equipItemArray, PlayerItem.ITEM_COMPARATOR );
	}
	
	/**
	 * Expects activeOfficer to be set. The value is the standard damage plus the formula factor
	 * times the level, truncated to int: for example 100 + 2.5 × 10 = 125.
	 */
	private void updateSkillDesc(SkillInfo skillInfo)
	{
		if( skillInfo != null )
		{
			int skillStandardDamge = skillInfo.standardDamage;
			int level = activeOfficer.getLevel();
			int staticProperty = (int) (skillStandardDamge + skillInfo.skillFormula * level);
			if (skillInfo.description != null && skillInfo.description.length() != 0) 
			{
				String skillExp = skillInfo.description;
				skillExp.replace("[o.m]", String.valueOf(staticProperty));
			} 
		}

	}

	private void updateOfficerSkill()
	{
		if( activeOfficer != null )
		{
			DesignData designData = DesignData.getInstance();
			SkillInfo skillInfo = designData.getSkillInfo( activeOfficer.getSkillID() );
		}
	}

	private void updateOfficerExp()
	{
		if( activeOfficer != null )
		{
			int currentExp = this.activeOfficer.exp;
			
			int levelmax = this.activeOfficer.expMax;
			
			// An expMax of 0 hides the bar; INVISIBLE rather than GONE keeps its height, so the
			// introduction and property panel anchored below do not jump up.
			if( levelmax == 0 )
			{
				expLabel.setVisibility(View.INVISIBLE);
			}
			else 
			{
				expLabel.setVisibility(View.VISIBLE);
				expLabel.setValue(currentExp, levelmax, false);
				expLabel.setTextColor(Color.BLACK);
			}
		}
	}
	
	public void removeOfficer(int avatarID)
	{
	}
	
	/**
	 * Marks the selection as an equipped item and clears the bag selection, so the bottom bar
	 * switches to unequip.
	 */
	public void equipmentSelected(PlayerItem equipItem, int position)
	{
		this.isSelectedOfficerEquip = true;
		this.selectedItem = equipItem;
		this.updateItemPropertyView();
		this.itemBagView.unSelectedAll();
		this.updateButtonHidden();
	}

	public void viewLogic()
	{
	}

	public void render(Renderer renderer)
	{
	}

	public void clean()
	{
	}

	/**
	 * Queues a back action instead of closing the view directly, so the action manager handles the
	 * navigation.
	 */
	public void doClickBack(View v)
	{
		Action actionGoBack = new Action(GameAction.ACTION_VIEW_BACK);
		ActionManager.addAction(actionGoBack);
	}

	/**
	 * Requires a selected item and an officer level at least equal to the item's officerRank; for
	 * example, rank 20 against level 15 shows the level alert and sends nothing.
	 */
	public void doEquip(View v)
	{
		if (this.selectedItem == null) {
			AlertView.showAlert(Language.LKString("NOTICE_NOT_SELECT_ITEM"), 3);
			return;
		}
		DesignData dd = DesignData.getInstance();
		Item itemInfo = dd.getItemData(this.selectedItem.itemID);
		int needLevel = itemInfo.officerRank;
		if( activeOfficer.getLevel() < needLevel )
		{
			AlertView.showAlert(Language.LKString("ALERT_STOREHOUSE_1"));
			return;
		}
		// 移除这个装备的提示
		GameContext gContext = GameContext.getInstance();
		// Removes pending equipment tips whose bag position matches the item being equipped.
		if (gContext.needShowEquipTipsList != null
				&& gContext.needShowEquipTipsList.size() > 0) {
			SparseArray<PlayerItem> petList = GameContext.getInstance().needShowEquipTipsList;
			for (int j = 0; j < petList.size(); j++) {
				PlayerItem showitem = petList.valueAt(j);
				if (showitem.bagPos == this.selectedItem.bagPos) {
					petList.delete(petList.keyAt(j));
				}
			}
		}
		boolean result = RequestSender.requestEquipItem( selectedItem.bagPos, activeOfficer.avatarID);
		if( result )
		{
			// The stat totals are stored before the request is sent, so that
			// doOfficerPropertyChangeView can later compute the change the new equipment makes.
			this.getOfficerProperty(lastOfficerPorpertyValue);
			this.startLoading(Language.LKString("LOADING_EQUIP_ITEM"), true);
		}
		else 
			AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
		
	}

	/**
	 * Sends the slot's bag position together with the officer id; on success it stores the stats
	 * and shows loading, the same way equipping does.
	 */
	public void doUnEquip(View v)
	{
		if (this.selectedItem == null) 
		{
			AlertView.showAlert(Language.LKString("NOTICE_NOT_SELECT_ITEM"), 3);
			return;
		}
		int bagPos = this.selectedItem.bagPos;
		int officerID = activeOfficer.avatarID;
		if( RequestSender.requestDiscardItem(bagPos, officerID ) )
		{
			this.getOfficerProperty(lastOfficerPorpertyValue);
			this.startLoading(Language.LKString("LOADING_DISCARD_ITEM"));
		}
		else 
		{
			AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
		}
	}
	
	public void doUseItem( View sender )
	{
		if( sender != null )
		{
			// ItemLogicUtil.doUse reads the item from the default tag and the officer from the
			// tag_1 resource id, so both are attached to the sender before the call.
			sender.setTag(selectedItem);
			sender.setTag(ResourceUtil.getResourceID("id", "tag_1"), activeOfficer);
			ItemLogicUtil.doUse(sender);
		}
	}

	public void doFormation(View sender)
	{
		// The formation button may not exist (see addActionButton), and no officer means there is
		// nothing to preselect.
		if( activeOfficer == null || formationBtn == null )
			return;

		{
			GameContext gameContext = GameContext.getInstance();
			// While tutorials are on and the status checked at index 0 is not positive, a lock
			// notice is shown instead of opening the formation screen.
			int status = gameContext.pointsBattleStatus.getPointsBattleStatus(0);
			if( status <= 0 && TutorialsManager.getInstance().isEnableTutorials )
			{	
				DesignData designData = DesignData.getInstance();
				CampaignInfo firstRideBattle = designData.getCampaignInfoByID(0);
				if (firstRideBattle != null)
				{
					// Builds the "chapter-part" label, for example chapter 1 part 3 gives "1-3",
					// for the unlock message.
					String chapter = firstRideBattle.getChapter() + "-" + firstRideBattle.getPart();
					String message = String.format(Language.LKString("NOTICE_CAMPAIGN_FUNCTION_UNLOCK"), chapter);
					ActionConfirmView.showConfirmView(MainController.instance().getCurrentView(), Language.LKString("UI_MAIN_BUTTON_4"), message, MainController.instance().getCurrentView(), "", 128);
					return ;
				}
			}
		}
		// These statics are set before the stage change is queued, so the formation stage opens
		// with this officer preselected.
		FormationStage.FormationViewType = 0;
		FormationStage.setDefaultSelectOfficerID(activeOfficer.avatarID);
		
		Action formationAction = new Action( GameAction.ACTION_CHANGE_STAGE );
		formationAction.stageClass = FormationStage.class;
		ActionManager.addAction(formationAction);
		
	}


	/**
	 * Applies the same tutorial lock check as doFormation, with a different campaign id and title,
	 * before handing the selected item to the shared upgrade logic.
	 */
	public void doUpgrade( View sender )
	{
		GameContext gameContext = GameContext.getInstance();
		int status = gameContext.pointsBattleStatus
				.getPointsBattleStatus(100206);
		if (status <= 0
				&& TutorialsManager.getInstance().isEnableTutorials) {
			DesignData designData = DesignData.getInstance();
			CampaignInfo firstRideBattle = designData
					.getCampaignInfoByID(100206);
			if (firstRideBattle != null) {
				String chapter = firstRideBattle.getChapter() + "-"
						+ firstRideBattle.getPart();
				String message = String.format(
						Language.LKString("NOTICE_CAMPAIGN_FUNCTION_UNLOCK"),
						chapter);
				ActionConfirmView.showConfirmView(
						MainController.instance().getCurrentView(),
						Language.LKString("UI_CITY_BUTTON_12"), message,
						MainController.instance().getCurrentView(), "",
						128);
				return;
			}
		}
			
		StageUtil.doUpgradePlayerItem(this.selectedItem);
	}
	
	public void doSell(View sender) {
		if (this.selectedItem == null) {
			AlertView.showAlert(Language.LKString("NOTICE_NOT_SELECT_ITEM"), 3);
			return;
		}
		int itemID = this.selectedItem.itemID;
		DesignData dd = DesignData.getInstance();
		Item itemInfo = dd.getItemData(itemID);
		// The slider dialog lets the player choose how many to sell, up to the stack size; on
		// confirm the dialog is removed first, then doConfirmSell reads the chosen count from the
		// clicked view.
		final View.OnClickListener confirmListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmSliderView.removeFromSuperView();
				doConfirmSell(v);
			}
		};
		final Rect rect = new Rect(0, 0, Scale2x(320), Scale2x(250));
		int sellPrice=this.selectedItem.getSellPrice();
		confirmSliderView = new ActionConfirmSliderView(this, Language
				.LKString("TITLE_SELL_ITEM"), this.selectedItem, sellPrice,
				this.selectedItem.itemCount, rect, confirmListener,
				1);
	}
	
	/**
	 * The sell count arrives as the clicked view's id; zero or less shows an alert and nothing is
	 * sent.
	 */
	public void doConfirmSell(View v) {
		int sellCount = v.getId();
		if (sellCount <= 0) {
			AlertView.showAlert(Language.LKString("NOTICE_SELL_COUNT_NO_DEFINE") );
			return;
		}
		int itemID = this.selectedItem.itemID;
		int bagPosition = this.selectedItem.bagPos;

		DesignData dd = DesignData.getInstance();
		Item itemInfo = dd.getItemData(itemID);
		if (itemInfo == null)
			return;
		// Gold gained is the unit price times the count; if that would push gold past goldCap, a
		// confirmation is shown first, because the excess is over the cap.
		int getGold = this.selectedItem.getSellPrice() * sellCount;
		GameContext gameContext = GameContext.getInstance();
		CityData cityData = gameContext.city;
		CityResource resource = cityData.cityResource;
		if (resource.gold + getGold > resource.goldCap) {
			ActionConfirmView dialog = new ActionConfirmView();
			dialog.showWithTitle(this, Language
					.LKString("TITLE_SELL_ITEM"), Language
					.LKString("UI_COMFIRM_TO_SELL"), this,
					"doSellConfirmAction",
					384);
			// 高16位为背包位置，低16位为出售数量
			dialog.confirmButton.setId(((bagPosition << 16) & 0xffff0000)
					| (sellCount & 0xffff));
		} else {
			requestSellItem(bagPosition, sellCount);
		}

	}
	
	public void doSellConfirmAction(View sender)
	{
		if( sender != null )
			doSellConfirm( sender.getId() );
	}
	
	/**
	 * Unpacks the id built in doConfirmSell: 0x00050003 >> 16 gives 5, and & 0xffff gives 3.
	 */
	protected void doSellConfirm(int button) {
		int bagPosition = button >> 16;
		int sellCount = button & 0xffff;
		requestSellItem(bagPosition, sellCount);
	}
	
	private void requestSellItem(int itemPostion, int itemCount) {
		// A negative position or a non-positive count sends nothing and shows no alert.
		if (itemPostion < 0 || itemCount <= 0)
			return;
		boolean result = RequestSender.requestSellItem(itemPostion, itemCount);
		if (result) {
			startLoading( Language.LKString("LOADING_SELL_ITEM"), true);
		} else
			AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
	}
	
	/**
	 * Requires an officer whose data has non-empty demo JSON; it then stores the officer's
	 * avatarID as the battle id and switches to the battle stage.
	 */
	public void doShowDemo(View sender)
	{
		if( activeOfficer == null )
			return;
		OfficerData od = activeOfficer.getOfficerData();
		if( od == null )
			return;
		if( od.demoJson == null || od.demoJson.length() == 0 )
			return;
		
		GameContext gameContext = GameContext.getInstance();
		gameContext.battleID = activeOfficer.avatarID;
		Action action = new Action( GameAction.ACTION_CHANGE_STAGE );
		action.stageClass = GameStage.STAGE_BATTLE;
		ActionManager.addAction(action);
	}

	public void handleBackEquipUpdate()
	{
	}
	
	/**
	 * A null officer is still stored but leaves every panel as it was; otherwise the list
	 * selection, bonuses, exp, introduction, power view and slots are all refreshed from it.
	 */
	private void updateWithOfficer( Officer officer )
	{
		this.activeOfficer = officer;
		if( officer != null )
		{
			this.officerSelectionView.selectOfficer( officer.avatarID );
			
			this.updateItemSuitePowers();
			this.updateOfficerExp();
			this.updateIntroduction();
			this.powerView.updateWithOfficer(activeOfficer);
			updateOfficerItemView();
		}
	}
	
	private void updateIntroduction()
	{
		if( this.activeOfficer == null )
			return;

		OfficerData od = this.activeOfficer.getOfficerData();
		if( od == null )
			return;

		this.officerIntroduction.setText(od.introduction);
	}
	
	/**
	 * Needs a non-null activeOfficer. Each label gets the officer's suite power for its key: key 2
	 * for endurance, 1 for sword and 6 for intelligence.
	 */
	private void updateItemSuitePowers()
	{
		setSuiteLabel(suiteEnduranceLabel,activeOfficer.getSuitePower(2));
		setSuiteLabel(suiteSwordLabel,activeOfficer.getSuitePower(1));
		setSuiteLabel(suiteIntelligenceLabel,activeOfficer.getSuitePower(6));
	}
	private void setSuiteLabel(ResourceItem label,int i)
	{
		// Renders as "+5" in the add color for 5, and as "+0" in black for 0.
		label.setText(String.format("+%d", i));
		label.setTextColor(i > 0 ? Common.COLOR_ADD : Color.BLACK);
	}

	/**
	 * Re-reads everything shown for the current officer; does nothing when no officer is active.
	 */
	public void updateOfficerProperty()
	{
		if( this.activeOfficer != null )
		{
			this.updateWithOfficer(activeOfficer);
		}
	}
	

	/**
	 * Sets the tab, updates the round chance button's image (officer icon on tab 0, chance icon on
	 * tab 2, hidden on tab 1) and then re-applies panel visibility.
	 */
	public void tabSelected(TabPanelView tabPanelView, int index)
	{
		{
			this.selectedTab = index;
			if( this.selectedTab == 0 )
			{
				if( this.chanceBtn != null )
				{
					this.chanceBtn.setVisibility(VISIBLE);
					this.chanceBtn.setBackgroundDrawable(DeviceInfo.getScaleImage("btn-round-officer.png"));
				}
			}
			else if( this.selectedTab == 2 )
			{
				if( this.chanceBtn != null )
				{
					this.chanceBtn.setVisibility(VISIBLE);
					this.chanceBtn.setBackgroundDrawable(DeviceInfo.getScaleImage("btn-round-chance.png"));
				}
			}
			else
			{
				if( this.chanceBtn != null )
				{
					this.chanceBtn.setVisibility(INVISIBLE);
				}
			}
			updateViewHidden();
		}
    }

	
	private void updateViewHidden()
	{
		/*
		 * 0->标签一是基本信息
		 * 1->标签二是道具列表
		 * 2->标签三是装备列表
		 */
		itemPropertyView.setVisibility( (selectedTab == 0 || selectedItem == null ) ? GONE : VISIBLE );
		this.powerView.setVisibility(this.selectedTab == 0 ? VISIBLE : GONE );
		// Tabs 1 and 2 share the bag view; only its content and the count display change.
		itemBagView.setVisibility( selectedTab == 0 ? GONE : VISIBLE );
		if( itemPropertyView.getVisibility() == View.VISIBLE )
			itemPropertyView.updateWithItemID(selectedItem.itemID);
		if( powerView.getVisibility() == View.VISIBLE )
			powerView.updateWithOfficer(activeOfficer);
		PlayerItem item = selectedItem;
		if( itemBagView.getVisibility() == View.VISIBLE )
		{
			if( this.selectedTab == 1 )
			{
				itemBagView.updateWithPlayerItemArray(useItemArray);
				// Usable items are stacks, so counts are shown; equipment entries are shown
				// without counts.
				itemBagView.isShowCount = true;
			}
			else
			{
				itemBagView.updateWithPlayerItemArray(equipItemArray);
				itemBagView.isShowCount = false;
			}
			itemBagView.selectFirstView();
		}
		this.updateButtonHidden();
		this.updateBagCountInfo();
	}

	/**
	 * Equipment opens in full size. Tapping the same equipped item again (same officerID and
	 * bagPos) toggles the size: first tap full, second compact, third full again. Non-equipment is
	 * always compact.
	 */
	private void updateItemPropertyView()
	{
		if( selectedItem != null )
		{
			itemPropertyView.setVisibility(VISIBLE);
			PlayerItem oldPlayerItem = itemPropertyView.playerItem;
			ItemType it = Item.getItemType(selectedItem.itemID);
			boolean newFullSize = false;
			if( it == ItemType.ItemTypeEquipment)
				newFullSize = true;
			if( oldPlayerItem != null && newFullSize && this.selectedItem.officerID == oldPlayerItem.officerID && this.selectedItem.bagPos == oldPlayerItem.bagPos )
			{
				if (!this.isPropertyFullSize)
				{
					newFullSize = true;
				}
				else
				{
					newFullSize = false;
				}
			}
			this.setItemPropertySize( newFullSize );
			if( this.activeOfficer != null )
				itemPropertyView.officerLevel = activeOfficer.getLevel();
			itemPropertyView.updateWithPlayerItem(selectedItem);
		}
		else
			itemPropertyView.setVisibility(INVISIBLE);
	}
	
	/**
	 * A bag tap resets lastBagSlotPos, so the next slot tap counts as a first tap, and clears any
	 * slot selection, so the bottom bar switches back to equip/use/sell.
	 */
	public void itemViewSelected(PlayerItem item, Item itemData)
	{
		this.lastBagSlotPos = -1;
		this.isSelectedOfficerEquip = false;
		this.selectedItem = item;
		if( officerItemView != null )
		{
			this.officerItemView.unselectedAll();
		}
		
		this.updateItemPropertyView();
		
		this.officerItemView.unselectedAll();
		
		this.updateButtonHidden();
	}
	
	private void updateButtonHidden()
	{
		{
			// Equip is offered only on the equipment tab for a bag item. Unequip needs an
			// equipped-slot selection, use needs tab 1 with a bag item, and sell needs any bag
			// item. Upgrade only checks that the item is equipment, whatever its source.
			boolean displayEquip = (selectedTab == 2 && selectedItem != null && !isSelectedOfficerEquip );
			this.equipBtn.setVisibility( displayEquip ? VISIBLE : INVISIBLE);
		}
		this.unEquipBtn.setVisibility( ( selectedItem != null && isSelectedOfficerEquip ) ? VISIBLE : INVISIBLE );
		this.useBtn.setVisibility( ( selectedTab == 1 && selectedItem != null && !isSelectedOfficerEquip ) ? VISIBLE : INVISIBLE);
		this.sellBtn.setVisibility( ( selectedItem != null && !isSelectedOfficerEquip ) ? VISIBLE : INVISIBLE );
		boolean isEquip =( selectedItem != null && Item.getItemType( this.selectedItem.itemID ) == ItemType.ItemTypeEquipment  );
		this.upgradeBtn.setVisibility( isEquip  ? VISIBLE : INVISIBLE );
	}
	
	private void updateOfficerItemView()
	{
		if( this.activeOfficer != null )
		{
			// The slot view is fed the officer's own items, not the city bag.
			SparseArray<PlayerItem> items = this.activeOfficer.items;
			this.officerItemView.updateItemDataByArray(items);
		}
	}
	
	private void updateViewByTab()
	{
		// Refreshes the officer list and the exp bar before re-applying the panels for the current
		// tab.
		this.officerSelectionView.updateUI();
		this.updateOfficerExp();
		updateViewHidden();
	}
	
	/**
	 * 更新此界面
	 */
	public void refreshView()
	{
		// The arrays are rebuilt first, because updateViewByTab reloads the bag view from them.
		updateItemArrayByGameContent();
		this.updateResource();
		this.updateOfficerItemView();
		
		updateViewByTab();
		
		this.updateBagCountInfo();
		updateOfficerProperty();
		if( this.activeOfficer != null )
			updateItemSuitePowers();
		//如果有升级操作，那么就表示需要播放升级特效
		AlertView.showOfficerLevelUpAnimation();
	}
	
	/**
	 * Compares the current stat totals with the snapshot taken before an equip or unequip; an
	 * entry whose snapshot is 0 is skipped.
	 */
	private void doOfficerPropertyChangeView()
	{
		// 如果武将存在，那么直接进行处理
		if (this.activeOfficer != null)
		{
			int currentPropertyValue[] = new int[3];
			getOfficerProperty(currentPropertyValue);
			boolean needAddChangeView = false;
			for ( int i = currentPropertyValue.length - 1; i >= 0; i-- )
			{
				// 如果前后的值发生了变化，那么进行提示
				if ( lastOfficerPorpertyValue[i] != 0 && currentPropertyValue[i] != lastOfficerPorpertyValue[i] )
				{
					needAddChangeView = true;
					break;
				}
			}

			if (needAddChangeView)
			{
				// 计算能力的变化
				for ( int i = currentPropertyValue.length - 1; i >= 0; i-- )
				{
					currentPropertyValue[i] = currentPropertyValue[i] - lastOfficerPorpertyValue[i];
					lastOfficerPorpertyValue[i] = 0;
				}
				// The change view is created once, below the sibling with id 3841 and centered,
				// and reused afterwards with the new name and values.
				if (this.propertyChangeView == null)
				{
					// 创建反馈视图
					propertyChangeView = new PropertyChangeView(
							activeOfficer.name, currentPropertyValue);
					RelativeLayout.LayoutParams params2 = ViewHelper
							.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null,
									new int[] { RelativeLayout.BELOW, 3841,
											RelativeLayout.CENTER_HORIZONTAL, -1 });
					this.addView(propertyChangeView, params2);
				}
				else
				{
					propertyChangeView.updateOfficerName(activeOfficer.name);
					propertyChangeView.updatePropertyValue(currentPropertyValue);
				}

				// 进行反馈视图的动画
				propertyChangeView.doAnimation();
			}

		}
	}
	
	/**
	 * Each total is the base stat plus the equipment bonus. With a null or too-short array, or no
	 * officer, the array is left untouched, so a snapshot stays 0.
	 */
	private void getOfficerProperty( int currentPropertyValue[] )
	{
		if (currentPropertyValue != null && currentPropertyValue.length >= 3 && this.activeOfficer != null )
		{
			currentPropertyValue[0] = this.activeOfficer.getEquipEndurance() + this.activeOfficer.endurance;
			currentPropertyValue[1] = this.activeOfficer.getEquipSword()  + this.activeOfficer.sword ;
			currentPropertyValue[2] = this.activeOfficer.getEquipIntelligence() + this.activeOfficer.intelligence;
		}
	}
	public void updateUI()
	{
		updateWithOfficer(activeOfficer);
		updateBagCountInfo();
	}
	
	/**
	 * Shows "label count/size" such as 45/60 in white, or in red when the store house is about to
	 * fill. With no city data it shows 0/0 in white.
	 */
	private void updateBagCountInfo()
	{
		if( this.itemCountLabel != null )
		{
			int bagSize = 0;
			int itemCount = 0;
			int bagCountColor = 0xffffffff;
			GameContext gameContext = GameContext.getInstance();
			CityData cityData = gameContext.city;
			if( cityData != null )
			{
				bagSize = cityData.bagSize;
				itemCount = cityData.getPlayerItem().size();
				
				if( gameContext.isStoreHouseWillFull() )
				{
					bagCountColor = 0xffff0000;
				}
				else
				{
					bagCountColor = 0xffffffff;
				}
			}
			itemCountLabel.setText(String.format("%s %d/%d", Language.LKString("STOREHOUSE_TOTAL_COUNT"), itemCount, bagSize));
			itemCountLabel.setTextColor( bagCountColor );
			
		}
	}

	/**
	 * An equipped item is selected in the slot view after clearing the bag filter and the
	 * repeat-tap state. A bag item first switches to the equipment tab, because tabSelected
	 * reloads the bag and selects its first entry, which would replace an earlier selection.
	 */
	public void selectItemWithBagPos(int bagPos, boolean isEquiped) {
		if( isEquiped )
		{
			itemBagView.filterEquipmentItemPart(-1);
			lastBagSlotPos = -1;
			officerItemView.selectWithBagPos(bagPos);
		}
		else
		{
			tabSelected(tabView, 2);
			itemBagView.selectWithBagPos( bagPos );
		}
	}

	/**
	 * 装备数据有变化
	 */
	public void officerItemViewRefresh() {
		officerItemView.unselectedAll();
		updateItemSuitePowers();
	}

	/**
	 * Opens the region picker with the city's current region preselected when it is known; the
	 * choice comes back through regionListIsChosen.
	 */
	public void doSelectRegion()
	{
		RegisterRegionView view = new RegisterRegionView();
		view.setChoosenCallback(this);
		int currentRegionID = GameContext.getInstance().city.getRegionID();
		Region region = GameResource.getInstance().getRegionInfoWithID(currentRegionID);
		if( region != null )
			view.selectRegion(region);
		addView(view);
	}

	public void regionListIsChosen(RegisterRegionView view, Region region)
	{
		StorehouseView.regionListIsChosen(view, region);
	}
	
	/**
	 * Tutorials are triggered once, on the first layout pass with a real width, so their arrows
	 * can be placed on views that already have sizes.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		{
			if( this.firstShow && getWidth() > 0 )
			{
				TutorialsManager.getInstance().triggerTutorials(this);  
				this.firstShow = false;
			}
		}
	}

	/**
	 * Maps a tutorial step's sign to the view its arrow should point at; returning null means the
	 * target is not ready yet.
	 */
	public View tutorialActionView(TutorialsInfo ti) 
	{
		View targetView = null;
		switch ( ti.sign )
		{
			case 154:
			{
				targetView = tabView.getTabButton(2);
			}
			break;
			case 156:
			{
				// requestCondition holds an item id here, and the bag's view for that item must be
				// laid out before it can be targeted.
				int itemID = ti.requestCondition;
				targetView = this.itemBagView.getItemView( itemID );
				if (!TutorialsManager.checkViewIsReady(targetView, this, this))
				{
					return null;
				}
			}
			break;
			case 157:
			{
				targetView = this.equipBtn;
			}
			break;
			case 158:
			{
				// 当前武将身上已有指定的装备时才指向返回按钮
				boolean foundItem = false;
				// Walks the officer's equipped items; the back button is targeted only once the
				// item with id requestCondition is worn.
				int size = activeOfficer.items.size();
				for ( int i = 0; i < size; i++ )
				{
					PlayerItem item = activeOfficer.items.valueAt(i);
					if( item.itemID == ti.requestCondition )
					{
						foundItem = true;
						break;
					}
				}
				if( !foundItem )
					return null;
				targetView = this.backButton;
			}
			break;
			case 194:
			{
				targetView = this.formationBtn;
			}
			break;
			case 321:
			{
				targetView = tabView.getTabButton(1);
			}
			break;
			case 323:
			{
				targetView = this.useBtn;
			}
			break;
			case 325:
			{
				// 道具数量不超过要求的数量时才指向返回按钮
				int count = GameContext.getInstance().getItemCount(ti.requestCondition);
				int requestCount = ti.getArrowID();
				if( count > requestCount )
					return null;
				targetView = this.backButton;
			}
			break;
		}
		return targetView;
	}
	
	/**
	 * Returns true when this view handled the step: infoType 1 shows a message, 2 shows an arrow
	 * on a known button, and 5 shows a text arrow over a bag item pointing to the equip button.
	 */
	public boolean tutorialsAction(TutorialsInfo ti) 
	{
		switch ( ti.infoType )
		{
			case 1:
				TutorialsManager.showTutorialsMessage( ti, this );
				return true;
			case 2:
				switch ( ti.sign )
				{
					case 1:
						View targetView = this.backButton;
						if (!TutorialsManager.checkViewIsReady(targetView, this, this))
						{
							return false;
						}
						TutorialsManager.showTutorialsArrow(ti, this, this, targetView, true );
						return true;
						
					case 194:
						View equipbtn = this.formationBtn;
						if (!TutorialsManager.checkViewIsReady(equipbtn, this, this))
						{
							return false;
						}
						TutorialsManager.showTutorialsArrow(ti, this, this, equipbtn, true );
						return true;
					case 324:
					{
						{
							// Looks up the confirm dialog by id 7000 and points at its button at
							// index 1; if the dialog is not showing, the step is not handled.
							ActionConfirmView av = (ActionConfirmView) findViewById(7000);
							if (av == null)
							{
								return false;
							}
							View actionButton = av.getButtonByIndex(1);
							TutorialsManager.showTutorialsArrow(ti, this, this, actionButton, true );
						}
						return true;
					}					
				}
			break;
			case 5:
				switch ( ti.sign )
				{	
					case 322:
					{
						int itemID = ti.requestCondition;
						View targetView = this.itemBagView.getItemView( itemID );
						TutorialsManager.showTutorialsTextArrow(targetView, true, this, null, this.equipBtn, 8, ti, this );
						return true;
					}
				}
			break;
		}
		return false;
	}
	
	/**
	 * Called when the player picks another officer in the selection list; it shows that officer.
	 */
	public void selectionView(ViewGroup item, int oldSelect) {
		if (officerSelectionView != null) {
			Officer officer = officerSelectionView.getSelectedOfficer();
			updateWithOfficer(officer);
		}
	}
	/**
	 * A second tap on the same slot clears the selection, the bag filter and the repeat-tap state.
	 * A first tap switches to the equipment tab, selects the slot's item and filters the bag by
	 * that slot. For example, tapping slot 3 twice selects and then clears it, while tapping 3 and
	 * then 4 moves the selection.
	 */
	public void itemSlotSelected(ItemSlotView view, PlayerItem item, int bagPos)
	{
		if( bagPos == lastBagSlotPos )
		{
			this.isSelectedOfficerEquip = false;
			this.selectedItem = null;
			this.itemBagView.unSelectedAll();
			this.itemBagView.filterEquipmentItemPart(-1);
			this.updateButtonHidden();
			lastBagSlotPos = -1;
			view.unselectedAll();
		}
		else
		{
			lastBagSlotPos = bagPos;
			if (tabView != null) {
				// The tab switch happens before selectedItem is set, so the slot selection below
				// is what remains selected afterwards.
				int tabIndex = tabView.getSelectedIndex();
				if (tabIndex != 2) {
					tabView.selectIndex(2);
				}
				officerItemView.setSelectBagPos(bagPos);
			}
			this.isSelectedOfficerEquip = true;
			this.itemBagView.unSelectedAll();
			this.selectedItem = item;
			updateItemPropertyView();
			this.itemBagView.filterEquipmentItemPart( bagPos );
			this.updateButtonHidden();
		}
	}
	
	/**
	 * Full size shows the panel hint and detaches the panel from the exp bar; compact hides the
	 * hint and anchors it below the bar again. requestLayout is needed for the changed params to
	 * take effect.
	 */
	public void setItemPropertySize( boolean fullSize )
	{
		if( itemPropertyView != null )
		{
			isPropertyFullSize = fullSize;
			if( fullSize )
				itemPropertyView.showHint();
			else
				itemPropertyView.hideHint();
			RelativeLayout.LayoutParams inforRect = (RelativeLayout.LayoutParams) itemPropertyView.getLayoutParams();
			if( fullSize ) {
				// Sets the BELOW anchor to -1 instead of the exp bar's id, so the panel is no
				// longer held below the bar.
				inforRect.addRule(RelativeLayout.BELOW, -1);
			} else {
				inforRect.addRule(RelativeLayout.BELOW, OFFICER_EXP_VIEW_TAG);
			}
			itemPropertyView.requestLayout();
		}
	}
}
