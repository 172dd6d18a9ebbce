/*
 * Shows the chat messages of one channel in a ListView, and is registered with ChatManager while
 * attached to a window. setChatBuffer hands over per-channel message lists indexed by channel id.
 * changeChannel and noticeChatUpdate rebuild the shown list through showChannel: channel 5 merges
 * buffers 0, 2, 3 and 6, the result is sorted, and messages with senderID 2 are left out. The
 * adapter is then pointed at the new list on the UI thread and scrolled to the last row. Rows are
 * built once by createListViewCell and refilled from their Holder when reused.
 */
package com.ixtalin.ssg.gameUI.chat;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.chat.ChatManager;
import com.ixtalin.ssg.gameData.chat.ChatMsg;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.NameClickSpan;
import com.ixtalin.ssg.util.ObjectClickSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class ChatMessageView extends UIMainView {

	public static final int CHANNEL_MESSAGE_MAX_LENGTH_HALF = 5;
	public static final int CHANNEL_MESSAGE_MAX_LENGTH = 25;
	private static final int MESSAGE_ITEM_OFFSET_TITLE = 5;
	private static final int LISTVIEW_ID = 777;
	private static final int DIALOG_TEXT_ID = 778;
	private static final int HIDDEN_TIMER_COUNTER_MIN = 1;
	private static final int HIDDEN_TIMER_COUNTER_MAX = 2;

	public final int viewMode;
	private IChatNotifyNumberLister listener;
	ListView msgTableView; // 聊天框
	ArrayList<ViewGroup> cellArray; // 聊天框cell总的列表
	private MyListviewAdapter listAdapter; // 聊天列表内容
	final int myColor = Color.BLACK;
	Typeface myFont = Typeface.DEFAULT;
	int myTextSize = 12;
	ChatView chatSelectedDelegate;
	ChatView headIconDelegate;
	boolean isEnableAutoScroll;
	boolean isFocusStatus;
	public boolean isShowHeadIcon = true;
	int tableOffsetY;
	int maxContextWidth;
	int channelType;
	int maxChatMsgCount;

	ArrayList<ArrayList<ChatMsg>> messageArray;
	ArrayList<ChatMsg> currChannelArray;

	public ChatMessageView(int viewMode) {
		setBackgroundColor(Color.TRANSPARENT);
		// currChannelArray is still null here, so the adapter reports zero rows until a buffer is
		// set.
		listAdapter = new MyListviewAdapter(currChannelArray);
		this.viewMode = viewMode;
		// viewMode 2 gives the list no margins, and also makes each row swallow touches.
		RelativeLayout.LayoutParams listRect = viewMode == 2 ? ViewHelper
				.getParams2(MATCH_PARENT, MATCH_PARENT, null, new int[] {})
				: ViewHelper.getParams2(MATCH_PARENT, MATCH_PARENT, Scale2x(4), Scale2x(4), Scale2x(7), Scale2x(7), new int[] {});
		setPadding(Scale2x(2), Scale2x(2), Scale2x(2), Scale2x(2));
		msgTableView = ViewHelper.addListViewTo(this, LISTVIEW_ID, listAdapter, listRect);
		msgTableView.setPadding(Scale2x(2), Scale2x(2), Scale2x(2), Scale2x(2));
		msgTableView.setItemsCanFocus(false); // listviewcell上的textview就不能setFocusable(true);了
		msgTableView.setCacheColorHint(Color.TRANSPARENT);
		msgTableView.setDivider(null);
		myFont = GAME_FONT;
		cellArray = new ArrayList<ViewGroup>();
		isEnableAutoScroll = true;
		// Starts on channel 5, the combined channel, so a later changeChannel(5) is ignored.
		channelType = 5;
		maxChatMsgCount = CHANNEL_MESSAGE_MAX_LENGTH;
	}

	public void setNotifyNumberListener(IChatNotifyNumberLister listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration follows the window lifecycle; onDetachedFromWindow undoes it.
		ChatManager.getInstance().registerViewer(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ChatManager.getInstance().unregisterViewer(this);
	}

	public void setMaxChatMsgCount(int maxCount) {
		maxChatMsgCount = maxCount;
	}

	private void setFocus(boolean focus) {
		isFocusStatus = focus;
	}

	private void setupMessageArray() {
		// Channel ids of 7 and above have no buffer, so the shown list becomes null.
		if (channelType >= 7) {
			currChannelArray = null;
			return;
		}
		// Unlike showChannel, this binds the buffer list itself, sorted in place, with no merge
		// and no senderID filter. noticeChatUpdate relies on that identity to tell the two cases
		// apart.
		currChannelArray = sortMessageByTime(messageArray.get(channelType));
	}

	private ArrayList<ChatMsg> sortMessageByTime(ArrayList<ChatMsg> unsortArray) {
		// Sorts in place by ChatMsg's natural order and returns the same list object.
		Collections.sort(unsortArray);
		return unsortArray;
	}

	public void changeChannel(int channelType) {
		// The same channel, or an id of 7 or above, is ignored, so the list is not rebuilt.
		if (channelType == this.channelType || channelType >= 7) {
			return;
		}
		showChannel(channelType);
	}

	/** Builds the list of channelType afresh from the buffers, which stay as they are, and shows it. */
	private void showChannel(int channelType) {
		isEnableAutoScroll = true;
		this.channelType = channelType;
		if (messageArray != null) {
			currChannelArray = new ArrayList<ChatMsg>();
			// The merge reads buffers up to index 6, so messageArray must hold at least seven
			// lists.
			if (this.channelType == 5) { // 系统综合频道, 组合频道0, 2, 3,
											// 6
				ArrayList<ChatMsg> finalArrByMsgTimeAsce = new ArrayList<ChatMsg>();
				// 无序合并
				for (int j = 0; j < messageArray.get(0).size(); j++) {
					finalArrByMsgTimeAsce.add(messageArray.get(0).get(j));
				}
				for (int j = 0; j < messageArray.get(2).size(); j++) {
					finalArrByMsgTimeAsce.add(messageArray.get(2).get(j));
				}
				for (int j = 0; j < messageArray.get(3).size(); j++) {
					finalArrByMsgTimeAsce.add(messageArray.get(3).get(j));
				}
				for (int j = 0; j < messageArray.get(6).size(); j++) {
					finalArrByMsgTimeAsce.add(messageArray.get(6).get(j));
				}
				for (ChatMsg chatMsg : sortMessageByTime(finalArrByMsgTimeAsce)) {
					// Null entries and messages whose senderID is 2 are dropped, in both branches.
					if (chatMsg != null&&chatMsg.senderID != 2) {
						currChannelArray.add(chatMsg);
					}
				}
			} else {
				ArrayList<ChatMsg> messageArr = sortMessageByTime(messageArray.get(this.channelType));
				for (ChatMsg chatMsg : messageArr) {
					if (chatMsg != null && chatMsg.senderID != 2) {
						currChannelArray.add(chatMsg);
					}
				}
			}
			// The adapter and the selection are changed only on the UI thread. The runnable reads
			// currChannelArray when it runs, so it shows the latest list even if another rebuild
			// came in between.
			MainController.runOnUiThread(new Runnable() {
				public void run() {
					if (msgTableView != null && listAdapter != null) {
						listAdapter.mList = currChannelArray;
						listAdapter.notifyDataSetChanged();
						// Selecting the last index scrolls to the newest message: with 12 messages
						// that is row 11.
						msgTableView.setSelection(currChannelArray.size() - 1);
						msgTableView.postInvalidate();
					}
				}
			});
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While the list is empty this view takes the touches itself; once rows exist, they reach
		// the list.
		return listAdapter != null && listAdapter.getCount() == 0;
	}

	public void setChatBuffer(ArrayList<ArrayList<ChatMsg>> currMessageArray) {
		messageArray = currMessageArray;
		setupMessageArray();
		MainController.runOnUiThread(new Runnable() {
			public void run() {
				if (msgTableView != null && listAdapter != null) {
					listAdapter.mList = currChannelArray;
					listAdapter.notifyDataSetChanged();
					msgTableView.setSelection(currChannelArray.size() - 1);
					msgTableView.postInvalidate();
				}
			}
		});

	}

	public void noticeChatUpdate(ArrayList prevChatsListAry, ChatMsg newChat) {
		// Refreshes when this view is on channel 5, when the new message is on this channel, or
		// when the message is on channel 5. newChat must not be null. A list built by showChannel
		// is rebuilt from the buffers, which rebinds it; the buffer list itself is only rebound.
		boolean isViewChanged = (channelType == 5 || newChat.channelID == channelType || newChat.channelID == 5);
		if (isViewChanged && messageArray != null && channelType < 7 && currChannelArray != messageArray.get(channelType)) {
			showChannel(channelType);
		} else if (isViewChanged && msgTableView != null && listAdapter != null) {
			listAdapter.mList = currChannelArray;
			listAdapter.notifyDataSetChanged();
			msgTableView.setSelection(currChannelArray.size() - 1);
			msgTableView.postInvalidate();
		}
	}

	/************************** 处理listViewCell ********************************/

	private static class Holder {
		/**
		 * Cached in each cell's tag; iconView stays null when the cell was built with
		 * isShowHeadIcon off.
		 */
		public UIButton iconView;
		public TextView channelLabel;
		public TextView msgLabel;
	}

	private UIButton addAvatarIcon(ViewGroup cell, ChatMsg chatMsg) {
		RelativeLayout.LayoutParams headIconRect = ViewHelper.getTLParams(Scale2x(30), Scale2x(30), Scale2x(3), Scale2x(3));
		String avataImage = getMsgCommanderIcon(chatMsg);
		// A tap calls doHandleHeadIconEvent, which reads the ChatMsg set as the button's tag.
		return ViewHelper.addButtonViewTo(cell, this, "doHandleHeadIconEvent", chatMsg.commanderIcon, "icon-base-grey.png", null, avataImage, null, headIconRect);
	}

	private String getMsgCommanderIcon(ChatMsg chatMsg) {
		// Zero-pads the icon number to three digits, so icon 7 gives avatar-007.png; Locale.ROOT
		// keeps the digits ASCII.
		return String.format(Locale.ROOT, "avatar-%03d.png", chatMsg.commanderIcon);
	}

	// 向主界面传送新消息数
	public void noticeNewChatNum(int newChatNum) {
		// Nothing happens if no listener was set.
		if (listener != null) {
			listener.notifyNumber(newChatNum);
		}
	}

	/*********************** Listviewcell处理 *********************/
	class MyListviewAdapter extends BaseAdapter {
		ArrayList<ChatMsg> mList; // listviewListCache
		private int selectedPosition = -1;

		public MyListviewAdapter(ArrayList<ChatMsg> arrayForshowList) {
			mList = arrayForshowList;
		}

		public void setSelectedPosition(int pos) {
			selectedPosition = pos;
		}

		public int getCount() {
			// A null list counts as empty, which covers the time before any buffer arrives and the
			// case of a channel of 7 or above.
			return (mList == null) ? 0 : mList.size();
		}

		public ChatMsg getItem(int rowID) {
			return (mList == null) ? null : mList.get(rowID);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, final ViewGroup parent) {
			ChatMsg chat = getItem(position);
			if (chat == null) {
				return null;
			}
			View cell = null;

			if (convertView == null) { // 在没有convertView可复用的情况下才初始化listcell
				cell = new RelativeLayout(getContext()) {
					@Override
					public boolean onInterceptTouchEvent(MotionEvent event) {
						// In viewMode 2 every touch inside a row stops at the row, so its avatar
						// and links get none.
						return viewMode == 2;
					}
				};
				cell.setClickable(false);
				cell.setFocusable(false);
				((ViewGroup) cell).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				AbsListView.LayoutParams rect = new AbsListView.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
				cell.setLayoutParams(rect);
				ViewGroup cellViewGroup = (ViewGroup) cell;
				createListViewCell(chat, cellViewGroup);
			} else {
				// A reused row keeps the kind of label and the avatar choice it was built with.
				// Only the text, color, icon image and tag are refreshed.
				cell = convertView;
				Holder holder = (Holder) cell.getTag();
				if (holder.iconView != null) { // 头像
					holder.iconView.setImageDrawable(DeviceInfo.getScaleImage(getMsgCommanderIcon(chat)));
					holder.iconView.setFocusable(false);
					holder.iconView.setTag(chat);
				}

				// 频道名称
				TextView channelLabel = holder.channelLabel;
				channelLabel.setText(chat.getHead());
				channelLabel.setTextColor(chat.getChannelColor());
				// 消息内容
				TextView msgLabelHolder = holder.msgLabel;
				CharSequence msgBuffer = chat.getMessage(true, true);
				// 判断是否是HTML内容
				if (chat.fragments == null) { // 一般的内容
					msgLabelHolder.setText(msgBuffer);
				} else { // html的内容
					msgLabelHolder.setText(msgBuffer);
					// Rows with fragments get LinkMovementMethod so that clickable spans in the
					// text respond; a row first built for plain text gains it here too.
					msgLabelHolder.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}
			return cell;
		}
	}

	private void createListViewCell(ChatMsg chat, ViewGroup cellViewGroup) {
		Holder holder = new Holder();
		if (isShowHeadIcon) {
			holder.iconView = addAvatarIcon(cellViewGroup, chat);
			holder.iconView.setTag(chat);
			holder.iconView.setFocusable(false);
		}
		// 频道名字
		int color = chat.getChannelColor();
		String channelName = chat.getHead();
		RelativeLayout.LayoutParams channelNameRect = ViewHelper.getTLParams(WRAP_CONTENT, WRAP_CONTENT, isShowHeadIcon ? Scale2x(35) : Scale2x(3),
				Scale2x(3));
		TextView channelLabel = ViewHelper.addTextViewTo(cellViewGroup, color, myTextSize, channelName, myFont, channelNameRect);
		// Every row gives its channel label id 2748. The message label anchors to it by RIGHT_OF
		// and ALIGN_BASELINE, and the lookup stays within this row.
		channelLabel.setId(2748);
		// This overrides the myFont passed just above, so channel names always use the default
		// typeface.
		channelLabel.setTypeface(Typeface.DEFAULT);

		holder.channelLabel = channelLabel;
		CharSequence text = chat.getMessage(true, true);

		// Plain messages get a label from addTextViewTo with myFont. Messages with fragments get a
		// label with the default typeface and link handling.
		if (chat.fragments == null) {
			holder.msgLabel = createCommonContext(cellViewGroup, text);
		} else {
			holder.msgLabel = createHTMLContext(cellViewGroup, text);
		}
		holder.msgLabel.setGravity(Gravity.LEFT | Gravity.TOP);
		cellViewGroup.setTag(holder);
	}

	private TextView createHTMLContext(ViewGroup cellViewGroup, CharSequence text) {
		RelativeLayout.LayoutParams dialogRect = ViewHelper.getParams2(MATCH_PARENT, WRAP_CONTENT, Scale2x(2), 0, 0, 0, new int[] { RelativeLayout.RIGHT_OF,
				2748, RelativeLayout.ALIGN_BASELINE, 2748 });
		TextView textLabel = new TextView(getContext());

		textLabel.setTextColor(Color.BLACK);
		textLabel.setTextSize(myTextSize);
		textLabel.setTypeface(Typeface.DEFAULT);
		cellViewGroup.addView(textLabel, dialogRect);
		// If setting the text throws, the trace is printed and the label stays without text.
		try {
			textLabel.setText(text);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		textLabel.setMovementMethod(LinkMovementMethod.getInstance());
		return textLabel;
	}

	public TextView createCommonContext(ViewGroup cellViewGroup, CharSequence text) {
		// A null message is shown as a single space.
		if (text == null) {
			text = " ";
		}
		RelativeLayout.LayoutParams dialogRect = ViewHelper.getParams2(MATCH_PARENT, WRAP_CONTENT, Scale2x(2), 0, 0, 0, new int[] { RelativeLayout.RIGHT_OF,
				2748, RelativeLayout.ALIGN_BASELINE, 2748 });
		return ViewHelper.addTextViewTo(cellViewGroup, Color.BLACK, myTextSize, text, myFont, dialogRect);
	}

	public void setChatSelectedDelegate(ChatView listener) {
		this.chatSelectedDelegate = listener;
		// The delegate is also handed to the class-level setters of ObjectClickSpan and
		// NameClickSpan.
		ObjectClickSpan.setChatSelectedDelegate(chatSelectedDelegate);
		NameClickSpan.setChatSelectedDelegate(chatSelectedDelegate);

	}

	public void setHeadIconDelegate(ChatView headIconSeletedListener) {
		this.headIconDelegate = headIconSeletedListener;
	}

	public void doHandleHeadIconEvent(View v) {
		Object view = v.getTag();
		if (view instanceof ChatMsg) {
			ChatMsg obj = (ChatMsg) view;
			// Forwards the sender's id; headIconDelegate must be set before an avatar is tapped.
			headIconDelegate.headIconSelected(obj.senderID);
		}
	}

	private ChatMsg getChatMsgByIndex(int index) {
		// Returns null for a null list or an index outside 0 to size-1.
		return ((currChannelArray == null) || (index < 0) || (index >= currChannelArray.size())) ? null : currChannelArray.get(index);
	}

}
