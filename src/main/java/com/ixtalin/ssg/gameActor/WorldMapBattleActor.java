/*
 * Battle-report marker placed at the map point decoded from battleID. It stays on the map for five
 * minutes of gameTime after the event's updateTime, then disappears. When it is created within 30
 * seconds of that time, it first plays a single win or lose effect and then appears. A static list
 * of positions drawn so far lets only the first report at each point draw. That list empties only
 * through resetShowPoint, so it must be called before each frame's reports draw, or every report
 * already recorded would hide itself.
 */
package com.ixtalin.ssg.gameActor;

import android.graphics.Point;
import android.graphics.PointF;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.sprite.Sprite;
import com.ixtalin.ssg.gameData.ResourceUpdatable;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.view.world.WorldMapLayer;

/**
 * WorldMapBattleActor
 * 世界地图中战报动画
 */

public class WorldMapBattleActor extends WorldMapActor{ 
	
	/**显示过的点- 用于同屏位置的判断*/
	private static PointF[] tempShowPoints = new PointF[150];
	/**上次增加到的*/
	private static int tempShowPointIndex = 0;
	/*数据源*/
	private BattleEvent source = null;
	/*战斗特效*/
	private Sprite battleEffect = null;
	
	/**
	 * The base constructor already entered the appear status. The changeStatus at the end replaces
	 * it.
	 */
	public WorldMapBattleActor(BattleEvent _source){
		actorType = ACTOR_TYPE_BATTLEREPORT;
		source = _source;
		spriteName = WORLD_MAP_ACTOR_ANI_FILE;
		loadSprite();
		setAnimation(WORLD_MAP_ACTOR_ANI_REPORT);
		
		/*计算地点位置*/
		Point position = BattleEvent.getPointFromID(_source.battleID);
		PointF pos = WorldMapLayer.getWorldMapActorPosition(position.x, position.y);
		setPosition(pos);
		
		/*名称部分*/
		setDisplayName(null);
		
		/*文字扫描线*/
		this.showScrollTexSpr = true;
		
		/*判断是否特效*/
		if(needShowEffect()){
			battleEffect = new Sprite(WORLD_MAP_ACTOR_ANI_FILE);
			// battleEffect exists only when this status is chosen, and doBattleEffectStatus uses
			// it without a null check.
			changeStatus(WorldMapActorStatusBattleEffect);
		}else{
			changeStatus(WorldMapActorStatusAppear);
		}
	}
	
	public static boolean checkBattleActorShouldShow(BattleEvent source){
		long gameTime = MainController.gameTime;
		// A null event is never shown.
		if(source != null){
			/*5分钟内显示*/
			if(gameTime - source.updateTime < 300000L){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	public static void resetShowPoint(){
		tempShowPointIndex = 0;
	}
	
	@Override
	protected  void doNormalStatusLogic() {
		super.doNormalStatusLogic();
		// Age is checked only in the normal status, so an old report still finishes its effect and
		// its appear before it fades.
		if(!checkBattleActorShouldShow(source)){
			changeStatus(WorldMapActorStatusDisappear);
		}
	} 

	@Override
	public void draw(Renderer renderer) {
		// The effect is drawn after the actor, so it appears on top.
		if(needDrawActor()){
			super.draw(renderer);
			if(battleEffect != null){
				battleEffect.draw(renderer);
			}
		}
	}
	
	@Override
	public void doStatus(int _status, StatusControl.Status stage) {
		switch(_status){
		case WorldMapActorStatusBattleEffect:
			doBattleEffectStatus(stage);
			break;
		default:
			super.doStatus(_status, stage);
		}
	}
	
	private void doBattleEffectStatus(StatusControl.Status stage){
		switch(stage)
		{
		case STATUS_INIT:
			// loopCount 1 plays the win or lose animation once. STATUS_NORMAL advances it until
			// isFinish and then moves to appear, and STATUS_CLEAN clears it and hides it.
			boolean isWin = source.isMyCityWin();
			int ani = isWin?WORLD_MAP_ACTOR_ANI_BATTLE_WIN:WORLD_MAP_ACTOR_ANI_BATTLE_LOSE;
			battleEffect.setCurrentAnimationID(ani, true);
			battleEffect.loopCount = 1;
			battleEffect.setPosition(position.x, position.y);
			break;
		case STATUS_NORMAL:
			if(!battleEffect.isFinish()){
				battleEffect.update();
			}else{
				changeStatus(WorldMapActorStatusAppear);
			}
			break;
		case STATUS_CLEAN:
			battleEffect.setCurrentAnimationID(-1);
			battleEffect.visible = false;
			break;
		}
	}
	
	private boolean needDrawActor() {
		boolean ret = true;
		// Reports that are disappearing or playing their effect always draw and are not recorded,
		// so they never hide another report.
		if((status != WorldMapActorStatusDisappear)&&(status != WorldMapActorStatusBattleEffect)){
			for(int i = 0; i < tempShowPointIndex; i++){
				// PointF.equals compares coordinates, so two reports on the same map point match.
				if(position.equals(tempShowPoints[i])){
					ret = false;
					break;
				}
			}
			if(ret){
				// When the array is full, its capacity doubles, from 150 to 300 and so on. The
				// actor's own PointF is stored rather than a copy.
				if(tempShowPointIndex >= tempShowPoints.length){
					tempShowPoints = java.util.Arrays.copyOf(tempShowPoints, tempShowPoints.length * 2);
				}
				tempShowPoints[tempShowPointIndex] = position;
				tempShowPointIndex++;
			}
		}
		return ret;
	}
	
	private boolean needShowEffect(){
		/*30秒内显示特效*/
		return (MainController.gameTime - source.updateTime < 30000L);
	}

	@Override
	public ResourceUpdatable getUpdatableSource() {
		return source;
	}

	@Override
	public boolean checkMatch(Object object) {
		// Reports match on battleID alone, and any object that is not a BattleEvent never matches.
		if(object instanceof BattleEvent){
			BattleEvent targetSource = (BattleEvent)object;
			if(source.battleID == targetSource.battleID){
				return true;
			}
		}
		return false;
	}
}
