/*
 * Converts between battle tile coordinates and screen pixels, and draws and steps the battle map
 * each frame. A pixel position is the first-tile point plus row times one step vector plus column
 * times another, and the static helpers solve that relation in reverse. Drawing runs in this
 * order: the controller's tiles, the base map content, the controller's own drawing, then the
 * end-of-battle sprite and particles. While the view is paused, logic only advances the end
 * animation and hands off to the result screen once. setController must be called before logic,
 * because logic uses the controller without a null check.
 */
package com.ixtalin.ssg.battle;

import android.graphics.PointF;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.openGL.ParticleEmitter;
import com.ixtalin.engine.openGL.Texture2D;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.sprite.Sprite;
import com.ixtalin.engine.ui.map.ActorMapLayer;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.ssg.gameActor.Actor;
import com.ixtalin.ssg.gameActor.BattleActor;
import com.ixtalin.ssg.view.battle.BattleView;

public class BattleMapLayer extends ActorMapLayer {
	
	public static final int BATTLE_MAP_WIDTH = 1024;
	public static final int BATTLE_MAP_HEIGHT = 896;
	public static final int BATTLE_MAP_SIZE = 50;
	public static final float BATTLE_MAP_SHEAR_RATE = 0.37f;
	public static final int BATTLE_MAP_ROW_COUNT = 10;
	public static final PointF BATTLE_TILE_OFFSETX_POINT = new PointF(82.5f, 31.0f);
	public static final PointF BATTLE_TILE_OFFSETY_POINT = new PointF(-53.0f, 47.8f);
	public static final PointF BATTLE_TILE_FIRST_POINT = new PointF(644, 195);

	public static final String BATTLE_BASE_ANI = "base";
	
	public static final int BATTLE_TILE_ENEMY_ID  = 1;
	public static final int BATTLE_TILE_ALLIANCE_ID = 0;
	
	public static final int BATTLE_UV_PER_TILE = 12;
	public static final int BATTLE_TOTAL_UV_COUNT = 660;
	
	public static final float BATTLE_TILE_BOUNS_RATE = 0.1f;
	public static final float BATTLE_TILE_BOUNS_MAX_DISTANCE = 2.0f;
	public static final int BATTLE_TILE_BOUNS_MAX_VALUE = 4;
	public static final float BATTLE_TILE_BOUNS_LOSE = 0.5f;
	public static final float BATTLE_TILE_BOUNS_DIS_LOSE = 0.5f;
	
	public static final int TILE_ANI_MAX_COUNT = 2;
	
	private static float BGOffsetX = 0.0f;
	private static float BGOffsetY = 0.0f;
	
	public Sprite battleEndAnim;
	
	private BattleController controller;
	private int effectType = 0;
	private ParticleEmitter battleParticleEffect;
	private boolean isBattleEnd;
	private int tileAniStartIndex = 0;
	private int tileAniIndex = 0;
	
	/**
	 * A null position is treated as (0, 0), which maps to the first tile point (644, 195).
	 */
	public static PointF getActorPos(PointF position){
		if(position == null) {
			position = new PointF();
		}
		return getActorPos(position.x, position.y);
	}
	
	/**
	 * For example, (1, 0) gives (644 + 82.5, 195 + 31) = (726.5, 226), and (0, 1) gives (644 - 53,
	 * 195 + 47.8) = (591, 242.8).
	 */
	public static PointF getActorPos(float row, float col){
		float x = BATTLE_TILE_FIRST_POINT.x;
		float y = BATTLE_TILE_FIRST_POINT.y;
		x += BATTLE_TILE_OFFSETX_POINT.x * row + BATTLE_TILE_OFFSETY_POINT.x * col;
		y += BATTLE_TILE_OFFSETX_POINT.y * row + BATTLE_TILE_OFFSETY_POINT.y * col;
		PointF pos = new PointF(x, y);
		return pos;
	}
	
	/**
	 * A null point yields 0.
	 */
	public static float getRowByPoint(PointF point){
		float row=0;
		if(point == null) {
			return row;
		}
		float x=point.x,y=point.y;
		row = getRowByXY(x, y);
		return row;
	}
	
	/**
	 * The formula solves for the coefficient of BATTLE_TILE_OFFSETY_POINT, which is the second
	 * argument of getActorPos, and does not round it. For example, (591, 242.8) gives dx = -53 and
	 * dy = 47.8, so the result is -5586.5 / -5586.5 = 1.
	 */
	public static float getRowByXY(float x,float y){
		float row=0;
		float dx = x - BATTLE_TILE_FIRST_POINT.x;
		float dy = y - BATTLE_TILE_FIRST_POINT.y;
		float xx = BATTLE_TILE_OFFSETX_POINT.x;
		float xy = BATTLE_TILE_OFFSETX_POINT.y;
		float yx = BATTLE_TILE_OFFSETY_POINT.x;
		float yy = BATTLE_TILE_OFFSETY_POINT.y;
		row = (dx * xy - dy * xx) / (xy * yx - xx * yy);
		return row;
	}
	
	/**
	 * Inverts getActorPos with Cramer's rule and rounds to the nearest tile, and returns null for
	 * a null point. The determinant is 5586.5, so the division never hits zero. For example,
	 * (726.5, 226) gives row (3943.5 + 1643) / 5586.5 = 1 and col 0.
	 */
	public static PointF getRowColByPoint(PointF point){
		PointF rowCol=null;
		if(point == null) {
			return rowCol;
		}
		float dx = point.x - BATTLE_TILE_FIRST_POINT.x;
		float dy = point.y - BATTLE_TILE_FIRST_POINT.y;
		float xx = BATTLE_TILE_OFFSETX_POINT.x;
		float xy = BATTLE_TILE_OFFSETX_POINT.y;
		float yx = BATTLE_TILE_OFFSETY_POINT.x;
		float yy = BATTLE_TILE_OFFSETY_POINT.y;
		float row, col;
		row = (dx * yy - dy * yx) / (xx * yy - yx * xy);
		col = (dx * xy - dy * xx) / (xy * yx - xx * yy);
		row = Math.round(row);
		col = Math.round(col);
		rowCol = new PointF(row, col);
		return rowCol;
	}
	
	/**
	 * Links both ways, so the controller can reach this layer through mapLayer.
	 */
	public void setController(BattleController controller) {
		this.controller = controller;
		this.controller.mapLayer = this;
	}
	
	public BattleMapLayer(){
		super();
		effectType = 0;
		tileAniStartIndex = 0;
		tileAniIndex = 0;
		resetZInfo();
	}
	
	public void resetZInfo() {
	
	}
	
	@Override
	protected void drawPostActor(Renderer r) {
		// The hit effects may change the renderer colour, so it is saved here and restored after
		// the loop.
		int color = r.getColor();
		super.drawPostActor(r);
		// The effects are drawn after the actors in sortedList order so that they sit on top. Only
		// BattleActor instances have hit effects.
		for (Actor actor : sortedList) {
			if (actor instanceof BattleActor) {
				BattleActor battleActor = (BattleActor)actor;
				PointF position = actor.position;
				battleActor.drawHitEffect(r, mapView.zoom, position.x, position.y);
			}
		}
		r.setColor(color);
	}
	
	public void addFocus(int dx, int dy) {
		//Unused function temporarily.
	}
	
	@Override
	public void logic() {
		// mapView is cast without a check, so this layer must be hosted by a BattleView.
		BattleView battleView = (BattleView)mapView;
		if (battleView.isPaused) {
			// isBattleEnd stops updates once the handoff has fired, so the end frame can trigger
			// handleBattleEndAction only once.
			if (battleEndAnim != null && !isBattleEnd) {
				battleEndAnim.update();
				if (battleEndAnim.isEndFrameInCurrentAnimation()) {
					handleBattleEndAction();
				}
				if (battleParticleEffect != null) {
					// Uses a fixed step of about 1/30 s rather than the measured frame time.
					battleParticleEffect.update(0.0333f);
				}
			}
			tutorialsModeLogic();
			return;
		}
		super.logic();
		controller.logic();
	}
	
	private void tutorialsModeLogic() {
		
	}
	
	/**
	 * 播放胜利失败动画结束，返回到结果显示界面.
	 */
	private void handleBattleEndAction() {
		// The flag is set before posting, so the frames that run before the UI runnable executes
		// cannot post it again.
		isBattleEnd = true;
		Runnable runnable = new Runnable() {
			@Override
			public void run (){
				controller.viewLayer.handleBattleEndAction();
			}
		};
		MainController.runOnUiThread(runnable);
	}
	
	protected void drawMapContent(Renderer r) {
		if (controller != null) {
			controller.drawTile();
		}
		super.drawMapContent(r);
		if (controller != null) {
			controller.draw(r);
			r.save();
			// Between save and restore, the transform is reset to identity, so the end sprite and
			// particles are placed at their screen coordinates instead of following the map
			// transform.
			r.mGL.glLoadIdentity();
			if (battleEndAnim != null) {
				battleEndAnim.draw(r);
			}
			if (battleParticleEffect != null) {
				battleParticleEffect.renderParticles(r.mGL);
			}
			r.restore();
		}
	}
	
	/**
	 * 显示胜利失败动画.
	 * @param isWin
	 */
	public void showBattleEndAnimation(boolean isWin) {
		// Clears the flag so that a new end animation can trigger the handoff again.
		isBattleEnd = false;
		//set win or lose animation position.
		int posX = Screen.screenHalfWidth;
		int posY = Screen.screenHalfHeight + UIMainView.Scale2x(25);
		// The sprite is created and positioned only once and is reused on later calls.
		if (battleEndAnim == null) {
			battleEndAnim = new Sprite("win_lose.ani");
			battleEndAnim.setScaleSize(UIMainView.Scale2x(0.5f));
			battleEndAnim.setPosition(posX, posY);
		}
		
		//set animation id.
		int id = 0;
		// Animation 0 is the win clip and 1 is the lose clip.
		if (!isWin) {
			id = 1;
		}
		battleEndAnim.setCurrentAnimationID(id, true);
		// Plays once so that logic can detect the end frame.
		battleEndAnim.loopCount = 1;
		battleEndAnim.visible = true;
		
		if (isWin) {
			//初始粒子特效
			battleParticleEffect = ParticleEmitter.initWithXml("win.par"); 
			battleParticleEffect.sourcePosition = new PointF(posX, posY);
			battleParticleEffect.setMaxParticles(120);
			Texture2D texture = Texture2D.initWithPath("win.png");
			battleParticleEffect.texture = texture;
		} else {
			// A loss drops any emitter left from an earlier win, so it is neither updated nor
			// drawn.
			battleParticleEffect = null;
		}
	}
	
	public void addTutorialsEffect(boolean isEnemy) {
		
	}
	
	public void cleanUpTutorialsEffect() {
		
	}
}
