/*
 * Holds touch thresholds taken from the platform ViewConfiguration, a starting view id for officer
 * icons, and officer background dimensions passed through Scale2x.
 */
package com.ixtalin.ssg.view.city;

import android.view.ViewConfiguration;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;

public class SeizeOfficerInfoView extends UIMainView {

	public static final int TAP_TIMEOUT_TIME = ViewConfiguration.getTapTimeout();
	public static final int MOVE_SQUARE_SIZE = ViewConfiguration.get(MainController.mainContext).getScaledTouchSlop();

	public static final int OFFICER_ICON_VIEW_START_ID = 0xFFE00;
	public static final int OFFICER_BG_IMG_WIDTH = Scale2x(70);
	public static final int OFFICER_BG_IMG_HEIGHT = Scale2x(115);
}
