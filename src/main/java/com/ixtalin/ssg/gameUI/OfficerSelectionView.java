/*
 * Lets the user step through a list of officers one at a time, showing a single head view between
 * left and right arrow buttons. selectedIndex is the shared state. Every path that changes it ends
 * in changeSelectedOfficer, which refreshes the head view and the arrows and then notifies the
 * listener. The constructor must create the head view and the buttons before setOfficers runs,
 * because that refresh uses them.
 */
package com.ixtalin.ssg.gameUI;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.view.battle.BattleHeadExpIconView;
import com.ixtalin.ssg.view.officer.OfficerHeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 这个控件只有一个武将头像
 * 可以左右切换
 *
 */
public class OfficerSelectionView extends UIMainView {
	private static final int LEFT_BUTTON_VIEW_ID = 256;
	private static final int RIGHT_BUTTON_VIEW_ID = 257;
	private static final int OFFICER_HEADER_VIEW_ID = 258;

	/**
	 * Holds a private copy of the elements, so later changes to the caller's list do not show
	 * here.
	 */
	private List<Officer> officers = new ArrayList<Officer>();

	/**
	 * -1 means no officer is selected.
	 */
	private int selectedIndex = -1;

	private OfficerHeadView officerHeadView;
	private UIButton leftButton;
	private UIButton rightButton;
	private ISelectionListener listener = null;
	private boolean useSmallArrow = false;

	/**
	 * 初始化， 同时会创建出武将头像和左右两个翻页按钮
	 * 
	 * @param vals
	 *            武将列表
	 * @param listener
	 *            当前武将改变的监听
	 */
	public OfficerSelectionView(List<Officer> vals, ISelectionListener listener, boolean useSmallArrow, boolean addGlass) {
		this.listener = listener;
		this.useSmallArrow = useSmallArrow;
		addOfficerView(addGlass);
		addArrowButton();
		setOfficers(vals);
		// For an empty list, selectOfficerAtIndex(-1) changes nothing, so this call is what hides
		// both arrows.
		updateArrowButton();
	}

	public OfficerSelectionView(List<Officer> vals, ISelectionListener listener, boolean useSmallArrow) {
		this(vals, listener, useSmallArrow, true);
	}

	public void setOfficers(List<Officer> vals) {
		officers.clear();
		if (vals != null) {
			officers.addAll(vals);
		}

		// Selects the first officer, or -1 when the list is empty. If the index stays 0, the head
		// view, arrows and listener are still refreshed for the new list.
		int index = officers.size() > 0 ? 0 : -1;
		if (index >= 0 && index == selectedIndex) {
			changeSelectedOfficer();
		} else {
			selectOfficerAtIndex(index);
		}
	}

	public int getOfficerCount() {
		return officers == null ? 0 : officers.size();
	}

	private void changeSelectedOfficer() {
		officerHeadView.updateWithOfficer(getSelectedOfficer(), true, false);
		updateArrowButton();

		notifySelectionListener();
	}

	private void updateArrowButton() {
		// The left arrow is hidden at the first officer and when nothing is selected.
		boolean hideLeft = selectedIndex <= 0;

		if (!hideLeft) {
			// Arrows animate only while they are visible; a hidden arrow has its animation
			// cleared.
			leftButton.startAnimation(RVGUIUtil.getLeftAnimation());
		} else {
			leftButton.clearAnimation();
		}
		leftButton.setVisibility(hideLeft ? View.INVISIBLE : View.VISIBLE);

		// With 3 officers, index 2 gives 2 >= 2 and hides the right arrow; an empty list gives -1
		// >= -1 and hides it too.
		boolean hiderRight = selectedIndex >= officers.size() - 1;
		if (!hiderRight) {
			rightButton.startAnimation(RVGUIUtil.getRightAnimation());
		} else {
			rightButton.clearAnimation();
		}
		rightButton.setVisibility(hiderRight ? View.INVISIBLE : View.VISIBLE);
	}

	private void notifySelectionListener() {
		// No notification is sent for an empty list, even though the selection has changed.
		if (officers.size() == 0) {
			return;
		}
		if (listener != null) {
			listener.selectionView(this, selectedIndex);
		}
	}

	public Officer getSelectedOfficer() {
		// An index outside the list yields null, which is then shown as no officer in the head
		// view.
		return (selectedIndex >= 0 && selectedIndex < officers.size()) ? officers.get(selectedIndex) : null;
	}

	private void addOfficerView(boolean addGlass) {
		officerHeadView = new OfficerHeadView(null, addGlass, true, false);
		officerHeadView.setId(OFFICER_HEADER_VIEW_ID);
		officerHeadView.noOfficerView.setText("");
		RelativeLayout.LayoutParams rl = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		addView(officerHeadView, rl);
	}

	private void addArrowButton() {
		int width = Scale2x(35);
		int height = Scale2x(46);
		if (useSmallArrow) {
			// Shifting right by one halves the size, rounding down, so 35 becomes 17.
			width >>= 1;
			height >>= 1;
		}
		RelativeLayout.LayoutParams rl = ViewHelper.getParams2(width, height, null, RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		leftButton = new UIButton();
		leftButton.setSimpleImage("icon-leftarrow.png");
		leftButton.setId(LEFT_BUTTON_VIEW_ID);
		// The handler is given by name as a string, so renaming doPreview also means changing this
		// string.
		leftButton.setOnClickListener(this, "doPreview");
		addView(leftButton, rl);

		rl = ViewHelper.getParams2(width, height, null, RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE,
				RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rightButton = new UIButton();
		// The right arrow uses the left-arrow image mirrored by flipX.
		rightButton.flipX = true;
		rightButton.setSimpleImage("icon-leftarrow.png");
		rightButton.setId(RIGHT_BUTTON_VIEW_ID);
		rightButton.setOnClickListener(this, "doNext");
		addView(rightButton, rl);
	}

	public void doPreview(View v) {
		// Stepping stops at either end of the list and does not wrap around.
		if (selectedIndex > 0) {
			--selectedIndex;
			changeSelectedOfficer();
		}
	}

	public void doNext(View v) {
		if (selectedIndex < officers.size() - 1) {
			++selectedIndex;
			changeSelectedOfficer();
		}
	}

	public void selectOfficer(int officerID) {
		int officerCount = officers.size();
		for (int i = 0; i < officerCount; ++i) {
			Officer officer = officers.get(i);
			// Each match is selected in turn, so if several officers share the ID the last one
			// wins; with no match the selection is unchanged.
			if (officerID == officer.avatarID) {
				selectOfficerAtIndex(i);
			}
		}
	}

	public void selectOfficerAtIndex(int index) {
		// Reselecting the current index does nothing, so the listener is not called again.
		if (index != selectedIndex) {
			selectedIndex = index;
			changeSelectedOfficer();
		}
	}

	public void setPopulation(int population) {
		Officer selectedOfficer = getSelectedOfficer();
		// The population is shown only while an officer is selected.
		if (selectedOfficer != null) {
			officerHeadView.updatePopulation(population);
		}
	}

	public BattleHeadExpIconView getOfficerHeadView() {
		return officerHeadView.getHeadView();
	}

	public OfficerHeadView getOfficerHeadBottomView() {
		return officerHeadView;
	}

	public void updateUI() {
		// Refreshes only the head view; the arrows and the listener are left alone.
		officerHeadView.updateWithOfficer(getSelectedOfficer(), true, false);
	}
}
