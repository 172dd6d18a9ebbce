/*
 * Drives the activity screen: it shows an ActivityMergeView and handles server responses by ending
 * its loading state, handing a new activity list to it, or clearing reward-code state.
 */
package com.ixtalin.ssg.stage;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.view.activity.ActivityMergeView;

public class ActivityStage extends GameStage {

	@Override
	public void init() {
	}

	@Override
	protected UIView getDefaultView() {
		return new ActivityMergeView();
	}

	@Override
	public Class<? extends Stage> handleAction(Action action) {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends Stage> processResponseAction(Action responseAction) {
		// The cast runs before the switch, so any response, even an ignored one, throws
		// ClassCastException unless mainView is an ActivityMergeView.
		ActivityMergeView activityMergeView = (ActivityMergeView) mainView;
		// No branch reassigns this, so every response keeps the current stage.
		Class<? extends Stage> nextStage = STAGE_NO_CHANGE;
		switch (responseAction.actionID){
		case RESP_ACTION_GET_ACTIVITY_LIST_DONE:
			mainView.stopLoading();
			break;
		case RESP_ACTION_GET_NEW_ACTIVITY_LIST_DONE:
			activityMergeView.stopLoading();
			activityMergeView.updateActivityDone(responseAction);
			break;
		case RESP_ACTION_GET_REWARD_CODE_AWARD_DONE:
			activityMergeView.stopLoading();
			activityMergeView.cleanupRewardCodeContext();
			break;
		case RESP_ACTION_ACTIVITY_REWARD_DONE:
			mainView.stopLoading();
			break;
		case RESP_ACTION_GET_ACTIVITY_STATUS_DONE:
			mainView.stopLoading();
			break;
		default:
			break;
		}
		return nextStage;
	}
}
