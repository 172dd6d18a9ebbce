/*
 * Builds an alliance management screen with two tabs: one lists members for hand-over,
 * appointment, removal and dismissal, and the other lists join requests with per-row reject and
 * accept buttons. The constructor builds the frame, the tab bar and the back button, then opens
 * the request tab when the alliance has pending requests and the member tab otherwise. Each tab's
 * content is built the first time it is selected, and on every selection it is refreshed by
 * handing alliance.members or alliance.requestList to that tab's adapter. Tapping a member row
 * adds or removes that member's owner ID in a shared selection list, which the management buttons
 * check and send on. Confirmed operations are queued as Action objects through ActionManager or
 * sent as office requests through RequestSender.
 */
package com.ixtalin.ssg.view.alliance;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.alliance.Alliance;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.gameUI.common.VerticalSeekBar;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.ResourceUtil;
import com.ixtalin.ssg.view.officer.CommanderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own tab listener, so tabSelected runs both from the constructor and from taps on the
 * tab bar.
 */
public class AllianceChamberView extends GameView implements TabPanelViewListener {
	private TabPanelView topTabView;
	private ViewGroup mainView;
	private ViewGroup ManagementView;
	private ViewGroup ApprovalView;
	private ViewGroup TextGroup;
	private ViewGroup ListGroup;
	private ViewGroup ApprovalTextGroup;
	private ViewGroup ApprovalListGroup;
	private Alliance alliance;
	private ListView allianceTableView;
	private ListView approvalTableView;
	private VerticalSeekBar bar;
	/**
	 * Owner IDs of the ticked member rows, in tap order; doChangeLeader, doAppoint and
	 * doRemoveMember check it and pass it on with their requests.
	 */
	private List<Integer> selectList = new ArrayList<Integer>();
	/**
	 * Holds the most recently opened confirmation pop-up, so the confirm handlers can close it if
	 * it is still shown.
	 */
	AlliancePopConfirmView popView;
	/**
	 * Starts empty and is replaced by alliance.members in updateManagementData; getBaseCityData
	 * indexes this list, so row positions match the adapter's list.
	 */
	ArrayList<BaseCityData> BaseCityDataArray = new ArrayList<BaseCityData>();
	/**
	 * Starts empty and is replaced by alliance.requestList in updateApprovalData; getApprovalArray
	 * indexes it by row position.
	 */
	ArrayList<BaseCityData> approvalArray = new ArrayList<BaseCityData>();
	private ApprovalAdapter approvalAdapter;
	private ManageAdapter listAdapter;
	/**
	 * Both list views use this id; they sit in different parent groups.
	 */
	private static final int LISTVIEW_ID=556;
	/**
	 * The tab bar and the back button use layout rules that refer to this id, so the main panel
	 * must carry it before they are laid out.
	 */
	public static final int MAIN_VIEW_ID=57345;
	public static final int MANAGEMENT_VIEW_ID=57346;
	public static final int APPROVAL_VIEW_ID=57347;
	
	/**
	 * The main panel is built first because the tab bar and the back button are positioned
	 * relative to MAIN_VIEW_ID.
	 */
	public AllianceChamberView(Alliance alliance){		
		setId(5202);
		this.alliance=alliance;
		
		setBackgroundDrawable(DeviceInfo.getScaleImage("lianmeng-background.png"));
	
		addMainView();
		addTabButton();
		addBackButton();

		// With a null alliance no tab is selected, so neither list is built and the panel stays
		// empty.
		if(alliance!=null)
		{
			if(alliance.getRequestCount()>0)
			{
				// tabSelected is called directly to build and fill the content, and selectIndex
				// updates the tab bar's look to match; for example, a request count of 3 opens the
				// approval tab.
				tabSelected(topTabView,1);
				topTabView.selectIndex(1);
			}
			else
			{
				tabSelected(topTabView,0);
				topTabView.selectIndex(0);
			}
		}
	}

	private void addMainView()
	{
		// A full-screen black layer at 0.3 alpha, added first so it lies under the panel and dims
		// the scene behind it.
		ViewHelper.addUIView(this, DataConvertUtil.getColorWithWhite(0, 0.3f), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		 RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(442), Scale2x(255), 0, 0, Scale2x(55), 0, new int[] { RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE });
		// The main panel is 442 by 255 scaled units and is centred horizontally.
		mainView = ViewHelper.addUIView(this, 0, params);
		
		mainView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-n-a.png", new Rect(30, 30, 30, 30)));
		mainView.setId(MAIN_VIEW_ID);
		//内有两个组
		params = ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, null, new int[]{RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE});
		ManagementView=ViewHelper.addUIView(mainView,0,params);
		ManagementView.setId(MANAGEMENT_VIEW_ID);
		ApprovalView=ViewHelper.addUIView(mainView,0,params);
		ApprovalView.setVisibility(View.GONE);
		ApprovalView.setId(APPROVAL_VIEW_ID);
	}

	private void addTabButton()
	{
		Typeface font = GAME_FONT;
		int textSize = 20;
		String tabImage = "btn-newtab2-base-a.png";
		String activeImg = "btn-newtab2-base-b.png";
		
		int xOffset = Scale2x(7);
		int btnNum = 2;
		String[] string =  new String[btnNum];

		for (int i = 0; i < btnNum; i++) {
			// Labels come from the keys ALLIANCE_CHAMBER_TAP_1 and ALLIANCE_CHAMBER_TAP_2; index 0
			// is the member tab and index 1 the request tab, matching the cases in tabSelected.
			string[i] = Language.LKString(String.format("ALLIANCE_CHAMBER_TAP_%d", i + 1));
		}
		Point tabSize = new Point(UIMainView.Scale2x(70),UIMainView.Scale2x(30));
		topTabView = new TabPanelView(tabSize, xOffset, tabImage, activeImg, font, textSize, Color.WHITE, Color.argb(255, 70, 70, 70), string);
		topTabView.setDelegate(this);
		
		// The ABOVE and ALIGN_LEFT rules refer to MAIN_VIEW_ID, so they only resolve because
		// addMainView ran first.
		RelativeLayout.LayoutParams tabRect = ViewHelper.getParams2(Scale2x(345), Scale2x(45), Scale2x(20),0, Scale2x(0), Scale2x(-81),new int[]{RelativeLayout.ABOVE,MAIN_VIEW_ID,RelativeLayout.ALIGN_LEFT,MAIN_VIEW_ID});
		addView(topTabView, tabRect);
	}

	private void addManageListTitleView()
	{

		// The header is placed at the top-left of the management group, in the band above the list
		// table.
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(390), Scale2x(20), Scale2x(15), 0, Scale2x(15), 0, new int[] { RelativeLayout.ALIGN_PARENT_LEFT, -1, RelativeLayout.ALIGN_PARENT_TOP, -1 });

		TextGroup = ViewHelper.addUIView(ManagementView, 0, params);

		RelativeLayout cover = new RelativeLayout(getContext());
		
		TextGroup.addView(cover, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		
		// Column titles sit at fixed scaled x offsets; if the row layout in
		// addManageAdapterItemView changes, these offsets have to move with it.
		RelativeLayout.LayoutParams IconRect=ViewHelper.getTLParams(Scale2x(45),Scale2x(20),Scale2x(65),Scale2x(2));
		RelativeLayout.LayoutParams LevelRect=ViewHelper.getTLParams(Scale2x(40),Scale2x(20),Scale2x(110),Scale2x(3));
		RelativeLayout.LayoutParams nameRect=ViewHelper.getTLParams(Scale2x(40),Scale2x(20),Scale2x(155),Scale2x(3));
		RelativeLayout.LayoutParams  positionRect=ViewHelper.getTLParams(Scale2x(90),Scale2x(20),Scale2x(210),Scale2x(3));
		RelativeLayout.LayoutParams lastOnlineRect=ViewHelper.getTLParams(Scale2x(50),Scale2x(20),Scale2x(260),Scale2x(3));
		RelativeLayout.LayoutParams rankRect=ViewHelper.getTLParams(Scale2x(50),Scale2x(20),Scale2x(330),Scale2x(3));
		
		Typeface fon=Typeface.DEFAULT;
		int color=Color.argb(255, 70,70,70);
		
		ViewHelper.addTextViewTo(cover, color, 12,  Language.LKString("ALLIANCE_CHAMBER_DOV"), fon, IconRect);
		ViewHelper.addTextViewTo(cover, color, 12, Language.LKString("ALLIANCE_LEVEL"), fon, LevelRect);
		ViewHelper.addTextViewTo(cover, color, 12, Language.LKString("ALLIANCE_CHAMBER_NAME_TITLE"), fon, nameRect);
		ViewHelper.addTextViewTo(cover, color, 12, Language.LKString("ALLIANCE_CHAMBER_POSITION"), fon, positionRect);
		ViewHelper.addTextViewTo(cover, color, 12, Language.LKString("UI_MEMBER_LAST_ONLINE"), fon, lastOnlineRect);
		ViewHelper.addTextViewTo(cover, color, 12, Language.LKString("UI_DEVELOPING_VALUE"), fon, rankRect);

	}

	private void addMamageListTable()
	{
		// Local anchor id for relative layout: the list group gets 999, and the dismiss, change,
		// appoint and remove buttons get 1000 to 1003, each laid out RIGHT_OF the one before.
		int ViewId=999;

		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(390), Scale2x(190), Scale2x(15), 0, Scale2x(25), 0, new int[] { RelativeLayout.ALIGN_PARENT_LEFT, -1, RelativeLayout.ALIGN_PARENT_TOP, -1 });

		ListGroup = ViewHelper.addUIView(ManagementView, 0, params);
		// The adapter starts with an empty list; updateManagementData attaches the real members
		// after tabSelected builds the table.
		listAdapter=new ManageAdapter(this.getContext(), new ArrayList<BaseCityData>());
		ListGroup.setId(ViewId);

		RelativeLayout.LayoutParams AlreadyTableRect=ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT, Scale2x(15),Scale2x(15), Scale2x(22), Scale2x(6), new int[]{});
		
		allianceTableView = ViewHelper.addListViewTo(ListGroup,LISTVIEW_ID,listAdapter, AlreadyTableRect);
		allianceTableView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-description-c.png", new Rect(15, 15, 15, 15)));
		allianceTableView.setCacheColorHint(Color.TRANSPARENT);
		allianceTableView.setDivider(null);

		//解散联盟
		RelativeLayout.LayoutParams DismissRect=ViewHelper.getParams2(Scale2x(82), Scale2x(35), Scale2x(15),Scale2x(0),Scale2x(-5), Scale2x(0), new int[]{RelativeLayout.ALIGN_LEFT,ViewId,RelativeLayout.BELOW,ViewId});
		// The button is given this view and the handler name doDismiss, which is why the handler
		// methods are public and take a View.
		TextButton dismissBtn = ViewHelper.addTextButtonTo(ManagementView, this, "doDismiss", Language.LKString("TITLE_DISMISS_ALLIANCE"), 15, "btn-base-red.png", new Rect(25, 25, 25, 25), DismissRect);
		// The id is raised before setId so that the next button's RIGHT_OF rule, built from
		// ViewId, points at this button.
		ViewId++;
		dismissBtn.setId(ViewId);

		//禅让盟主
		RelativeLayout.LayoutParams ChangeRect=ViewHelper.getParams2(Scale2x(82), Scale2x(35), Scale2x(10),Scale2x(0),Scale2x(0), Scale2x(0), new int[]{RelativeLayout.ALIGN_TOP,ViewId,RelativeLayout.RIGHT_OF,ViewId});
		TextButton changeBtn = ViewHelper.addTextButtonTo(ManagementView, this, "doChangeLeader", Language.LKString("ALLIANCE_CHAMBER_CHANGE_LEADER"), 15, "btn-base.png", new Rect(25, 25, 25, 25), ChangeRect);
		ViewId++;
		changeBtn.setId(ViewId);

		//任命
		RelativeLayout.LayoutParams AppointRect=ViewHelper.getParams2(Scale2x(82), Scale2x(35), Scale2x(10),Scale2x(0),Scale2x(0), Scale2x(0), new int[]{RelativeLayout.ALIGN_TOP,ViewId,RelativeLayout.RIGHT_OF,ViewId});
		TextButton AppointBtn = ViewHelper.addTextButtonTo(ManagementView, this, "doAppoint", Language.LKString("ALLIANCE_CHAMBER_APPOINT"), 15, "btn-base.png", new Rect(25, 25, 25, 25), AppointRect);
		ViewId++;
		AppointBtn.setId(ViewId);

		//逐出联盟
		RelativeLayout.LayoutParams RemoveRect=ViewHelper.getParams2(Scale2x(82), Scale2x(35), Scale2x(10),Scale2x(0),Scale2x(0), Scale2x(0), new int[]{RelativeLayout.ALIGN_TOP,ViewId,RelativeLayout.RIGHT_OF,ViewId});
		TextButton RemoveBtn = ViewHelper.addTextButtonTo(ManagementView, this, "doRemoveMember", Language.LKString("ALLIANCE_CHAMBER_REMOVE_MEMBER"), 15, "btn-base.png", new Rect(25, 25, 25, 25), RemoveRect);
		ViewId++;
		RemoveBtn.setId(ViewId);

		GameContext ctx=GameContext.getInstance();
		// 9 is the leader position
		if (ctx.city.alliancePosition != 9) {  
			dismissBtn.setVisibility(View.INVISIBLE);
			changeBtn.setVisibility(View.INVISIBLE);
		}
	}

	private void addApprovalListTitle()
	{
		// Laid out like the management header, in the same spot within the approval group.
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(390), Scale2x(20), Scale2x(15), 0, Scale2x(15), 0, new int[] { RelativeLayout.ALIGN_PARENT_LEFT, -1, RelativeLayout.ALIGN_PARENT_TOP, -1 });
		ApprovalTextGroup = ViewHelper.addUIView(ApprovalView, 0, params);
		RelativeLayout cover = new RelativeLayout(getContext());		
		ApprovalTextGroup.addView(cover, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		RelativeLayout.LayoutParams LevelRect=ViewHelper.getTLParams(Scale2x(40),Scale2x(20),Scale2x(60),Scale2x(2));
		RelativeLayout.LayoutParams nameRect=ViewHelper.getTLParams(Scale2x(90),Scale2x(20),Scale2x(105),Scale2x(2));
		RelativeLayout.LayoutParams  lastonlineRect=ViewHelper.getTLParams(Scale2x(50),Scale2x(20),Scale2x(150),Scale2x(2));
		 
		Typeface fon=Typeface.DEFAULT;
		int color=Color.argb(255, 70,70,70);
		ViewHelper.addTextViewTo(cover, color, 12, Language.LKString("ALLIANCE_LEVEL"), fon, LevelRect);
		ViewHelper.addTextViewTo(cover, color, 12, Language.LKString("ALLIANCE_CHAMBER_NAME_TITLE"), fon, nameRect);
		ViewHelper.addTextViewTo(cover, color, 12, Language.LKString("UI_MEMBER_LAST_ONLINE"), fon, lastonlineRect);
	}

	private void addApprovalListTable()
	{
		// Reuses 999 as the group id; the id only has to be unique within ApprovalView, which
		// holds no buttons chained to it.
		int ViewId=999;
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(390), Scale2x(190), Scale2x(15), 0, Scale2x(25), 0, new int[] { RelativeLayout.ALIGN_PARENT_LEFT, -1, RelativeLayout.ALIGN_PARENT_TOP, -1 });

		ApprovalListGroup = ViewHelper.addUIView(ApprovalView, 0, params);
		// Starts with an empty list; updateApprovalData attaches alliance.requestList afterwards.
		approvalAdapter=new ApprovalAdapter(this.getContext(), new ArrayList<BaseCityData>());
		ApprovalListGroup.setId(ViewId);
		
		RelativeLayout.LayoutParams AlreadyTableRect=ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT, Scale2x(15),Scale2x(15), Scale2x(22), Scale2x(6), new int[]{});
		// No buttons are placed below this table, because reject and accept are per-row buttons
		// inside the cells.
		approvalTableView = ViewHelper.addListViewTo(ApprovalListGroup,LISTVIEW_ID,approvalAdapter, AlreadyTableRect);
		approvalTableView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-description-c.png", new Rect(15, 15, 15, 15)));
		approvalTableView.setCacheColorHint(Color.TRANSPARENT);
		approvalTableView.setDivider(null);
	}
	
	protected void addBackButton() {
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(Scale2x(38), Scale2x(40), 0, Scale2x(-15),Scale2x(-15), Scale2x(0),new int[] { RelativeLayout.ALIGN_TOP, MAIN_VIEW_ID,RelativeLayout.ALIGN_RIGHT,MAIN_VIEW_ID});
		// The back button calls removeFromSuperView(View), which closes the screen and queues a
		// refresh.
		backButton = ViewHelper.addBackButtonTo(this, this, "removeFromSuperView", 0, params2);
	}

	/**
	 * The view is driven by Android events, so the engine's per-frame logic, render and clean
	 * hooks do nothing.
	 */
	@Override
	public void viewLogic() {}

	@Override
	public void render(Renderer r) {}

	@Override
	public void clean() {
	}

	@Override
	public void removeFromSuperView(View view) {
		// After the chamber is taken off the screen, ACTION_REFRESH_SELECTOR is queued through
		// ActionManager.
		this.removeFromSuperView();
		Action action=new Action(GameAction.ACTION_REFRESH_SELECTOR);
		ActionManager.addAction(action);
	}

	public void updateManagementData()
	{
		// Adopts the alliance's members list itself rather than a copy, so the adapter and
		// getBaseCityData read the same list and positions agree; alliance must be non-null here.
		BaseCityDataArray=alliance.members;
		listAdapter.mList=BaseCityDataArray;
		// notifyDataSetChanged makes the list view ask getCount again and rebind the visible rows.
		listAdapter.notifyDataSetChanged();
	}

	public void updateApprovalData()
	{
		// Adopts the alliance's request list so that row positions in the adapter and in
		// getApprovalArray refer to the same entries.
		approvalArray=alliance.requestList;
		approvalAdapter.mList=approvalArray;
		approvalAdapter.notifyDataSetChanged();
	}

	public BaseCityData getBaseCityData(int idx) {
		// Returns null instead of throwing when the index is outside the list or the list is
		// unset; with 5 members, index 5 gives null.
		if (BaseCityDataArray!=null && idx >= 0 && idx < BaseCityDataArray.size()) {
			return BaseCityDataArray.get(idx);
		} else {
			return null;
		}
	}
	
	public BaseCityData getApprovalArray(int idx) {
		// Same bounds rule as getBaseCityData, applied to the request list.
		if (approvalArray!=null && idx >= 0 && idx < approvalArray.size()) {
			return approvalArray.get(idx);
		} else {
			return null;
		}
	}

	
	@Override
	public void tabSelected(TabPanelView tabPanelView, int index) {
		// Indexes below 0 or above 2 return early; index 2 passes this check but matches no case,
		// so it changes nothing.
		if (index < 0 || index > 2)
			return;
		switch (index) {
		case 0: {
			if(ApprovalView!=null)
			{
				ApprovalView.setVisibility(View.GONE);
			}
			ManagementView.setVisibility(View.VISIBLE);
			// A child count of zero marks the first visit, so the header and table are built once;
			// later visits only refresh the data.
			if (ManagementView.getChildCount() == 0) {
				addManageListTitleView();
				addMamageListTable();
			}
			// Refreshed on every visit, so switching tabs picks up an alliance set through
			// updateAlliance.
			updateManagementData();
		}
			break;
		case 1: {
			if(ManagementView!=null)
			{
				ManagementView.setVisibility(View.GONE);
			}
			// ApprovalView is always created by addMainView, so the null check used for
			// ManagementView is not needed here.
			ApprovalView.setVisibility(View.VISIBLE);
			if (ApprovalView.getChildCount() == 0) {
				addApprovalListTitle();
				addApprovalListTable();
			}
			updateApprovalData();
		
		}
			break;
		}
	}

	public void updateAlliance(Alliance alliance) {
		// Only swaps the reference; the lists show the new alliance after the next tabSelected or
		// update call.
		this.alliance = alliance;
	}

	//解散联盟确认
	public void doDismiss(View view) { 
		popView=new AlliancePopConfirmView(Scale2x(300), Scale2x(200));
		popView.addMessage(Language.LKString("ALLIANCE_CHAMBER_DISMISS_ALLIANCE"), Language.LKString("UI_OK"), Language.LKString("UI_CANCEL"), this);
		// Button 1 of the pop-up is wired to doDismissConfirm; the pop-up is added on top of this
		// view.
		popView.setPopViewOnClickListener(1,this,"doDismissConfirm");
		addView(popView);
	}
	public void doDismissConfirm(View view) { 
		Action action=new Action(GameAction.ACTION_DISMISS_ALLIANCE);
		// The alliance ID travels in int0. This handler closes neither the pop-up nor the chamber.
		action.int0=alliance.allianceID;
		ActionManager.addAction(action);
	}

	public void doChangeLeader(View view) { 
		// A hand-over needs exactly one selected member who is not already the leader; for
		// example, a selection of [17] with leader 42 opens the pop-up, while [42] shows ERROR2.
		if(selectList.isEmpty()){
			AlertView.showAlert(Language.LKString("ALLIANCE_CHAMBER_NOSELECT_TIPS"));
		} 
		else if(selectList.size()>1){
			AlertView.showAlert(Language.LKString("ALLIANCE_CHAMBER_CHANGE_LEADER_ERROR"));
		} 
		else if(selectList.size()==1&&selectList.get(0)==alliance.getLeader().ownerID){
			AlertView.showAlert(Language.LKString("ALLIANCE_CHAMBER_CHANGE_LEADER_ERROR2"));
		} 
		else
		{
			popView=new AlliancePopConfirmView(Scale2x(300), Scale2x(200));
			popView.addMessage(Language.LKString("ALLIANCE_CHAMBER_CHANGE_LEADER_TIPS"), Language.LKString("UI_OK"), Language.LKString("UI_CANCEL"), this);
			popView.setPopViewOnClickListener(1,this,"doChangeLeaderConfirm");
			addView(popView);
		}
	}
	public void doChangeLeaderConfirm(View view) { 
		// Office 9 is the leader position; the request carries the one-entry selection list.
		boolean opt = RequestSender.requestManagerAllianceOffice(selectList, 9);
		if (opt) {
			UIView currentView =MainController.instance().getCurrentView(); 
			currentView.startLoading();
			// The requested office is stored in the shared GameContext; the loading indicator
			// appears only when the request was sent.
			GameContext.getInstance().uptoposition = 9;
		}
		//关掉二次确认弹窗
		if(popView!=null&&popView.isShown())popView.removeFromSuperView();
		//把当前的页面也关掉
		removeFromSuperView();
	}
	

	
	public void doAppoint(View view) { 
		// Any number of members may be appointed at once, but the selection must not include the
		// leader.
		if(selectList.isEmpty()){
			AlertView.showAlert(Language.LKString("ALLIANCE_CHAMBER_NOSELECT_TIPS"));
		} 
		else if(selectList.contains(alliance.getLeader().ownerID)){
			AlertView.showAlert(Language.LKString("ALLIANCE_CHAMBER_APPOINT_ERROR2"));
		} 
		else
		{
			popView=new AlliancePopConfirmView(Scale2x(340), Scale2x(230));
			popView.addAppointBtn();
			// The pop-up's buttons 3, 4 and 5 map to offices 8, 1 and 0 through the three handlers
			// below.
			popView.setPopViewOnClickListener(3,this,"doAppointsubLeader");
			popView.setPopViewOnClickListener(4,this,"doAppointElite");
			popView.setPopViewOnClickListener(5,this,"doAppointNormal");
			popView.addTitle(Language.LKString("ALLIANCE_CHAMBER_APPOINT"));
			addView(popView);
		}
	}
	public void doAppointsubLeader(View view) { 
		// Office 8 is sent for every selected member; the selection is kept and the chamber stays
		// open, so the ticks remain after the pop-up closes.
		boolean opt = RequestSender.requestManagerAllianceOffice(selectList, 8);
		if (opt) {
			UIView currentView =MainController.instance().getCurrentView(); 
			currentView.startLoading();
			GameContext.getInstance().uptoposition = 8;
		}
		if(popView!=null&&popView.isShown())popView.removeFromSuperView();
	}
	public void doAppointElite(View view) { 
		// Same sequence as doAppointsubLeader, with office 1.
		boolean opt = RequestSender.requestManagerAllianceOffice(selectList, 1);
		if (opt) {
			UIView currentView =MainController.instance().getCurrentView(); 
			currentView.startLoading();
			GameContext.getInstance().uptoposition = 1;
		}
		if(popView!=null&&popView.isShown())popView.removeFromSuperView();
	} 	
	public void doAppointNormal(View view) {  
		// Same sequence with office 0.
		boolean opt = RequestSender.requestManagerAllianceOffice(selectList, 0);
		if (opt) {
			UIView currentView =MainController.instance().getCurrentView(); 
			currentView.startLoading();
			GameContext.getInstance().uptoposition = 0;
		}
		if(popView!=null&&popView.isShown())popView.removeFromSuperView();
	}
	
	public void doRemoveMember(View view) { 
		// Uses the same guards as doAppoint: at least one member must be selected, and the leader
		// must not be among them.
		if(selectList.isEmpty()){
			AlertView.showAlert(Language.LKString("ALLIANCE_CHAMBER_NOSELECT_TIPS"));
		} 
		else if(selectList.contains(alliance.getLeader().ownerID)){
			AlertView.showAlert(Language.LKString("ALLIANCE_CHAMBER_REMOVE_ERROR2"));
		} 
		else
		{
			popView=new AlliancePopConfirmView(Scale2x(300), Scale2x(200));
			popView.addMessage(Language.LKString("ALLIANCE_CHAMBER_REMOVE_MEMBER_CONFIRM"), Language.LKString("UI_OK"), Language.LKString("UI_CANCEL"), this);
			// Button 1 of the pop-up is wired to doRemoveMemberconfirm.
			popView.setPopViewOnClickListener(1,this,"doRemoveMemberconfirm");
			addView(popView);
		}
	}
	public void doRemoveMemberconfirm(View view) {  
		Action action=new Action(GameAction.ACTION_KICK_ALLIANCE_MEMBER);
		// The action takes the selection list itself; the chamber starts a new, empty selection,
		// so the removed members are not named by a later appoint or hand-over.
		action.list=selectList;
		selectList=new ArrayList<Integer>();
		ActionManager.addAction(action);
		// The pop-up closes after the action is queued; the chamber stays open.
		if(popView!=null&&popView.isShown())popView.removeFromSuperView();
	}

	//盟员管理列表
	class ManageAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;

		private int selectedPosition = -1;
		private Context mContext;

		/**
		 * The list whose size and items the list view asks for; updateManagementData points it at
		 * the same list that getBaseCityData reads.
		 */
		ArrayList<BaseCityData> mList;

		public ManageAdapter(Context context, ArrayList<BaseCityData> arraylist) {
			inflater = LayoutInflater.from(context);
			mList=arraylist;
			mContext = context;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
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
		public View getView(int position, View cell, ViewGroup parent) {
			final int index = position;
			ViewGroup view;
			if (cell == null) {
				cell = inflater.inflate(ResourceUtil.getResourceID("layout", "simple_bar"), null);
				view = (ViewGroup) cell.findViewById(ResourceUtil.getResourceID("id", "bgLayout"));
				addManageAdapterItemView(view);
				cell.setTag(view);
			} else {
				view = (ViewGroup) cell.getTag();
			}
			// Binding runs on every call, because a recycled cell still shows the row it had
			// before.
			updateManageAdapterCell(view, index);
			return cell;
		}

		/**
		 * Children get fixed ids from 43968 upward, so updateManageAdapterCell and the row click
		 * listener find them by id within the cell.
		 */
		public void addManageAdapterItemView(ViewGroup view) {
			RelativeLayout.LayoutParams tickRect=ViewHelper.getTLParams(Scale2x(20), Scale2x(20),Scale2x(0),Scale2x(2));
			RelativeLayout.LayoutParams IconRect=ViewHelper.getTLParams(Scale2x(45),Scale2x(45),Scale2x(0),Scale2x(2));
			RelativeLayout.LayoutParams dovRect=ViewHelper.getTLParams(Scale2x(40),Scale2x(25),Scale2x(45),Scale2x(10));
			RelativeLayout.LayoutParams LevelRect=ViewHelper.getTLParams(Scale2x(25),Scale2x(24),Scale2x(95),Scale2x(10));
			RelativeLayout.LayoutParams nameRect=ViewHelper.getTLParams(Scale2x(90),Scale2x(24),Scale2x(105),Scale2x(9));
			RelativeLayout.LayoutParams  positionRect=ViewHelper.getTLParams(Scale2x(50),Scale2x(24),Scale2x(180),Scale2x(10));
			RelativeLayout.LayoutParams  lastTimeRect=ViewHelper.getTLParams(Scale2x(90),Scale2x(24),Scale2x(225),Scale2x(10));
			RelativeLayout.LayoutParams rankRect=ViewHelper.getTLParams(Scale2x(70),Scale2x(35),Scale2x(295),Scale2x(4));
			
			RelativeLayout.LayoutParams selectRect=ViewHelper.getTLParams(ViewGroup.LayoutParams.FILL_PARENT,Scale2x(45),Scale2x(0),Scale2x(0));
			
			CommanderView imageView = new CommanderView(1, 1);
			imageView.setClickable(false);
			imageView.setId(43968);
			view.addView(imageView, IconRect);
			TextView dovText = new TextView(AllianceChamberView.this.getContext());
			view.addView(dovText,dovRect);
			dovText.setId(43969);
			TextView level = new TextView(AllianceChamberView.this.getContext());
			view.addView(level,LevelRect);
			level.setId(43970);
			TextView name = new TextView(AllianceChamberView.this.getContext());
			view.addView(name,nameRect);
			name.setId(43971);
			TextView positiontext = new TextView(AllianceChamberView.this.getContext());
			view.addView(positiontext,positionRect);
			positiontext.setId(43972);
			TextView lastTimetext = new TextView(AllianceChamberView.this.getContext());
			view.addView(lastTimetext,lastTimeRect);
			lastTimetext.setId(43973);
			TextView ranktext = new TextView(AllianceChamberView.this.getContext());
			view.addView(ranktext,rankRect);
			ranktext.setId(43974);
			// The highlight and the tick are created hidden; each bind sets their visibility from
			// the selection.
			ImageView selectview =ViewHelper.addImageViewTo(view, "bg-darkselect.png", selectRect,new Rect(5,5,5,5),null);
			
			selectview.setVisibility(View.GONE);
			selectview.setId(43976);
			
			ImageView tickview=ViewHelper.addImageViewTo(view, "icon-tick-2.png", tickRect);
			tickview.setVisibility(View.GONE);
			tickview.setId(43975);
		}

		/**
		 * Fills one row from the member at this position; the player's own city is drawn in blue
		 * and every other row in gray.
		 */
		public void updateManageAdapterCell(ViewGroup cell, int position) {
			BaseCityData data = getBaseCityData(position);
			GameContext ctx=GameContext.getInstance();
			if (data == null) {
				cell.setVisibility(View.GONE);
			}
			int color = Color.argb(255, 109, 106, 101);
			// Example: a row whose cityID equals the current city's cityID uses argb(255, 20, 70,
			// 230).
			if(data.cityID==ctx.city.cityID){
				color =Color.argb(255, 20, 70, 230);
			}

			
			CommanderView imageView = (CommanderView) cell.findViewById(43968);
			if (imageView != null) {
				imageView.setIcon(data.ownerIcon);
				imageView.setVipLevel(data.vipLevel);
			}
			TextView dovView = (TextView) cell.findViewById(43969);
			if (dovView != null) {
				dovView.setTextColor(color);
				dovView.setText(""+data.alliancedov);
				dovView.setGravity(Gravity.CENTER);
			}
			TextView level = (TextView) cell.findViewById(43970);
			if (level != null) {
				level.setText("" + data.ownerLevel);
				level.setTextColor(color);
				level.setGravity(Gravity.CENTER);
			}
			TextView name = (TextView) cell.findViewById(43971);
			if (name != null) {
				name.setText(data.name);
				name.setTextColor(color);
				name.setGravity(Gravity.CENTER);
			}
			TextView positionView = (TextView) cell.findViewById(43972);
			if (positionView != null) {
				// The numeric alliance position is turned into display text by
				// Common.getPositionName.
				positionView.setText(Common.getPositionName(data.alliancePosition));
				positionView.setTextColor(color);
				positionView.setGravity(Gravity.CENTER);
			}
			
			
			TextView lastOnlineView = (TextView) cell.findViewById(43973);
			if (lastOnlineView != null) {
				// Online members show the UI_ONLINE text; the others show the string built from
				// lastUpdateTime.
				lastOnlineView.setText(data.isOnline?Language.LKString("UI_ONLINE"):(Common.getLastUpdateString(data.lastUpdateTime)));
				lastOnlineView.setTextColor(color);
				lastOnlineView.setGravity(Gravity.CENTER);
			}
			
			TextView rank = (TextView) cell.findViewById(43974);
			if (rank != null) {
				rank.setText(""+data.devCount);
				rank.setTextColor(color);
				rank.setGravity(Gravity.CENTER);
			}
			
			ImageView selectview = (ImageView)cell.findViewById(43975);
			ImageView tickview = (ImageView)cell.findViewById(43976);
			if(selectview!=null&&tickview!=null){
				// Selection is restored by owner ID from selectList and not by row, because a
				// recycled cell may show a different member.
				if(selectList.contains(data.ownerID))
				{
					selectview.setVisibility(View.VISIBLE);
					tickview.setVisibility(View.VISIBLE);
				}
				else
				{
					selectview.setVisibility(View.INVISIBLE);
					tickview.setVisibility(View.INVISIBLE);
				}
			}
			// A new listener is attached on each bind so that it carries this row's current
			// position.
			cell.setOnClickListener(new ListSelectOnOnClickListener(position));
		}
	}

	/**
	 * Toggles one member in selectList and switches that row's highlight and tick to match.
	 */
	class ListSelectOnOnClickListener implements View.OnClickListener {
		private int _position;

		ListSelectOnOnClickListener(int pos) {
			_position = pos;
		}

		@Override
		public void onClick(View v) {
			// v is the tapped cell, so these lookups find the images inside that row.
			ImageView selectview = (ImageView)v.findViewById(43975);
			ImageView tickview = (ImageView)v.findViewById(43976);
			// The member is looked up at click time, so the toggle uses whatever entry is now at
			// that position.
			BaseCityData data = getBaseCityData(_position);
			if (selectList.contains(data.ownerID)) {
				v.setSelected(false);
				// Removing at the index found by indexOf removes the matching entry; if ownerID is
				// an int, passing it to remove directly would be taken as a position.
				selectList.remove(selectList.indexOf(data.ownerID));
				selectview.setVisibility(View.INVISIBLE);
				tickview.setVisibility(View.INVISIBLE);
			} else {
				v.setSelected(true);
				selectList.add(data.ownerID);
				selectview.setVisibility(View.VISIBLE);
				tickview.setVisibility(View.VISIBLE);
			}
			
		}
	}

	//审核列表
	class ApprovalAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;

		private int selectedPosition = -1;
		private Context mContext;

		/**
		 * The request list that the list view reads; updateApprovalData points it at
		 * alliance.requestList.
		 */
		ArrayList<BaseCityData> mList;

		public ApprovalAdapter(Context context, ArrayList<BaseCityData> arraylist) {
			inflater = LayoutInflater.from(context);
			mList=arraylist;
			mContext = context;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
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
		public View getView(int position, View cell, ViewGroup parent) {
			final int index = position;
			ViewGroup view;
			if (cell == null) {
				// Uses the same inflate-once and tag-reuse pattern as ManageAdapter.getView.
				cell = inflater.inflate(ResourceUtil.getResourceID("layout", "simple_bar"), null);
				view = (ViewGroup) cell.findViewById(ResourceUtil.getResourceID("id", "bgLayout"));
					addAllianceItemView(view);
				cell.setTag(view);
			} else {
				view = (ViewGroup) cell.getTag();
			}
			updateAllianceCell(view, index);
			return cell;
		}

		/**
		 * Reuses ids from 43968 upward for different children than the member rows; each binder
		 * only looks inside its own cell, so the overlap does not mix them.
		 */
		private void addAllianceItemView(ViewGroup view) {
			RelativeLayout.LayoutParams LeaderIconRect=ViewHelper.getTLParams(Scale2x(45),Scale2x(45),Scale2x(0),Scale2x(2));
			RelativeLayout.LayoutParams LevelRect=ViewHelper.getTLParams(Scale2x(25),Scale2x(24),Scale2x(50),Scale2x(10));
			RelativeLayout.LayoutParams nameRect=ViewHelper.getTLParams(Scale2x(90),Scale2x(24),Scale2x(55),Scale2x(9));
			RelativeLayout.LayoutParams  lastonlineRect=ViewHelper.getTLParams(Scale2x(75),Scale2x(24),Scale2x(135),Scale2x(10));
			RelativeLayout.LayoutParams rejectRect=ViewHelper.getTLParams(Scale2x(60),Scale2x(35),Scale2x(210),Scale2x(4));
			RelativeLayout.LayoutParams acceptRect=ViewHelper.getTLParams(Scale2x(60),Scale2x(35),Scale2x(295),Scale2x(4));
			
			CommanderView imageView = new CommanderView(1, 1);
			imageView.setClickable(false);
			imageView.setId(43968);
			view.addView(imageView, LeaderIconRect);
			TextView level = new TextView(AllianceChamberView.this.getContext());
			view.addView(level,LevelRect);
			level.setId(43969);
			TextView name = new TextView(AllianceChamberView.this.getContext());
			view.addView(name,nameRect);
			name.setId(43970);
			TextView lastonline = new TextView(AllianceChamberView.this.getContext());
			view.addView(lastonline,lastonlineRect);
			lastonline.setId(43971);

			// The reject and accept buttons are created without a handler; updateAllianceCell
			// attaches position-bound listeners on each bind.
			TextButton btn=ViewHelper.addTextButtonTo(view, null, null, Language.LKString("UI_REJECT"), 15, "btn-base-l-sml.png", new Rect(20, 20, 20, 20), rejectRect);	
			btn.setId(43972);
			TextButton btn2=ViewHelper.addTextButtonTo(view, null, null, Language.LKString("UI_ALLIANCE_ACCEPT"), 15, "btn-base-l-sml.png", new Rect(20, 20, 20, 20), acceptRect);	
			btn2.setId(43973);
			
		}

		private void updateAllianceCell(ViewGroup cell, int position) {
			BaseCityData data = getApprovalArray(position);
			// A missing request hides the whole cell and skips all binding.
			if (data == null) {
				cell.setVisibility(View.GONE);
			} else {
				CommanderView imageView = (CommanderView) cell.findViewById(43968);
				if (imageView != null) {
					imageView.setIcon(data.ownerIcon);
					imageView.setVipLevel(data.vipLevel);
				}
				TextView level = (TextView) cell.findViewById(43969);
				if (level != null) {
					level.setText("" + data.ownerLevel);
					level.setTextColor(Color.argb(255, 109, 106, 101));
					level.setGravity(Gravity.CENTER);
				}
				TextView name = (TextView) cell.findViewById(43970);
				if (name != null) {
					name.setText(data.name);
					name.setTextColor(Color.argb(255, 109, 106, 101));
					name.setGravity(Gravity.CENTER);
				}
				TextView lastonline = (TextView) cell.findViewById(43971);
				if (lastonline != null) {
					lastonline.setText(data.isOnline?Language.LKString("UI_ONLINE"):(Common.getLastUpdateString(data.lastUpdateTime)));
					lastonline.setTextColor(Color.argb(255, 109, 106, 101));
					lastonline.setGravity(Gravity.CENTER);
				}

				ImageView selectview = (ImageView)cell.findViewById(43975);
				ImageView tickview = (ImageView)cell.findViewById(43976);
				if(selectview!=null&&tickview!=null){
					if(selectList.contains(data.ownerID))
					{
						selectview.setVisibility(View.VISIBLE);
						tickview.setVisibility(View.VISIBLE);
					}
					else
					{
						selectview.setVisibility(View.INVISIBLE);
						tickview.setVisibility(View.INVISIBLE);
					}
				}
				
				 TextButton btn = (TextButton) cell.findViewById(43972);
				 if(btn != null)
				 {
					 // Type 1 means reject and type 2 means accept; ListOnClickListener branches
					 // on this value.
					 btn.setOnClickListener(new ListOnClickListener(position,1));
				 }
			
				 TextButton btn2 = (TextButton) cell.findViewById(43973);
				 if(btn2 != null)
				 {
					 btn2.setOnClickListener(new ListOnClickListener(position,2));
				 }
			}
		}
	}

	/**
	 * Handles a reject or accept tap for the request at a given row.
	 */
	class ListOnClickListener implements View.OnClickListener {
		private int _position;
		private int _type;
		
		 ListOnClickListener(int pos,int oper_type) {
		    	_position = pos;
		    	_type = oper_type;
		    }
		 
		    @Override
		    public void onClick(View v) {
		
		    	// The request is looked up when the tap happens, so it reflects the list at that
		    	// moment.
		    	BaseCityData data=getApprovalArray(_position);
		    	// Each branch queues an action with the requester's owner ID in int0; any other
		    	// type does nothing, and the list is not refreshed here.
		    	if (_type == 1 ) {
		    		Action action=new Action(GameAction.ACTION_REJECT_ALLIANCE_MEMBERS);
		    		action.int0=data.ownerID;
		    		ActionManager.addAction(action);
		    	} else if(_type == 2){
		    		Action action=new Action(GameAction.ACTION_ACCEPT_ALLIANCE_MEMBERS);
		    		action.int0=data.ownerID;
		    		ActionManager.addAction(action);
		    		
		    	}
		    }
	}


}
