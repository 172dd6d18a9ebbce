/*
 * Binds a list of BattleEvents to ReportMainView.ReportBarView rows, reusing recycled bars and
 * refilling each one from its event. setBattleEvents must be called before the list queries
 * getCount, since events has no default.
 */
package com.ixtalin.ssg.view.battle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.view.ReportMainView;

import java.util.ArrayList;

public class BattleReportAdapter extends
		BaseAdapter {
	private ArrayList<BattleEvent> events;

	public int getCount() {
		return events.size();
	}

	public BattleEvent getItem(int position) {
		return events.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ReportMainView.ReportBarView barView;
		if (convertView == null) {
			barView = new ReportMainView.ReportBarView();
			convertView = barView;
		} else
			barView = (ReportMainView.ReportBarView) convertView;

		barView.updateBattleEvent(getItem(position));
		return convertView;
	}

	/**
	 * The caller's list itself is kept, not copied, so changes to it appear on the next bind.
	 */
	public void setBattleEvents(ArrayList<BattleEvent> array) {
		events = array;
	}
}
