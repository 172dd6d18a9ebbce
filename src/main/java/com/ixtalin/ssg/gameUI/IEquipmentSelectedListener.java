/*
 * Callback that reports which equipment PlayerItem was chosen and its position.
 */
package com.ixtalin.ssg.gameUI;

import com.ixtalin.ssg.gameData.item.PlayerItem;

public interface IEquipmentSelectedListener {
    void equipmentSelected(PlayerItem playerItem, int position);    //点击’装备‘选中的回调方法
}
