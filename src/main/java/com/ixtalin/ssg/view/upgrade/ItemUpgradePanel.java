package com.ixtalin.ssg.view.upgrade;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.TextView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the item upgrade tabs (enhance, special, grade) that ItemUpgradeMainView shows. It holds
 * the chosen item, fills the item cards and opens the item picker.
 */
public abstract class ItemUpgradePanel extends UIMainView implements Animation.AnimationListener, ItemUpgradeSelectViewListener {

	/**
	 * Highest enhance level; a preview of the next level stops there.
	 */
	private static final int MAX_ITEM_LEVEL = 11;

	public PlayerItem selectItem;
	/**
	 * The item as it was before the last update that plays the upgrade effect.
	 */
	protected PlayerItem preItem;
	/**
	 * Snapshot the exp gain is measured from.
	 */
	protected PlayerItem oldItem = new PlayerItem();
	public boolean showEffectView;
	public boolean isShowSelectItemView;
	public int hpDiff;
	public int damageDiff;
	public int damageCarDiff;
	/**
	 * UpgradeView.BAR_INDEX_* of the tab: 4 enhance, 5 special, 6 grade.
	 */
	public int viewType;
	protected int autoUpgradeCount;
	protected int autoUpgradeCost;
	protected ViewGroup currentItemViewGroup;
	protected ViewGroup nextLevelItemViewGroup;
	protected final Rect tempRect = new Rect();
	/**
	 * Views lifted onto the main view for an animation; removeTempViews detaches them.
	 */
	protected final List<View> tempViews = new ArrayList<View>();
	protected ItemUpgradeSelectView itemUpgradeSelectView;

	protected abstract void updateWithSelectItem(boolean animation);

	protected abstract void updateItemDetail(boolean animation);

	protected void updateWithcurrentPowerView() {
	}

	protected void handleAutoUpdateSuccessAction() {
	}

	public void doShowItemSelectView() {
		removeSelectView();
		itemUpgradeSelectView = new ItemUpgradeSelectView(selectItem, this);
		addView(itemUpgradeSelectView, -1, -1);
		isShowSelectItemView = true;
	}

	public void removeSelectView() {
		if (itemUpgradeSelectView != null) {
			removeView(itemUpgradeSelectView);
			itemUpgradeSelectView = null;
		}
		isShowSelectItemView = false;
	}

	@Override
	public void itemUpgradeSelectViewSelectBack(PlayerItem item) {
		removeSelectView();
		selectItem = item;
		oldItem.copy(item);
		updateWithSelectItem(false);
	}

	@Override
	public void itemUpgradeSelectViewKeep() {
		removeSelectView();
		if (selectItem != null) {
			updateWithcurrentPowerView();
		}
	}

	/**
	 * preItem is recorded only while showEffectView is set, so the effect can still show the item
	 * as it was.
	 */
	public void updateSelectedItem(PlayerItem item) {
		if (showEffectView) {
			preItem = selectItem;
		}
		selectItem = item;
	}

	/**
	 * count and cost are the number of automatic upgrades and their gem cost. A run that reached
	 * the next level (the effect is pending) is reported as a success; a run that stopped short is
	 * reported by updateItemDetail.
	 */
	public void setAutoUpgradeInfo(int count, int cost) {
		autoUpgradeCount = count;
		autoUpgradeCost = cost;
		if (autoUpgradeCount > 0) {
			if (showEffectView) {
				handleAutoUpdateSuccessAction();
				autoUpgradeCount = 0;
			} else {
				updateItemDetail(false);
			}
		}
	}

	/**
	 * Fills an item card built with the child ids 4096 icon, 4097 name, 4098-4100 hp, damage and car
	 * damage, and the optional 4101 part and 4102 level. nextItem shows the item one level up,
	 * gradeUp the item of the next grade (Item.upgradeID); the stats then carry their gain.
	 */
	protected void updateItemDetailView(ViewGroup card, PlayerItem item, boolean nextItem, boolean gradeUp) {
		if (card == null) {
			return;
		}
		PlayerItem shown = item;
		if (item != null && (nextItem || gradeUp)) {
			int upgradeID = item.getItem().upgradeID;
			shown = new PlayerItem(gradeUp && upgradeID != 0 ? upgradeID : item.itemID, item.bagPos, item.itemCount);
			shown.officerID = item.officerID;
			shown.perfectValue = item.perfectValue;
			shown.specials = item.specials;
			shown.level = nextItem ? Math.min(item.level + 1, MAX_ITEM_LEVEL) : item.level;
		}
		Item data = shown == null ? null : shown.getItem();

		View view = card.findViewById(4096);
		if (view instanceof ItemIconView) {
			((ItemIconView) view).updateWithPlayerItem(data == null ? null : shown);
		}
		view = card.findViewById(4097);
		if (view instanceof TextView) {
			TextView nameView = (TextView) view;
			if (data == null) {
				nameView.setText(Language.LKString("UI_UPGRADE_ADD_ITEM"));
				nameView.setTextColor(Color.GRAY);
			} else {
				nameView.setText(data.name);
				nameView.setTextColor(Common.getTextColorByGrade(data.grade));
			}
		}
		// Power kinds 2 hp, 1 damage and 6 car damage, as in PlayerItem.getTotalPower.
		int[] kinds = { 2, 1, 6 };
		Item baseData = item == null ? null : item.getItem();
		for (int i = 0; i < kinds.length; i++) {
			view = card.findViewById(4098 + i);
			if (view instanceof ResourceItem) {
				ResourceItem powerView = (ResourceItem) view;
				int value = data == null ? 0 : data.getItemPower(kinds[i], shown.level, shown.perfectValue, 88);
				powerView.setValue(value);
				String addition = null;
				if (shown != item && baseData != null) {
					int gain = value - baseData.getItemPower(kinds[i], item.level, item.perfectValue, 88);
					if (gain > 0) {
						addition = "+" + gain;
					}
				}
				powerView.additionText = addition;
				powerView.invalidate();
			}
		}
		view = card.findViewById(4101);
		if (view instanceof TextView) {
			((TextView) view).setText(data == null ? Language.LKString("UI_EQUIPMENT_PART")
					: String.format("%s: %s", Language.LKString("UI_EQUIPMENT_PART"), Item.getPartString(data.part)));
		}
		view = card.findViewById(4102);
		if (view instanceof TextView) {
			((TextView) view).setText(data == null ? Language.LKString("UI_EQUIPMENT_LEVEL")
					: String.format("%s: %s", Language.LKString("UI_EQUIPMENT_LEVEL"), Common.getLevelString(data.officerRank)));
		}
		if (data != null) {
			card.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Detaches the views in tempViews. At the end of an animation the removal is posted, so the view
	 * tree does not change inside the animation callback.
	 */
	public void removeTempViews(boolean isAniEnd) {
		Runnable removal = new Runnable() {
			public void run() {
				for (View v : tempViews) {
					ViewParent parent = v.getParent();
					if (parent instanceof ViewGroup) {
						((ViewGroup) parent).removeView(v);
					}
				}
				tempViews.clear();
			}
		};
		if (isAniEnd) {
			post(removal);
		} else {
			removal.run();
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * The upgrade animation is over: the lifted cards go.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		removeTempViews(true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
