/*
 * Shows six item icons in a row for bag positions 0 to 5, each under a part-name label visible
 * only while its slot is empty. updateItemDataByArray copies items keyed by bag position and
 * rebinds every icon; selecting a slot, by click or by code, moves the highlight and reports that
 * slot's item to the listener. An icon's view ID minus ITEM_VIEW_ID_OFFSET is its bag position,
 * which links icons, items and listener.
 */
package com.ixtalin.ssg.gameUI;

import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;

import java.util.ArrayList;
import java.util.List;

public class ItemSlotView extends UIMainView implements View.OnClickListener, GameConstant {
	public static final int ITEM_VIEW_ID_OFFSET = 100;
	public static final int TAG_COUNT_LABEL = 1;
	public static final int GRID_SIZE 	=  Scale2x(45);
	public static final int MARGIN_X	=  Scale2x(5);
	public static final int MARGIN_Y	=  Scale2x(5);

	public SparseArray<PlayerItem> items = new SparseArray<PlayerItem>();
	protected List<ItemIconView> itemIconViews = new ArrayList<ItemIconView>();
	protected List<TextView> partLabels = new ArrayList<TextView>();

	private ItemIconView selectedView = null;
	private int selectBagPos;

	private ItemSlotViewListener listener;

	public ItemSlotView() {
		addItemIconViews();
	}

	private void addItemIconViews() {
		for (int i=0; i < 6; i++) {
			ItemIconView iconView = new ItemIconView(false, false);
			iconView.setId(i + ITEM_VIEW_ID_OFFSET);
			// Each icon sits right of the view whose ID is one lower, chaining the row; the label
			// reuses these params so it overlaps its icon.
			RelativeLayout.LayoutParams params = ViewHelper.getParams2(GRID_SIZE, GRID_SIZE, null, new int[]{RelativeLayout.RIGHT_OF, iconView.getId() -1});

			addView(iconView, params);
			// Replaces the icon's own info-panel click with slot selection.
			iconView.setOnClickListener(this);
			itemIconViews.add(iconView);

			TextView textView = ViewHelper.addShadowTextViewTo(this, Color.WHITE, Color.BLACK,
					18, Item.getPartString(i), params);
			textView.setGravity(Gravity.CENTER);
			partLabels.add(textView);
		}
	}

	private int getItemIconViewBagPos(ItemIconView itemIconView) {
		// View ID 103 maps to bag position 3.
		return itemIconView.getId() - ITEM_VIEW_ID_OFFSET;
	}

	public void updateItemDataByArray(SparseArray<PlayerItem> items) {
		this.items.clear();
		if (null != items) {
			for (int i=0, size=items.size(); i<size; ++i) {
				this.items.put(items.keyAt(i), items.valueAt(i));
			}
		}

		for (int i=0, size=itemIconViews.size(); i < size; ++i) {
			ItemIconView iconView = itemIconViews.get(i);
			PlayerItem item = this.items.get(getItemIconViewBagPos(iconView));

			iconView.updateWithPlayerItem(item);
			// Clears the flag updateWithPlayerItem set, so these slots never draw officer names.
			iconView.isOfficerEquiped = false;
			TextView textView = partLabels.get(i);
			textView.setVisibility(item == null ? View.VISIBLE : View.GONE);
		}

		// Drops any highlight after each refresh; -1 keeps the listener from being called.
		selectWithBagPos(-1);
	}

	public void unselectedAll() {
		selectWithBagPos(-1);
	}

	/**
	 * A position with no icon, such as -1, leaves nothing highlighted, though selectedView still
	 * points at the last icon.
	 */
	public void setSelectBagPos(int pos) {
		selectBagPos = pos;

		if (this.selectedView != null) {
			this.selectedView.setItemSelected(false);
		}

		for (ItemIconView itemIconView : itemIconViews) {
			int viewPos = getItemIconViewBagPos(itemIconView);
			if (viewPos == pos ) {
				this.selectedView = itemIconView;
				this.selectedView.setItemSelected(true);
			}
		}
	}

	public void selectWithBagPos(int bagPos) {
		setSelectBagPos(bagPos);
		PlayerItem item = items.get(bagPos);
		// The listener can receive a null item when the chosen slot is empty.
		if (listener != null && bagPos != -1 ) {
			listener.itemSlotSelected(this, item, bagPos);
		}
	}

	public void setListener(ItemSlotViewListener _listener) {
		listener = _listener;
	}

	@Override
	public void onClick(View v) {
		if (v instanceof ItemIconView) {
			ItemIconView iconView = (ItemIconView) v;
			int bagPos = getItemIconViewBagPos(iconView);
			selectWithBagPos(bagPos);
		}
	}
}
