/*
 * Callback through which each tab panel receives the alliance and viewer type.
 */
package com.ixtalin.ssg.view.alliance;

import com.ixtalin.ssg.gameData.alliance.Alliance;

public interface AllianceViewDelegate {
  public void updateWithAlliance(Alliance alliance, int type);
}
