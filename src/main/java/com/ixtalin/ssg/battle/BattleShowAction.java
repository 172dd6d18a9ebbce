/*
 * Completes during init. A non-negative dir places the executor at the given position and
 * direction and marks it valid. A negative dir hides it by marking it invalid.
 */
package com.ixtalin.ssg.battle;

import android.graphics.PointF;

import com.ixtalin.ssg.gameActor.BattleActor;

public class BattleShowAction extends BattleBaseAction {
	private PointF position = null;
	private int dir = 0;
	
	public BattleShowAction(PointF actorPos, int _dir) {
		super();
		type = BattleActionType.BattleActionTypeShow;
		position = actorPos;
		dir = _dir;
	}

	@Override
	protected boolean actionInit(BattleActor executor) {
		if (executor != null) {
			if (dir >= 0) {
				executor.valid = true;
				executor.setPosition(position);
				executor.setDir(dir);
			} else {
				executor.valid = false;
			}
		}
		return true;
	}
}
