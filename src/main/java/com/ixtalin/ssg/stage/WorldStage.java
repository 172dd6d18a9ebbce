/*
 * Runs the world map stage on top of a WorldView: it reacts to server responses, sends periodic
 * world sync requests from the stage loop and sends user actions on to other stages. stageLogic
 * calls refreshWorld on each tick. That updates the menu clock once per second of game time and,
 * when the shared GameContext countdown runs out, asks for a world sync unless a city relocation
 * is under way. worldView is assigned only in getDefaultView, so every handler that uses it
 * depends on that call having come first.
 */
package com.ixtalin.ssg.stage;

import android.graphics.Rect;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.StageUtil;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.sound.GameMusic;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.world.WorldView;

public class WorldStage extends GameStage {
	// vars
	private WorldView worldView = null;
	/**
	 * Game time of the last menu clock update; starting at 0 means the first tick with gameTime of
	 * at least 1000 updates the clock.
	 */
	private long prevSecondTime = 0;
	
	/**
	 * Set when a sync request is issued and cleared on the UI thread once the refreshed map
	 * response arrives.
	 */
	private boolean updating = false;
	
	public WorldStage() {
		super();
	}

	@Override
	public void init() {
	}

	@Override
	public Class<? extends Stage> processResponseAction(Action action) {
		switch (action.actionID) {
		case RESP_ACTION_REFRESH_WORLD_MAP:// refresh world map done
			// The view refresh and the clearing of updating are posted through
			// MainController.runOnUiThread rather than run inline.
			MainController.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updating = false;
					worldView.refreshWorld();
				}
			});	
			// When int0 is 2, the payload is dropped from the action after the refresh has been
			// queued.
			if (action.int0 == 2)
				action.object0 = null;
			break;
		case RESP_ACTION_RELOCATION:
			worldView.completeRelocation(); 
			break;
		case RESP_ACTION_SEND_MAIL_DONE:
			AlertView.showAlert(Language.LKString("ALERT_SEND_MAIL_SUCCESS"), 4);
			worldView.closeMailDetailView();
			break;
		case RESP_ACTION_TO_WAR:
		case RESP_ACTION_REFRESH_MY_ALLIANCE_DETAIL:
			worldView.postUpdateMapView = true;
			break;
		case RESP_ACTION_SAVE_FORMATION_DONE:
			worldView.updateCenterInfoPanel();
			break;
		case RESP_ACTION_GET_CITY_INFO_DONE:
			return processGetCityDataDone(action);
		case ACTION_KICK_ALLIANCE_MEMBER_DONE:
			return processKickAllianceMemberDone(action);
		default:
			break;
		}
		
		return STAGE_NO_CHANGE;
	}
	
	// ============== action handler ================
	private Class<? extends Stage> processGetCityDataDone(Action act) {
		BaseCityData city = (BaseCityData)act.object0;
		((WorldView)mainView).chatViewPlayerIconSelected(city, 0);
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processKickAllianceMemberDone(Action act) {
		AlertView.showAlert(Language.LKString("ALLIANCE_KICK_SUCCESS"), 4);
		// update view
		worldView.hideCenterInfoPanel(null);
		return STAGE_NO_CHANGE;
	}
	
	
	@Override
	public Class<? extends Stage> stageLogic() {
		// Any stage change from the parent logic wins and is returned before the world refresh
		// runs.
		final Class<? extends Stage> isChange = super.stageLogic();
		if(isChange != STAGE_NO_CHANGE){
			return isChange;
		}

		refreshWorld();
		return STAGE_NO_CHANGE ;
	}

	private void refreshWorld() {		
		final long now = MainController.gameTime;
		// Example: with the last update at 5000, a tick at 5999 skips and a tick at 6000 updates
		// the clock and moves prevSecondTime to 6000.
		if (now - prevSecondTime >= 1000) // update world timer
			handleWorldViewRefresh();

		GameContext gameData = GameContext.getInstance();
		long remain = gameData.getWorldUpdateRemainTime();
		// Both bounds are exclusive, so the clock is pressed on every tick while 1200 < remain <
		// 1500.
		if (remain > 1200 & remain < 1500)
			worldView.pressTimeClock();
		// The next sync time is advanced even when relocating or when no request went out, so the
		// countdown restarts either way.
		if (remain <= 0) {
			if (!gameData.isRelocateCity) {
				if (RequestSender.requestWorldSync())
					worldView.showLoadingView();	
			}
			
			updateNextSynTime();
		}
	}

	private void updateNextSynTime() {
		GameContext gameData = GameContext.getInstance();
		gameData.updateNextUpdateTime();
	}

	private void handleWorldViewRefresh() {
		// refresh clock timer
		prevSecondTime = MainController.gameTime;
		worldView.updateMenuTimer(prevSecondTime);
	}

	@Override
	public Class<? extends Stage> handleAction(Action act) {
		GameContext gameData = GameContext.getInstance();
		Class<? extends Stage> ret = STAGE_NO_CHANGE;
		switch (act.actionID) {
		case ACTION_SYNC:
			ret = doActionSyncWorld();
			break;

		case ACTION_BATTLE_PLAYBACK:
			final BattleEvent be = (BattleEvent)act.object0;
			gameData.battleEvent = be;
			gameData.battleID = be.battleID;
			gameData.battlePos.set(gameData.city.x, gameData.city.y);
			ret = STAGE_BATTLE;
			break;
			
		case ACTION_BACK:
			ret = STAGE_CITY;
			break;
			
		// Asks for another world sync, then continues into the shared handling below.
		case RESP_ACTION_REFRESH_WORLD_MAP:
			RequestSender.requestWorldSync();
			// falls through to the common handling
		default:
			ret = StageUtil.handleCommonAction(act, this);
			break;
		}

		return ret;
	}

	private Class<? extends Stage> doActionSyncWorld() {
		// The update rectangle is taken from the view and its pending posted runs are cancelled
		// before the sync request is sent.
		Rect rect = worldView.getUpdateRectAndSave();
		MainController.cancelPostRun(worldView);
		if (RequestSender.requestWorldSync(rect))
			worldView.showLoadingView();
		
		updating = true;
		return STAGE_NO_CHANGE;
	}

	@Override
	public UIView getDefaultView() {
		worldView = new WorldView();
		GameContext gameData = GameContext.getInstance();
		// During a relocation the building back stage is left unchanged.
		if (!gameData.isRelocateCity) {
			gameData.buildingBackStage = STAGE_WORLD;
		}
		return worldView;
	}

	@Override
	public void handleErrorResponse(Action act) {
		GameContext gameData = GameContext.getInstance();
		// A failed response clears the pending relocation confirmation.
		gameData.isConfirmNewRelocate = false;
	}
	
	@Override
	public void viewWillAppear() {
		super.viewWillAppear();
		worldView.viewWillShow();
		GameMusic.play(GameMusic.MusicID.MUSIC_MAP);
	}
	
	@Override
	public void viewWillDisappear() {
		GameContext gameData = GameContext.getInstance();
		// Leaving the stage clears both relocation flags and stores the map centre in GameContext
		// before the view is closed.
		gameData.isRelocateCity = false;
		gameData.isConfirmNewRelocate = false;
		gameData.worldMapCenterPoint.set(worldView.getMapCenterPoint());
		worldView.viewWillClose();
	}
}
