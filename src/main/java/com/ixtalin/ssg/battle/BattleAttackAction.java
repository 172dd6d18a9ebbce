/*
 * Makes the executor either attack at attackPosition or play being hit, as isNotAttack selects,
 * passing targetInfos to the actor. The action then runs until the actor's status differs from the
 * value recorded right after that call.
 */
package com.ixtalin.ssg.battle;

import android.graphics.PointF;

import com.ixtalin.ssg.gameActor.BattleActor;

import java.util.ArrayList;

public class BattleAttackAction extends BattleBaseAction {
	public PointF attackPosition = new PointF();
	public ArrayList<BattleAttackInfo> targetInfos;
	public int preStatus = 0;
	
	public int effectID = 0;
	/**
	 * When true the executor plays being hit instead of attacking.
	 */
	public boolean isNotAttack=false;
	
	public BattleAttackAction() {
		targetInfos = new ArrayList<BattleAttackInfo>();
		type = BattleActionType.BattleActionTypeAttack;
	}
	
	public void addTargetInfo(BattleAttackInfo info) {
		if (info != null) { 
			targetInfos.add(info);
		}
	}
	
	@Override
	protected boolean actionInit(BattleActor executor) {
		
		if (executor == null) {
			return true;
		}
		if(isNotAttack){
			executor.playerBeHit(targetInfos);//添加被攻击效果
		}
		else{
			executor.playerAttack(attackPosition,targetInfos);//已攻击效果
		}
	    // Status is read after playerAttack or playerBeHit, so a change those calls make
	    // themselves does not end the action; only a later change does.
	    preStatus = executor.status;
		return false;
	}
	
	@Override
	protected boolean actionLogic(BattleActor executor) {
		if (executor == null) {
			return true;
		}
		//状态改变后动作结束
		return preStatus != executor.status;
	}

}
