/*
 * Shows the city's quest list as a sliding panel with a toggle button and an unread-count badge,
 * and keeps it in step with quest state held in GameContext and DesignData. Incoming quest lists
 * go through getSortedArray, which orders them and keeps or drops type-2 quests by tab. The inner
 * adapter then renders each row with a status label worked out from quest requirements and live
 * player data. Tapping a row posts a show-quest action and marks the quest viewed, after which
 * checkStatusForFlag recomputes the badge and the button flash. Opening or closing runs a 300 ms
 * fade, and when closing the list is set GONE only once that animation ends.
 */
package com.ixtalin.ssg.view.city;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.item.ItemType;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.questMission.CityQuest;
import com.ixtalin.ssg.gameData.questMission.DailyQuestInfo;
import com.ixtalin.ssg.gameData.questMission.QuestInfo;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.gameData.taskforce.FormationItem;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameUI.chat.CityMiniChatView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Registers itself in GameContext while attached to a window, and acts as its own item-click and
 * animation listener.
 */
public class CityQuestView extends UIMainView implements Animation.AnimationListener, AdapterView.OnItemClickListener {

	private CityQuestListAdapter adapter;

	/**
	 * Whether the list panel is open. It starts false, so the constructor's setListViewShow call
	 * only animates when the stored preference is true.
	 */
	private boolean listViewShow = false;

	/**
	 * Badge on the switch button's top-right corner showing how many quests checkStatusForFlag
	 * counted. It is shown only while the list is closed and the count is above zero.
	 */
	private TextView unReadLabel;
	/**
	 * Set by checkStatusForFlag from the count returned by cityQuest.
	 */
	boolean hasNewQuest;
	private TextButton switchButton;
	private TextView switchButtonText;
	private ViewGroup switchGroup;
	/**
	 * These IDs let sibling views anchor through RelativeLayout rules: the badge aligns to
	 * SWITCH_BUTTON_ID, and the open-state button sits RIGHT_OF LIST_VIEW_ID.
	 */
	private static final int SWITCH_BUTTON_ID = 0x30000;
	private static final int LIST_VIEW_ID = 0x30001;
	/**
	 * Per-row ID for the type icon; the title gets this value plus one, and the title and status
	 * are placed RIGHT_OF these IDs. Reusing the IDs in every row works because such rules resolve
	 * only among siblings in the same row layout.
	 */
	public static final int QUEST_ICON_VIEW_ID = 2817;

	/**
	 * 用于存放任务列表的ListView。
	 */

	private ListView listView;

	public CityQuestMainView delegate;

	/**
	 * Both layouts pin the whole view to its parent's top-left corner; handleUpper switches
	 * between them.
	 */
	public static final RelativeLayout.LayoutParams UPPER_LAYOUT = ViewHelper.getParams2(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, Scale2x(55), 0, new int[] {
					RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE });

	public static final RelativeLayout.LayoutParams DEFAULT_LAYOUT = ViewHelper.getParams2(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, Scale2x(55), 0, new int[] {
					RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_LEFT,
					RelativeLayout.TRUE });
	/**
	 * Pale gold colour used for the badge text and the row type icons.
	 */
	public static final int QUEST_SINGLE_WORD_COLOR = DataConvertUtil.getColor(1.0F, 0.8745098F, 0.4862745F, 1.0F);

	/**
	 * Caches a row's child views and its bound quest in the row's tag. A recycled row can then be
	 * rebound without looking up its views again, and getQuestView can match a row to a quest ID.
	 */
	private class Holder {
		QuestInfo quest;
		TextView type;
		TextView QuestTitle;
		TextView QuestStatus;
		TextView space;
	}

	/**
	 * 任务列表的宽,高
	 */
	private static final int LIST_VIEW_WIDTH = Scale2x(120);
	/**
	 * Integer maths on the screen height. For a 1080-pixel-high screen this gives 1080 * 52 / 100
	 * = 561.
	 */
	private static final int LIST_VIEW_HEIGHT = Screen.screenHeight * 52 / 100;
	private static final int SWITCH_BUTTON_WIDTH = Scale2x(85);
	private static final int SWITCH_BUTTON_HEIGHT = Scale2x(55);
	private static final int VIEW_SPACE = Scale2x(5);
	/**
	 * Current sorted and filtered quests. updateQuestData replaces it and hands the same list
	 * object to the adapter, so row positions match getQuest indexes.
	 */
	ArrayList<QuestInfo> questArray = new ArrayList<QuestInfo>();

	/**
	 * The list and the button must be built first, because updateQuestData, checkStatusForFlag and
	 * setListViewShow all use listView, the adapter, switchButton and unReadLabel.
	 */
	public CityQuestView(ArrayList<QuestInfo> newQuestArray) {
		super();
		addListView();
		addSwitchButton();
		updateQuestData(newQuestArray);
		checkStatusForFlag();
		setListViewShow(GameContext.getInstance().isShowQuest);
	}

	/**
	 * 将一个带有任务列表的ListView添加在界面。
	 */
	private void addListView() {
		// Fixed width, 52% of screen height and no placement rules, so the list sits at the view's
		// top-left.
		RelativeLayout.LayoutParams listViewLayout = ViewHelper.getParams2(LIST_VIEW_WIDTH, LIST_VIEW_HEIGHT, 0, 0, 0,
				0, new int[] {});
		listView = new ListView(getContext());
		adapter = new CityQuestListAdapter();
		listView.setAdapter(adapter);
		// A zero cache colour hint keeps scrolling from painting a solid fill over the image
		// background set below.
		listView.setCacheColorHint(0);
		listView.setHorizontalScrollBarEnabled(false);
		listView.setVerticalScrollBarEnabled(false);
		listView.setDivider(null);
		Drawable background = DeviceInfo.getScaleImage("mission-base.png");
		listView.setBackgroundDrawable(background);
		listView.setId(LIST_VIEW_ID);
		listView.setOnItemClickListener(this);
		int padding = Scale2x(4);
		listView.setPadding(padding, padding, padding, padding);
		addView(listView, listViewLayout);
		// Starts hidden; setListViewShow makes it visible when opening.
		listView.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// getQuest returns null for an out-of-range position, and in that case the click is
		// ignored.
		QuestInfo q = getQuest(position);
		if (q != null) {
			showQuest(q);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// Lets GameContext reach this view while it is on screen; the detach hook below calls
		// unregisterQuestView.
		GameContext.getInstance().registerQuestView(this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		GameContext.getInstance().unregisterQuestView();
		super.onDetachedFromWindow();
	}

	/**
	 * 根据列表的row获得任务。
	 * 
	 * @param index
	 *            列表的row
	 * @return 这个row对应的任务，越界时为null。
	 */
	public QuestInfo getQuest(int index) {
		// The bounds check means a negative or too-large index gives null instead of an exception.
		return index < 0 || index >= questArray.size() ? null : questArray.get(index);
	}

	/**
	 * Linear scan of questArray that returns the first quest with a matching ID, or null.
	 */
	public QuestInfo getQuestByQuestID(int questID) {
		for (QuestInfo info : questArray) {
			if (info.questID == questID) {
				return info;
			}
		}
		return null;
	}

	/**
	 * 当点击某一个任务时调用的方法。
	 * 
	 * @param q
	 *            要显示的任务。
	 */
	public void showQuest(QuestInfo q) {
		// Showing the quest is left to whichever handler ActionManager routes this action to; this
		// view only posts it, with the quest as object0.
		Action action = new Action(GameAction.ACTION_SHOW_QUEST_IN_CITY);
		action.object0 = q;
		ActionManager.addAction(action);// 发送显示任务的action
		adapter.notifyDataSetChanged();
		// Passes this quest ID with the value 2 to cityQuest; 2 is the bit that getQuestStatus
		// tests.
		GameContext.getInstance().cityQuest.setQuestID(q.questID, (byte) 2);

		if (DesignData.getInstance().dailyquests != null) {
			// Daily quests also keep their own status in DesignData. Bit 2 is ORed in so the other
			// bits survive, and the updated record is stored back.
			if (DesignData.getInstance().dailyquests.indexOfKey(q.questID) >= 0) {
				DailyQuestInfo info = DesignData.getInstance().dailyquests.get(q.questID);
				info.dailyquestStatus |= 2;
				DesignData.getInstance().addDailyQuestData(info);
			}
		}

		// Runs last so the badge count reflects the status changes just made.
		checkStatusForFlag();
	}

	private void addSwitchButton() {
		/**
		 * 添加切换button
		 */
		RelativeLayout.LayoutParams layout = ViewHelper.getParams2(SWITCH_BUTTON_WIDTH, SWITCH_BUTTON_HEIGHT,
				Scale2x(-27), 0, Scale2x(15), 0, new int[] { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE,
						RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE });
		// Tapping the button calls doSwitchView on this view by name.
		switchButton = ViewHelper.addTextButtonTo(this, SWITCH_BUTTON_ID, this, "doSwitchView", "", 15, layout);
		switchButton.setGravity(Gravity.CENTER);
		switchButton.setPadding(Scale2x(20), 0, 0, 0);
		switchButton.setBackgroundDrawable(DeviceInfo.getScaleImage("mission-btn.png"));
		switchButton.setLightImage(DeviceInfo.getScaleImage("mission-btn-light.png"));

		// Small badge pinned to the button's right and top edges through SWITCH_BUTTON_ID. It is
		// created after the button so that ID already exists in this layout.
		layout = ViewHelper.getParams2(Scale2x(20), Scale2x(16), 0, Scale2x(1), Scale2x(1), 0, new int[] {
				RelativeLayout.ALIGN_RIGHT, SWITCH_BUTTON_ID, RelativeLayout.ALIGN_TOP, SWITCH_BUTTON_ID });
		unReadLabel = ViewHelper.addShadowTextViewTo(this, QUEST_SINGLE_WORD_COLOR, Color.BLACK, 10, "", layout);
		unReadLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-noread-base.png"));
		// Stays hidden until checkStatusForFlag finds a non-zero count.
		unReadLabel.setVisibility(View.INVISIBLE);
		unReadLabel.setGravity(Gravity.CENTER);
	}

	public void updateQuestData(ArrayList<QuestInfo> newQuestArray) {
		// Sorts with tab 0, so every quest of type 2 is left out of the list.
		questArray = getSortedArray(newQuestArray, 0);
		// The guard matters only if this runs before addListView; the constructor calls it
		// afterwards.
		if (listView != null && adapter != null) {
			adapter.questList = questArray;
			adapter.notifyDataSetChanged();
			listView.invalidate();
			listView.requestLayout();
		}
	}

	public TextButton getSwitchButton() {
		return switchButton;
	}

	public ViewGroup getSwitchGroup() {
		return switchGroup;
	}

	/**
	 * Click target named in addSwitchButton; it flips the open state.
	 */
	public void doSwitchView(View v) {
		setListViewShow(!listViewShow);
	}

	public void setListViewShow(boolean isShow) {
		// The preference is saved even when the state is unchanged or the tutorial blocks the
		// change, so the next CityQuestView opens in the saved state.
		GameContext.getInstance().isShowQuest = isShow;
		if (listViewShow != isShow) {
			// While the mainline tutorial runs, the panel state is frozen and the list stays as it
			// was.
			if (TutorialsManager.getInstance().isMainlineTutorials()) {
				return;
			}
			listViewShow = isShow;
			// Opening reloads the temporarily accepted quests from cityQuest, so the list is
			// refreshed each time it appears.
			if (isShow) {
				GameContext context = GameContext.getInstance();
				ArrayList<QuestInfo> arrayTemp = context.cityQuest.getTempAcceptedQuest();
				updateQuestData(arrayTemp);
			}
			// Opening this list closes the queue-event list if that list is showing. The list is
			// made visible before the animation starts, whereas hiding waits for onAnimationEnd.
			if (listViewShow) {
				if (GameContext.getInstance().queueEventView != null) {
					if (GameContext.getInstance().queueEventView.getListshow()) {
						GameContext.getInstance().queueEventView.setListViewShow(false);
					}
				}
				updateListViewVisibility();
			}

			// Moves the button beside the list or back to the left edge, which also refreshes the
			// badge and the flash.
			updateSwitchButtonLayout(isShow);
			AnimationSet set = new AnimationSet(true);
			// Fades in from 0 to 1 when opening and out from 1 to 0 when closing, over 300 ms.
			AlphaAnimation alphaAmimation = new AlphaAnimation(isShow ? 0 : 1, isShow ? 1 : 0);
			// 设置动画执行的时间
			alphaAmimation.setDuration(300);
			// 将alphaAmimation添加到AnimationSet当中
			set.addAnimation(alphaAmimation);
			// When opening, every offset is 0. When closing, both Y values are 1, so the list is
			// drawn shifted down by its own height while it fades.
			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, isShow ? 0 : 1, Animation.RELATIVE_TO_SELF, isShow ? 0
							: 1);
			translateAnimation.setDuration(300);
			set.addAnimation(translateAnimation);
			set.setAnimationListener(this);
			listView.startAnimation(set);
		}
	}

	private void updateListViewVisibility() {
		int visibility = listViewShow ? View.VISIBLE : View.GONE;
		listView.setVisibility(visibility);
	}

	/**
	 * In the open state the button is anchored RIGHT_OF the list with offset Scale2x(-33); in the
	 * closed state it is pinned to the parent's top-left with Scale2x(-27). clearAnimation drops
	 * any running button animation, then checkStatusForFlag updates the badge and flash for the
	 * new state.
	 */
	private void updateSwitchButtonLayout(boolean isLeft) {
		ViewGroup.LayoutParams params = switchButton.getLayoutParams();
		if (isLeft) {
			params = ViewHelper.getParams2(SWITCH_BUTTON_WIDTH, SWITCH_BUTTON_HEIGHT, Scale2x(-33), 0, Scale2x(15), 0,
					new int[] { RelativeLayout.RIGHT_OF, LIST_VIEW_ID, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE });
		} else {
			params = ViewHelper.getParams2(SWITCH_BUTTON_WIDTH, SWITCH_BUTTON_HEIGHT, Scale2x(-27), 0, Scale2x(15), 0,
					new int[] { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP,
							RelativeLayout.TRUE });
		}
		switchButton.setLayoutParams(params);
		switchButton.requestLayout();
		switchButton.clearAnimation();
		checkStatusForFlag();
	}

	/**
	 * Builds the same two layouts as updateSwitchButtonLayout but only returns them, leaving the
	 * button untouched.
	 */
	public ViewGroup.LayoutParams getSwtichButtonLayout(boolean isLeft) {
		ViewGroup.LayoutParams params = switchButton.getLayoutParams();
		if (isLeft) {
			params = ViewHelper.getParams2(SWITCH_BUTTON_WIDTH, SWITCH_BUTTON_HEIGHT, Scale2x(-33), 0, Scale2x(15), 0,
					new int[] { RelativeLayout.RIGHT_OF, LIST_VIEW_ID, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE });
		} else {
			params = ViewHelper.getParams2(SWITCH_BUTTON_WIDTH, SWITCH_BUTTON_HEIGHT, Scale2x(-27), 0, Scale2x(15), 0,
					new int[] { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP,
							RelativeLayout.TRUE });
		}
		return params;
	}

	/**
	 * Swaps the top-left layout and slides the whole view in over 300 ms. The distance is the mini
	 * chat's default height less its button size: from below when moving up, from above otherwise.
	 */
	private void handleUpper(boolean isUpper) {
		setLayoutParams(isUpper ? UPPER_LAYOUT : DEFAULT_LAYOUT);
		int height = CityMiniChatView.DEFAULT_VIEW_HEIGHT - CityMiniChatView.MINI_CHAT_BUTTON_SIZE;
		TranslateAnimation ta = new TranslateAnimation(0, 0, isUpper ? height : -height, 0);
		ta.setDuration(300);
		startAnimation(ta);
	}

	/**
	 * Only rows currently attached to the ListView are searched, so a quest whose row is scrolled
	 * out of view yields null.
	 */
	public View getQuestView(int questID) {
		int count = listView.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = listView.getChildAt(i);
			// Each row built by the adapter stores a Holder as its tag, which is what makes this
			// cast work.
			Holder holder = (Holder) view.getTag();
			if (holder.quest.questID == questID) {
				return view;
			}
		}
		return null;
	}

	/********************************* Quest 相关的定义操作的代码 *********************************/

	public View getOneQuestView(int questID) {
		// Builds a detached row for a quest found by ID in the adapter's list. Its status comes
		// only from getQuestStatus, without the daily-quest and requirement checks that getView
		// applies.
		QuestInfo q = adapter.getQuestInfo(questID);
		if (q == null) {
			return null;
		}
		int qstatus = getQuestStatus(q);
		Drawable statusColor = getStatusColor(qstatus);
		int type = q.questType;
		String statuText = getStatusText(qstatus);
		int typeSize = Scale2x(22);
		int Space = Scale2x(5);
		int Font = 12;
		int statusTextSize = Scale2x(22);
		int ScaledSpaceTextFontSize = 18;
		RelativeLayout view = new RelativeLayout(getContext());
		Holder holder = new Holder();
		view.setTag(holder);
		// Beige background at alpha 100 out of 255, which sets this row apart from the list rows.
		view.setBackgroundColor(Color.rgb(255, 228, 196));
		view.getBackground().setAlpha(100);

		RelativeLayout.LayoutParams rLayout = null;
		ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, new int[] {});
		Drawable typeBorderImage = com.ixtalin.ssg.util.Common.getQuestIcon(type);
		rLayout = ViewHelper.getParams2(Scale2x(2), Scale2x(38), 0, 0, 0, 0, new int[] { RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE });
		TextView textSpace = ViewHelper.addShadowTextViewTo(view, QUEST_SINGLE_WORD_COLOR, Color.BLACK,
				ScaledSpaceTextFontSize, "", rLayout);
		holder.space = textSpace;
		rLayout = ViewHelper.getParams2(typeSize, typeSize, 0, 0, 0, 0, new int[] { RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE });
		String Type = com.ixtalin.ssg.util.Common.getQuestIconText(type);
		textSpace = ViewHelper.addShadowTextViewTo(view, QUEST_SINGLE_WORD_COLOR, Color.BLACK,
				ScaledSpaceTextFontSize, Type, rLayout);
		textSpace.setGravity(Gravity.CENTER);
		textSpace.setBackgroundDrawable(typeBorderImage);
		// The title is placed RIGHT_OF this ID, and the status RIGHT_OF the title's ID, this value
		// plus one.
		textSpace.setId(QUEST_ICON_VIEW_ID);
		holder.type = textSpace;

		textSpace = new TextView(getContext());
		rLayout = ViewHelper.getParams2(Scale2x(68), Scale2x(38), Space, 0, 0, 0, new int[] {
				RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE, RelativeLayout.RIGHT_OF, QUEST_ICON_VIEW_ID });
		view.addView(textSpace, rLayout);
		textSpace.setTypeface(Typeface.DEFAULT);
		textSpace.setTextSize(Font);
		textSpace.setTextColor(Color.BLACK);
		textSpace.setText(q.getTitle().trim());
		textSpace.setId(QUEST_ICON_VIEW_ID + 1);
		holder.QuestTitle = textSpace;
		int textLength = q.getTitle().length();
		Scale2x(10);
		int textSpace1 = 0;
		if (textLength > 6) {
			textSpace1 = textLength - 6;
		}

		textSpace = new TextView(getContext());
		rLayout = ViewHelper.getParams2(statusTextSize, Scale2x(15), 0, 0, 0, 0, new int[] {
				RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE, RelativeLayout.RIGHT_OF, QUEST_ICON_VIEW_ID + 1 });
		view.addView(textSpace, rLayout);
		textSpace.setText(statuText);
		textSpace.setTextSize(10);
		holder.QuestStatus = textSpace;
		// Rebinding mirrors the adapter's own step so this row looks like a list row; the title
		// passes through Common.ToDBC before display.
		if (holder != null) {
			holder.quest = q;
			String Type1 = com.ixtalin.ssg.util.Common.getQuestIconText(type);
			holder.type.setText(Type1);
			Drawable typeBorderImage1 = com.ixtalin.ssg.util.Common.getQuestIcon(type);
			holder.type.setBackgroundDrawable(typeBorderImage1);
			holder.QuestTitle.setText(Common.ToDBC(q.getTitle()));
			holder.QuestTitle.setTextSize(Font);
			holder.QuestTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			if ((statuText != null) && !statuText.equals("")) {
				holder.QuestStatus.setText(statuText);
				holder.QuestStatus.setGravity(Gravity.CENTER);
				holder.QuestStatus.setBackgroundDrawable(statusColor);
				holder.QuestStatus.setTextColor(Color.WHITE);
				holder.QuestStatus.setVisibility(View.VISIBLE);
			} else {
				holder.QuestStatus.setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}

	/**
	 * Starts from cityQuest's stored status, which becomes 7 when bit 2 is set and checkDoneStatus
	 * returns 0. Example: a stored 2 with a done check of 0 gives 7, the blue done label; a stored
	 * 1 stays 1, the red new label.
	 */
	private int getQuestStatus(QuestInfo quest) {
		GameContext context = GameContext.getInstance();
		int statu = context.cityQuest.getQuestStatus(quest.questID);
		int checkstatu = context.cityQuest.checkDoneStatus(quest.questID);
		if (((statu & 2) != 0) && checkstatu == 0) {
			statu = 7;
		}
		return statu;
	}

	/**
	 * Only 1 and 7 get a background, red for 1 and blue for 7; any other value gives null. Both
	 * images are loaded on every call.
	 */
	private Drawable getStatusColor(int statu) {
		Drawable background = null;
		Drawable blueBg = DeviceInfo.getScaleImage("mission-base-blue.png");
		Drawable redBg = DeviceInfo.getScaleImage("mission-base-red.png");
		switch (statu) {
		case 1:
			background = redBg;
			break;
		case 7:
			background = blueBg;
			break;
		default:
			background = null;
			break;
		}
		return background;
	}

	/**
	 * Uses the same two values as getStatusColor: 1 gives the new text, 7 the done text, and
	 * anything else null, which makes the row hide its status label.
	 */
	private String getStatusText(int statu) {
		String statuText = null;
		switch (statu) {
		case 1:
			statuText = Language.LKString("UI_QUEST_NEW");
			break;
		case 7:
			statuText = Language.LKString("UI_QUEST_DONE");
			break;
		default:
			statuText = null;
			break;
		}
		return statuText;
	}

	/********************************* 显示城市任务列表的代码 *********************************/
	private class CityQuestListAdapter extends BaseAdapter {

		/**
		 * Replaced wholesale by updateQuestData with the view's questArray.
		 */
		ArrayList<QuestInfo> questList = new ArrayList<QuestInfo>();

		@Override
		public int getCount() {
			return questList == null ? 0 : questList.size();
		}

		@Override
		public QuestInfo getItem(int index) {
			return questList == null || index < 0 || index >= questList.size() ? null : questList.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		/**
		 * Looks up by quest ID rather than by position; used by getOneQuestView.
		 */
		public QuestInfo getQuestInfo(int questID) {
			for (QuestInfo qi : questList) {
				if (qi.questID == questID) {
					return qi;
				}
			}
			return null;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {

			QuestInfo q = getItem(index);
			Holder holder = null;
			DesignData data = DesignData.getInstance();
			// The status starts from getQuestStatus, may be overridden for daily quests, and can
			// be raised to 7 by any satisfied requirement below.
			int qstatus = getQuestStatus(q);
			String defaultTitle = q.getTitle().trim();
			// Type 4 quests that have a DesignData record take that record's status. They also get
			// a title prefix formatted from the record's count and daily_quest_max.
			if (q.questType == 4) {
				if (data.dailyquests != null) {
					if (data.dailyquests.indexOfKey(q.questID) >= 0) {
						qstatus = data.dailyquests.get(q.questID).dailyquestStatus;
						String dailyFiner = String.format(Language.LKString("DAILY_MISSION_COUNT"), data.dailyquests
								.get(q.questID).dailyquestCount, data.daily_quest_max);
						defaultTitle = dailyFiner + " " + defaultTitle;
					}
				}
			}
			// requires is read as code and threshold pairs, and the loop condition skips a
			// trailing unpaired entry. Every check only ever sets 7, so once one pair is met the
			// status stays 7. Example: requires {3008, 5} with friendCount 6 passes 5 <= 6, and
			// the row shows the done label.
			if (q.requires != null && q.requires.length >= 2) {
				for (int i = 0; i + 1 < q.requires.length; i += 2) {
					// Codes 3700 to 3799 compare the threshold with the quest's own
					// missionProgress.
					if (q.requires[i] >= 3700 && q.requires[i] <= 3799) {
						if ((q.requires[i + 1] <= q.missionProgress)) {
							qstatus = 7;
						}
					}
					if (q.requires[i] == 3008 && q.requires[i + 1] <= GameContext.getInstance().friendCount) {
						qstatus = 7;
					}
					// Checks army levels for the types in DesignData's armyList, or the built-in
					// list when that list is empty. Any type at or above the threshold level
					// passes.
					if (q.requires[i] == 3009) {

						SparseArray<ArmyData> army = GameContext.getInstance().getArmyDataDic();

						int[] armytype = null;
						if (data.armyList != null && data.armyList.size() > 0) {
							armytype = new int[data.armyList.size()];
							int _i = 0;
							for (int type : data.armyList) {
								armytype[_i] = type;
								_i++;
							}
						} else {
							armytype = new int[] { 51, 55, 62, 61, 52, 63, 53, 64, 54 };
						}

						for (int _j = 0; _j < armytype.length; _j++) {
							ArmyData adata = army.get(armytype[_j]);
							if (adata != null) {
								if (q.requires[i + 1] <= adata.level) {
									qstatus = 7;
								}
							}
						}
					}
					// Passes when any officer's starLevel reaches the threshold; the scan stops at
					// the first null officer entry.
					if (q.requires[i] == 3010) {
						for (Officer h : GameContext.getInstance().officers) {
							if (h != null) {
								if (q.requires[i + 1] <= h.starLevel) {
									qstatus = 7;
								}
							} else {
								break;
							}
						}
					}
					// Compares the threshold with the player's trainTimes.
					if (q.requires[i] == 3714) {
						if (q.requires[i + 1] <= GameContext.getInstance().player.trainTimes) {
							qstatus = 7;
						}
					}
					// Passes when any equipment item in the city has a special power at or above
					// the threshold level.
					if (q.requires[i] == 3011) {
						SparseArray<PlayerItem> items = GameContext.getInstance().city.items;
						for (int j = 0; j < items.size(); j++) {
							PlayerItem item = items.valueAt(j);
							if (item != null) {
								if (item.getItem().getItemType() == ItemType.ItemTypeEquipment) {
									for (int k = 0; k < item.specials.size(); k++) {
										Power power = item.specials.get(k);
										if (power != null) {
											if (q.requires[i + 1] <= power.powerLevel) {
												qstatus = 7;
											}
										}
									}
								}
							}
						}
					}
					// Passes when any equipment item's grade reaches the threshold.
					if (q.requires[i] == 3012) {
						SparseArray<PlayerItem> items = GameContext.getInstance().city.items;
						for (int j = 0; j < items.size(); j++) {
							PlayerItem item = items.valueAt(j);
							if (item != null) {
								if (item.getItem().getItemType() == ItemType.ItemTypeEquipment) {
									if (q.requires[i + 1] <= item.getItem().grade) {
										qstatus = 7;
									}
								}
							}
						}
					}
					// For codes 3151 to 3169 the army type is the code minus 3100, so 3155 gives
					// 55. It passes when the first officer's taskforce formation holds that type.
					if (q.requires[i] >= 3151 && q.requires[i] <= 3169) {
						GameContext context = GameContext.getInstance();
						Officer ho = context.officers.get(0);
						int type = q.requires[i + 1];
						if (ho != null) {
							Taskforce tf = context.getTaskforce(ho.avatarID);
							for (int j = 0; j < tf.formation.size(); j++) {
								FormationItem item = tf.formation.valueAt(j);
								if (item.armyType == q.requires[i] - 3100) {
									qstatus = 7;
								}
							}
						}
					}
				}
			}

			int type = q.questType;
			Drawable statusColor = getStatusColor(qstatus);

			String statuText = getStatusText(qstatus);
			int typeSize = Scale2x(22);
			int Space = Scale2x(5);
			int Font = 12;
			int statusTextSize = Scale2x(22);
			int ScaledSpaceTextFontSize = 18;
			// With no recycled view, a new row and Holder are built; otherwise the Holder is taken
			// from the recycled row's tag.
			if (view == null) {
				RelativeLayout view1 = new RelativeLayout(getContext());
				view = view1;
				holder = new Holder();
				view1.setTag(holder);

				RelativeLayout.LayoutParams rLayout = null;
				ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, null,
						new int[] {});
				Drawable typeBorderImage = com.ixtalin.ssg.util.Common.getQuestIcon(type);

				rLayout = ViewHelper.getParams2(Scale2x(2), Scale2x(38), 0, 0, 0, 0, new int[] {
						RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE });
				// 空格
				TextView textSpace = ViewHelper.addShadowTextViewTo(view1, QUEST_SINGLE_WORD_COLOR, Color.BLACK,
						ScaledSpaceTextFontSize, "", rLayout);
				holder.space = textSpace;
				rLayout = ViewHelper.getParams2(typeSize, typeSize, 0, 0, 0, 0, new int[] {
						RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE });
				/* Type */
				String Type = com.ixtalin.ssg.util.Common.getQuestIconText(type);
				textSpace = ViewHelper.addShadowTextViewTo(view1, QUEST_SINGLE_WORD_COLOR, Color.BLACK,
						ScaledSpaceTextFontSize, Type, rLayout);
				textSpace.setGravity(Gravity.CENTER);
				textSpace.setBackgroundDrawable(typeBorderImage);
				textSpace.setId(QUEST_ICON_VIEW_ID);
				holder.type = textSpace;
				/* QuestTitle */
				textSpace = new TextView(getContext());
				rLayout = ViewHelper.getParams2(Scale2x(68), Scale2x(38), Space, 0, 0, 0, new int[] {
						RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE, RelativeLayout.RIGHT_OF, QUEST_ICON_VIEW_ID });
				view1.addView(textSpace, rLayout);
				textSpace.setTypeface(Typeface.DEFAULT);
				textSpace.setTextSize(Font);
				textSpace.setTextColor(Color.BLACK);
				textSpace.setText(defaultTitle);
				textSpace.setId(QUEST_ICON_VIEW_ID + 1);
				holder.QuestTitle = textSpace;
				/* QuestStatus */
				textSpace = new TextView(getContext());
				rLayout = ViewHelper.getParams2(statusTextSize, Scale2x(15), 0, 0, 0, 0, new int[] {
						RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE, RelativeLayout.RIGHT_OF, QUEST_ICON_VIEW_ID + 1 });
				view1.addView(textSpace, rLayout);
				textSpace.setText(statuText);
				textSpace.setTextSize(10);
				holder.QuestStatus = textSpace;
			} else {
				holder = (Holder) view.getTag();
			}

			// Every field is bound for both new and recycled rows, so a reused row never keeps the
			// previous quest's icon, title or label.
			if (holder != null) {
				holder.quest = q;
				String Type = com.ixtalin.ssg.util.Common.getQuestIconText(type);
				holder.type.setText(Type);
				Drawable typeBorderImage1 = com.ixtalin.ssg.util.Common.getQuestIcon(type);
				holder.type.setBackgroundDrawable(typeBorderImage1);
				holder.QuestTitle.setText(Common.ToDBC(defaultTitle));
				holder.QuestTitle.setTextSize(Font);
				holder.QuestTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				if ((statuText != null) && !statuText.equals("")) {
					holder.QuestStatus.setText(statuText);
					holder.QuestStatus.setGravity(Gravity.CENTER);
					holder.QuestStatus.setBackgroundDrawable(statusColor);
					holder.QuestStatus.setTextColor(Color.WHITE);
					holder.QuestStatus.setVisibility(View.VISIBLE);
				} else {
					holder.QuestStatus.setVisibility(View.INVISIBLE);
				}
			}

			return view;
		}

	}

	/**
	 * Sorts the passed list in place with Collections.sort and returns a new, filtered list. Type
	 * 0 comes first, then type 4, then the other types in ascending order. Within a type, quests
	 * whose checkDoneStatus is 0 come first, then CityQuest.compareStatus on resource status
	 * decides, then ascending quest ID. Example: types 3, 0, 4, 1 sort to 0, 4, 1, 3.
	 */
	private ArrayList<QuestInfo> getSortedArray(ArrayList<QuestInfo> new_question_array, final int tabIndex) {
		Comparator<QuestInfo> comp = new Comparator<QuestInfo>() {

			@Override
			public int compare(QuestInfo item11, QuestInfo item22) {
				GameContext context = GameContext.getInstance();
				// Type 0 beats anything, otherwise type 4 wins, otherwise the lower type comes
				// first. compare(4, 1) falls into the middle branch and returns -1, putting 4
				// before 1.
				if (item11.questType == 0 || item22.questType == 0) {
					if (item11.questType < item22.questType) {
						return -1;
					} else if (item11.questType > item22.questType) {
						return 1;
					}
				} else if (item11.questType == 4 || item22.questType == 4) {
					// 类型4排在其他类型之前
					if (item11.questType < item22.questType) {
						return 1;
					} else if (item11.questType > item22.questType) {
						return -1;
					}
				} else {
					if (item11.questType < item22.questType) {
						return -1;
					} else if (item11.questType > item22.questType) {
						return 1;
					}
				}

				// Equal types fall through to these tie-breaks, which end at quest ID, so distinct
				// IDs never compare as equal.
				boolean item1CanDo = context.cityQuest.checkDoneStatus(item11.questID) == 0 ? true : false;
				boolean item2CanDo = context.cityQuest.checkDoneStatus(item22.questID) == 0 ? true : false;
				if (item1CanDo != item2CanDo) {
					return item1CanDo ? -1 : 1;
				} else {
					int status1 = context.cityQuest.getQuestStatusByResource(item11);
					int status2 = context.cityQuest.getQuestStatusByResource(item22);
					int ret = CityQuest.compareStatus(status1, status2);
					if (ret == -1) {
						return -1;
					} else if (ret == 1) {
						return 1;
					} else {
						if (item11.questID < item22.questID) {
							return -1;
						} else if (item11.questID > item22.questID) {
							return 1;
						}
					}
					return 0;
				}
			}
		};
		Collections.sort(new_question_array, comp);
		ArrayList<QuestInfo> r_array = new ArrayList<QuestInfo>();
		for (QuestInfo info : new_question_array) {
			// Tab 1 keeps only type 2 quests, and any other tab keeps everything except type 2.
			// With tab 0, isCondition is false, so a quest is kept when its type is not 2.
			boolean isCondition = tabIndex == 1;
			if (isCondition != (info.questType != 2)) {
				r_array.add(info);
			}
		}
		return r_array;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Reacts only to the list's own animation. If the panel ended closed, the list is set GONE
		// now, after the fade-out.
		if (animation == listView.getAnimation()) {
			if (!listViewShow) {
				updateListViewVisibility();
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	public boolean getListViewShow() {
		return listViewShow;
	}

	public void checkStatusForFlag() {
		GameContext context = GameContext.getInstance();

		// Count of flagged quests from cityQuest; it drives both the badge and the button flash.
		final int newQuestCount = context.cityQuest.checkQuestStatusForFlag();
		hasNewQuest = newQuestCount > 0 ? true : false;

		// The badge shows only when the list is closed and there is something new; opening hides
		// it and stops the flash.
		if (listViewShow) {
			unReadLabel.setVisibility(View.INVISIBLE);
		} else {
			unReadLabel.setVisibility(View.VISIBLE);
		}
		if (!hasNewQuest) {
			unReadLabel.setVisibility(View.INVISIBLE);
		}
		if (switchButton != null && !listViewShow) {
			switchButton.setButtonFlash(hasNewQuest);
		} else {
			if (listViewShow) {
				switchButton.setButtonFlash(false);
			}
		}
		// Badge text is set through MainController.runOnUiThread; this step can only make the
		// badge visible, never hide it.
		MainController.runOnUiThread(new Runnable() {
			public void run() {
				if (newQuestCount > 0) {
					if (unReadLabel != null && !listViewShow) {
						unReadLabel.setVisibility(View.VISIBLE);
						unReadLabel.setText(String.valueOf(newQuestCount));
					}
				}
			}
		});

	}
}
