/*
 * Pairs a target actor with the hurt value recorded for it in an attack.
 */
package com.ixtalin.ssg.battle;

import com.ixtalin.ssg.gameActor.BattleActor;

public class BattleAttackInfo {
	public BattleActor target = null;
	public int hurt = 0;
	
	public BattleAttackInfo(BattleActor _target, int _hurt) {
		target = _target;
		hurt = _hurt;
	}
}
