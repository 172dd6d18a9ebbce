/*
 * Drives the alliance screen. It picks a starting view from the city's alliance state, turns user
 * actions into server requests through RequestSender while showing a loading indicator, and turns
 * server replies into view refreshes, view switches or a stage change. handleAction receives user
 * actions and processResponseAction receives replies. The view fields are shared by both paths, so
 * each response handler acts on whichever view is currently held in mainView. The static fields
 * forceShowAllianceList and viewType hold choices made from outside the stage: the first steers
 * the first view, the second steers one list refresh.
 */
package com.ixtalin.ssg.stage;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.alliance.Alliance;
import com.ixtalin.ssg.gameData.alliance.AllianceGodUpgradeInfo;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.TDUtil;
import com.ixtalin.ssg.view.alliance.AllianceDetailView;
import com.ixtalin.ssg.view.alliance.AllianceListView;
import com.ixtalin.ssg.view.alliance.AllianceNotAddView;
import com.ixtalin.ssg.view.alliance.AllianceTownView;
import com.ixtalin.ssg.view.alliance.AllianceView;

import java.util.ArrayList;

/**
 * 联盟
 */

public class AllianceStage extends GameStage{
	/**
	 * (普通类型)
	 */
	public final static int AllianceStageViewTypeNormal = 0;
	/** 被邀请列表 */
	public final static int AllianceStageViewTypeRequestList = 1;
	/** 邀请列表 */
	public final static int AllianceStageViewTypeInviteList = 2;
	
	/**
	 * Only records the flag. getDefaultView reads it when the stage builds its first view, so a
	 * call made after that has no effect on the view already built.
	 */
	public static void showAllianceList(boolean _forceShowAllianceList){
		forceShowAllianceList = _forceShowAllianceList;
	}
	public static void showAddAlliance(){
	}
	
	/**
	 * When true, a city that already belongs to an alliance is shown the alliance list instead of
	 * its own alliance view. It is consulted only when isShowNewAlliance is false. Being static,
	 * the value carries over to later stage instances until showAllianceList sets it again.
	 */
	private static boolean forceShowAllianceList = false;
	
	/**
	 * Reports entry to the alliance screen through TDUtil each time a stage instance is created.
	 */
	public AllianceStage(){
		TDUtil.sendTDData(Language.LKString("TD_ENTER_ALLIANCE"));
	}
	
	@Override
	public void init() {
	}

	/**
	 * Response handlers compare mainView against these fields by identity to decide what to
	 * refresh. Fields other than the current view may be null or may hold views built earlier in
	 * this stage.
	 */
	AllianceView allianceView;
	AllianceNotAddView allianceNotAddView;
	AllianceListView allianceListView;
	AllianceTownView allianceTownView;
	AllianceDetailView allianceDetailView;
	/**
	 * Chooses the first view. With isShowNewAlliance set, an allianceID below 1 gives
	 * AllianceNotAddView, and any other ID gives AllianceTownView plus a member load request.
	 * Otherwise, an ID above 0 with forceShowAllianceList false gives AllianceView, and every
	 * other case gives AllianceListView. For example, allianceID 0 under the older layout falls
	 * through to the list view, and so does allianceID 7 when forceShowAllianceList is true.
	 */
	@Override
	protected UIView getDefaultView() {
		if(GameContext.getInstance().isShowNewAlliance){
			if(GameContext.getInstance().city.allianceID<1){
				allianceNotAddView = new AllianceNotAddView();
				return allianceNotAddView;
			}else{
				boolean isSuccess;
				allianceTownView = new AllianceTownView();
				// The loading indicator starts only if the request was sent. processResponseAction
				// stops loading on every response it receives.
				isSuccess = RequestSender.requestLoadAllianceMembers(GameContext.getInstance().city.allianceID);
				if(isSuccess){
					allianceTownView.startLoading(Language.LKString("LOADING_ALLIANCE_MEMBER"));
				}
				return allianceTownView;
			}
		}
		
		if (GameContext.getInstance().city.allianceID>0 && !forceShowAllianceList){
			boolean isSuccess;
			allianceView = new AllianceView(true);
			isSuccess=RequestSender.requestLoadAllianceMembers(GameContext.getInstance().city.allianceID);
			if (isSuccess){
				allianceView.startLoading(Language.LKString("LOADING_ALLIANCE_MEMBER"));
			}
			
			return allianceView;
		}else{
			allianceListView = new AllianceListView();
			return allianceListView;
		}
	}
	
	/**
	 * Whenever the list view is current, this queues an ACTION_LOAD_ALLIANCE action rather than
	 * calling RequestSender directly. The action asks for the first page of 20 alliances in the
	 * player's country. handleAction later routes it to doActionLoadAlliance, which reads back the
	 * same int0, int1 and int2 slots.
	 */
	@Override
	public void viewWillAppear() {
		//重新请求联盟列表
		if (mainView==allianceListView){
			GameAction command = GameAction.ACTION_LOAD_ALLIANCE;
			int offset = 0;
			int limit = 20;
			int myCountryID = GameContext.getInstance().player.country;
			Action action = new Action(command);
			action.int0 = offset;
			action.int1 = limit;
			action.int2 = myCountryID;
			ActionManager.addAction(action);
		}
		super.viewWillAppear();
	}
	/**
	 * Static mode flag read and written through the accessors below. processRefreshAllianceList
	 * consumes the invite-list value once and resets it to normal, so a later list refresh does
	 * not request the pending list again.
	 */
	static int viewType = AllianceStageViewTypeNormal;
	public static void setAllianceStageViewType(int _type){
		viewType = _type;
	}
	public static int getAllianceStageViewType(){
		return viewType;
	}

	/**
	 * Updates whichever alliance list is visible: the list nested in AllianceNotAddView, the list
	 * view itself, or the list inside the town view's message view. The tutorial trigger runs
	 * afterwards with the current view in every case, including when none of the three types
	 * matches.
	 */
	private void refreshAllianceView(Action responseAction){
		if(mainView instanceof AllianceNotAddView){
			((AllianceNotAddView)mainView).allianceListView.updateData();
		}else if(mainView instanceof AllianceListView){
			((AllianceListView)mainView).updateData();
		}else if (mainView instanceof AllianceTownView){
			((AllianceTownView)mainView).allianceMessageView.allianceListView.updateData();
		}
		//新手引导
		TutorialsManager.getInstance().triggerTutorials(mainView);
	}

	/**
	 * Stops the loading indicator at once, then defers the refresh to the UI thread, where
	 * mainView is checked again. For the town view, int0 picks the subview. Code 5202 refreshes
	 * the chamber view's alliance and approval data if that view exists. Code 5203 refreshes the
	 * message view and selects its tab 0. Any other code leaves the town view unchanged.
	 */
	private void refreshAllianceDetailView(Action responseAction){
		mainView.stopLoading();
		MainController.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (mainView==allianceView){
					allianceView.refreshView();
				}
				if(mainView == allianceTownView){
					GameContext context = GameContext.getInstance();
					if(allianceTownView.allianceChamberView != null &&responseAction.int0==5202){
						allianceTownView.updateWithAlliance(context.getMyAlliance());
						allianceTownView.allianceChamberView.updateAlliance(context.getMyAlliance());
						allianceTownView.allianceChamberView.updateApprovalData();
					}else if(allianceTownView.allianceMessageView != null &&responseAction.int0==5203){
						allianceTownView.updateWithAlliance(context.getMyAlliance());
						allianceTownView.allianceMessageView.updateAlliance(context.getMyAlliance());
						allianceTownView.allianceMessageView.setSelectTap(0);
					}
				}
			}
		});
	}

	/**
	 * Resets the city to the not-joined state. An allianceID of 0 is what getDefaultView treats as
	 * not joined, since 0 is below 1 and not above 0.
	 */
	private void cleanCityAllianceInfo(){
		GameContext context = GameContext.getInstance();
		context.city.allianceName="";
		context.city.allianceID=0;
	}
	
	/**
	 * The alert appears only for the kick-done ID. The chamber management refresh runs whenever
	 * the town view and its chamber view exist, and it reads the alliance from GameContext rather
	 * than from the action.
	 */
	private Class<? extends Stage> processKickAllianceMemberDone(Action action){
		
		if(action.actionID == GameAction.ACTION_KICK_ALLIANCE_MEMBER_DONE){
			AlertView.showAlert(Language.LKString("ALLIANCE_KICK_SUCCESS"), 4);
		}
		
        if(allianceTownView!=null&&allianceTownView.allianceChamberView!=null ){
            GameContext context = GameContext.getInstance();
            allianceTownView.updateWithAlliance(context.getMyAlliance());
            allianceTownView.allianceChamberView.updateAlliance(context.getMyAlliance());
            allianceTownView.allianceChamberView.updateManagementData();
        }
		return STAGE_NO_CHANGE;
	}
	/**
	 * Going back from an alliance detail view returns to the list view held in allianceListView
	 * without leaving the stage. This applies only if that list was built earlier in this stage
	 * and is still held. From any other view, or when no list is held, the stage exits to
	 * buildingBackStage.
	 */
	private Class<? extends Stage> handleAllianceStageBack(Action action){
		Class<? extends Stage> nextStage;
		LogUtil.debug("handleAllianceStageBack mainView="+mainView);
		if (mainView==allianceView && allianceListView!=null){
			switchMainView(allianceListView);
			LogUtil.debug("handleAllianceStageBack mainView=allianceView");
			nextStage = STAGE_NO_CHANGE;
		}else{
			nextStage = GameContext.getInstance().buildingBackStage;
		}
		return nextStage;
	}
	private Class<? extends Stage> handleMailStageShowCity(Action action){
		return STAGE_CITY;
	}
		
	/**
	 * Reads the offset, limit and country from int0, int1 and int2, as filled in by
	 * viewWillAppear, and sends the load request. No loading indicator is shown for this request.
	 */
	private Class<? extends Stage> doActionLoadAlliance(Action action){
		int offset = action.int0;
		int limit = action.int1;
		if (offset<=0){
		}
		int myCountryID = action.int2;
		RequestSender.requestLoadAlliance(offset, limit, myCountryID);
		return STAGE_NO_CHANGE;
	}
	
	/**
	 * Shows the loading indicator before sending, whatever the send result turns out to be. The
	 * leave-done response later clears the city's alliance fields and leaves the stage.
	 */
	private Class<? extends Stage> doActionLeaveAlliance(Action action){
		int allianceID = action.int0;
		mainView.startLoading(Language.LKString("LOADING_LEAVE_ALLIANCE"),5000);				
		RequestSender.requestLeaveAlliance(allianceID);
		return STAGE_NO_CHANGE;
	}
	
	/**
	 * int0 carries the ID of the alliance to join. As with leaving, the indicator starts before
	 * the request and regardless of its result.
	 */
	private Class<? extends Stage> doActionJoinAlliance(Action action){
		mainView.startLoading(Language.LKString("LOADING_JOIN_ALLIANCE"),5000);
		int allianceID = action.int0;
		
		LogUtil.debug("DEBUG: doActionJoinAlliance: join alliance="+allianceID);
		
		RequestSender.requestJoinAlliance(allianceID);
		return STAGE_NO_CHANGE;
	}
	/**
	 * Several handlers below share this pattern: loading is shown only when RequestSender reports
	 * the request was sent. Otherwise the connection error alert is shown and no loading starts.
	 */
	private Class<? extends Stage> doActionUpgradeAlliance(Action action){
		boolean success = RequestSender.requestUpgradeAlliance();
		if (success){
			mainView.startLoading(Language.LKString("LOADING"));
		}else{
			AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));	
		}
		return STAGE_NO_CHANGE;
	}
	private Class<? extends Stage> doGotoAllianceMessageView(Action action){
		return STAGE_NO_CHANGE;
	}
	/**
	 * Clears the selected actor only while the current view is a town view.
	 */
	private Class<? extends Stage> doRefreshSelector(Action action){
		if(mainView instanceof AllianceTownView){
			allianceTownView.setSelectedActor(null);
		}
		return STAGE_NO_CHANGE;
	}
	/**
	 * string0 carries the message text that is forwarded to the request.
	 */
	private Class<? extends Stage> doActionSendAllianceLeaveMessage(Action action){
		boolean success = RequestSender.requestSendAllianceLeaveMessage(action.string0);
		if (success){
			mainView.startLoading(Language.LKString("LOADING"));
		}else{
			AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
		}
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> doActionLoadAllianceLeaveMessage(Action action){
		boolean success = RequestSender.requestGetAllianceLeaveMessage();
		if (success){
			mainView.startLoading(Language.LKString("LOADING"));
		}else{
			AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
		}
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> doActionGetWaitApproveAllianceList(Action action){
		boolean success = RequestSender.requestGetWaitApproveAlliance();
		if (success){
			mainView.startLoading(Language.LKString("LOADING"));
		}else{
			AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));	
		}
		return STAGE_NO_CHANGE;
	}
	
	/**
	 * string0 carries the search text that is forwarded to the request.
	 */
	private Class<? extends Stage> doActionSearchAlliance(Action action){
		boolean success = RequestSender.requestSearchAlliance(action.string0);
		if (success){
			mainView.startLoading(Language.LKString("LOADING"));
		}else{
			AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));	
		}
		return STAGE_NO_CHANGE;
	}
	
	/**
	 * string0, string1 and int0 are forwarded unchanged to requestCreateAlliance. On success this
	 * uses the startLoading overload that takes a boolean.
	 */
	private Class<? extends Stage> doActionCreateAlliance(Action action){
		boolean success = RequestSender.requestCreateAlliance(action.string0, action.string1, action.int0);
		if (success){
			mainView.startLoading(Language.LKString("LOADING_CREATE_ALLIANCE"),true);
		}else{
			AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));	
		}
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> doActionDismissAlliance(Action action){
		int allianceID = action.int0;
		boolean isSuccess = RequestSender.requestDismissAlliance(allianceID);
		if (isSuccess){
			mainView.startLoading(Language.LKString("LOADING_DISMISS_ALLIANCE"),true);
		}else{
			AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));	
		}
		return STAGE_NO_CHANGE;
	}
	
	/**
	 * Loading starts only if the request was sent. On failure nothing is shown, unlike the
	 * handlers that alert on a connection error.
	 */
	private Class<? extends Stage> doActionLoadMembers(Action action){
		int allianceID = action.int0;
		boolean isSuccess = RequestSender.requestLoadAllianceMembers(allianceID);
		if (isSuccess){
			mainView.startLoading(Language.LKString("LOADING_ALLIANCE_MEMBER"),5000);
		}
		return STAGE_NO_CHANGE;
	}
	
	/**
	 * Wraps the single member ID from int0 in a one-element list, because the request takes a
	 * list. The alliance ID comes from GameContext's current alliance, so getMyAlliance must
	 * return a non-null alliance here.
	 */
	private Class<? extends Stage> doActionAcceptMember(Action action){
		GameContext context = GameContext.getInstance();
		int allianceID = context.getMyAlliance().allianceID;
		ArrayList<Integer> memberArray = new ArrayList<Integer>();
		memberArray.add(action.int0);
		RequestSender.requestAcceptAlliance(allianceID, memberArray);
		mainView.startLoading(Language.LKString("LOADING_ACCEPT_MEMBER"),true);
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> doActionRejectMember(Action action){
		GameContext context = GameContext.getInstance();
		int allianceID = context.getMyAlliance().allianceID;
		ArrayList<Integer> memberArray = new ArrayList<Integer>();
		memberArray.add(action.int0);
		RequestSender.requestRejectAlliance(allianceID, memberArray);
		mainView.startLoading(Language.LKString("LOADING_REJECT_MEMBER"),true);
		return STAGE_NO_CHANGE;
	}
	
	/**
	 * Unlike accept and reject, the member IDs arrive already as a list in action.list, so several
	 * members can be kicked in one request.
	 */
	private Class<? extends Stage> doActionKickMember(Action action){
		GameContext context = GameContext.getInstance();
		int allianceID = context.getMyAlliance().allianceID;
		RequestSender.requestKickAlliance(allianceID, action.list);
		mainView.startLoading(Language.LKString("LOADING_KICK_MEMBER"),true);
		return STAGE_NO_CHANGE;
	}
	/**
	 * Writes the new slogan, the player's name and the current time into the local alliance object
	 * before the request is sent. The local values therefore change whether or not the request
	 * reaches the server.
	 */
	private Class<? extends Stage> doActionUpdateSlogan(Action action){
		GameContext context = GameContext.getInstance();
		int allianceID = context.getMyAlliance().allianceID;
		context.getMyAlliance().newSlogan=action.string0;
		context.getMyAlliance().newalsn = context.player.name;
		context.getMyAlliance().newalst = System.currentTimeMillis();
		RequestSender.requestUpdateAllianceInfo(allianceID, action.string0);
		mainView.startLoading(Language.LKString("LOADING_UPDATE_SLOGAN"),true);
		return STAGE_NO_CHANGE;
	}
	
	/**
	 * Dispatches user actions by ID. ACTION_BACK always leaves to buildingBackStage,
	 * ACTION_VIEW_BACK may stay on this stage when returning from detail to list, and every
	 * unlisted ID keeps the stage.
	 */
	@Override
	public Class<? extends Stage> handleAction(Action action) {
		GameAction command = action.actionID;
		Class<? extends Stage> nextStage;
		switch (command) {
		case ACTION_BACK:
			nextStage = GameContext.getInstance().buildingBackStage;
			break;
		case ACTION_VIEW_BACK:
			nextStage = handleAllianceStageBack(action);
			break;
		case ACTION_LEAVE_ALLIANCE:
			nextStage = doActionLeaveAlliance(action);
			break;
		case ACTION_LOAD_ALLIANCE:
			nextStage = doActionLoadAlliance(action);
			break;	
		case ACTION_CREATE_ALLIANCE:
			nextStage = doActionCreateAlliance(action);
			break;
		case ACTION_JOIN_ALLIANCE:
			nextStage = doActionJoinAlliance(action);
			break;
		case ACTION_DISMISS_ALLIANCE:
			nextStage = doActionDismissAlliance(action);
			break;
		case ACTION_LOAD_ALLIANCE_MEMBERS:
			nextStage = doActionLoadMembers(action);
			break;
		case ACTION_KICK_ALLIANCE_MEMBER:
			nextStage = doActionKickMember(action);
			break;
		case ACTION_ACCEPT_ALLIANCE_MEMBERS:
			nextStage = doActionAcceptMember(action);
			break;
		case ACTION_REJECT_ALLIANCE_MEMBERS:
			nextStage = doActionRejectMember(action);
			break;
		case ACTION_UPDATE_SLOGAN:
			nextStage = doActionUpdateSlogan(action);
			break;	
		case ACTION_SEARCH_ALLIANCE:
			nextStage = doActionSearchAlliance(action);
			break;
		case ACTION_GET_WAIT_APPROVE_ALLIANCE:
			nextStage = doActionGetWaitApproveAllianceList(action);
			break;
		case ACTION_LOAD_ALLIANCE_LEAVE_MESSAGE:
			nextStage = doActionLoadAllianceLeaveMessage(action);
			break;
		case ACTION_SEND_ALLIANCE_LEAVE_MESSAGE:
			nextStage = doActionSendAllianceLeaveMessage(action);
			break;
		case ACTION_UPGRADE_ALLIANCE:
			nextStage = doActionUpgradeAlliance(action);
			break;
		case ACTION_LOAD_ALLIANCE_MESSAGE:
			nextStage = doGotoAllianceMessageView(action);
			break;	
		case ACTION_REFRESH_SELECTOR:
			nextStage = doRefreshSelector(action);
			break;	
			default:
				nextStage = STAGE_NO_CHANGE;
		}	
		return nextStage;
	}
	/**
	 * Shows a fetched alliance. If the current view is a town view, the alliance in object0 is
	 * applied to allianceTownView on the UI thread and that view is made current. If it is a list
	 * view, the same is done with an AllianceView, so viewing an alliance from the list opens its
	 * detail. Each view is created only when missing, so a later viewing reuses the same object.
	 * Any other current view gets nothing beyond the loading indicator being stopped.
	 */
	private Class<? extends Stage> processViewAlliance(final Action responseAction){
		mainView.stopLoading();

		//检查mainView
		if (mainView instanceof AllianceTownView){
			//如果allianceTownView是空
			if (allianceTownView==null){
				allianceTownView = new AllianceTownView();
			}
			//刷新allianceTownView
			MainController.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Alliance alliance = (Alliance)responseAction.object0;
					allianceTownView.updateWithAlliance(alliance);
				}
			});
			//如果allianceTownView不是当前视图
			if(mainView!=allianceTownView){
				switchMainView(allianceTownView);
			}
		}else if (mainView instanceof AllianceListView){
			//如果allianceView是空
			if (allianceView==null){
				allianceView = new AllianceView(true);
			}
			//刷新allianceView
			MainController.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Alliance alliance = (Alliance)responseAction.object0;
					allianceView.updateWithAlliance(alliance);
				}
			});
			//如果allianceView不是当前视图
			if(mainView!=allianceView){
				switchMainView(allianceView);
			}
		}
		
		return STAGE_NO_CHANGE;
	}

	/**
	 * After an accepted invite, replaces the not-joined view with a new town view, or the list
	 * view with a new detail view, filled from object0. The replaced view is removed and its field
	 * set to null. As a result, handleAllianceStageBack no longer finds a list to return to and
	 * exits the stage instead.
	 */
	private Class<? extends Stage> processAccessAllianceInviteDone(Action responseAction){
		Alliance alliance = (Alliance)responseAction.object0;
		if(mainView instanceof AllianceNotAddView){
			allianceTownView = new AllianceTownView();
			allianceTownView.updateWithAlliance(alliance);
			switchMainView(allianceTownView);
			allianceNotAddView.removeFromSuperView();
			allianceNotAddView = null;			
		}else if(mainView instanceof AllianceListView){
			allianceView = new AllianceView(true);
			allianceView.updateWithAlliance(alliance);
			//如果allianceView不是当前视图
			if(mainView!=allianceView){
				switchMainView(allianceView);
			}
			allianceListView.removeFromSuperView();	
			allianceListView = null;			
		}
		return STAGE_NO_CHANGE;
	}
	
	/**
	 * Hands the upgrade result to the detail view on the UI thread. The response payload is not
	 * passed on.
	 */
	private Class<? extends Stage> processUpgradeAllianceDone(Action responseAction){
		MainController.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				allianceView.handleUpgradeAllianceDone();
			}
		});
		return STAGE_NO_CHANGE;
	}

	/**
	 * Delivers the same object0 payload to both the detail view and the town view's message view,
	 * each only if it exists, so both layouts receive it.
	 */
	private Class<? extends Stage> processGetAllianceLeaveMessageDone(Action responseAction){
		mainView.stopLoading();
		MainController.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(allianceView != null){
					allianceView.updateLeaveMessageArray(responseAction.object0);
				}
				if(allianceTownView != null && allianceTownView.allianceMessageView != null){
					allianceTownView.allianceMessageView.updateMessageview(responseAction.object0);
				}
			}
		});
		return STAGE_NO_CHANGE;
	}
	
	/**
	 * object0 is treated as a raw ArrayList. It is shown in the list nested in AllianceNotAddView
	 * or in the list view; any other current view ignores it.
	 */
	private Class<? extends Stage> processGetWaitApproveAllianceDone(Action responseAction){
		MainController.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mainView instanceof AllianceNotAddView){
					((AllianceNotAddView)mainView).allianceListView.showWaitApproveListView((ArrayList)responseAction.object0);
				}else if(mainView instanceof AllianceListView){
					allianceListView.showWaitApproveListView((ArrayList)responseAction.object0);
				}

			}
		});
		return STAGE_NO_CHANGE;
	}
	
	public static int getSearchAllianceResult(){
		return 0;
	}
	public static void setSearchAllianceResult(int object0){
		
	}
	
	/**
	 * In the list view, the search dialog is closed before the results list is shown.
	 */
	private Class<? extends Stage> processSearchAllianceDone(Action responseAction){
		MainController.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mainView instanceof AllianceNotAddView){
					((AllianceNotAddView)mainView).allianceListView.showWaitApproveListView((ArrayList)responseAction.object0);
				}else if(mainView instanceof AllianceListView){
					allianceListView.closeSearchView(null);
					allianceListView.showSearchedListView((ArrayList)responseAction.object0);			
				}
			}
		});
		return STAGE_NO_CHANGE;
	}
	
	/**
	 * After the visible list is refreshed, the invite-list mode triggers one request for the
	 * pending list. null is passed because that handler does not read its action. viewType is then
	 * reset so the request is not repeated on the next refresh.
	 */
	private Class<? extends Stage> processRefreshAllianceList(Action responseAction){
		Class<? extends Stage> nextStage;
		mainView.stopLoading();
		refreshAllianceView(responseAction);
		if(viewType==AllianceStageViewTypeInviteList){//判断是否是通过邀请过来 
			doActionGetWaitApproveAllianceList(null);
			viewType=AllianceStageViewTypeNormal;
		}
		nextStage = STAGE_NO_CHANGE;
		return nextStage;
	}
	
	private Class<? extends Stage> processRefreshMyAlliance(Action responseAction){
		Class<? extends Stage> nextStage;
		refreshAllianceDetailView(responseAction);
		nextStage = STAGE_NO_CHANGE;
		return nextStage;
	}
	
	/**
	 * Builds a new town view from the alliance in object0 and makes it current before removing
	 * AllianceNotAddView, so mainView is switched away before that view is removed.
	 * allianceNotAddView must be set here, which getDefaultView does for the not-joined state.
	 */
	private Class<? extends Stage> processAllianceCreated(Action responseAction){
		allianceTownView = new AllianceTownView();
		allianceTownView.updateWithAlliance((Alliance)responseAction.object0);
		switchMainView(allianceTownView);
		allianceNotAddView.removeFromSuperView();
		allianceNotAddView = null;
		AlertView.showAlert(Language.LKString("ALLIANCE_CREATE_SUCCESS"), 4);
		return STAGE_NO_CHANGE;
	}
	
	/**
	 * Clears the city's alliance ID and name before leaving, so the next getDefaultView sees the
	 * not-joined state.
	 */
	private Class<? extends Stage> processLeaveAllianceDone(Action responseAction){
		cleanCityAllianceInfo();
		return GameContext.getInstance().buildingBackStage;
	}

	/**
	 * Shows the success alert and leaves to buildingBackStage.
	 */
	private Class<? extends Stage> processAllianceDismissed(Action responseAction){
		AlertView.showAlert(Language.LKString("ALLIANCE_DISMISS_SUCCESS"), 4);
		return GameContext.getInstance().buildingBackStage;
	}
	
	private Class<? extends Stage> processToWar(Action action){
		return STAGE_NO_CHANGE;
	}

	/**
	 * Stops the loading indicator before dispatch on every response, so handlers that also stop it
	 * only repeat that step. Every case results in STAGE_NO_CHANGE except leave-done and
	 * dismissed, which exit to buildingBackStage.
	 */
	@Override
	public Class<? extends Stage> processResponseAction(Action responseAction) {
		Class<? extends Stage> nextStage = Stage.STAGE_NO_CHANGE;
		mainView.stopLoading();
		
        	switch (responseAction.actionID) {		
	        	case RESP_ACTION_VIEW_ALLIANCE:
	        		nextStage = processViewAlliance(responseAction);
	        		break;
	        	case RESP_ACTION_REFRESH_ALLIANCE_LIST:
	        		nextStage = processRefreshAllianceList(responseAction);
	        		break;
	        	case RESP_ACTION_REFRESH_MY_ALLIANCE_DETAIL:
	        		nextStage = processRefreshMyAlliance(responseAction);
	        		break;
	        	case RESP_ACTION_ALLIANCE_CREATED:
	        		nextStage = processAllianceCreated(responseAction);
	        		break;
	        	case RESP_ACTION_ALLIANCE_DISMISSED:
	        		nextStage = processAllianceDismissed(responseAction);
	        		break;
	        	case RESP_ACTION_LEAVE_ALLIANCE_DONE:
	        		nextStage = processLeaveAllianceDone(responseAction);
	        		break;
	        	case RESP_ACTION_TO_WAR:
	        		nextStage = processToWar(responseAction);
	        		break;
	        	case ACTION_KICK_ALLIANCE_MEMBER_DONE:
	        		nextStage = processKickAllianceMemberDone(responseAction);
	        		break;
	        	case RESP_ACTION_SEARCH_ALLIANCE_DONE:
	        		nextStage = processSearchAllianceDone(responseAction);
	        		break;
	        	case RESP_ACTION_GET_WAIT_APPROVE_ALLIANCE_DONE:
	        		nextStage = processGetWaitApproveAllianceDone(responseAction);
	        		break;
	        	case RESP_ACTION_GET_ALLIANCE_LEAVE_MESSAGE_DONE:
	        		nextStage = processGetAllianceLeaveMessageDone(responseAction);
	        		break;
	        	case RESP_ACTION_UPGRADE_ALLIANCE_DONE:
	        		nextStage = processUpgradeAllianceDone(responseAction);
	        		break;
	        	case RESP_ACTION_ACCEPT_ALLIANCE_INVITE_DONE:
	        		nextStage = processAccessAllianceInviteDone(responseAction);
	        		break;	
	        	// Both layouts are refreshed. The detail view receives the raw response, while the
	        	// town chamber view reloads its management data from GameContext's alliance.
	        	case  RESP_ACTION_MANAGER_ALLIANCE_OFFICE_DONE:
	        		if(allianceView!=null){
						allianceView.processManagerMemberOfficeDone(responseAction);
					}
	        		if(allianceTownView!=null&&allianceTownView.allianceChamberView!=null ){
	        			GameContext context = GameContext.getInstance();
	        			allianceTownView.updateWithAlliance(context.getMyAlliance());
	        			allianceTownView.allianceChamberView.updateAlliance(context.getMyAlliance());
	        			allianceTownView.allianceChamberView.updateManagementData();
	        		}
	        		break;
	        	case RESP_ACTION_DONATED_TRIBUTE:
	        		// The tribute reply carries the reward shown in the alert in int1, which is added
	        		// to alliancedov, and its list replaces the member array. The cast
	        		// of mainView assumes the town view is the current view whenever
	        		// allianceTownView and its temple view exist.
	        		if(allianceTownView!=null&&allianceTownView.allianceTempleView!=null){
	        			//向用户弹出给予联盟贡献的提示，同时更新联盟贡献值
	        			String formatString = String.format(Language.LKString("ALLIANCE_DONATION_REWARD_SUCCESS"), responseAction.int1);
	        			AlertView.showAlert(formatString);
	        			
	        			GameContext.getInstance().city.alliancedov += responseAction.int1;
				//更新联盟成员列表
									Alliance alliance=GameContext.getInstance().myAlliance;
									alliance.updateMemberArray((ArrayList)responseAction.list);
				//更新神像信息
									boolean isReflashed=false;		
									// Scans god levels 1 through glv inclusive. If any level's
									// upgrade info has a nonzero unlockBuilding, the static
									// isloadAlllianceSuccess flag on AllianceTownView is cleared.
									// For example, with glv 3 and only level 2 unlocking a
									// building, the flag is cleared. With glv 0 the loop does not
									// run and the flag is left as it was.
									for (int i=1;i<=alliance.glv;i++){
										AllianceGodUpgradeInfo info = DesignData.getInstance().getAllianceGodUpgradeInfo(i);
										if (info.unlockBuilding!=0){
											isReflashed=true;
										}
									}
									if (isReflashed==true){
										AllianceTownView.isloadAlllianceSuccess=false;
									}					        		
								this.allianceTownView.updateWithAlliance(GameContext.getInstance().myAlliance);			
	        			AllianceTownView myView = (AllianceTownView)mainView;	        			              																
	        			myView.updateResource();
	        			//更新神星等级和贡献值			        			
	        			if (myView.allianceTempleView!=null){
	        				myView.allianceTempleView.updataGodExp();
	        			}
	        		}
	        		break;
	        	// Requires allianceTownView to be the current view with its training camp view
	        	// already built. The camp view is used directly, and mainView is cast to
	        	// AllianceTownView.
	        	case RESP_ACTION_ALLIANCE_MEDAL_TO_UPGRADE_ARMY_DONE:
	        		if (allianceTownView!=null){
	        			allianceTownView.allianceTraingCampView.stopLoading();
		        		String formatString = Language.LKString("ALLIANCE_EFFECT_UPGRADE_SUCCESS");
		        		AlertView.showAlert(formatString);
		        		this.allianceTownView.updateWithAlliance(GameContext.getInstance().myAlliance);
		        		this.allianceTownView.allianceTraingCampView.updateInfo();
		        		this.allianceTownView.allianceTraingCampView.updateResource();
		        		AllianceTownView myView = (AllianceTownView)mainView;	        			              																
	        			myView.updateResource();		        		
		        	}
	        		break;	 
	        	// The reward shown in the alert comes from the message view's RewardMedal field
	        	// rather than from the response. After the alert, the message view switches to tab
	        	// 1 and refreshes its resources.
	        	case RESP_ACTION_DONATED_BUILDINGMATERIALS_DONE:	       		
	        		if(allianceTownView!=null&& allianceTownView.allianceMessageView!=null){
	        		// 更新UI
	        		this.allianceTownView.updateWithAlliance(GameContext.getInstance().myAlliance);	 
	        		AllianceTownView myView = (AllianceTownView)mainView;	        			              																
	        		myView.updateResource();
	        		this.allianceTownView.allianceMessageView.updateAlliance(GameContext.getInstance().myAlliance);
	        		String formatString = String.format(Language.LKString("ALLIANCE_DONATION_REWARD_SUCCESS"), this.allianceTownView.allianceMessageView.RewardMedal);
	    			AlertView.showAlert(formatString);
	    			this.allianceTownView.allianceMessageView.setSelectTap(1);
	    			this.allianceTownView.allianceMessageView.updateResource(); 
	    			}
	        		break;
	        	// Accept and reject replies only show an alert; no list is refreshed in these
	        	// cases.
	        	case RESP_ACTION_ACCEPT_DONE:
	        		AlertView.showAlert(Language.LKString("ALLIANCE_ACCEPT_MEMBER_SUCCESS"));
	        		break;
	        	case RESP_ACTION_REJECT_DONE:
	        		AlertView.showAlert(Language.LKString("ALLIANCE_REJECT_MEMBER_SUCCESS"));
	        		break;
	        	default:
	        		nextStage = Stage.STAGE_NO_CHANGE;
	        }
		return nextStage;
	}
}
