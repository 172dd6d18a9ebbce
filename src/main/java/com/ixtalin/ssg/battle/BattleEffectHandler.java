/*
 * Callbacks through which battle actors report skill speech, skill effects, attack ranges, moves,
 * deaths and round counts to whatever shows the battle; BattleController implements them and
 * forwards several to its view.
 */
package com.ixtalin.ssg.battle;

import android.graphics.PointF;

import com.ixtalin.ssg.gameActor.BattleActor;
import com.ixtalin.ssg.gameActor.SpriteActor;
import com.ixtalin.ssg.gameData.taskforce.SkillInfo;

import java.util.ArrayList;
import java.util.List;

public interface BattleEffectHandler {
	
	/*回合数*/
	public void addBattleRoundCounter(int roundCounter);  
	
	/*显示 技能名 与 对话   isEnemy为发起技能方*/
	public void addBattleSpeakEffect(SkillInfo skillInfo, String dialog,boolean isEnemy,List<PointF> tilePositions);
	/** 释放攻击效果
	 */
	public void addAttackTileEffect(BattleActor userActor);
	
	/*释放死亡效果*/
	public void addDeadEffect(PointF deadPosition);
	
	/**
	 * BattleController accepts this call without doing anything.
	 */
	public void removeBattleTile(ArrayList<BattleAttackInfo> inPutArray);
	
	/*移动动作*/
	public void handleMove(BattleActor userActor);
	
	/** 释放 特效的 相关数据**/
	public void addBattleSkillEffect(SpriteActor effectActor,boolean isEnemy,int effectType,int effectID);
	
	/**
	 * BattleController tells its view which side, enemy or not, finished attacking.
	 */
	public void handleAttackDone(BattleActor userActor);



}
