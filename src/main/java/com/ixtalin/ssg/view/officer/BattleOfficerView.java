package com.ixtalin.ssg.view.officer;

import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.view.battle.BattleHeadExpIconView;

import java.util.List;

/**
 * The player's battle formation as a row of three officer cards. The battle position is the index
 * in GameContext.officers, and a null entry ends the formation. Empty slots are hidden.
 */
public class BattleOfficerView extends UIMainView {
	public static final int OFFICER_SLOT_COUNT = 3;
	private static final int ICON_VIEW_ID_START = 0x3100;

	private final BattleHeadExpIconView[] iconViews = new BattleHeadExpIconView[OFFICER_SLOT_COUNT];
	/**
	 * The officers shown, by slot; null for an empty slot.
	 */
	private final Officer[] officers = new Officer[OFFICER_SLOT_COUNT];
	/**
	 * Only the first slot is used in single mode (the arena's solo battle).
	 */
	private boolean singleMode = false;

	public BattleOfficerView() {
		this(1.0f);
	}

	public BattleOfficerView(float scale) {
		setGravity(Gravity.CENTER);
		int space = (int) (Scale2x(4) * scale);
		for (int i = 0; i < OFFICER_SLOT_COUNT; i++) {
			BattleHeadExpIconView iconView = new BattleHeadExpIconView(scale);
			RelativeLayout.LayoutParams params;
			if (i == 0) {
				params = ViewHelper.getParams2(iconView.getViewWidth(), iconView.getViewHeight(), null, new int[] {});
			} else {
				params = ViewHelper.getParams2(iconView.getViewWidth(), iconView.getViewHeight(), space, 0, 0, 0,
						new int[] { RelativeLayout.RIGHT_OF, ICON_VIEW_ID_START + i - 1 });
			}
			iconView.setId(ICON_VIEW_ID_START + i);
			addView(iconView, params);
			iconViews[i] = iconView;
		}
		updateOfficerIcons();
	}

	/**
	 * Re-reads the formation and refreshes the cards.
	 */
	public void updateOfficerIcons() {
		List<Officer> formation = GameContext.getInstance().officers;
		boolean ended = false;
		int slots = singleMode ? 1 : OFFICER_SLOT_COUNT;
		for (int i = 0; i < OFFICER_SLOT_COUNT; i++) {
			Officer officer = null;
			if (!ended && i < slots && formation != null && i < formation.size()) {
				officer = formation.get(i);
			}
			if (officer == null) {
				ended = true;
			}
			officers[i] = officer;
			BattleHeadExpIconView iconView = iconViews[i];
			if (officer != null) {
				iconView.update(officer);
				iconView.setVisibility(View.VISIBLE);
			} else {
				iconView.headIconView.updateOfficer((Officer) null);
				iconView.setVisibility(View.GONE);
			}
		}
	}

	public void setSingleMode(boolean single) {
		if (singleMode != single) {
			singleMode = single;
			updateOfficerIcons();
		}
	}

	/**
	 * Null for an index outside the three slots.
	 */
	public BattleHeadExpIconView getIconView(int index) {
		if (index < 0 || index >= OFFICER_SLOT_COUNT) {
			return null;
		}
		return iconViews[index];
	}

	public int getOfficerCount() {
		int count = 0;
		while (count < OFFICER_SLOT_COUNT && officers[count] != null) {
			count++;
		}
		return count;
	}

	public Officer getOfficer(int index) {
		if (index < 0 || index >= OFFICER_SLOT_COUNT) {
			return null;
		}
		return officers[index];
	}

	/**
	 * The avatar ids of the three slots, 0 for an empty one.
	 */
	public int[] getOfficerIDs() {
		int[] ids = new int[OFFICER_SLOT_COUNT];
		for (int i = 0; i < OFFICER_SLOT_COUNT; i++) {
			ids[i] = officers[i] == null ? 0 : officers[i].avatarID;
		}
		return ids;
	}

	/**
	 * A tap on an officer's head goes to the named method of the listener, with the head icon as
	 * its view.
	 */
	public void setOfficerOnClickListener(View.OnClickListener listener, String methodName) {
		for (BattleHeadExpIconView iconView : iconViews) {
			iconView.setHeadTouchListener(listener, methodName);
		}
	}
}
