/*
 * Draws a strip of six equipment slots for an officer and lets the user tap one to select it. The
 * slots are keyed by bag position 0 to 5. onTouchEvent records the touch x before the click is
 * dispatched. onClick divides that x by a sixth of the view width to find the slot, and notifies
 * the listener when the selection moves to a filled slot. updateOfficer and updateItemData swap in
 * a new items map, the select helpers change selectedIndex and request a redraw, and onDraw layers
 * the background, frame, icon and selection overlay for each slot.
 */
package com.ixtalin.ssg.gameUI;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;

public class OfficerEquipmentView extends View implements View.OnClickListener{
	public final static int GRID_SIZE = UIMainView.Scale2x(45);
	public final static int GRID_SPACING = UIMainView.Scale2x(2);
	public final static Drawable BG_DRAWABLE = DeviceInfo.getScaleImage("icon-base-grey.png");
	public final static Drawable SELECTED_DRAWABLE = DeviceInfo.getScaleImage("icon-base-selecting.png");
	private SparseArray<PlayerItem> items = new SparseArray<PlayerItem>(); // key is bag_pos
	// selected item bag_pos
	// bag_pos value is -1 when no selected item.
	private int selectedIndex = -1; 
	// internal control
	private int clickX = -1;
	/**
	 * When true, updateItemData selects the first item after loading a new map.
	 */
	public boolean enableSelectDefault = false;
	
	/**
	 * Called from onClick only, so selections made through the select methods never reach it.
	 */
	public IEquipmentSelectedListener itemSelectedLister = null;
	
	public OfficerEquipmentView() {
		super(MainController.mainContext);
		this.setClickable(true);
		this.setOnClickListener(this);
	}

	// MARK: Draw	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Six slots and five gaps, with no gap after the last slot; with a grid of 90 and spacing
		// of 4 this gives 6*90+5*4 = 560.
		int width = GRID_SIZE*6+GRID_SPACING*5;
		setMeasuredDimension(width, GRID_SIZE);
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int addValue = GRID_SIZE + GRID_SPACING;
		int x = 0;
		// Only bag positions 0 to 5 are drawn; entries under other keys stay invisible.
		for(int i=0;i<6;++i) {
			// Check Item
			PlayerItem playerItem = items.get(i);
			if(playerItem == null) {
				// An empty slot still advances x, so each item keeps its fixed column.
				x +=addValue;
				continue;
			}
			Item itemData = playerItem.getItem();
			// An invalid item gets only the grey base and never shows the selection overlay.
			if(itemData == null || itemData.name == null) {
				// Item is invalid
				drawIcon(canvas, x, BG_DRAWABLE);
			}
			else {
				// item is valid
				drawIcon(canvas, x, Common.getIconBGWithGrade(itemData.grade));
				// Layers are drawn bottom to top, so the selection overlay must come last to sit
				// over the icon.
				Drawable backIcon = Item.getFrameWidthGrade(itemData.grade);
				drawIcon(canvas, x, backIcon);
				drawIcon(canvas, x, itemData.getIconImage());
				if(selectedIndex == i) {
					drawIcon(canvas, x, SELECTED_DRAWABLE);
				}	
			}
			x +=addValue;
		}

	}
	
	private void drawIcon(Canvas canvas,int x, Drawable icon) {		
		// The same Drawable instances are reused for every slot, so their bounds are reset before
		// each draw.
		icon.setBounds(x, 0, GRID_SIZE+x, GRID_SIZE);
		icon.draw(canvas);
	}
	

	// MARK: Click
	public void onClick(View v) {
		// determie index of clickX
		int width = this.getWidth();
		// The slot width here includes a share of the spacing; with width 560 each slot is 93
		// wide, so a tap at x 200 gives index 2.
		width = width/6;
		int index = clickX/width;
		int preSelectedIndex = selectedIndex;
		if(index<0 || index>=6) {
			selectedIndex = -1;
		}
		else {
			if(items.get(index)==null){
				// no item at index
				selectedIndex = -1;
			}
			else {
				selectedIndex = index;
			}
		}
		// Clearing the selection redraws without calling the listener, and tapping the already
		// selected slot does nothing.
		if(selectedIndex != preSelectedIndex) {
			if(selectedIndex != -1 && itemSelectedLister!=null) {
				itemSelectedLister.equipmentSelected(items.get(selectedIndex), selectedIndex);
			}
			this.postInvalidate();
		}
	}
	
	// MARK: Data
	
	public void updateOfficer(Officer officer) {
		if(officer!=null) {
			// The officer's own map is stored, not a copy, and the current selection is kept.
			items = officer.items;
			this.postInvalidate();
		}
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		// super.onTouchEvent dispatches the click after the touch ends, so onClick reads the x of
		// the last touch event.
		clickX = (int)event.getX();
		return super.onTouchEvent(event);
	}
	
	public void unselectedAll() {
		
		selectedIndex = -1;
		this.postInvalidate();
	}
	
	public void selectWithBagPos(int bagPos) {
		// No range or emptiness check and no listener call; any bag position, even one without an
		// item, is stored as is.
		if(selectedIndex != bagPos) {
			selectedIndex = bagPos;
			this.postInvalidate();
		}
	}
	
	public void selectedFirstItem() {
		// check
		if(items!=null && items.size()>0){
			// SparseArray keeps its keys ascending, so index 0 is the lowest bag position; the
			// item's own bagPos field is what gets selected.
			PlayerItem playerItem = items.valueAt(0);
			if(playerItem!=null){
				this.selectWithBagPos(playerItem.bagPos);
				return;
			}
		}
		this.selectWithBagPos(-1);
	}
	
	/**
	 * @return -1 if no items equipmented or items are invalid.
	 */
	public int findFirstBagPos() {
		if(items!=null && items.size()>0){
			PlayerItem playerItem = items.valueAt(0);
			if(playerItem!=null){
				return playerItem.bagPos;
			}
		}
		return -1;
	}
	
	public void selectWithItemID(int itemID) {
		int count = items.size();
		// find item with ID and refresh to UI
		for(int i=0;i<count;++i) {
			PlayerItem playerItem = items.valueAt(i);
			// Every match is selected in turn, so if several items share the ID the last one wins.
			if(playerItem.itemID == itemID) {
				selectWithBagPos(playerItem.bagPos);
			}
		}
		
	}
	
	public int updateItemData(SparseArray<PlayerItem> playerItemDic) {
		// The selection is cleared even when the new map is null, in which case the old items stay
		// shown.
		this.unselectedAll();
		if(playerItemDic != null) {
			this.items = playerItemDic;
			// Unlike postInvalidate, invalidate must be called on the UI thread.
			this.invalidate();
			
			if(enableSelectDefault){
				int firstBagPos = this.findFirstBagPos();
				if(firstBagPos>=0) {
					selectWithBagPos(firstBagPos);
				}
			}
			
		}
		// The result is -1 on every path.
		return -1;
	}
}
