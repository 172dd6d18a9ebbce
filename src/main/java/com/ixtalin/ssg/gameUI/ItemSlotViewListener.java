/*
 * Callback contract reporting which bag slot an ItemSlotView selected.
 */
package com.ixtalin.ssg.gameUI;

import com.ixtalin.ssg.gameData.item.PlayerItem;

public interface ItemSlotViewListener {
	public void itemSlotSelected(ItemSlotView selectionView, PlayerItem item, int bagPos);
}
