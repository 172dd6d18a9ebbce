/*
 * Shows a list of rewards one page at a time in the CityAwardView layout, with left and right
 * arrows, an index/size page label and a back button in place of a confirm button. index selects
 * the current entry. Each page change swaps the inherited rewardData and redraws the detail, the
 * label and the arrows.
 */
package com.ixtalin.ssg.view.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.city.CityAwardView;

import java.util.List;

public class MutableAwardView extends CityAwardView
{
	private final List<RewardData> list;
	private TextView pageLabel;
	private int index =0;
	private UIButton leftButton, rightButton;
	
	public MutableAwardView(List<RewardData> rewardList)
	{
		// The first reward seeds the parent; an empty list fails here, because List.get(0) throws.
		super(rewardList.get(0));
		this.list = rewardList;
		// These run after list is set, and both rely on the arrows and page label created in
		// initViews.
		updateArrows();
		updatePageLabel();
	}
	
	@Override
	protected void initViews()
	{
		super.initViews();
		addArrowButtons();
		addPageLabel();
		addBackButton();
	}
	
	private void addBackButton()
	{
		RelativeLayout.LayoutParams pr = ViewHelper.getDefaultBackButtonLayout();
		ViewHelper.addBackButtonTo(mainView, this, "removeFromSuperView", 0, pr);
	}
	
	/**
	 * Left empty: this view runs no tutorial.
	 */
	@Override
	public void startTutorials()
	{
		
	}
	
	/**
	 * Left empty so no confirm button is added; addBackButton provides the way out with
	 * removeFromSuperView as its click method.
	 */
	@Override
	protected void addConfirmButton()
	{
		
	}
	
	private void addPageLabel()
	{

		int bo = Scale2x(6);
		RelativeLayout.LayoutParams pr = ViewHelper.getParams2(-2, -2, 0, 0, 0, bo,
				new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
		pageLabel = ViewHelper.addTextViewTo(mainView, Color.WHITE, 12, "", Typeface.DEFAULT, pr);
	}
	
	private void addArrowButtons()
	{
		int iconWidth = Scale2x(30), iconHeight = Scale2x(40);
		int iconMargin = Scale2x(10);
		
		RelativeLayout.LayoutParams pr = ViewHelper.getParams2(iconWidth, iconHeight, iconMargin, 0, 0, 0,
				new int[]{RelativeLayout.CENTER_VERTICAL, -1});
		leftButton = new UIButton();
		leftButton.setSimpleImage("icon-leftarrow.png");
		leftButton.setOnClickListener(this, "doChangePage");
		mainView.addView(leftButton, pr);
		
		pr = ViewHelper.getParams2(iconWidth, iconHeight, 0, iconMargin, 0, 0,
				new int[]{RelativeLayout.CENTER_VERTICAL, -1, RelativeLayout.ALIGN_PARENT_RIGHT, -1});
		rightButton = new UIButton();
		// Reuses the left-arrow image, with flipX set, for the right arrow.
		rightButton.flipX = true;
		rightButton.setSimpleImage("icon-leftarrow.png");
		rightButton.setOnClickListener(this, "doChangePage");
		mainView.addView(rightButton, pr);
	}
	
	private void updateArrows()
	{
		
		// With one reward both arrows are hidden; with three, index 0 shows only the right arrow
		// and index 2 only the left.
		leftButton.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
		rightButton.setVisibility(list != null && index < list.size() - 1 ? View.VISIBLE : View.INVISIBLE);
	}
	
	public void doChangePage(View view)
	{
		// Any view other than leftButton counts as the right arrow; clicks past either end are
		// ignored.
		if(view == leftButton)
		{
			if(index > 0)
			{
				index--;
				updateRewardByIndex();
			}
		}
		else
		{
			if(index < list.size() - 1)
			{
				index ++;
				updateRewardByIndex();
			}
		}
	}
	
	private void updateRewardByIndex()
	{
		if(index >= 0 && index < list.size())
		{
			// Replaces the inherited reward before updateRewardDetail redraws from it.
			rewardData = list.get(index);
			
			updateRewardDetail();
			updatePageLabel();
			updateArrows();
		}
	}
	
	private void updatePageLabel()
	{
		// One-based: index 0 of 3 rewards shows 1/3.
		pageLabel.setText(String.format("%d/%d", index + 1, list.size()));
	}
	
	@Override
	protected String getTitleString() 
	{
		return Language.LKString("MUTABLE_AWARD_TITLE");
	}

}
