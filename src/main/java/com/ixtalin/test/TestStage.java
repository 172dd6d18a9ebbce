/*
 * A stage for the test menu: its default view is a TestMainview. It changes stage only on
 * ACTION_EXIT_TEST, returning lastStageID.
 */
package com.ixtalin.test;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.main.GameAction;

public class TestStage extends Stage{

	/**
	 * Starts as STAGE_NO_CHANGE, so exiting keeps the current stage until this static field is
	 * assigned.
	 */
	public static Class<? extends Stage> lastStageID = TestStage.STAGE_NO_CHANGE;
	
	public TestStage() {
	}

	@Override
	public void init() {
	}	
	
	public Class<? extends Stage> handleAction(Action action) {
		if(action == null){
			return STAGE_NO_CHANGE;
		}
		if(action.actionID == GameAction.ACTION_EXIT_TEST) {
			return lastStageID;
		}
		return STAGE_NO_CHANGE;
	}
	
	public UIView getDefaultView() {
		return new TestMainview(MainController.mainContext);
	}

	public Class<? extends Stage> stageLogic() {
		return STAGE_NO_CHANGE;
	}
}
