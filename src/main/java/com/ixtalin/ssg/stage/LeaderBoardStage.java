/*
 * Runs the leaderboard screen: a rank-list action sends a ranking request and shows a loading
 * indicator, and the ranking-loaded response hides it and refreshes the view. Back returns to the
 * stage stored in the game context, and every other action or response keeps the current stage.
 */
package com.ixtalin.ssg.stage;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.leaderBoard.LeaderBoardView;

public class LeaderBoardStage extends GameStage {

	private LeaderBoardView rankingView;
	private int selectedRankType = 3;

	@Override
	public void init() {
		rankingView = new LeaderBoardView();
	}

	@Override
	public UIView getDefaultView() {
		return rankingView;
	}

	@Override
	public Class<? extends Stage> stageLogic() {
		Class<? extends Stage> stage = super.stageLogic();
		if (STAGE_NO_CHANGE != stage) {
		}
		return stage;
	}

	private Class<? extends Stage> doGetRankListAction(Action action) {
		boolean result = RequestSender.requestRanking(action.int0,
				action.int1);
		// The loading indicator appears only when the request reports success, and the later
		// ranking-loaded response stops it.
		if (result) {
			mainView.startLoading(Language.LKString("LOADING"));
		}

		return STAGE_NO_CHANGE;
	}

	@Override
	public Class<? extends Stage> handleAction(Action action) {
		Class<? extends Stage> nextStage = STAGE_NO_CHANGE;
		switch (action.actionID) {
		case ACTION_VIEW_BACK:
			// Goes to whichever stage the shared game context holds as the back target.
			nextStage = GameContext.getInstance().buildingBackStage;
			break;
		case ACTION_GET_RANK_LIST:
			nextStage = doGetRankListAction(action);
			break;
		}
		return nextStage;
	}

	@Override
	public Class<? extends Stage> processResponseAction(
			Action responseAction) {
		switch (responseAction.actionID) {
		case RESP_ACTION_RANKING_LOADED:
			mainView.stopLoading();
			rankingView.updateRankData();
			break;
		}
		return STAGE_NO_CHANGE;
	}
}
