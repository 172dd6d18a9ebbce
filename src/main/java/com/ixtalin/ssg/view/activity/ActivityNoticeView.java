/*
 * Wraps an ActivityInfoView in countdown mode inside a fixed-size confirm dialog titled with the
 * activity notice, and hands the card's go button to the dialog as its confirm button.
 */
package com.ixtalin.ssg.view.activity;

import android.view.Gravity;
import android.widget.RelativeLayout;

import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.ActivityInfoData;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;

public class ActivityNoticeView extends ActionConfirmView 
{
	private final ActivityInfoData info;
	
	public ActivityNoticeView(ActivityInfoData info)
	{
		super(Scale2x(415), Scale2x(240));
		this.setId(68145);
		this.info = info;
		this.addTitle(Language.LKString("ACTIVITY_NOTICE"), Gravity.CENTER);
		// Needs info assigned first, because the content view is updated with it.
		this.addActivityContentView();
		this.viewType = 0x80;
	}

	private void addActivityContentView()
	{
		ActivityInfoView activityInfoView = new ActivityInfoView(false);
		activityInfoView.update(info);
		
		int h_margin = -Scale2x(6), v_margin = h_margin;
		// The card fills the main view, and the negative margins push two of its edges outward by
		// Scale2x(6).
		RelativeLayout.LayoutParams pr = ViewHelper.getParams2(-1, -1, 0, 0, h_margin, v_margin, new int[0]);
		this.mainView.addView(activityInfoView, pr);
		
		TextButton textButton = activityInfoView.textButton;
		// The card's go button becomes the confirm button, with doViewGo on the card as the
		// confirm method. Its click is routed to this dialog's button method for 0x80, the same
		// value set as viewType.
		this.confirmButton = textButton;
		this.confirmMethod = ActivityInfoView.METHOD_NAME;
		this.listener = activityInfoView;
		
		textButton.setOnClickListener(this, this.getButtonMethod(0x80));
	}

}
