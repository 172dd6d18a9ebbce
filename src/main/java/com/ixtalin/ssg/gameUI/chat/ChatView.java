/*
 * Builds the chat panel in one of three modes: a brief message strip, a brief strip whose outside
 * switch button opens full mode, or a full screen with channel tabs, a back button and an input
 * toolbar. In full mode the player picks a tab to filter messages, picks a channel to send on,
 * inserts an item from the bag and sends the line through ChatManager. An inserted item shows in
 * the text field as a readable alias, while cipherOffsets records each alias span with its item
 * code; the TextWatcher callbacks keep those spans aligned as the text is edited, and doSend swaps
 * the spans for codes before sending. Sending locks the field until setAllowSend is called back,
 * and mode changes and player or object taps are reported to the IChatViewListener.
 */
package com.ixtalin.ssg.gameUI.chat;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.AnimationView;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.chat.ChatManager;
import com.ixtalin.ssg.gameData.chat.ChatMsg;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.RestrictionsTextField;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.TDUtil;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.chance.LotteryInfoView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatView extends UIView implements TextWatcher,TabPanelViewListener{
	// Constants
	public static final int ChatViewModeBriefNoButton = 1;
	public static final int ChatViewModeBrief = 2;
	public static final int ChatViewModeFull = 3;
	
	/**
	 * Id of the full-mode background image, which is laid out below the tab view.
	 */
	public static final int CHAT_BG_VIEW_ID = 8192;
	
	/*CHAT_BG*/
	private static final int CHAT_BG_COLOR = DataConvertUtil.getColorWithWhite(0f, 0.8f);
	private static final int TOOLBAR_HEIGHT = Scale2x(40); 
	private static final int TOGGLE_BUTTON_WIDTH = Scale2x(60); 
	private static final int SEND_BUTTON_WIDTH = Scale2x(60);
	private static final int CHANNEL_BUTTON_WIDTH = Scale2x(88);
	private static final int BUTTON_HEIGHT = Scale2x(40);
	
	private static final int ROUND_BUTTON_SIZE = Scale2x(38);
	
	private static final int BUTTON_HEIGHT0 = Scale2x(35);
	/**
	 * View ids used as RelativeLayout anchors: the text field sits between the channel and item
	 * buttons, and the item button sits left of the send button.
	 */
	private static final int TOOLBAR_VIEW_ID = 780;
	private static final int ID_CHANNEL_BTN = 777;
	private static final int ID_ITEM_BTN = 778;
	/**
	 * Id of the channel picker popup; cleanChannelView looks it up to tell whether the popup is
	 * open.
	 */
	private static final int CHANNEL_SELECT_VIEW = 64513;
	private static final int ID_SEND_BTN = 779;
	/**
	 * Static, so the last chosen send channel and viewed tab carry over into the next ChatView;
	 * the tab starts on channel 5, which maps to tab 0.
	 */
	static int selectedChannelButton = 0;
	static int selectedChannelTab = 5;
	public static final int CHAT_TAB_VIEW_ID =  65536;

	/**
	 * Checked against the text after aliases are replaced by item codes in doSend, and against the
	 * field text when an alias is appended.
	 */
	private static final int CHAT_TEXTFIELD_MAX_LENGTH = 100;
	/**
	 * Channel the next message goes to; setChannelButton only ever assigns 0, 2 or 6.
	 */
	int targetChannel;
	/**
	 * doSendCallback goes through ChatManager only while at least one of these two is null.
	 */
	String sendAction;
	Object sendTarget;
	private int viewMode;
	/**
	 * Static flag set true by every constructor and cleared by switchToFull.
	 */
	static boolean notificationLock;
	ChatMessageView chatView;
	/**
	 * Static and shared, so setChannelButton on any instance relabels the button made by the most
	 * recent full view.
	 */
	static TextButton channelButton;
	RestrictionsTextField chatTextField;
	TextButton itemBtn;
	TextButton sendBtn;
	ViewGroup toolbarView;
	boolean editingLock;
	TextButton switchButton;
	UIButton backButton;
	TabPanelView tabView;
	
	ChatMessageView chatMessageView;

	public IChatViewListener listener;
	/**
	 * One entry per item alias in the text field, in insertion order; doShowItemBagView opens the
	 * bag only while this is empty.
	 */
	ArrayList<SpecCharacter> cipherOffsets = new ArrayList<SpecCharacter>();
	
	/**
	 * Edit range captured in beforeTextChanged, widened to whole alias spans it cuts into;
	 * afterTextChanged splices changedText into sourceText over this range.
	 */
	private int startIndex = 0;
	private int endIndex = 0;
	private String changedText = "";
	private String sourceText = "";
	/**
	 * textNeedChange marks an edit that cut into an alias; skipTextChange makes the watcher ignore
	 * one programmatic setText and is cleared by that call's afterTextChanged.
	 */
	private boolean textNeedChange = false;
	private boolean skipTextChange = false;
	ArrayList tempArray;
	/**
	 * Target of the last player or battle tap, kept so doViewFight can use it after the confirm
	 * dialog.
	 */
	private int playerId;
	private long battleID;
	/**
	 * 聊天内容块
	 * @param _viewMode
	 * @param _button
	 */
	public ChatView(int _viewMode, TextButton _button, IChatViewListener _listener){ 
		this.viewMode = _viewMode;
		this.switchButton = _button;
		this.listener = _listener;
		if (ChatViewModeFull == this.viewMode) {
			addBackground();
		}
		RelativeLayout.LayoutParams rect = this.getChatMessageRect(this.viewMode);
		ChatMessageView aChatMessageView = new ChatMessageView(this.viewMode);
		this.addView(aChatMessageView, rect);
		notificationLock = true;
		if(ChatViewModeFull == this.viewMode){
			this.setId(5000);
			setupFullChatView(aChatMessageView);
			// Must be assigned before addChatTab, which switches this view to the saved tab
			// channel.
			chatMessageView = aChatMessageView;
			addChatTab();
			// The toolbar does not exist yet, so this only relabels a static button left by an
			// earlier full view, if any; addToolbarComponents calls it again once the new button
			// exists.
			this.setChannelButton(selectedChannelButton);
			// Right-aligned round back button; its click runs doBack by method name.
			RelativeLayout.LayoutParams backRect = ViewHelper.getParams2(
					ROUND_BUTTON_SIZE
					, ROUND_BUTTON_SIZE
					, 0
					, 2
					, Scale2x(2)
					, 0
					, new int[] {RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
			this.backButton = ViewHelper.addBackButtonTo(this, "doBack", 1001, backRect);
		}
		else{
			setupBriefChatView(aChatMessageView);
			this.chatView = aChatMessageView;
		}
		this.addToolbarView();
		SettingManager.getInstance();
		/**发送TD数据**/
		TDUtil.sendTDData(Language.LKString("TD_ENTER_CHAT"));
	}
	
	
	/**
	 * Fills the view with a solid colour, then stretches an image over the area below the tab
	 * strip; RelativeLayout resolves the BELOW anchor by id at layout time, so it works although
	 * the tab view is added later.
	 */
	private void addBackground() {
		this.setBackgroundColor(Color.rgb(154, 18, 48));
		Drawable image = DeviceInfo.getScaleImage("bg-menubase-b.png", DeviceInfo.DEFAULT_CHUCK_RECT);
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(-1
				, -1
				, 0
				, 0
				, 0
				, 0
				, new int[] {RelativeLayout.BELOW, CHAT_TAB_VIEW_ID});
		ViewHelper.addStretchableImage(this, image, params).setId(CHAT_BG_VIEW_ID);
	}


	public ChatView(int _viewMode, IChatViewListener _listener) {
		this(_viewMode, null, _listener);
	}
	
	public ChatView() {
		this(ChatViewModeBrief, null);
	}
	

	/**
	 * 获取底部聊天内容块大小
	 * @param _viewMode
	 * @return
	 */
	private RelativeLayout.LayoutParams getChatMessageRect(int _viewMode) {
		RelativeLayout.LayoutParams params = null;
		// Full mode fits the message list between the tab strip and the toolbar with small
		// margins; brief modes let it fill the whole view.
		if(ChatViewModeFull == _viewMode){
			//编辑模式
			params = ViewHelper.getParams2(-1
					, -1
					, Scale2x(4)
					, Scale2x(4)
					, Scale2x(8)
					, 0
					, new int[] {RelativeLayout.BELOW, CHAT_TAB_VIEW_ID, RelativeLayout.ABOVE, TOOLBAR_VIEW_ID});			
		}else{
			//浏览
			params = new RelativeLayout.LayoutParams(-1, -1);
		}
		return params;
	}

	/**
	 * 简略模式
	 * @param aChatMessageView
	 */
	private void setupBriefChatView(ChatMessageView aChatMessageView) {
		// Brief views cap the list at five messages and only take message-selection taps.
		aChatMessageView.setChatSelectedDelegate(this);
		aChatMessageView.setId(ChatViewModeBrief);
		aChatMessageView.setMaxChatMsgCount(5);
	}
	
	/**
	 * 全界面模式
	 * @param aChatMessageView
	 */
	private void setupFullChatView(ChatMessageView aChatMessageView) {
		// Unlike brief mode, also registers this view for head icon taps.
		Drawable image = DeviceInfo.getScaleImage("bg-table-detail.png", new Rect(-1,-1,-1,-1));
		aChatMessageView.setBackgroundDrawable(image);
		aChatMessageView.setChatSelectedDelegate(this);
		aChatMessageView.setHeadIconDelegate(this);
		aChatMessageView.setId(ChatViewModeFull);
	}
	
	/**
	 * Clears ChatManager's focus viewer and asks the listener to go back to brief mode;
	 * switchToFull does the reverse.
	 */
	public void doBack(View v){
		ChatManager.getInstance().cleanFocusViewer();
		this.closeKeyboard();
		if(this.listener != null){
			this.listener.chatViewBriefModeSelected(this);
		}
	}
	
	private void adjustPosition(boolean isBottom) {
	}
	
	/**
	 * Click target of the outside switch button in no-button brief mode; marks full mode as
	 * ChatManager's focus viewer before the listener swaps views.
	 */
	public void switchToFull(View view){
		ChatManager.getInstance().setFocusViewer(ChatViewModeFull);
		notificationLock = false;
		if(this.listener != null){
			this.listener.chatViewFullModeSelected(this);
		}
	}
	
	private void closeKeyboard(){
	}
	
	private void addToolbarViewBrief() {
		
	}
	
	private void addToolbarViewFull() {
		// Full-width strip pinned to the bottom; its id anchors the message view above it.
		int bgHeight = this.TOOLBAR_HEIGHT;
		RelativeLayout.LayoutParams toolbarRect = ViewHelper.getParams2(-1
				, bgHeight
				, 0
				, 0
				, 0
				, 0
				, new int[] {RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
		this.toolbarView = ViewHelper.addUIView(this, 0, toolbarRect);
		this.toolbarView.setId(TOOLBAR_VIEW_ID);
	}
	
	private void addToolbarView() {
		// Only full mode gets a toolbar; plain brief mode adds nothing, and any other mode that
		// has a switch button wires it to switchToFull.
		if(ChatViewModeFull == this.viewMode){
			this.addToolbarViewFull();
			this.addToolbarComponents();
		} else if (ChatViewModeBrief == this.viewMode) {
			this.addToolbarViewBrief();
		} else if (this.switchButton != null) {
			this.switchButton.setOnClickListener(this, "switchToFull");
		}
	}
	
	/**
	 * 添加标签页
	 */
	private void addChatTab() {
		// Tab order must match getChannelTabIndex: tab 0 shows channel 5, tab 1 channel 0, tab 2
		// channel 6, tab 3 channel 2, tab 4 channel 3.
		String[] tabTitle = {
				Language.LKString("CHAT_HEAD_TITLE_0")
				, Language.LKString("CHAT_HEAD_TITLE_1")
				, Language.LKString("CHAT_HEAD_TITLE_2")
				, Language.LKString("CHAT_HEAD_TITLE_3") 
				, Language.LKString("CHAT_HEAD_TITLE_5")
		};
		this.tabView = new TabPanelView(tabTitle);
		RelativeLayout.LayoutParams tabRect = ViewHelper.getParams2(-2
				, -2
				, Scale2x(8)
				, 0
				, Scale2x(4)
				, -10
				, new int[]{});
		this.addView(this.tabView, tabRect);
		this.tabView.setDelegate(this);
		this.tabView.setId(CHAT_TAB_VIEW_ID);
		// Restores the saved tab, for example channel 6 selects tab 2, and filters the list to the
		// same channel.
		this.tabView.selectIndex(getChannelIndexByChannel(this.selectedChannelTab));
		this.chatMessageView.changeChannel(this.selectedChannelTab);
		//需要根据当前环境参数确定是否需要开启和关闭频道
		GameContext game = GameContext.getInstance();
		// The country and alliance tabs hide under the same conditions that leave channels 6 and 2
		// out of getChatChannelList; with no player or city loaded nothing is hidden.
		if(game.player != null && game.player.country < 0){
			this.tabView.setTabHidden(2, true);
		}
		if(game.city != null && game.city.allianceID <= 0){
			this.tabView.setTabHidden(3, true);
		}
	}
	
	private void addToolbarComponents() {
		int i = (TOOLBAR_HEIGHT - BUTTON_HEIGHT) / 2;
		RelativeLayout.LayoutParams buttonRect = ViewHelper.getParams2(this.Scale2x(80)
				, BUTTON_HEIGHT
				, this.Scale2x(4), 0, 0
				, this.Scale2x(4)
				, new int[] {RelativeLayout.CENTER_VERTICAL, -1});
		// Left-hand channel button, labelled "--" until setChannelButton names the channel; its
		// click opens the picker.
		ChatView.channelButton = ViewHelper.addTextButtonTo(this.toolbarView, 0, this, "showChannelView", "--", buttonRect);
		ChatView.channelButton.setId(ID_CHANNEL_BTN);
		this.setChannelButton(ChatView.selectedChannelButton);
		
		int m = Scale2x(4);
		// Item button sits left of the send button, which is pinned to the right edge.
		buttonRect = ViewHelper.getParams2(-2
				, BUTTON_HEIGHT
				, 0, 0, 0
				, this.Scale2x(4)
				, new int[] {RelativeLayout.CENTER_VERTICAL, -1, 0, ID_SEND_BTN});
		this.itemBtn = ViewHelper.addTextButtonTo(this.toolbarView, 0, this, "doShowItemBagView", Language.LKString("UI_ITEM"), buttonRect);
		this.itemBtn.setId(ID_ITEM_BTN);
		buttonRect = ViewHelper.getParams2(-2
				, BUTTON_HEIGHT
				, 0, 0, 0
				, this.Scale2x(4)
				, new int[] {RelativeLayout.CENTER_VERTICAL, -1, RelativeLayout.ALIGN_PARENT_RIGHT, -1});
		this.sendBtn = ViewHelper.addTextButtonTo(this.toolbarView, 0, this, "doSend", Language.LKString("UI_SEND"), buttonRect);
		this.sendBtn.setId(ID_SEND_BTN);
		//输入框
		RelativeLayout.LayoutParams textRect = ViewHelper.getParams2(-1
				, Scale2x(30)
				, 5, 5, 5, 5
				, new int[] {1, ID_CHANNEL_BTN, 0, ID_ITEM_BTN, RelativeLayout.CENTER_VERTICAL, -1});
		this.chatTextField = ViewHelper.addEditTextTo(this.toolbarView, 555, 0, true, "", Language.LKString("UI_CHAT_FIELD_TIP"), textRect);
		Drawable image = DeviceInfo.getScaleImage("icon-inputbox.png",new Rect(15, 15, 15, 15));
		this.chatTextField.setBackgroundDrawable(image);
		int paddingX = Scale2x(6);
		this.chatTextField.setPadding(paddingX, 0, paddingX, 0);
		this.chatTextField.setTextSize(15.0f);
		// The callbacks below keep cipherOffsets in step with every edit.
		this.chatTextField.addTextChangedListener(this);
	}

	public void doSend(View view){
		// While the main tutorial runs and building 11 is below level 4, chat is blocked with a
		// hint.
		if(GameContext.getInstance().getBuildingLevel(11) < 4 
				&& TutorialsManager.getInstance().isMainlineTutorials()){
			//新手引导
			AlertView.showAlert(Language.LKString("UI_CHAT_ENABLE_TIP"));
		}
		else{
			//发送内容，其实还要转换</item id=xxx n=xxx/>
			String text = this.cipherTextToShowText(this.chatTextField.getText().toString());
			// Length is measured after aliases become item codes, so a short alias can still push
			// a message past the limit.
			int length = text.length();
			if (length != 0) {
				int maxLength = CHAT_TEXTFIELD_MAX_LENGTH;
				if(length > maxLength){
					AlertView.showAlert(Language.LKString("UI_CHAT_FIELD_OVERFLOW"));
				}
				else{
					// Field and send button stay locked until setAllowSend is called back; the
					// item button is re-enabled right away.
					this.chatTextField.setEnabled(false);
					this.chatTextField.setTextColor(Color.DKGRAY);
					this.sendBtn.setClickable(false);
					this.doSendCallback(text);
					this.itemBtn.setEnabled(true);
					this.itemBtn.setClickable(true);;
				}
			}
		}
	}
	
	/**
	 * Walks cipherOffsets in list order, copying text between spans and putting each span's code
	 * in its place; a span starting before the previous span's end is dropped. Example: "Hi
	 * [Sword] ok" with a span 3 to 10 becomes "Hi " + code + " ok". Null gives an empty string,
	 * and text with no spans comes back unchanged.
	 */
	private String cipherTextToShowText(String text) {
		if (text == null) {
			text = "";
		}
		if(!text.equals("")){
			int count = this.cipherOffsets.size();
			if(count != 0){
				StringBuilder itemText = new StringBuilder();
				int lastIndex = 0;
				for (SpecCharacter item : this.cipherOffsets) {
					String itemCode = item.string;
					int start = item.startIndex;
					if(start >= lastIndex){
						String substr = text.substring(lastIndex, start);
						lastIndex = item.endIndex;
						itemText.append(substr);
						itemText.append(itemCode);
					}
				}
				if(lastIndex < text.length()){
					String substr = text.substring(lastIndex);
					itemText.append(substr);
				}
				text = itemText.toString();
			}
		}
		return text;
	}

	/**
	 * Returns whether the picker was open, passing it to the same AnimationView call that shows
	 * it; showChannelView uses this to toggle.
	 */
	private boolean cleanChannelView() {
		ViewGroup vg = (ViewGroup)this.findViewById(CHANNEL_SELECT_VIEW);
		boolean isSuccess = vg != null;
		if (isSuccess) {
			AnimationView.popAndCancelChat(vg);
		}
		return isSuccess;
	}
	
	/**
	 * A tap toggles the picker: an open one is dismissed, otherwise one button per available
	 * channel is built, and nothing happens when channel 5 is the only choice.
	 */
	public void showChannelView(View view){
		this.closeKeyboard();
		if(!cleanChannelView()){
			ArrayList<Integer> channelList = getChatChannelList();
			int count = channelList.size();
			if(count == 1){
				return;
			}
			else {
				int margin = this.Scale2x(2);
				int buttonHeight = this.BUTTON_HEIGHT0 + margin;
				// With b = BUTTON_HEIGHT0 + margin, three channels give 3b + 40, and one more
				// margin is added below.
				int cHeight = count * buttonHeight + 40;
				RelativeLayout.LayoutParams rect = ViewHelper.getParams2(CHANNEL_BUTTON_WIDTH
						, cHeight
						, 0
						, 0
						, 0
						, -30
						, new int[] {RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
				rect.height += margin;
				Drawable image = DeviceInfo.getScaleImage("icon-troopsicon-base.png",new Rect(-1,-1,-1,-1));
				RelativeLayout layer = new RelativeLayout(this.getContext());
				layer.setBackgroundDrawable(image);
				layer.setId(CHANNEL_SELECT_VIEW);
				this.addView(layer, rect);
				layer.setVisibility(View.GONE);
				int top = margin;
				for(int n = 0; n < count; n++){
					rect = ViewHelper.getTLParams(Scale2x(80), BUTTON_HEIGHT0, Scale2x(4), top);
					int channel = channelList.get(n);
					TextButton b = ViewHelper.addTextButtonTo(layer, 0, this, "doChannelChangeLogic", ChatMsg.getHead(channel), rect);
					// The button id is the channel number, which doChannelChangeLogic reads back.
					b.setId(channel);
					top += rect.height + margin;
					if(channel == 99){
						ViewHelper.setTextButtonEnable(b, false);
					}
				}
				
				AnimationView.popAndCancelChat(layer);
			}
		}
	}

	/**
	 * Channel 5 is always offered; 6 needs a country of 0 or more and 2 needs an alliance id above
	 * 0.
	 */
	protected ArrayList<Integer> getChatChannelList() {
		ArrayList<Integer> channelList = new ArrayList<Integer>();
		channelList.add(5);
		GameContext game = GameContext.getInstance();
		if(game.player != null && game.player.country >= 0){
			channelList.add(6);
		}
		if(game.city != null && game.city.allianceID > 0){
			channelList.add(2);
		}
		return channelList;
	}
	
	public void doChannelChangeLogic(View sender){
		this.cleanChannelView();
		if (sender != null) {
			if (sender instanceof TextButton) {
				ChatView.this.setChannelButton(((TextButton)sender).getId());
			}
		}
	}
	
	/**
	 * Maps a tab index to the channel shown on it; any unlisted index, including 0, gives 5.
	 */
	private int getChannelTabIndex(int channelIndex){
		int tabIndex = 5;
		switch(channelIndex){
		case 1 :
			tabIndex = 0;
			break;
		case 2 :
			tabIndex = 6;
			break;
		case 3 :
			tabIndex = 2;
			break;
		case 4 :
			tabIndex = 3;
			break;
		default:
			break;
		}
		return tabIndex;
	}
	
	/**
	 * Inverse of getChannelTabIndex for channels 0, 2, 3 and 6. Channel 5 and unlisted channels
	 * fall to tab 0.
	 */
	private int getChannelIndexByChannel(int channel){
		int tabIndex = 0;
		switch(channel){
		case 0 :
			tabIndex = 1;
			break;
		case 2 :
			tabIndex = 3;
			break;
		case 3 :
			tabIndex = 4;
			break;
		case 6 :
			tabIndex = 2;
			break;
		default:
			break;
		}
		return tabIndex;
	}
	
	/**
	 * Picks the send channel and relabels the shared button. Channels 0, 3 and 5 all send on 0,
	 * while 2 and 6 send as they are; any other value returns early, leaving targetChannel and the
	 * label as they were. The static choice is saved before that switch except for 5, 3 and 4, so
	 * viewing tab channel 5 keeps the earlier saved button choice.
	 */
	private void setChannelButton(int channel) {
		if(channel != 5 && 
				channel != 3 &&
				channel != 4){
			this.selectedChannelButton = channel;
		}
		String name = null;		
		switch (channel) {
		case 0:
		case 3:
		case 5:
			channel = 0;
			name = ChatMsg.getHead(channel);
			break;
		case 2:
			name = ChatMsg.getHead(2);
			break;
		case 6:
			name = ChatMsg.getHead(6);
			break;
		default:
			return;
		}
		this.targetChannel = channel;
		if(ChatView.channelButton != null){			
			ChatView.channelButton.setText(name);
		}
		if(this.chatTextField != null){
			this.chatTextField.setHint(Language.LKString("UI_CHAT_FIELD_TIP"));
		}
	}
	
	private void setChannelTab(int channel){
		this.selectedChannelTab = channel;
		this.chatMessageView.changeChannel(channel);
		this.tabView.selectIndex(getChannelIndexByChannel(channel), false);
	}
	
	/**
	 * Opens the item bag only when no alias is already in the field, with this view as its
	 * selection and examine delegate.
	 */
	public void doShowItemBagView(View view){ 
		if (this.cipherOffsets.size() <= 0) {
			this.closeKeyboard();
			ChatItemView itemView = new ChatItemView();
			itemView.setSelectedItemDelegate(this);
			itemView.setExamineItemDelegate(this);
			this.addView(itemView);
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
	
	private void doSendCallback(String text){
		if (text != null && (this.sendTarget == null || this.sendAction == null)) {
			ChatManager chat = ChatManager.getInstance();
			chat.sendChat(text, this.targetChannel, null);
		}
	}

	@Override
	public void tabSelected(TabPanelView tabPanelView, int index) {
		this.closeKeyboard();
		int channelType = getChannelTabIndex(index);
		this.selectedChannelTab = channelType;
		this.chatMessageView.changeChannel(channelType);
		if(channelType == 2){
			GameContext game = GameContext.getInstance();
			if(game.city.allianceID == 0){
				return; //联盟未加入
			}
		}
		this.setChannelButton(channelType);
	}

	public void setAllowSend(final boolean succ) {
		// Posted to the UI thread because it changes views. On success the aliases and text are
		// dropped; otherwise the text stays for another try.
		MainController.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (ChatView.this.sendBtn != null) {
					ChatView.this.sendBtn.setClickable(true);
				}
				if (ChatView.this.chatTextField != null) {
					ChatView.this.chatTextField.setEnabled(true);
					ChatView.this.chatTextField.setTextColor(Color.BLACK);
					if(succ){
						ChatView.this.cipherOffsets.clear();
						ChatView.this.chatTextField.setText("");
					}
				}
			}
		});
	}
	
	public void setSelectedTabIndex(int index){
		if(this.tabView != null){
			this.tabView.selectIndex(index, true);
		}
	}
	
	/**
	 * Dispatches a tapped object in a message by type code: 55 head icon, 69 player details, 49
	 * and 50 lottery info, 66 shared battle; other codes are ignored.
	 */
	public void chatObjectSelected(int objectType, Object data){
		switch(objectType){
			case 55 :{
				if(data != null){
					int avatarID = DataConvertUtil.getIntValue(data, 0);
					this.headIconSelected(avatarID);
				}
				
				break;
			}
			case 69 :{
				//玩家详细信息
				this.playerId = DataConvertUtil.getIntValue(data, 0);
				GameContext instance = GameContext.getInstance();
				// Skips id 0 and the player's own id, and shows loading before asking the listener
				// for the profile.
				if(this.playerId != 0 && (instance.player == null || this.playerId != instance.player.avatarID) && this.listener != null){
					this.startLoading();
					this.listener.chatViewPlayerIconSelected(null, this.playerId);
				}
				break;
			}
			case 49:
			case 50:{
				LotteryInfoView infoView = new LotteryInfoView();
				infoView.updateByObject(data);
				this.addView(infoView);
				break;
			}
			case 66:{
				// Battle share data is a list of player id then battle id, saved for doViewFight,
				// which the confirm dialog calls by name.
				if (data instanceof List<?>) {
					List<?> aList = (List<?>)data;
					this.playerId = DataConvertUtil.getIntValue(aList, 0);
					this.battleID = DataConvertUtil.getLongValue(aList, 1);
					MainController controller = MainController.instance();
					ActionConfirmView.showConfirmView(controller.getCurrentView()
							, Language.LKString("UI_HINTS")
							, Language.LKString("BATTLE_SHARE_VIEW_MSG")
							, this
							, "doViewFight");
				}
				break;
			}
		}
	}
	
	public void doViewFight(View view) {
		// Loading shows on the current screen only if the request was actually sent.
		if (RequestSender.requestViewFight(this.playerId, this.battleID)) {
			MainController controller = MainController.instance();
	    	controller.getCurrentView().startLoading();
		}
	}
	
	/**
	 * Only ids of 100 or more that differ from the player's own reach the listener.
	 */
	public void headIconSelected(int avatarID){
		if(avatarID < 100){
			//NPC不能看
			AlertView.showAlert(Language.LKString("CHAT_TIP"));
		}
		else {
			//自己不能看自己
			if(avatarID == GameContext.getInstance().player.avatarID){
				AlertView.showAlert(Language.LKString("CHAT_TIP2"));
			}
			else{
				if(this.listener != null){
					//playerInfo为NULL
					this.listener.chatViewPlayerIconSelected(null, avatarID);
				}
			}
		}
		
	}
	
	
	/**
	 * Appends the alias to the end of the field and records its span and code; the span runs from
	 * the old length to the old length plus the alias length, so "Hi " plus "[Sword]" gives 3 to
	 * 10.
	 */
	public void storehouseItemSelected(PlayerItem item, String alias){
		//此处不发送NTF(/item id=x n=y)，发送时才发送该消息
		String text = this.chatTextField.getText().toString();
		if (text == null) {
			text = "";
		}
		int location = text.length();
		
		if(alias == null){
			alias = "";
		}
		//检查昵称长度
		text = text.concat(alias);
		// The limit counts the alias, not the longer code doSend will substitute.
		if(text.length() > CHAT_TEXTFIELD_MAX_LENGTH){
			AlertView.showAlert(Language.LKString("UI_CHAT_FIELD_OVERFLOW"));
			return;
		}
		// Without this, beforeTextChanged would see the whole text replaced and drop every
		// existing span.
		this.skipTextChange = true;
		this.chatTextField.setText(text);
		String cipherText = ChatMsg.processItem(item);
		SpecCharacter sc = new SpecCharacter();
		sc.startIndex = location;
		sc.endIndex = alias.length() + location;
		sc.string = cipherText;
		this.chatTextField.setSelection(sc.endIndex);
		this.cipherOffsets.add(sc);
		// Stays disabled until afterTextChanged finds no spans left.
		itemBtn.setEnabled(false);
		this.itemBtn.setClickable(false);		
	}

	/**
	 * One item alias in the field; endIndex is exclusive, matching the substring calls in
	 * cipherTextToShowText.
	 */
	private class SpecCharacter{
		public int startIndex = 0;//【XXX】的起始位置
		public int endIndex = 0;//【XXX】的结束位置
		public String string = ""; //密文（xml格式）
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Records the edit range and the old text, then adjusts spans: a range whose start or end
		// falls inside a span is widened to that whole span, spans fully inside the range are
		// removed, and spans at or after the range shift by the length change. Example: with a
		// span 3 to 10, deleting the character at 5 widens the range to 3 to 10 and removes the
		// span, so afterTextChanged deletes the whole alias.
		if(this.skipTextChange){
			return;
		}
		this.startIndex = start;
		this.endIndex = start + count;
		this.textNeedChange = false;
		this.sourceText = s.toString();
		Iterator<SpecCharacter> iter = this.cipherOffsets.iterator();
		while(iter.hasNext()){
			SpecCharacter sc = iter.next();
			int startIndex = sc.startIndex;
			int endIndex = sc.endIndex;
			if(this.startIndex > startIndex && this.startIndex < endIndex){
				this.textNeedChange = true;
				this.startIndex = startIndex;
			}
			if(this.endIndex > startIndex && this.endIndex < endIndex){
				this.textNeedChange = true;
				this.endIndex = endIndex;
			}
			if(this.startIndex <= startIndex && this.endIndex >= endIndex){
				iter.remove();
			}
			if(startIndex >= this.endIndex){
				//之后的随偏移量一起移动，因为需要计算和之前补齐长度
				int offset = after - (this.endIndex - this.startIndex);
				sc.startIndex += offset;
				sc.endIndex += offset;
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(this.skipTextChange){
			return;
		}
		// The typed text is kept only when the edit cut into an alias, to be spliced over the
		// widened range afterwards.
		if(this.textNeedChange){
			this.changedText = s.subSequence(start, start + count).toString();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Ends the skip started by a programmatic setText.
		if(this.skipTextChange){
			this.skipTextChange = false;
			return;
		}
		if(this.textNeedChange){
			// Set before setText so the nested watcher calls for this replacement are ignored;
			// their afterTextChanged clears it again.
			this.skipTextChange = true;
			//需要修正字符串
			String startStr = this.sourceText.substring(0, this.startIndex);
			String endStr = this.sourceText.substring(this.endIndex);
			String correctText = startStr.concat(this.changedText).concat(endStr);
			this.chatTextField.setText(correctText);
            // Cursor goes to the start of the rebuilt range.
            this.chatTextField.setSelection(this.startIndex);
		}
		// Allows item insertion again once no alias remains.
		if(this.cipherOffsets.size() == 0){
			itemBtn.setEnabled(true);
			this.itemBtn.setClickable(true);
		}
	}
}
