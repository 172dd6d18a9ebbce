/*
 * Callback that receives the selected player item and its design data, or nulls when nothing is
 * selected.
 */
package com.ixtalin.ssg.view.shop;

import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;

public interface ItemBagViewListener {

	public void itemViewSelected(PlayerItem playerItem,Item item);

}
