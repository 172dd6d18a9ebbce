/*
 * Labels the kind of a scripted battle action; the base action defaults to BattleActionTypeNone
 * and subclasses set their own.
 */
package com.ixtalin.ssg.battle;

public enum BattleActionType {
	BattleActionTypeNone,
	BattleActionTypeAnimation,
	BattleActionTypeShow,
	BattleActionTypeMove,
	BattleActionTypeAttack,
	BattleActionTypeDelay,
	BattleActionTypeStatus,
	BattleActionTypeSkill,
	BattleActionTypeTestPoint,
}
