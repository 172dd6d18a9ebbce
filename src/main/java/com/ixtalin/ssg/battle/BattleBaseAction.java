/*
 * Base step of a battle script: executeAction runs actionInit once, then actionLogic on each call
 * until it returns true, after which the action stays finished until reset. Subclasses override
 * the two hooks; by default an action completes on its first call.
 */
package com.ixtalin.ssg.battle;

import com.ixtalin.ssg.gameActor.BattleActor;

public class BattleBaseAction {
	boolean firstExecute = true;
	boolean finished = false;
	/**
	 * Only BattleDelayAction sets this, for its timed mode.
	 */
	long startTime = 0;
	boolean notAllowNilExecutor = true;
	BattleActionType type = BattleActionType.BattleActionTypeNone;
	
	public boolean executeAction(BattleActor executor) {
		
		if (finished) {
			return true;
		}
		
		// With this flag set, the default, a null executor counts as done without running either
		// hook or marking the action finished.
		if (notAllowNilExecutor && executor == null) {
			return true;
		}
		
		if (firstExecute) {
			firstExecute = false;
			// If actionInit already reports completion, actionLogic is skipped; otherwise
			// actionLogic also runs on this same first call.
			if (actionInit(executor)) {
				finished = true;
				return true;
			}
		}
		finished = actionLogic(executor);
		return finished;
	}
	
	protected boolean actionInit(BattleActor executor) {
		return false;
	}
	
	protected boolean actionLogic(BattleActor executor) {
		return true;
	}

	public void reset() {
		finished = false;
		firstExecute = true;
	}
}
