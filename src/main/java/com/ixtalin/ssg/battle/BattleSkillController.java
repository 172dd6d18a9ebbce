/*
 * On the first execute, posts the skill's effect sprite to the handler, then waits for its
 * animation to finish. It completes at once if no effect was created because the handler or info
 * was null. isFinished becomes true as soon as the effect is posted, because currentIndex 1 meets
 * timeoutCounter 1.
 */
package com.ixtalin.ssg.battle;

import com.ixtalin.ssg.gameActor.SpriteActor;
import com.ixtalin.ssg.gameData.taskforce.SkillInfo;

public class BattleSkillController extends BattleActorController {
	private SpriteActor effectActor = null;
	public boolean isEnemy;
	
	private final SkillInfo info;
	private int timeoutCounter = 1;
	
	public BattleSkillController(SkillInfo info) {
		super(null);
		this.info = info;
	}
	
	@Override
	public boolean execute(BattleEffectHandler handler) {
		if (currentIndex == 0) {
			addSkillEffect2Controller(handler);
		}
		if (effectActor == null || effectActor.isAnimationFinished()) {
			return true;
		}
		return false;
	}
	
	private void addSkillEffect2Controller(BattleEffectHandler handler) {
		if (handler == null || currentIndex > 0 || info == null) {
			return;
		}
		currentIndex++;
		if (effectActor == null) {
			// The sprite is named by the effect ID and is reused if it already exists.
			effectActor = new SpriteActor(String.valueOf(info.effectID), true);
		}
		handler.addBattleSkillEffect(effectActor, isEnemy, info.effectType, info.effectID);
	}
	
	public boolean isFinished(){
		return currentIndex >= timeoutCounter;
	}
}
