/*
 * Sets an animation and flip on the executing actor, then waits until the actor reports the
 * animation finished.
 */
package com.ixtalin.ssg.battle;

import com.ixtalin.ssg.gameActor.BattleActor;

public class BattleAnimationAction extends BattleBaseAction {
	private int aniId = 0;
	private int loopCount = 0;

	private boolean flip = false;
	public BattleAnimationAction(int newAniID, int loop, boolean _flip) { 
		type = BattleActionType.BattleActionTypeAnimation;
		aniId = newAniID;
		loopCount = loop;
		flip = _flip;
	}

	@Override
	protected boolean actionInit(BattleActor executor) {
		
		if (executor != null) 
		{	
			executor.setAnimation(aniId, loopCount);
			executor.setFlipX(flip);
		}

		// A loop count of zero ends the action inside actionInit, so the script moves on without
		// waiting; any other count waits in actionLogic for isAnimationFinished.
		if (loopCount == 0) {
			return true;
		}
		
		return false;
	}
	@Override
	protected boolean actionLogic(BattleActor executor) {
		if (executor == null) {
			return true;
		}
		
		return executor.isAnimationFinished();
	}
}
