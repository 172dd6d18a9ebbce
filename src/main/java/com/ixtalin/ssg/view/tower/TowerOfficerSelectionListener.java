/*
 * Callback that receives the officer picked in the tower selection view.
 */
package com.ixtalin.ssg.view.tower;

import com.ixtalin.ssg.gameData.avatar.Officer;

public interface TowerOfficerSelectionListener {
    void towerOfficerSelected(Officer officer);
}
