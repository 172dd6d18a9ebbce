/*
 * Switches the executor to newStatus. It completes at once when there is no executor, when the
 * executor already has that status, or when waitForEnd is false.
 */
package com.ixtalin.ssg.battle;

import com.ixtalin.ssg.gameActor.BattleActor;

public class BattleStatusAction extends BattleBaseAction {
	
	private int newStatus = 0;
	private boolean waitForEnd = false;
	
	public BattleStatusAction(int status, boolean wait) {
		super();
		type = BattleActionType.BattleActionTypeStatus;
		newStatus = status;
		waitForEnd = wait;
	}
	
	@Override
	protected boolean actionInit(BattleActor executor) {
		if (executor == null || executor.status == newStatus) {
			return true;
		}
		executor.changeStatus(newStatus);
		if(waitForEnd){
			return false;
		}
		return true;
	}
	
	@Override
	protected boolean actionLogic(BattleActor executor) {
		// When waiting, the action ends only after the executor's status has moved away from
		// newStatus again.
		return (newStatus != executor.status);
	}
}
