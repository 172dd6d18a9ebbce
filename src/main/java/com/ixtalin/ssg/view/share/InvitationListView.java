/*
 * Shows the player's invitation list, one row per InvitationData with level, name, gem reward and
 * a collect button, and turns a collect press into a queued game action. The adapter starts with
 * no rows, and updateInvitation swaps in the list on the UI thread. getView builds a row's child
 * views once per new cell via setListTableRow and refills them on every bind with updateTableCell.
 * doCollect stores the pressed row in selectRow, which confirmGetReward reads to send that row's
 * player ID, and which updateViewData reads to clear that row's reward. The back key and the back
 * button both queue the return-to-share action.
 */
package com.ixtalin.ssg.view.share;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.invitate.InvitationData;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.ResourceUtil;
import com.ixtalin.ssg.view.ActionConfirmView;

import java.util.ArrayList;

public class InvitationListView extends GameView {
	public static final int MAX_RANK_COUNT = 9;
	/**
	 * Gem cap checked in doCollect: if current gems plus the row's reward would exceed it, a
	 * confirmation dialog is shown before the reward is requested.
	 */
	public static final int MAX_GEMS = 9999;

	private static final int LISTVIEW_ID = 777;
	/**
	 * Background that getView paints behind the row last tapped in the list.
	 */
	private static final int SELECTED_COLOR = DataConvertUtil.getColor(0.455f, 0.404f, 0.239f, 0.5f);

	ListView listTableView;
	ArrayList<InvitationData> invitationArray;
	/**
	 * Row index of the last collect press, -1 until one happens; doCollect assigns it before
	 * checking bounds.
	 */
	int selectRow;

	boolean useAction; // 是否用到action命令操作
	private MyListviewAdapter listAdapter;

	public InvitationListView() {
		super.initWithTitle(Language.LKString("TITLE_INVITATION_LIST"));
		this.setBottomHidden();

		selectRow = -1;
		useAction = false;
		addTableTitle();
		addTableView();
		setBackTarget(this, "doBackToShareView");
	}

	private void addTableTitle() {
		RelativeLayout.LayoutParams nameRect = ViewHelper.getTLParams(Scale2x(52), Scale2x(14), Scale2x(16), Scale2x(53));
		RelativeLayout.LayoutParams BonusRect = ViewHelper.getTLParams(Scale2x(52), Scale2x(14), Scale2x(308), Scale2x(53));
		ViewHelper.addBorderTextViewTo(this, 14, Language.LKString("UI_NAMES"), nameRect);
		ViewHelper.addBorderTextViewTo(this, 14, Language.LKString("UI_BONUS"), BonusRect);
	}

	private void addTableView() {
		RelativeLayout.LayoutParams tvRect = ViewHelper.getTLParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, Scale2x(10), Scale2x(22));

		// invitationArray is still null at construction, so getCount reports zero rows until
		// updateInvitation hands the adapter a list.
		listAdapter = new MyListviewAdapter(getContext(), invitationArray);

		ListView tvResource = ViewHelper.addListViewTo(mainContentView, LISTVIEW_ID, listAdapter, tvRect);
		tvResource.setCacheColorHint(Color.TRANSPARENT);
		listTableView = tvResource;
		// Tapping a row only moves the highlight; collecting goes through the row's own button.
		listTableView.setOnItemClickListener(listener);
	}

	class MyListviewAdapter extends BaseAdapter implements android.view.View.OnClickListener {
		ArrayList<InvitationData> mList;
		private LayoutInflater inflater = null;
		private Drawable background;
		private int selectedPosition = -1;

		public MyListviewAdapter(Context context, ArrayList<InvitationData> rankArray) {
			inflater = LayoutInflater.from(context);
			mList = rankArray;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		@Override
		public int getCount() {
			return (mList == null) ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View cell, ViewGroup parent) {
			// Only a new cell gets its children built and its bgLayout stored as tag; a recycled
			// cell reuses that tag and is refilled below for whichever position it now shows.
			if (cell == null) {
				cell = inflater.inflate(ResourceUtil.getResourceID("layout", "simple_bar"), null);

				RelativeLayout bgLayout = (RelativeLayout) cell.findViewById(ResourceUtil.getResourceID("id", "bgLayout"));
				setListTableRow(bgLayout, position);

				cell.setTag(bgLayout);

			}

			ViewGroup viewGroup = (ViewGroup) cell.getTag();
			updateTableCell(viewGroup, position);
			// The highlight is set on every bind, so a recycled cell does not keep the color from
			// the row it showed before.
			if (position == selectedPosition) {
				cell.setBackgroundColor(SELECTED_COLOR);
			} else {
				cell.setBackgroundColor(Color.TRANSPARENT);
			}
			return cell;
		}

		// button clicked
		@Override
		public void onClick(View v) {
			int tagInt = ((Integer) v.getTag()).intValue();
			// Acts only when the clicked view is a TextButton tagged 255; any other tag is
			// ignored.
			if ((tagInt == 255) && (v instanceof TextButton)) {
				TextButton tv = (TextButton) v;
				doCollect(tv);
			}
		}
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			listAdapter.setSelectedPosition(position);
			// Invalidating the data set makes the ListView re-bind its rows, so getView repaints
			// the old and new highlight.
			listAdapter.notifyDataSetInvalidated();
		}
	};

	public void doCollect(View v) {
		// The tag is the row index that updateTableCell stores on the button when binding.
		int row = (Integer) v.getTag();
		selectRow = row;
		if (row >= 0 && row < invitationArray.size()) {
			InvitationData data = invitationArray.get(row);
			if (data == null) {
				LogUtil.debug("doCollect error, Invitation data is nil.");
				return;
			}

			GameContext context = GameContext.getInstance();
			int hasGems = context.city.cityResource.gem;
			// Example: 9990 gems plus a reward of 20 gives 10010, above 9999, so the dialog
			// appears and its confirm calls confirmGetReward; 9900 plus 20 requests the reward at
			// once.
			if (hasGems + data.rewardCount > MAX_GEMS) {
				ActionConfirmView view = new ActionConfirmView();
				view.showWithTitle(this, Language.LKString("TITLE_GET_INVITATION_REWARD"),
						Language.LKString("MESSAGE_GET_INVITATION_REWARD_FULL"), this, "confirmGetReward");
			} else {
				confirmGetReward(null);
			}

		} else {
			LogUtil.debug("doCollect error, select row is error.");
		}

	}

	/**
	 * Adds the row's four children with fixed ids 65281 to 65284, which updateTableCell looks up
	 * by those ids when filling the row.
	 */
	public void setListTableRow(ViewGroup cell, int position) {
		// add commander level label--
		RelativeLayout.LayoutParams levelRect = ViewHelper.getTLParams(Scale2x(24), Scale2x(17), Scale2x(4), Scale2x(9));

		// add commander name label--
		RelativeLayout.LayoutParams nickNameRect = ViewHelper.getTLParams(Scale2x(115), Scale2x(19), Scale2x(29), Scale2x(7));

		// add gem count label--
		RelativeLayout.LayoutParams gemCountRect = ViewHelper.getTLParams(Scale2x(70), Scale2x(19), Scale2x(291), Scale2x(7));

		// add collect button--
		RelativeLayout.LayoutParams buttonRect = ViewHelper.getTLParams(Scale2x(62), Scale2x(30), Scale2x(389), Scale2x(0));

		TextView levelLabel = RVGUIUtil.addCommanderLevel(cell, levelRect, Color.TRANSPARENT);
		levelLabel.setId(65281);

		TextView nickNameLabel = ViewHelper.addTextViewTo(cell, Color.WHITE, 13, "-", GAME_FONT, nickNameRect);
		nickNameLabel.setId(65282);

		RVGUIUtil.addIconLabel(cell, gemCountRect, "icon-gem-c.png", "-").setId(65283);

		TextButton button = ViewHelper.addTextButtonTo(cell, Color.TRANSPARENT, this, "doCollect", "COLLECT", buttonRect);
		button.setId(65284);
		// A focusable child inside a ListView row stops the row itself from receiving item clicks,
		// so the button is made non-focusable.
		button.setFocusable(false);

	}

	public void updateTableCell(ViewGroup cell, int index) {
		InvitationData data;
		boolean dataFlag;

		data = getInvitation(index);

		if (data != null) {
			dataFlag = true;
		} else {
			dataFlag = false;
		}
		// 设置子视图中的视图是否显示
		for (int i = 0; i < cell.getChildCount(); i++) {
			View view = cell.getChildAt(i);
			if (65285 != view.getId()) {
				view.setVisibility(dataFlag ? View.VISIBLE : View.GONE);
			}
		}

		if (!dataFlag) {
			return;
		}

		if (data != null) {
			// set commander level
			TextView levelLabel = (TextView) cell.findViewById(65281);
			levelLabel.setText(String.valueOf(data.playerLevel));

			// set commander name
			TextView nickNameLabel = (TextView) cell.findViewById(65282);
			nickNameLabel.setText(data.playerName);

			// set gem count
			String gemCountStr = String.valueOf(data.rewardCount);
			TextView gemCountLabel = (TextView) cell.findViewById(65283);
			gemCountLabel.setText(gemCountStr);

			// set button status
			TextButton button = (TextButton) cell.findViewById(65284);
			// The collect button is enabled only while the invitation still has an uncollected
			// reward.
			ViewHelper.setTextButtonEnable(button, data.isCollectReward);

			// doCollect reads this tag back to know which row was pressed.
			button.setTag(index);
		}

	}

	/**
	 * Returns null for a missing list or an index out of range, such as the -1 in selectRow before
	 * any collect press.
	 */
	private InvitationData getInvitation(int idx) {
		if (invitationArray != null && idx >= 0 && idx < invitationArray.size()) {
			return invitationArray.get(idx);
		}
		return null;
	}

	public void doBackToShareView(View sender) {
		Action action = new Action(GameAction.ACTION_RETURN_SHARE_VIEW);
		ActionManager.addAction(action);
	}

	public void confirmGetReward(View view) {
		// Depends on selectRow having been set by doCollect, either directly or after the
		// full-gems confirmation.
		InvitationData data = invitationArray.get(selectRow);
		Action action = new Action(GameAction.ACTION_GET_INVITATION_REWARD);
		action.int0 = data.playerID;
		ActionManager.addAction(action);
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

	public void updateInvitation(final ArrayList<InvitationData> _invitationArray) {
		// The field is set at once on the calling thread; the adapter swap is posted to the UI
		// thread and skipped if the list views have not been built.
		invitationArray = _invitationArray;

		MainController.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (listTableView != null && listAdapter != null) {
					listAdapter.mList = _invitationArray;
					listAdapter.notifyDataSetChanged();
					// Scrolls the list back to the first row after the new data is shown.
					listTableView.setSelection(0);
					listTableView.postInvalidate();

				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key does the same as the title bar's back target.
			doBackToShareView(this);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	public void updateViewData() {
		InvitationData data = getInvitation(selectRow);
		if (data != null) {
			// Zeroing the reward and clearing the flag makes the next bind show 0 gems and a
			// disabled button for the collected row.
			data.rewardCount = 0;
			data.isCollectReward = false;
		}

		updateResource();

		// The adapter gets the current invitationArray again before notifying so its rows are
		// rebuilt from the updated entry.
		listAdapter.mList = invitationArray;
		listAdapter.notifyDataSetChanged();

		listTableView.postInvalidate();
	}

}
