/*
 * Shows a titled list of past battles and replays a chosen one. Only battle lists that are
 * non-empty and end with a BattleEvent are listed. That event becomes the adapter row, and the
 * list is stored at the same index in reportLists, so a row position leads straight back to its
 * list. Clicking a row puts the list into GameContext, opens a CampaignReportView over this view
 * and wires its replay callbacks back here. Each replay handler removes that report view, sets
 * GameContext fields and queues a BattleStage action.
 */
package com.ixtalin.ssg.view.miniMap;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.stage.BattleStage;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.battle.BattleReportAdapter;
import com.ixtalin.ssg.view.battle.CampaignReportView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists past battles as a report. Each battleList entry is one campaign list, and clicking a row
 * opens a CampaignReportView for the entry that the row shows.
 */
public class MiniMapBattleReportView extends GameView implements OnItemClickListener {
	private final List<List> battleList;
	/**
	 * Holds the filtered entries of battleList in the same order as the adapter's events, so index
	 * i here matches row i.
	 */
	private final List<List> reportLists = new ArrayList<List>();
	private BattleReportAdapter adapter;
	private CampaignReportView campaignReportView;

	public MiniMapBattleReportView(List<List> battleList) {
		super();

		setId(8003);
		this.battleList = battleList;

		ArrayList<BattleEvent> events = new ArrayList<BattleEvent>();

		// events and reportLists grow together, so entries that are empty or do not end with a
		// BattleEvent are skipped in both.
		for (List list : battleList) {
			if (list.size() > 0) {
				Object lastObject = list.get(list.size() - 1);
				if (lastObject instanceof BattleEvent) {
					BattleEvent event = (BattleEvent) lastObject;
					events.add(event);
					reportLists.add(list);
				}
			}
		}

		initWithTitle(Language.LKString("BATTLE_REPORT"), false);

		// The empty message depends on battleList itself, not on how many entries passed the
		// filter above.
		if (battleList.isEmpty()) {
			RelativeLayout.LayoutParams params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, null, new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });
			ViewHelper.addShadowTextViewTo(mainContentView, Color.BLACK, Color.WHITE, 20, Language.LKString("UI_EMPTY_LIST"), params);
		} else {
			ListView listView = new ListView(getContext());
			listView.setFocusable(true);
			listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			listView.requestFocus();
			listView.setCacheColorHint(0);
			listView.setDivider(null);

			if (adapter == null) {
				adapter = new BattleReportAdapter();
			}

			adapter.setBattleEvents(events);
			listView.setOnItemClickListener(this);
			listView.setAdapter(adapter);

			RelativeLayout.LayoutParams params = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, null);
			mainContentView.addView(listView, params);
		}
	}

	@Override
	public void viewLogic() {

	}

	@Override
	public void render(Renderer r) {

	}

	@Override
	public void clean() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps whose position falls outside the listed rows are ignored.
		if (position >= 0 && position < reportLists.size()) {
			List list = reportLists.get(position);

			CampaignReportView reportView = new CampaignReportView(list);
			campaignReportView = reportView;

			GameContext context = GameContext.getInstance();
			context.battlePos.set(0, 0); // first battle;
			// The y value is half the list size because the sub-event handler reads index tag*2 as
			// a Map and tag*2+1 as a BattleEvent; a list of 6 elements gives the range (1, 3).
			context.clearanceBattleRange.set(1, (list.size() >> 1)); // last battle
			context.clearanceBattleList = list;

			addView(reportView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// The replay handlers remove this report view through the campaignReportView field.
			reportView.setId(8003);
			// Back is handled by the report view itself, which removes only itself and leaves this
			// list in place.
			reportView.setBackTarget(reportView, "removeFromSuperView");
			// Both handlers are passed by their method names as strings, so these strings must
			// match the public methods below.
			reportView.setReplayTarget(this, "doCampaignReplay");
			reportView.setSubEventReplayTarget(this, "doCampaignSubEventReplay");
		}
	}

	public void doCampaignReplay(View view) {
		// remove after battle replay
		View campaignReportView = this.campaignReportView;
		if (campaignReportView != null) {
			removeView(campaignReportView);
		}

		GameContext context = GameContext.getInstance();
		// Clearing battleJson here differs from the sub-event replay, which sets battleJson and
		// battleEvent for one battle before queuing the stage.
		context.battleJson = null;

		ActionManager.addAction(BattleStage.class);
	}

	public void doCampaignSubEventReplay(View view) {
		// remove after battle replay
		View campaignReportView = this.campaignReportView;
		if (campaignReportView != null) {
			removeView(campaignReportView);
		}

		final GameContext context = GameContext.getInstance();
		final int tag = DataConvertUtil.getIntValue(view.getTag());
		// The view tag is a battle index and each battle takes two slots; tag 2 gives index 4 for
		// the Map and 5 for the BattleEvent.
		int selecIndex = (tag << 1);
		// This collapses the range set on click to its end value, e.g. (1, 3) becomes (3, 3).
		context.clearanceBattleRange.set(context.clearanceBattleRange.y, context.clearanceBattleRange.y);

		context.isBattleTemp = true;
		context.battleJson = (Map) context.clearanceBattleList.get(selecIndex);
		context.battleEvent = (BattleEvent) context.clearanceBattleList.get(selecIndex + 1);

		ActionManager.addAction(BattleStage.class);
	}

}
