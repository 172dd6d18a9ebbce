/*
 * Shows the city quests from getTempAcceptedQuest as a scrollable list split across two tabs, and
 * points tutorial arrows at a given quest's row. tabSelected and updateQuestData read those quests
 * from the shared GameContext, sort them, keep the ones for the selected tab in questArray, and
 * hand that array to the adapter. The adapter builds or refills one BarView row per quest. Tapping
 * a row forwards its quest to the delegate. Tutorial actions find a quest's row in two passes: the
 * first scrolls it into view, and a posted re-run then matches the laid-out rows by the questID
 * stored in each row's Holder tag.
 */
package com.ixtalin.ssg.view.quest;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.questMission.CityQuest;
import com.ixtalin.ssg.gameData.questMission.QuestInfo;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.TDUtil;
import com.ixtalin.ssg.view.BarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CityQuestView extends GameView implements AdapterView.OnItemClickListener,
		TabPanelViewListener {

	private static final int LIST_VIEW_ID = 0;
	ListView questTableView;
	/**
	 * Name text color for quests of type 0. Other types use QUEST_BAR_NORMAL_COLOR, which is also
	 * passed as the second color to the icon and status labels.
	 */
	public static final int QUEST_BAR_MAIN_COLOR = 0xffffffff;
	public static final int QUEST_BAR_NORMAL_COLOR = 0xff000000;

	/**
	 * Color of the icon's text and, through getStatusColor, of every status label.
	 */
	public static final int QUEST_SINGLE_WORD_COLOR = DataConvertUtil.getColor(
			1f, 0.8745098f, 0.4862745f, 1f);

	/**
	 * Rows are recycled: a new row creates its child views and caches them in a Holder tag, and a
	 * reused row rewrites every field from that Holder. updateQuestData swaps mList for a new list
	 * rather than changing it in place.
	 */
	class MyListViewAdapter extends BaseAdapter {

		ArrayList<QuestInfo> mList;

		/**
		 * ID given to the icon label so the name label's RIGHT_OF rule in the same bar can point
		 * at it.
		 */
		public static final int QUEST_ICON_VIEW_ID = 0x0b01;

		public MyListViewAdapter(ArrayList<QuestInfo> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			QuestInfo info = mList.get(position);
			if (info == null) {
				LogUtil.error("setTableRow: info is null: " + position);
				return null;
			}

			// Status here is already mapped by getQuestStatus, so a finished quest arrives as 7
			// and picks the done image and text.
			int questStatus = getQuestStatus(info);
			int questType = info.questType;

			GameContext gameContext = GameContext.getInstance();
			gameContext.cityQuest.checkDoneStatus(info.questID);

			int textColor = getStatusColor(questStatus);

			String statusImage = getStatusImage(questStatus);

			if (convertView == null) {
				String barImage = Common.getQuestBarImage(questType);

				// Base sizes: widths and heights go through Scale2x at use, while font sizes go to
				// setTextSize unscaled.
				int statusW = 36;
				int statusH = 40;
				int iconWidth = 33;
				int nameFontSize = 18;
				int statusFontSize = 23;
				int mainFontSize = 29;

				int globalPadding = UIMainView.Scale2x(6);
				BarView barView = new BarView(barImage, globalPadding);
				convertView = barView;
				AbsListView.LayoutParams paramListCell = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(paramListCell);

				{
					TextView nameView = new TextView(getContext());
					int offPadding = UIMainView.Scale2x(5);
					// The rule array is read as verb/anchor pairs, with -1 where a rule takes no
					// anchor. The name is centered vertically and placed right of the icon, offset
					// by Scale2x(5).
					RelativeLayout.LayoutParams params = ViewHelper
							.getParams2(LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT, offPadding, 0,
									-globalPadding, -globalPadding,
									new int[] { RelativeLayout.CENTER_VERTICAL,
											-1,
											RelativeLayout.RIGHT_OF,
											QUEST_ICON_VIEW_ID });

					barView.addView(nameView, params);
					nameView.setTypeface(Typeface.DEFAULT);
					nameView.setTextSize(nameFontSize);

					if (questType == 0) {
						nameView.setTextColor(QUEST_BAR_MAIN_COLOR);
					} else {
						nameView.setTextColor(QUEST_BAR_NORMAL_COLOR);
					}

					nameView.setText(info.getTitle());

					Drawable questIcon = Common.getQuestIcon(questType);

					int iconSize = UIMainView.Scale2x(iconWidth);

					params = ViewHelper.getParams2(iconSize, iconSize, 0,
							0, -globalPadding, -globalPadding, new int[] {
									RelativeLayout.CENTER_VERTICAL, -1 });
					String iconBgText = Common.getQuestIconText(questType);

					TextView questIconView = ViewHelper.addShadowTextViewTo(
							barView, QUEST_SINGLE_WORD_COLOR,
							QUEST_BAR_NORMAL_COLOR, mainFontSize, iconBgText,
							params);
					questIconView.setGravity(Gravity.CENTER);
					questIconView.setBackgroundDrawable(questIcon);

					// The ID is set after the label is added; RelativeLayout resolves the name's
					// RIGHT_OF rule at layout time, so it still finds the icon.
					questIconView.setId(QUEST_ICON_VIEW_ID);

					iconSize = UIMainView.Scale2x(statusW);
					int iconHeigt2 = UIMainView.Scale2x(statusH);

					params = ViewHelper.getParams2(iconSize, iconHeigt2, 0,
							UIMainView.Scale2x(5), -globalPadding,
							-globalPadding, new int[] {
									RelativeLayout.ALIGN_PARENT_RIGHT, -1,
									RelativeLayout.CENTER_VERTICAL, -1, });

					// Pinned to the right edge and centered vertically. For statuses other than 1
					// and 7 the image is null and the text empty, so the label shows nothing.
					TextView questStatusView = ViewHelper.addImageLabelTo(barView, "",
							statusFontSize, textColor, QUEST_BAR_NORMAL_COLOR,
							statusImage, null, params);
					String statusStr = getStatusStr(info);
					questStatusView.setText(statusStr);

					// The Holder keeps the three labels so a reused row needs no view lookup. Its
					// questID is what getQuestView matches to find a quest's on-screen row.
					Holder holder = new Holder();
					holder.iconView = questIconView;
					holder.nameView = nameView;
					holder.statusView = questStatusView;
					holder.questID = info.questID;

					barView.setTag(holder);
				}
			} else {
				// A reused row may have shown a quest of another type or status, so the bar
				// background, icon, name color, status color, image and text are all set again
				// here.
				Holder holder = (Holder) convertView.getTag();
				holder.questID = info.questID;
				String barImage = Common.getQuestBarImage(questType);
				Drawable dr = DeviceInfo.getScaleImage(barImage, new Rect(15,
						10, 15, 10));
				convertView.setBackgroundDrawable(dr);

				String iconBgText = Common.getQuestIconText(questType);
				Drawable questIcon = Common.getQuestIcon(questType);

				holder.iconView.setBackgroundDrawable(questIcon);
				holder.iconView.setText(iconBgText);

				TextView nameView = holder.nameView;

				if (questType == 0) {
					nameView.setTextColor(QUEST_BAR_MAIN_COLOR);
				} else {
					nameView.setTextColor(QUEST_BAR_NORMAL_COLOR);
				}

				nameView.setText(info.getTitle());

				TextView questStatusView = holder.statusView;
				questStatusView.setTextColor(textColor);
				{
					Drawable statusImageDr = DeviceInfo
							.getScaleImage(statusImage);
					questStatusView.setBackgroundDrawable(statusImageDr);
				}
				String statusStr = getStatusStr(info);
				questStatusView.setText(statusStr);
			}
			return convertView;
		}
	};

	private static class Holder {
		int questID;
		TextView statusView;
		TextView iconView;
		TextView nameView;
	}

	/**
	 * Status 1 gives the localized "new" string, 7 the "done" string, and any other status an
	 * empty string.
	 */
	private String getStatusStr(QuestInfo info) {
		String statusStr = "";
		int questStatus = getQuestStatus(info);

		switch (questStatus) {
		case 1:
			statusStr = Language.LKString("UI_NEW");
			break;
		case 7:
			statusStr = Language.LKString("UI_QUEST_DONE");
			break;
		}
		return statusStr;
	}

	/**
	 * Every branch yields QUEST_SINGLE_WORD_COLOR, so status text always has that color.
	 */
	private int getStatusColor(int questStatus) {
		int textColor = QUEST_SINGLE_WORD_COLOR;
		switch (questStatus) {
		case 1:
			textColor = QUEST_SINGLE_WORD_COLOR;
			break;
		case 7:
			textColor = QUEST_SINGLE_WORD_COLOR;
			break;
		}
		return textColor;
	}

	/**
	 * Returns a file name for status 1 or 7 and null for others. The adapter passes the null on as
	 * a label image or background.
	 */
	private String getStatusImage(int questStatus) {
		String statusImage = null;
		switch (questStatus) {
		case 1:
			statusImage = "icon-missionnew.png";
			break;
		case 7:
			statusImage = "icon-missionfinish.png";
			break;
		}
		return statusImage;
	}

	/**
	 * Receives the tapped quest in showQuest; may be null, in which case taps only refresh the
	 * list.
	 */
	public QuestMainView delegate;

	/**
	 * The list starts bound to an empty questArray and stays empty until tabSelected or
	 * updateQuestData supplies quests.
	 */
	public CityQuestView() {
		super.initWithTitle(null, true, true, false);
		super.setId(1400);
		super.setBottomHidden();

		addListView();
		addTabView();

		TDUtil.sendTDData(Language.LKString("TD_ENTER_CITYQUEST"));
	}

	private TabPanelView tabView;

	private void addTabView() {
		String[] names = { Language.LKString("UI_QUEST_TAB_0"),
				Language.LKString("UI_QUEST_TAB_1"), };
		// This view registers itself as the tab delegate, so tab changes arrive in tabSelected.
		tabView = new TabPanelView(names, false, true);
		tabView.setDelegate(this);
		int width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		int height = RelativeLayout.LayoutParams.WRAP_CONTENT;

		int offsetLeft = Scale2x(8);
		int offsetTop = 0;
		int offsetRight = 0;
		int offsetBottom = -10;
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(width,
				height, offsetLeft, offsetTop, offsetRight, offsetBottom,
				new int[] { RelativeLayout.ALIGN_BOTTOM, 3841 });
		this.addView(tabView, params);
	}

	/**
	 * Bounds-checked: an index outside questArray yields null, which onItemClick ignores.
	 */
	public QuestInfo getQuest(int index) {
		if (index >= 0 && index < questArray.size()) {
			return questArray.get(index);
		} else {
			return null;
		}
	}

	/**
	 * The list fills the space between views 3841 and 3843 with side insets of Scale2x(20). With
	 * the divider drawable removed, the Scale2x(5) divider height leaves a transparent gap between
	 * bars. A cache color hint of 0 keeps the transparent background while scrolling.
	 */
	private void addListView() {
		int sideWidth = Scale2x(20);
		int heightSplit = Scale2x(10);
		ViewGroup.LayoutParams layoutParams = ViewHelper.getParams2(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				sideWidth, sideWidth, heightSplit, heightSplit, new int[] {
						RelativeLayout.BELOW, 3841,
						RelativeLayout.ABOVE, 3843 });
		listAdapter = new MyListViewAdapter(questArray);
		ListView questListView = new ListView(MainController.mainContext);
		questListView.setId(LIST_VIEW_ID);
		questListView.setAdapter(listAdapter);
		questListView.setCacheColorHint(0);
		questListView.setBackgroundColor(Color.TRANSPARENT);
		questListView.setDivider(null);
		questListView.setDividerHeight(Scale2x(5));

		questTableView = questListView;
		questTableView.setOnItemClickListener(this);
		this.addView(questListView, layoutParams);
	}

	MyListViewAdapter listAdapter;

	/**
	 * Replaced, not modified, on each update. Positions from the list map straight to indexes in
	 * it.
	 */
	ArrayList<QuestInfo> questArray = new ArrayList<QuestInfo>();

	/**
	 * Last tab chosen: 0 shows quests not of type 2, and 1 shows type 2.
	 */
	private int selectIndex = 0;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		QuestInfo info = getQuest(position);
		if (info != null) {
			showQuest(info);
		}
	}

	/**
	 * notifyDataSetChanged makes every visible row recompute its status text and image.
	 */
	public void showQuest(QuestInfo info) {
		if (delegate != null) {
			delegate.questSelected(info);
		}

		listAdapter.notifyDataSetChanged();
	}

	/**
	 * A raw status with bit 2 set becomes 7 when checkDoneStatus returns 0. For example, raw 2 or
	 * raw 3 with a done check of 0 both return 7. With any other done value the raw status is
	 * returned unchanged.
	 */
	private int getQuestStatus(QuestInfo info) {
		GameContext gameContext = GameContext.getInstance();
		int status = gameContext.cityQuest.getQuestStatus(info.questID);
		int requestDone = gameContext.cityQuest.checkDoneStatus(info.questID);

		if ((status & 2) != 0 && requestDone == 0) {
			status = 7;
		}

		return status;
	}

	/**
	 * The badge counts come from getTempAcceptedQuest, not from list. Sorting reorders the
	 * caller's list in place. If the views do not exist yet, only questArray is updated, and
	 * addListView binds it later. The adapter keeps its own list reference, so mList must be
	 * reassigned before the notify.
	 */
	public void updateQuestData(ArrayList<QuestInfo> list) {
		updateNumberLabels();

		int tabSelectIndex = selectIndex;

		questArray = getSortedArray(list, tabSelectIndex);

		if (questTableView == null || listAdapter == null) {
			return;
		}

		listAdapter.mList = questArray;
		listAdapter.notifyDataSetChanged();

		questTableView.invalidate();
		questTableView.requestLayout();
	}

	/**
	 * Counts quests with a mapped status of 1 or at least 4, so done quests mapped to 7 are
	 * included. Type-2 quests go to tab 1's badge and all others to tab 0's, matching the split in
	 * getSortedArray.
	 */
	private void updateNumberLabels() {
		GameContext gameContext = GameContext.getInstance();
		ArrayList<QuestInfo> acceptArray = gameContext.cityQuest
				.getTempAcceptedQuest();

		int tempQuestCount = 0;
		int otherCount = 0;
		for (QuestInfo info : acceptArray) {
			int status = getQuestStatus(info);
			if (status == 1 || status >= 4) {
				if (info.questType == 2) {
					otherCount++;
				} else {
					tempQuestCount++;
				}
			}
		}
		tabView.setNumberLabel(tempQuestCount, 0);
		tabView.setNumberLabel(otherCount, 1);
	}

	private ArrayList<QuestInfo> getSortedArray(ArrayList<QuestInfo> list,
			int index) {
		// Order: lower questType first; within a type, quests whose checkDoneStatus is 0 come
		// first; then CityQuest.compareStatus on the resource-based status; then ascending
		// questID. Only results of exactly -1 or 1 from compareStatus decide the order; any other
		// value falls through to the ID.
		Comparator<QuestInfo> comparator = new Comparator<QuestInfo>() {
			@Override
			public int compare(QuestInfo info1, QuestInfo info2) {
				GameContext gameContext = GameContext.getInstance();

				if (info1.questType < info2.questType) {
					return -1;
				} else if (info1.questType > info2.questType) {
					return 1;
				} else {
					boolean info1NoDone = ((gameContext.cityQuest
							.checkDoneStatus(info1.questID) == 0) ? true : false);

					boolean info2NoDone = ((gameContext.cityQuest
							.checkDoneStatus(info2.questID) == 0) ? true : false);

					if (info1NoDone != info2NoDone) {
						return ((info1NoDone) ? -1 : 1);
					}
					int info1Status = gameContext.cityQuest
							.getQuestStatusByResource(info1);
					int info2Status = gameContext.cityQuest
							.getQuestStatusByResource(info2);

					int compareResult = CityQuest.compareStatus(info1Status,
							info2Status);

					if (compareResult == -1) {
						return -1;
					} else if (compareResult == 1) {
						return 1;
					}

					return (info1.questID < info2.questID) ? -1
							: ((info1.questID > info2.questID) ? 1 : 0);
				}
			}
		};

		Collections.sort(list, comparator);

		// tab 1 lists quests of type 2, tab 0 lists all others
		boolean showTemp = (index == 1) ? true : false;
		ArrayList<QuestInfo> retArray = new ArrayList<QuestInfo>();
		for (QuestInfo info : list) {
			// For example, with index 0 and a type-2 quest, the test is false != false, so it is
			// dropped. With index 1 and the same quest, it is true != false, so it is kept.
			if (showTemp != (info.questType != 2)) {
				retArray.add(info);
			}
		}
		return retArray;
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

	/**
	 * Fires the tutorials only once, and only after the first layout with a nonzero width, so the
	 * tutorial code can find laid-out rows.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if ((getWidth() > 0) && !tuturialsStart) {
			tuturialsStart = true;
			TutorialsManager.getInstance().triggerTutorials(this);
		}
	}

	/**
	 * Returns {position, size} for a quest in questArray, or {0, 1} when it is absent.
	 */
	private int[] getQuestIndexAndCount(int questID) {
		int index = -1;
		int i = 0;
		for (QuestInfo questInfo : questArray) {
			if (questInfo.questID == questID) {
				index = i;
				break;
			}
			i++;
		}

		return ((index < 0) ? new int[] { 0, 1 } : new int[] { index,
				questArray.size() });
	}

	/**
	 * Works in two passes chosen by firstSearchQuest. The first pass records the quest in
	 * tutorialQuest, scrolls the list to it and always returns null. The second pass scans only
	 * the child rows currently laid out, matching on the Holder's questID. An absent quest leaves
	 * tutorialQuest null.
	 */
	private View getQuestView(int questID, int type) {
		View view = null;
		if (firstSearchQuest) {
			tutorialQuest = null;
			int i = 0;
			for (QuestInfo questInfo : questArray) {
				if (questInfo.questID == questID) {
					tutorialQuest = questInfo;
					break;
				}
				i++;
			}

			if (tutorialQuest == null) {
				return null;
			}

			// scroll the quest into view; its row is looked up on the next pass
			questTableView.setSelection(i);
		} else {
			int childCount = questTableView.getChildCount();
			for (int i = 0; i < childCount; ++i) {
				view = questTableView.getChildAt(i);
				Holder holder = (Holder) view.getTag();
				if (holder.questID == questID) {
					return view;
				}
			}
			return null;
		}

		return null;
	}

	private QuestInfo tutorialQuest;
	private boolean firstSearchQuest = true;

	/**
	 * Called by the tutorial arrow through the method name string "showTutorialQuest", so renaming
	 * this method breaks that link. It opens whichever quest the last search recorded.
	 */
	public void showTutorialQuest(TutorialsInfo info) {
		showQuest(tutorialQuest);
	}

	/**
	 * Refilters the current quests for the new tab and refreshes the badge counts.
	 */
	@Override
	public void tabSelected(TabPanelView sender, int index) {
		this.selectIndex = index;
		GameContext gameContext = GameContext.getInstance();
		ArrayList<QuestInfo> acceptArray = gameContext.cityQuest
				.getTempAcceptedQuest();

		updateQuestData(acceptArray);
	}

	private boolean tuturialsStart = false;

	/**
	 * Handles info types 2 (arrow) and 5 (text arrow). On the first call the row usually isn't
	 * found: if the quest exists, a re-run is posted and false is returned. If the quest is not in
	 * questArray, true is returned and nothing is shown. Other types return true.
	 */
	@Override
	public boolean tutorialsAction(final TutorialsInfo info) {
		boolean rtn = true;
		switch (info.infoType) {
		case 2:
		case 5: {
			View questView = getQuestView(info.requestCondition, 2);
			if (questView == null) {
				if (tutorialQuest != null && firstSearchQuest) {
					// Posting lets the list lay out after setSelection. The re-run clears
					// firstSearchQuest so getQuestView scans the rows, then restores it for later
					// searches.
					post(new Runnable() {
						@Override
						public void run() {
							firstSearchQuest = false;
							tutorialsAction(info);
							firstSearchQuest = true;
						}
					});
					rtn = false;
				}
				break;
			}

			if (info.infoType == 2) {
				TutorialsManager.showTutorialsArrow(info, this, this,
						"showTutorialQuest", questView, true);
			} else {
				TutorialsManager.showTutorialsTextArrow(questView, true, this,
						"showTutorialQuest", info, this);
			}
		}
			break;

		default:
			break;
		}

		return rtn;
	}
}
