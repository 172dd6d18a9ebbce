/*
 * Grid adapter over an untyped list that may mix Item, PlayerItem, OfficerData and Officer
 * objects. getView turns each into an ItemIconView or an OfficerHeadIconView, reusing the passed
 * view when it already has that class. New views get a square iconSize layout and route clicks to
 * the listener's method named methodName. Each view carries its data object as its tag, so the
 * click handler can read what was tapped. selectedIDs, set from outside, decides which PlayerItem
 * and Officer icons show a tick.
 */
package com.ixtalin.ssg.view.chance;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;

import java.util.List;

public class IconAdapter extends BaseAdapter {
	private List list = null;
	private final int iconSize;
	private final View.OnClickListener listener;
	private final String methodName;
	/**
	 * Holds bagPos values for PlayerItem rows and avatarID values for Officer rows; while it is
	 * null, neither tick is changed.
	 */
	public List<Integer> selectedIDs;

	public IconAdapter(View.OnClickListener listener, String methodName, int iconSize) {
		this.listener = listener;
		this.methodName = methodName;
		this.iconSize = iconSize;
	}

	public void setList(List list) {
		this.list = list;
		// Invalidated rather than changed, so the grid treats the old data as gone instead of only
		// refreshed.
		notifyDataSetInvalidated();
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int i) {
		// Out-of-range positions yield null instead of throwing, and getView then returns null for
		// them.
		return i < 0 || i >= getCount() ? null : list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		View ret = null;
		Object obj = getItem(i);
		if (obj == null) {
			return ret;
		}
		else if (obj instanceof Item) {
			Item item = (Item) obj;
			ItemIconView itemIconView;
			// The listener and layout params are set only when a view is first built, so a
			// recycled view keeps the ones given at its creation.
			if (view instanceof ItemIconView) {
				itemIconView = (ItemIconView) view;
				ret = view;
			}
			else {
				itemIconView = new ItemIconView(false, false);
				ret = itemIconView;
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(iconSize, iconSize);
				itemIconView.setLayoutParams(params);
				itemIconView.setOnClickListener(listener, methodName);
			}
			// Item and PlayerItem rows share the ItemIconView class and may recycle each other's
			// views, so showCount is set on every call.
			itemIconView.showCount = false;
			itemIconView.updateWithItem(item);
			itemIconView.setTag(item);
		}
		else if (obj instanceof PlayerItem) {
			PlayerItem pItem = (PlayerItem) obj;
			ItemIconView itemIconView;
			if (view instanceof ItemIconView) {
				itemIconView = (ItemIconView) view;
				ret = view;
			}
			else {
				itemIconView = new ItemIconView(true, false);
				itemIconView.showNewFlag = true;
				ret = itemIconView;
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(iconSize, iconSize);
				itemIconView.setLayoutParams(params);
				itemIconView.setOnClickListener(listener, methodName);
			}
			// A PlayerItem is ticked when its bag position is listed in selectedIDs.
			if (this.selectedIDs != null) {
				itemIconView.itemTicked = this.selectedIDs.contains(pItem.bagPos);
			}
			itemIconView.showCount = true;
			itemIconView.updateWithPlayerItem(pItem);
			itemIconView.setTag(pItem);
		}
		else if (obj instanceof OfficerData) {
			OfficerData officerData = (OfficerData) obj;
			OfficerHeadIconView officerIconView;
			if (view instanceof OfficerHeadIconView) {
				officerIconView = (OfficerHeadIconView) view;
				ret = view;
			}
			else {
				officerIconView = new OfficerHeadIconView(0);
				ret = officerIconView;
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(iconSize, iconSize);
				officerIconView.setLayoutParams(params);
				officerIconView.setOnClickListener(listener, methodName);
			}
			officerIconView.showNewFlag = false;
			officerIconView.updateOfficer(officerData);
			officerIconView.setTag(officerData);
		}
		else if (obj instanceof Officer) {
			Officer officer = (Officer) obj;
			OfficerHeadIconView officerIconView;
			if (view instanceof OfficerHeadIconView) {
				officerIconView = (OfficerHeadIconView) view;
				ret = view;
			}
			else {
				officerIconView = new OfficerHeadIconView(0);
				ret = officerIconView;
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(iconSize, iconSize);
				officerIconView.setLayoutParams(params);
				officerIconView.setOnClickListener(listener, methodName);
			}

			// An Officer is ticked when its avatarID is listed in selectedIDs.
			if (this.selectedIDs != null) {
				officerIconView.setShowSelectedTick(this.selectedIDs.contains(officer.avatarID));
			}
			officerIconView.showNewFlag = true;
			officerIconView.updateOfficer(officer);
			officerIconView.setTag(officer);
		}
		else {
			// Objects of any other type get back the view that was passed in, which may be null.
			ret = view;
		}
		return ret;
	}
}
