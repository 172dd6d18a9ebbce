/*
 * Shows a player's items as a grid of icons, keeps one selected index and can also act as a sell
 * picker. Item lists arrive through updateWithPlayerItemArray or updateWithItemIDArray, which keep
 * the full list in playerItemArray. The filter methods copy the matching subset into
 * filterPlayerItemArray, and the adapter renders that subset. Each icon's view id is set to its
 * adapter position, so click handling and updateSelection map views back to selectedIndex through
 * getId. In sell mode, clicks toggle bag positions in sellList and keep sellTotalPrice in step,
 * while high-grade, upgraded or special items go through a confirmation dialog that calls back
 * into doClickConfirm.
 */
package com.ixtalin.ssg.view.shop;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.ItemType;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.ArrowGridView;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;

import java.util.ArrayList;
import java.util.List;

public class ItemBagView extends UIMainView implements AbsListView.OnScrollListener, android.widget.AdapterView.OnItemClickListener {

	private ItemAdapter	adapter;
	public ItemBagViewListener listener;

	private GridView	gridView;

	/**
	 * Set true on construction and cleared once selectWithBagPos lands on a real item.
	 */
	boolean	scrollViewAnimated;

	List<Integer>			itemIDArray;
	List<PlayerItem>		playerItemArray;
	/**
	 * The list the adapter shows. addToFilterArray refills it in place, while
	 * updateItemBagByFilterSet swaps in a new list, which updateShowItemView then hands to the
	 * adapter.
	 */
	List<PlayerItem>		filterPlayerItemArray	= new ArrayList();
	/**
	 * Bag positions chosen for sale. Removal must pass an Integer so that List.remove matches by
	 * value instead of by index.
	 */
	public ArrayList<Integer> sellList		= new ArrayList<Integer>();;
	/**
	 * Running sum of sell price times count over sellList, e.g. price 50 with count 3 adds 150.
	 */
	public int               sellTotalPrice = 0;
	/**
	 * Adapter position of the highlighted icon, or -1 for none.
	 */
	public int               selectedIndex  = -1;
	/**
	 * The subset of sellList positions that were added through the confirmation dialog.
	 */
	public ArrayList<Integer> 	tipsList = new ArrayList<Integer>();
	/**
	 * Equipment part to keep, or -1 for no part filter; only equipment items are tested against
	 * it.
	 */
	private int filterEquipmentPart = -1;

	/**
	 * Width and height of each grid cell, also used as the column width.
	 */
	public static final int GRID_SIZE = Scale2x(54);
	/**
	 * SELL_TYPE turns icon clicks into sell-list toggles; NORMAL_TYPE only selects.
	 */
	private int BagViewType = 0;
	public static int SELL_TYPE = 1;
	public static int NORMAL_TYPE = 0;

	/**
	 * Cached size that onMeasure uses only when both values are non-zero; updateShowItemView
	 * resets them.
	 */
	private int measureWidth = 0;
	private int measureHeight= 0;
	/**
	 * Last filter sets, kept so filterEquipmentItemPart can reapply them.
	 */
	private ArrayList<Integer> filterArmySet;
	private ArrayList<Integer> filterArmyPropSet;
	public boolean isShowCount;


	/**
	 * Renders the filtered list; a position outside the list yields a null item and a blank
	 * TextView.
	 */
	private class ItemAdapter extends BaseAdapter {

		public List<PlayerItem>	mList;

		public ItemAdapter(List<PlayerItem> list) {
			mList = list;
		}

		public int getCount() {
			return mList.size();
		}

		
		public PlayerItem getItem(int position) {
			return mList != null && position < mList.size() && position >= 0 ? mList.get(position) : null;
		}

		
		public long getItemId(int position) {
			PlayerItem item = getItem(position);
			return item == null ? 0 : item.itemID;
		}

		/**
		 * An ItemIconView and its click listener are created only when there is no view to
		 * recycle, so recycled icons keep the listener they were built with; in both cases the
		 * icon is rebound below.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			View view;

			final PlayerItem item = getItem(position);

			if (item == null) {
				view = new TextView(getContext());
			} else {
				ItemIconView itemIconView = null;

				if (convertView == null) {

					itemIconView = new ItemIconView(true, (false));

					itemIconView.showNewFlag = true;
					itemIconView.setLayoutParams(new GridView.LayoutParams(GRID_SIZE, GRID_SIZE));
					view = itemIconView;

					itemIconView.setOnClickListener(new View.OnClickListener() {

						// Selection runs first, so the listener hears about the item even when the
						// sell checks below reject it.
						public void onClick(View v) {
							final ItemIconView iconView = (ItemIconView)v;
							onItemClick(gridView,iconView,iconView.getId(),iconView.getId());

							
							// An equipped item, the design's unsellable item without specials,
							// equipment whose canDismiss is above its level, and non-equipment
							// with any canDismiss each show an alert and leave sellList untouched.
							if(BagViewType == SELL_TYPE)
								{

									
									if(iconView.playerItem.officerID!=0) 
															AlertView.showAlert(Language.LKString("SELL_ITEN_EQUIPED_TIPS"));
									else if(iconView.playerItem.itemID == DesignData.getInstance().not_sell_item_not_xilian && iconView.playerItem.specials.size() == 0) 
															AlertView.showAlert(Language.LKString("ITEM_CAN_NOT_SELL_TIPS"));
									else
									{
										if(iconView.playerItem.getItem().getItemType() == ItemType.ItemTypeEquipment)
										{
											// E.g. canDismiss 5 with level 3 is refused, while
											// level 5 or canDismiss 0 passes.
											if(iconView.playerItem.getItem().canDismiss > 0 && iconView.playerItem.getItem().canDismiss > iconView.playerItem.level)
											{
																AlertView.showAlert(Language.LKString("ITEM_CAN_NOT_SELL_TIPS"));
																return;
											}
										}else if(iconView.playerItem.getItem().canDismiss != 0)
										{
																AlertView.showAlert(Language.LKString("ITEM_CAN_NOT_SELL_TIPS"));
																return ;
										}
										
										// A second click on a listed item takes it back out and
										// subtracts the same amount that was added.
										if(sellList.contains(iconView.playerItem.bagPos))
										{
											sellList.remove((Integer)iconView.playerItem.bagPos);
											
											if(tipsList.contains(iconView.playerItem.bagPos))
												tipsList.remove((Integer)iconView.playerItem.bagPos);
											sellTotalPrice -= iconView.playerItem.getSellPrice() * iconView.playerItem.itemCount;
											iconView.setSelected(false);
											iconView.setItemselect(false);
										}else
										{
											// Items of grade 4 or above, upgraded items and items
											// with specials are not added here; the confirmation
											// dialog adds them through doClickConfirm.
											if (iconView.playerItem.getItem().grade >= 4) {
																String sType=null;
																if (iconView.playerItem.getItem().getItemType() == ItemType.ItemTypeEquipment)

																	sType =Language.LKString("STORE_HEAD_TITLE_3");
																else
																	sType = Language.LKString("ITEM_TYPE_ALL");
												
																final String currentType = sType;
												
																final String strMsg = String.format(Language.LKString("UI_COMFIRM_TO_SELL_WITH_GRADE"),currentType,
																		Common.getTextColorByGrade(iconView.playerItem.getItem().grade),
																		Language.LKString(String.format("COLOR_OF_GRADE_%d",(iconView.playerItem.getItem().grade))));
												
																showConfirmTipsWithGrade(iconView.playerItem.bagPos, strMsg , iconView);
																return;
											}
											else if(iconView.playerItem.level > 0)
											{
																	String strMsg1 = String.format(Language.LKString("UI_COMFIRM_TO_SELL_WITH_UPGRADE"),iconView.playerItem.level);
																	showConfirmTipsWithGrade(iconView.playerItem.bagPos,strMsg1, iconView);
																	return ;
											}
											else if(iconView.playerItem.specials.size() > 0)
											{
																	String strMsg1 = Language.LKString("UI_COMFIRM_TO_SELL_WITH_XILIAN");
																	showConfirmTipsWithGrade(iconView.playerItem.bagPos,strMsg1, iconView);
																	return ;
											}											
											sellList.add(iconView.playerItem.bagPos);
											sellTotalPrice += iconView.playerItem.getSellPrice() * iconView.playerItem.itemCount;
											iconView.setSelected(true);
											iconView.setItemselect(true);
										}

										
										// Notifies the listener again after sellList and the total
										// have changed.
										onItemClick(gridView,iconView,iconView.getId(),iconView.getId());

									}
								}

						}

					});

				} else {
					// A recycled view that is not an ItemIconView is returned unchanged.
					if (convertView instanceof ItemIconView) {
						itemIconView = (ItemIconView)convertView;
					}
					view = convertView;
				}

				if (itemIconView != null) {

					// The id carries the adapter position; the click handler and updateSelection
					// read it back.
					itemIconView.setId(position);
					itemIconView.showCount = isShowCount;
					itemIconView.updateWithPlayerItem(item);
					itemIconView.setItemSelected(position == selectedIndex);
					// Only listeners that also implement ItemBagOptionalListener decide whether an
					// icon is dimmed.
					if (listener != null &&  listener instanceof ItemBagOptionalListener) {
						itemIconView.setShouldDark(((ItemBagOptionalListener)listener).itemViewShouldShowDark(itemIconView.playerItem,
								itemIconView.item));
					}

				}
			}

			return view;
		}

	}

	public void setViewType(int type) {
		BagViewType = type;
	}

	/**
	 * Starts in normal mode with an auto-fit grid.
	 */
	public ItemBagView(boolean _isShowCount) {
		BagViewType = ItemBagView.NORMAL_TYPE;
		isShowCount = _isShowCount;
		scrollViewAnimated = true;
		addContentView(-1);

	}

	private void addContentView(int column) {

		final int imageRingPadding = Scale2x(15);
		final Rect padding = new Rect(imageRingPadding, imageRingPadding, imageRingPadding, imageRingPadding);
		final Drawable bgImage = DeviceInfo.getScaleImage("bg-team-warreportbase.png", DeviceInfo.DEFAULT_CHUCK_RECT, padding);
		setBackgroundDrawable(bgImage);

		final Context context = getContext();
		gridView = new ArrowGridView(context);
		// -1 is GridView.AUTO_FIT, so the column count follows the view width in steps of
		// GRID_SIZE.
		gridView.setNumColumns(column);

		adapter = new ItemAdapter(filterPlayerItemArray);
		gridView.setAdapter(adapter);
		// Keeps focus on the grid itself rather than on the icons.
		gridView.setDescendantFocusability(GridView.FOCUS_BLOCK_DESCENDANTS);
		gridView.requestFocus();
		gridView.setColumnWidth(GRID_SIZE);
		gridView.setOnScrollListener(this);

		addView(gridView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

	}

	private void updateShowItemView() {

		
		
		// Needed because updateItemBagByFilterSet replaces the list object instead of refilling
		// it.
		adapter.mList = filterPlayerItemArray;
		measureWidth = measureHeight = 0;
		adapter.notifyDataSetChanged();

	}

	private void updateItemView() {
		// The selection is cleared before redrawing, since the old index may point to a different
		// item in the new list.
		setSelectedIndex(-1);
		updateShowItemView();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The product test uses the cache only when both sides are non-zero.
		if (measureWidth*measureHeight != 0) {
			setMeasuredDimension(measureWidth, measureHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Stores the full list, derives itemIDArray from it and shows every item unfiltered.
	 */
	public void updateWithPlayerItemArray(List<PlayerItem> _playerItemArray) {

		this.playerItemArray = _playerItemArray;

		ArrayList<Integer> tempArray = new ArrayList<Integer>();

		for (PlayerItem playerItem : this.playerItemArray) {
			tempArray.add(playerItem.itemID);
		}

		this.itemIDArray = tempArray;
		this.addToFilterArray(_playerItemArray);
		updateItemView();

	}

	/**
	 * Builds fresh PlayerItem objects from ids, passing a running index from 0 as the second
	 * argument, and turns counts off.
	 */
	public void updateWithItemIDArray(List<Integer> _itemIDArray) { 
		isShowCount = false;
		this.itemIDArray = _itemIDArray;
		ArrayList<PlayerItem> tempArray = new ArrayList<PlayerItem>();
		int index = 0;
		if (this.itemIDArray != null) {
			for (int itemID : this.itemIDArray) {
				tempArray.add(new PlayerItem(itemID, index++, 0));
			}
		}
		this.playerItemArray = tempArray;
		this.addToFilterArray(tempArray);
		updateItemView();
	}

	private void addToFilterArray(List<PlayerItem> tempArray) {

		
		this.filterPlayerItemArray.clear();
		this.filterPlayerItemArray.addAll(tempArray);

	}

	/**
	 * Single-value filter where armyType 99 or propType 9 lets every item through on that test;
	 * when both are given, the grid is rebuilt from itemIDArray instead.
	 */
	public void updateItemBagByFilter(int _armyType, int _armyPropType) { 
		
		if (_armyPropType == 9 && _armyType == 99) {

			this.updateWithItemIDArray(itemIDArray);
			return;
		}

		ArrayList<PlayerItem> tempItemArray = new ArrayList<PlayerItem>();
		DesignData design = DesignData.getInstance();

		for (PlayerItem playerItem : this.playerItemArray) {
			Item item = design.getItemData(playerItem.itemID);
			boolean filterArmyOK = this.filterArmyType(item, _armyType);
			boolean filterArmyPropOK = this.filterArmyPropType(item, _armyPropType);

			if (filterArmyOK && filterArmyPropOK) {
				tempItemArray.add(playerItem);
			}

		}

		this.addToFilterArray(tempItemArray);

		gridView.scrollTo(0, 0); 
		this.updateItemView();

	}

	public void unSelectedAll() {
		this.setSelectedIndex(-1);
		this.gridView.setSelected(false);
	}

	/**
	 * Every match sets the index, so with duplicate ids the last match stays selected; afterwards
	 * the listener is always told nulls.
	 */
	public void selectItem(int itemID) {

		final int size = this.filterPlayerItemArray.size();
		this.unSelectedAll();
		for (int i = 0; i < size; i++) {
			PlayerItem playerItem = this.filterPlayerItemArray.get(i);
			if (itemID == playerItem.itemID) {
				this.setSelectedIndex(i);
				this.updateShowItemView();
				gridView.setSelection(i);

			}

		}
		if (listener != null) {
			listener.itemViewSelected(null, null);
		}
	}

	/**
	 * Matches on item id, bag position and officer together, and does not notify the listener.
	 */
	public void selectWithPlayerItem(PlayerItem item) {

		final int size = this.filterPlayerItemArray.size();
		this.unSelectedAll();
		for (int i = 0; i < size; i++) {
			PlayerItem playerItem = this.filterPlayerItemArray.get(i);
			if (item.itemID == playerItem.itemID && item.bagPos == playerItem.bagPos && item.officerID==playerItem.officerID) {
				this.setSelectedIndex(i);
				this.updateShowItemView();
				gridView.setSelection(i);

			}
		}

	}

	/**
	 * True when any of the item's powers has the given unit type; 99 skips the test.
	 */
	private boolean filterArmyType(Item item, int _armyType) {

		if (_armyType == 99) {
			return true;
		}

		List<Power> itemPowers = item.getItemPowerList();

		for (Power itemPower : itemPowers) {
			if (itemPower.unitType == _armyType) {
				return true;
			}
		}

		return false;
	}

	/**
	 * True when any power's army property type equals the argument; 9 skips the test.
	 */
	private boolean filterArmyPropType(Item item, int _armyPropType) {

		if (_armyPropType == 9) {
			return true;
		}

		List<Power> itemPowers = item.getItemPowerList();

		for (Power itemPower : itemPowers) {

			if (itemPower.getArmyPropType() == _armyPropType) {
				return true;
			}

		}

		return false;
	}

	/**
	 * Icons no longer attached to a parent are not reported.
	 */
	protected void doItemViewClick(ItemIconView view) {

		if (view.getParent() != null && listener != null) {
			listener.itemViewSelected(view.playerItem, view.item);
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (view instanceof ItemIconView) {
			final ItemIconView itemView = (ItemIconView)view;
			setSelectedIndex(position);
			doItemViewClick(itemView);

			
		}

	}

	/**
	 * Only visible children are updated; rows that scroll in later pick up selectedIndex in
	 * getView.
	 */
	private void updateSelection() {

		int childCount = gridView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = gridView.getChildAt(i);
			if (view instanceof ItemIconView) {
				final ItemIconView itemIconView = (ItemIconView)view;
				boolean selected = itemIconView.getId() == selectedIndex;
				itemIconView.setItemSelected(selected);
			}
		}
	}

	public int getSelectedPos() {
		return (adapter == null || selectedIndex == -1) ? -1 : selectedIndex;
	}

	/**
	 * bagPos is used as a position in the filtered list. A value at or past the count, or an entry
	 * with itemID 0, reports nulls to the listener.
	 */
	public void selectWithBagPos(int bagPos) {

		if (adapter.getCount() <= bagPos) {
			if (listener != null) {
	
				listener.itemViewSelected(null,null);
			}
			return;
		}
		setSelectedIndex(bagPos);
		gridView.setSelection(bagPos);

		PlayerItem item = adapter.getItem(bagPos);

		if (item != null && item.itemID != 0) {
			if (listener != null) {

				DesignData designData = DesignData.getInstance();
				Item itemData = designData.getItemData(item.itemID);
				listener.itemViewSelected(item, itemData);

			}

			scrollViewAnimated = false;

		} else {
			if (listener != null) {
				listener.itemViewSelected(null,null);
			}

		}

	}

	public void selectFirstView() {
		selectWithBagPos(0);
	}

	/**
	 * Redraws the visible icons only when the index actually changes.
	 */
	public void setSelectedIndex(int selectedIndex) {
		if (selectedIndex != this.selectedIndex) {
			this.selectedIndex = selectedIndex;
			updateSelection();
		}
	}

	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Reapplies the stored sets with the new part; passing the same part again does nothing.
	 */
	public void filterEquipmentItemPart(int part) {
		if(part != filterEquipmentPart)
		{
			filterEquipmentPart = part;
			this.updateItemBagByFilterSet(this.filterArmySet,this.filterArmyPropSet);
		}
		
	}

	
	/**
	 * Stores the sets for reuse. With no part and both sets null or empty, it falls back to
	 * showing all of playerItemArray.
	 */
	public void updateItemBagByFilterSet(ArrayList<Integer> _armyTypeSet,ArrayList<Integer> _armyPropTypeSet) { 
		
		this.filterArmySet = _armyTypeSet;
		this.filterArmyPropSet = _armyPropTypeSet;
		
		if (filterEquipmentPart==-1 && (_armyTypeSet == null || _armyTypeSet.size() == 0) && (_armyPropTypeSet==null || _armyPropTypeSet.size() == 0)) {
			this.updateWithPlayerItemArray(playerItemArray);
			return;
		}
		
		ArrayList<PlayerItem> tempItemArray = new ArrayList<PlayerItem>();
		DesignData design = DesignData.getInstance();

		for (PlayerItem playerItem : this.playerItemArray) {
			Item item = design.getItemData(playerItem.itemID);
			
			// Non-equipment items ignore the part filter.
			if(Item.getItemType(playerItem.itemID) == ItemType.ItemTypeEquipment && filterEquipmentPart!=-1 && filterEquipmentPart!=item.part )
			{
				continue;
			}
			
			// An empty set passes; otherwise an item passes when any power's value is in the set,
			// e.g. the set {2,5} keeps an item whose powers are 1 and 5.
			boolean filterArmyOK = this.filterArmyTypeSet(item, _armyTypeSet);
			boolean filterArmyPropOK = this.filterArmyPropTypeSet(item, _armyPropTypeSet);

			if (filterArmyOK && filterArmyPropOK) {
				tempItemArray.add(playerItem);
			}
		}

		this.filterPlayerItemArray = tempItemArray;
		this.updateItemView();

	}


	private boolean filterArmyPropTypeSet(Item item,
			ArrayList<Integer> _armyPropTypeSet) {
		if (_armyPropTypeSet == null || _armyPropTypeSet.size() == 0) {
			return true;
		}
		
		List<Power> itemPowers = item.getItemPowerList();

		for (Power itemPower : itemPowers) {

			int typeID = itemPower.getArmyPropType();
		    if(_armyPropTypeSet.contains((Integer)typeID))
		    	return true;

		}

		return false;
	}

	private boolean filterArmyTypeSet(Item item,
			ArrayList<Integer> _armyTypeSet) {
		if (_armyTypeSet == null || _armyTypeSet.size() == 0) {
			return true;
		}
		
				
		List<Power> itemPowers = item.getItemPowerList();
		
		for (Power itemPower : itemPowers) {
			int typeID = itemPower.unitType;
		    if(_armyTypeSet.contains((Integer)typeID))
		    	return true;
					
		}
		
		return false;
	}

	/**
	 * The confirm button carries the icon in its tag for doClickConfirm.
	 */
	public void showConfirmTipsWithGrade(int bagPos, String strMsg , ItemIconView iconView)
	   {
		ActionConfirmView view = new ActionConfirmView();
		view.showWithTitle(this, Language.LKString("TITLE_SELL_ITEM"),strMsg ,  this,"doClickConfirm" , 384);
		// the bag position is carried in the upper bits of the button id
		view.confirmButton.setId( (bagPos <<16));
		view.confirmButton.setTag(iconView);
		    
	   }
	
	public void doClickConfirm(View v)
	   {
	    // Shifting back by 16 recovers the position, e.g. bagPos 3 gives id 196608 and back 3.
	    int bagPos = (v.getId()>>16);
	    ItemIconView iconView = (ItemIconView)v.getTag();
	    // Adds without repeating the sell checks, which ran before the dialog opened, and also
	    // records the position in tipsList.
	    if (iconView instanceof ItemIconView) {
	    	sellList.add(bagPos);
			sellTotalPrice += iconView.playerItem.getSellPrice() * iconView.playerItem.itemCount;
			iconView.setSelected(true);
			iconView.setItemselect(true);
			tipsList.add(bagPos);
		
		final int pos = iconView.getId();
		onItemClick(gridView, iconView, pos, pos);
				
	    }
	   }
	
	public ArrayList<Integer> getSellList()
	{
		return sellList;
	}
	
	public ArrayList<Integer> gettipsList()
	{
		return tipsList;
	}
	
	/**
	 * Casts every visible grid child to ItemIconView, so the grid must hold only icons here.
	 */
	public void clearSellList()
	{
		if(sellList != null)
		{
			sellList.clear();
			tipsList.clear();
			sellTotalPrice = 0;
			if(gridView!=null)
			{
				for (int i = 0; i < gridView.getChildCount(); i++) {
					ItemIconView itemIconView = (ItemIconView)gridView.getChildAt(i);
					itemIconView.setSelected(false);
					itemIconView.setItemselect(false);
				}
			}
		}
	}
	
	/**
	 * Finds the first matching id in the shown list and converts it to a child index, e.g.
	 * position 12 with first visible 8 gives child 4; getChildAt returns null when that row is off
	 * screen.
	 */
	public View getItemView(int itemID)
	{
		final List<PlayerItem> array = adapter.mList;
    	int index = -1;
    	for(int i=0;i<array.size();i++)
    	{
    		int curId = array.get(i).itemID;
    		if(itemID == curId)
    		{
    			index = i;
    			break;
    		}
    	}

		return (index!=-1)?gridView.getChildAt(index - gridView.getFirstVisiblePosition()):null;
	}

}
