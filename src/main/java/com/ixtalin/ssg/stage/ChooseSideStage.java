/*
 * Runs the side-choosing step by showing a ChooseSideView and reacting to response actions: a
 * recommendation stops the loading indicator and marks the suggested side in the view while
 * staying on this stage, and a finished choice moves on to the city stage.
 */
package com.ixtalin.ssg.stage;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.view.ChooseSideView;

public class ChooseSideStage extends GameStage {

	@Override
	public void init() {
	}

	@Override
	protected UIView getDefaultView() {
		return new ChooseSideView();
	}

	@Override
	public Class<? extends Stage> handleAction(Action action) {
		return null;
	}

	@Override
	public Class<? extends Stage> processResponseAction(Action responseAction) {
		Class<? extends Stage> ret;
		
		// Response IDs other than these two leave the stage unchanged.
		switch(responseAction.actionID){
		case RESP_ACTION_RECOMMEND_INFO_DONE:
			ret = processRecommendInfoDone(responseAction);
			break;
		case RESP_ACTION_CHOOSE_SIDE_DONE:
			ret = processChooseSideDone(responseAction);
			break;
		default:
			ret = STAGE_NO_CHANGE;
			break;
		}
		return ret;
	}

	private Class<? extends Stage> processChooseSideDone(Action responseAction) {
		// The response's contents are not read; a completed choice always leads to STAGE_CITY.
		return STAGE_CITY;
	}

	private Class<? extends Stage> processRecommendInfoDone(Action responseAction) {
		// The recommended side arrives as int1 of the response.
		mainView.stopLoading();
		((ChooseSideView)mainView).setRecommendSide(responseAction.int1);
		return STAGE_NO_CHANGE;
	}

}
