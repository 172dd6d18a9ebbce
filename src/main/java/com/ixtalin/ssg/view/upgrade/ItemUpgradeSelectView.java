/*
 * Builds the picker in the constructor: the confirm button sits at the bottom right, the detail
 * view takes a 200-unit column on the left above it, and the bag grid fills the rest. Taps on the
 * bag arrive through itemViewSelected and change selectedItem. doConfirm then compares that pick
 * with the item the picker opened with and calls exactly one of the listener's two methods.
 */
package com.ixtalin.ssg.view.upgrade;

import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.item.ItemPropertyView;
import com.ixtalin.ssg.view.shop.ItemBagView;
import com.ixtalin.ssg.view.shop.ItemBagViewListener;

import java.util.Collections;
import java.util.List;

/**
 * Item picker of the item upgrade panels: every equipment piece, worn or in the bag, with the
 * details of the one tapped. Confirm hands the pick to the listener, which closes the picker.
 */
public class ItemUpgradeSelectView extends UIMainView implements ItemBagViewListener {
	/**
	 * These ids exist only so the RelativeLayout rules below can place other views relative to the
	 * detail view and the button.
	 */
	private static final int PROPERTY_VIEW_ID = 0xAED0;
	private static final int CONFIRM_BUTTON_ID = 0xAED1;

	public TextButton confirmButton;

	private final ItemBagView itemBagView;
	private final ItemPropertyView itemPropertyView;
	private final ItemUpgradeSelectViewListener listener;
	/**
	 * The item the panel shows when the picker opens; may be null.
	 */
	private final PlayerItem currentItem;
	/**
	 * The last item tapped, or currentItem when the picker opened with one.
	 */
	private PlayerItem selectedItem;

	public ItemUpgradeSelectView(PlayerItem _currentItem, ItemUpgradeSelectViewListener _listener) {
		currentItem = _currentItem;
		listener = _listener;

		setBackgroundDrawable(DeviceInfo.getScaleImage("bg-table-detail.png", new Rect(-1, -1, -1, -1)));
		int edge = Scale2x(6);
		setPadding(edge, edge, edge, edge);

		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, Scale2x(4), 0,
				new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE });
		// The button reaches doConfirm by its name as a string, so renaming that method or
		// changing its parameters breaks the button.
		confirmButton = ViewHelper.addTextButtonTo(this, CONFIRM_BUTTON_ID, this, "doConfirm", Language.LKString("UI_OK"), params);

		params = ViewHelper.getParams2(Scale2x(200), LayoutParams.MATCH_PARENT, 0, 0, 0, 0,
				new int[] { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE, RelativeLayout.ABOVE, CONFIRM_BUTTON_ID });
		itemPropertyView = new ItemPropertyView(false);
		itemPropertyView.setId(PROPERTY_VIEW_ID);
		addView(itemPropertyView, params);

		params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Scale2x(4), 0, 0, 0,
				new int[] { RelativeLayout.RIGHT_OF, PROPERTY_VIEW_ID, RelativeLayout.ABOVE, CONFIRM_BUTTON_ID });
		itemBagView = new ItemBagView(false);
		itemBagView.listener = this;
		addView(itemBagView, params);

		// The equipment list is sorted in place with ITEM_COMPARATOR, so the grid shows it in that
		// order.
		List<PlayerItem> equipment = GameContext.getInstance().getAllEquipment();
		Collections.sort(equipment, PlayerItem.ITEM_COMPARATOR);
		itemBagView.updateWithPlayerItemArray(equipment);

		// The item already chosen starts selected; otherwise the first one does.
		if (currentItem != null && currentItem.itemID > 0) {
			itemBagView.selectWithPlayerItem(currentItem);
			// Setting selectedItem here means that confirming without a tap counts as picking
			// currentItem again, and the listener's keep method is called.
			selectedItem = currentItem;
			itemPropertyView.updateWithPlayerItem(currentItem);
		} else {
			itemBagView.selectFirstView();
		}
	}

	@Override
	public void itemViewSelected(PlayerItem playerItem, Item item) {
		selectedItem = playerItem;
		itemPropertyView.updateWithPlayerItem(playerItem);
	}

	/**
	 * Picking nothing, or the same item again, keeps the current item.
	 */
	public void doConfirm(View view) {
		if (listener == null) {
			return;
		}
		// With no current item and no tap yet, selectedItem is still null, so confirm also keeps.
		if (selectedItem == null || isCurrentItem(selectedItem)) {
			listener.itemUpgradeSelectViewKeep();
		} else {
			listener.itemUpgradeSelectViewSelectBack(selectedItem);
		}
	}

	/**
	 * Items match only when item id, bag position and officer all agree. Two copies of one item at
	 * bag positions 3 and 5 therefore count as different picks.
	 */
	private boolean isCurrentItem(PlayerItem item) {
		return currentItem != null && item.itemID == currentItem.itemID && item.bagPos == currentItem.bagPos
				&& item.officerID == currentItem.officerID;
	}

	public View getItemView(int itemID) {
		return itemBagView.getItemView(itemID);
	}
}
