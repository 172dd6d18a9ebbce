/*
 * Shows one side of a battle report in detail: a commander header, two tab buttons and a
 * three-column grid. The grid lists either that side's troop casualties or its six item slots. Tab
 * positions match the order in which adapters and tabButtons are filled: troops at 0, items at 1.
 * A tab click does not switch the grid itself; it asks the holder BattleReportDetailView through
 * setInfoIndex, and setCurrentTabIndex then swaps the adapter and the button selection. update
 * stores the BattleEvent that both adapters read, then refreshes them.
 */
package com.ixtalin.ssg.view.battle;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.questMission.TroopsInfo;
import com.ixtalin.ssg.gameUI.DataInfoView;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.view.BattleReportDetailView;
import com.ixtalin.ssg.view.army.ArmyHeadView;

import java.util.ArrayList;

public class BattleInfoView extends UIMainView implements AdapterView.OnItemClickListener {
	public static final Rect DEFAULT_TROOPS_CHUCK = new Rect(20, 20, 20, 20),
			DEFAULT_TROOPS_PADDING = new Rect(8, 8, 8, 18),
			DEFAULT_TABLE_RECT = new Rect(20, 20, 20, 20);

	public static final int VIEW_PADDING = Scale2x(5);

	public static final int GRID_VIEW_ID = 513, TAB_TROOPS_BTN_VIEW_ID = 514,
			TAB_EQUIPMENT_BTN_VIEW_ID = 515, OFFICER_HEADER_VIEW_ID = 512,
			GRID_VIEW_ITEM_SIZE = Scale2x(40);

	public static final int TROOP_INDEX = 0, ITEM_INDEX = 1;

	private GridView gridView;

	private BattleHorizontalIconView iconView;

	private ArrayList<UIButton> tabButtons = new ArrayList<UIButton>();

	private BattleEvent event;

	private boolean myself = false;

	private int currentTabIndex = 0;

	private ArrayList<BaseAdapter> adapters = new ArrayList<BaseAdapter>();

	private BattleReportDetailView holder = null;

	/**
	 * initAdapter must run before addTabView, because addTabView ends in updateTabButton, which
	 * installs adapters.get(currentTabIndex) on the grid.
	 */
	public BattleInfoView(boolean isMyself, BattleReportDetailView h) {
		myself = isMyself;
		holder = h;
		initAdapter();
		setBackground();
		addOfficerInfo();
		addTabView();
	}

	private void initAdapter() {
		adapters.add(new BattleTroopsAdapter());

		adapters.add(new BattleItemAdapter());
	}

	private void addTabView() {
		gridView = new GridView(getContext());
		gridView.setId(GRID_VIEW_ID);
		gridView.setNumColumns(3);
		gridView.setGravity(Gravity.CENTER_HORIZONTAL);
		gridView.setOnItemClickListener(this);

		Drawable back = DeviceInfo.getScaleImage(
				"icon-troopsicon-whitebase.png", DEFAULT_TROOPS_CHUCK,
				DEFAULT_TROOPS_PADDING);
		gridView.setBackgroundDrawable(back);

		int size = Scale2x(135);
		// The grid hangs below the header and is centered. Both tab buttons sit above it: the
		// equipment button is aligned to the grid's right edge and the troops button is placed
		// left of it.
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(size, size, null,
				RelativeLayout.BELOW, OFFICER_HEADER_VIEW_ID,
				RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		addView(gridView, params);

		int bw = Scale2x(34), bh = Scale2x(28);
		int pa = 4;
		// The troops button refers to TAB_EQUIPMENT_BTN_VIEW_ID before that button is added;
		// RelativeLayout resolves rules by id at layout time, so the order of adding does not
		// matter.
		params = ViewHelper.getParams2(bw, bh, 0, pa, 0, 0, RelativeLayout.ABOVE,
				GRID_VIEW_ID, RelativeLayout.LEFT_OF, TAB_EQUIPMENT_BTN_VIEW_ID);
		addTabButton("btn-tab-troops.png", "", TAB_TROOPS_BTN_VIEW_ID, params);

		params = ViewHelper.getParams2(bw, bh, 0, pa * 2, 0, 0,
				RelativeLayout.ABOVE, GRID_VIEW_ID, RelativeLayout.ALIGN_RIGHT, GRID_VIEW_ID);
		addTabButton("btn-tab-equipments.png", "", TAB_EQUIPMENT_BTN_VIEW_ID,
				params);

		updateTabButton();
	}

	public void onClick(View view) {
		// Because tabButtons is filled in the same order as adapters, a button's list position is
		// also its tab index. Views that are not tab buttons, or any click while holder is null,
		// fall back to super.onClick.
		int index = tabButtons.indexOf(view);
		if (index != -1&&null!=holder) {
			holder.setInfoIndex(index);
		} else
			super.onClick(view);
	}

	public void setCurrentTabIndex(int index) {
		// Setting the current index again is a no-op, so the grid's adapter is not reinstalled and
		// its scroll position is not reset.
		if (currentTabIndex != index) {
			currentTabIndex = index;
			updateTabButton();
		}
	}

	private void updateAdapter() {
		// An index outside the adapter list leaves the previous adapter in place, but the buttons
		// are still reselected below.
		if (currentTabIndex >= 0 && currentTabIndex < adapters.size())
			gridView.setAdapter(adapters.get(currentTabIndex));
	}

	private void updateTabButton() {
		updateAdapter();
		int i = 0;
		for (UIButton btn : tabButtons) {
			// Exactly the button at currentTabIndex is selected, and the selected state shows
			// btn-tab-base instead of the shine image.
			btn.setSelected(i == currentTabIndex);
			++i;
		}
	}

	private void addTabButton(String imageStr, String arg,
			int id, RelativeLayout.LayoutParams params) {
		UIButton btn = new UIButton();

		StateListDrawable d = new StateListDrawable();
		d.addState(SELECTED_STATE_SET, DeviceInfo
				.getScaleImage("btn-tab-base.png"));
		d.addState(ENABLED_STATE_SET, DeviceInfo
				.getScaleImage("btn-tab-base-shine.png"));

		btn.setBackgroundDrawable(d);
		btn.setImageDrawable(DeviceInfo.getScaleImage(imageStr));
		btn.setOnClickListener(this, arg);
		btn.setId(id);
		btn.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(btn, params);
		tabButtons.add(btn);
	}

	private void addOfficerInfo() {

		iconView = new BattleHorizontalIconView(false);
		iconView.setId(OFFICER_HEADER_VIEW_ID);
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, 0,
				0, 0, Scale2x(15));
		addView(iconView, params);

	}

	private void setBackground() {
		Drawable back = DeviceInfo.getScaleImage(
				"bg-table-detail.png", DEFAULT_TABLE_RECT);
		setBackgroundDrawable(back);
		setPadding(VIEW_PADDING, VIEW_PADDING, VIEW_PADDING, VIEW_PADDING);
	}

	public void update(BattleEvent b) {
		// The identity check means passing the same event object again reloads nothing. When the
		// side has no officer, the event is still stored, but the header and the grids are not
		// refreshed.
		if (event != b) {
			event = b;

			Officer officer = b.getOfficer(myself);
			if (officer != null) {
				iconView.updateOfficer(officer, myself,
						b.getCommanderName(myself), b.getVipLevel(myself));
				for (BaseAdapter a : adapters) {
					a.notifyDataSetChanged();
				}
			}
		}
	}

	private class BattleTroopsAdapter extends
			BaseAdapter {
		private ArrayList<TroopsInfo> list = new ArrayList<TroopsInfo>();

		public int getCount() {
			return list == null ? 0 : list.size();
		}

		public TroopsInfo getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * The list is reloaded only here, from the current event's casualties, so it reflects the
		 * event at the last update call.
		 */
		public void notifyDataSetChanged() {
			list.clear();
			list.addAll(event.getCasualtiesList(myself));

			super.notifyDataSetChanged();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new ArmyHeadView(null, 10, Scale2x(14));
			}

			ArmyHeadView header = (ArmyHeadView) convertView;
			header.myArmy = myself;

			TroopsInfo info = getItem(position);

			header.updateArmyType(info.armyType);
			header.updateArmyLevel(info.armyLevel);

			// Shows remaining over total troops. For example, remainCount 3 and deadCount 5 give
			// "03/08" in white; a fully lost troop such as "00/05" turns red.
			header.updateCountString(String.format("%02d/%02d",
					info.remainCount, info.deadCount + info.remainCount),
					info.remainCount == 0 ? Color.RED : Color.WHITE);
			// Params are set on every bind so that recycled and new cells alike are fixed at
			// GRID_VIEW_ITEM_SIZE square.
			header.setLayoutParams(getGridViewParams());
			return convertView;
		}
	}

	private class BattleItemAdapter extends
			BaseAdapter {

		public int getCount() {
			// The item grid always has six slots. Each one is filled from event.getItemAtIndex for
			// this side.
			return 6;
		}

		public PlayerItem getItem(int position) {
			return event.getItemAtIndex(position, myself);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new ItemIconView(false, false);
			}

			ItemIconView header = (ItemIconView) convertView;
			header.updateWithPlayerItem(getItem(position));
			header.setLayoutParams(getGridViewParams());
			return convertView;
		}
	}

	private AbsListView.LayoutParams getGridViewParams() {
		return new AbsListView.LayoutParams(GRID_VIEW_ITEM_SIZE, GRID_VIEW_ITEM_SIZE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Only the item tab reacts to clicks. It adds a DataInfoView for the clicked item's itemID
		// onto the holder, and empty slots are ignored.
		if (currentTabIndex == 1) {
			BaseAdapter ba = adapters.get(1);
			Item item = (Item) ba.getItem(pos);
			if (item != null) {
				DataInfoView infoView = new DataInfoView(item.itemID);
				holder.addView(infoView);
			}
		}

	}
}
