/*
 * Lets the player pick an owned item and paste it into chat as a bracketed name.
 * setupStorehouseItem fills three lists matching the three tabs: non-usable city items, usable
 * city items, and all equipment, each sorted with PlayerItem.ITEM_COMPARATOR. Choosing a tab loads
 * its list into the bag grid. Choosing a grid cell records targetItem, shows its properties and
 * enables the paste button. Paste hands the item and its name to examineItemDelegate and closes
 * the view.
 */
package com.ixtalin.ssg.gameUI.chat;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.ItemType;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.item.ItemPropertyView;
import com.ixtalin.ssg.view.shop.ItemBagView;
import com.ixtalin.ssg.view.shop.ItemBagViewListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/*
 * 聊天物品选择界面
 */
public class ChatItemView extends GameView implements TabPanelViewListener, ItemBagViewListener{
	
	private static final int ITEM_GRID_VIEW_ID = 2560;
	public static final int PROPERTY_VIEW_ID = 2816;
	public static final int PASTE_BTN_ID = 3328;
	
	ChatView selectedItemDelegate;
	ChatView examineItemDelegate;
	
	TabPanelView tabView;
	int tabIndex;
	List<List<PlayerItem>> itemBagArray;
	PlayerItem targetItem = null;// 当前选中的物品
	TextButton pasteButton;
	
	private final ItemBagView itemBagView;
	private ItemPropertyView itemPropertyView;
	
	public ChatItemView() {
		hasBottomView = false;
		noTitleHeight = Scale2x(35);
		super.initWithTitle(null, false);
		setBackTarget(this, "closeView");
		
		Drawable bgImage = DeviceInfo.getScaleImage("bg-table-detail.png", new Rect(-1,-1,-1,-1));
		// The background fills the content but stays above the paste button. It refers to
		// PASTE_BTN_ID before the button exists or has that id, since RelativeLayout resolves the
		// rule by id when it lays out.
		RelativeLayout.LayoutParams bgRect = ViewHelper.getParams2(MATCH_PARENT, MATCH_PARENT, Scale2x(5), Scale2x(5), Scale2x(6), 0, new int[]{RelativeLayout.ABOVE, PASTE_BTN_ID});
		ViewGroup itemBgView = ViewHelper.addStretchableImage(mainContentView, bgImage, bgRect);
		
		// The grid sits to the right of the property panel in the same way, through
		// PROPERTY_VIEW_ID, which the panel gets just below.
		RelativeLayout.LayoutParams itemGridRect = ViewHelper.getParams2(MATCH_PARENT, MATCH_PARENT, Scale2x(2), Scale2x(2), Scale2x(2), Scale2x(2), new int[]{RelativeLayout.RIGHT_OF, PROPERTY_VIEW_ID});
		itemBagView = new ItemBagView(true);
		itemBagView.setId(ITEM_GRID_VIEW_ID);
		itemBagView.listener = this;
		itemBgView.addView(itemBagView, itemGridRect);
		
		RelativeLayout.LayoutParams propertyRect = ViewHelper.getParams2(Scale2x(200), MATCH_PARENT, 0, Scale2x(5), 0, 0, new int[]{});
		itemPropertyView = new ItemPropertyView(false);
		itemBgView.addView(itemPropertyView, propertyRect);
		itemPropertyView.setId(PROPERTY_VIEW_ID);
		
		RelativeLayout.LayoutParams  pasteBtnRect = ViewHelper.getParams2(WRAP_CONTENT, WRAP_CONTENT, 0, Scale2x(7), 0, Scale2x(6), new int[] {RelativeLayout.ALIGN_PARENT_BOTTOM, TRUE, RelativeLayout.ALIGN_PARENT_RIGHT, TRUE});
		pasteButton = ViewHelper.addTextButtonTo(mainContentView, 0, this, "doSelectedLogic", Language.LKString("UI_PASTE"), pasteBtnRect);
		// Paste stays disabled until itemViewSelected enables it.
		ViewHelper.setTextButtonEnable(pasteButton, false);
		pasteButton.setId(PASTE_BTN_ID);
		
		String[] pageName = {Language.LKString("UI_MISSION_ITEM"), Language.LKString("UI_ITEMS"),Language.LKString("UI_EQUIPMENT")};
		RelativeLayout.LayoutParams tabRect = ViewHelper.getParams2(WRAP_CONTENT, WRAP_CONTENT, Scale2x(8), 0, 0 ,-10, new int[] {RelativeLayout.ALIGN_BOTTOM, 3841});
		tabView = new TabPanelView(pageName);
		addView(tabView, tabRect);
		tabView.setDelegate(this);
		// The lists are built before the equipment tab (index 2) is selected, since tabSelected
		// reads itemBagArray.
		setupStorehouseItem();
		tabView.selectIndex(2);
	}
	
	private void setupStorehouseItem() {
		if (itemBagArray == null) {
			itemBagArray = new ArrayList<List<PlayerItem>>();
		}else {
			itemBagArray.clear();
		}
		
		// Indices 0 and 1 start empty and are filled from the city bag below; index 2 is the list
		// getAllEquipment returns.
		for (int i=0;i<2;i++) {
			List<PlayerItem> items = new ArrayList<PlayerItem>();
			itemBagArray.add(items);
		}
		
		GameContext gameContext = GameContext.getInstance();
		itemBagArray.add(gameContext.getAllEquipment());
		
		CityData cityData = gameContext.city;
		SparseArray<PlayerItem> itemBag = cityData.getPlayerItem();
		// itemArray holds the same list objects as itemBagArray, so adding to it fills the tab
		// lists.
		List<PlayerItem>[] itemArray = new List[] {itemBagArray.get(0), itemBagArray.get(1), itemBagArray.get(2)};
		for (int i=0,size=itemBag.size();i<size;i++) {
			PlayerItem playerItem = itemBag.valueAt(i);
			ItemType type = Item.getItemType(playerItem.itemID);
			switch (type) {
			case ItemTypeNonUsable:
			{
				itemArray[0].add(playerItem);
				break;
			}
			case ItemTypeUsable:
			{
				itemArray[1].add(playerItem);
				break;
			}
			// Items of any other type go to neither list.
			default:
				break;
			}
		}
		
		for (List<PlayerItem> items : itemArray) {
			Collections.sort(items, PlayerItem.ITEM_COMPARATOR);
		}
	}
	
	/**
	 * Orders map entries by their item's grade, ascending, and within one grade by itemID,
	 * descending. Grades 1 and 2 put grade 1 first; two grade-3 items with ids 10 and 12 give 12
	 * before 10.
	 */
	private static Comparator comparator = new Comparator() {
		public int compare(Object obj1, Object obj2) {
			PlayerItem playerItem1 = (PlayerItem)((Map.Entry)obj1).getValue();
			PlayerItem playerItem2 = (PlayerItem)((Map.Entry)obj2).getValue();
			DesignData designData = DesignData.getInstance();
			Item item1 = designData.getItemData(playerItem1.itemID);
			Item item2 = designData.getItemData(playerItem2.itemID);
			return item1.grade==item2.grade?(item2.itemID-item1.itemID):(item1.grade-item2.grade);
		}
	};
	
	/**
	 * Returns each entry's key in the array's existing order, or null for a null or empty array.
	 */
	private int[] getSortedKeysByValue(Map.Entry<Integer, PlayerItem>[] tempList) {
		int[] sortedKey = null;
	    if (tempList==null||tempList.length==0)  
	        return null;  

	    sortedKey = new int[tempList.length];  
	    for (int i = 0; i < tempList.length; i++)
	       	sortedKey[i] = tempList[i].getKey();
		return sortedKey;  
	}

	@Override
	public void viewLogic() {
		
	}

	@Override
	public void render(Renderer renderer) {
		
	}

	@Override
	public void clean() {
		
	}

	@Override
	public void tabSelected(TabPanelView tabPanelView, int index) {
	    // Only indices 0 to 2 that exist in itemBagArray are handled; any other index is ignored.
	    if (index>=0&&index<3&&itemBagArray!=null&&index<itemBagArray.size()) {
	    	List<PlayerItem> items = itemBagArray.get(index);
			// An empty tab clears the property panel and the selection and disables paste. For a
			// non-empty tab, targetItem keeps its value here.
			if (items==null || items.size()==0) {
				itemPropertyView.updateWithPlayerItem(null);
				targetItem = null;
				ViewHelper.setTextButtonEnable(pasteButton, false);
			}
			itemBagView.updateWithPlayerItemArray(items);
			// Counts show on the two item tabs but not on the equipment tab.
			itemBagView.isShowCount = index != 2;
			itemBagView.selectFirstView();
	    }
	}
	
	@Override
	public void itemViewSelected(PlayerItem playerItem, Item itemData) {
		targetItem = playerItem;
		ViewHelper.setTextButtonEnable(pasteButton, true);
		itemPropertyView.updateWithPlayerItem(playerItem);
	}
	
	public void doSelectedLogic(View v) {
		
		// With nothing selected the button does nothing and the view stays open.
		if(targetItem != null){
			
			DesignData designData = DesignData.getInstance();
			String itemName = designData.getItemName(targetItem.itemID);
			
			// The name goes out wrapped in square brackets, so an item named Sword becomes
			// "[Sword]". examineItemDelegate must have been set by then.
			examineItemDelegate.storehouseItemSelected(targetItem, "[".concat(itemName).concat("]"));
			removeFromSuperView();
		}
		
	}
	
	@Override
	public void closeView(View v){
		this.removeFromSuperView();
	}

	public void setSelectedItemDelegate(ChatView chatView) {
		this.selectedItemDelegate = chatView;
	}

	public void setExamineItemDelegate(ChatView chatView) {
		this.examineItemDelegate = chatView;
	}
}
