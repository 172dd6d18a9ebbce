/*
 * Shows a two-tab friend screen: tab 0 searches for or recommends players to add, and tab 1 lists
 * pending requests to accept or delete, with a label showing the friend count against its limit.
 * Button handlers send server requests through RequestSender and start the loading indicator. The
 * public update methods take the results, store them in searchResultList or waitAppoveList, clear
 * the selection and call updateViewUI. updateViewUI swaps the grid layout and button visibility
 * for the selected tab. selectedPlayerIDs is the shared selection: avatar clicks toggle it, the
 * adapter reads it, and the action buttons send it. On the first draw the tutorial is triggered,
 * and selecting the default tab is posted for later; tabSelected loads each tab's list the first
 * time it is shown.
 */
package com.ixtalin.ssg.view.Friend;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.friend.FriendInfoData;
import com.ixtalin.ssg.gameData.mail.Mail;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.ArrowGridView;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.city.BaseCityDetailView;
import com.ixtalin.ssg.view.mail.MailBoxView;

import java.util.ArrayList;
import java.util.List;

/*
 * 好友添加部分
 */
public class FriendAddView extends GameView implements TabPanelViewListener, IFriendListListener {
	/**
	 * Number of friends the player already has; the accept path checks it against
	 * limitFriendCount, and it grows when accepted entries are removed from the accept tab.
	 */
	public int hasFriendCount = 0;										// 当前好友数

	private static final int GRID_VIEW_SPACE = Scale2x(6);
	private static final int SEARCH_MAIN_VIEW_ID = 0xCD00;
	private static final int BUTTON_VIEW_ID = 0xCD01;					// 全添加或确认添加按钮的ID
	private static final int BUTTON_ADD_VIEW_ID = 0xCD02;				// 添加按钮的ID
	private static final int BUTTON_APPOVE_VIEW_ID = 0xCD03;			// 接受按钮的ID
	private static final int EDIT_VIEW_ID = 0xCE00;						// 编辑框的ID
	
	/**
	 * Grid layout for the add tab: it fills the space between the search bar and the bottom button
	 * row; updateViewUI reuses this shared static instance.
	 */
	private static RelativeLayout.LayoutParams ADD_FRIEND_PARAMS = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT, GRID_VIEW_SPACE, GRID_VIEW_SPACE, 0, 0, new int[]{RelativeLayout.BELOW, SEARCH_MAIN_VIEW_ID, RelativeLayout.ABOVE, BUTTON_VIEW_ID});
	/**
	 * Grid layout for the accept tab: the search bar is hidden, so the grid sits only above the
	 * button row, with a top margin instead.
	 */
	private static RelativeLayout.LayoutParams WAIT_APPOVE_PARAMS = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT, GRID_VIEW_SPACE, GRID_VIEW_SPACE, Scale2x(8), 0, new int[]{RelativeLayout.ABOVE, BUTTON_VIEW_ID});
	
	private ViewGroup searchMainView;									// 上面包含搜索框的区域
	private EditText searchTextField;									// 搜索框
	private GridView gridView;											// 表格形式的列表视图
	private TextButton addAllButton;									// 全添加按钮
	private TextButton addButton;										// 添加按钮
	private TextButton appoveAllButton;									// 全部接受按钮
	private TextButton appoveButton;									// 已选接受按钮
	private TextButton deleteButton;									// 删除按钮（拒绝按钮）
	private TextView addTipsView;										// 提示View
	private TextView limitCountTextView;								// 限制好友数的View
	
	private TabPanelView tabView;										// 标题TabView
	private boolean tutorialsStart;										// 新手引导的开始指示
	
	private List<FriendInfoData> searchResultList;						// 搜索列表缓存数据
	private List<FriendInfoData> waitAppoveList;						// 等待验证列表缓存数据
	
	private FriendListAdapter adapter;									// 显示Grid的Adapter
	
	/**
	 * Read once from design data when the view is created.
	 */
	private int limitFriendCount = DesignData.getInstance().relationFriendLimit;	// 限制好友数
	/**
	 * Boxed Integers, so the remove(Object) call in doFriendAvatarViewClick removes by value, not
	 * by index; the list is cleared whenever a tab's list is refreshed.
	 */
	private ArrayList<Integer> selectedPlayerIDs = new ArrayList<Integer>();		// 已选择的玩家ID数组
	/**
	 * Tab shown first; it sets the initial visibilities and is selected on the first draw.
	 */
	private final int defaultTab;										// defTab值
	/**
	 * Set by the tutorial callback and passed with the recommend request.
	 */
	private boolean isTutorials;										// 是否新手引导
	
	// 好友状态部分
	public static final int LIST_TYPE_ADD = 0;							// 添加好友
	public static final int LIST_TYPE_ACCEPT = 1;						// 等待接受
	
	public FriendAddView(int _defaultTab) {
		super();
		setId(9300);
		noTitleHeight = Scale2x(36);
		hasBottomView = false;
		defaultTab = _defaultTab;
		// Widgets are built with visibilities that match defaultTab, but the tab itself is only
		// selected in onDraw.
		initWithTitle(null, false, false, false);
		addTabView();
		addSearchUI();
		addResultContentView();
		addButtonUI();
		addLimitFriendCount();
		
		// The back button calls closeView on this view.
		this.setBackTarget(this, "closeView");
	}
	
	@Override
	public void closeView(View view) {
		removeFromSuperView();
		// After the screen is removed, an action is queued asking the city resource display to
		// refresh.
		Action action = new Action(GameAction.ACTION_REFRESH_CITY_RESOURCE);
		ActionManager.addAction(action);
	}
	
	/*
	 * 添加限制好友数的View
	 */
	private void addLimitFriendCount() {
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
		limitCountTextView = ViewHelper.addTextViewTo(mainContentView, Color.BLACK, 11, "", null, params);
		limitCountTextView.setPadding(Scale2x(8), 0, 0, Scale2x(8));
		// Text stays empty until updateViewUI formats the count.
		limitCountTextView.setVisibility(defaultTab == LIST_TYPE_ACCEPT ? View.VISIBLE : View.INVISIBLE);
	}
	
	private void addButtonUI() {
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, Scale2x(8), 0, Scale2x(3), new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
		// Both "all" buttons share BUTTON_VIEW_ID and the same params, so they sit at the same
		// bottom-right spot and only one is visible at a time.
		addAllButton = ViewHelper.addTextButtonTo(mainContentView, BUTTON_VIEW_ID, this, "doAddAllFriend", Language.LKString("UI_FRIEND_ADD_ALL"), params);
		addAllButton.setVisibility(defaultTab == LIST_TYPE_ADD ? View.VISIBLE : View.INVISIBLE);
		appoveAllButton = ViewHelper.addTextButtonTo(mainContentView, BUTTON_VIEW_ID, this, "doAcceptAllFriend", Language.LKString("UI_FRIEND_ACCEPT_ALL"), params);
		appoveAllButton.setVisibility(defaultTab == LIST_TYPE_ACCEPT ? View.VISIBLE : View.INVISIBLE);
		
		// The single add and single accept buttons share one slot to the left of the "all" button,
		// and visibility decides which one shows.
		params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, Scale2x(8), 0, 0, new int[]{RelativeLayout.ALIGN_TOP, BUTTON_VIEW_ID, RelativeLayout.LEFT_OF, BUTTON_VIEW_ID});
		addButton = ViewHelper.addTextButtonTo(mainContentView, BUTTON_ADD_VIEW_ID, this, "doAddFriend", Language.LKString("UI_FRIEND_ADD"), params);
		addButton.setVisibility(defaultTab == LIST_TYPE_ADD ? View.VISIBLE : View.INVISIBLE);
		appoveButton = ViewHelper.addTextButtonTo(mainContentView, BUTTON_APPOVE_VIEW_ID, this, "doAcceptFriend", Language.LKString("UI_FRIEND_ACCEPT"), params);
		appoveButton.setVisibility(defaultTab == LIST_TYPE_ACCEPT ? View.VISIBLE : View.INVISIBLE);
		
		// The hint is aligned to the left of the add button and matches its height, so the text
		// centres beside it.
		params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, Scale2x(5), 0, 0, new int[]{RelativeLayout.LEFT_OF, BUTTON_ADD_VIEW_ID, RelativeLayout.ALIGN_TOP, BUTTON_ADD_VIEW_ID, RelativeLayout.ALIGN_BOTTOM, BUTTON_ADD_VIEW_ID});
		addTipsView = ViewHelper.addTextViewTo(mainContentView, Color.BLACK, 11, Language.LKString("UI_FRIEND_ADD_HINT"), params);
		addTipsView.setGravity(Gravity.CENTER);
		addTipsView.setVisibility(defaultTab == LIST_TYPE_ADD ? View.VISIBLE : View.INVISIBLE);
		
		params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, Scale2x(8), 0, 0, new int[]{RelativeLayout.ALIGN_TOP, BUTTON_APPOVE_VIEW_ID, RelativeLayout.LEFT_OF, BUTTON_APPOVE_VIEW_ID});
		// The delete button has no ID and sits left of the single accept button; it is shown only
		// on the accept tab.
		deleteButton = ViewHelper.addTextButtonTo(mainContentView, 0, this, "doDeleteFriend", Language.LKString("UI_DELETE"), 16, 3, params);
		deleteButton.setVisibility(defaultTab == LIST_TYPE_ACCEPT ? View.VISIBLE : View.INVISIBLE);
	}
	
	private void addResultContentView() {
		gridView = new ArrowGridView(getContext());
		// Two stretched columns of friend avatars; the adapter gets this view as its listener.
		gridView.setNumColumns(2);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		adapter = new FriendListAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setBackgroundDrawable(DeviceInfo.getScaleImage("hy-base.png", DeviceInfo.DEFAULT_CHUCK_RECT));
		int padding = Scale2x(5);
		gridView.setPadding(padding, padding, padding, padding);
		// The starting layout depends on defaultTab, and updateViewUI swaps it on each tab change.
		mainContentView.addView(gridView, (defaultTab == LIST_TYPE_ADD ? ADD_FRIEND_PARAMS : WAIT_APPOVE_PARAMS));
	}
	
	private void addSearchUI() {
		// 搜索UI部分
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, Scale2x(40), 0, 0, 10, 0, new int[]{});
		searchMainView = ViewHelper.addUIView(mainContentView, 0, params);
		searchMainView.setId(SEARCH_MAIN_VIEW_ID);
		
		// 搜索框编辑部分
		int height = Scale2x(30);
		params = ViewHelper.getParams2(Scale2x(200), height, 0, 0, 0, 0, new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
		int padding = Scale2x(2);
		searchTextField = ViewHelper.addEditTextTo(searchMainView, EDIT_VIEW_ID, 0, true, "", Language.LKString("UI_CHAT_FIELD_TIP"), params);
		searchTextField.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-inputbox.png", DeviceInfo.DEFAULT_CHUCK_RECT));
		searchTextField.setPadding(padding, padding, padding, padding);
		searchTextField.setFocusable(true);
		searchTextField.setTextSize(11);
		searchTextField.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		// 搜索标签部分
		params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, height, null, new int[]{RelativeLayout.LEFT_OF, EDIT_VIEW_ID, RelativeLayout.ALIGN_TOP, EDIT_VIEW_ID});
		TextView textView = ViewHelper.addTextViewTo(searchMainView, Color.BLACK, 13, Language.LKString("UI_FRIEND_SEARCH"), null, params);
		textView.setPadding(Scale2x(4), 0, Scale2x(4), 0);
		textView.setGravity(Gravity.CENTER);
		
		// 查找按钮部分
		int buttonPadding = Scale2x(5);
		int buttonHeight = height + buttonPadding * 2;
		// The button is a square of height + 2*buttonPadding; the left margin -(height +
		// buttonPadding) pulls it back over the right end of the edit box, so the magnifier
		// overlaps the field.
		params = ViewHelper.getParams2(buttonHeight, buttonHeight, -buttonHeight + buttonPadding, 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF, EDIT_VIEW_ID, RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
		ViewHelper.addButtonViewTo(searchMainView, this, "doSearchFriend", 0, "btn-round-sml.png", null, "btn-magnifier.png", null, params);
		
		//推荐按钮
		params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(5), 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF, EDIT_VIEW_ID, RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
		ViewHelper.addTextButtonTo(searchMainView, 0, this, "doRecommendFriend", Language.LKString("UI_FRIEND_RECOMMEND"), params);
	}
	
	/*
	 * 添加TabView选择界面,分成添加好友界面和等待接受好友的处理界面
	 */
	private void addTabView() {
		String[] titleArray = new String[]{Language.LKLString("UI_FRIEND_ADD"), Language.LKLString("UI_FRIEND_WAIT")};
		tabView = new TabPanelView(titleArray);
		// No tab starts selected; onDraw later selects defaultTab.
		tabView.selectIndex(-1);
		tabView.setDelegate(this);
		RelativeLayout.LayoutParams tabRect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(8), 0,
				0, -10, new int[] { RelativeLayout.ALIGN_BOTTOM,
						3841 });
		addView(tabView, tabRect);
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
	public void tabSelected(TabPanelView tabPanelView, int newIndex) {
		// Lists load lazily: the add tab requests recommendations only while no search result
		// exists yet, and the accept tab requests list type 3 only while waitAppoveList is null.
		if (newIndex == LIST_TYPE_ADD && searchResultList == null) {
			doRecommendFriend(null);
		} else if (newIndex == LIST_TYPE_ACCEPT && waitAppoveList == null) {
			this.startLoading();
			boolean result = RequestSender.requestFriendList(3);
			// If the request could not be sent, no response will arrive, so loading stops at once.
			if (!result) {
				this.stopLoading();
			}
		}
		// Runs in every case and shows the cached list, or an empty grid until the response
		// arrives.
		updateViewUI();
	}
	
	private void updateViewUI() {
		// Every visibility and the grid layout come from the selected tab, so this method can be
		// called at any time to resync the screen.
		boolean isAddFriend = tabView.getSelectedIndex() == LIST_TYPE_ADD;
		gridView.setLayoutParams(isAddFriend ? ADD_FRIEND_PARAMS : WAIT_APPOVE_PARAMS);
		View[] addViews = new View[]{addAllButton, addButton, addTipsView, searchMainView};
		for (View view : addViews) {
			view.setVisibility(isAddFriend ? View.VISIBLE : View.INVISIBLE);
		}
		
		View[] waitAppoveViews = new View[]{appoveAllButton, appoveButton, deleteButton, limitCountTextView};
		for (View view : waitAppoveViews) {
			view.setVisibility(isAddFriend ? View.INVISIBLE : View.VISIBLE);
		}
		
		List<FriendInfoData> list = getContentList();
		// Fills the "count / limit" text; the label is refreshed on every update even while it is
		// hidden.
		limitCountTextView.setText(String.format(Language.LKString("UI_FRIEND_LIMIT_COUNT"), hasFriendCount, limitFriendCount));		// 设置好友个数
		updateResultContent(list);
	}
	
	/*
	 * 获得当前Content列表展示的数据
	 */
	private List<FriendInfoData> getContentList() {
		// Returns null for a tab whose list has not loaded yet.
		return tabView.getSelectedIndex() == LIST_TYPE_ADD ? searchResultList : waitAppoveList;
	}
	
	private void updateResultContent(List list) {
		// A null list (tab not loaded yet) shows an empty grid.
		adapter.setDataList(list != null ? list : new ArrayList<FriendInfoData>());
	}
	
	/*
	 * 在请求完列表等待接受或已接受好友列表之后跟新界面
	 */
	public void updateViewByGetWaitAppoveListDone(List list) {
		// A null result is stored as is, so the next time the accept tab is selected, tabSelected
		// requests the list again.
		this.waitAppoveList = list;
		// Old selections may refer to players missing from the new list, so they are dropped.
		selectedPlayerIDs.clear();
		updateViewUI();
	}
	
	/*
	 * 在请求完搜索列表之后更新界面
	 */
	public void updateViewByGetSearchListDone(List list) {
		// Unlike the accept list, null becomes an empty list, so reselecting the add tab does not
		// re-request recommendations.
		searchResultList = list == null ? new ArrayList<FriendInfoData>() : list;
		selectedPlayerIDs.clear();
		updateViewUI();
	}
	
	public void doSearchFriend(View view) {
		// The field text is sent as is, even when empty; only the recommend path sends a null
		// name.
		String searchName = searchTextField.getText().toString();
		startLoading();
		boolean result = RequestSender.requestFriendSearch(searchName, false);
		if (!result) {
			stopLoading();
		}
	}
	
	public void doRecommendFriend(View view) {
		startLoading();
		boolean result = RequestSender.requestFriendSearch(null, isTutorials);
		if (!result) {
			stopLoading();
		}
	}
	
	/*
	 * 获得要操作的玩家ID
	 */
	public List<Integer> getPlayerIDs(boolean isAll) {
		List<FriendInfoData> currInfoArray = getContentList();
		List<Integer> list = new ArrayList<Integer>();
		if (currInfoArray != null) {
			if (isAll) {
				for (FriendInfoData index : currInfoArray) {
					if (index != null) {
						list.add(index.playerID);
					}
				}
			} else {
				list = selectedPlayerIDs;
			}
		}
		return list;
	}
	
	/*
	 * 发送一条请求列给服务器添加好友的请求
	 * boolean isAll    指示是添加所有还是列表中被选择的对象添加.
	 * boolean isConfirmAccept   指示是否是接受好友请求，否则则是添加好友
	 */
	public void doFriendActionRequest(boolean isAll, boolean isConfirmAccept) {
		List<Integer> array = getPlayerIDs(isAll);
		// Only accepting is checked here; the add path sends whatever list getPlayerIDs returned.
		if (isConfirmAccept) {
			if (array.size() <= 0) {
				AlertView.showAlert(Language.LKString("UI_FRIEND_ACCEPT_SELECTED_HINT"));
				return;
			}
			
			// Example: with 48 friends, a limit of 50 and 3 selected, 48+3=51 > 50, so the alert
			// shows and nothing is sent. A negative hasFriendCount skips this check.
			if (hasFriendCount >= 0 && (hasFriendCount + array.size() > limitFriendCount)) {
				AlertView.showAlert(Language.LKString("UI_FRIEND_ACCEPT_MAX_LIMIT"));
				return;
			}
		}

		boolean result = RequestSender.requestFriendRequestAccept(array, isConfirmAccept);
		// Loading starts only once the request was actually sent, and the response handler is
		// expected to stop it.
		if (result) {
			startLoading();
		}
	}
	
	public void doAddAllFriend(View view) {
		doFriendActionRequest(true, false);
	}
	
	public void doAddFriend(View view) {
		doFriendActionRequest(false, false);
	}
	
	public void doAcceptAllFriend(View view) {
		doFriendActionRequest(true, true);
	}
	
	public void doAcceptFriend(View view) {
		doFriendActionRequest(false, true);
	}
	
	public void doDeleteFriend(View view) {
		// Deleting always works on the selection, never on the whole list, and needs at least one
		// selected player.
		List<Integer> array = getPlayerIDs(false);
		if (array.size() <= 0) {
			AlertView.showAlert(Language.LKString("UI_FRIEND_ACCEPT_SELECTED_HINT"));
			return;
		}
		
		boolean result = RequestSender.requestFriendDeleteStatus(array);
		if (result) {
			startLoading();
		}
	}
	
	public void doClickChatButton(View view) {
		
	}
	
	/*
	 * 接受服务器数据后移除显示列表中的数据
	 */
	public void updateFriendListFroRemove(Action action) {
		// Handles a server reply that carries FriendInfoData objects: each matching entry, by
		// playerID, is removed from the current tab's list.
		if (action == null || action.list == null) {
			return;
		}
		
		// Removed players may have been selected, so the selection is cleared before the list
		// changes.
		selectedPlayerIDs.clear();
		int tabIndex = tabView.getSelectedIndex();
		List list = action.list;
		List<FriendInfoData> contentList = getContentList();
		
		for (Object object :  list) {
			if (object instanceof FriendInfoData) {
				FriendInfoData infoData = (FriendInfoData)object;
				
				for (FriendInfoData index : contentList) {
					if (index.playerID == infoData.playerID) {
						// Breaking right after remove is needed, because continuing a for-each
						// over an ArrayList after a removal throws
						// ConcurrentModificationException.
						contentList.remove(index);
						break;
					}
				}
			}
		}
		
		// On the accept tab each returned item counts as a new friend; list.size() counts every
		// object in the reply, including non-FriendInfoData ones.
		if (tabIndex == LIST_TYPE_ACCEPT) {
			hasFriendCount += list.size();
		}
		
		updateViewUI();
	}
	
	/*
	 * 响应FriendAvatarView发送
	 */
	@Override
	public void doFriendAvatarViewClick(FriendAvatarView view) {
		if (view == null || view.infoData == null) {
			return;
		}

		// Boxed here so that remove(Object) removes the ID value and not the element at that
		// index.
		Integer value = view.infoData.playerID;
		if (selectedPlayerIDs.contains(value)) {
			selectedPlayerIDs.remove(value);
			view.viewSelected = false;
		} else {
			selectedPlayerIDs.add(value);
			view.viewSelected = true;
		}
		// Requests a redraw so the avatar shows its new selection state.
		view.postInvalidate();
	}

	@Override
	public boolean chatButtonEnable() {
		return true;
	}

	@Override
	public boolean isPlayerIsSelected(int playerID) {
		// The int is autoboxed for contains, so the match is by value.
		return selectedPlayerIDs.contains(playerID);
	}

	@Override
	public void doClickChatButton(FriendAvatarView view) {
		if (view != null && view.infoData != null) {
			FriendInfoData info = view.infoData;
			// A positive lastTime opens a mail to the player; otherwise a private chat view opens.
			if (info.lastTime > 0) {
				// 邮件
				doMailAction(info);
			} else {
				// 私聊
				doPrivateChatAction(info);
			}
		}
	}
	
	private void doMailAction(FriendInfoData info) {
		if (info == null) {
			return;
		}
		// The mail is prefilled with this city's name as senderName, the target's playerID in
		// senderID and the target's name as receiverName, then opened in MailBoxView mode 1.
		Mail mail = new Mail();
		mail.senderName = GameContext.getInstance().city.name;
		mail.senderID = info.playerID;
		mail.receiverName = info.name;
		MailBoxView mailBoxView = new MailBoxView(1, mail);
		// The mail view is added to the controller's current view, not to this screen.
		UIView currentView = MainController.instance().getCurrentView();
		currentView.addView(mailBoxView, -1, -1);
	}
	
	private void doPrivateChatAction(FriendInfoData info) {
		if (info == null) {
			return;
		}
		FriendPrivateChatView chatView = new FriendPrivateChatView(info);
		MainController.instance().getCurrentView().addView(chatView, -1, -1);
	}
	
	@Override
	public void doFriendAvatarViewClickAvatar(FriendAvatarView view) {
		if (view != null && view.infoData != null) {
			FriendInfoData data = view.infoData;
			// The clicked friend's data is stored in the static BaseCityDetailView field only when
			// the city request was sent, and loading then waits for the reply.
			boolean result = RequestSender.requestCityInfo(data.playerID);
			if (result) {
				BaseCityDetailView.friendInfoData = data;
				startLoading();
			}
		}
	}
	
	/*
	 * 处理从Server端获得得移除好友得请求处理回调
	 */
	public void updateFriendListForRemoveByIDs(Action action) {
		// Handles a removal reply that carries plain IDs, and acts only while the accept tab is
		// shown and its list is loaded.
		if (action == null || action.list == null || tabView.getSelectedIndex() != LIST_TYPE_ACCEPT) {
			return;
		}
		
		List<FriendInfoData> contentList = getContentList();
		if (contentList == null) {
			return;
		}
		
		List list = action.list;
		for (Object object : list) {
			// Each object is converted to an int, and a zero result is skipped.
			int removeTargetID = DataConvertUtil.getIntValue(object);
			if (removeTargetID == 0) {
				continue;
			}
			
			for (FriendInfoData index : contentList) {
				if (index.playerID == removeTargetID) {
					contentList.remove(index);
					break;
				}
			}
		}
		
		// Only the adapter is refreshed: the selection and the friend count are left unchanged,
		// unlike updateFriendListFroRemove.
		adapter.notifyDataSetChanged();
	}

	@Override
	public View tutorialActionView(TutorialsInfo tutorialsInfo) {
		View actionView = null;
		// Maps the tutorial step's sign to the view it points at; any other sign returns null.
		switch (tutorialsInfo.sign) {
		case 1:
			actionView = addAllButton;
			break;
		case 2:
			actionView = backButton;
			break;
		case 3:
			actionView = appoveAllButton;
			break;
			
		default:
			break;
		}

		return actionView;
	}

	@Override
	public boolean tutorialsAction(TutorialsInfo tutorialsInfo) {
		// Only infoType 1 shows a tutorial message, yet true is returned for every type.
		switch (tutorialsInfo.infoType) {
		case 1:
			TutorialsManager.showTutorialsMessage(tutorialsInfo, this);
			break;

		default:
			break;
		}

		return true;
	}
	
	/**
	 * Called by name through the string passed to triggerTutorials in onDraw, so recommend
	 * requests are then sent in tutorial mode.
	 */
	public void setIsTutorials() {
		isTutorials = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// 新手引导的是否准备好
		if (!tutorialsStart) {
			tutorialsStart = true;
			TutorialsManager.getInstance().triggerTutorials(this, "setIsTutorials");
			
			// 选中默认的Tab
			post(new Runnable() {
				@Override
				public void run() {
					tabView.selectIndex(defaultTab);
				}
			});
		}
	}
}
