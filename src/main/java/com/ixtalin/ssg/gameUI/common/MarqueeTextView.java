package com.ixtalin.ssg.gameUI.common;

import android.text.TextUtils;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;

public class MarqueeTextView extends TextView {

	/**
	 * Always reports focus, because a marquee only scrolls while its view is focused.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
	
	public	MarqueeTextView() {
        super(MainController.mainContext);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setFocusable(true);
        setSingleLine(true);
        // -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
    }

}
