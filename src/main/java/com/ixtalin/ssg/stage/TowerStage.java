/*
 * Runs the tower screen: it builds a TowerView that shows loading while tower info is requested,
 * sends each server response to the matching view update, and picks the next stage. A flag set
 * through an action halts the per-frame sync and base stage logic while it is true.
 */
package com.ixtalin.ssg.stage;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.network.SyncManager;
import com.ixtalin.ssg.view.tower.TowerView;

public class TowerStage extends GameStage{
	private boolean isTutorilasStatusNotSync;

	@Override
	public void init() {
		
	}
	
	@Override
	protected UIView getDefaultView() {
		TowerView mainView = new TowerView();
		mainView.startLoading();
		// A false result from the request ends loading at once, so the view does not stay in its
		// loading state.
		if(!RequestSender.requestGetTowerInfoData())
			mainView.stopLoading();
		return mainView;
	}
	
	@Override
	public Class<?extends Stage> handleAction(Action action) {
		switch(action.actionID){
		case ACTION_NOT_TOWER_SYNC:
			// Any positive int0 sets the flag; zero or negative clears it, which lets stageLogic
			// sync again.
			isTutorilasStatusNotSync = action.int0 > 0;
			break;
		}
		
		return STAGE_NO_CHANGE;
	}
	
	@Override
	public Class<? extends Stage> processResponseAction(Action responseAction) {
		Class<? extends Stage> goStage = STAGE_NO_CHANGE;
		TowerView towerView = (TowerView) mainView;
		// The resource label is refreshed on every response, whatever its ID.
		towerView.updateResourceLabel();
		switch(responseAction.actionID){
		case RESP_ACTION_GET_OFFICER_STOCK_LIST_DONE:
			mainView.stopLoading();
			towerView.updateGetStockOfficerListDone(responseAction);
			break;
		case RESP_ACTION_GET_TOWER_INFO_DONE:
			towerView.stopLoading();
			towerView.updateGetTowerInfoDone(responseAction);
			break;
		case RESP_ACTION_CHALLENGE_TOWER_DONE:
			mainView.stopLoading();
			// A finished challenge always leaves this stage for battle.
			goStage = STAGE_BATTLE;
			break;
		case RESP_ACTION_GET_TOWER_DETIAL_INFO_DONE:
			mainView.stopLoading();
			towerView.updateGetTowerDetailInfoDone(responseAction);
			break;
		case RESP_ACTION_CHALLENGE_TOWER_SEZIE_DONE:
			mainView.stopLoading();
			towerView.updateChallengeTowerSeizeDone(responseAction);
			break;
		case RESP_ACTION_LEAVE_TOWER_SEZIE_DONE:
		case RESP_ACTION_TOWER_SYNC_DONE:
			mainView.stopLoading();
			towerView.updateSynTowerDone(responseAction);
			break;
		case RESP_ACTION_TOWER_RANK_LIST_DONE://排行榜
			towerView.processRankListView(responseAction);
			break;
		// With no break, a buy falls through, so object0 also names the next stage, as for
		// ACTION_CHANGE_STAGE.
		case RESP_ACTION_BUY_DONE:
			towerView.updateBuyItemDone();
		case ACTION_CHANGE_STAGE:
			goStage = (Class<? extends Stage>)responseAction.object0;
			break;
		}
		return goStage;
	}

	private boolean isFirstLoad = true;
	@Override
	public Class<? extends Stage> stageLogic() {
		// While the flag is set, both the sync call and the base stage logic are skipped each
		// frame.
		if(isTutorilasStatusNotSync){
			return STAGE_NO_CHANGE;
		}else{
			SyncManager.getInstance().doSync(2);
		}
		return super.stageLogic();
	}
	
	
}
