/*
 * Alliance message board panel: a text field with a send button beside it, above a framed list of
 * messages. The constructor builds these views, then asks the AllianceView delegate to load
 * messages. The result arrives through updateWithLeaveMessageArray, which swaps the adapter's list
 * and redraws. Sending hands the typed text to the delegate and clears the field. The adapter
 * builds rows on demand and fills them through getMessageByIndex and getShowLeaveMessage.
 */
package com.ixtalin.ssg.view.alliance;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.AllianceLeaveMessage;
import com.ixtalin.ssg.gameData.alliance.Alliance;
import com.ixtalin.ssg.gameData.avatar.Avatar;
import com.ixtalin.ssg.util.DateUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;

public class AllianceLeaveMessageView extends UIMainView implements AllianceViewDelegate{

	private static final int ID_BUTTON = 2439;
	private static final int MSG_TEXT_VIEW_ID = 2440;
	// view ids inside a message row
	private static final int ALLIANCE_MSG_ICON_VIEW_ID = 45024;
	private static final int ALLIANCE_MSG_LABEL_ID = 45025;
	AllianceView delegate;
	boolean isTextViewEditing;
	/**
	 * Null until updateWithLeaveMessageArray runs. The adapter starts on its own empty list, so no
	 * row is requested before then.
	 */
	ArrayList<AllianceLeaveMessage> leaveMessageArray;
	ListView leaveMessageTableview;
	EditText leaveMessageTextView;
	private MyListviewAdapter adapter;

	public AllianceLeaveMessageView (AllianceView _delegate) {
		this.delegate = _delegate;
		//init views

		this.addLeaveMessageTextField();
		this.addActionButton();
		this.addMessageTableView();
		
		this.loadAllianceLeaveMessage();
	}

	private void addActionButton() {
		
		// Pinned to the parent's right edge and baseline-aligned with the text field (-1 is
		// RelativeLayout.TRUE). The field is LEFT_OF this button, so the horizontal and vertical
		// rules never form a cycle.
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 
				0, Scale2x(10), 
				0, 0, 
				new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1, RelativeLayout.ALIGN_BASELINE, MSG_TEXT_VIEW_ID});
		
		TextButton sendButton = ViewHelper.addTextButtonTo(this, 0, this, "doLeaveMessage", Language.LKString("UI_ALLIANCE_LEAVE_MESSAGE"), rect);
		sendButton.setId(ID_BUTTON);
	}

	private void addLeaveMessageTextField() {
		// Verb 0 in the rule array is RelativeLayout.LEFT_OF, so the field stretches up to the
		// send button.
		RelativeLayout.LayoutParams bgRect = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, Scale2x(35), 
				Scale2x(10), Scale2x(10), 
				Scale2x(12), 0, 
				new int[]{0, ID_BUTTON});
		
		EditText inputView = ViewHelper.addEditTextTo(this, "icon-inputbox.png", 
				true, "", 
				bgRect);
		
		inputView.setTypeface(Typeface.DEFAULT);
		inputView.setId(MSG_TEXT_VIEW_ID);
		this.leaveMessageTextView = inputView; 
	}

	private void addMessageTableView() {
		RelativeLayout.LayoutParams msgRect = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT,
				Scale2x(12), Scale2x(10), 
				Scale2x(10), Scale2x(12), 
				new int[]{RelativeLayout.BELOW, MSG_TEXT_VIEW_ID});
		
		Drawable baseImage = DeviceInfo.getScaleImage("icon-sharebase.png", new Rect(20, 20, 20, 20));
		ViewGroup msgRoot = ViewHelper.addStretchableImage(this, baseImage, msgRect);
		
		RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT, 
				Scale2x(13), Scale2x(13), Scale2x(3), 0, new int[]{});
		
		adapter = new MyListviewAdapter(this.getContext(), new ArrayList<AllianceLeaveMessage>());

		ListView listview = ViewHelper.addListViewTo(msgRoot, 555, adapter, params1);
		listview.setCacheColorHint(0);
        listview.setDivider(null);
		this.leaveMessageTableview = listview;
	}
	
	/**
	 * The delegate must already be set, which the constructor ensures by assigning it before the
	 * views are built.
	 */
	private void loadAllianceLeaveMessage() {
		this.delegate.loadAllianceLeaveMessage();
	}

	// delegate
	@Override
	public void updateWithAlliance(Alliance _alliance, int viewType) {
	}

	/**
	 * Empty text is ignored. Text is not trimmed, so whitespace-only input is still sent. The
	 * field is cleared only after the delegate has received the text.
	 */
	public void doLeaveMessage(View v) {
		String text = this.leaveMessageTextView.getText().toString();
		if (text.length() == 0) {
			return;
		}
		delegate.sendAllianceLeaveMessage(text);
		this.leaveMessageTextView.setText("");
	}

	//delegate for tableview
	public AllianceLeaveMessage getMessageByIndex(int index) {
		if (index >= 0 && index < leaveMessageArray.size()) {
			return leaveMessageArray.get(index);
		}
		return null; 
	}

	/**
	 * Joins name, date and message with spaces; for example name "P1" and message "hi" give "P1
	 * (yyyy-MM-dd) hi" with the send date filled in.
	 */
	public CharSequence getShowLeaveMessage(AllianceLeaveMessage msg) {
		String prefix = msg.playerName;
		String dateStr = DateUtil.formatTime(msg.sendTime, "(yyyy-MM-dd)");
		return String.format("%s %s %s", prefix, dateStr, msg.message);
	}

	/**
	 * Anything that is not an ArrayList is ignored. Element types go unchecked, so a wrong element
	 * type fails only when a row is bound.
	 */
	public void updateWithLeaveMessageArray(Object leaveMessageArray) {
		if (leaveMessageArray instanceof ArrayList<?>) {
			@SuppressWarnings("unchecked")
			ArrayList<AllianceLeaveMessage> arrayList = (ArrayList<AllianceLeaveMessage>)leaveMessageArray;
			this.leaveMessageArray = arrayList;
			adapter.mList = this.leaveMessageArray;
			adapter.notifyDataSetChanged();
			leaveMessageTableview.postInvalidate();
		}
	}

	class MyListviewAdapter extends BaseAdapter {
		ArrayList<AllianceLeaveMessage> mList;
		private int selectedPosition = -1;

		public MyListviewAdapter(Context context, ArrayList<AllianceLeaveMessage> arraylist) {
			this.mList = arraylist;
		}

		public void setSelectedPosition(int position){
			selectedPosition = position;
		}

		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		public Object getItem(int position) {
			return mList != null && position >= 0 && position < mList.size() ? mList.get(position) : null;
		}

		public long getItemId(int position) {
			return (long) position;
		}

		/**
		 * No holder tag: the row is the RelativeLayout itself, so a recycled cell is cast back and
		 * reused directly.
		 */
		public View getView(int position, View cell, ViewGroup parent) {
			ViewGroup view;

			if (cell == null) {
				view = new RelativeLayout(AllianceLeaveMessageView.this.getContext());
				addMessageRow(view);
			} else {
				view = (ViewGroup) cell;
			}

			updateMessageRow(view, position);
			return view;
		}
		
		private void addMessageRow(ViewGroup view) {
			RelativeLayout.LayoutParams rect = ViewHelper.getTLParams(Scale2x(30), Scale2x(30), 0, 3);
			// The avatar set here is overwritten with each message's own icon in updateMessageRow.
			ImageView playerIcon = ViewHelper.addImageViewTo(view, Avatar.getAvatarFileName(204), rect);
			Drawable background = DeviceInfo.getScaleImage("icon-base-blue.png");
			playerIcon.setBackgroundDrawable(background);
			playerIcon.setId(ALLIANCE_MSG_ICON_VIEW_ID);

			RelativeLayout.LayoutParams rect3 = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, Scale2x(30),  
					Scale2x(40), 0, 
					3, 0,  
					new int[]{});
			TextView detailLabel = ViewHelper.addBorderTextViewTo(view, 14, "-", rect3);
			detailLabel.setId(ALLIANCE_MSG_LABEL_ID);
			detailLabel.setTypeface(Typeface.DEFAULT);
		}
		
		private void updateMessageRow(ViewGroup view, int index) {
			AllianceLeaveMessage msg = getMessageByIndex(index);
			if (msg != null) {
				ImageView imageView = (ImageView)view.findViewById(ALLIANCE_MSG_ICON_VIEW_ID);
				String iconName = Avatar.getAvatarFileName(msg.playerIcon);
				imageView.setImageDrawable(DeviceInfo.getScaleImage(iconName));

				TextView textView = (TextView)view.findViewById(ALLIANCE_MSG_LABEL_ID);
				textView.setText(getShowLeaveMessage(msg));
			}
		}
	}
}
