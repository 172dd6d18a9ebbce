/*
 * Popup for upgrading the alliance. It shows the current and next level, the member capacity at
 * both levels, and the tiger and gem cost, and each cost turns red when the city holds less. The
 * constructor builds every label through initContentView, and updateWithAllianceLevel must then be
 * called to fill them. The upgrade button only queues ACTION_UPGRADE_ALLIANCE.
 */
package com.ixtalin.ssg.view.alliance;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.alliance.AllianceInfo;
import com.ixtalin.ssg.gameUI.common.BasePopupView;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.gameUI.common.TileBGView;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

public class AllianceUpgradeView extends BasePopupView {

	/**
	 * Labels filled by updateWithAllianceLevel; until then the capacity labels show "-" and the
	 * cost labels show "0".
	 */
	TextView levelNowLabel;
	TextView levelUpgradeLabel;
	TextView capacityNowLabel;
	TextView capacityUpgradeLabel;
	
	TextView requireTigerLabel;
	TextView requireGemLabel;
	ViewGroup contentView;
	
	public AllianceUpgradeView() {
		// Fixed popup size of 305 by 220 before scaling.
		super(Scale2x(305), Scale2x(220));
		super.addTitle(Language.LKString("UI_UPGRADE_ALLIANCE"), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		this.initContentView();
	}
	
	@Override
	protected void initContentView() {
		// Rows are built top to bottom: the level header, the capacity row, the cost strip, then
		// the button at the bottom.
		addUpgradeInfo();
		addAllianceMemberCountInfo();
		addRequireInfo();
		addUpgradeButton();
	}
	
	private void addUpgradeInfo() {
		// Header strip centred horizontally. Its texts, level badges and arrow are placed by left
		// offsets of 15, 75, 118, 150, 167 and 205 before scaling, so the current level badge sits
		// before the arrow and the next level badge after it.
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(
				Scale2x(238), Scale2x(35),
				0, 0, Scale2x(20), 0, new int[] { RelativeLayout.CENTER_HORIZONTAL, -1 });
		Drawable image = DeviceInfo.getScaleImage("bg-table-detail-title.png", new Rect(20, 20, 20, 20));
		ViewGroup view = ViewHelper.addStretchableImage(mainView, image, rect);
		rect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(15), 0, 0, 0, new int[] { RelativeLayout.CENTER_VERTICAL, -1 });
		ViewHelper.addBorderTextViewTo(view, 18, Language.LKString("UI_UPGRADE"), rect);
		
		rect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(75), 0, 0, 0, new int[] { RelativeLayout.CENTER_VERTICAL, -1 });
		ViewHelper.addBorderTextViewTo(view, 18, Language.LKString("UI_ALLIANCE_THIS"), rect);
		
		rect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(167), 0, 0, 0, new int[] { RelativeLayout.CENTER_VERTICAL, -1 });
		ViewHelper.addBorderTextViewTo(view, 18, Language.LKString("UI_ALLIANCE_LEVEL_UP_TO"), rect);
		
		rect = ViewHelper.getParams2(Scale2x(26), Scale2x(26), Scale2x(118), 0, 0, 0, new int[] { RelativeLayout.CENTER_VERTICAL, -1 });
		this.levelNowLabel = ViewHelper.addLevelLabel(view, rect, 14, true);
		
		rect = ViewHelper.getParams2(Scale2x(26), Scale2x(26), Scale2x(205), 0, 0, 0, new int[] { RelativeLayout.CENTER_VERTICAL, -1 });
		this.levelUpgradeLabel = ViewHelper.addLevelLabel(view, rect, 14, true);
		
		rect = ViewHelper.getParams2(Scale2x(15), Scale2x(19), Scale2x(150), 0, 0, 0, new int[] { RelativeLayout.CENTER_VERTICAL, -1 });
		ViewHelper.addImageViewTo(view, "icon-upgradearrow.png", rect);
	}
	
	private void addAllianceMemberCountInfo() {
		// The current capacity at 132 and the next capacity at 209 sit on either side of the arrow
		// at 187, matching the header layout.
		RelativeLayout.LayoutParams maxCountStrRect = ViewHelper.getTLParams(Scale2x(86), Scale2x(20), Scale2x(42), Scale2x(56));
		RelativeLayout.LayoutParams count1Rect = ViewHelper.getTLParams(Scale2x(45), Scale2x(27), Scale2x(132), Scale2x(55));
		RelativeLayout.LayoutParams count2Rect = ViewHelper.getTLParams(Scale2x(45), Scale2x(27), Scale2x(209), Scale2x(55));
		RelativeLayout.LayoutParams arrowRect = ViewHelper.getTLParams(Scale2x(15), Scale2x(19), Scale2x(187), Scale2x(56));
		
		ViewHelper.addBorderTextViewTo(mainView, 18, Language.LKString("UI_ALLIANCE_MAX_POP"), maxCountStrRect);
		
		// Both capacity labels start as "-"; the upgraded one keeps its last text when no
		// next-level entry exists.
		this.capacityNowLabel = ViewHelper.addImageLabelTo(mainView, "-", 12, Color.WHITE, Color.BLACK, "officer-name-base.png", count1Rect);
		this.capacityNowLabel.setTypeface(Typeface.DEFAULT_BOLD);
		this.capacityUpgradeLabel = ViewHelper.addImageLabelTo(mainView, "-", 12, Color.WHITE, Color.BLACK, "officer-name-base.png", count2Rect);
		this.capacityUpgradeLabel.setTypeface(Typeface.DEFAULT_BOLD);
		ViewHelper.addImageViewTo(mainView, "icon-upgradearrow.png", arrowRect);
	}
	
	private void addRequireInfo() {
		// Red cost strip aligned to the bottom of the panel, above the bottom-aligned upgrade
		// button.
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(
				RelativeLayout.LayoutParams.MATCH_PARENT, Scale2x(37),
				Scale2x(20), Scale2x(20), 0, Scale2x(56), new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
		TileBGView view = new TileBGView("base-red");
		mainView.addView(view, rect);
		
		RelativeLayout.LayoutParams rect1 = ViewHelper.getTLParams(Scale2x(66), Scale2x(21), Scale2x(0), Scale2x(9));
		RelativeLayout.LayoutParams rect2 = ViewHelper.getTLParams(Scale2x(61), Scale2x(27), Scale2x(66), Scale2x(6));
		RelativeLayout.LayoutParams rect3 = ViewHelper.getTLParams(Scale2x(61), Scale2x(27), Scale2x(135), Scale2x(6));

		ViewHelper.addBorderTextViewTo(view, 16, Language.LKString("UI_REQUIREMENT"), rect1);
		this.requireTigerLabel = RVGUIUtil.addIconLabel(view, rect2, "icon-tigerplant.png", "0");
		this.requireGemLabel = RVGUIUtil.addIconLabel(view, rect3, "icon-gem.png", "0");
	}
	
	private void addUpgradeButton() {
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, Scale2x(10), new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.CENTER_HORIZONTAL, -1 });
		// The method name doUpgrade is passed as a string together with this view, so renaming the
		// method must keep that string in step.
		ViewHelper.addTextButtonTo(mainView, 0, this, "doUpgrade", Language.LKString("UI_UPGRADE"), rect);
	}
	
	/**
	 * Fills the popup for an alliance at the given level, which must have a design entry. Both
	 * costs are read from the entry for the current level, not the next; capacity comes from this
	 * level and from the next one.
	 */
	public void updateWithAllianceLevel(int level) {
		AllianceInfo info = DesignData.getInstance().getAllianceInfo(level);
		int requireTiger = info.costTiger;
		int requireGem = info.costGem;
		
		this.levelNowLabel.setText(String.valueOf(level));
		this.levelUpgradeLabel.setText(String.valueOf(level+1));
		this.capacityNowLabel.setText(String.valueOf(info.capacity));
		// The next level's entry is used only for capacity; when it is null, the capacity label is
		// left unchanged.
		info = DesignData.getInstance().getAllianceInfo(level+1);
		if (info != null) {
			this.capacityUpgradeLabel.setText(String.valueOf(info.capacity));
		}
		this.requireTigerLabel.setText(String.valueOf(requireTiger));
		this.requireGemLabel.setText(String.valueOf(requireGem));
		// check if enough
		int normalColor = Color.BLACK;
		int lackColor = Color.RED;
		GameContext context = GameContext.getInstance();
		// Example: a cost of 500 tiger with 400 held turns the tiger figure red; an amount equal
		// to the cost stays black.
		this.requireTigerLabel.setTextColor(context.city.cityResource.tiger >= requireTiger? normalColor:lackColor);
		this.requireGemLabel.setTextColor(context.city.cityResource.gem >= requireGem? normalColor:lackColor);
	}
	
	@Override
	public void closeView(View view) {
		super.closeView(view);
	}
	
	/**
	 * Only queues the upgrade action; this method neither checks resources nor closes the popup.
	 */
	public void doUpgrade(View v) {
		Action action = new Action(GameAction.ACTION_UPGRADE_ALLIANCE);
		ActionManager.addAction(action);
	}
}
