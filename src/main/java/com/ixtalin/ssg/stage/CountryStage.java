/*
 * Stage for the country battle screen. A challenge action sends int0 and int1 to the server and
 * shows loading when the request goes out. Response handlers update the enemy list, country info
 * and ranking. A saved formation hands control back to the view to continue the challenge. A
 * finished challenge stores the battle data in GameContext and switches to the battle stage.
 */
package com.ixtalin.ssg.stage;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.TDUtil;
import com.ixtalin.ssg.view.country.CountryBattleView;

import java.util.Map;

public class CountryStage extends GameStage
{
	private int targetCountry;

	public CountryStage()
	{
		TDUtil.sendTDData(Language.LKString("TD_ENTER_COUNTRY"));
	}

	@Override
	public void init()
	{
	}

	@Override
	protected UIView getDefaultView()
	{
		CountryBattleView view = new CountryBattleView();
		// The first server request is issued as soon as the view is created, before it is shown.
		view.handleFirstRequest();
		return view;
	}

	@Override
	public Class<? extends Stage> handleAction(Action action)
	{
		switch (action.actionID)
		{
		case ACTION_COUNTRY_BATTLE_CHALLENGE:
			requestCountryChallenge(action);
			break;
		}
		return STAGE_NO_CHANGE;
	}

	/** 	request country challenge */
	private void requestCountryChallenge(Action action)
	{
		targetCountry = action.int2;
		boolean success = RequestSender.requestCountryChallenge(action.int0, action.int1);
		// Loading is shown only when the request was actually sent. Otherwise the screen stays
		// interactive.
		if (success)
		{
			mainView.startLoading();
		}
	}

	// ****** response ****** //
	@Override
	public Class<? extends Stage> processResponseAction(Action responseAction)
	{
		switch (responseAction.actionID)
		{

		case RESP_ACTION_COUNTRY_BATTLE_LIST_DONE:
			return processCountryBattleList(responseAction);

		case RESP_ACTION_COUNTRY_BATTLE_CHALLENGE_DONE:
			return processCountryChallenge(responseAction);

		case RESP_ACTION_SAVE_FORMATION_DONE:
			return processSaveFormationDone(responseAction);

		case RESP_ACTION_RANKING_LOADED:
			return processSideRankingLoadDone(responseAction);

		default:
			break;
		}

		return STAGE_NO_CHANGE;
	}

	private Class<? extends Stage> processCountryBattleList(Action responseAction)
	{
		// Every handler casts mainView and expects the CountryBattleView built in getDefaultView.
		CountryBattleView view = (CountryBattleView) mainView;
		view.updateEnemyListData(responseAction.list, true);

		view.updateCountryInfo(responseAction);

		return STAGE_NO_CHANGE;
	}

	/** country challenge done */
	private Class<? extends Stage> processCountryChallenge(Action responseAction)
	{
		GameContext context = GameContext.getInstance();
		context.battlePos.set(-1, -1);

		// object0 must be a Map and object1 a BattleEvent. battleID is then copied from that
		// event, so a null object1 would throw here.
		context.battleJson = (Map) responseAction.object0;

		context.battleEvent = (BattleEvent) responseAction.object1;
		context.battleID = context.battleEvent.battleID;

		CountryBattleView view = (CountryBattleView) mainView;
		view.doCloseFormationView();

		// The formation view is closed before the stage switch, so it does not stay open on
		// return.
		return GameStage.STAGE_BATTLE;
	}

	private Class<? extends Stage> processSaveFormationDone(Action responseAction)
	{
		CountryBattleView view = (CountryBattleView) mainView;
		// The challenge continues inside the view once the formation has been saved.
		view.doChallengeAfterSaveFormation();

		return STAGE_NO_CHANGE;
	}

	private Class<? extends Stage> processSideRankingLoadDone(Action responseAction)
	{
		CountryBattleView view = (CountryBattleView) mainView;
		view.doUpdateRankViewData(responseAction);

		return STAGE_NO_CHANGE;
	}
}
