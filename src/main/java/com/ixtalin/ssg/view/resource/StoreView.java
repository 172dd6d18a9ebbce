/*
 * Drives a store screen whose tab bar switches between a lottery panel at tab 0 and a grid of
 * purchasable items for the other tabs. updateItemData receives the store catalogue as a
 * SparseArray of item lists keyed by category and builds the tabs. tabSelected loads the chosen
 * category into currResourceArray, which the grid adapter reads. A tap on a grid cell sets
 * selectedItem, and the info panel and the quantity box then drive the cost display and the buy
 * request. On the lottery side, addLotteryMainView asks for preview awards, doLotteryAction sends
 * a raffle request, and the process*Done callbacks apply the server results to the award icons,
 * the animation and the pop view.
 */
package com.ixtalin.ssg.view.resource;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.AlignLeftGallery;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.RaffleCostInfo;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.city.CityResource;
import com.ixtalin.ssg.gameData.city.ResourceData;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.vip.StoreObjectData;
import com.ixtalin.ssg.gameUI.CostView;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.ArrowGridView;
import com.ixtalin.ssg.gameUI.common.CityResourceLabel;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.ScrollMessageView;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.gameUI.common.TileBGView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.stage.RechargeStage;
import com.ixtalin.ssg.stage.StorehouseStage;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.ResourceUtil;
import com.ixtalin.ssg.util.TDUtil;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.chance.LotteryAnimationView;
import com.ixtalin.ssg.view.chance.LotteryAwardListView;
import com.ixtalin.ssg.view.chance.LotteryPopView;
import com.ixtalin.ssg.view.shop.ItemLogicUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Listens to the quantity EditText through TextWatcher and to the tab bar through
 * TabPanelViewListener, so a single object handles input, tab switching and every button callback
 * named by string.
 */
public class StoreView extends GameView implements TextWatcher, TabPanelViewListener{
	public final static int CITY_RESOURCE_LABEL_VIEWID = 0xac01;//right
	public final static int ITEM_INFO_VIEW_ID = 0x40000;//item info view
	public final static int SCROLL_TEXT_VIEW_ID = 0x10000;//scroll message view
	/**
	 * The view ids here are used in RelativeLayout rules such as BELOW and ABOVE to place
	 * siblings, so any ids that share a parent must stay distinct.
	 */
	public final static int ITEM_VIEW_ID = 0x20000;//list
	//S_ITEM_INFO_VIEW
	public final static int ITEM_BUY_BTN_ID = 0x431000;//use buy button id
	public final static int ITEM_COST_VIEW_ID = 0x43000;//cost view id
	public final static int ITEM_INFO_BG_VIEW_ID = 0x41000;//image view bg view
	public final static int ITEM_NAME_VIEW_ID = 0x41100;//item name label id
	public final static int ITEM_ICON_VIEW_ID = 0x41200;// item icon id
	public final static int ITEM_DESC_TEXT_ID = 0x41300;//item desc id
	public final static int ITEM_ADD_BUTTON_ID = 0x42100;//+
	public final static int ITEM_SUB_BUTTON_ID = 0x42200;//-
	public final static int ITEM_VALUE_TEXT_ID = 0x42300;//edit text
	public final static int ITEM_ICON_SIZE = Scale2x(48);//item icon size
	public final static int ACTION_BUTTON_ID = 0x30000;//bottom action button id
	public final static int COST_BG_VIEW_ID = 0x50000;
	public final static int COST_VIEW_START_ID = 0x51000;
	/**
	 * Sets the size of awardItemView, which holds twelve slots, and is the cap on how many preview
	 * awards updateAwardDate shows.
	 */
	public final static int AWARD_ITEM_COUNT = 12;
	public final static int SHOP_ITEM_VIEW_SIZE = Scale2x(96);
	public final static int AWARD_ITEM_VIEW_SIZE = Scale2x(56);
	/**
	 * There is one raffle option per index, and it sizes costItemView, lotteryButton and the title
	 * array in addLotteryCostView.
	 */
	public final static int COST_VIEW_COUNT = 3;
	public final static int TAB_VIEW_COUNT = 6;
	public final static int COUNT_PER_PAGE = 3;
	public final static int LEFT_SLIDER_VIEW_ID = 501;
	public final static int RIGHT_SLIDER_VIEW_ID = 502;
	/**
	 * Keys for View.setTag(int, Object), which only accepts application resource ids, so they are
	 * looked up from resources rather than typed as literals.
	 */
	public final static int LOTTERY_TYPE_TAG = ResourceUtil.getResourceID("id", "tag_1");
	public final static int COST_GEM_TAG = ResourceUtil.getResourceID("id", "tag_2");
	
	private final int selectionColor = 0xff888888;
	
	private CityResourceLabel cityResourceLabel;
	private ViewGroup itemMainView;
	private ScrollMessageView scrollMessageView;
	private ArrowGridView gridView;
	private EditText editText;
	private ItemIconView iconView;
	private TextView descLabel;
	private TextView itemNameLabel;
	private ShopItemAdapter adapter;
	/**
	 * Catalogue keyed by category, and each key becomes the tag of its tab button; it stays null
	 * until updateItemData runs.
	 */
	private SparseArray<List<StoreObjectData>> storeDataList;
	/**
	 * List for the current tab, read directly by ShopItemAdapter; while it is null the grid shows
	 * no cells.
	 */
	List<StoreObjectData> currResourceArray = null;
	private CostView itemCostView;
	private int selectIndex = 0;
	private TabPanelView topTabView;
	private StoreObjectData selectedItem;
	private int selectedBagPos;
	private TextButton useButton;
	private TextButton buyButton;
	float loopAlpha;
	boolean loopDir;
	
	/////////lottery view///////////
	private ViewGroup lotteryMainView;
	/**
	 * Filled by addLotteryContentView and hidden until updateAwardDate shows the slots that have
	 * data.
	 */
	private ItemIconView awardItemView[] = new ItemIconView[AWARD_ITEM_COUNT];
	private TextView awardTitleLabel;
	/**
	 * Index i of costItemView and index i of lotteryButton belong to the same raffle option, and
	 * the button's view id is that index.
	 */
	private ResourceItem costItemView[] = new ResourceItem[COST_VIEW_COUNT];
	private TextButton lotteryButton[] = new TextButton[COST_VIEW_COUNT];
	/**
	 * Stays null until the first preview response arrives; addLotteryMainView uses this to decide
	 * whether to request the preview.
	 */
	private List<Item> previewAwardData = null;
	/**
	 * Rewards from the latest raffle, shown by popView; processSellItemBatchDone trims this list
	 * in place.
	 */
	private List<PlayerItem> tempAwardData = new ArrayList<PlayerItem>();
	/**
	 * Set in doLotteryAction before the request is sent, and read by processRaffleDone to build
	 * the animation for that raffle.
	 */
	private int raffleType;//current raffle type
	AlignLeftGallery contentView;
	private LotteryPopView popView;
	private LotteryAnimationView animationView;
	
	
	/**
	 * Builds the resource label, the scroll message bar and the item panel. The item panel is
	 * placed below the scroll message by its id. The tab bar does not exist yet; updateItemData
	 * adds it once the catalogue arrives.
	 */
	public StoreView(){
		hasBottomView = false;
		super.initWithTitle(null, false);
		addResourceLabel();
		addScrollMessageView();
		addItemMainView();
		this.setBackTarget(this, "doClickBack");
		this.setId(2500);
		TDUtil.sendTDData(Language.LKString("TD_ENTER_STORE"));
		TutorialsManager.getInstance().triggerTutorials(this);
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
	 * Skips the refresh when no city is loaded, and leaves the label with its previous values.
	 */
	@Override
	public void updateResource() {
		GameContext gc = GameContext.getInstance();
		if(gc.city != null){
			cityResourceLabel.updateInfo(gc.city.cityResource);
		}
	}
	
	/**
	 * Grid cells register this view as their click listener and carry a Holder tag. Clicks on
	 * views without a Holder tag are ignored here.
	 */
	@Override
	public void doNormalClick(View v) {
		if(v != null && v.getTag() instanceof Holder){
			Holder h = (Holder) v.getTag();
			setSelectedItem(h.item);
			updateGridViewSelection();
		}
	}
	
	/**
	 * The grid only has child views for cells that are currently built, so only those are
	 * re-highlighted here. Cells built later get their highlight in getView from the same
	 * reference comparison with selectedItem.
	 */
	private void updateGridViewSelection(){
		int childCount = gridView.getChildCount();
		for(int i = 0; i < childCount; i++){
			View v = gridView.getChildAt(i);
			if(v.getTag() instanceof Holder){
				Holder holder = (Holder) v.getTag();
				holder.iconView.setItemSelected(holder.item == selectedItem);
			}
		}
	}
	
	/**
	 * Choosing the same instance again does nothing, so tapping the selected cell a second time
	 * does not reset the quantity box to 1.
	 */
	private void setSelectedItem(StoreObjectData item){
		if(selectedItem != item){
			selectedItem = item;
			updateSelectedItemInfo();
		}
	}
	
	/**
	 * The cost view is updated before the text is set to "1". That setText fires afterTextChanged,
	 * which resets the cost multiple to 1 against the new unit cost. With no selection, the panel
	 * keeps showing the previous item.
	 */
	private void updateSelectedItemInfo(){
		if(selectedItem != null){
			itemCostView.updateWith(selectedItem.costType, selectedItem.costValue);
			editText.setText("1");
			Item itemData = selectedItem.item;
			itemNameLabel.setText(itemData.name);
			GameContext gc = GameContext.getInstance();
			int itemCount = gc.getItemCount(itemData.itemID);
			iconView.updateWithItem(itemData, itemCount);
			descLabel.setText(itemData.description);
		}
	}
	
	public void updateUI() {
	}
	/**
	 * Re-reads the owned count from GameContext for the selected item; a side effect is that the
	 * quantity resets to 1.
	 */
	public void updateContextViewCount(){
		updateSelectedItemInfo();
	}
	
	/**
	 * Selects the tab button and then runs tabSelected directly, so the panels switch to match
	 * that index.
	 */
	public void selectTab(int index){
		topTabView.selectIndex(index, false);
		tabSelected(topTabView, index);
	}

	@Override
	public void tabSelected(TabPanelView tabPanelView, int newIndex) {
		// Index 0 is the lottery tab, because addTagHeader puts the lottery title first.
		// needRegister marks that the shop announcement has to be set again when the user leaves
		// this tab.
		if(newIndex == 0){//lottery
			scrollMessageView.needRegister = true;
			if(itemMainView != null){
				itemMainView.setVisibility(View.GONE);
			}
			// The lottery panel is built lazily on the first visit; after that it is only shown
			// and hidden.
			if(lotteryMainView == null){
				addLotteryMainView();
			}else{
				lotteryMainView.setVisibility(View.VISIBLE);
			}
		}else{
			if(popView != null){
				popView.doCloseLotteryView();
			}
			// The shop announcement is written once per return from the lottery tab, not on every
			// tab switch.
			if(scrollMessageView.needRegister){
				String msgAnnounce = DesignData.getInstance().shopAnnouncement;
				scrollMessageView.setText(msgAnnounce);
				scrollMessageView.needRegister = false;
			}
			if(lotteryMainView != null){
				lotteryMainView.setVisibility(View.GONE);
			}
			if(itemMainView != null){
				itemMainView.setVisibility(View.VISIBLE);
			}else{
				addItemMainView();
			}
			// Tab n, counted after the lottery tab, maps to catalogue entry n-1. For example, with
			// 3 categories, tabs 1 to 3 pass because n-1 is less than 3. The list is then looked
			// up by the button's tag, which holds the category key, not the position.
			if(newIndex >= 0 && storeDataList != null && newIndex -1<storeDataList.size()){
				View v = topTabView.getTabButton(newIndex);
				if(v != null){
					int tag = DataConvertUtil.getIntValue(v.getTag());
					currResourceArray = storeDataList.get(tag);
					// Makes the grid rebuild from the new currResourceArray. The first item is
					// selected so the info panel matches the tab; if the tab is empty, the
					// previous selection stays.
					adapter.notifyDataSetInvalidated();
					if(adapter.getCount() > 0){
						StoreObjectData item = adapter.getItem(0);
						setSelectedItem(item);
					}
				}
			}
		}
	}
	
	/**
	 * Accepts only an action whose object0 is a SparseArray and ignores anything else. The cast to
	 * a list of StoreObjectData is unchecked.
	 */
	public void updateItemData(Action action){
		if(action != null && action.object0 instanceof SparseArray<?>){
			storeDataList = (SparseArray<List<StoreObjectData>>) action.object0;
			addTagHeader();
		}
	}
	
	/**
	 * Reads the enclosing view's currResourceArray on each call, so swapping that field and
	 * notifying the adapter is enough to change the grid.
	 */
	private class ShopItemAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return currResourceArray == null ? 0 : currResourceArray.size();
		}

		@Override
		public StoreObjectData getItem(int position) {
			// Returns null outside the range instead of throwing, and getView relies on that.
			return currResourceArray != null && position >= 0 && position < currResourceArray.size() ? currResourceArray.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StoreObjectData item = getItem(position);
			if(item == null){
				convertView = null;
			}else{
				Holder h = null;
				if(convertView == null){
					RelativeLayout iconView = new RelativeLayout(getContext());
					iconView.setOnClickListener(StoreView.this);
					AbsListView.LayoutParams listParams = new AbsListView.LayoutParams(SHOP_ITEM_VIEW_SIZE, SHOP_ITEM_VIEW_SIZE);
					iconView.setLayoutParams(listParams);
					// The base image is 80% of the cell, centered; for example, a 96-pixel cell
					// gives (int)(96 × 0.8) = 76 pixels.
					int rightSize = (int) (SHOP_ITEM_VIEW_SIZE * 0.8f);
					RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(rightSize, rightSize, null, new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
					ViewHelper.addImageViewTo(iconView, "warscene_itembase.png", params2);
					
					params2 = ViewHelper.getParams2(-1, -2, null, new int[]{ });
					TextView nameView = ViewHelper.addTextViewTo(iconView, 0xff000000, 11, item.name, params2);
					nameView.setGravity(Gravity.CENTER);
					nameView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-name-base.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
					int leftRightWidth = UIMainView.Scale2x(4);
					nameView.setPadding(leftRightWidth, leftRightWidth, leftRightWidth, leftRightWidth);
					
					ItemIconView itemIcon = new ItemIconView(false, false);
					itemIcon.updateWithItem(item.item);
					// The icon is made non-clickable so taps reach the RelativeLayout container,
					// which holds the Holder tag and the click listener.
					itemIcon.setClickable(false);
					params2 = ViewHelper.getParams2(ITEM_ICON_SIZE, ITEM_ICON_SIZE, null, new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
					iconView.addView(itemIcon, params2);
					
					ResourceItem costItem = new ResourceItem(Common.getIconWithResourceID(item.costType),
							String.valueOf(item.costValue));
					params2 = ViewHelper.getParams2(UIMainView.Scale2x(60), -2, UIMainView.Scale2x(4), UIMainView.Scale2x(4), 
							0, 0, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.CENTER_HORIZONTAL, -1});
					iconView.addView(costItem, params2);
					
					h = new Holder();
					h.iconView = itemIcon;
					h.resourceItem = costItem;
					h.textView = nameView;
					h.item = item;
					iconView.setTag(h);
					convertView = iconView;
				}else{
					// A recycled cell may have shown another item, so every bound field is
					// rewritten, including the Holder's item reference that doNormalClick reads.
					h = (Holder) convertView.getTag();
					h.item = item;
					h.textView.setText(item.name);
					h.iconView.updateWithItem(item.item);
					ResourceItem costItem = h.resourceItem;
					costItem.setResourceTypeImage(Common.getIconWithResourceID(item.costType));
					costItem.setText(String.valueOf(item.costValue));
				}
				// The highlight uses reference equality with selectedItem, which also covers cells
				// that scroll into view after a selection.
				h.iconView.setItemSelected(item == selectedItem);
			}
			return convertView;
		}
		
	}
	
	/**
	 * Links a grid cell to its child views and to the item it shows; the cell stores it as its
	 * tag.
	 */
	private class Holder{
		ItemIconView iconView;
		ResourceItem resourceItem;
		TextView textView;
		StoreObjectData item;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	/**
	 * Empty text or any value below 1 is replaced with "1". The setText call fires this listener
	 * again; the second pass sees "1" and only sets the multiple. For example, "0" becomes "1"
	 * with multiple 1, and "25" gives multiple 25. Text that fails to parse falls back to 0 and is
	 * also reset.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if(s == null || s.length() == 0){
			editText.setText(String.valueOf(1));
			itemCostView.setMultiple(1);
		}else{
			int count = DataConvertUtil.getIntValue(s.toString(), 0);
			if(count < 1){
				editText.setText(String.valueOf(1));
				itemCostView.setMultiple(1);
			}else{
				itemCostView.setMultiple(count);
			}
		}
	}
	
	private ResourceData getItemCost(int itemID){
		Item i = DesignData.getInstance().getItemData(itemID);
		return i.cost;
	}
	
	/**
	 * Parses the quantity box and falls back to 1 when the box does not exist or the text does not
	 * parse.
	 */
	private int getBuyCount(){
		int buyCount = 1;
		if(editText != null){
			buyCount = DataConvertUtil.getIntValue(editText.getText().toString(), 1);
		}
		return buyCount;
	}
	
	public void doUse(View v){
		ItemLogicUtil.doUse(v);
	}
	
	/**
	 * buy the selected store item after confirmation
	 */
	public void doBuy(View v){
		if(selectedItem != null){
			int itemID = selectedItem.objectID;
			int buyCount = getBuyCount();
			// Builds the unit cost from the item's cost type and value; the check receives it
			// together with the quantity.
			ResourceData resourceData = new ResourceData();
			resourceData.updateWithType(selectedItem.costType, selectedItem.costValue);
			boolean isAllowToContinue = ItemLogicUtil.checkBuyConditionFromView(this, itemID, buyCount, resourceData);
			if(isAllowToContinue){
				// The confirmation names doConfirmToBuy as its callback, so the purchase is only
				// sent after the user confirms.
				ActionConfirmView acv = new ActionConfirmView();
				acv.showWithTitle(this, Language.LKString("TITLE_BUY"), Language.LKString("MESSAGE_CONFIRM_BUY"), this, "doConfirmToBuy");
			}
		}
	}
	
	/**
	 * Reads the selection and the quantity again at confirm time. The loading indicator is shown
	 * only when requestStoreBuy reports that the request was sent.
	 */
	public void doConfirmToBuy(View view){
		if(selectedItem != null){
			if(RequestSender.requestStoreBuy(selectedItem.objectID, getBuyCount(), selectedItem.type)){
				startLoading();
			}
		}
	}
	
	public void doClickBack(View v){
		Action action = new Action(GameAction.ACTION_STAGE_BACK);
		ActionManager.addAction(action);
	}
	
	/**
	 * Callback of the not-enough-gems confirmation in doLotteryAction; it opens the recharge
	 * stage.
	 */
	public void doConfirmRechangeGem(View view){
		ActionManager.addAction(RechargeStage.class);
	}
	
	/**
	 * The grid's layout rules refer to ITEM_INFO_VIEW_ID and ACTION_BUTTON_ID before those views
	 * are added. RelativeLayout resolves sibling ids at layout time, so only the ids have to
	 * match, not the order in which the views are added.
	 */
	private void addItemMainView(){
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(-1, -1, null, new int[]{RelativeLayout.BELOW, SCROLL_TEXT_VIEW_ID});
		itemMainView = ViewHelper.addUIView(mainContentView, params2);
		addItemContextView();
		addItemButtons();
		addItemInfoView();
	}
	
	/**
	 * Stacks the panel from the bottom up: the cost view with the buy button, then the minus,
	 * quantity and plus row, then a box with the name, the icon and the description.
	 */
	private void addItemInfoView(){
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(180), -1, 0, Scale2x(6), Scale2x(2), Scale2x(-10), new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1});
		Drawable iconRightBg = DeviceInfo.getScaleImage("icon-troopsicon-base.png", DeviceInfo.DEFAULT_CHUCK_RECT);
		ViewGroup baseView = ViewHelper.addStretchableImage(itemMainView, iconRightBg, params);
		int dx = Scale2x(4);
		baseView.setPadding(dx, 0, dx, Scale2x(16));
		baseView.setId(ITEM_INFO_VIEW_ID);
		//add cost view
		itemCostView = new CostView(null, true);
		itemCostView.setTitle(null);
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(-1, CostView.VIEW_FIX_HEIGHT, null, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
		itemCostView.setId(ITEM_COST_VIEW_ID);
		baseView.addView(itemCostView, params2);
		//add buy button
		params2 = ViewHelper.getParams2(-2, -2, null, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1, RelativeLayout.CENTER_VERTICAL, -1});
		ViewHelper.addTextButtonTo(itemCostView, ITEM_BUY_BTN_ID, this, "doBuy", Language.LKString("UI_BUY"), params2);
		//add decrease and increase buttons
		int btnSize = Scale2x(22);
		int btnHSize = Scale2x(30);
		int equalWidth = Scale2x(2);
		// The minus button hugs the left edge and the plus button the right edge; the edit text
		// fills the space between them through its RIGHT_OF and LEFT_OF rules.
		params = ViewHelper.getParams2(btnSize, btnHSize, equalWidth, 0, 0, 0, new int[]{RelativeLayout.ABOVE, ITEM_COST_VIEW_ID});
		ViewHelper.addButtonViewTo(baseView, this, "doSubBuyCount", ITEM_SUB_BUTTON_ID, "slider-btn-sml-pus.png", null, params);
		params = ViewHelper.getParams2(btnSize, btnHSize, 0, equalWidth, 0, 0, new int[]{RelativeLayout.ABOVE, ITEM_COST_VIEW_ID, RelativeLayout.ALIGN_PARENT_RIGHT, -1});
		ViewHelper.addButtonViewTo(baseView, this, "doAddBuyCount", ITEM_ADD_BUTTON_ID, "slider-btn-sml-add.png", null, params);
		//add edit text
		params = ViewHelper.getParams2(-1, btnHSize, Scale2x(4), Scale2x(4), 0, -Scale2x(2), new int[]{RelativeLayout.ABOVE, ITEM_COST_VIEW_ID, RelativeLayout.RIGHT_OF, ITEM_SUB_BUTTON_ID, RelativeLayout.LEFT_OF, ITEM_ADD_BUTTON_ID});
		editText = new EditText(getContext());
		editText.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-inputbox.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setGravity(Gravity.CENTER);
		baseView.addView(editText, params);
		editText.setId(ITEM_VALUE_TEXT_ID);
		// A three-character limit caps typed quantities at 999, the same cap that doAddBuyCount
		// uses.
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
		editText.addTextChangedListener(this);
		//add iteminfo view
		int marginOffSet = Scale2x(-6);
		params = ViewHelper.getParams2(-1, -1, marginOffSet, marginOffSet, Scale2x(-3), 0, 
				new int[]{RelativeLayout.ABOVE, ITEM_VALUE_TEXT_ID});
		Drawable itemInfoBg = DeviceInfo.getScaleImage("warscene_itembase.png", new Rect(20, 20, 20, 20));
		ViewGroup itemInfoBaseView = ViewHelper.addStretchableImage(baseView, itemInfoBg, params);
		int size = Scale2x(10);
		itemInfoBaseView.setPadding(size, size, size, size);
		itemInfoBaseView.setId(ITEM_INFO_BG_VIEW_ID);
		//add name label
		params = ViewHelper.getParams2(-1, -2, null, new int[]{});
		Drawable bgImg = DeviceInfo.getScaleImage("bg-table-detail-title.png", new Rect(10, 10, 10, 10));
		itemNameLabel = ViewHelper.addImageLabelTo(itemInfoBaseView, "", 12, Color.BLACK, bgImg, Gravity.CENTER, params);
		itemNameLabel.setId(ITEM_NAME_VIEW_ID);
		size = Scale2x(2);
		itemNameLabel.setPadding(size, size, size, size);
		//add item icon view
		params = ViewHelper.getParams2(ITEM_ICON_SIZE, ITEM_ICON_SIZE, null, new int[]{RelativeLayout.BELOW, ITEM_NAME_VIEW_ID, RelativeLayout.CENTER_HORIZONTAL, -1});
		iconView = new ItemIconView(true, false);
		iconView.setClickable(false);
		iconView.setId(ITEM_ICON_VIEW_ID);
		itemInfoBaseView.addView(iconView, params);
		//add item desc view
		params = ViewHelper.getParams2(-1, -1, Scale2x(4), Scale2x(4), 0, Scale2x(4), new int[]{RelativeLayout.BELOW, ITEM_ICON_VIEW_ID});
		Drawable bgDesc = DeviceInfo.getScaleImage("bg-description-bg.png", DEFAULT_RECT);
		descLabel = ViewHelper.addImageLabelTo(itemInfoBaseView, "", 12, Color.BLACK, bgDesc, params);
		descLabel.setGravity(Gravity.LEFT | Gravity.TOP);
		size = Scale2x(4);
		descLabel.setPadding(size, size, size, size);
		descLabel.setId(ITEM_DESC_TEXT_ID);
		descLabel.setVerticalScrollBarEnabled(true);
		descLabel.setTypeface(Typeface.DEFAULT);
	}
	
	/**
	 * Steps from the cost view's mul value, which afterTextChanged keeps in sync with the text,
	 * rather than from the text itself. For example, 998 becomes 999, and 999 stays at 999.
	 * Writing the text fires afterTextChanged, which updates mul.
	 */
	public void doAddBuyCount(View view){
		int count = itemCostView.mul;
		if(count < 999){
			count++;
		}
		editText.setText(String.valueOf(count));
	}
	
	/**
	 * From 1 this writes "0". afterTextChanged then sees a value below 1 and writes "1" back, so
	 * the effective minimum is 1.
	 */
	public void doSubBuyCount(View view){
		int count = itemCostView.mul;
		if(count > 0){
			count--;
		}
		editText.setText(String.valueOf(count));
	}
	
	public void doSelectRegion(){
	}
	
	/**
	 * The storehouse button sits at the bottom left. The recharge button shares its baseline and
	 * lines up with the right edge of the grid.
	 */
	private void addItemButtons(){
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(-2, -2, Scale2x(4), 0, 0, Scale2x(4), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
		ViewHelper.addTextButtonTo(itemMainView, ACTION_BUTTON_ID, this, "doButtonAction", Language.LKString("UI_MAIN_BUTTON_2"), params2);
		//add recharge button
		params2 = ViewHelper.getParams2(-2, -2, 0, Scale2x(4), 0, Scale2x(4), new int[]{RelativeLayout.ALIGN_BASELINE, ACTION_BUTTON_ID, RelativeLayout.ALIGN_RIGHT, ITEM_VIEW_ID});
		ViewHelper.addShiningButton(itemMainView, Language.LKString("TITLE_RECHARGE"), this, "doRecharge", params2);
	}
	
	public void doRecharge(View view){
		ActionManager.addAction(RechargeStage.class);
	}
	
	public void doButtonAction(View view){
		ActionManager.addAction(StorehouseStage.class);
	}
	
	/**
	 * The frame image and the grid use the same layout rules. The grid's margins are each larger
	 * by a Scale2x(10) border, so the grid sits inside the frame.
	 */
	private void addItemContextView(){
		int leftRightSize = Scale2x(6);
		int topBottomSize = Scale2x(2);
		int bottomSize = -Scale2x(2);
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(-1, -1, leftRightSize, topBottomSize, bottomSize, bottomSize, new int[]{RelativeLayout.LEFT_OF, ITEM_INFO_VIEW_ID, RelativeLayout.ABOVE, ACTION_BUTTON_ID});
		Drawable bg = DeviceInfo.getScaleImage("bg-team-warreportbase.png", DEFAULT_RECT);
		ViewHelper.addImageViewTo(itemMainView, bg, params2);
		int border = Scale2x(10);
		leftRightSize += border;
		topBottomSize += border;
		bottomSize += border;
		params2 = ViewHelper.getParams2(-1, -1, leftRightSize, topBottomSize, bottomSize, bottomSize, new int[]{RelativeLayout.LEFT_OF, ITEM_INFO_VIEW_ID, RelativeLayout.ABOVE, ACTION_BUTTON_ID});
		gridView = new ArrowGridView(getContext());
		gridView.setId(ITEM_VIEW_ID);
		gridView.setColumnWidth(SHOP_ITEM_VIEW_SIZE);
		itemMainView.addView(gridView, params2);
		// The adapter starts with a null list, so the grid stays empty until a tab is selected.
		adapter = new ShopItemAdapter();
		gridView.setAdapter(adapter);
	}
	
	/**
	 * The scroll message gets an id so that both the item panel and the lottery panel can be
	 * placed below it.
	 */
	private void addScrollMessageView(){
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(-1, -2, 0, 0, Scale2x(8), 0, new int[]{});
		scrollMessageView = new ScrollMessageView();
		mainContentView.addView(scrollMessageView, params);
		scrollMessageView.setId(SCROLL_TEXT_VIEW_ID);
	}
	
	/**
	 * Falls back to an empty CityResource when no city is loaded, so the label can be built early;
	 * updateResource fills it in later.
	 */
	private void addResourceLabel(){
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(-2, -2, 0, Scale2x(40), Scale2x(10), 0, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1});
		CityData cityData = GameContext.getInstance().city;
		CityResource cityResource = null;
		if(cityData != null){
			cityResource = cityData.cityResource;
		}
		if(cityResource == null){
			cityResource = new CityResource();
		}
		cityResourceLabel = CityResourceLabel.initWithResource(cityResource, 12);
		cityResourceLabel.setId(CITY_RESOURCE_LABEL_VIEWID);
		addView(cityResourceLabel, params2);
	}
	
	/**
	 * Title slot 0 is the lottery tab, and tags[k] holds the key of category k-1. For example,
	 * keys {3, 7} give titles [lottery, STORE_HEAD_TITLE_3, STORE_HEAD_TITLE_7] and tags [0, 3,
	 * 7]. The loop takes at most five categories.
	 */
	private void addTagHeader(){
		if(storeDataList != null){
			int count = storeDataList.size();
			String []btnTitles = new String[count + 1];
			int tags[] = new int[count + 1];
			//first tab is the lottery
			int idx = 0;
			btnTitles[idx++] = Language.LKString("LOTTERY_TITLE_NAME");
			for(int i = 0; i < 5 && i < count; i++){
				int key = storeDataList.keyAt(i);
				String labelName = String.format("STORE_HEAD_TITLE_%d", key);
				tags[idx] = key;
				btnTitles[idx++] = Language.LKString(labelName);
			}
			topTabView = new TabPanelView(btnTitles);
			// Tab button k receives tags[k] as an Integer, which tabSelected turns back into the
			// category key.
			for(int i = 0; i < count; i++){
				View v = topTabView.getTabButton(i + 1);
				if(v != null){
					v.setTag(tags[i+1]);
				}
			}
			// When the points-battle status for 100206 is not above 0 and tutorials are enabled,
			// tab 1 is selected and the lottery tab is hidden. Otherwise the delegate is set with
			// true.
			if(topTabView != null && GameContext.getInstance().pointsBattleStatus.getPointsBattleStatus(100206) <= 0 
							&& TutorialsManager.getInstance().isEnableTutorials){
				topTabView.setDelegate(this, false);
				topTabView.selectIndex(1);
				topTabView.setTabHidden(0, true);
			}else{
				topTabView.setDelegate(this, true);
			}
			RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(-2, -2, Scale2x(8), 0, 0, -10, new int[]{RelativeLayout.ALIGN_BOTTOM, 3841});
			addView(topTabView, params2);
		}
	}
	
	/**
	 * Runs once, on the first visit to the lottery tab. The preview is requested only when no data
	 * is cached, and the response is handled by processAwardPreviewListDone.
	 */
	private void addLotteryMainView(){
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(-1, -1, null, new int[]{RelativeLayout.BELOW, SCROLL_TEXT_VIEW_ID});
		lotteryMainView = ViewHelper.addUIView(mainContentView, params2);
		///////////////lottery view/////////////
		addLotteryContentView();
		addLotteryCostView();
		if(previewAwardData == null){
			if(RequestSender.requestRafflePreviewAward(2)){
				startLoading(Language.LKString("LOADING"));
			}
		}else{
			updateAwardDate();
		}
	}
	
	/**
	 * Shows the first min(12, size) awards and hides the other slots. For example, with 5 awards,
	 * slots 0 to 4 are visible and slots 5 to 11 are invisible.
	 */
	private void updateAwardDate(){
		int count = previewAwardData.size();
		count = Math.min(AWARD_ITEM_COUNT, count);
		for(int i = 0; i < AWARD_ITEM_COUNT; i++){
			ItemIconView iconView = awardItemView[i];
			if(i >= count){
				iconView.setVisibility(View.INVISIBLE);
			}else{
				iconView.setVisibility(View.VISIBLE);
				Item itemData = previewAwardData.get(i);
				iconView.updateWithItem(itemData);
			}
		}
	}
	
	private void addLotteryCostView(){
		TileBGView line = new TileBGView("base-red-mid");
		line.setId(COST_BG_VIEW_ID);
		int leftRightSize = Scale2x(10);
		int topBottomSize = Scale2x(5);
		line.setPadding(leftRightSize, topBottomSize, leftRightSize, topBottomSize);
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(-1, Scale2x(60), null, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
		lotteryMainView.addView(line, params2);
		
		params2 = ViewHelper.getParams2(-2, -2, null, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
		ViewHelper.addTextViewTo(line, Color.BLACK, 10, Language.LKString("LOTTERY_TIME_TIP"), Typeface.DEFAULT, params2);
		
		// Splits the padded width into three equal columns. For example, with a width of 960 and
		// padding of 20, each column is (960 - 40) / 3 = 306.
		int itemWidth = (Screen.screenWidth - 2 * leftRightSize) / COST_VIEW_COUNT;
		String titles[] = new String[COST_VIEW_COUNT];
		titles[0] = Language.LKString("LOTTERY_TIME_1");
		titles[1] = Language.LKString("LOTTERY_TIME_10");
		titles[2] = Language.LKString("LOTTERY_TIME_50");
		int midPadding = Scale2x(3);
		for(int i = 0; i < COST_VIEW_COUNT; i++){
			params2 = ViewHelper.getParams2(Scale2x(63), -2, itemWidth * i, 0, midPadding, 0, new int[]{});
			ResourceItem checkBox = new ResourceItem("icon-gem.png", "0");
			checkBox.setId(COST_VIEW_START_ID + i);
			line.addView(checkBox, params2);
			costItemView[i] = checkBox;
			params2 = ViewHelper.getParams2(-2, -2, midPadding, 0, 0, 0, new int[]{RelativeLayout.ALIGN_BASELINE, checkBox.getId(), RelativeLayout.RIGHT_OF, checkBox.getId()});
			// The button's view id is its index i, which doLotteryAction reads back as the index
			// into costItemView.
			TextButton button = ViewHelper.addTextButtonTo(line, i, this,
                    "doLotteryAction", titles[i], params2);
			lotteryButton[i] = button;
		}
		updateLabelAndInfo();
	}
	
	/**
	 * Option i reads cost key 11 + 2i and stores raffle type 4 + 2i: keys 11, 13 and 15 go with
	 * types 4, 6 and 8. The cost turns red when resource 4, read as curGem, is below it. This runs
	 * again after each raffle, so the colors follow the remaining balance.
	 */
	private void updateLabelAndInfo(){
		DesignData dd = DesignData.getInstance();
		GameContext gc = GameContext.getInstance();
		RaffleCostInfo costInfo = dd.raffleCostInfo;
		int startIndex = 11;
		int curGem = gc.getResourceValue(4);
		for(int i = 0; i < COST_VIEW_COUNT; i++){
			int value = costInfo.getCostInfo(startIndex + 2 * i);
			ResourceItem cv = costItemView[i];
			cv.setValue(value);
			cv.setTag(COST_GEM_TAG, Integer.valueOf(value));
			cv.setTag(LOTTERY_TYPE_TAG, Integer.valueOf(4 + 2 * i));
			if(curGem < value){
				cv.setTextColor(0xffff0000);
			}else{
				cv.setTextColor(0xff000000);
			}
		}
	}
	
	/**
	 * popView already exists here, because addLotteryMainView builds the content view before the
	 * cost buttons. When the balance is too low, the player is offered a recharge instead of a
	 * raffle.
	 */
	public void doLotteryAction(View view){
		popView.setFullView(false);
		int index = view.getId();
		if(index >= 0 || index < COST_VIEW_COUNT){
			ResourceItem cost = costItemView[index];
			int costGem = DataConvertUtil.getIntValue(cost.getTag(COST_GEM_TAG));
			int curGem = GameContext.getInstance().getResourceValue(4);
			if(curGem < costGem){
				ActionConfirmView acv = new ActionConfirmView();
				acv.showWithTitle(this, Language.LKString("LOTTERY_TITLE_NAME"), 
						Language.LKString("GEM_NOT_ENOUGH_TIP"), this, "doConfirmRechangeGem");
			}else{
				// raffleType is saved before the request is sent so that processRaffleDone can
				// build the matching animation.
				raffleType = DataConvertUtil.getIntValue(cost.getTag(LOTTERY_TYPE_TAG));
				if(RequestSender.requestRaffle(raffleType)){
					startLoading();
				}
			}
		}
	}
	
	/**
	 * The award frame's side margins are half of picSize, which is Scale2x(23), so it overlaps the
	 * two side images by half their width.
	 */
	private void addLotteryContentView(){
		int picSize = Scale2x(18 + 5);
		int halfPicSize = picSize >> 1;
		int verticalSize = Scale2x(10);
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(-1, -1, halfPicSize, halfPicSize, verticalSize, verticalSize, new int[]{RelativeLayout.ABOVE, COST_BG_VIEW_ID});
		RelativeLayout awardView = (RelativeLayout) ViewHelper.addUIView(lotteryMainView, 0, params2);
		awardView.setGravity(Gravity.CENTER);
		Rect insetsRect = new Rect(20, 50, 20, 50);
		Drawable bgDrawable = DeviceInfo.getScaleImage("menubase-achieve.png", insetsRect);
		awardView.setBackgroundDrawable(bgDrawable);
		awardView.setGravity(Gravity.CENTER);
		// The same Rect is reused for the side images with its horizontal insets set to zero.
		insetsRect.left = insetsRect.right = 0;
		params2 = ViewHelper.getParams2(picSize, -1, null, new int[]{RelativeLayout.ABOVE, COST_BG_VIEW_ID});
		ViewHelper.addImageViewTo(lotteryMainView, "menubase-achieve-left.png", params2, insetsRect, null);
		params2 = ViewHelper.getParams2(picSize, -1, null, new int[]{RelativeLayout.ABOVE, COST_BG_VIEW_ID, RelativeLayout.ALIGN_PARENT_RIGHT, -1});
		ViewHelper.addImageViewTo(lotteryMainView, "menubase-achieve-left.png", params2, insetsRect, null);
		
		int leftMargin = picSize + Scale2x(4);
		params2 = ViewHelper.getParams2(-2, -2, leftMargin, 0, 0, 0, new int[]{});
		String txt = Language.LKString("LOTTERY_ITEM_AWARD_TITLE");
		awardTitleLabel = ViewHelper.addTextViewTo(lotteryMainView, Color.BLACK, 14,
				txt, params2);
		awardTitleLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-name-base.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
		int wh = Scale2x(20);
		int h = Scale2x(4);
		awardTitleLabel.setPadding(wh, h, wh, h);
		///////////////awards item//////////////////
		int COLUMN_COUNT = 6;
		int dx = Scale2x(5);
		// Lays out 12 icons in rows of six with ids 100 to 111. The first icon of each row goes
		// below the previous id; for example, i = 6 goes below 105, the last icon of row 0. Every
		// other icon goes to the right of the previous one and is aligned to its top.
		for(int i = 0; i < 12; i++){
			params2 = ViewHelper.getParams2(AWARD_ITEM_VIEW_SIZE, AWARD_ITEM_VIEW_SIZE,
					null, new int[]{RelativeLayout.RIGHT_OF});
			int preID = 100 + i;
			if(i % COLUMN_COUNT == 0){
				params2.addRule(RelativeLayout.BELOW, preID - 1);
				if(i != 0){
					params2.topMargin = dx;
				}
			}else{
				params2.leftMargin = dx;
				params2.addRule(RelativeLayout.RIGHT_OF, preID - 1);
				params2.addRule(RelativeLayout.ALIGN_TOP, preID - 1);
			}
			ItemIconView iv = new ItemIconView(false, false);
			awardView.addView(iv, params2);
			iv.setId(preID);
			awardItemView[i] = iv;
			iv.setVisibility(View.INVISIBLE);
		}
		// Created here; doLotteryAction, updatePopView and processSellItemBatchDone all use this
		// instance.
		popView = new LotteryPopView();
		popView.setViewType(1);
		params2 = ViewHelper.getParams2(75, -1, 0, -10, Scale2x(2), Scale2x(2), new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1, RelativeLayout.ABOVE, COST_BG_VIEW_ID});
		lotteryMainView.addView(popView, params2);
	}
	
	public void doShowAwardListView(View view){
		LotteryAwardListView listView = new LotteryAwardListView();
		addView(listView, -1, -1);
		listView.setAwardDataList(previewAwardData);
	}
	
	/**
	 * Ids of 0 are skipped. Ids from 10000 to 39999 are looked up as items and inserted at the
	 * front. Ids from 6000 to 9999 are only logged, and other ids are ignored.
	 */
	public void processAwardPreviewListDone(Action a){
		if(a != null){
			List l = a.list;
			if((a.list != null) && (a.list.size() != 0)){
				DesignData dd = DesignData.getInstance();
				if(previewAwardData == null){
					previewAwardData = new ArrayList<Item>();
				}else{
					previewAwardData.clear();
				}
				for(Object o : l){
					int id = DataConvertUtil.getIntValue(o, 0);
					if(id == 0){
						continue;
					}
					if((id >= 10000) && (id <= 39999)){//item
						Item m = dd.getItemData(id);
						if(m != null){
							previewAwardData.add(0, m);
						}
					}else if((id >= 6000) && (id <= 9999)){//officer
						LogUtil.error("officer should not appear!");
					}
				}

				// Sorts by grade, highest first; for example, grades 2, 5, 3 become 5, 3, 2.
				// Collections.sort is stable, so equal grades keep the reversed arrival order left
				// by add(0, …).
				Collections.sort(previewAwardData, new Comparator<Item>() {
					@Override
					public int compare(Item object1, Item object2) {
						return object2.grade - object1.grade;
					}
				});
				updateAwardDate();
				stopLoading();
			}
		}
	}
	
	/**
	 * Builds the raffle animation from raffleType, the result list and int0, and refreshes the
	 * cost colors after gems are spent. Tutorials are triggered again so that the sign-2 step can
	 * find the animation's confirm button.
	 */
	public void processRaffleDone(Action a){
		List l = a.list;
		animationView = new LotteryAnimationView(raffleType, l, a.int0);
		addView(animationView, -1, -1);
		updateLabelAndInfo();
		updatePopView((ArrayList<PlayerItem>) a.object0);
		stopLoading();
		TutorialsManager.getInstance().triggerTutorials(this);
	}
	
	/**
	 * Copies the rewards into tempAwardData, so later sales remove entries from the same list
	 * popView shows. A null list leaves the previous rewards in place.
	 */
	private void updatePopView(ArrayList<PlayerItem> list){
		if(list == null){
			return;
		}
		tempAwardData.clear();
		tempAwardData.addAll(list);
		popView.updateGridViewList(tempAwardData);
	}
	
	/**
	 * For each sold PlayerItem, the first reward with the same bagPos is removed. The break stops
	 * the iteration right after the remove, which avoids a ConcurrentModificationException.
	 * Loading stops on every path.
	 */
	public void processSellItemBatchDone(Action action){
		if(action != null && action.list != null && action.list.size() != 0){
			List playerBagPos = action.list;
			for(Object obj : playerBagPos){
				if(obj instanceof PlayerItem){
					PlayerItem pos = (PlayerItem) obj;
					for(PlayerItem item : tempAwardData){
						if(item.bagPos == pos.bagPos){
							tempAwardData.remove(item);
							break;
						}
					}
				}
			}
			popView.updateGridViewList(tempAwardData);
		}
		stopLoading();
	}

	/**
	 * For infoType 2, sign 1 points the arrow at the lottery button indexed by the arrow id, sign
	 * 2 at the animation's confirm button, and sign 99 at the back button. It returns false only
	 * when the target is not ready or is missing; any other case returns true without an arrow.
	 */
	@Override
	public boolean tutorialsAction(TutorialsInfo currTutorials) {
		boolean isVisible = false;
		switch(currTutorials.infoType){
		case 2:
			if(currTutorials.sign == 1){//lottery
				int  targetID = currTutorials.getArrowID();
				if(targetID < lotteryButton.length){
					TextButton button= lotteryButton[targetID];
					if(TutorialsManager.checkViewIsReady(button, this, this)){
						TutorialsManager.showTutorialsArrow(currTutorials, this, this, button, true);
						isVisible = true;
					}
				}
			}else if(currTutorials.sign == 2){//get the item award
				if(animationView != null){
					TextButton button = animationView.getConfirmButton();
					if(TutorialsManager.checkViewIsReady(button, this, this)){
						TutorialsManager.showTutorialsArrow(currTutorials, this, this, button, true);
						isVisible = true;
					}
				}
			}else if(currTutorials.sign == 99){
				if(TutorialsManager.checkViewIsReady(backButton, this, this)){
					TutorialsManager.showTutorialsArrow(currTutorials, this, this, backButton, true);
					isVisible = true;
				}
			}else{
				isVisible = true;
			}
			break;
		default:
			isVisible = true;
			break;
		}
		return isVisible;
	}
}
