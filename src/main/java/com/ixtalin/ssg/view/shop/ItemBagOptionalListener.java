/*
 * Two questions an item bag view can put to its host, each taking a PlayerItem and an Item and
 * answering with a boolean.
 */
package com.ixtalin.ssg.view.shop;

import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;

public interface ItemBagOptionalListener {
	// 物品是否已被将军装备。
	public boolean itemViewIsOfficerEquiped(PlayerItem playerItem, Item item);
	// 是否需要显示暗色。
	public boolean itemViewShouldShowDark(PlayerItem playerItem, Item item);
}
