/*
 * Shows a right-side panel for one-to-one chat with a single player, built from a scaled
 * background that holds a title, a content box and action buttons. The content box stacks an
 * avatar row, a scrolling transcript and an input row. The constructor builds the views, then
 * registers the panel with ChatManager as the private-chat viewer; removeFromSuperView unregisters
 * it and slides it out before detaching. The friend's data may arrive through the constructor,
 * through updateFriendInfoData, or from the static cache when the view is attached, and updateUI
 * then refreshes buttons and transcript. The transcript is always historyText followed by
 * bufferText, rebuilt by updateTextViewContext.
 */
package com.ixtalin.ssg.view.Friend;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Player;
import com.ixtalin.ssg.gameData.chat.ChatManager;
import com.ixtalin.ssg.gameData.chat.ChatMsg;
import com.ixtalin.ssg.gameData.friend.FriendInfoData;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;
import java.util.List;

public class FriendPrivateChatView extends UIMainView {

	
	/**
	 * These ids let siblings refer to each other in RelativeLayout rules, such as BELOW and ABOVE.
	 */
	private static final int TITLE_VIEW_ID = 44032;
	private static final int MY_AVATAR_VIEW_ID = 44034;
	private static final int EDIT_VIEW_ID = 44035;
	private static final int SEND_BUTTON_VIEW_ID = 44036;
	private static final int ENEMY_BUTTON_VIEW_ID = 44037;
	private static final int BACK_BUTTON_VIEW_ID = 44038;
	private static final int HISTORY_BUTTON_VIEW_ID = 44039;
	
    /**
     * Static, so every instance of this view shares it; addCacheFriendInfoData keeps it at no more
     * than six entries and does not check for duplicates.
     */
    private static final List<FriendInfoData> cacheInfos = new ArrayList<FriendInfoData>();
	
    private FriendAvatarView avatarview;
    private ViewGroup bgContentView;
    private ViewGroup mainContentView;
    private ScrollView chatScrollView;
    private TextView chatTextView;
    private TextButton historyButton;
    private TextButton friendButton;
    private EditText sendTextField;
    private TextButton sendButton;
    private FriendInfoData data;
    /**
     * Holds live and replayed messages; it is only ever appended to, while historyText is replaced
     * on each history load.
     */
    private StringBuffer bufferText = new StringBuffer();
	private String historyText = null;
	/**
	 * Zero means the other player is not known yet, and onAttachedToWindow then works it out from
	 * the cached private messages.
	 */
	private int targetPlayerID = 0;
	
	/**
	 * The order matters: bgContentView must exist before the title and content box are added to
	 * it, and the content box before the avatar, transcript and input rows. data is assigned
	 * before addFriendAvatarView reads it, and the buttons exist before updateUI toggles them.
	 */
	public FriendPrivateChatView(FriendInfoData _data) {
		setId(9600);
		addBgContentView();
		addTitleView();
		addMainContentView();
		data = _data;
		if (data != null){
			setTargetPlayerID(data.playerID);
		}
		
		RelativeLayout.LayoutParams params = ViewHelper.getDefaultBackButtonLayout();
		ViewHelper.addButtonViewTo(this, this, "doBack",
				BACK_BUTTON_VIEW_ID, "btn-round-sml.png", null,
				"btn-close.png", null, params);
		// Places the minimize button left of the back button, top-aligned and with the same width
		// and height.
		params = ViewHelper.getParams2(params.width,params.height, params.leftMargin, params.rightMargin, 0, 0,new int[]{LEFT_OF,BACK_BUTTON_VIEW_ID, ALIGN_TOP, BACK_BUTTON_VIEW_ID});
		ViewHelper.addButtonViewTo(this, this, "doMinimize",
				0, "btn-round-sml.png", null,
				"btn-minimize.png", null, params);
		
		addFriendAvatarView();
		addChatMessageView();
		addEditView();
		addActionButton();
		updateUI();
		
		doShowAnimation();
		ChatManager chatManager = ChatManager.getInstance();
		chatManager.registerPrivateViewer(this);
	}
	
	
	private void addCacheFriendInfoData(FriendInfoData data){
		if (data != null){
			// The check runs before adding, so the size goes 0 through 6; once at 6, the oldest
			// entry is removed, giving 5, and the add brings it back to 6.
			if (cacheInfos.size() > 5) {
				cacheInfos.remove(0);
			}
			cacheInfos.add(data);
		}
	}
	
	/**
	 * A linear search that returns the first entry with a matching playerID, so with duplicates
	 * the oldest wins; it returns null when none matches.
	 */
	private FriendInfoData getCacheFriendInfoData(int playerID){
		FriendInfoData cacheInfo = null;
		for(FriendInfoData info:cacheInfos){
			if (playerID == info.playerID){
				cacheInfo = info;
				break;
			}
		}
		return cacheInfo;
	}
	
	/**
	 * Slides in horizontally from one full own-width to the right back to its place over 200 ms;
	 * fillAfter keeps the final position.
	 */
	protected void doShowAnimation() {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(200);
		animation.setFillAfter(true);
		startAnimation(animation);
	}

	private void addActionButton(){
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,0,
				Scale2x(5), 0, Scale2x(2), new int[]{ALIGN_PARENT_RIGHT,-1,ALIGN_PARENT_BOTTOM,-1});
		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,0,
				Scale2x(10), 0, 0, new int[]{ALIGN_TOP,ENEMY_BUTTON_VIEW_ID,LEFT_OF,ENEMY_BUTTON_VIEW_ID});
		friendButton = ViewHelper.addTextButtonTo(bgContentView, 0, this, "doAddFriendAction",
				Language.LKString("UI_FRIEND_TITLE_1"), params);
		
		
		// The history button sits at the bottom-left of the background, and mainContentView
		// anchors itself ABOVE this id; RelativeLayout resolves such rules at layout time, so the
		// content box can be added first.
		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,Scale2x(10),
				0, 0, Scale2x(2), new int[]{ALIGN_PARENT_LEFT,-1,ALIGN_PARENT_BOTTOM,-1});
		historyButton = ViewHelper.addTextButtonTo(bgContentView,HISTORY_BUTTON_VIEW_ID, this, "doGetHistroyAction",
				Language.LKString("UI_FRIEND_HISTORY"), params);
		
	}
	

	
	private void addEditView(){
		// The input field stretches to the left edge of the send button along the bottom of the
		// content box.
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT,Scale2x( 30),Scale2x(5),
				0, 0, Scale2x( 4), new int[]{LEFT_OF,SEND_BUTTON_VIEW_ID,ALIGN_PARENT_BOTTOM,-1});
		int padding = Scale2x( 2);
		
		sendTextField = ViewHelper.addEditTextTo(mainContentView, EDIT_VIEW_ID, 0, true, "",
				Language.LKString("UI_CHAT_FIELD_TIP"), params);
		sendTextField.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-inputbox.png",DeviceInfo.DEFAULT_CHUCK_RECT));
		sendTextField.setPadding(padding, padding, padding, padding);
		sendTextField.setFocusable(true);
		sendTextField.setTextSize(11);
		sendTextField.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		
		// A square send button, aligned with the input field's top and pinned to the right.
		params = ViewHelper.getParams2(Scale2x(30),Scale2x(30),Scale2x(2), Scale2x(2), 0, 0, new int[]{ALIGN_TOP, EDIT_VIEW_ID,ALIGN_PARENT_RIGHT,-1});
		sendButton = ViewHelper.addTextButtonTo(mainContentView, SEND_BUTTON_VIEW_ID, this, "doSend",
				"", params);
		sendButton.setSimpleImageDrawable(DeviceInfo.getScaleImage("bg-chatbox-button.png"));
	}
	
	
    private void addChatMessageView() {
        // The scroll area fills the space between the avatar row and the input field and matches
        // the avatar row's left and right edges.
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT, 
        		0, 0, Scale2x(2), Scale2x(2), new int[]{BELOW,MY_AVATAR_VIEW_ID, ABOVE,EDIT_VIEW_ID, ALIGN_LEFT, MY_AVATAR_VIEW_ID, ALIGN_RIGHT, MY_AVATAR_VIEW_ID});
        chatScrollView = new ScrollView(getContext());       
        mainContentView.addView(chatScrollView, params);
        
        params = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, null, new int[0]);
        
        // A single TextView carries the whole transcript as one string.
        chatTextView = ViewHelper.addTextViewTo(chatScrollView, Color.BLACK, 11, "", null, params);
		
    }
	
    private void addFriendAvatarView(){
    	// The avatar row sits at the top of the content box; data may still be null here.
    	RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.FILL_PARENT,FriendAvatarView.LIST_CELL_VIEW_HEIGHT, Scale2x(5),Scale2x(5), 0, 0, new int[]{});
    	avatarview = new FriendAvatarView();
    	avatarview.setId(MY_AVATAR_VIEW_ID);
    	mainContentView.addView(avatarview, params);
    	avatarview.updateByData(data);
    }
    
	private void addTitleView(){
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.FILL_PARENT, Scale2x(40), Scale2x(5), 0, 0, 0, new int[]{});
		TextView titleTextView = ViewHelper.addTextViewTo(bgContentView, Color.WHITE, 22, Language.LKString("UI_PRIVATE"),GAME_FONT, params);
		titleTextView.setGravity(Gravity.CENTER_VERTICAL);
		titleTextView.setId(TITLE_VIEW_ID);
		ViewHelper.setDefaultShadow(titleTextView);
	}
	
	private void addMainContentView(){
		// The content box fills the space between the title and the history button.
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 
				Scale2x(8), Scale2x(8), 0, Scale2x(2), new int[]{BELOW, TITLE_VIEW_ID, ABOVE, HISTORY_BUTTON_VIEW_ID});
		mainContentView  = ViewHelper.addUIView(bgContentView, 0,params);
		mainContentView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-description-bg.png",DeviceInfo.DEFAULT_CHUCK_RECT));
	}
	
	private void addBgContentView(){
		// Fixed scaled width, full height, right-aligned, which is why the slide animations move
		// along x.
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(Scale2x(310), LayoutParams.FILL_PARENT, null, new int[]{ALIGN_PARENT_RIGHT, -1});
		bgContentView = ViewHelper.addUIView(this, 0,params2);
		bgContentView.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-menu-title.png",DeviceInfo.DEFAULT_CHUCK_RECT));
	}
	
	
	/**
	 * Unregisters at once so no chat updates reach the panel while it animates out; the real
	 * detach happens only in onAnimationEnd, via the qualified super call, so the panel stays
	 * visible for the 200 ms slide.
	 */
	@Override
	public void removeFromSuperView() {
		ChatManager chatManager = ChatManager.getInstance();
		chatManager.unregisterPrivateViewer();
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(200);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				FriendPrivateChatView.super.removeFromSuperView();
			}
		});
		startAnimation(animation);
	}
	
	/**
	 * Unlike doMinimize, asks ChatManager to drop this friend's stored chat, then queues a
	 * city-resource refresh action.
	 */
	public void doBack(View view){
		
		ChatManager chatManager = ChatManager.getInstance();
		if (data != null){
			chatManager.doRemoveChatData(data.name,data.playerID);
		}
		removeFromSuperView();
		Action a = new Action(GameAction.ACTION_REFRESH_CITY_RESOURCE);
		ActionManager.addAction(a);
	}
	
	/**
	 * Only closes the panel and leaves ChatManager's stored conversation untouched.
	 */
	public void doMinimize(View view){
		removeFromSuperView();
	}
	
	/**
	 * With data.status 1 the history button shows and the add-friend button hides, and any other
	 * status swaps them; with no data both are hidden.
	 */
	public void updateUI(){
		if (data == null) {
			historyButton.setVisibility(View.INVISIBLE);
			friendButton.setVisibility(View.INVISIBLE);
		} else {
			avatarview.updateByData(data);
			historyButton.setVisibility((data.status == 1)?View.VISIBLE:View.INVISIBLE);
			friendButton.setVisibility((data.status == 1)?View.INVISIBLE:View.VISIBLE);
			// if any chat message exists, run noticeChatUpdate
			updateMessageView();
		}
		
	}
	
	/**
	 * Fills the transcript only while it is empty, so repeated updateUI calls do not duplicate
	 * messages; chatname is null when no friend data exists yet.
	 */
	private void updateMessageView() {
		CharSequence chatTextViewText = chatTextView.getText();
		if (chatTextViewText == null || chatTextViewText.length() <= 0) {
			String chatname = null;
			if (data != null){
				chatname = data.name;
			}
			
			List<ChatMsg> array = ChatManager.getInstance()
					.getPrivateChatInfo(chatname);
			if (array != null && array.size() != 0) {
				noticeChatUpdate(array);
			}
		}
	}
	
	/**
	 * Each message is prepared with setUp before formatting, and the hint text ends the block. The
	 * result replaces any earlier history, and the view scrolls to the top, not the bottom.
	 */
	public void updateFriendChatHistoryInfo(List<ChatMsg> array){
		StringBuffer buffer = new StringBuffer();
		for (ChatMsg msg:array) {
			msg.setUp();
			buffer.append(parserNewChatForString(msg));
		}
		buffer.append(Language.LKString("UI_FRIEND_HISTORY_HINT"));
		historyText = buffer.toString();
		updateTextViewContext(false);
	}
	
	public void noticeChatUpdate(List<ChatMsg> cacheArray,
			ChatMsg newChat) {
		// The other party is the receiver unless the receiver is the local player, in which case
		// it is the sender.
		String displayName = newChat.receiverName;
        
        if(displayName.equals(GameContext.getInstance().player.name)) {
        	displayName = newChat.senderName;
        }
        // Messages for other conversations are ignored. For this conversation the input field is
        // cleared, which is where a sent message's text gets removed.
        if (displayName.equals(data.name)) {
        	
        	sendTextField.setText("");
        	// An empty transcript is filled from the whole cacheArray; otherwise only the new
        	// message is appended.
        	if (chatTextView.getText() == null
    				|| chatTextView.getText().length() <= 0) {
    			noticeChatUpdate(cacheArray);
    		} else {
    			bufferText.append(parserNewChatForString(newChat));
    		}
            updateTextViewContext(true);
            
        }
        
	}

	/**
	 * Rebuilds the full text on each call, then scrolls either to the top or to the bottom.
	 */
	private void updateTextViewContext(boolean isScrollBottom) {
		chatTextView.setText(String
				.format("%s%s", (historyText == null) ? ""
						: historyText, bufferText));
		int scrollToY = 0;
		int scrollToX = 0;
		if (isScrollBottom) {
			// For example, text 500 px tall in a 300 px scroll view gives 200; shorter text gives
			// a negative value, which is clamped to 0.
			scrollToY = chatTextView.getHeight() - chatScrollView.getHeight();
			if (scrollToY < 0) {
				scrollToY = 0;
			}
		}
		chatScrollView.smoothScrollTo(scrollToX, scrollToY);
		
	}
	
	/**
	 * Builds lines such as "name(time):message", each ending in a newline; messages whose senderID
	 * equals the local player's avatarID use the localized self label instead of the name.
	 */
	private String parserNewChatForString(ChatMsg newChat){
		if (newChat == null){
			return "";
		}
		String time = newChat.time;
		String senderName = newChat.senderName;
		Player player = GameContext.getInstance().player;
		if (newChat.senderID == player.avatarID) {
			senderName = Language.LKString("UI_FRIEND_SELF");
		}
		return String.format("%s(%s):%s\n", senderName, time,
				newChat.getMessageForFragment());
	}
	
	/**
	 * Appends every message in order and scrolls to the bottom; a null list does nothing.
	 */
	private void noticeChatUpdate(List<ChatMsg> cacheArray) {
		if (cacheArray == null){
			return;
		}
		for(ChatMsg msg:cacheArray){
			bufferText.append(parserNewChatForString(msg));
		}
		updateTextViewContext(true);
		
	}
	
	/**
	 * Input is disabled during the send and always re-enabled afterwards. Text longer than 50
	 * characters only raises an alert and stays in the field for editing.
	 */
	public void doSend(View view){
		if (data == null){
			return;
		}
		setAllowSend(false);
		String message = sendTextField.getText().toString();
		if (message.length() > 50){
			AlertView.showAlert(Language.LKString("UI_CHAT_FIELD_OVERFLOW"));
			setAllowSend(true);
		}else{
			String resultString = ChatMsg.processMessage(message,data.name,data.playerID);
			RequestSender.requestChat(resultString, 4,data.playerID);
			setAllowSend(true);
		}
		
	}
	private void setAllowSend(boolean isAllow){
		sendTextField.setEnabled(isAllow);
		// Opaque black when enabled, dark grey when disabled.
		sendTextField.setTextColor(isAllow?0xFF000000:0xFF444444);
		sendButton.setEnabled(isAllow);
	}

	
	/**
	 * Sends a one-id list for this player and shows the loading state only when the request method
	 * returns true.
	 */
	public void doAddFriendAction(View view){
		List<Integer> array = new ArrayList<Integer>();
		array.add(data.playerID);
		boolean result = RequestSender.requestFriendRequestAccept(array, false);
		if (result){
			startLoading();
		}
	}
	
	public void doAddEnemiesAction(View view){
		boolean result = RequestSender.requestFriendEnemiesStatus(data.playerID);
		if (result){
			AlertView.showAlert(Language.LKString("UI_FRIEND_REQUEST_ALERT_2"));
			startLoading();
		}
	}

	/**
	 * Runs only when no friend data was given. When the target is still 0, it uses the first
	 * private message fetched with a null name: if the local player sent it, senderLocation is
	 * taken as the target, otherwise senderID.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (data == null){
			if (targetPlayerID == 0){
				List<ChatMsg> array = ChatManager.getInstance().getPrivateChatInfo(null);
				if (array.size() == 0){
					//不会走到这里来了。异常
					return;
				}else{
					ChatMsg msg = array.get(0);
					Player player = GameContext.getInstance().player;
					if (msg.senderID == player.avatarID){
						targetPlayerID = msg.senderLocation;
					}else{
						targetPlayerID = msg.senderID;
					}
				}
			}
			// A cache hit fills the panel at once; a miss requests the data and shows loading on
			// the current main view, and updateFriendInfoData accepts the data when it comes.
			FriendInfoData cacheData = getCacheFriendInfoData(targetPlayerID);
			if (cacheData == null){
				boolean result = RequestSender.requestGetFriendInfoData(targetPlayerID);
				if (result){
					MainController.instance().getCurrentView().startLoading();
				}
			}else{
				data = cacheData;
				updateUI();
			}
		}
	}
	
	/**
	 * The number of messages already held locally becomes the start id for a request of 15 more;
	 * for example, 20 held gives start 20.
	 */
	public void doGetHistroyAction(View view){
		List<ChatMsg> textArray = ChatManager.getInstance()
				.getPrivateChatInfo(data.name);
		int startId = 0;
		if (textArray != null){
			startId = textArray.size();
		}
		boolean result = RequestSender.requestFriendChatHistory(data.playerID,startId,15);
		if (result){
			startLoading();
		}
	}
	
	public void setTargetPlayerID(int playerID){
		this.targetPlayerID = playerID;
	}


	/**
	 * Null is ignored; otherwise the data is stored, added to the shared cache and shown.
	 */
	public void updateFriendInfoData(FriendInfoData data) {
		if (data != null){
			this.data = data;
			addCacheFriendInfoData(data);
			updateUI();
		}
	}



}
