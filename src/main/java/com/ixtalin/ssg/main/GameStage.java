/*
 * Base class for game screens that polls for network responses on every stage-logic tick and turns
 * them into screen changes. Each pending response batch is handed to the UI thread, where every
 * action first goes through the shared handler in StageUtil and then through this stage's own
 * processResponseAction. The first action that yields a stage other than STAGE_NO_CHANGE is queued
 * with ActionManager, and the rest of the batch is skipped. The stopLoadingAfterReceiveData flag
 * decides whether the loading indicator is cleared once a batch is processed.
 */
package com.ixtalin.ssg.main;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.network.ResponseHandler;
import com.ixtalin.ssg.stage.ActivityStage;
import com.ixtalin.ssg.stage.AllianceStage;
import com.ixtalin.ssg.stage.ArenaStage;
import com.ixtalin.ssg.stage.ArmyStage;
import com.ixtalin.ssg.stage.BattleReportStage;
import com.ixtalin.ssg.stage.BattleStage;
import com.ixtalin.ssg.stage.BossChallengeStage;
import com.ixtalin.ssg.stage.ChanceStage;
import com.ixtalin.ssg.stage.ChooseSideStage;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.stage.ClearanceStage;
import com.ixtalin.ssg.stage.CountryStage;
import com.ixtalin.ssg.stage.ExperienceStage;
import com.ixtalin.ssg.stage.FormationStage;
import com.ixtalin.ssg.stage.GameStarAnimationStage;
import com.ixtalin.ssg.stage.GameStartStage;
import com.ixtalin.ssg.stage.LeaderBoardStage;
import com.ixtalin.ssg.stage.MailStage;
import com.ixtalin.ssg.stage.NewArenaStage;
import com.ixtalin.ssg.stage.OfficerStage;
import com.ixtalin.ssg.stage.OfficerWarehouseStage;
import com.ixtalin.ssg.stage.QuestStage;
import com.ixtalin.ssg.stage.RechargeStage;
import com.ixtalin.ssg.stage.ResourceStage;
import com.ixtalin.ssg.stage.SettingStage;
import com.ixtalin.ssg.stage.ShopStage;
import com.ixtalin.ssg.stage.StorehouseStage;
import com.ixtalin.ssg.stage.TowerStage;
import com.ixtalin.ssg.stage.UpgradeStage;
import com.ixtalin.ssg.stage.VipStage;
import com.ixtalin.ssg.stage.WorldStage;
import com.ixtalin.ssg.view.LoginRegister.CreatePlayerStage;

import java.util.List;

public abstract class GameStage extends Stage {
	/**
	 * Numeric stage identifier, unlike the entries below, which identify stages by their class.
	 */
	public static final int STAGE_LOADING_RESOURCE = 10001;

	/**
	 * Stage classes that stage logic and response handlers return, or pass to
	 * ActionManager.addAction, to switch screens.
	 */
	public static final Class<? extends Stage> STAGE_GAME_START = GameStartStage.class;
	public static final Class<? extends Stage> STAGE_CITY = CityStage.class;
	public static final Class<? extends Stage> STAGE_QUEST = QuestStage.class;
	public static final Class<? extends Stage> STAGE_BATTLE_REPORT = BattleReportStage.class;
	public static final Class<? extends Stage> STAGE_OFFICER = OfficerStage.class;
	public static final Class<? extends Stage> STAGE_RECHARGE = RechargeStage.class;
	public static final Class<? extends Stage> STAGE_WORLD = WorldStage.class;
	public static final Class<? extends Stage> STAGE_VIP = VipStage.class;
	public static final Class<? extends Stage> STAGE_CHANCE = ChanceStage.class;
	public static final Class<? extends Stage> STAGE_RESOURCE = ResourceStage.class;
	public static final Class<? extends Stage> STAGE_LEADER_BOARD = LeaderBoardStage.class;
	public static final Class<? extends Stage> STAGE_MAIL = MailStage.class;
	public static final Class<? extends Stage> STAGE_SETTING = SettingStage.class;
	public static final Class<? extends Stage> STAGE_BATTLE = BattleStage.class;
	public static final Class<? extends Stage> STAGE_CLEARANCE_BATTLE = ClearanceStage.class;
	public static final Class<? extends Stage> STAGE_COUNTRY_BATTLE = CountryStage.class;
	public static final Class<? extends Stage> STAGE_ARMY = ArmyStage.class;
	public static final Class<? extends Stage> STAGE_SHOP = ShopStage.class;
	public static final Class<? extends Stage> STAGE_STOREHOUSE = StorehouseStage.class;
	public static final Class<? extends Stage> STAGE_ARENA = ArenaStage.class;
	public static final Class<? extends Stage> STAGE_ALLIANCE = AllianceStage.class;
	public static final Class<? extends Stage> STAGE_OFFICER_WAREHOUSE = OfficerWarehouseStage.class;
	public static final Class<? extends Stage> STAGE_FORMATION = FormationStage.class;
	public static final Class<? extends Stage> STAGE_UPGRADE = UpgradeStage.class;
	public static final Class<? extends Stage> STAGE_NEW_ARENA = NewArenaStage.class;
	public static final Class<? extends Stage> STAGE_TOWER = TowerStage.class;
	public static final Class<? extends Stage> STAGE_ACTIVITY = ActivityStage.class;
	public static final Class<? extends Stage> STAGE_BOSS_CHALLENGE = BossChallengeStage.class;
	public static final Class<? extends Stage> STAGE_CHOOSE_SIDE = ChooseSideStage.class;
	public static final Class<? extends Stage> STAGE_CREATE_PLAYER = CreatePlayerStage.class;
	public static final Class<? extends Stage> STAGE_GAME_START_ANIMATION = GameStarAnimationStage.class;
	public static final Class<? extends Stage> STAGE_EXPERIENCE = ExperienceStage.class;

	/**
	 * Read on the UI thread after each response batch; a subclass can set it to false to keep the
	 * loading indicator showing after data arrives.
	 */
	protected boolean stopLoadingAfterReceiveData = true;

	/**
	 * Always returns STAGE_NO_CHANGE, because any stage switch from a response is queued later on
	 * the UI thread through ActionManager rather than returned here.
	 */
	public Class<? extends Stage> handleNetworkResponse() {
		// first check any unhandled response and process it on the UI thread
		final List<Action> responseActionArray = ResponseHandler.checkAndHandleNetwork(this);
		// A null list means there is no pending response, so nothing is posted and the loading
		// state stays as it is.
		if (responseActionArray == null) {
			// do nothing
		} else {
			// Processing is posted to the UI thread, and the indicator is stopped only after the
			// actions have run, so they happen in that order.
			MainController.runOnUiThread (new Runnable() {
				public void run() {
					processResponseActionArray(responseActionArray);
					if (stopLoadingAfterReceiveData) { mainView.stopLoading(); }
				}
			});
		}
		return STAGE_NO_CHANGE;
	}

	@Override
	public Class<? extends Stage> stageLogic() {
		// check Network first
		return handleNetworkResponse();
	}

	@Override
	public void receiveErrorStatus(int reqType) {
		// An error response clears the loading indicator regardless of
		// stopLoadingAfterReceiveData.
		stopAllLoading(mainView);
	}

	/**
	 * A null view is ignored; otherwise the stop call is queued through the view's post rather
	 * than run at once.
	 */
	private void stopAllLoading(final UIView view) {
		if (view != null) {
			view.post(new Runnable() {
				@Override
				public void run() {
					view.stopLoading();
				}
			});
		}
	}

	/**
	 * Runs on the UI thread for each batch, and at most one stage change is issued per batch. For
	 * example, with actions [A, B], if A maps to CityStage in the common handler, CityStage is
	 * queued and B is never examined.
	 */
	void processResponseActionArray(final List<Action> responseActionArray) {

		for (Action respAction : responseActionArray) {
			LogUtil.debug("processResponseActionArray: action="+respAction.actionID);
			// first, try to handle any common actions
			Class<? extends Stage> newStage = StageUtil.processCommonAction(respAction, this);
			// Common handling takes priority, so when it returns a stage, this stage's own
			// processResponseAction never sees that action.
			if (newStage != STAGE_NO_CHANGE) {
				// issue the new stage
				ActionManager.addAction(newStage);
				break;
			}

			// secondly, let this stage handle the action
			newStage = processResponseAction(respAction);
			if (newStage != STAGE_NO_CHANGE) {
				// issue the new stage
				ActionManager.addAction(newStage);
				break;
			}
		}
	}

	/**
	 * Returns STAGE_NO_CHANGE for every action; subclasses override it to map their own action IDs
	 * to a stage to switch to.
	 */
	public Class<? extends Stage> processResponseAction(Action responseAction) {
		switch (responseAction.actionID) {
		}

		return STAGE_NO_CHANGE;
	}

	@Override
	public void addDefaultView() {
		super.addDefaultView();
	}


}
