/*
 * Represents one lottery card drawn each frame through a renderer, with a state machine of draw
 * statuses for face-down, idle animation, face-up, flipping, selected and shuffling. setDrawStatus
 * changes the state, resets the flip angle and recomputes the touch flags; draw advances any flip
 * or shuffle by one frame and paints the textures for the current state. A face-down flip ends in
 * SELECTED and calls back the LotteryDetailView delegate, while a flip back or a selected spin
 * ends in a shuffle that moves the card to centerPoint and then targetPoint before settling.
 * drawRect holds the card's centre, which getVisibleRect uses for hit areas.
 */
package com.ixtalin.ssg.view.chance;

import android.graphics.PointF;
import android.graphics.RectF;

import com.ixtalin.engine.openGL.Texture2D;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.sprite.Sprite;
import com.ixtalin.ssg.gameData.GameConstant;

import java.util.ArrayList;
import java.util.Random;

public class LotteryItem {
	/**
	 * Degrees added to angleY on each drawn frame while a card is turning.
	 */
	public static final float ROTATE_ANGLE_VALUE 			= 6;
	public static final int DRAW_STATUS_BACK 				= 0;
	public static final int DRAW_STATUS_BACK_ANIMATION 		= 1;
	public static final int DRAW_STATUS_FRONT 				= 2;
	
	public static final int DRAW_STATUS_ROTATING 			= 3;
	public static final int DRAW_STATUS_SELECTED 			= 4;
	public static final int DRAW_STATUS_SELECTED_BACK 		= 5;
	public static final int DRAW_STATUS_SELECTED_DARK 		= 6;
	public static final int DRAW_STATUS_ROTATING_BACK 		= 7;
	
	private float mWidth ;
	private float mHeight ;

	/**
	 * Each LotteryItem keeps its own flip angle and direction, and a status change on a card
	 * resets that card's angle.
	 */
	private float angleY = 0;
	private float angleDir = 0;
	
	public PointF drawRect;
	public PointF originRect;
	public PointF iconOriginRect;
	
	/**
	 * Package-visible so other classes in this package can read the current state directly.
	 */
	int drawStatus = DRAW_STATUS_BACK;
	Texture2D iconBackTex;
	Texture2D iconFrontTex;
	Texture2D iconRotateTex;
	Texture2D iconSelectedTex1;
	Texture2D iconSelectedCircle;
	Texture2D iconTex;
	Texture2D gradeTex;
	Sprite iconBackAni;
	int lotteryObjectID;
	
	boolean isEnableShowInfo;
	private LotteryDetailView actionDelegate;
	
	/**
	 * The list must hold at least four textures in this order: back, front, selected overlay,
	 * selected circle; the card size is the back texture's size times TEX_SCALE_SIZE.
	 */
	public LotteryItem(ArrayList<Texture2D> resouceArray){
		iconBackTex = resouceArray.get(0);
		mWidth = iconBackTex.mWidth * GameConstant.TEX_SCALE_SIZE;
		mHeight = iconBackTex.mHeight * GameConstant.TEX_SCALE_SIZE;
		iconFrontTex = resouceArray.get(1);
		iconSelectedTex1 = resouceArray.get(2);
		iconSelectedCircle = resouceArray.get(3);
		
		iconBackAni = new Sprite("board.ani");
	}
	
	public void setActionDelegate(LotteryDetailView actionDelegate) {
		this.actionDelegate = actionDelegate;
	}
	
	/**
	 * Only replaces the references; the old textures are not released here.
	 */
	public void setIconTexture(Texture2D tex,Texture2D gradeTex,int objID){
		if(iconTex != null){
			iconTex = null;
		}
		if(this.gradeTex != null){
			this.gradeTex = null;
		}
		iconTex = tex;
		this.gradeTex = gradeTex;
		lotteryObjectID = objID;
	}
	
	/**
	 * Picks the face being shown and the turn direction: the back face turns forward at +6, the
	 * front face turns back at -6.
	 */
	private void handleRotateTex(boolean isFrontSide) {
		if(isFrontSide){
			angleDir = -ROTATE_ANGLE_VALUE;
			iconRotateTex = iconFrontTex;
		}else{
			angleDir = ROTATE_ANGLE_VALUE;
			iconRotateTex = iconBackTex;
		}
	}
	
	/**
	 * Requires setActionDelegate to have been called, since the delegate is called without a null
	 * check.
	 */
	private void handleRotateEnd(){
		setDrawStatus(DRAW_STATUS_SELECTED);
		actionDelegate.handleLotteryItemAction(this);
	}

	
	public PointF centerPoint = new PointF();
	public PointF targetPoint = new PointF();
	private int shuffleCounter = 0;
	private boolean isShuffling = false;
	/**
	 * Frames 0–14 ease toward centerPoint, 15–29 toward targetPoint, and frame 30 ends the
	 * shuffle. Each frame covers 30% of the remaining gap and snaps once both axes are within 3
	 * units: a 100-unit gap goes 70, 49, 34 and drops under 3 after 10 frames.
	 */
	private void logicShuffle() {
		if(shuffleCounter < 15){
			if (!drawRect.equals(centerPoint)) {
				drawRect.x += (centerPoint.x - drawRect.x) * 0.3;
				drawRect.y += (centerPoint.y - drawRect.y) * 0.3;
				if (Math.abs(centerPoint.x - drawRect.x) < 3.0f
						&& Math.abs(centerPoint.y - drawRect.y) < 3.0f)
					drawRect = centerPoint;
			}
		}else if(shuffleCounter<30){
			if (!drawRect.equals(targetPoint)) {
				drawRect.x += (targetPoint.x - drawRect.x) * 0.3;
				drawRect.y += (targetPoint.y - drawRect.y) * 0.3;
				if (Math.abs(targetPoint.x - drawRect.x) < 3.0f
						&& Math.abs(targetPoint.y - drawRect.y) < 3.0f)
					drawRect = targetPoint;
			}
		}else{
			handleShuffleEnd();
		}
		shuffleCounter ++;
		
	}
	
	/**
	 * Setting angleDir to 0 freezes any flip, so the card keeps its current face while it moves.
	 */
	public void doShuffle() {
		angleDir = 0;
		isShuffling = true;
		shuffleCounter = 0;
	}
	
	public void setDrawStatus(int _drawStatus){
		
		switch (_drawStatus) {
		case DRAW_STATUS_BACK_ANIMATION:
			iconBackAni.loopCount = 0;
			// Picks animation 0 or 1 at random, with loopCount 0 so it plays once.
			iconBackAni.setCurrentAnimationID(new Random().nextInt(2), true);
			break;
		case DRAW_STATUS_ROTATING:
			handleRotateTex(false);
			break;
		case DRAW_STATUS_SELECTED_BACK:
			angleDir = ROTATE_ANGLE_VALUE;
			break;
		case DRAW_STATUS_ROTATING_BACK:
			// A card still face down has nothing to turn back, so it goes straight to the idle
			// animation; the recursive call sets the status and resets the angle.
			if(drawStatus == DRAW_STATUS_BACK) {
				setDrawStatus(DRAW_STATUS_BACK_ANIMATION);
				return;
			}else{
				handleRotateTex(true);
			}
			break;
		default:
			break;
		}
		
		// Every status change restarts the angle at 0, so each flip measures from zero.
		this.drawStatus = _drawStatus;
		angleY = 0;
		setTouchStatus();
	}

	/**
	 * Only the two spins that lead into a shuffle get a follow-up status; any other state is left
	 * as it is.
	 */
	private void handleShuffleEnd() {
		isShuffling = false;
		switch (drawStatus) {
		case DRAW_STATUS_SELECTED_BACK:
			setDrawStatus(DRAW_STATUS_SELECTED);
			break;
		case DRAW_STATUS_ROTATING_BACK:
			setDrawStatus(DRAW_STATUS_BACK_ANIMATION);
			break;

		default:
			break;
		}
	}

	public boolean isEnableTouch = false;
	public void setDisabledTouch() {
		isEnableTouch = false;
		isEnableShowInfo = false;
	}
	
	/**
	 * Only idle-animating, face-up and selected cards take touches, and only face-up and selected
	 * ones allow showing info.
	 */
	public void setTouchStatus(){
		switch(drawStatus){
		case DRAW_STATUS_BACK:
		case DRAW_STATUS_ROTATING:
		case DRAW_STATUS_SELECTED_BACK:
		case DRAW_STATUS_SELECTED_DARK:
		case DRAW_STATUS_ROTATING_BACK:
			isEnableTouch = false;
			isEnableShowInfo = false;
			break;
		case DRAW_STATUS_BACK_ANIMATION:
			isEnableTouch = true;
			isEnableShowInfo = false;
			break;
		case DRAW_STATUS_FRONT:
		case DRAW_STATUS_SELECTED:
			isEnableTouch = true;
			isEnableShowInfo = true;
			break;
		}
	}
	
	private void drawRotate(Renderer r){
		if(angleDir != 0){
			// A forward flip climbs by 6 from 0; when it passes 90 (after reaching 96) it swaps to
			// the front face and turns at -6, and once it drops below 0 handleRotateEnd selects
			// the card.
			if(angleY > 90){
				handleRotateTex(true);
			}
			angleY += angleDir;
			if(angleY < 0){
				handleRotateEnd();
			}
		}
		iconRotateTex.draw(r.mGL, drawRect);
	}
	private void drawSelected(Renderer r){
		PointF iconDrawRect = drawRect;
		iconFrontTex.draw(r.mGL, drawRect);//draw bg
		iconTex.draw(r.mGL, iconDrawRect);//draw icon
		gradeTex.draw(r.mGL, drawRect);//draw grade
		iconSelectedCircle.draw(r.mGL, iconDrawRect);
		iconSelectedTex1.draw(r.mGL, iconDrawRect);
	}
	private void drawSelectedBack(Renderer r){
		
		if(angleDir != 0){
			angleY += angleDir;
			// At 6 per frame the angle passes 180 after 31 frames, and the shuffle then starts
			// while the selected face is still drawn.
			if(angleY > 180){
				doShuffle();
			}
		}
		
		drawSelected(r);
	}
	private void drawRotateBack(Renderer r){
		if(angleDir != 0){
			// Mirror of drawRotate: the angle falls past -90 showing the front, swaps to the back,
			// then rises, and passing 0 starts the shuffle.
			if(angleY < -90){
				handleRotateTex(false);
			}
			angleY += angleDir;
			if(angleY > 0){
				doShuffle();
			}
		}
		iconRotateTex.draw(r.mGL, drawRect);
	}
	public void draw(Renderer r) {
		if(isShuffling){
			logicShuffle();
		}
		
		iconBackAni.setScaleSize(GameConstant.TEX_SCALE_SIZE);
		// The animation sprite is placed one unit right of the card centre, at the same scale as
		// the textures.
		iconBackAni.setPosition(drawRect.x + 1, drawRect.y);
		switch(drawStatus){
		case DRAW_STATUS_BACK:
			iconBackTex.draw(r.mGL, drawRect);
			break;
		case DRAW_STATUS_BACK_ANIMATION:
			iconBackTex.draw(r.mGL, drawRect);
			// Once the single play reaches its last frame only the plain back is drawn.
			if(!iconBackAni.isEndFrameInCurrentAnimation()){
				iconBackAni.update();
				iconBackAni.draw(r);
			}
			break;
		case DRAW_STATUS_FRONT:
			iconFrontTex.draw(r.mGL, drawRect);//draw bg
			iconTex.draw(r.mGL, drawRect);//draw icon
			gradeTex.draw(r.mGL, drawRect);//draw grade
			break;
		case DRAW_STATUS_ROTATING:
			drawRotate(r);
			break;
		case DRAW_STATUS_SELECTED:
			drawSelected(r);
			break;
		case DRAW_STATUS_SELECTED_BACK:
			drawSelectedBack(r);
			break;
		case DRAW_STATUS_SELECTED_DARK:
			drawSelected(r);
			break;
		case DRAW_STATUS_ROTATING_BACK:
			drawRotateBack(r);
			break;
		}
	}

	/**
	 * drawRect is the centre, so the rectangle extends half the scaled size each way: a 80×100
	 * card at (200, 300) gives left 160, top 250, right 240, bottom 350.
	 */
	public RectF getVisibleRect() {
		float hw = mWidth / 2;
		float hh = mHeight / 2;
		return new RectF(drawRect.x - hw, drawRect.y - hh, drawRect.x + hw, drawRect.y + hh);
	}
	
}
