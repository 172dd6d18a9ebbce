/*
 * Starts the executor moving by moveStep and records its status. The action completes once that
 * status changes, or at once when there is no executor.
 */
package com.ixtalin.ssg.battle;

import com.ixtalin.ssg.gameActor.BattleActor;

public class BattleMoveAction extends BattleBaseAction {
	public float moveStep = 0;
	private int preStatus = 0;
	
	public BattleMoveAction(int step) {
		super();
		type = BattleActionType.BattleActionTypeMove;
		moveStep = step;
	}
	
	@Override
	protected boolean actionInit(BattleActor executor) {
		if (executor == null) {
			return true;
		}
		executor.playerMove(moveStep);
		preStatus = executor.status;
		return false;
	}

	@Override
	protected boolean actionLogic(BattleActor executor) {
		return (executor == null || executor.status != preStatus);
	}
}
