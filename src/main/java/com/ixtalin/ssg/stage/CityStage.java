/*
 * Runs the city screen of the game. init marks the city as the building back stage, fires early
 * inbox and enemy-list requests, turns on auto sync and sets up activity data; getDefaultView then
 * builds the CityView that almost every later handler reads. handleAction first refreshes
 * commander info, handles a few city-specific actions itself and hands the rest, including chat
 * and hint-done after they run, to StageUtil.handleCommonAction. processResponseAction reacts to
 * server replies by refreshing the city view or its open sub-views, and stageLogic drives
 * automatic sync. Collecting a quest reward takes two steps: the quest is kept in targetQuest so
 * that a confirm dialog can call back handleConfirmReward.
 */
package com.ixtalin.ssg.stage;

import android.content.Context;
import android.view.View;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.gameData.ActivityInfoData;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.ResourceCost;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameData.leaderBoard.ScoutData;
import com.ixtalin.ssg.gameData.questMission.QuestInfo;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.StageUtil;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.network.SyncManager;
import com.ixtalin.ssg.sound.GameMusic;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.LoginRegister.RegisterAccountViewManager;
import com.ixtalin.ssg.view.city.BuildingUpgradeInfoView;
import com.ixtalin.ssg.view.city.CityQuestMainView;
import com.ixtalin.ssg.view.city.CityView;
import com.ixtalin.ssg.view.city.EquipItemTipsView;
import com.ixtalin.ssg.view.city.LoadingResourceView;

import java.util.ArrayList;
import java.util.List;

public class CityStage extends GameStage {
	
	Context mContext = MainController.mainContext;
	/**
	 * Set only by getDefaultView. viewWillDisappear, handleAction and most response handlers use
	 * it without a null check, so they rely on getDefaultView having run first.
	 */
	private CityView cityView;
	
	/**
	 * Quest whose reward is being claimed, shared between handleQuestStageCollectReward and the
	 * confirm callback handleConfirmReward. It is assigned even when the action carries null, so a
	 * null action clears any earlier quest and a later confirm does nothing.
	 */
	private QuestInfo targetQuest;
	
	@Override
	public void init() {
		// 将backStage设置为城市
		GameContext context = GameContext.getInstance();
		context.buildingBackStage = GameStage.STAGE_CITY;
		//提前的请求
		handleAdvanceRequest();
		
		// syncCity, called from stageLogic, only calls doSync while this is true.
		enableAutoSync = true;
		// One-shot flag: handleCityQuest clears it on the first handleAction call after init.
		needCheckStatus = true;
		// 初始化同步时间
		SyncManager sync = SyncManager.getInstance();
		sync.updateSyncTime();
		
		// init default activity data
		ActivityLogicUtil.setUpData();
	}
	
	@Override
	public UIView getDefaultView() {
		cityView = new CityView();
		
		return cityView;
	}
	
	//提前的请求
	private void handleAdvanceRequest(){
		//加载信箱
		RequestSender.requestLoadInboxMail();
		
		//请求敌人列表
		RequestSender.requestEnemyList();
	}
	
	@Override
	public void viewWillDisappear() {
		GameContext context = GameContext.getInstance();
		// Zoom and centre go into the shared GameContext so they are still there after this stage
		// is gone; cityCenterPoint is updated through set rather than replaced.
		context.cityZoom = cityView.zoom;
		context.cityCenterPoint.set(cityView.centerPoint);
		
		cityView.removeLoadingMaskLabel();
	}
	
	@Override
	public Class<? extends Stage> handleAction(Action action) {
		LogUtil.debug("Update action.actionID = " + action.actionID);
		Class<? extends Stage> r = null;
		
		// Runs for every action before dispatch and posts to the UI thread, so the commander panel
		// refreshes even for actions this stage does not handle.
		updateCommanderInfo();
		
		handleCityQuest();
		
		LogUtil.debug("handleAction action.actionID = " + action.actionID);
		// Cases that return skip the common handler. ACTION_CHAT, ACTION_CITY_QUEST_DO_HINT_DONE
		// and any unlisted ID break out and also reach StageUtil.handleCommonAction.
		switch (action.actionID) {
		// Both sync actions end up in the same requestSyncCity call.
		case ACTION_SYNC:
		case ACTION_SYNC_CITY:
		{
			r = doActionSyncCity(action);
			return r;
		}
		case ACTION_REFRESH_CITY_RESOURCE:
			r = doActionRefreshCityResource(action);
			return r;
		case ACTION_SHOW_BUILDING_INFO_VIEW:
			r = showBuildingInfoView(action);
			return r;
		case ACTION_COLLECT_QUEST_REWARD:
			r = handleQuestStageCollectReward(action);
			return r;
		case ACTION_CHAT:
			cityView.handleChatAction(action);
			break;
		case ACTION_SHOW_QUEST_IN_CITY:
			r = handleShowCityQuestMainView(action);
			return r;
		case ACTION_CITY_QUEST_DO_HINT_DONE:
			((CityView)mainView).viewDidShow();
			break;
		default:
			break;
		}
		
		// The common handler's result is returned as is, so it may switch to another stage.
		r = StageUtil.handleCommonAction(action, this);
		
		if (r == STAGE_NO_CHANGE) {
			r = STAGE_NO_CHANGE;
		}
		return r;
	}
	
	private Class<? extends Stage> processGetLoginRewardDone(Action action){
		cityView.removeLoginRewardView();
		return STAGE_NO_CHANGE;
	}

	private Class<? extends Stage> processGetCityDataDone(Action responseAction){
		((CityView)mainView).chatViewPlayerIconSelected((BaseCityData)responseAction.object0,0);
		return STAGE_NO_CHANGE;
	}
	private Class<? extends Stage> processScoutCityDone(Action action){
		((CityView)mainView).updateCityDetailViewWithScoutData((ScoutData)action.object0);
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processCitySheildOpenDone(Action action){
		((CityView)mainView).updateCityShieldView(true);
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processCitySheildCloseDone(Action action){
		((CityView)mainView).updateCityShieldView(false);
		return STAGE_NO_CHANGE;
	}

	private Class<? extends Stage> processBuyresourceDone(Action action){
		((CityView)mainView).updateCityShieldView(false);
		return STAGE_NO_CHANGE;
	}

	
	/**
	 * Warns before claiming if the reward would overflow. Army rewards come as a flat list of type
	 * and count pairs: [3,10,5,2] means 10 of type 3 and 2 of type 5. With level-1 populations of
	 * 1 and 4, the total is 10*1 + 2*4 = 18, which is checked as the population part of a
	 * ResourceCost.
	 */
	private Class<? extends Stage> handleQuestStageCollectReward(Action action) {
		
		QuestInfo quest = (QuestInfo) action.object0;
		targetQuest = quest;
		
		if (quest != null) {
			
			//检查军队人口，道具背包，资源是否有溢出，以提示玩家
			int population = 0;
			String errorString = null;
			
			RewardData reward = quest.reward;
			DesignData design = DesignData.getInstance();
			List<Integer> armyList = reward.getRewardArmy();
			int len = armyList.size();
			
			// Steps by two, so the list must have even length; an odd length would fail on
			// get(s+1).
			for (int s = 0; s < len; s += 2) {
				int armyType = armyList.get(s).intValue();
				int armyNum = armyList.get(s+1).intValue();
				
				ArmyData army = design.getArmyWithType(armyType, 1);
				population += army.getPopulation() * armyNum;
			}
			
			List<Integer> itemArray = reward.getRewardItem();
			
			//检查背包是否溢出
			GameContext context = GameContext.getInstance();
			
			// isResourceOverflow returns a bit mask, and only bit value 8 is tested here. Bag
			// overflow is checked first, so its message wins when both apply.
			int flag = context.city.cityResource.isResourceOverflow(new ResourceCost(0,0,0,population));
			if (context.city.isBagOverflowByArray(itemArray)) {
				errorString = Language.LKString("ALERT_QUEST_4");
			}else if((flag & 8) != 0){
				errorString = Language.LKString("ALERT_QUEST_6");
			}
			
			// No overflow: the reward request is sent at once. Otherwise a confirm dialog is built
			// on the UI thread, and the request is sent only if the player confirms.
			if (errorString == null) {
				//如果没有溢出的话,就直接领取奖励
				doGetQuestReward(targetQuest.questID);
			}else {
				//如果有溢出，就弹出一个confirm框，告诉玩家奖励会造成溢出，还要继续吗
				final String message = errorString;
				MainController.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The last argument is a method name on CityStage.this and must match
						// handleConfirmReward, or confirming does nothing useful.
						ActionConfirmView confirmView = new ActionConfirmView();
						//添加confirm提示
						confirmView.showWithTitle(mainView, Language.LKString("UI_RECEIVE"), message, CityStage.this, "handleConfirmReward");
					}
				});
			}
		}
		else {
			LogUtil.debug("handleQuestStageCollectReward:quest is null");
		}
		
		return STAGE_NO_CHANGE;
	}

	private Class<? extends Stage> handleShowCityQuestMainView(Action action) {
	
		QuestInfo quest = (QuestInfo)action.object0;
		
		final CityQuestMainView questView = new CityQuestMainView(quest);
		
		MainController.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				cityView.addQuestMainView(questView);
			}
		});
		return STAGE_NO_CHANGE;
	}
	
	
	/**
	 * Public so the confirm view can reach it by name; it reuses targetQuest saved by
	 * handleQuestStageCollectReward.
	 */
	public void handleConfirmReward(View target) {
		if (targetQuest != null) {
			doGetQuestReward(targetQuest.questID);
		}
	}

	private void doGetQuestReward(int questID) {
		
		// A false result means the request could not go out, so an alert is shown instead of the
		// loading view. On success, RESP_ACTION_QUEST_REWARD_DONE later refreshes the quest view.
		boolean canSend = RequestSender.requestGetQuestReward(questID);
		if (canSend) {
			//添加loading
			mainView.startLoading(Language.LKString("LOADING_GET_REWARD"), true);
			
		}
		else {
			AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
		}
	}
	
	private void updateCommanderInfo() {
		// cityView is touched only inside the UI-thread runnable, because handleAction may run off
		// that thread.
		MainController.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				cityView.updateCommanderInfo();
			}
		});
	}

	
	@Override
	public Class<? extends Stage> stageLogic() {
		syncCity();
		
		long time = System.currentTimeMillis();
		// Throttles the block to at most once per 1000 ms. preCheckTime starts at 0, so the first
		// pass always enters.
		if (time - preCheckTime >= 1000) {
			preCheckTime = time;
			
			LoadingResourceView loadingMaskView = cityView.loadingMaskView;
		}
		
		// The stage-change result comes from GameStage, not from this stage.
		return super.stageLogic();
	}
	private void addActivityNoticeViewFlag(ActivityInfoData aiData) {
		
	}

	private void addActivityNoticeView(ActivityInfoData aiData){
		if (mainView.findViewById(68143) == null
				&& mainView.findViewById(68145) == null
				&& TutorialsManager.getInstance().isMainlineTutorials())
		{
		}
	}

	private void syncCity() {
		if (enableAutoSync) {
			// 如果同步已经开始，updateSyncIndicator
			SyncManager sync = SyncManager.getInstance();
			// A true result marks a sync request as sent, which is logged and passed to
			// updateSyncIndicator.
			boolean flag = sync.doSync();
			if (flag) {
				LogUtil.debug("syncCity: sync is sending");
				updateSyncIndicator();
			}
		}
	}
	
	private void updateSyncIndicator() {

	}
	private void handleCityQuest(){
		if (needCheckStatus) {
			needCheckStatus = false;
		}
	}
	
	private Class<? extends Stage> doBindAccountForShare(Action action)
	{
		return STAGE_NO_CHANGE;
	}

	private Class<? extends Stage> doActionRefreshCityResource(Action action)
	{
		
		MainController.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				CityView myView = (CityView)mainView;
				myView.updateResource();
			}
		});
		
		return STAGE_NO_CHANGE;
	}
	private Class<? extends Stage> showBuildingInfoView(Action action){
		
		final int buildingType = action.int0;
		// Posted to mainView so that the info view is created and added on the UI thread.
		// Tutorials are triggered only after it is added, during a mainline or sub tutorial.
		mainView.post(new Runnable() {
			
			@Override
			public void run() {
				BuildingUpgradeInfoView infoView = new BuildingUpgradeInfoView(buildingType);
				mainView.addView(infoView,-1,-1);
				
				if (TutorialsManager.getInstance().isMainlineTutorials() || TutorialsManager.getInstance().isInsideSubTutorials()
						) 
				{
					TutorialsManager.getInstance().triggerTutorials(cityView);
				}
			}
		});
		
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> doupgrade(Action action)
	{
		return STAGE_NO_CHANGE;
	}

	private Class<? extends Stage> doActionSyncCity(Action action) {
		RequestSender.requestSyncCity();
		return STAGE_NO_CHANGE;
	}

	@Override
	public Class<? extends Stage> processResponseAction(Action responseAction) {
		// Every server response refreshes the city UI before the switch, including responses with
		// no case of their own.
		cityView.updateUI();
		switch (responseAction.actionID) {
		case RESP_ACTION_BIND_ACCOUNT_DONE:
			return processBindAccountDone(responseAction);
		case RESP_ACTION_UPDATE_RESOURCE_UI:
			return processUpdateResourceUI(responseAction);
		// After a reward is claimed, an open quest view is reloaded with the current temporary
		// accepted quests and its status flags are checked again.
		case RESP_ACTION_QUEST_REWARD_DONE:
			((CityView)mainView).viewDidShow();
			if(((CityView)mainView).questView != null){
				GameContext context = GameContext.getInstance();
				ArrayList<QuestInfo> array = context.cityQuest.getTempAcceptedQuest();
				((CityView)mainView).questView.updateQuestData(array);
				((CityView)mainView).questView.checkStatusForFlag();
			}
			
			
			break;
		case RESP_ACTION_LOAD_MAILBOX_DONE:
			return processMailBox(responseAction);
		case RESP_ACTION_REFRESH_STOREHOUSE:
		{
			// The view under this ID is null when not on screen, so the refresh only happens if it
			// is open.
			View itemTipsView = MainController.mainView.findViewById(68147);
			if (itemTipsView != null) {
				((EquipItemTipsView)itemTipsView).refreshView();
			}
		}
		break;
		case RESP_ACTION_SHEILD_OPEN_DONE:
			return processCitySheildOpenDone(responseAction);
		case RESP_ACTION_SHEILD_CLOSE_DONE:
			return processCitySheildCloseDone(responseAction);
		case RESP_ACTION_GET_LOGIN_REWARD_DONE:
			return processGetLoginRewardDone(responseAction);
		case RESP_ACTION_GET_WEEK_LOGIN_REWARD_DONE:
			((CityView)mainView).updateWeekRewardButtonInfo(responseAction);
			break;
		case RESP_ACTION_GET_CITY_INFO_DONE:
			return processGetCityDataDone(responseAction);
		case RESP_ACTION_ACTIVITY_REWARD_DONE:
			((CityView)mainView).updateRecommendActivityButtonInfo();
			break;
		case RESP_ACTION_BOSS_STATUS:{
			// Status 0 formats an opening-time message from string0, the "to" text and string1; 1
			// and 2 use fixed texts. Any other status leaves content empty but still shows the
			// dialog.
			int status = responseAction.int0;
			String content = "";
			switch (status) {
				case 0:{
					content = responseAction.string0;
					String endTime = responseAction.string1;
					content = String.format(Language.LKString("ACTIVITY_OPEN_TIME_TIPS"), content+Language.LKString("UI_TIME_TO")+endTime);
				}
					break;
				case 1:
					content = Language.LKString("BOSS_RUN");
					break;
				case 2:
					content = Language.LKString("BOSS_KILL");
					break;
			}
			String titleString = Language.LKString("ACTIVITY_NOT_OPEN_TITLE");
			ActionConfirmView.showConfirmView2(mainView,titleString,content,
					null, null ,1152);
			
		}break;
		case RESP_ACTION_BUY_RESOURCE_DONE:{
			// After buying resources, an open building-upgrade view stops loading and carries on
			// with the upgrade.
			View buildingUpgradeInfoView = MainController.mainView.findViewById(1020);
			if (buildingUpgradeInfoView != null) {
				((BuildingUpgradeInfoView)buildingUpgradeInfoView).stopLoading();
				((BuildingUpgradeInfoView)buildingUpgradeInfoView).upgradebuilding();
			}
		}break;
		case RESP_SEIZE_TAX_DONE:
			return processUpdateSeizetax(responseAction);
		//好友添加申请成功后刷新好友列表
		case RESP_FRIEND_ADD_ACTION_DONE:
			// The loading view is shown only when the friend list request was actually sent.
			if(!RequestSender.requestFriendList(1)){}
			else mainView.startLoading();
				break;
		default:
			break;
		}

		return STAGE_NO_CHANGE;
	}
	
	@Override
	public void viewWillAppear() {
		GameMusic.play(GameMusic.MusicID.MUSIC_CITY);
	}

	private Class<? extends Stage> processMailBox(Action responseAction) {
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processBindAccountDone(Action responseAction) {
		
		mainView.stopLoading();
		// Loading stops on the calling thread; closing the account view is posted to the UI
		// thread, and its parent is expected to be a RegisterAccountViewManager.
		MainController.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				View accountView = mainView.findViewById(241);
				if (accountView != null) {
					RegisterAccountViewManager accountViewManager = (RegisterAccountViewManager)accountView.getParent();
					accountViewManager.close(accountView);
				} 
			}
		});
		return STAGE_NO_CHANGE;
	}

	private Class<? extends Stage> processUpdateResourceUI(Action responseAction) {
		// Resource text is refreshed on the UI thread, but updateCommonButtonStatus runs on the
		// calling thread. Both are skipped when no city view has been built.
		if (cityView != null) {
			MainController.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					cityView.updateResource();
				}
			});
			
			cityView.updateCommonButtonStatus();
		}
		return STAGE_NO_CHANGE;
	}
	
	/**
	 * Same refresh as processUpdateResourceUI, done after a seize-tax reply.
	 */
	private Class<? extends Stage> processUpdateSeizetax(Action responseAction) {
		if (cityView != null) {
			MainController.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					cityView.updateResource();
				}
			});
			
			cityView.updateCommonButtonStatus();
		}
		return STAGE_NO_CHANGE;
	}
	/**
	 * Time in milliseconds of the last throttled check in stageLogic.
	 */
	long preCheckTime = 0;
	
	//自动同步
	boolean enableAutoSync;
	boolean needCheckStatus;
	
	/**
	 * Static, so its value is shared by every CityStage instance and outlives any one of them.
	 */
	public static boolean showTutorialFriendView = false;
}
