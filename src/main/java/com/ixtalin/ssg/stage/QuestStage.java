/*
 * Runs the quest screen by building a QuestMainView from the temporarily accepted quests in the
 * shared GameContext, and it can preselect one quest. It handles back and collect-reward actions.
 * Collecting a reward checks for bag and population overflow first and, if either would overflow,
 * asks the user to confirm before sending the request. Server responses stop the loading indicator
 * and either return to buildingBackStage or store the battle data in GameContext and switch to the
 * battle stage.
 */
package com.ixtalin.ssg.stage;

import android.view.View;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.ResourceCost;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.questMission.CityQuest;
import com.ixtalin.ssg.gameData.questMission.QuestInfo;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.quest.QuestMainView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuestStage extends GameStage 
{
	QuestMainView cityQuestView;
	
	private QuestInfo targetQuest;
	
	/**
	 * Zero means no preselection, and any other value is a quest ID. getDefaultView clears it
	 * after one use, so the preselection applies only once.
	 */
	public static int defaultShowQuest = 0;
	
	public QuestStage() 
	{
	}
	

	public UIView getDefaultView() 
	{		
		cityQuestView = new QuestMainView();
		GameContext context = GameContext.getInstance();
		CityQuest cityQuest = context.cityQuest;
		ArrayList<QuestInfo> questArray = cityQuest.getTempAcceptedQuest();
		cityQuestView.updateQuestData(questArray);
		
		if (defaultShowQuest != 0)
		{
			for (QuestInfo quest : questArray)
			{
				if (quest.questID == defaultShowQuest)
				{
					cityQuestView.questSelected(quest);
					break;
				}
			}
			// Cleared even when no quest matched, so a stale ID does not carry over to the next
			// visit.
			defaultShowQuest = 0;
		}
		
		return cityQuestView;	
	}

	public void init() {
		SettingManager setting = SettingManager.getInstance();
		setting.disableIntro();
	}
	
	public Class<? extends Stage> handleAction(Action action) 
	{
		if (action.actionID == GameAction.ACTION_BACK || action.actionID == GameAction.ACTION_VIEW_BACK)
		{
			return handleQuestStageBack(action);
		}
		else if (action.actionID == GameAction.ACTION_COLLECT_QUEST_REWARD)
		{
			return handleQuestStageCollectReward(action);
		}
		else if (action.actionID == GameAction.ACTION_SHOW_CITY)
		{
			return handleQuestStageShowCity(action);
		}
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> handleQuestStageShowCity(Action action) 
	{
		return STAGE_NO_CHANGE;
	}


	private Class<? extends Stage> handleQuestStageCollectReward(Action action) 
	{
		// check quest is valid
		QuestInfo quest = (QuestInfo) action.object0;
		// Kept in a field because handleConfirmReward runs later from the confirmation view and
		// has no other way to reach the quest.
		targetQuest = quest;
		if (quest != null)
		{
			// check overflow
			int flag = 0;
			String alertStr = null;
			RewardData reward = quest.reward;
			
			// add up the population of the reward armies (pairs of type and count)
			int population = 0;
			DesignData design = DesignData.getInstance();
			List<Integer> armyList = reward.getRewardArmy();
			// The army list holds flat type/count pairs. For example, [3, 10, 5, 2] gives
			// population = pop(type 3) × 10 + pop(type 5) × 2.
			for (int i = 0, len = armyList.size(); i < len; i += 2)
			{
				int armyType = armyList.get(i);
				int count = armyList.get(i + 1);
				// Per-unit population is read from a design army built with a count of 1.
				population += design.getArmyWithType(armyType, 1).getPopulation() * count;
			}
			
			List<Integer> itemArray = reward.getRewardItem();			
			
			GameContext context = GameContext.getInstance();
			// Only the population slot of the cost is filled, and the result is a bitmask of
			// overflowing resources.
			flag = context.city.cityResource.isResourceOverflow(new ResourceCost(0,0, 0, population));
			// Bag overflow is tested first, so its alert wins when both overflow.
			if (context.city.isBagOverflowByArray(itemArray))
			{
				alertStr = Language.LKString("ALERT_QUEST_4");
			}
			// bit 8: population overflow
			else if ((flag & 8) != 0)
			{
				alertStr = Language.LKString("ALERT_QUEST_6");
				
			}
			
			// With no overflow the request goes out directly. Otherwise it is sent only if the
			// user confirms.
			if (alertStr == null)
				doGetQuestReward(targetQuest.questID);
			else {
				// show alert
				final String msg = alertStr;
				MainController.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ActionConfirmView view = new ActionConfirmView();
						// The callback is looked up by method name, so renaming
						// handleConfirmReward would break confirmation.
						view.showWithTitle(mainView, Language.LKString("UI_RECEIVE"), msg, QuestStage.this, "handleConfirmReward");
					}
				});
			}
		}
		else
		{
			LogUtil.debug("handleQuestStageCollectReward:quest is null");
		}
		return STAGE_NO_CHANGE;
	}
	
	public void handleConfirmReward(View target)
	{
		if (targetQuest != null)
		{
			doGetQuestReward(targetQuest.questID);
		}
	}
	
	private void doGetQuestReward(int questID)
	{
		// False means the request could not be sent, so an error alert is shown instead of the
		// loading indicator.
		boolean isSend = RequestSender.requestGetQuestReward(questID);
		if (isSend)
		{
			mainView.startLoading(Language.LKString("LOADING_GET_REWARD"), true);
		}
		else
		{
			// error
			AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
		}
	}

	private Class<? extends Stage> handleQuestStageBack(Action action) 
	{
		// When the quest list itself is showing, back leaves the stage by re-queuing the same
		// Action as a stage change. Otherwise a subview is open and back only returns to the list.
		if (mainView == cityQuestView)
		{
			action.actionID = GameAction.ACTION_CHANGE_STAGE;
			action.stageClass = GameContext.getInstance().buildingBackStage;
			ActionManager.addAction(action);
		}	

		mainView = cityQuestView;		
		return STAGE_NO_CHANGE;	
	}

	@Override
	public Class<? extends Stage> processResponseAction(Action responseAction) 
	{
		switch (responseAction.actionID)
		{
		case RESP_ACTION_QUEST_REWARD_DONE:
			return processQuestRewardDone(responseAction);
			
		case RESP_ACTION_UPDATE_RESOURCE_UI:
			cityQuestView.updateResource();
			break;
			
		case RESP_ACTION_QUEST_MISSION_DONE:
			return processQuestMissionDone(responseAction);
		}
		
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processQuestMissionDone(Action responseAction) 
	{

		// start battle
		GameContext context = GameContext.getInstance();
		// (-1, -1) gives the quest battle no map position.
		context.battlePos.set(-1, -1);

		// build battle json					
		context.battleJson = (Map) responseAction.object0;
		BattleEvent event = (BattleEvent)responseAction.object1;
		context.battleEvent = event;			
		context.battleID = event.battleID;
		
		final boolean win = event.isMyCityWin();
		
		// Posted to the view so the UI updates run on its thread.
		cityQuestView.post(new Runnable() {
			
			@Override
			public void run() {
				cityQuestView.stopLoading();
				cityQuestView.updateQuestStatus();
				cityQuestView.battleDone(win);
			}
		});
		
		// Switches to the battle stage at once, while the posted updates run later.
		return STAGE_BATTLE;
	}


	private Class<? extends Stage> processQuestRewardDone(Action responseAction)
	{
		LogUtil.debug("QuestRewardDone!!!");
		mainView.stopLoading();
		// Once the reward is collected, control leaves the quest screen for the building stage
		// recorded in GameContext.
		return GameContext.getInstance().buildingBackStage;
	}
}
