/*
 * Shows a campaign battle report made of a top bar with a replay button, a list of battle events
 * and a reward strip at the bottom. The constructor first parses the incoming list into events, a
 * reward and a win flag, because the reward and list views read those fields when they are built.
 * Tapping an event opens a BattleReportDetailView over the report. Its replay calls back
 * doReplayBattle, which forwards the chosen index to the delegate set through
 * setSubEventReplayTarget.
 */
package com.ixtalin.ssg.view.battle;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.BarView;
import com.ixtalin.ssg.view.BattleReportDetailView;
import com.ixtalin.ssg.view.RewardView;

import java.util.ArrayList;
import java.util.List;

public class CampaignReportView extends GameView implements AdapterView.OnItemClickListener {

	public static final int BATTLE_BAR_VIEW_ID = 0x10000;
	public static final int BATTLE_REWARD_VIEW_ID = 0x20000;

	private List<BattleEvent> battleEvents = new ArrayList<BattleEvent>();
	private RewardData rewardData = null;
	private boolean battleResult = false;

	private TextButton replayButton;
	private BattleReportDetailView reportDetailView;
	private com.ixtalin.ssg.view.battle.CampaignBattleAdapter adapter;
	private BattleEvent selectedEvent;

	private int selectSubEventIndex;
	private View.OnClickListener replaySubEventDelegate;
	private String replaySubEventSelector;

	public CampaignReportView(List list) {
		updateBattleData(list);
		hasBottomView = false;
		initWithTitle(Language.LKString("CLEARANCE_BATTLE_REPORT"), false);
		addBattleBar();
		addBattleReward();
		addBattleList();
	}

	/**
	 * viewLogic, render and clean are left empty; this view draws only through its child views.
	 */
	@Override
	public void viewLogic() {
	}

	@Override
	public void render(Renderer g) {

	}

	@Override
	public void clean() {

	}

	public static final int SPACE_HOR = Scale2x(29);

	private void addBattleList() {
		// The list fills the space between the bar and the reward strip by id, with SPACE_HOR
		// margins on both sides.
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(-1, -1, SPACE_HOR, SPACE_HOR, 0, 0, new int[] {
				RelativeLayout.BELOW, BATTLE_BAR_VIEW_ID, RelativeLayout.ABOVE, BATTLE_REWARD_VIEW_ID });

		ListView listView = new ListView(getContext());
		listView.setFocusable(true);
		// Blocking descendant focus keeps item clicks going to onItemClick and not to child
		// widgets.
		listView.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);
		listView.requestFocus();
		listView.setCacheColorHint(0);
		listView.setDivider(null);

		adapter = new com.ixtalin.ssg.view.battle.CampaignBattleAdapter(battleEvents);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		mainContentView.addView(listView, params2);
	}

	private void addBattleReward() {
		int x = SPACE_HOR;
		int y = Scale2x(6);
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(-1, Scale2x(43), x, x, y, y, new int[] {
				RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });

		RewardView rewardView = new RewardView(null);
		rewardView.setId(BATTLE_REWARD_VIEW_ID);
		// Needs rewardData and battleResult, which updateBattleData fills in before this runs.
		rewardView.update(rewardData, battleResult);
		mainContentView.addView(rewardView, params2);

	}

	private void addBattleBar() {
		int x = SPACE_HOR;
		int y = Scale2x(6);
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(-1, Scale2x(43), x, x, y, y, new int[] {});

		BarView barView = new BarView("icon-missionmainbase.png", Scale2x(5));
		barView.setId(BATTLE_BAR_VIEW_ID);
		mainContentView.addView(barView, params2);

		params2 = ViewHelper.getParams2(-2, -2, null, new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });
		// replayButton is created here, so setReplayTarget works only after construction.
		replayButton = ViewHelper.addTextButtonTo(barView, 0, null, null, Language.LKString("UI_BATTLE_REPLAY"),
				params2);

	}

	/**
	 * Entries at odd indices are read as BattleEvents and those at even indices are skipped; an
	 * odd size means the last entry is the reward. For example, size 5 reads events at 1 and 3 and
	 * the reward at 4. battleResult ends up as the result of the last event.
	 */
	private void updateBattleData(List list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		int totalSpan = list.size();
		boolean containReward = ((totalSpan & 1) == 1);
		totalSpan = totalSpan >> 1;
		for (int i = 0; i < totalSpan; i++) {
			Object real = list.get(2 * i + 1);
			if (real instanceof BattleEvent) {
				BattleEvent battleEvent = (BattleEvent) real;
				battleEvents.add(battleEvent);
				battleResult = battleEvent.isMyCityWin();
			}
		}

		if (containReward) {
			Object real = list.get(list.size() - 1);
			if (real instanceof RewardData) {
				rewardData = (RewardData) real;
			}
		}

	}

	public void setReplayTarget(View.OnClickListener delegate, String selector) {
		replayButton.setOnClickListener(delegate, selector);
	}

	/**
	 * Must be called before a sub-event replay, or doReplayBattle returns without acting.
	 */
	public void setSubEventReplayTarget(View.OnClickListener delegate, String selector) {
		this.replaySubEventDelegate = delegate;
		replaySubEventSelector = selector;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectSubEventIndex = position;
		if (battleEvents == null || selectSubEventIndex < 0 || selectSubEventIndex >= battleEvents.size()) {
			// An index outside the list is stored as -1, which makes doReplayBattle ignore
			// replays.
			selectSubEventIndex = -1;
			return;
		}
		reportDetailView = new BattleReportDetailView(5);

		addView(reportDetailView, -1, -1);
		selectedEvent = adapter.getItem(position);
		reportDetailView.updateBattle(selectedEvent);
		// The back and replay buttons call methods by name, so "removeFromSuperView" and
		// "doReplayBattle" must keep those exact names.
		reportDetailView.setBackTarget(reportDetailView, "removeFromSuperView");
		reportDetailView.setReplayTarget(this, "doReplayBattle");
	}

	public void doReplayBattle(View button) {
		if (replaySubEventDelegate == null || replaySubEventSelector == null || selectSubEventIndex < 0) {
			return;
		}
		reportDetailView.removeFromSuperView();
		reportDetailView = null;
		// The delegate reads the selected event index from the button's tag.
		button.setTag(selectSubEventIndex);
		UIMainView.invokeMethod(replaySubEventDelegate, replaySubEventSelector, button);
	}
}
