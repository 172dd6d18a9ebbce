/*
 * Stage for the campaign chapter screen. The static chapter index, the new-part flag and the quest
 * chapter are handed to PointsBattleView when the default view is built. Each response first
 * refreshes the view's resources, then dispatches. A normal challenge result queues a move to
 * BattleStage, while a skip result, or a challenge made while skipping is allowed, shows a
 * BattleEndView in place. battleView is only set in getDefaultView, so responses must not arrive
 * before that.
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
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.TDUtil;
import com.ixtalin.ssg.view.battle.BattleEndView;
import com.ixtalin.ssg.view.battle.PointsBattleView;

import java.util.ArrayList;
import java.util.List;

public class ClearanceStage extends GameStage
{

	/**
	 * Static, so it survives the stage being rebuilt. It is read when the view is created and
	 * advanced after winning the last normal battle of a chapter.
	 */
	public static int charterIndex = -1;

	public static boolean showNewChapterPartAni = false;

	public static int QuestcharterIndex = -1;

	private Object tempOfficer;

	public ClearanceStage()
	{
		TDUtil.sendTDData(Language.LKString("TD_ENTER_CLEARANCE"));
	}

	@Override
	public void init()
	{
	}

	@Override
	protected UIView getDefaultView()
	{

		LogUtil.error("clearanceStage getDefaultView charterIndex = " + charterIndex);
		battleView = new PointsBattleView(charterIndex, showNewChapterPartAni, QuestcharterIndex);
		// Reset after use, so a quest chapter applies only to the first view built after it was
		// set.
		QuestcharterIndex = -1;
		return battleView;
	}

	private PointsBattleView battleView = null;

	@Override
	public Class<? extends Stage> handleAction(Action action)
	{

		switch (action.actionID)
		{
		case ACTION_DO_STORY:
			return handledoStory(action);
		}

		return STAGE_NO_CHANGE;
	}

	private Class<? extends Stage> handledoStory(Action action)
	{
		final int from = action.int0;
		final int to = action.int1;

		// View changes run on the UI thread. The Runnable reads the battleView field when it runs,
		// not when it is queued.
		MainController.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					battleView.isdoGemCollect = false;
					battleView.docheck();
				}
			});

		return STAGE_NO_CHANGE;
	}

	// ****** response ****** //
	@Override
	public Class<? extends Stage> processResponseAction(Action responseAction)
	{
		battleView.updateResource();
		switch (responseAction.actionID)
		{

		case RESP_ACTION_CAMPAIGN_GET_START_REWARD_DONE:
			processCampaignGetStarRewardDone(responseAction);
			break;

		case RESP_ACTION_CAMPAIGN_CHALLENGE_DONE:
			processCampaignChallengeDone(responseAction);
			break;

		case RESP_ACTION_OFFICER_STOCK_UPDATE_DONE:
			MainController.instance().getCurrentView().stopLoading();
			break;

		case RESP_ACTION_CAMPAIGN_SKIP_CHALLENGE_DONE:
			processCampaignChallengeSkipDone(responseAction);
			break;

		default:
			break;
		}
		return STAGE_NO_CHANGE;
	}

	private void processCampaignChallengeSkipDone(Action responseAction)
	{
		GameContext context = GameContext.getInstance();
		MainController.instance().getCurrentView().stopLoading();

		List officerList = responseAction.list2;

		int campaignID = responseAction.int0;

		RewardData rewardData = null;
		// If several RewardData entries arrive, the last one wins. If there are none, the reward
		// stays null.
		List<?> responseList = (ArrayList<?>) responseAction.list;
		if (responseList != null && responseList.size() > 0)
		{
			for (Object bean : responseList)
			{
				if (bean instanceof RewardData)
				{
					rewardData = (RewardData) bean;
				}
			}
		}

		BattleEvent battleEvent = new BattleEvent();
		// campaign IDs are 100000 + chapter * 100 + part
		int areaInt = (campaignID - 100000) / 100;
		// For example, campaign 100305 gives areaInt (100305 - 100000) / 100 = 3 and index 100305
		// % 100 = 5.
		int index = campaignID % 100;
		String str = String.format(Language.LKString("BATTLE_SELECT_CHAPTER"),
				DesignData.getInstance().CampaignTitle(areaInt), areaInt, index);
		battleEvent.defenderCityName = str;
		battleEvent.battleType = 5;
		battleEvent.result = 0;
		battleEvent.reward = rewardData;
		battleEvent.officerIDArray = officerList;

		BattleEndView battleEndView = new BattleEndView(battleEvent);
		battleEndView.setBackActionDelegate(battleEndView, "closeView");
		battleEndView.setReportButtonHidden();
		battleView.addView(battleEndView, -1, -1);

		battleView.updateUI();

		// Clearing these ends skip mode, so the next challenge result is not shown as a skip.
		context.lastBattleCampiagnID = 0;
		context.allowSkipCampBattle = false;
		battleView.updateAlldetailViewOfficer();
	}

	private void processCampaignChallengeDone(Action responseAction)
	{
		MainController.instance().getCurrentView().stopLoading();

		GameContext context = GameContext.getInstance();
		context.battlePos.set(0, 0);

		context.clearanceBattleRange.set(1, responseAction.int0);

		// The list is expected to hold the battle map at index 0 and a BattleEvent at index 1. Any
		// other type at index 1 makes the cast throw.
		List<Object> list = responseAction.list;
		context.clearanceBattleList = list;

		context.battleJson = DataConvertUtil.getMap(list, 0);
		context.battleEvent = (BattleEvent) list.get(1);

		BattleEvent endBattleEvent = context.getEndBattleEvent(true);

		// When skipping is allowed, the result is shown on this screen and no battle stage is
		// entered.
		if (context.allowSkipCampBattle)
		{
			BattleEndView battleEndView = new BattleEndView(endBattleEvent);
			battleEndView.setBackActionDelegate(battleEndView, "closeView");
			battleEndView.setReportButtonHidden();
			battleView.addView(battleEndView, -1, -1);
			battleView.updateUI();

			context.lastBattleCampiagnID = 0;
			context.allowSkipCampBattle = false;
			battleView.updateAlldetailViewOfficer();
		}
		else
		{
			battleView.updateResource();
			if (endBattleEvent.isMyCityWin())
			{

				if (battleView.isLastNormalBattle)
				{
					LogUtil.error("clearanceStage charterIndex = " + charterIndex);
					// Moves to the next chapter, and any value above 17 is set back to 16. For
					// example, 17 becomes 18 and is then set to 16.
					charterIndex++;
					if (charterIndex > 17)
					{
						charterIndex = 16;
					}
				}
				if (battleView.isLastChapterPart)
				{
					showNewChapterPartAni = true;
				}

			}
			else
			{
				// A loss forgets the last campaign id.
				context.lastBattleCampiagnID = 0;
			}

			Action action = new Action(BattleStage.class);
			// The flag is one-shot: it is cleared as soon as it turns the action into
			// ACTION_SWITCH.
			if (battleView.isBattleBackToClose)
			{
				battleView.isBattleBackToClose = false;
				action.actionID = GameAction.ACTION_SWITCH;
			}
			// The stage change is queued as an action instead of being returned, because
			// processResponseAction always returns STAGE_NO_CHANGE.
			ActionManager.addAction(action);
			battleView.doClosALLDetailViewAndFormationView();

		}
	}

	private void processCampaignGetStarRewardDone(Action responseAction)
	{
		MainController.instance().getCurrentView().stopLoading();
		battleView.doRewardViewAnimation(responseAction);
	}
}
