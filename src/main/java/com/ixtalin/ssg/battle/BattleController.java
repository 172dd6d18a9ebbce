/*
 * Plays back a scripted battle: updateAnimation loads actors and rounds, and logic, called each
 * tick, advances effect sprites and overlays and runs the current round until it reports done,
 * then moves to the next. It implements BattleEffectHandler and sets itself as each added actor's
 * handler, so skill effects, speech, attack ranges and round counts come back here and are
 * forwarded to the BattleView or drawn by draw and drawTile. A static test point table lets delay
 * actions wait on values set through setTestPoint.
 */
package com.ixtalin.ssg.battle;

import android.graphics.Color;
import android.graphics.PointF;

import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.sprite.Sprite;
import com.ixtalin.ssg.gameActor.BattleActor;
import com.ixtalin.ssg.gameActor.SpriteActor;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.gameData.taskforce.SkillInfo;
import com.ixtalin.ssg.sound.GameSound;
import com.ixtalin.ssg.view.battle.BattleView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BattleController implements BattleEffectHandler
{
	public static final int BattleControlTypeLandAttack = 1;
	public static final int BattleControlTypeAirAttack = 2;
	public static final int BattleControlTypeMove = 3;
	public static final int BattleControlTypeDamage = 4;
	public static final int BattleControlTypeSkill = 5;
	public ArrayList<BattleActor> armys = new ArrayList<BattleActor>();
	public BattleMapLayer mapLayer = null;
	public BattleView viewLayer = null;
	private ArrayList<BattleRound> battleRounds = new ArrayList<BattleRound>();
	private ArrayList<Sprite> effects = new ArrayList<Sprite>();
	private int currentBattleRound = 0;
	/**
	 * Drawn at each point in tilePositions to mark the current skill's tiles.
	 */
	private SpriteActor tileActor = new SpriteActor("effect");
	/**
	 * Drawn at each point in attackTilePositions to mark the current attacker's range, tinted
	 * orange in the constructor.
	 */
	private SpriteActor attackTileActor = new SpriteActor("effect");
	private List<PointF> attackTilePositions = new ArrayList<PointF>();
	/**
	 * Set by addBattleSpeakEffect; draw also uses it to place effectActor.
	 */
	private List<PointF> tilePositions;
	private SpriteActor effectActor;
	private int effectID; 
	/**
	 * A value of 1 draws effectActor once at the first skill tile; any other value draws it at
	 * every tile.
	 */
	private int effectRangeType;
	
	private int totalRound = 0;

	/** Whether a script has been given (updateAnimation). */
	private boolean scriptGiven = false;
	
	/**
	 * Shared by all controllers; BattleDelayAction reads it through the getter, which returns -1
	 * for an index outside 0 to 255.
	 */
	private static int testPoints[] = new int[256];
	public static int getTestPointValueAtIndex(int index) {
		if (index < 0 || index >= testPoints.length) {
			return -1;
		}
		return testPoints[index];
	}
	
	public static void setTestPoint(int value ,byte index) {
		testPoints[index] = value;
	}
	
	public boolean isEnd() {
		// With no armies the battle counts as ended only once its script has come (a script whose
		// sides both have no units); before that it waits for the script.
		if (armys.size() == 0 && !scriptGiven) {
			return false;
		}

		// Otherwise the battle ends once every round has run, so actors with no rounds count as
		// ended at once.
		return currentBattleRound >= battleRounds.size();
	}
	
	/**
	 * Returns null past the last round, which logic treats as nothing left to run.
	 */
	private BattleRound currentBattleRound() {
		return (currentBattleRound >= 0 && currentBattleRound < battleRounds.size()) ? 
				battleRounds.get(currentBattleRound) : null;
	}
	
	public BattleController() {
		tileActor.visible = false;
		attackTileActor.visible = false;
		attackTileActor.sprite.setFragmentColor("effect", 0, Color.rgb(0xFF, 0x99, 0));
		attackTileActor.setAnimation(2, 0, true);
	}
	
	/**
	 * Replaces any previous script: old actors, map NPCs and rounds are dropped, the new ones
	 * appended and playback restarted at the first round. Null or empty arguments leave that side
	 * empty but still mark a script as given.
	 */
	public void updateAnimation(ArrayList<BattleActor> actorArray, ArrayList<BattleRound> rounds) {
		cleanUpAnimationActors();
		scriptGiven = true;
		if (actorArray != null && actorArray.size() != 0) {
			for (BattleActor actor : actorArray) {
				addArmy(actor);
			}
		}
		if (rounds != null && rounds.size() != 0) {
			for (BattleRound round : rounds) {
				battleRounds.add(round);
			}
		}
		currentBattleRound = 0;
	}
	
	private void cleanUpAnimationActors() {
		armys.clear();
		
		if (mapLayer != null) {
			mapLayer.removeAllNpcs();
		}
		
		battleRounds.clear();
	}
	
	private void addArmy(BattleActor actor)
	{
		// Pointing the actor's effectHandler here lets its effect callbacks reach this controller.
		actor.effectHandler = this;
		armys.add(actor);
		if (mapLayer != null) {
			mapLayer.addActorToVariableNpc(actor);
		}
	}
	public void draw(Renderer render) {
		if(tilePositions != null && tilePositions.size() > 0 && effectActor != null){
			if(effectRangeType == 1){
				effectActor.setPosition(tilePositions.get(0));
				effectActor.draw();
			}else{
				for(PointF point : tilePositions){
					effectActor.setPosition(point);
					effectActor.draw();
				}
			}
		}
		for(Sprite s : effects){
			s.draw(render);
		}
	}
	public void logic() {
		// A playback speed setting s becomes actor speed 2s-1, for example 1 gives 1 and 2 gives
		// 3.
		BattleActor.mSpeed = GameContext.getInstance().battlePlaySpeed * 2 - 1;
		// Finished sprites are removed through the iterator so the list can shrink while it is
		// walked.
		Iterator<Sprite> it = effects.iterator();
		while(it.hasNext()){
			Sprite effect = it.next();
			effect.update();
			if(effect.isFinish()){
				it.remove();
			}
		}
		if(tileActor != null && tileActor.visible){
			tileActor.logic();
			if(tileActor.isAnimationFinished()){
				// When a tile animation ends the next animation ID is started, stepping the tile
				// through successive animations.
				tileActor.setAnimation(tileActor.sprite.getCurrentAnimationID() + 1);
			}
		}
		if(attackTileActor.visible){
			attackTileActor.logic();
		}
		
		if(effectActor != null){
			effectActor.logic();	
			if(effectActor.isAnimationFinished()){
		      // Dropping the reference stops draw from rendering the skill effect once it has
		      // played.
		      effectActor = null;
			}
		}
		BattleRound round = currentBattleRound();
		if(round != null){
			// The view gets BattleRound's static progress index each tick before the round runs.
			viewLayer.notifyIndex(BattleRound.currentIndex);
			if(round.executeRound(this)){
				currentBattleRound++;
				// Only the round labelled showActors tells the view that the actors' entrance is
				// done.
				if(round.roundLabel.equals("showActors")){
					viewLayer.notifyBattleShowActorDone();
				}
			}
		}
	}
	
	/** 技能特效，播放技能音效**/
	@Override
	public void addBattleSkillEffect(SpriteActor effectActor,boolean isEnemy,int effectRangeType,int effectID) {
		if(effectActor != null){
			this.effectRangeType = effectRangeType;
			effectActor.setAnimation(isEnemy ? 2 : 1,1,true);
			this.effectActor = effectActor;
			this.effectID = effectID;
			// The skill sound is looked up from the effect ID and played as soon as the effect is
			// set.
			int soundID = SkillInfo.getSkillSoundWitheffectID(effectID);
			GameSound.playSound(soundID);
		}
	}

	/** 释放效果 例如地板头像等  如果为空则为取消对战绘制效果**/
	@Override
	public void addBattleSpeakEffect(SkillInfo skillInfo, String dialog,boolean isEnemy,List<PointF> tilePositions) {
		
		// A null skillInfo clears the dialogue and hides the skill tiles.
		if(skillInfo == null){
			viewLayer.showSkillDialogue(null,null,isEnemy);
			
		}else{
			viewLayer.showSkillDialogue(skillInfo.skillName,dialog,isEnemy);
		}
		// Positions are kept even when skillInfo is null, so draw can still place effectActor on
		// them.
		this.tilePositions = tilePositions;
		if(skillInfo == null){
			tileActor.visible = false;
		}else{
			this.tilePositions = tilePositions;  
			tileActor.setAnimation(1,1,true);
			// Unlisted effect IDs give -1, which as an ARGB int is opaque white.
			tileActor.sprite.setFragmentColor("effect", 0, getSkillTileColor(skillInfo.effectID));
			tileActor.visible = true;
		}
	}

	/** 释放攻击效果**/
	@Override
	public void addAttackTileEffect(BattleActor userActor) {
		if(userActor == null){
			attackTileActor.visible = false;
		}else{
			// ranges is read as a grid five columns wide: entry i gives column offset i%5-2 and
			// row offset i/5. Offsets apply from attackPos with x mirrored and rows running down
			// for enemies, up otherwise. For a non-enemy at (2,5), i=7 gives offset (0,1) and tile
			// (2,4); tiles off the 5 by 10 board are skipped.
			PointF targetPoint =  userActor.attackPos;
			int moveEndPointY = userActor.isEnemy ? 1 : -1;
			
			ArmyData armyInfo = userActor.armyInfo;
			viewLayer.notifySpeedLabel(armyInfo, !userActor.isEnemy);
			byte ranges[] = armyInfo.getRanges();
			
			// With no range data, the previous tiles and their visibility are left as they were.
			if(ranges != null){
				attackTilePositions.clear();
				int x1 = (int) targetPoint.x;
				int y1 = (int) targetPoint.y;
				for(int i=0; i<ranges.length; i++){
					if(ranges[i] != 0){
						int x=0;
						int y=0;
						if (i < 5) {
							x =  i-2;
						} else {
							x = i % 5-2;
							y = i / 5;
						}
						int x2 = x1 - x;
						int y2 = y1 + y * moveEndPointY;
						if (x2 >= 0 && x2 < 5 && y2 >= 0 && y2 < 10) {
							attackTilePositions.add(BattleMapLayer.getActorPos(x2, y2));
						}
					}
				}
				// If no entry lands on the board the old tiles are cleared but visibility is not
				// turned off here.
				if(attackTilePositions.size() > 0){
					attackTileActor.visible = true;
				}
			}
		}
		
	}
	@Override
	public void addDeadEffect(PointF position) {
		
	}
	@Override
	public void removeBattleTile(ArrayList<BattleAttackInfo> inPutArray) {
		
	}
	@Override
	public void addBattleRoundCounter(int roundCounter) {
		viewLayer.notifyRoundCounter(roundCounter);
	}
	@Override
	public void handleMove(BattleActor userActor) {
		
	}
	
	@Override
	public void handleAttackDone(BattleActor userActor) {
		viewLayer.notifyBattleActorAttackDone(userActor.isEnemy);
	}

	private int getSkillTileColor(int effectID){
		int color = -1;
				switch(effectID){
				case 1:case 6:  case 8:case 9:case 10:case 11:case 12:case 14:
				  color = Color.rgb(255,0x69,0x00);
				  break;
				case 3:case 4:case 5:
					  color = Color.rgb(0x00,0x96,0xFF);
				  break;
			    case 7:
			    	  color = Color.rgb(0x7D,0x00,0xFF);
			      break;
			
				}
	return color;
	}
	
	
	/**
	 * Rewinds to the first round and resets every round and actor so the loaded script can replay,
	 * hiding the tile and skill overlays; effect sprites are discarded.
	 */
	public void reset() {
		currentBattleRound = 0;
		effects.clear();
		for (BattleRound round : battleRounds) {
			round.reset();
		}
		for (BattleActor actor : armys) {
			actor.reset();
		}
		tileActor.visible = false;
		attackTileActor.visible = false;
		if(effectActor != null){
			effectActor.visible = false;
		}
	}
	
	/**
	 * 增加教学副本中使用的特效
	 */
	public void  addTutorialsEffect(boolean npc) {	
		mapLayer.addTutorialsEffect(npc);
	}
	
	/**
	 * 去掉教学副本中使用的特效
	 */
	public void  cleanUpTutorialsEffect() {	
		mapLayer.cleanUpTutorialsEffect();
	}

	/**
	 * 绘制攻击范围的tile 和 可以放法术的tile
	 */
	public void drawTile() {
		// Skill tiles use tileActor at each stored position; attack tiles use attackTileActor at
		// each computed position.
		if(tileActor.visible){
			if(tilePositions != null){
				for(PointF point : tilePositions){
					tileActor.setPosition(point);
					tileActor.draw();
				}
			}
		}
		if(attackTileActor.visible){
			for(PointF point : attackTilePositions){
				attackTileActor.setPosition(point);
				attackTileActor.draw();
			}
		}
	
	}
	
}
