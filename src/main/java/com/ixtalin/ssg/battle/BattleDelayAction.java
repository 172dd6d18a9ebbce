/*
 * Pauses a battle script either for a fixed time or until a shared test point meets a comparison.
 * In absolute mode it records MainController.gameTime when it starts and finishes once more than
 * testValue has elapsed; the other modes compare BattleController's test point at index with
 * testValue on each call. A null executor is allowed, so the pause works without an actor.
 */
package com.ixtalin.ssg.battle;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.gameActor.BattleActor;

public class BattleDelayAction extends BattleBaseAction {
	int delayType = BattleDelayTypeAbsolute;
	int testValue = 0;
	int index = 0;
	
	public final static int BattleDelayTypeAbsolute = 0;
	public final static int BattleDelayTypeEquals = 1;
	public final static int BattleDelayTypeGreater = 2;
	public final static int BattleDelayTypeLess = 3;
	public final static int BattleDelayTypeLEquals = 4;
	public final static int BattleDelayTypeGEquals = 5;
	
	
	public BattleDelayAction(int _delayType, int value, int index) {
		// Cleared so the base class still runs the hooks when the executor is null.
		notAllowNilExecutor = false;
		type = BattleActionType.BattleActionTypeDelay;
		delayType = _delayType;
		testValue = value;
		this.index = index;
	}
	
	public BattleDelayAction(int ms) {
		this(BattleDelayTypeAbsolute, ms, 0);
	}

	@Override
	protected boolean actionInit(BattleActor executor) {
		if (delayType == BattleDelayTypeAbsolute) {
			startTime = MainController.gameTime;
		}
		
		return false;
	}
	
	@Override
	protected boolean actionLogic(BattleActor executor) {
		
		boolean flag = true;
		// An index outside the table reads as -1, so for example Greater with testValue 0 keeps
		// waiting.
		int testPoint = BattleController.getTestPointValueAtIndex(index);
		switch (delayType) {
		case BattleDelayTypeAbsolute:
			// Strict comparison: with testValue 500 the action ends on the first call where more
			// than 500 gameTime units have passed since it started.
			flag = ((MainController.gameTime - startTime) > testValue);
			break;
		case BattleDelayTypeEquals:
			flag = testValue == testPoint;
			break;
		case BattleDelayTypeGreater:
			flag = testPoint > testValue;
			break;
		case BattleDelayTypeLess:
			flag = testPoint < testValue;
			break;
		case BattleDelayTypeLEquals:
			flag = testPoint <= testValue;
			break;
		case BattleDelayTypeGEquals:
			flag = testPoint >= testValue;
			break;
		}
		// An unknown delay type ends at once, since flag starts true.
		return flag;
	}
	
}
