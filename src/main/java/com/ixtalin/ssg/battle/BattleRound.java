/*
 * Groups controllers that run either all together every frame or one at a time. In parallel mode,
 * the round ends on a frame when every execute returns true. In single mode, executeIndex points
 * at the current controller, and checkAllExecuteEnd moves it to the next unfinished one, wrapping
 * around, or resets it to -1 once all are finished. reset rewinds the index and every controller.
 */
package com.ixtalin.ssg.battle;

import java.util.ArrayList;
import java.util.List;

public class BattleRound {
	public static final int BattleRoundExecuteTypeParallel	= 1;
	public static final int BattleRoundExecuteTypeSingle = 2;
	
	public List<BattleActorController> actions = new ArrayList<BattleActorController>();
	public String roundLabel = "undefine";
	
	public int executeType = BattleRoundExecuteTypeParallel;
	
	private int executeIndex = -1;
	
	public BattleRound(String keyLabel){
		roundLabel = keyLabel;
	}
	
	public void reset(){
		executeIndex = -1;
		for(BattleActorController action : actions){
			action.reset();
		}
	}
	
	public void addActorController(BattleActorController action){
		if(action == null){
			return;
		}
		actions.add(action);
	}
	
	/**
	 * Controllers without an executor are skipped, and the first match by armyID wins.
	 */
	public BattleActorController findActorController(int actorID){
		for(BattleActorController action : actions){
			if(action.executor != null && action.executor.armyID == actorID){
				return action;
			}
		}
		return null;
	}
	
	public int getExecuteIndex() {
		return executeIndex;
	}

	public boolean executeRound(BattleEffectHandler handler){
		boolean isExecuteEnd = true;
		// An unknown executeType reports the round as ended without running anything.
		switch (executeType) {
			case BattleRoundExecuteTypeParallel:
				isExecuteEnd = executeRoundParallel(handler);
				break;
			case BattleRoundExecuteTypeSingle:
				isExecuteEnd = executeRoundSingle(handler);
				break;
			default:
				break;
		}
		return isExecuteEnd;
	}
	
	private boolean executeRoundSingle(BattleEffectHandler handler) {
		if (actions.size() == 0) {
			return true;
		}
		boolean isExecuteEnd = true;
		// While executeIndex is -1, checkAllExecuteEnd first picks an unfinished controller. If
		// none exists, the round ends without any execute call. The chosen controller then runs on
		// every frame until its execute returns true.
		if (executeIndex != -1 || !checkAllExecuteEnd()) {
			BattleActorController action = actions.get(executeIndex);
			isExecuteEnd = action.execute(handler);
			if (isExecuteEnd) {
				isExecuteEnd = checkAllExecuteEnd();
			}
		}
		return isExecuteEnd;
	}
	
	/**
	 * A static counter, shared by all rounds, that rises each time an unfinished controller is
	 * selected.
	 */
	public static int currentIndex = 0;
	/**
	 * Checks each controller once, starting after the current one. For example, with 3
	 * controllers, executeIndex 0 and controller 1 finished, it checks 1, then 2, and then wraps
	 * to 0. isFinished may change a controller's state, because BattleRoundCounterController
	 * counts its own calls.
	 */
	private boolean checkAllExecuteEnd() {
		executeIndex++;
		int size = actions.size(); 
		for (int i = 0; i < size; i++) {
			if (executeIndex >= size) {
				executeIndex = 0;
			}
			BattleActorController action = actions.get(executeIndex);
			if (!action.isFinished()) {
				currentIndex++;
				return false;
			}
			executeIndex++;
		}
		executeIndex = -1;
		return true;
	}
	
	private boolean executeRoundParallel(BattleEffectHandler handler){
		boolean isExecuteEnd = true;
		for (BattleActorController action : actions) {
			if (action.execute(handler) == false) {
				isExecuteEnd = false;
			}
		}
		return isExecuteEnd;
	}
}
