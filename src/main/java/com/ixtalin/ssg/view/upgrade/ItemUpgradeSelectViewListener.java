package com.ixtalin.ssg.view.upgrade;

import com.ixtalin.ssg.gameData.item.PlayerItem;

/**
 * Told by ItemUpgradeSelectView how the item picker closed: with an item picked, or keeping the
 * item already chosen.
 */
public interface ItemUpgradeSelectViewListener {
	public void itemUpgradeSelectViewSelectBack(PlayerItem item);

	public void itemUpgradeSelectViewKeep();
}
