/*
 * Runs one actor's list of battle actions in order, moving to the next action only once the
 * current one reports it is done. execute is called repeatedly and advances at most one action per
 * call; reset rewinds the index and each action so the same list can play again.
 */
package com.ixtalin.ssg.battle;

import com.ixtalin.ssg.gameActor.BattleActor;

import java.util.ArrayList;
import java.util.List;

public class BattleActorController {
	
	
	public BattleActor executor = null;
	private List<BattleBaseAction> battleActions = new ArrayList<BattleBaseAction>();
	
	public BattleActorController(BattleActor target) {
		executor = target;
	}
	
	protected int currentIndex = 0;
	public void reset() {
		currentIndex = 0;
		for (BattleBaseAction action : battleActions) {
			action.reset();
		}
	}
	
	/**
	 * @param action 添加战斗行为
	 */
	public void addBattleAction(BattleBaseAction action) {
		if (action != null) {
			battleActions.add(action);
		}
	}
	
	public boolean isFinished() {
		return currentIndex >= battleActions.size();
	}
	
	
	/**
	 * Returns true once every queued action has finished, including when the list is empty.
	 */
	public boolean execute(BattleEffectHandler effectHander) {
		if (isFinished()) {
			return true;
		}
		
		//检查当前指令，检查是否结束
		BattleBaseAction action = battleActions.get(currentIndex);
		if (action.executeAction(executor)) {
			//该指令执行成功，顺序下一条指令
			currentIndex++;
		}
		
		return isFinished();
	}
}
