/*
 * Posts a round counter to the handler and completes on the same call. isFinished returns false
 * only on its first call, which lets a single-mode round select it once.
 */
package com.ixtalin.ssg.battle;

public class BattleRoundCounterController extends BattleActorController {
	private int roundCounter = 0;
	
	public BattleRoundCounterController(int counter) {
		super(null);
		roundCounter = counter;
	}
	
	public boolean isFinished() {
		if (currentIndex > 0) {
			return true;
		} else {
			currentIndex++;
			return false;
		}
	}
	
	@Override
	public boolean execute(BattleEffectHandler handler) {
		addRoundCounterToController(handler);
		return true;
	}
	
	private void addRoundCounterToController(BattleEffectHandler handler) {
		handler.addBattleRoundCounter(roundCounter);
	}
}
