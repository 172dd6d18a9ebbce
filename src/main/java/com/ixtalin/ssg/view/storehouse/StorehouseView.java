/*
 * Shows the player's storehouse as three tabs (plain items, mission items, equipment), with a bag
 * grid on the left and a property panel for the selected entry on the right. Selecting a tab
 * lazily creates the bag view, rebuilds the item list from the game context and restores a
 * selection. Bag and panel callbacks set selectedItem, and the use, sell, discard and batch-sell
 * handlers act on it by queueing actions or sending sell requests. In the common type, a sell mode
 * switches the grid to multi-select and shows a price bar. Tutorial hooks stay inactive until the
 * first non-empty layout.
 */
package com.ixtalin.ssg.view.storehouse;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.GameResource;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.city.CityResource;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.ItemType;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.region.Region;
import com.ixtalin.ssg.gameUI.IEquipmentSelectedListener;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.CityResourceLabel;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.gameUI.common.TileBGView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.stage.StorehouseStage;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.TDUtil;
import com.ixtalin.ssg.view.ActionConfirmSliderView;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.LoginRegister.RegisterRegionView;
import com.ixtalin.ssg.view.city.CityAwardView;
import com.ixtalin.ssg.view.item.ItemPropertyView;
import com.ixtalin.ssg.view.shop.FilterItemView;
import com.ixtalin.ssg.view.shop.FilterItemViewListener;
import com.ixtalin.ssg.view.shop.ItemBagView;
import com.ixtalin.ssg.view.shop.ItemBagViewListener;
import com.ixtalin.ssg.view.shop.ItemLogicUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Buttons are bound to handlers by passing this object and a method name string, so public
 * handlers such as doUse, doBatchSell and doChangeMode must keep their names and their single View
 * parameter.
 */
public class StorehouseView extends GameView implements ViewGroup.OnHierarchyChangeListener, IEquipmentSelectedListener, TabPanelViewListener,FilterItemViewListener, ItemBagViewListener{

	public static final int StorehouseTypeCommon = 0;
	public static final int StorehouseTypeMailAttachment = 1;
	public static final int ShowTypeEquipment  = 0;
	public static final int ShowTypeDiscardEquip = 1;
	public static final int ShowTypeUseItem = 2;//道具
	public static final int ShowTypeMissionItem = 3;//活动道具

	public static final int CITY_RESOURCE_LABEL_VIEWID = 44033;

	/**
	 * Index of the current tab; it selects which items refreshStorehouseItem collects and is
	 * mapped to a ShowType by getShowTypeByTabIndex.
	 */
	private int tabIndex;
	private int useItemOfficerID ;//no use
	private int useItemOfficerLevel ;//no use
	private static final int CHANGE_MODE_BUTTON_ID = 40967;
	private static final int ITEM_CONTENT_VIEW_ID = 40962;
	private static final int ITEM_BAG_VIEW_ID = 40960;
	private static final int ITEM_PROP_VIEW_ID = 40961;
	private static final int OFFICER_LEVEL_TEXT_ID = 7078;
	private static final int ITEM_USE_BUTTON_ID = 40966;
	private static final int ITEM_COUNT_VIEW_ID = 40963;
	private static final int ITEM_SELLPRICE_VIEW_ID = 40964;
	private static final int ITEM_SELL_BUTTON_ID = 40965;

	private CityResourceLabel cityResourceLabel;
	private ViewGroup itemContentView;
	/**
	 * Created on the first tabSelected call, not in the constructor, so methods that dereference
	 * it must not run before a tab has been selected.
	 */
	ItemBagView itemBagView;
	private ItemPropertyView itemPropertyView;
	private TextView itemCountLabel;
	private RelativeLayout sellLabel;
	private ViewGroup sellPriceView;
	private ResourceItem sellPriceLabel;
	private TabPanelView tabView;
	
	public static final int StorehouseTabItem = 0;
	public static final int StorehouseTabMission = 1;
	public static final int StorehouseTabEquipment = 2;

	/**
	 * Entry that the use, sell and discard handlers act on; tabSelected clears it, and bag or
	 * equipment selection sets it.
	 */
	private PlayerItem selectedItem;

	// 列表数据 for gridview
	private ArrayList<PlayerItem> itemBagArray = new ArrayList<PlayerItem>();
	/**
	 * Filled only by setupSortedOfficerList and searched by the officer lookup helpers.
	 */
	private  ArrayList<Officer> officerList;
	
	private int viewType;   // 0 仓库 1邮件附件
	/**
	 * True while the bag is in multi-select sell mode; updateButtonWithType hides the use button
	 * in this mode.
	 */
	private boolean isSellMode = false;
	TextButton sellModeButton;
	TextButton useButton;
	TextButton sellButton;
	/**
	 * Records the ShowType of the tab that was active when sell mode was entered.
	 */
	int sellType = 0;

	/**
	 * Kept in a field so the slider's click listener can remove it before continuing the sale.
	 */
	protected ActionConfirmSliderView confirmSliderView;
	
	/**
	 * Last filter choices; they are passed back into a new FilterItemView so that reopening the
	 * filter shows the previous selection.
	 */
	ArrayList<Integer> filterArmyPropSet;
	ArrayList<Integer> filterArmySet;

	/**
	 * Chooses in doClickBack between queueing a back action and simply removing the view; the
	 * constructor sets it true.
	 */
	private boolean useAction ;
	
	/**
	 * Set once on the first layout with a non-zero width; until then tutorialsAction returns false
	 * and tutorialActionView returns null.
	 */
	private boolean tutorialsLock;

	/**
	 * Bag positions gathered by doBatchSell and read later by doSellItemInBatchConfirm, which may
	 * run from a confirm dialog; cleared once the request has been accepted.
	 */
	private int[] bagPosArray;
	/**
	 * Opens the common storehouse type.
	 */
	public StorehouseView(int defaultOfficerID)
	{
		this(defaultOfficerID,StorehouseTypeCommon);
	}

	public StorehouseView(int defaultOfficerID,int _viewType)
	{
		// Set before initWithTitle so the base class builds the frame without a bottom view.
		hasBottomView=false;
		super.initWithTitle(null,false);
		addResourceLabel();
		
		setId(4100);
		officerList = new ArrayList<Officer>();
		filterArmyPropSet = new ArrayList<Integer>();
		filterArmySet = new ArrayList<Integer>();
		tabIndex = StorehouseTabItem;
		useAction = true;
		viewType = _viewType;
		addHeadButton();
		// The content panel must exist before addItemPropertyView, which adds the property view
		// into it.
		addItemContentView();
		addItemPropertyView();

		// Only the common type creates the sell label, sell mode and use buttons. doChangeMode
		// uses them without null checks.
		if(viewType ==  StorehouseTypeCommon)
		{
			addSellPriceLabel();
			addSellModeBtn();
			addItemCountLabel();
		}
		else {
			addSelectButton();
			addValueSlider();
		}
		
		setBackTarget(this, "doClickBack");


		SettingManager.getInstance().checkFirstLogEnable(4, 0, GameContext.getInstance().player.getLevel());
		TDUtil.sendTDData(Language.LKString("TD_ENTER_STOREHOUSE"));

	}
	
	private void addResourceLabel(){
		// Right-aligned, 40 scaled units from the top and 10 from the right edge.
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT, 0, Scale2x(40), Scale2x(10), 0, RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		CityData city = GameContext.getInstance().city;
		CityResource res = null;
		if (city != null) {
			res = city.cityResource;
		}
		// Without a city (or its resource data) an empty CityResource is displayed, so the label
		// always has something to show; updateResource refreshes it later.
		if (res == null) {
			res = new CityResource();
		}
		
		cityResourceLabel = CityResourceLabel.initWithResource(res, 12);
		cityResourceLabel.setId(CITY_RESOURCE_LABEL_VIEWID);
		
		addView(cityResourceLabel,params);
	}
	private void addHeadButton()
	{
		// The order of these titles must match the tab index constants StorehouseTabItem,
		// StorehouseTabMission and StorehouseTabEquipment.
		String[] array ={Language.LKString("UI_ITEM"),Language.LKString("UI_MISSION_ITEM"),Language.LKString("UI_EQUIPMENT")};
		
		tabView = new TabPanelView(array);
		// Starts with no tab selected; selecting one fires tabSelected, which creates the bag view
		// and loads its items.
		tabView.unSelectedIndex();
		tabView.setDelegate(this);
		RelativeLayout.LayoutParams tabRect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(8), 0, 0, -10, RelativeLayout.ALIGN_BOTTOM, 3841);
		addView(tabView,tabRect);
	}

	/**
	 * Fills the main area above the sell-price bar (ITEM_SELLPRICE_VIEW_ID), so the bar's layout
	 * decides how far down the content panel reaches.
	 */
	RelativeLayout.LayoutParams ITEM_CONTENTVIEW_RECT2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT,
			Scale2x(8), Scale2x(8), Scale2x(11), Scale2x(0), RelativeLayout.ABOVE, ITEM_SELLPRICE_VIEW_ID);
	private void addItemContentView()
	{
		Drawable image_bg = DeviceInfo.getScaleImage("bg-table-detail.png", new Rect(20, 20, 20, 20));
		itemContentView = ViewHelper.addStretchableImage(mainContentView, image_bg, ITEM_CONTENTVIEW_RECT2); 
		itemContentView.setId(ITEM_CONTENT_VIEW_ID);
	}


	private ItemBagView addItemBagView()
	{
		// Placed left of the property view, which must already be a child of itemContentView, so
		// that the two do not overlap.
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, Scale2x(2), Scale2x(2), Scale2x(2), Scale2x(2),
				RelativeLayout.LEFT_OF, ITEM_PROP_VIEW_ID);
		ItemBagView bagView = new ItemBagView(true);
		bagView.setId(ITEM_BAG_VIEW_ID);
		bagView.listener = this;
		
		itemContentView.addView(bagView,rect);
		return bagView;
	}
	private void addItemPropertyView()
	{
		// Fixed 200 scaled units wide, pinned to the right side of the content panel; the bag view
		// fills whatever space is left of it.
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(200), RelativeLayout.LayoutParams.MATCH_PARENT, 0, Scale2x(5), 0, 0, RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		ItemPropertyView propertyView = new ItemPropertyView(true);
		itemContentView.addView(propertyView,rect);
		itemPropertyView = propertyView;
		itemPropertyView.setId(ITEM_PROP_VIEW_ID);
	}

	//显示仓库中物体的个数
	private void addItemCountLabel()
	{
		int W = Scale2x(125);
		int H = Scale2x(21);
		// Anchored below and left-aligned with the content panel.
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(W,H, 0, 0, Scale2x(3), 0, RelativeLayout.ALIGN_LEFT, ITEM_CONTENT_VIEW_ID, RelativeLayout.BELOW, ITEM_CONTENT_VIEW_ID);

		itemCountLabel = ViewHelper.addImageLabelTo(mainContentView,"---",14,Color.WHITE, Color.BLACK,"bg-officername_base2.png",rect);
		itemCountLabel.setTypeface(null, Typeface.BOLD);
		itemCountLabel.setId(ITEM_COUNT_VIEW_ID);

		 W = Scale2x(20);
		 H = Scale2x(27);
		// The plus button sits right of the count label, overlapping it by 3 scaled units, and
		// calls doAddBagSize.
		rect = ViewHelper.getParams2(W,H, 0, 0,- Scale2x(3), 0, RelativeLayout.RIGHT_OF, ITEM_COUNT_VIEW_ID, RelativeLayout.ALIGN_TOP, ITEM_COUNT_VIEW_ID);
		ViewHelper.addButtonViewTo(mainContentView,this, "doAddBagSize", 0,"slider-btn-sml-add.png","slider-plus-touch2.png",rect);
	}

	/**
	 * Opens the bag-expansion dialog unless the bag, minus the VIP function value for id 9, has
	 * already reached the design maximum. Example: bagSize 60, VIP value 10 and cityPackMaxCount
	 * 60 give 50 < 60, so the expansion dialog shows cost, current size and the slots added; with
	 * bagSize 70 the difference is 60 and the max-size alert shows instead.
	 */
	public void doAddBagSize(View sender)
	{
		GameContext ctx =GameContext.getInstance();
		int count = ctx.city.bagSize;
		DesignData data = DesignData.getInstance();
		int banCount =  ctx.getCurrentVipLevelFunctionValue(9);
		if(count - banCount < data.cityPackMaxCount)
		  ActionConfirmView.showAddBagSizeView(this, data.cityExpandCost,count, data.cityExpandAddPack);
		else {
			AlertView.showAlert(Language.LKString("UI_EXPAND_STOREHOUSE_MAX_TIP"));
		}
	}

	private void addSellPriceLabel()
	{
		int W = Scale2x(300);
		int H = Scale2x(48);
		 // Bottom-aligned bar, right-aligned with the content panel; ITEM_CONTENTVIEW_RECT2 lays
		 // the content panel out above it.
		 RelativeLayout.LayoutParams viewRect = ViewHelper.getParams2(W, H, 0, 0, 0, Scale2x(5), RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.ALIGN_RIGHT, ITEM_CONTENT_VIEW_ID);
		 RelativeLayout.LayoutParams  recvLabelRect = ViewHelper.getParams2(Scale2x(88), Scale2x(28), Scale2x(10), 0, 0, 0, RelativeLayout.CENTER_VERTICAL, -1);
		 RelativeLayout.LayoutParams  priceRect = ViewHelper.getParams2(Scale2x(94), Scale2x(25), Scale2x(45), 0, 0, 0, RelativeLayout.CENTER_VERTICAL, -1);

		sellLabel = new RelativeLayout(getContext());
        sellLabel.setId(ITEM_SELLPRICE_VIEW_ID);
        mainContentView.addView(sellLabel, viewRect);

        sellPriceView = ( ViewGroup) new TileBGView("base-red");
        sellLabel.addView(sellPriceView, -1, -1);

        TextView recvLabel = ViewHelper.addShadowTextViewTo(sellPriceView, Color.BLACK, Color.WHITE, 15, Language.LKString("UI_RECEIVE"), recvLabelRect);
        recvLabel.setGravity(Gravity.CENTER_VERTICAL);

        // Price starts at 0; itemViewSelected and the sell paths update or reset it.
        ResourceItem view = new ResourceItem("icon-gold.png", String.valueOf(0));
        sellPriceView.addView(view, priceRect);
        sellPriceLabel = view;

        RelativeLayout.LayoutParams buttonRect2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, Scale2x(10), 0,0, RelativeLayout.ALIGN_PARENT_RIGHT, -1, RelativeLayout.CENTER_VERTICAL, -1);
        sellButton = ViewHelper.addTextButtonTo(sellLabel, ITEM_SELL_BUTTON_ID, this, "doBatchSell", Language.LKString("SELL_CONFIRM"),buttonRect2);

        // Hidden until doChangeMode enters sell mode.
        sellLabel.setVisibility(View.INVISIBLE);
	}
	private void addSellModeBtn(){
		// The mode toggle sits bottom-left and the use button bottom-right of the main content.
		RelativeLayout.LayoutParams buttonRect2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(10), 0, 0,Scale2x(10), RelativeLayout.ALIGN_PARENT_LEFT, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		sellModeButton = ViewHelper.addTextButtonTo(mainContentView, CHANGE_MODE_BUTTON_ID, this, "doChangeMode", Language.LKString("SELL_MODE"),buttonRect2);
        
		RelativeLayout.LayoutParams buttonRect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, Scale2x(10), 0, Scale2x(10), RelativeLayout.ALIGN_PARENT_RIGHT, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		useButton = ViewHelper.addTextButtonTo(mainContentView, ITEM_USE_BUTTON_ID, this, "doUse", Language.LKString("UI_USE"),buttonRect);
		useButton.setVisibility(View.VISIBLE);
	}

	private void addSelectButton()
	{
		// Mail-attachment type only, in place of the sell and use controls.
		RelativeLayout.LayoutParams buttonRect3 = ViewHelper.getParams2(Scale2x(60), Scale2x(38), 0, Scale2x(145), Scale2x(5), Scale2x(8), RelativeLayout.ALIGN_PARENT_RIGHT, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		ViewHelper.addTextButtonTo(mainContentView, 0, this, "doSelectItem", Language.LKString("UI_SELECT"),buttonRect3);
	}
	private void addValueSlider()
	{
	}
	/**
	 * Appends to officerList without clearing it, so calling this twice adds every officer twice;
	 * in the mail-attachment type it adds nothing.
	 */
	public void setupSortedOfficerList()
	{
		if (viewType != StorehouseTypeMailAttachment)
		{
			GameContext ctx = GameContext.getInstance();
			
			ArrayList<Officer> officerArray = ctx.getSortedOfficerArray();
			for (int i = 0; i <officerArray.size(); i++)
			{
				officerList.add(officerArray.get(i));
			}
		}
	}

	/**
	 * Resets selection and sell state for the new tab. The final use-button visibility is decided
	 * by updateButtonWithType at the end, not by the setVisibility calls in the common-type block.
	 */
	@Override
	public void tabSelected(TabPanelView tabPanelView, int index)
	{
		tabIndex = index;
		selectedItem = null;
		int  type = getShowTypeByTabIndex(index);
		if (itemBagView == null)
		{
			// Lazy creation ensures itemBagView exists before refreshStorehouseItem reads its
			// selected position.
			itemBagView = addItemBagView();
		}
		// Passing true keeps the previously selected bag position (clamped) instead of jumping to
		// the first cell.
		refreshStorehouseItem(true);
		isSellMode=false;
		if (viewType == StorehouseTypeCommon) {
			sellModeButton.setText(Language.LKString("SELL_MODE"));
			sellLabel.setVisibility(View.INVISIBLE);
			useButton.setVisibility(type==ShowTypeUseItem ? View.VISIBLE : View.GONE);
			useButton.setVisibility(View.VISIBLE);
		}
		itemBagView.setViewType(ItemBagView.NORMAL_TYPE);
		// Leaving sell mode on a tab switch also discards any pending multi-selection and its
		// total.
		itemBagView.clearSellList();
		itemBagView.sellTotalPrice = 0;
		if (sellPriceLabel != null) {
			sellPriceLabel.setText(String.valueOf(0));
		}

		updateButtonWithType(type);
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

	public void selectTab(int tab){
		tabView.selectIndex(tab, true);
	}
	
	/**
	 * Returns the list index of the officer whose avatarID matches, skipping null entries, or -1
	 * if there is none.
	 */
	private int getIndexWithOfficerID(int officerID)
	{
		int index = -1;
		
		for ( int i = 0;i<officerList.size();i++ )
		{
			Officer _officer =officerList.get(i);
			if ( _officer !=null) 
			{
				if (officerID == _officer.avatarID) {
					index = i;
					break;
				}
			} 
		}
		return index;
	}
	
	/**
	 * Returns null for an empty list. A positive id returns the matching officer, or null if none
	 * matches; zero or a negative id returns the first officer.
	 */
	private Officer findDefaultOfficer(int officerID)
	{
		Officer defaultOfficer = null;
		
		if ( officerList.size() == 0)
		{
			return defaultOfficer;
		}
		if ( officerID > 0)
		{
			for ( Officer _officer : officerList )
			{
				if (officerID == _officer.avatarID) {
					defaultOfficer = _officer;
					break;
				}
			}
		}
		else
		{
			defaultOfficer = officerList.get(0);
		}
		
		return defaultOfficer;
	}
	
	public void refreshOfficerEquipmentAndExp()
	{
		
	}
	public void refreshStorehouseItem(){
		refreshStorehouseItem(false);
	}

	public void refreshSellPrice(){
		if (sellPriceLabel != null) {
			sellPriceLabel.setText(String.valueOf(0));
		}
		
	}
	
	/**
	 * Requires itemBagView to exist, since it is dereferenced below; tabSelected creates it before
	 * its first refresh.
	 */
	public void refreshStorehouseItem(boolean isResetItem)
	{
		itemBagArray.clear();

		GameContext ctx = GameContext.getInstance();
		CityData city = ctx.city;
		// The equipment tab comes from the context's full equipment list. The other two tabs scan
		// the city's item table, skip equipment, and split by questID: the mission tab takes items
		// with questID != 0 and the item tab those with questID == 0.
		if (tabIndex == StorehouseTabEquipment) {
			List<PlayerItem> equipList = ctx.getAllEquipment();
			itemBagArray.addAll(equipList);
		}
		else{
			SparseArray<PlayerItem> itemHashTable = city.getPlayerItem();
			int length = itemHashTable.size();
			for (int i = 0; i < length; i++) {

				PlayerItem playItem =itemHashTable.valueAt(i);
				Item item = playItem.getItem();
				ItemType type = item.getItemType();
				if(type != ItemType.ItemTypeEquipment)
				{
					if (tabIndex == StorehouseTabMission && item.questID != 0) {
						itemBagArray.add(playItem);
					}
					else if(tabIndex == StorehouseTabItem  && item.questID == 0)
					{
						itemBagArray.add(playItem);
					}
				}
				
			}
		}
		
		// Sorted before the bag view receives it, so bag cell order follows
		// PlayerItem.ITEM_COMPARATOR, not table order.
		Collections.sort(itemBagArray,PlayerItem.ITEM_COMPARATOR);

		MainController.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				updateItemCountLabel();		//update from the other thread must runOnUIThread
			}
		});

		tabView.selectIndex(tabIndex, true);
		// Read before the new list is applied, so this is the position in the previous contents.
		// It is clamped to the new size: with 3 items and position 5 it becomes 2, and with an
		// empty list it becomes -1.
		int selectBagPos = itemBagView.getSelectedPos();
		int maxCount = itemBagArray.size();

		if (selectBagPos >=maxCount)
		{
			selectBagPos = maxCount -1;
		}

		itemBagView.updateWithPlayerItemArray(itemBagArray);
		itemBagView.isShowCount  = tabIndex !=StorehouseTabEquipment;
		// A default item id from StorehouseStage takes precedence over both the kept position and
		// the first cell.
		if (StorehouseStage.getDefaultItemID() > 0) {
			itemBagView.selectItem(StorehouseStage.getDefaultItemID());
		}
		else
		{
			if(isResetItem)
				itemBagView.selectWithBagPos(selectBagPos);
			else {
				itemBagView.selectFirstView();
			}
		}
		
		// Re-run after every refresh so that a tutorial step waiting on bag contents can find the
		// cells.
		TutorialsManager.getInstance().triggerTutorials(this);
	}

	/**
	 * Counts every entry in the city item table, mission items included, against city.bagSize, for
	 * example "<label> 37/60". Does nothing in the mail-attachment type, which has no count label.
	 */
	public void updateItemCountLabel(){
		if (itemCountLabel !=null) {
			GameContext ctx = GameContext.getInstance();
			CityData city = ctx.city;
			SparseArray<PlayerItem> itemBag = city.getPlayerItem();
			itemCountLabel.setText(String.format("%s %d/%d", Language.LKString("STOREHOUSE_TOTAL_COUNT"),itemBag.size(),city.bagSize));
		}
	}


	/*数据更新*/
	public void updateUI()
	{
		this.updateResource();
		updateItemCountLabel();
	}

	/**
	 * Sorts the map entries by the design data of each item: ascending grade, then, within the
	 * same grade, descending itemID. Example: (grade 1, id 20), (grade 2, id 5) and (grade 1, id
	 * 30) are ordered id 30, id 20, id 5.
	 */
	public static Map.Entry<Integer,PlayerItem>[] getSortedHashTableByValue(final DesignData design,Map<Integer,PlayerItem> itemMap)
	{
		Set<Map.Entry<Integer,PlayerItem>> set = itemMap.entrySet();
		Map.Entry<Integer,PlayerItem>[] entries = (Map.Entry<Integer,PlayerItem>[]) set.toArray(new Map.Entry[set.size()]);

        //sort hashtable
        Arrays.sort(entries, new Comparator(){
            @Override
            public int compare(Object entry1, Object entry2) {
                PlayerItem pItem1 =((Map.Entry<Integer,PlayerItem>)entry1).getValue();
                PlayerItem pItem2 =((Map.Entry<Integer,PlayerItem>)entry2).getValue();
                Item item1 = design.getItemData(pItem1.itemID);
                Item item2 = design.getItemData(pItem2.itemID);
                if (item1.grade != item2.grade) {
					return item1.grade-item2.grade;
				}
                return item2.itemID - item1.itemID;
            }
        });
        return entries;
	}
	
	/**
	 * Extracts the keys in array order; returns null, not an empty array, for a null or empty
	 * input.
	 */
	private int[] getSortedKeysByValue(Map.Entry<Integer,PlayerItem>[] tempList)
	{
		int[] sortedKeys = null;
		if ( tempList == null || tempList.length == 0)
		{
			return sortedKeys;
		}
		sortedKeys = new int[tempList.length];
		for( int i = 0;i<tempList.length;i++)
		{
			sortedKeys[i] = tempList[i].getKey();
		}
		
		return sortedKeys;
	}
	

	public void selectItemWithBagPos(int bagPos,boolean isEquipment)
	{
		itemBagView.selectWithBagPos(bagPos);
	}
	
	/**
	 * Queueing ACTION_BACK lets the action manager handle leaving the stage; otherwise the view
	 * only detaches itself.
	 */
	public void doClickBack(View view)
	{
		if (useAction) {
			Action action = new Action(GameAction.ACTION_BACK);
			ActionManager.addAction(action);
		}else {
			removeFromSuperView();
		}
		
	}

	/**
	 * The first layout with a real width marks the view ready for tutorials and hands this view to
	 * the tutorial manager as its hierarchy-change listener, which is how onChildViewAdded gets
	 * called.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		if(getWidth() > 0 && !tutorialsLock)
		{
			tutorialsLock = true;
			TutorialsManager.getInstance().triggerTutorials(StorehouseView.this,"setOnHierarchyChangeListener",StorehouseView.this);
		}

	}

	/**
	 * Clears the bag highlight so that only the equipped piece appears selected, then applies the
	 * discard button state; with ShowTypeDiscardEquip the use button is gone outside sell mode.
	 */
	@Override
	public void equipmentSelected(PlayerItem playerItem,int bagPos)
	{
		if (itemBagView!=null) {
			itemBagView.unSelectedAll();
		}
		
		updateButtonWithType(ShowTypeDiscardEquip);
		selectedItem = playerItem;
		updateItemPropertyView();
	}

	/**
	 * Item tab maps to ShowTypeUseItem and mission tab to ShowTypeMissionItem; any other index,
	 * such as the equipment tab 2, falls through to ShowTypeEquipment.
	 */
	private int getShowTypeByTabIndex(int index )
	{
		int index1 = ShowTypeEquipment;
		switch (index) {
		case StorehouseTabItem :
			index1 = ShowTypeUseItem;
			break;
		case StorehouseTabMission :
			index1 = ShowTypeMissionItem;
			break;
		default:
			break;
		}
		return index1;
	}
	/**
	 * Hides the panel when nothing is selected, so stale properties never stay on screen.
	 */
	private void updateItemPropertyView()
	{
		if (selectedItem != null) {
			itemPropertyView.setVisibility(View.VISIBLE);
			itemPropertyView.updateWithPlayerItem(selectedItem);
		}
		else
		{
			itemPropertyView.setVisibility(View.INVISIBLE);
		}
	}
	private void updateItemBagViewWithType(int _type)
	{
	}
	/**
	 * The mail-attachment type has no use button, so this returns early there. Outside sell mode
	 * the button is visible only for ShowTypeUseItem and removed from layout (GONE) otherwise.
	 */
	private void updateButtonWithType(int _type)
	{
		if (useButton == null) {
			return;
		}
		if (isSellMode) {
			useButton.setVisibility(View.INVISIBLE);
		}else {
			useButton.setVisibility(_type==ShowTypeUseItem ? View.VISIBLE : View.GONE);
		}

	}
	@Override
	public void itemViewSelected(PlayerItem playerItem,Item item)
	{
       int _type = getShowTypeByTabIndex(tabIndex);
       updateButtonWithType(_type);
	   selectedItem = playerItem;
	   // The price bar shows the bag view's running sell total, not this item's price, with the
	   // icon for the item's sell resource type; items with no sell price leave the bar unchanged.
	   if (item!=null && item.sellPrice > 0 && sellPriceLabel != null) {
		   
		   sellPriceLabel.setResourceTypeImage(Common.getIconWithResourceID(item.sellType));
		   sellPriceLabel.setText(String.valueOf(itemBagView.sellTotalPrice));
	   }
	   updateItemPropertyView();
	}

	@Override
	public void updateResource() {
		GameContext ctx = GameContext.getInstance();
		if ( ctx.city != null) {
			cityResourceLabel.updateInfo(ctx.city.cityResource);
		}
	}

	/**
	 * For a different region the map is centred on a grid derived from the region id: column
	 * regionID % 10 at 100 units each, row regionID / 10 at 200 units each, offset by 50 and 100.
	 * Example: region 23 gives px = 3*100+50 = 350 and py = 2*200+100 = 500. For the city's own
	 * region it centres on the city's coordinates.
	 */
	public static void regionListIsChosen(RegisterRegionView view, Region region)
	{
		
		GameContext ctx = GameContext.getInstance();
		if (region.regionID != ctx.city.getRegionID())
		{
			int px = (region.regionID%10)*100 + 50;
			int py = (region.regionID/10)*200 + 100;

			ctx.worldMapRect = new Rect(0, 0, 1, 1);
			ctx.worldMapCenterPoint = new PointF(px,py);
		}
		else
		{
				
			ctx.worldMapCenterPoint = new PointF(ctx.city.x,ctx.city.y);
		}
		
		Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
		action.stageClass = GameStage.STAGE_WORLD;
		ActionManager.addAction(action);
		// Set after queueing the stage change; the flag tells later code that the world stage was
		// opened for relocation.
		ctx.isRelocateCity = true;	
	}

	/**
	 * Pre-selects the region that holds the current city, when the game resources know it, before
	 * the list is shown.
	 */
	public void doSelectRegion()
	{
		RegisterRegionView regionListView = new RegisterRegionView();
		regionListView.setChoosenCallback(this);
		// auto select the city's region
		int _regionID = GameContext.getInstance().city.getRegionID();
		Region _region = GameResource.getInstance().getRegionInfoWithID(_regionID);
		if( _region != null)
		{
			regionListView.selectRegion(_region);
		}
		addView(regionListView);
	}

	/**
	 * Queues the use request with the item id in int0 and the bag position in int1; selectedItem
	 * must be non-null here.
	 */
	public void confirmUseToUse(View sender)
	{
		Action action = new Action(GameAction.ACTION_USE_ITEM);
		action.int0 = selectedItem.itemID;	//ItemID
		action.int1 = selectedItem.bagPos; //BagPos
		ActionManager.addAction(action);
		LogUtil.debug("use bagPos="+selectedItem.bagPos +"item="+selectedItem.itemID);
	}
	public void doUse(View sender)
	{
		if (sender == null) {
			return;
		}
		// ItemLogicUtil reads the item from the sender's tag, so the tag must be set first; it may
		// be null if nothing is selected.
		sender.setTag(selectedItem);
		ItemLogicUtil.doUse(sender);
	}

	/**
	 * Reached from the second-confirmation dialog: clearing the tips list makes the following
	 * doBatchSell skip that dialog and go on to the gold check.
	 */
	public void doClickConfirm(View view)
	{
		itemBagView.gettipsList().clear();
		doBatchSell(view);
	}
	/**
	 * Copies Integer bag positions from the sell list into bagPosArray, then runs up to two
	 * confirmations before sending. A non-empty tips list shows the second-confirm dialog, which
	 * leads back here through doClickConfirm. On the item tab (index 0), a total that would push
	 * gold past goldCap asks for confirmation first. Otherwise the request goes out immediately.
	 */
	public void doBatchSell(View view)
	{

		if(itemBagView.getSellList() == null || itemBagView.getSellList().size()<=0)
			return;
		int length = itemBagView.getSellList().size();
		bagPosArray = new int[length];
		int i=0;
		for(Object objctid: itemBagView.getSellList())
		{
			if(objctid instanceof Integer)
			{
				int bagpos = (Integer)objctid;
				bagPosArray[i++]=bagpos;
			}
		}

		if(itemBagView.gettipsList()!=null && itemBagView.gettipsList().size()>0)
		{
			ActionConfirmView confirmView = new  ActionConfirmView();
			confirmView.showWithTitle(this , Language.LKString("TITLE_SELL_ITEM"),Language.LKString("SELL_SECOND_CONFIRM"), this, "doClickConfirm",384);
		}else {
			if(tabIndex == 0)
			{
				CityData city = GameContext.getInstance().city;
				CityResource cityResource = city.cityResource;
				if(cityResource.gold + itemBagView.sellTotalPrice > cityResource.goldCap)
				{
					ActionConfirmView confirmView = new  ActionConfirmView();
					confirmView.showWithTitle(this , Language.LKString("TITLE_SELL_ITEM"), Language.LKString("UI_COMFIRM_TO_SELL"), this, "doSellItemInBatchConfirm",384);
					return;
				}
			}

			doSellItemInBatchConfirm(null);
		}

	}

	/**
	 * Uses the bagPosArray left by doBatchSell, so doBatchSell must have run first. Only an
	 * accepted request clears the array, starts the loading indicator and resets the selection and
	 * total; a refused request leaves them for a retry.
	 */
	public void doSellItemInBatchConfirm(View view)
	{
		boolean  ret = RequestSender.requestSellItemInBatch(bagPosArray);
		if(ret)
		{
			bagPosArray = null;
			UIView uiView = MainController.instance().getCurrentView();
			uiView.startLoading();
			itemBagView.clearSellList();
			itemBagView.sellTotalPrice = 0;
		}
	}
	/**
	 * Refuses when nothing is selected or the item is held by an officer (officerID != 0).
	 * Otherwise it opens a quantity slider capped at the stack size, whose confirm removes the
	 * slider and calls doConfirmSell.
	 */
	public void doSell(View sender)
	{
		if( selectedItem == null )
		{
			AlertView.showAlert(Language.LKString("NOTICE_NOT_SELECT_ITEM"), 3);
			return;
		}
		if(selectedItem.officerID !=0)
		{
			AlertView.showAlert(String.format(Language.LKString("NOTICE_CANNOT_SELL_USING_ITEM"), ""), 3);
			return;
		}
		
		DesignData design = DesignData.getInstance();
		design.getItemData(selectedItem.itemID);
		
		
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmSliderView .removeFromSuperView();
				doConfirmSell(v);
			}
		} ;
		Rect rect = new Rect(0, 0, Scale2x(320), Scale2x(250));
		confirmSliderView = new ActionConfirmSliderView(this,Language.LKString("TITLE_SELL_ITEM"),
				selectedItem, selectedItem.getSellPrice(), selectedItem.itemCount, 
				rect, listener,1);
	}
	
	/**
	 * The chosen quantity arrives as the clicked view's id; zero or less shows an alert. If
	 * selling would take gold past goldCap, the confirm dialog stores bag position and count in
	 * its button id for doSellConfirmAction. Example: bagPos 3, count 5 give (3 << 16) | 5 =
	 * 196613. Counts above 65535 lose their high bits.
	 */
	public void doConfirmSell(View view)
	{
		int sellCount =0;
		
		  sellCount = view.getId();
		 if (sellCount <=0) {
			 AlertView.showAlert(Language.LKString("NOTICE_SELL_COUNT_NO_DEFINE"));
			return;
		}
		
		final int itemID = selectedItem.itemID;
		int bagPos = selectedItem.bagPos;

		DesignData design = DesignData.getInstance();
		Item item = design.getItemData(itemID);
		if (item != null)
		{
			int tatoPrice = item.getSellPrice() * sellCount;
			CityData city = GameContext.getInstance().city;
			CityResource cityResource = city.cityResource;

			if(cityResource.gold + tatoPrice > cityResource.goldCap)
			{
				ActionConfirmView confirmView = new  ActionConfirmView();
				confirmView.showWithTitle(this , Language.LKString("TITLE_SELL_ITEM"), Language.LKString("UI_COMFIRM_TO_SELL"), this, "doSellConfirmAction",384);
				// The packed id is the only way bag position and count reach doSellConfirmAction
				// once this method has returned.
				confirmView.confirmButton.setId((bagPos << 16) | (0xffff & sellCount));
			}
			else
			{
				requestSellItem(bagPos, sellCount);
			}
		}
	}
	
	public void doConfirmDiscard(View sender)
	{
		Action action = new Action(GameAction.ACTION_DISCARD_ITEM);
		action.int0 = selectedItem.itemID; //ItemID
		action.int1 = selectedItem.bagPos;	//BagPos
		ActionManager.addAction(action);
	}
	/**
	 * Asks for confirmation first; the listener closes the dialog before queueing
	 * ACTION_DISCARD_ITEM with the selected item's id and bag position.
	 */
	public void doDiscard(View sender)
	{
		if( selectedItem == null )
		{
			AlertView.showAlert(Language.LKString("NOTICE_NOT_SELECT_ITEM"), 3);
			return;
		}
		
		String title = Language.LKString("TITLE_DISCARD");
		String msg = Language.LKString("MESSAGE_DISCARD_EQUIP");
		final ActionConfirmView confirmView = new ActionConfirmView();
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmView.removeFromSuperView();
				doConfirmDiscard(v);
			}
		} ;
		confirmView.showWithTitle(this,title, msg , listener, null);
	}
	
	public void doEquip(View sender)
	{
	}
	public void doFilter(View sender)
	{
		FilterItemView filterItemView = new FilterItemView();
		filterItemView.listener = this;
		filterItemView.updateFilter(filterArmySet, filterArmyPropSet);
		addView(filterItemView,RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * Stores the sets so that the next doFilter pre-fills them, then re-filters the bag.
	 */
	@Override
	public void filterItemView(ArrayList<Integer> _filterArmySet, ArrayList<Integer> _filterArmyPropSet)
	{
		filterArmySet = _filterArmySet;
		filterArmyPropSet = _filterArmyPropSet;
		itemBagView.updateItemBagByFilterSet(filterArmySet, filterArmyPropSet);
	}

	/**
	 * When the city award view (id 8001) is added during the tutorial step whose part, type and
	 * sign are all 5, its own tutorial overlay is suppressed, because tutorialsAction sign 5
	 * points at its confirm button itself.
	 */
	@Override
	public void onChildViewAdded(View parent, View child)
	{
		if (child.getId() == 8001 && (child instanceof CityAwardView)) {
				TutorialsInfo info = TutorialsManager.getInstance().getTutorialsInfo();
				if (info != null)
				{
					if ((info.part == 5) && (info.infoType == 5) && (info.sign == 5)) {
						((CityAwardView)child).isHiddenTutorilas = true;
					}
				}
		}
		
	}
	@Override
	public void onChildViewRemoved(View parent, View child)
	{
	}

	/**
	 * Returns true only for a step handled here. Type 1 shows a message. Type 5 sign 1 selects the
	 * arrow's item and points at its cell. Sign 3 points at button 1 of the confirm view with id
	 * 7000. Sign 5 waits for the award view to be ready, then points at its confirm button with
	 * doClickBack as the follow-up. Every other combination returns false.
	 */
	@Override
	public boolean tutorialsAction(final TutorialsInfo info)
	{
		boolean ret = false;
		if(tutorialsLock)
		{
			ret = true;
			switch (info.infoType )
			{
				case 1:
				{
					if(!tutorialsLock)
						return false;
					TutorialsManager.showTutorialsMessage(info,this);
				}
				break;
                case 5:
                {
                    switch (info.sign)
					{
						case 1:
						{
							int itemID = info.getArrowID();
							itemBagView.selectItem(itemID);
                            View view = itemBagView.getItemView(itemID);
                            if(view!=null)
								TutorialsManager.showTutorialsTextArrow(view, true, this, null, useButton, 8, info, this);
						}
						break;
						case 3:
						{
							ActionConfirmView  confirmView = (ActionConfirmView) findViewById(7000);
							final View finalTargetView = confirmView.getButtonByIndex(1);
							// Posted to the UI thread so the arrow is attached after the confirm
							// view has finished being added.
							MainController.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									TutorialsManager.showTutorialsTextArrow(finalTargetView,
											false, StorehouseView.this, null, info, StorehouseView.this);
								}
							});
						}
						break;
						case 5:
						{
							CityAwardView view = (CityAwardView) MainController.mainView.findViewById(8001);
							// Returning false lets the tutorial manager try this step again once
							// the award view exists.
							if(!TutorialsManager.checkViewIsReady(view, this, this))
								return false;
							TutorialsManager.getInstance().removeLastTutorialsView(null, false);
							final View targetView = view.getConfirmButton();
							TutorialsManager.showTutorialsTextArrow(targetView,
									false, MainController.mainView, "doClickBack", info, this); }
							break;
						default:
							ret =false;
					}
                }
                break;
				default:
					ret = false;
					break;
			}
		}
		return ret;
	}
	/**
	 * Sign 2 targets the use button and sign 4 the back button; null means no target, including
	 * before the first layout.
	 */
	@Override
	public View tutorialActionView(TutorialsInfo info)
    {
		View view = null;
		if(tutorialsLock)
		{
			switch (info.sign)
			{
				case 2:
					view = useButton;
					break;
				case 4:
					view = backButton;
					break;
				default:

					break;
			}
		}
		return view;
    }
	
    /**
     * Unpacks the id set in doConfirmSell; a null view does nothing.
     */
    public void doSellConfirmAction(View view) {
		if (view != null) {
			doSellConfirm(view.getId());
		}
	}
    
    // tag packs bagPos in the high 16 bits and sellCount in the low 16 bits
    protected void doSellConfirm(int tag)
    {
    	// Example: 196613 >> 16 = 3 and 196613 & 0xffff = 5 restore bag position 3 and count 5.
    	int bagPos = tag >> 16;
    	int sellCount = tag & 0xffff;
    	requestSellItem(bagPos,sellCount);
    }
    
    /**
     * A negative bag position or a count of zero or less is dropped without any message. A refused
     * request shows a connection error and keeps the current sell selection.
     */
    private void requestSellItem(int bagPos,int sellCount)
    {
    	if (bagPos >= 0 && sellCount >0)
		{
			boolean canSend = RequestSender.requestSellItem(bagPos, sellCount);
			if (canSend) {
				startLoading(Language.LKString("LOADING_SELL_ITEM"), true);
				itemBagView.clearSellList();
				itemBagView.sellTotalPrice = 0;
			}else {
				AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
			}
		}
    }

    /**
     * Only reachable in the common type, which alone creates the sell label, mode button and use
     * button used here without null checks. Entering sell mode switches the grid to multi-select;
     * leaving it clears the pending sell list and resets the displayed total to 0.
     */
    public void doChangeMode(View sender)
    {
    	isSellMode=!isSellMode;
    	if (isSellMode) {
			sellModeButton.setText(Language.LKString("CANCEL_MODE"));
			sellLabel.setVisibility(View.VISIBLE);
			useButton.setVisibility(View.INVISIBLE);
			itemBagView.setViewType(ItemBagView.SELL_TYPE);
			int  type = getShowTypeByTabIndex(tabIndex);
			sellType = type;
		}
		else {
			sellModeButton.setText(Language.LKString("SELL_MODE"));
			sellLabel.setVisibility(View.INVISIBLE);
			int  type = getShowTypeByTabIndex(tabIndex);
			useButton.setVisibility(type==ShowTypeUseItem ? View.VISIBLE : View.GONE);
			itemBagView.setViewType(ItemBagView.NORMAL_TYPE);
			itemBagView.clearSellList();
			itemBagView.sellTotalPrice = 0;
			sellPriceLabel.setText(String.valueOf(0));
		}
	}
}
