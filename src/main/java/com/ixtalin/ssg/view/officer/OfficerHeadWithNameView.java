/*
 * Shows a selectable officer cell: a dark background, a centered "click to choose" tip, a head
 * icon at the bottom-left and a name label at the top. update shows the icon and the officer's
 * name for a non-null officer. For null it only hides the icon, so the name label keeps whatever
 * text it had.
 */
package com.ixtalin.ssg.view.officer;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

public class OfficerHeadWithNameView extends UIMainView {

	public static final int VIEW_DEFAULT_WIDTH = Scale(40);
	private static final int HOR_SPACE = Scale2x(2);
	/**
	 * The icon size is the cell width minus one HOR_SPACE on each side.
	 */
	public static final int ICON_HEAD_VIEW_SIZE = (VIEW_DEFAULT_WIDTH - HOR_SPACE * 2);

	private Drawable bgImage;
	
	public final OfficerHeadIconView headIconView;
	
	public TextView tipsText, nameText;
	
	public OfficerHeadWithNameView() {
		super();

		bgImage = DeviceInfo.getScaleImage("offi-chosbasedark.png");
		setBackgroundDrawable(bgImage);
		// 视图初始化
		headIconView = new OfficerHeadIconView(0);
		// This icon never shows the level or the round marker.
		headIconView.neverShowLevel = true;
		headIconView.neverShowRound = true;

		LayoutParams params = ViewHelper.getParams2(VIEW_DEFAULT_WIDTH, -2, 0, 0, 0, 0, new int[] {
				RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE,
				});
		// The tip is added before the head icon, so when the icon is visible it draws over the
		// tip.
		tipsText = ViewHelper.addTextViewTo(this, -1, 13, Language.LKString("CLICK_TO_CHOOSE"), Typeface.DEFAULT, params);
		tipsText.setGravity(Gravity.CENTER);
		
		params = ViewHelper.getParams2(VIEW_DEFAULT_WIDTH, VIEW_DEFAULT_WIDTH, 0, 0, 0, 0, new int[] {
			RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE,
			RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE,
			});
		addView(headIconView, params);
		// The icon stays hidden until update receives an officer.
		headIconView.setVisibility(View.INVISIBLE);
		
		params = ViewHelper.getParams2(VIEW_DEFAULT_WIDTH, -2, 0, 0, HOR_SPACE, 0, new int[] {
			RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE,
			RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE,
			});
		nameText = ViewHelper.addTextViewTo(this, -1, 13, "", Typeface.DEFAULT, params);
		nameText.setGravity(Gravity.CENTER);
	}
	
	public void setHeadViewClickable(boolean b) {
		this.headIconView.setClickable(b);
	}
	
	public void setName(String name) {
		nameText.setText(name);
	}

	/**
	 * setName is only called on the non-null branch, so clearing the slot leaves the old name
	 * displayed.
	 */
	public void update(Officer officer) {
		if (officer == null) {
			headIconView.setVisibility(View.INVISIBLE);
		} else {
			headIconView.setVisibility(View.VISIBLE);
			setName(officer.name);
			headIconView.updateOfficer(officer);
		}
	}
}
