package com.ixtalin.ssg.gameUI.common;

import com.ixtalin.engine.main.UIMainView;

/**
 * Shared button metrics for menu views; sizes pass through Scale2x.
 */
public abstract class CommonView extends UIMainView {
   	protected static final int BTN_BORDER_WIDTH    = 2;
    protected static final int BTN_WIDTH           = Scale2x(52);
    protected static final int BTN_HEIGHT          = Scale2x(52);
    protected static final int BTN_FONT_SIZE       = 14;
}
