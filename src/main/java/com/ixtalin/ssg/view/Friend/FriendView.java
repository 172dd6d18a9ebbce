/*
 * Builds a right-aligned panel with three tabs (friends, enemies, friend dynamics) that share one
 * ListView and one FriendListAdapter. Switching tabs swaps the adapter's data list and its
 * gift-button flag. The enemy and dynamic lists are requested through RequestSender the first time
 * their tab is chosen and their list is still null. Response handlers store the returned list
 * under whichever tab is selected when they run, and the friend list gets the player's own entry
 * at index 0. Overlay views are held in fields that onChildViewRemoved clears, and tutorials start
 * after the first layout with a nonzero width.
 */
package com.ixtalin.ssg.view.Friend;

import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Player;
import com.ixtalin.ssg.gameData.chat.ChatMsg;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.friend.FriendInfoData;
import com.ixtalin.ssg.gameData.mail.Mail;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.TDUtil;
import com.ixtalin.ssg.view.city.BaseCityDetailView;
import com.ixtalin.ssg.view.mail.MailBoxView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FriendView extends UIView implements ViewGroup.OnHierarchyChangeListener,TabPanelViewListener,IFriendListListener{

	private ViewGroup bgContentView;	
	private ViewGroup mainContentView;		
	private FriendListAdapter adapter;	
	private ListView listView;	
	private TabPanelView tabView;	
	
	private List<FriendInfoData> enemyList;	
	private List<FriendInfoData> friendList;	
	private List<FriendInfoData> dynamicList;	
	
	private FriendEditPlayerSignView editPlayerSignView;
	private FriendPrivateChatView privateChatView;
	private FriendEditCommandIconView editCommandIconView;
	private FriendAddView friendAddView;	
	
	private TextButton addFriendButton;

	/**
	 * Makes onLayout trigger tutorials only once. It is reset when friendAddView is removed, so
	 * the next layout can trigger them again.
	 */
	private boolean tutorialsStart = false;
	
	/**
	 * The layout rules below refer to these ids: the invite button sits RIGHT_OF the add button,
	 * and the main content sits BELOW the tab strip and ABOVE the add button.
	 */
	private static final int ADD_BUTTON_VIEW_ID = 44033;
	private static final int INVITE_BUTTON_VIEW_ID = 44034;
	private static final int TAB_VIEW_ID = 44032;
	public static final int AVATAR_VIEW_ID = 44288;	
	
	private final UIButton backButton;
	
	/**
	 * These must follow the order of the tab titles in addTabView, because tabView's selected
	 * index is compared directly against them.
	 */
	public static final int LIST_INDEX_FRIEND = 0;
	public static final int LIST_INDEX_ENEMIES = 1;
	public static final int LIST_INDEX_FRIEND_MSG = 2;	
	/**
	 * Bounds the loop in updateFriendListForRemove over the three lists that getList returns.
	 */
	public static final int LIST_TAB_COUNT = 3;	
	
	/**
	 * List type codes passed to RequestSender.requestFriendList.
	 */
	public static final int TYPE_LIST_FRIEND = 1;
	public static final int TYPE_LIST_APPLY = 2;
	public static final int TYPE_LIST_REQUEST = 3;
	public static final int TYPE_LIST_ENEMIES = 4;
	
	/**
	 * True only while the friends tab is selected; the adapter gets this value on every tab
	 * switch.
	 */
	private boolean needShowgiftBtn = false;
	
	
	public FriendView () {
		setId(9200);
		
		// Order matters: bgContentView must exist before the tab strip, content and buttons are
		// attached to it, and mainContentView must exist before the list is added into it.
		addBgContentView();
		addMainContentView();
		addTabView();
		addListView();
		addButtonView();
		
		setOnHierarchyChangeListener(this);
		
		backButton=ViewHelper.addBackButtonTo(this, "doBack", 0);
		
		// Slides the panel in from one full own width to the right back to zero; fillAfter keeps
		// it at the end position.
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,1f,
				Animation.RELATIVE_TO_SELF,0f,
				Animation.RELATIVE_TO_SELF,0f,
				Animation.RELATIVE_TO_SELF,0f);

		ta.setDuration(200);
		ta.setFillAfter(true);
		startAnimation(ta);
		
		// Must run after addListView, since it reads the adapter from listView. friendList is
		// still null here, so the adapter gets null until a response fills the list.
		tabSelected(tabView, 0);	
		
		TDUtil.sendTDData(Language.LKString("TD_ENTER_FRIEND"));

	}
	
	private void addButtonView() {
		// Bottom row of bgContentView: the add button aligned to the bottom, the invite button to
		// its right on the same baseline, and an icon-only wait-accept button on the right edge.
		// Each handler is given as a string that matches a public method below taking a View.
		int margin = Scale2x(10);
				
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
				margin, 0, 0, Scale2x(2),
				new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE});
		addFriendButton = ViewHelper.addTextButtonTo(bgContentView,ADD_BUTTON_VIEW_ID,this,"doAddFriend",Language.LKString("UI_FRIEND_ADD"),params);
		
		params = ViewHelper.getParams2(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
				margin, 0, 0, Scale2x(0),
				new int[]{RelativeLayout.RIGHT_OF,ADD_BUTTON_VIEW_ID,RelativeLayout.ALIGN_BASELINE,ADD_BUTTON_VIEW_ID});
		
		ViewHelper.addTextButtonTo(bgContentView,INVITE_BUTTON_VIEW_ID,this,"doGotoInviteReward",Language.LKString("FRIEND_INVITE_REWARD"),params);
		
		
		params = ViewHelper.getParams2(
				Scale2x(42), Scale2x(40),
				0, Scale2x(5), 0, 0,
				new int[]{RelativeLayout.ALIGN_BASELINE,ADD_BUTTON_VIEW_ID,RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE});
		
		// View id 0, because no layout rule refers to this button.
		TextButton btn=ViewHelper.addTextButtonTo(bgContentView, 0, this, "doShowWaitAccept", "", params);
		btn.setSimpleImageDrawable(DeviceInfo.getScaleImage("btn-friendadd.png"));
		
	}
	
	private void addListView(){
		// The same margin on all four sides: Scale2x(4) plus 5.
		int defaultMargin = Scale2x(4)+5;
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(
				RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT,
				defaultMargin,defaultMargin,defaultMargin,defaultMargin,
				new int[]{});
		
		adapter = new FriendListAdapter(this);
		adapter.isList = true;
		
		listView = new ListView(MainController.mainContext);
		listView.setAdapter(adapter);
		// Transparent cache hint, no divider, and a zero-colour PaintDrawable selector, so rows
		// draw over the menu background without separators or a tap highlight.
		listView.setCacheColorHint(0x00000000);
		listView.setHorizontalScrollBarEnabled(false);
		listView.setVerticalScrollBarEnabled(false);
		listView.setDivider(null);
		listView.setClipChildren(false);
		listView.setSelector(new PaintDrawable(0));
		
		listView.setFadingEdgeLength(0);
		listView.setScrollbarFadingEnabled(false);
		listView.setHorizontalFadingEdgeEnabled(false);
		listView.setVerticalFadingEdgeEnabled(false);
		
		mainContentView.addView(listView, params);
		
		
	}
	
	private void addTabView(){
		int margin = Scale2x(10);
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
				margin, 0, Scale2x(13), 0,
				new int[]{});
		
		String [] texts = new String[]{Language.LKString("UI_FRIEND_TITLE_1"),Language.LKString("UI_FRIEND_TITLE_2"),
				                           Language.LKString("UI_FRIEND_TITLE_3")};
		tabView = new TabPanelView(texts);
		tabView.setId(TAB_VIEW_ID);
		tabView.setDelegate(this);
		
		bgContentView.addView(tabView, params);
	}
	
	private void addMainContentView() {
		// Fills the space between the tab strip and the bottom button row.
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT,
				Scale2x(8), Scale2x(8), -10, 0,
				new int[]{RelativeLayout.BELOW,TAB_VIEW_ID,RelativeLayout.ABOVE,ADD_BUTTON_VIEW_ID});
		
		mainContentView = ViewHelper.addUIView(bgContentView,0, params);
		mainContentView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-b.png", DeviceInfo.DEFAULT_CHUCK_RECT));
	}

	private void addBgContentView() {
		// Fixed width of Scale2x(310) at full height, pinned to the right edge; the slide
		// animations move the whole view by its own width.
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(
				Scale2x(310), RelativeLayout.LayoutParams.MATCH_PARENT, 
				null,
				new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE});
		
		bgContentView = ViewHelper.addUIView(this, 0, params2);
		bgContentView.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-menu-title.png", DeviceInfo.DEFAULT_CHUCK_RECT));

	}
	
	public void doBack(View v){
		// Mirror of the entry slide. The view is removed only in onAnimationEnd, so the slide-out
		// is visible before detaching.
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,0f,
				Animation.RELATIVE_TO_SELF,1f,
				Animation.RELATIVE_TO_SELF,0f,
				Animation.RELATIVE_TO_SELF,0f);

		ta.setDuration(200);
		ta.setFillAfter(true);

		ta.setAnimationListener(new Animation.AnimationListener(){


			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				removeFromSuperView();
			}

			public void onAnimationRepeat(Animation animation) {

			}
		});
		startAnimation(ta);
		
	}

	@Override
	public void viewLogic() {

	}

	@Override
	public void render(Renderer render) {

	}

	@Override
	public void clean() {

	}

	/**
	 * Chooses the list the same way tabSelected does and updates needShowgiftBtn. It does not pass
	 * the flag to the adapter.
	 */
	private List<FriendInfoData> getFriendList(){
		List<FriendInfoData> dataList = null;
		int selIndex = tabView.getSelectedIndex();
		if(selIndex == LIST_INDEX_FRIEND){
			dataList = friendList;
			needShowgiftBtn=true;
		}
		else if(selIndex == LIST_INDEX_ENEMIES){
			dataList = enemyList;
			needShowgiftBtn=false;
		}
			else {
				dataList = dynamicList;
				needShowgiftBtn=false;
			}
		return dataList;
	}


	public void tabSelected(TabPanelView tabPanelView, int tabIndex) {		
		FriendListAdapter adapter = (FriendListAdapter)listView.getAdapter();
		// Stores the tab index as the ListView's tag.
		listView.setTag(tabIndex);
		
		boolean ret = false;
		if(tabIndex == LIST_INDEX_FRIEND_MSG){
			needShowgiftBtn=false;
			adapter.setneedShowgiftBtn(needShowgiftBtn);
			// Before the first dynamics response arrives: send the request, show loading only if
			// it was sent, and return without refreshing. updateViewByResponseDone fills the list
			// later.
			if(dynamicList == null){
				ret = RequestSender.requestFriendDynamicInfoList();
				if(ret){
					startLoading();
				}
				return;
			}else{				
				adapter.setDataList(dynamicList);
			}
		}else if(tabIndex == LIST_INDEX_FRIEND){
			needShowgiftBtn=true;
			adapter.setneedShowgiftBtn(needShowgiftBtn);
			// The friends tab never requests on its own. friendList may be null until a response
			// or the tutorial request in tutorialsAction fills it.
			adapter.setDataList(friendList);
		}
		else{			
			needShowgiftBtn=false;
			adapter.setneedShowgiftBtn(needShowgiftBtn);
			if(enemyList == null){
				ret = RequestSender.requestFriendList(FriendView.TYPE_LIST_ENEMIES);
				if(ret){
					startLoading();
				}
				return;
			}else{				
				adapter.setDataList(enemyList);
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	
	
	
	/**
	 * The result goes to whichever tab is selected when the response arrives. If the user switched
	 * tabs while waiting, the data lands in the new tab's list.
	 */
	public void updateViewByResponseDone(Action act){
			
			List dataList = act.list;
			
			// A null result becomes an empty list, so the tab's list is no longer null and
			// tabSelected will not request it again.
			if (dataList == null) {
				dataList = new ArrayList<FriendInfoData>();
			}
			
			int index = tabView.getSelectedIndex();
			if(index == LIST_INDEX_FRIEND){
				friendList = dataList;
				FriendInfoData selfData = initMyFriendInfoData();
				
				// The player's own entry always sits at index 0. This is why the friend counts in
				// doAddFriend and doShowWaitAccept subtract one.
				friendList.add(0, selfData);
				
				adapter.setDataList(friendList);
			}else if(index == LIST_INDEX_ENEMIES){
				enemyList = dataList;
				adapter.setDataList(enemyList);
			}else{
				dynamicList = dataList;
				
				if(dynamicList != null){	
					// One ChatMsg is reused for every entry: its msg is replaced, it is parsed
					// with setUp, and the formatted text is stored as the entry's sign for
					// display.
					ChatMsg msg = ChatMsg.chatWithSenderID(0, "", "");					
					for(FriendInfoData data: dynamicList){
						msg.msg = data.msg;
						msg.setUp();
						CharSequence cs = msg.getMessage(false, false);
						data.sign = cs;
					}					
				}
				adapter.setDataList(dynamicList);
			}			
				adapter.notifyDataSetChanged();			
	}	
	
	public List getCurrentShowList() {
		List list = null;
		int index = tabView.getSelectedIndex();
		list = getList(index);
		
		return list;
	}
	

	/**
	 * Any index other than 0, 1 or 2 gives null, as does a tab whose list has not been loaded.
	 */
	protected List<FriendInfoData> getList(int index) {
		List<FriendInfoData> list = null;
		switch(index){
		case LIST_INDEX_FRIEND: list = friendList; break;
		case LIST_INDEX_ENEMIES: list = enemyList; break;
		case LIST_INDEX_FRIEND_MSG: list = dynamicList; break;
		}
		return list;
	}

	
	/**
	 * Builds the own-player row from GameContext's player and main city. lastTime is 0, but clicks
	 * on this row are caught first by the id check in doFriendAvatarViewClick.
	 */
	public FriendInfoData initMyFriendInfoData(){
		GameContext gameContext = GameContext.getInstance();
		Player playerInfo = gameContext.player;
		CityData mainCity = gameContext.city;		
		
		FriendInfoData info = new FriendInfoData();
		info.playerID = playerInfo.avatarID;
		info.icon = playerInfo.icon;
		info.status = 1;
		
		info.country = playerInfo.country;
		info.level = playerInfo.getLevel();
		info.vip = playerInfo.vipLevel;
		
		info.flagColor = mainCity.allianceFlagColor;
		info.lastTime = 0;
		info.sign = playerInfo.sign;
		
		info.name = playerInfo.name;		
		info.flagName = mainCity.allianceFlagName;		
		
		info.msg = "";
		return info;
	}
	

	public void updateFriendGetSearchListDone(Action act){
		// Search results are dropped unless the add view is open. A null list is forwarded as an
		// empty one.
		if(friendAddView != null){
			List list = act.list;
			if(list == null){
				list = new ArrayList();
			}
			friendAddView.updateViewByGetSearchListDone(list);
		}
	}

	@Override
	public void onChildViewAdded(View parent, View child) {


	}

	/**
	 * Fires only for direct children of this view, and clears whichever overlay field matches the
	 * removed child.
	 */
	@Override
	public void onChildViewRemoved(View parent, View child) {
		if (privateChatView == child) {
			privateChatView = null;
		}
		
		else if (editCommandIconView == child) {
			editCommandIconView = null;
		}
		else if (editPlayerSignView == child) {
			editPlayerSignView = null;
		}
		else if(friendAddView == child){
			friendAddView = null;
			
			tutorialsStart = false;
		}
	}

	public void updateFriendEditDone(){
		if(editPlayerSignView != null){
			editPlayerSignView.removeFromSuperView();
			editPlayerSignView = null;			
		}
		if(editCommandIconView != null){
			// Its field is left set here. onChildViewRemoved clears it if the view was a direct
			// child.
			editCommandIconView.removeFromSuperView();
		}
		if(friendList != null){
			// Refreshes the own-player row's sign and icon from the player after an edit. The list
			// is redrawn only if the friends tab is the one shown.
			for(FriendInfoData data:friendList){
				if(data != null){		
					GameContext gameContext = GameContext.getInstance();
					Player playerInfo = gameContext.player;

					if(data.playerID == playerInfo.avatarID){
						data.sign = playerInfo.sign;
						data.icon = playerInfo.icon;
					}
				}
			}
			
			if(tabView.getSelectedIndex() == LIST_INDEX_FRIEND){
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	public void updateFriendGetHistoryDone(Action act){
		if(privateChatView != null){
			privateChatView.updateFriendChatHistoryInfo(act.list);
		}
	}
	

	@Override
	public void doFriendAvatarViewClickAvatar(FriendAvatarView v) {			
		if (v != null) {	
			FriendInfoData infoData = v.infoData;
			
			// Tapping your own avatar does nothing. The static BaseCityDetailView.friendInfoData
			// is set only when the city request was actually sent.
			if (infoData.playerID != GameContext.getInstance().player.avatarID) {
				
				boolean ret = RequestSender.requestCityInfo(infoData.playerID);
				if(ret){
					BaseCityDetailView.friendInfoData = infoData;
					startLoading();
				}
			}
		}
	}

	@Override
	public void doClickChatButton(FriendAvatarView v) {
	}

	@Override
	public boolean chatButtonEnable() {
		return false;
	}

	@Override
	public boolean isPlayerIsSelected(int playerID) {
		return false;
	}
	
	@Override
	public void doFriendAvatarViewClick(FriendAvatarView v) {
		if (v != null) {	
			FriendInfoData infoData = v.infoData;
			// Three routes: your own row opens the sign editor, a row with lastTime above 0 opens
			// a mail to that player, and any other row opens private chat. For example, lastTime 0
			// leads to chat.
			if (infoData.playerID == GameContext.getInstance().player.avatarID) {
				doEditorFeelingSign(infoData);
			}
			else if (infoData.lastTime > 0) {	
				doMailAction(infoData);
			}
			else if (infoData.lastTime <= 0){
				doPrivateChatAction(infoData);	
			}
		}
	}

	private void doPrivateChatAction(FriendInfoData infoData){
		privateChatView = new FriendPrivateChatView(infoData);
		// Added to the controller's current view rather than this one, so this view's hierarchy
		// listener only sees it if the current view is this view.
		MainController.instance().getCurrentView().addView(privateChatView,-1,-1);
	}
	
	private void doMailAction(FriendInfoData infoData){
		Mail tempmail =new Mail();
		tempmail.receiverName = infoData.name;
		tempmail.receiverID = infoData.playerID;

		MailBoxView view= new MailBoxView(1,tempmail);
		UIView currentView = MainController.instance().getCurrentView();		
		currentView.addView(view,-1,-1);
	}
	
	private void doEditorFeelingSign(FriendInfoData selectInfoData){
		FriendEditPlayerSignView view = new FriendEditPlayerSignView();
		addView(view,-1,-1);
		editPlayerSignView = view;
	}

	

	public void doAddFriend(View v){
		friendAddView = new FriendAddView(0);//add
		// Excludes the own-player entry at index 0: a list of 6 gives 5. A null list gives 0.
		friendAddView.hasFriendCount = friendList != null ? friendList.size()-1 : 0;
		addView(friendAddView,-1,-1);
	}

	
    public void doGotoInviteReward(View v){
		
		FriendInviteRewardView friendinview= new FriendInviteRewardView();		
		addView(friendinview,-1,-1);
	}


	public void doShowWaitAccept(View v){
		// Mode 1 of FriendAddView, against mode 0 in doAddFriend. It is added to the controller's
		// current view, not to this one.
		friendAddView =  new FriendAddView(1);//wait
		friendAddView.hasFriendCount = friendList == null ? 0 : friendList.size()-1;		
		
		UIView currentView = MainController.instance().getCurrentView();
		currentView.addView(friendAddView,-1,-1);
	}

	

	public void updateFriendListForAppending(Action action){
		if(action != null && action.list != null){
			// Appends to the selected tab's list. If that list has not been loaded yet, the data
			// is ignored.
			List list = getCurrentShowList();
			if(list != null){
				list.addAll(action.list);
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void updateFriendListForEnemies(Action action){
		if(action != null && action.list != null){
			if(enemyList == null){

				// Created on demand so enemies can be appended before the enemies tab was ever
				// opened. The adapter is refreshed only while that tab is shown.
				enemyList = new ArrayList<FriendInfoData>();
			}
			enemyList.addAll(action.list);

			if(tabView.getSelectedIndex() == LIST_INDEX_ENEMIES){
				adapter.setDataList(enemyList);
				adapter.notifyDataSetChanged();
			}			
		}
	}

	public void updateFriendListForRemove(Action action){
		if(action!= null && action.list != null){
			List list = action.list;
			Iterator iterator = list.iterator();
			while(iterator.hasNext()){
				Object obj = iterator.next();
				// Each entry of the action list is converted to a player id, which is then
				// searched for in the friends, enemies and dynamics lists in that order.
				int playerID = DataConvertUtil.getIntValue(obj);
				
				for(int i=0; i<LIST_TAB_COUNT; ++i){
					List dataList = getList(i);
					if(dataList != null){
						Iterator iter = dataList.iterator();
						while(iter.hasNext()){
							FriendInfoData data = (FriendInfoData)iter.next();
							if(data.playerID == playerID){
								dataList.remove(data);
								adapter.notifyDataSetChanged();
								// Returning right after remove stops the iterator before it
								// advances over the changed list. It also means one call removes
								// at most one entry.
								return;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Maps a tutorial step's sign to the view it points at: 1 is the add button, 2 is the back
	 * button, and anything else gives null.
	 */
	public View tutorialActionView(TutorialsInfo info){
		View testView = null;
		switch (info.sign) {
		case 1:
			testView = addFriendButton;
			break;

		case 2:
			testView = backButton;
			break;
			
		default:
			break;
		}
		return testView;
	}
	
	public boolean tutorialsAction(TutorialsInfo info){
		switch(info.infoType){
		case 1:
			// A step with sign 3 also requests the friend list, so the friends tab has data during
			// the tutorial. Every infoType returns true.
			if(info.sign == 3){
				RequestSender.requestFriendList(FriendView.TYPE_LIST_FRIEND);
			}
			TutorialsManager.showTutorialsMessage(info, this);
			break;
		default:
			break;
		}
		return true;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		// Waits for a measured width, so tutorial targets such as addFriendButton are laid out
		// before TutorialsManager uses them.
		if(getWidth() > 0 && !tutorialsStart){
			tutorialsStart = true;
			TutorialsManager.getInstance().triggerTutorials(this);
		}
	}
}
