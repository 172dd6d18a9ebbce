package com.ixtalin.ssg.gameUI;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.view.world.WorldView;

/**
 * A small panel over the map: the title, and under it a button with the message that calls the
 * WorldView method named by tip. updateLayout moves its top-left corner to a point of the screen.
 */
public class LocationConfirmView extends UIMainView {
	private static final int TITLE_ID = 1;

	public LocationConfirmView(String title, String message, WorldView worldView, String tip) {
		super();
		setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-b2.png", new Rect(25, 20, 25, 20)));
		setPadding(Scale2x(8), Scale2x(6), Scale2x(8), Scale2x(6));
		RelativeLayout.LayoutParams rlp = ViewHelper.getParams2(-2, -2, null,
				new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
		TextView titleLabel = ViewHelper.addTextViewTo(this, Color.WHITE, 14, title, rlp);
		titleLabel.setId(TITLE_ID);
		rlp = ViewHelper.getParams2(-2, -2, null,
				new int[]{RelativeLayout.BELOW, TITLE_ID, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
		ViewHelper.addTextButtonTo(this, View.NO_ID, worldView, tip, message, rlp);
	}
	
	public void updateLayout(int px, int py) {
		setLayoutParams(ViewHelper.getTLParams(-2, -2, px, py));
	}
}
