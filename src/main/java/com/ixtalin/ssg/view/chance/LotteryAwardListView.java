/*
 * Builds a screen listing lottery awards: a fixed-width detail panel on the left and, to its
 * right, a titled icon grid. The constructor sets the background, adds the detail panel, then the
 * award area, then a back button; the award area is laid out against the panel's id, so the panel
 * has to be added first. Callers fill the grid with setAwardDataList, and the adapter is handed
 * this view and the method name doShowInfo. doShowInfo passes a tapped view's tag to the detail
 * panel, which redraws as an officer or an item.
 */
package com.ixtalin.ssg.view.chance;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameUI.common.ArrowGridView;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.List;

public class LotteryAwardListView extends UIMainView {
	public static final int INFO_VIEW_ID = 256;
	public static final int TITLE_VIEW_ID = 512;
	
	/**
	 * Used both as the adapter's cell size and as the grid's column width, so cells and columns
	 * stay the same size.
	 */
	public static final int ICON_SIZE = Scale2x(45);
	
	private TextView titleLabel;
	private IconAdapter adapter;
	private LotteryInfoView infoView;

	public LotteryAwardListView() {
		setBackground();
		setInfoView();
		setAwardView();
		addBackButton();
	}

	private void setAwardView() {
		RelativeLayout awardView = new RelativeLayout(getContext());
		// RIGHT_OF points at INFO_VIEW_ID, which only resolves because setInfoView has already
		// added the panel with that id.
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, null, new int[]{RelativeLayout.RIGHT_OF,INFO_VIEW_ID});
		addView(awardView, params);
		
		addTitle(awardView);
		addGridView(awardView);
	}

	private void addGridView(ViewGroup awardView) {
		GridView gridView = new ArrowGridView(getContext());
		// FILL_PARENT is -1, the same value GridView uses for auto-fit, so the column count
		// follows from the width and ICON_SIZE.
		gridView.setNumColumns(LayoutParams.FILL_PARENT);
		adapter = new IconAdapter(this, "doShowInfo", ICON_SIZE);
		gridView.setAdapter(adapter);
		gridView.setColumnWidth(ICON_SIZE);
		gridView.setBackgroundDrawable(DeviceInfo.getScaleImage("cj-storagebase-itemlist.png", DeviceInfo.DEFAULT_CHUCK_RECT));
		int padding = Scale2x(5);
		gridView.setPadding(padding, padding, padding, padding);
		int viewSpace = Scale2x(10);
		// The 10-unit margins on all sides inset the grid inside the award area, and BELOW
		// TITLE_VIEW_ID keeps it under the title.
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, viewSpace, viewSpace, viewSpace, viewSpace, new int[]{RelativeLayout.BELOW, TITLE_VIEW_ID});
		awardView.addView(gridView, params);
	}

	private void addTitle(ViewGroup awardView) {
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0,0, Scale2x(12), 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1});
		titleLabel = ViewHelper.addTextViewTo(awardView, Color.BLACK, 14, Language.LKString("LOTTERY_AWARD_LIST"), params);
		
		Drawable image = DeviceInfo.getScaleImage("bg-name-base.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT);
		titleLabel.setBackgroundDrawable(image);
		
		int paddingX = Scale2x(40);
		int paddingY = Scale2x(6);
		titleLabel.setPadding(paddingX, paddingY, paddingX, paddingY);
		// The grid's BELOW rule looks up this id.
		titleLabel.setId(TITLE_VIEW_ID);
	}

	private void setInfoView() {
		// Built with back-tap closing off and full height, so the panel stays put and fills the
		// left column.
		infoView = new LotteryInfoView(false,true);
		infoView.setId(INFO_VIEW_ID);
		LayoutParams params = ViewHelper.getParams2(LotteryInfoView.INFO_VIEW_WIDTH , LayoutParams.FILL_PARENT, null, new int[]{});
		addView(infoView , params);
	}

	private void addBackButton() {
		ViewHelper.addBackButtonTo(this, "removeFromSuperView", 0);
	}

	private void setBackground() {
		Drawable image = DeviceInfo.getScaleImage("bg-menubase-b.png", DeviceInfo.DEFAULT_CHUCK_RECT);
		setBackgroundDrawable(image);
	}
	
	
	/**
	 * Only valid after the constructor, because the adapter is created in addGridView.
	 */
	public void setAwardDataList(List list){
		adapter.setList(list);
	}

	/**
	 * Whatever the tapped view carries as its tag is shown; LotteryInfoView ignores null and any
	 * type it does not recognise.
	 */
	public void doShowInfo(View v){
		infoView.updateByObject(v.getTag());
	}
	
}
