package com.ixtalin.ssg.gameUI.chat;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.chat.ChatManager;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.NumberLabel;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.network.SyncManager;
import com.ixtalin.ssg.stage.AllianceStage;
import com.ixtalin.ssg.stage.FriendWish.FriendWishView;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.TDUtil;
import com.ixtalin.ssg.view.Friend.FriendAddView;
import com.ixtalin.ssg.view.Friend.FriendPrivateChatView;

//主城迷你聊天窗口
public class CityMiniChatView extends UIMainView implements Animation.AnimationListener,
		AdapterView.OnItemClickListener, IChatNotifyNumberLister,IChatViewListener {

	public static final int MINI_CHAT_BUTTON_SIZE = Scale2x(18);
	public static final int CLOSE_VIEW_BUTTON_SIZE = Scale2x(24);
	public static final int NOTICE_BUTTON_SIZE = Scale2x(26);
	public static final int DEFAULT_VIEW_HEIGHT = Scale2x(120);
	public static final int DEFAULT_VIEW_WIDTH = Scale2x(240);
	public static final int NOTICE_BUTTON_TOP_SPACE = Scale2x(6);
	public static final int NUM_LABEL_WIDTH = Scale2x(21);
	public static final int NUM_LABEL_HEIGHT = Scale2x(17);

	public static final int	CHAT_BG_VIEW_ID				= 0x10000;
	public static final int CHAT_BUTTON_VIEW_ID			= 0x20000;
	public static final int CHAT_NOTICE_BUTTON_START_ID = 0x30000;
	public static final int CHAT_SWITCH_BUTTON_ID		= 0x40000;

	public static final int NOTICE_INFO_TYPE_ALLIANCE	= 0; // 联盟邀请信息
	public static final int NOTICE_INFO_TYPE_ACCEPT		= 1; // 加好友请求
	public static final int NOTICE_INFO_TYPE_CHAT		= 2; // 聊天消息
	public static final int NOTICE_INFO_TYPE_WISH		= 3; // 好友祝福

	public static final int ANI_DURATION				= 300;
	/**
	 * Static, so a newly built view starts in the last chosen open or closed state.
	 */
	public static boolean globalShowChatView = true;

	private boolean showChatView = false;
	public UIButton switchBtn;
	private UIButton[] noticeButtons;
	private ChatMessageView chatMsgView;
	private NumberLabel numberLabel;
	private UIButton closeFormBtn;
	private boolean animationStarted = false;
	
	public TextButton wishButton = null;
	private ViewGroup wishAniView;

	public CityMiniChatView() {
		super();
		setId(9500);
		setClickable(false);
		addChatView();
		addNoticeButtons();
		addSwitchButton();
		// Must run after the views above exist, because it uses switchBtn, numberLabel,
		// closeFormBtn and chatMsgView. showChatView starts false, so passing false only sets the
		// network flag.
		setShowChatView(globalShowChatView);
	}

	// 聊天框边上的联盟邀请等信息
	private void addNoticeButtons() {
		// When neither condition holds, noticeButtons stays null and no notice buttons or badges
		// are created.
		boolean showNotice = false;
		if(GameContext.getInstance().pointsBattleStatus.getPointsBattleStatus(100307)>0){
			showNotice = true;
		}else if(!TutorialsManager.getInstance().isEnableTutorials){
			showNotice = true;
		}

		if(showNotice){
			// The order must match NOTICE_INFO_TYPE_ALLIANCE, ACCEPT and CHAT (0 to 2), because
			// ids and noticeButtons indices are derived from it. Type WISH has no button here.
			String images[] = new String[] { 
					"hy-chat-ally.png",   "hy-chat-friendadd.png", "hy-chat-talk.png" };

			int count = images.length;
			noticeButtons = new UIButton[count];
			for (int i = 0, viewId = CHAT_NOTICE_BUTTON_START_ID; i < count; i++, viewId++) {
				String imageName = images[i];
				RelativeLayout.LayoutParams params2  = ViewHelper.getParams2(
						NOTICE_BUTTON_SIZE, NOTICE_BUTTON_SIZE,
						(i == 0) ? Scale2x(22) : Scale2x(15), 0, NOTICE_BUTTON_TOP_SPACE, 0,
						RelativeLayout.RIGHT_OF, viewId - 1);
				UIButton uiButton = ViewHelper.addButtonViewTo(this, this,
						"doNoticeAction", viewId, imageName, null, params2);
				// The negative margins make the badge overhang the button's top-right corner.
				params2 = ViewHelper.getParams2(NUM_LABEL_WIDTH,
						NUM_LABEL_HEIGHT, 0, -NUM_LABEL_WIDTH >> 1,
						-NOTICE_BUTTON_TOP_SPACE, 0,
						RelativeLayout.ALIGN_RIGHT, viewId, RelativeLayout.ALIGN_TOP,
						viewId);
				NumberLabel noticeLabel = new NumberLabel();
				addView(noticeLabel, params2);

				// The badge is kept in the tag and read back in noticeInfoCount and
				// updateNoticeButtonsVisibility.
				uiButton.setTag(noticeLabel);
				uiButton.setVisibility(View.INVISIBLE);
				noticeButtons[i] = uiButton;
			}
		}
	}

	public void doNoticeAction(View view) {
		// Ids are consecutive from CHAT_NOTICE_BUTTON_START_ID, so this gives the array index. Any
		// value outside 0 to 2 matches no case and does nothing.
		int i = view.getId() - CHAT_NOTICE_BUTTON_START_ID;
		GameContext gameContext = GameContext.getInstance();
		CityData cityData;
		switch (i) {
		case 0: // 联盟邀请信息
			// 判断盟权限
			cityData = gameContext.city;
			// Opens the alliance stage when the player has no alliance or a position below 8. A
			// null city falls through to the no-permission alert.
			if (cityData != null && (cityData.allianceID <= 0 || cityData.alliancePosition < 8)) {
				AllianceStage.setAllianceStageViewType(1);
				ActionManager.addAction(AllianceStage.class);
				break;
			}
			AlertView.showAlert(Language.LKString("UI_ALLIANCE_NOT_POWER"));
			break;
		case 1: // 加好友请求
			MainController mainController = MainController.instance();
			UIView topView = mainController.getCurrentView();
			FriendAddView friendAddView = new FriendAddView(1);
			topView.addView(friendAddView, -1, -1);
			break;
		case 2: // 聊天消息
			ChatManager chatMng = ChatManager.getInstance();
			if (chatMng.privateChatLineCount <= 0) {
				AlertView.showAlert(Language
						.LKString("UI_CHAT_NOBODY_TIP"));
				return;
			}
			mainController = MainController.instance();
			topView = mainController.getCurrentView();
			// Adds a private chat view only if the current view holds no view with id 9400, so
			// repeated taps do not stack them.
			if (topView.findViewById(9400) == null) {
				FriendPrivateChatView privateChatView = new FriendPrivateChatView(null);
				topView.addView(privateChatView, -1, -1);
			}
			break;
		}
	}

	private void addChatView() {
		Drawable drawable = DeviceInfo.getScaleImage("bg-chatbox-base2.png", DeviceInfo.DEFAULT_CHUCK_RECT);

		// The left margin is half the switch button size. The top margin leaves room for the
		// notice button row.
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(
				-1,
				-1,
				MINI_CHAT_BUTTON_SIZE >> 1, 0, NOTICE_BUTTON_SIZE + NOTICE_BUTTON_TOP_SPACE, 0, new int[0]);

		chatMsgView = new ChatMessageView(2);
		chatMsgView.isShowHeadIcon = false;
		chatMsgView.setNotifyNumberListener(this);
		chatMsgView.msgTableView.setOnItemClickListener(this);
		chatMsgView.setOnClickListener(this);
		chatMsgView.setBackgroundDrawable(drawable);
		chatMsgView.setId(CHAT_BG_VIEW_ID);
		int l = Scale2x(4);
		int t = Scale2x(1);
		chatMsgView.setPadding(l, t, l, t);
		addView(chatMsgView, params2);
		chatMsgView.setVisibility(View.GONE);

		// 添加关闭窗口按钮
		params2 = ViewHelper.getParams2(CLOSE_VIEW_BUTTON_SIZE, CLOSE_VIEW_BUTTON_SIZE, null, 
				new int[] { RelativeLayout.ALIGN_RIGHT, CHAT_BG_VIEW_ID, RelativeLayout.ALIGN_TOP, CHAT_BG_VIEW_ID });
		closeFormBtn = new UIButton();
		addView(closeFormBtn, params2);
		closeFormBtn.setBackgroundColor(Color.TRANSPARENT);
		closeFormBtn.setOnClickListener(this, "doCloseForm");
		closeFormBtn.setVisibility(View.INVISIBLE);
	}
	
	public void doCloseForm(View v){
		setShowChatView(false);
	}

	private void addSwitchButton() {
		// Starts at double size, which is the collapsed-state size also set in setShowChatView.
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(MINI_CHAT_BUTTON_SIZE << 1,
				MINI_CHAT_BUTTON_SIZE << 1, null,
				new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
		switchBtn = ViewHelper
				.addButtonViewTo(this, this, "doChangeFrom", 0,
						"bg-chatbox-button.png", null, params2);
		switchBtn.setId(CHAT_SWITCH_BUTTON_ID);

		params2 = ViewHelper.getParams2(
				NUM_LABEL_WIDTH, NUM_LABEL_HEIGHT, 0, 0, 0, 0,
				RelativeLayout.ALIGN_RIGHT, CHAT_SWITCH_BUTTON_ID,
				RelativeLayout.ALIGN_TOP, CHAT_SWITCH_BUTTON_ID);
		numberLabel = new NumberLabel();
		addView(numberLabel, params2);
	}

	public void doChangeFrom(View view) {
		setShowChatView(!showChatView);
		TDUtil.sendTDData(Language.LKString("TD_ENTER_MINICHAT"));
	}

	public void setShowChatView(boolean isShow) {
		// This runs before the unchanged-state return, so the slow-network flag always follows the
		// requested state: enabled while the chat box is hidden.
		SyncManager.enableSlowNetword = !isShow;

		if (showChatView == isShow) {
			return;
		}
		globalShowChatView = isShow;
		showChatView = isShow;
		ChatManager.getInstance().noticeEventQueueViewSmall(isShow);

		// While a transition animation runs, only the flags change and no new animation starts;
		// onAnimationEnd then hides the chat box only if showChatView is false at that moment.
		if (animationStarted) {
			return;
		}
		animationStarted = true;

		Animation animation;
		ViewGroup.LayoutParams  params = switchBtn.getLayoutParams();

		if (showChatView) {
			// Opening the box clears the unread badge. notifyNumber counts only while the box is
			// hidden.
			numberLabel.setNumber(0);
			closeFormBtn.setVisibility(View.VISIBLE);
			updateNoticeButtonsVisibility();
			chatMsgView.setVisibility(View.VISIBLE);
			// The pivot is the bottom-left corner, so the box grows out of the switch button's
			// corner.
			animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
			animation.setDuration(ANI_DURATION);
			chatMsgView.setAnimation(animation);

			// The layout shrinks to 1x size at once, and the animation starts at scale 2. The
			// button therefore appears to shrink smoothly from its old double size.
			params.width = params.height = MINI_CHAT_BUTTON_SIZE;
			animation = new ScaleAnimation(2, 1, 2, 1, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1);
			animation.setDuration(ANI_DURATION);
			animation.setFillAfter(true);
			animation.setFillBefore(true);
			animation.setFillEnabled(true);
			animation.setAnimationListener(this);
			switchBtn.startAnimation(animation);
		} else {
			closeFormBtn.setVisibility(View.GONE);
			numberLabel.setVisibility((numberLabel.number > 0) ? View.VISIBLE : View.INVISIBLE);
			updateNoticeButtonsVisibility();
			animation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
			animation.setDuration(ANI_DURATION);
			animation.setFillAfter(true);
			// fillAfter keeps the box collapsed until onAnimationEnd sets it GONE.
			chatMsgView.setAnimation(animation);

			// The layout doubles at once, and scale 0.5 makes the animation begin at the old
			// visual size.
			params.width = params.height = MINI_CHAT_BUTTON_SIZE << 1;
			animation = new ScaleAnimation(0.5F, 1, 0.5F, 1, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1);
			animation.setDuration(ANI_DURATION);
			animation.setFillAfter(true);
			animation.setFillBefore(true);
			animation.setFillEnabled(true);
			animation.setAnimationListener(this);
			switchBtn.startAnimation(animation);
		}
		// Needed so the new width and height take effect.
		switchBtn.requestLayout();
	}

	private void updateNoticeButtonsVisibility(){
		// 延后到下一次界面刷新时重新排列提示按钮
		this.post(new Runnable() {
			@Override
			public void run() {
				// Open: the row starts at the parent's left with margin 22 and sits at the top.
				// Closed: it chains right of the switch button and aligns with its bottom.
				int left = Scale2x((showChatView) ? 22 : 2);
				int space = Scale2x(13);
				int preViewId = (showChatView) ? 0 : CHAT_SWITCH_BUTTON_ID;


				if(noticeButtons != null){
					boolean first = true;
					for (int i = 0 ; i < noticeButtons.length ; i ++ ) {
						UIButton uiButton = noticeButtons[i];
						NumberLabel label = (NumberLabel) uiButton.getTag();
						// A zero count gives GONE, so later buttons shift left into the gap.
						int visibility = (label.number > 0) ? View.VISIBLE : View.GONE;
						label.setVisibility(visibility);
						uiButton.setVisibility(visibility);

						if (visibility != View.GONE) {
							RelativeLayout.LayoutParams params = ViewHelper.getParams2(
									NOTICE_BUTTON_SIZE, NOTICE_BUTTON_SIZE, null);
							if(first){
								params.leftMargin = left;
							}else{
								params.leftMargin = space;
							}

							if(showChatView){
								params.topMargin = NOTICE_BUTTON_TOP_SPACE;
							}else{
								params.addRule(RelativeLayout.ALIGN_BOTTOM, preViewId);
							}
							params.addRule(RelativeLayout.RIGHT_OF,preViewId);
							uiButton.setLayoutParams(params);
							// The next visible button is placed to the right of this one.
							preViewId = uiButton.getId();

							first = false;
						}
					}
				}
			}
		});
	}

	/**
	 * 设置信息数量提示标签
	 *
	 * @param noticeType <ul><li>0：联盟信息，如邀请加入联盟
	 *                       <li>1：加好友请求
	 *                       <li>2：聊天消息
	 *                       <li>3：祝福信息
	 *                   </ul>
	 * @param value 数量
	 */
	public void noticeInfoCount(int noticeType, int value) {
		// Types outside 0 to 3 are ignored. Type 3 only animates the wish button and has no count.
		if(noticeType<0 || noticeType >3) return;

		if(noticeType == NOTICE_INFO_TYPE_WISH){
			noticeWishButtonAnimation();
		}else{
			UIButton uiButton = noticeButtons[noticeType];
			NumberLabel label = (NumberLabel) uiButton.getTag();
			label.setNumber(value);
			updateNoticeButtonsVisibility();

			if (noticeType == NOTICE_INFO_TYPE_ACCEPT
					&& !TutorialsManager.getInstance().isExistSubTutorialsInfo(-12)) {
				TutorialsManager.getInstance().triggerTutorials(this);
			}
		}
	}
	
	// 执行祝福按钮动画
	private void noticeWishButtonAnimation(){
		if(wishButton != null){
			//执行动画
			removeWishAniView();
			// Removes the previous animation view first, so at most one exists.
			wishAniView = FriendWishView.doWishButtonAnimation(wishButton, false);
		}
	}
	
	// 清除祝福动画控件
	public void removeWishAniView(){
		if (wishAniView == null) {
			return;
		}
		ViewParent parent = wishAniView.getParent();
		// The reference is cleared only when the view has a ViewGroup parent. Otherwise it is
		// kept.
		if (parent instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) parent;
			viewGroup.removeView(wishAniView);
			wishAniView = null;
		}
	}

	@Override
	protected void doNormalClick(View v) {
		super.doNormalClick(v);

		if(v == chatMsgView){
			//弹出完整聊天窗口
			notifyShowFullChatView();
		}
	}
	private void notifyShowFullChatView(){
		MainController mainController = MainController.instance();
		UIView uiView = mainController.getCurrentView();
		if(uiView instanceof IChatViewListener){
			((IChatViewListener)uiView).chatViewFullModeSelected(null);
		}
	}
	@Override
	public void chatViewBriefModeSelected(ChatView chatView) {
		// do nothing
	}

	@Override
	public void chatViewFullModeSelected(ChatView chatView) {
		// do nothing
	}

	@Override
	public void chatViewPlayerIconSelected(BaseCityData cityData,
			int i) {
		// do nothing
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// do nothing
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Clears the flag so the next setShowChatView can animate.
		animationStarted = false;
		if (!showChatView) {
			// Drops the fillAfter state before hiding the box.
			chatMsgView.clearAnimation();
			chatMsgView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// do nothing
	}

	// ChatMessageView 新增消息提示
	@Override
	public void notifyNumber(int newChatNum) {
		if (!showChatView) {
			numberLabel.setNumber(numberLabel.number + newChatNum);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		notifyShowFullChatView();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Registration with ChatManager lasts only while the view is attached to a window.
		ChatManager.getInstance().setCityMiniChatView(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		ChatManager.getInstance().unregisterMiniChatView(this);
		removeWishAniView();
	}

	public boolean tutorialsAction(TutorialsInfo tInfo) {
		switch (tInfo.infoType) {
		case 1: {
			TutorialsManager.showTutorialsMessage(tInfo, (ViewGroup)getParent(), this);
			break;
		}
		case 2: {
			TutorialsManager.showTutorialsArrow(tInfo, (ViewGroup)getParent(), this, noticeButtons[NOTICE_INFO_TYPE_ACCEPT], true);
			break;
		}
		}
		// Always reports the tutorial step as handled.
		return true;
	}
	
	public boolean getshowChatView(){
		return showChatView;
	}

}
