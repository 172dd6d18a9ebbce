/*
 * Draws one city building on the tile map and runs its construction and upgrade effects through a
 * three-state machine that doStatus dispatches by status and stage. The base sprite is picked from
 * the building ID and a level band. Three hidden effect sprites show the waiting, finishing and
 * worker animations. The machine moves from normal to updating to completed and back by comparing
 * info.finishTime with MainController.gameTime and preLevel with info.level. draw does nothing
 * until initSprite is set, which loadBuildingSprite does. Ruins, highlight, hint arrows and a
 * screen-centred level-up animation are added by separate public setters and draw calls.
 */
package com.ixtalin.ssg.gameActor;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.openGL.ParticleEmitter;
import com.ixtalin.engine.openGL.Texture2D;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.sprite.Sprite;
import com.ixtalin.engine.ui.map.TileMapView;
import com.ixtalin.engine.util.FileUtil;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.MathUtil;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.ssg.gameData.city.BuildingData;
import com.ixtalin.ssg.gameUI.BuildingLabel;
import com.ixtalin.ssg.sound.GameSound;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.view.city.CityView;

import java.util.Locale;

public class BuildingActor extends SpriteActor implements Comparable<BuildingActor>{
	
	/**
	 * These are the values passed to changeStatus. They equal BuildingStatusNormal,
	 * BuildingStatusUpdating and BuildingStatusUpdateCompleted (0, 1, 2), so the gas value enters
	 * doUpdatingStatus and the working value enters doUpdateCompletedStatus.
	 */
	public static final int BUILDING_ACTOR_WAITING_STATUS = 0;
	public static final int BUILDING_ACTOR_GAS_STATUS = 1;
	public static final int BUILDING_ACTOR_WORKING_STATUS = 2;
	
	private static final int BUILDING_COMMANDER_START_LEVEL = 0;
	
	public static final int BUILDING_EFFECT_UPDATE_FRONT = 0;
	public static final int BUILDING_EFFECT_UPDATE_BACK = 1;
	public static final int BUILDING_EFFECT_SELECTED = 2;
	public static final int BUILDING_EFFECT_UPDATE_COMPLETED = 3;
	
	public static final float BUILDING_LEVEL0_GRAY_COLOR = 0.3f;
	
	public BuildingData info = null;
	private BuildingLabel label = null;
	private Sprite updateAni = null;
	private Sprite updateGasAni = null;
	private Sprite workerAni = null;
	private Sprite fireAnim;
	/**
	 * Level the current picture was last built for. A mismatch with info.level is what moves the
	 * machine into the completed state.
	 */
	private int preLevel = 0;
	private boolean showSelected = false;
	
	public boolean showArrow = false;
	private int showArrowTimer;
	
	/** 减淡 */
	private boolean selectedLoopDir = false;
	/**
	 * Brightness of the selection pulse, stepped by LOOP_VAR each drawn frame between about
	 * MIN_COLOR and MAX_COLOR. selectedLoopDir true means it is rising.
	 */
	private float selectedColor = 1.0f;
	public static final float MIN_COLOR = 0.5f;
	public static final float MAX_COLOR = 1.0f;
	public static final float LOOP_VAR = 0.05f;
	
	/** 地标动画效果 */
	private Sprite basePointAni = null;
	private Sprite constructAni = null;	//施工动画
	
	public static final int BuildingStatusNormal = 0;
	public static final int BuildingStatusUpdating = 1;
    public static final int BuildingStatusUpdateCompleted = 2;
    
    /**
     * Animation IDs for the waiting, gas and worker effects, in that order, filled per building
     * ID.
     */
    private int[] updateAniID = new int[3];
    /**
     * Vertical offsets from position: the first for the name label, the second for the effect
     * sprites.
     */
    private int nameOffsetY = 0;
    private int aniOffsetY = 0;
    
    /**
     * Reused by getVisibleRect so no RectF is allocated per call. Every call returns this same
     * object, so callers that keep it must copy it.
     */
    private RectF combineRect = null;
    public CityView tutorialsDelegate;
    /** 是否废墟状态 */
    public boolean isRuins = false;
    public boolean showLighting = false;
    public boolean showStartHint = false;
    public boolean showResouceHint = false;

	
    /**
     * Only the offsets, animation IDs and label are set here. No sprite is loaded until
     * loadBuildingSprite.
     */
    public BuildingActor(BuildingData data) {
    	info = data;
    	status = BuildingStatusNormal;
    	
    	setupNameOffsetY();
    	setupUpdateAnimationID();
		label = new BuildingLabel(data);
    	showSelected = false; 
    	showArrow = false;
    		
	}
   
    private void setupUpdateAnimationID()
    {
    	// Buildings 11 and 36 use their own triplets (3-5 and 6-8). Every other ID uses 0-2.
    	switch (info.buildingID) {
    	case 11: //city
    		updateAniID[0] = 3;
    		updateAniID[1] = 4;
    		updateAniID[2] = 5;
    		break;
    		
    	case 36: //military
    		updateAniID[0] = 6;
    		updateAniID[1] = 7;
    		updateAniID[2] = 8;
    		break;
    		
    	default:
    		updateAniID[0] = 0;
    		updateAniID[1] = 1;
    		updateAniID[2] = 2;
    		break;
		}
    }
    
    private void setupNameOffsetY() 
    {
		switch (info.buildingID) 
		{
			case 11: //city
				nameOffsetY = 73;
				break;
			case 12: //edifice
				nameOffsetY = 60;
				break;
			case 13://barracks
				nameOffsetY = 33;
				break;
			case 21: //hospital
			case 22: //carpentry
				nameOffsetY = 52;
				break;
			case 31: // science
				nameOffsetY = 52;
				break;
			case 35: // armory
				nameOffsetY = 46;
				break;
			case 36://military
				nameOffsetY = -83;
				break;
			case 44: // adventure
				nameOffsetY = 60;
				break;
			case 41: //Harbor
				nameOffsetY = 62;
				break;
			case 45: // tavern
				nameOffsetY = 58;
				break;
			case 37:
				nameOffsetY = 62;
				break;
			default:
				nameOffsetY = 46;
				break;
		}
		
		// Effect sprites sit at the label height, except for IDs 11 and 36, which keep them at
		// position. For example, ID 21 gets label 52 and effects 52, while ID 36 gets label -83
		// and effects 0.
		switch (info.buildingID) 
		{
		case 11: //city
			aniOffsetY = 0;
			break;
		case 36://military
			aniOffsetY = 0;
			break;
		default:
			aniOffsetY = nameOffsetY;
			break;
		}
	}
	
	public void loadBuildingSprite() 
	{
		// The guard makes sprite creation run once. All three effect sprites use the
		// building_upgrade sheet and start hidden until a status shows them.
		if (!initSprite)
		{
    		initSprite = true;
    		if (sprite == null)
    		{
    			updateBuildingAnimationByLevel(info.level);
    			
    			String effectName = "building_upgrade";
    			updateAni = new Sprite(effectName);
    			updateGasAni = new Sprite(effectName);
    			workerAni = new Sprite(effectName);
    			
    			updateAni.visible = false;
    			updateGasAni.visible = false;
    			workerAni.visible = false;
    		}
		}
		
    	// The fire sprite is outside the once-only guard, so each call for building 11 at level 0
    	// or below makes a new one. doUpdatingStatus drops it when construction starts.
    	if (info.buildingID == 11 ) {
    		if (info.level <= 0) {
    			fireAnim = new Sprite("fire");
    			fireAnim.setPosition(position);
    			fireAnim.loopCount = 0;
    		}
    	}
	}
	
	/** 设置基地背景图 */
	private void updateBuildingAnimationByLevel(int level) {
		updateBuildingAnimationByLevel(level, true);
	}
	
	/**
	 * needChangePreLevel false lets ruin and restore switch the picture without touching preLevel,
	 * so the level check in doNormalStatus is unaffected.
	 */
	private void updateBuildingAnimationByLevel(int level, boolean needChangePreLevel) {
		// While ruined, any non-zero level only records preLevel and keeps the ruin picture.
		if (this.isRuins && level != 0) {
			this.preLevel = level;
			return;
		}
		
		if (needChangePreLevel) {
			this.preLevel = level;
		}
		
		// Levels map to picture bands of ten: 0 gives 0, 1-10 give 1, 11-20 give 2. For example,
		// building 12 at level 15 loads b12_2.
		int showLevel = (level + 9) / 10;
		String newSpriteName = String.format(Locale.ROOT, "b%d_%d", info.buildingID, showLevel);
		// Reloads only when the band changes or no sprite exists yet. If the named sprite does not
		// load, lv0 is used instead.
		if (!newSpriteName.equals(spriteName) || sprite == null) {
			spriteName = newSpriteName;
			loadSprite();
			if (sprite == null) {
				spriteName = "lv0";
				loadSprite();
			}
			if (level == 0 )
    		{
				// At level 0 the ground marker and construction animations are built once at the
				// sprite's position. Any other level drops them. setPosition keeps them aligned.
				if (basePointAni == null) 
				{
					float x = sprite.positionX;
					float y = sprite.positionY;
					
					basePointAni = new Sprite("cityother");
					constructAni = new Sprite("cityother");
					basePointAni.setCurrentAnimationID(40);
					constructAni.setCurrentAnimationID(41);
					
					basePointAni.setPosition(x, y);
					constructAni.setPosition(x, y);
				}
    		}
			else
			{
				basePointAni = null;
				constructAni = null;
			}
			setAnimation(0);
		}
	}
	
    @Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		
		if (basePointAni != null) {
			basePointAni.setPosition(x, y);
		}
		if (constructAni != null) {
			constructAni.setPosition(x, y);
		}
	}

	/**
	 * A future finishTime means an upgrade is running, so the actor switches to updating.
	 * Otherwise, a level that differs from preLevel means an upgrade has finished. A negative
	 * finishTime shows the waiting and worker effects without leaving this state.
	 */
	private void doNormalStatus(StatusControl.Status stage)
	{
		switch (stage) 
		{
		case STATUS_INIT:
    		if (updateAni != null)
    		{
    			updateAni.visible = false;
    		}
    		if (updateGasAni != null)
    		{
    			updateGasAni.visible = false;
    		}
    		if (workerAni != null)
    		{
    			workerAni.visible = false;
    		}
    		
			break;
            
        case STATUS_NORMAL:
        	long now = MainController.gameTime;
        	if (info.finishTime > now)
        	{
        		changeStatus(BUILDING_ACTOR_GAS_STATUS);
        	}
        	else if (preLevel != info.level) {
        		changeStatus(BUILDING_ACTOR_WORKING_STATUS);
        	}
        	
        	if (info.finishTime < 0)
        	{
        		setAnimationWaiting();
        		setAnimationWorker();
        	}
        	break;
        default:
        	break;
		}
	}

	private void doUpdatingStatus(StatusControl.Status stage) 
	{
		switch (stage) {
		case STATUS_INIT:
			// At level 0 the level 1 picture is loaded while work runs. preLevel is then put back
			// to 0, because that load set it to 1.
			if (info.level == 0) {
				updateBuildingAnimationByLevel(1);
				preLevel = 0;
			}
			if (this.fireAnim != null && this.info.buildingID == 11) {
				this.fireAnim = null;
			}
			
			setAnimationWaiting();
			setAnimationWorker();
			break;
            
        case STATUS_NORMAL:
        	// A finishTime of 0 ends the wait. A raised level goes to completed. An unchanged
        	// level returns to normal, first restoring the level 0 picture if the site was empty.
        	if (info.finishTime == 0) {
        		if (this.preLevel < info.level) {
        			changeStatus(BUILDING_ACTOR_WORKING_STATUS);
        		} else if (this.preLevel == info.level) {
        			if (preLevel == 0) {
        				updateBuildingAnimationByLevel(0);
        			}
        			changeStatus(BUILDING_ACTOR_WAITING_STATUS);
        		}
        	}
        	
        	long now = MainController.gameTime;
        	// The gas effect starts once 4000 or fewer gameTime units remain. Its loopCount of 1
        	// lets doUpdateCompletedStatus wait on isFinish.
        	if (info.finishTime > 0 && (info.finishTime - now) <= 4000) {
        		setAnimationGasing();
        	}
        	// The waiting effect is advanced whenever it exists, even when hidden. The gas and
        	// worker effects advance only while visible.
        	if (updateAni != null)
    		{
        		updateAni.update();
    		}
    		
    		if (updateGasAni != null && updateGasAni.visible)
    		{
    			updateGasAni.update();
    		}
    		if (workerAni != null && workerAni.visible)
    		{
    			workerAni.update();
    		}
    		
        	break;
        default:
        	break;
		}
	}
	
	private void setAnimationWaiting()
	{
		// The visibility check means calling this every frame does not restart the animation. The
		// gas and worker setters use the same check.
		if (updateAni != null && !updateAni.visible) {
			updateAni.visible = true;
    		updateAni.setPosition(position.x, position.y + aniOffsetY);
    		updateAni.setCurrentAnimationID(updateAniID[0]);
    		updateAni.loopCount = 0;
		}
	}
	
	private void setAnimationGasing()
	{
		if (!updateGasAni.visible) {
			updateGasAni.visible = true;
			updateGasAni.setPosition(position.x, position.y + aniOffsetY);
			updateGasAni.setCurrentAnimationID(updateAniID[1], true);
			updateGasAni.loopCount = 1;
		}
	}
	
	private void setAnimationWorker()
	{
		if (workerAni != null && !workerAni.visible) 
		{
			workerAni.visible = true;
			workerAni.setPosition(position.x, position.y + aniOffsetY);
			workerAni.setCurrentAnimationID(updateAniID[2], true);
			workerAni.loopCount = 0;
		}
	}
	
	private void handleUpgradeEnd() {
		// Notifies the tutorial delegate with the building ID once an upgrade is finished, except
		// for building 44.
		if (this.tutorialsDelegate != null && info.buildingID != 44) {
			this.tutorialsDelegate.tutorialsDelegateAction(info.buildingID);
		}
	}

	
	private void doUpdateCompletedStatus(StatusControl.Status stage)
	{
		switch (stage) {
		// Hiding the effects and playing sound 9 happen only when updateAni exists. For building
		// 11 this also starts the screen-centred level-up animation and particle burst that
		// drawLevelUpAnimation renders.
		case STATUS_INIT:
			if (updateAni != null)
    		{
				updateAni.visible = false;
				if (workerAni != null)
					{
						workerAni.visible = false;
					}
				GameSound.playSound(9);
				if (info.buildingID == 11)
				{
					int level = info.level;
					
					if (levelUpAnim1 == null){
						levelUpAnim1 = new Sprite("levelup.ani");
					}
					
					levelUpAnim1.setCurrentAnimationID(0, true);
					levelUpAnim = levelUpAnim1;
					if (levelUpAnim1 != null) {
						levelUpAnim1.visible = false;
						levelUpAnim1.setPosition(Screen.screenWidth / 2, Screen.screenHeight / 2);
						levelUpAnim1.setScaleSize(UIMainView.Scale2x(0.5f));
						levelUpAnim1.loopCount = 1;
					}
					if (levelUpAnim2 != null) {
						levelUpAnim2.visible = false;
						levelUpAnim2.setPosition(Screen.screenWidth / 2, Screen.screenHeight / 2 - UIMainView.Scale2x(15));
						levelUpAnim2.setScaleSize(UIMainView.Scale2x(0.5f));
						levelUpAnim2.loopCount = 10;
					}
					
					levelUpAnim.visible = true;
					
					if (levelUpParticleEffect == null) {
						levelUpParticleEffect = ParticleEmitter.initWithXml("levelup.par");
						levelUpParticleEffect.texture = Texture2D.initWithPath("levelup_lizi.png");
						levelUpParticleEffect.setMaxParticles(65);
					}
					levelUpParticleEffect.start();
					isLevelupAniStatus = true;
				}
    		}
			break;
            
        case STATUS_NORMAL:
        	// The state lasts until the gas effect finishes its loop or turns out never to have
        	// been shown, then returns to normal.
        	if(updateGasAni != null)
        	{
        		updateGasAni.update();
        		if (updateGasAni.isFinish() || !updateGasAni.visible) 
        		{
            		changeStatus(BUILDING_ACTOR_WAITING_STATUS);
            		updateGasAni.visible = false;
				}
        	}
        	break;
        case STATUS_CLEAN:
        	// Reloading for the new level also sets preLevel to info.level, so doNormalStatus does
        	// not re-enter completed.
        	updateBuildingAnimationByLevel(info.level);
        	handleUpgradeEnd();
        	break;
        default:
        	break;
		}
	}
	
	@Override
	public void doStatus(int _status, StatusControl.Status stage) {
		
		// Routes each status to its handler. Unknown values are only logged.
		switch (_status) 
		{
		case BuildingStatusNormal:
			doNormalStatus(stage);
			break;
		
		case BuildingStatusUpdating:
			doUpdatingStatus(stage);
			break;
		
		case BuildingStatusUpdateCompleted:
			doUpdateCompletedStatus(stage);
			break;
		default:
			LogUtil.error(String.format("Unknown status: %d", _status));
			break;
		}
	}

	public void setShowSelected(boolean _selected) 
	{
		// Resets the pulse to its dim end. For building 36 outside ruins, selecting adds an
		// overlay from animation index 2 of the building's own sprite. The other calls clear it.
		showSelected = _selected;
		selectedColor = MIN_COLOR;
		
		if (this.info != null && this.info.buildingID == 36 && !this.isRuins)
		{
			if (otherStatusAni == null && _selected) 
			{
				otherStatusAni = new Sprite(spriteName);
				otherStatusAni.setCurrentAnimationIndex(2);
				otherStatusAni.setPosition(position);
			}
			else
			{
				otherStatusAni = null;
			}
		}	
	}

	public void handleTouchUp()
	{
		
	}
	
	/** 高亮建筑的提示箭符 */
	public void drawArrowMarkAtPoint(Renderer r, float px, float py) {
		// Hint text is drawn 130 above the point while the start hint is on and a text texture is
		// set.
		if (showStartHint && hintStringTex != null) {
			hintStringTex.draw(r.mGL, px, py - 130);
		}
		if (showResouceHint)
		{
			drawResouceHint(r, px, py);
		}
		// The arrow bobs and fades on a 30-step cycle driven by the static arrowCounter, which
		// every call on any building advances. Alpha runs from 0.5 at step 0 to about 0.98 at step
		// 29; for example, step 15 gives 0.75.
		if (showArrow || showStartHint )
		{
			arrowCounter++;
			int alphaOffset = Math.abs(arrowCounter % 30);
			float alpha = (float)alphaOffset / 60f + 0.5f;
			int color = DataConvertUtil.getColorWithWhite(1, alpha);
			int posOffset = (int)MathUtil.getMoveDistance(MathUtil.MoveType.kMoveType_Quart_easeOut, alphaOffset,
			                                        100, -100, 30);
			int saveColor = r.getColor();
			r.setColor(color);
			float size = 1.f;

			// getHintTex() is evaluated before the size arguments, so hintTex is loaded before its
			// width and height are read. The image is rotated 180.
			getHintTex().draw(r.mGL, px, py - (50 + posOffset), 180,
			               size, size, 0, 0, hintTex.mWidth, hintTex.mHeight, (float)hintTex.mWidth*0.5f, (float)hintTex.mHeight*0.5f,
			               false, false);

			r.setColor(saveColor);
		}
	}
	
	/**
	 * Shared by all buildings: one arrow texture, one hint-text texture and one animation counter.
	 */
	private static Texture2D hintTex = null;
	private static Texture2D hintStringTex = null;
	private static int arrowCounter = 0;
	private static void initHintTex() {
		if (hintTex == null) {
			hintTex = Texture2D.initWithPath(FileUtil.getPathFromAssets("icon-downarrow.png"));
		}
	}
	
	/**
	 * 
	 * @param r
	 * @param px, 箭标x位置
	 * @param py, 箭标y位置
	 */
	private void drawResouceHint(Renderer r, float px, float py)
	{

		// While showArrowTimer is positive it counts down once per draw. When it reaches zero,
		// setShowArrow clears the arrow and the highlight.
		if (showArrowTimer > 0) 
		{
			showArrowTimer--;
			if (showArrowTimer <= 0) {
				setShowArrow(false);
			}
		}
		
		arrowCounter++;
		int alphaOffset = Math.abs(arrowCounter % 30);
		float alpha = (float)alphaOffset / 60f + 0.5f;
		int color = DataConvertUtil.getColorWithWhite(1, alpha);
		int posOffset = (int)MathUtil.getMoveDistance(MathUtil.MoveType.kMoveType_Quart_easeOut, alphaOffset, 100, -100, 30);
		int saveColor = r.getColor();
		
		r.setColor(color);
		float size = 1.f;
		// Same cycle as the arrow mark, but rotated 270, moving along x, and drawn 60 above the
		// point.
		getHintTex().draw(r.mGL, px + (100 + posOffset), py - 60, 270,
				          size, size, 0, 0, hintTex.mWidth, hintTex.mHeight, (float)hintTex.mWidth*0.5f, (float)hintTex.mHeight*0.5f,
				          false, false);
		r.setColor(saveColor);
	}

	@Override
	public void draw(Renderer r) {

		//绘制状态动画
		if (initSprite)
		{
	    	// Selected or lit buildings pulse in brightness. A building with a visible waiting
	    	// effect is tinted to 0.3 grey. Otherwise color -1 (all bits set) is used.
	    	if (showSelected || showLighting)
	    	{//点亮
	    		if (selectedLoopDir)
	    		{
    				selectedColor += LOOP_VAR;
    				selectedLoopDir = selectedColor < MAX_COLOR;
	    		}
	    		else
	    		{
    				selectedColor -= LOOP_VAR;
    				selectedLoopDir = selectedColor < MIN_COLOR;
	    		}				
				sprite.color = DataConvertUtil.getColorWithWhite(selectedColor, 1.0f);
	    	}
	    	else if (updateAni != null && updateAni.visible)
	    	{//升级中
	    		sprite.color = DataConvertUtil.getColorWithWhite(BUILDING_LEVEL0_GRAY_COLOR, 1.0f);
	    	}
	    	else
	    	{//普通
	    		sprite.color = -1;
	    	}

	    	super.draw(r);
	    
	    	if (fireAnim != null) {
	    		fireAnim.update();
	    		fireAnim.draw(r);
	    	}
			// Lighting draws the building a second time, with the blend type switched on for that
			// pass only.
			if (showLighting)
			{
	    		sprite.setBlendTypeOne(true);
	    		super.draw(r);
				sprite.setBlendTypeOne(false);
			}

	    	if (showSelected)
	    	{//还原
	    		sprite.color = -1;
	    	}
	    	if(updateAni != null)
	    	{
	    		updateAni.draw(r);
	    	}
	    	// Gas and worker effects are drawn only when updateAni exists as well.
	    	if(updateAni != null && updateGasAni != null)
	    	{
	    		updateGasAni.draw(r);
	    	}
	    	if(updateAni != null && workerAni != null)
	    	{
	    		workerAni.draw(r);
	    	}
	    	if (info.level == 0)
	    	{//绘制地皮
	    		if (basePointAni != null) {
					basePointAni.draw(r);
				}
	    		if (constructAni != null) {
					constructAni.draw(r);
				}
	    	}
	    	if (otherStatusAni != null)
			{
				otherStatusAni.update();
				otherStatusAni.draw(r);
			}
		}
	}
	
	public void drawLabel(TileMapView map, Renderer r) {
		// Places the label nameOffsetY from position and passes it the map zoom.
		label.setPosition(position.x, position.y + nameOffsetY);
		label.draw(r, map.zoom);
	}
	

	@Override
	public RectF getVisibleRect() {
		if (combineRect == null) {
			combineRect = new RectF();
		}
		
		RectF rect = super.getVisibleRect();
		combineRect.set(rect);
		
		combineVisibleRect(combineRect, updateAni);
		combineVisibleRect(combineRect, updateGasAni);
		combineVisibleRect(combineRect, workerAni);
		
		return combineRect;
	}

	@Override
	public int compareTo(BuildingActor another) {		
		// Sorts by descending y. An actor at y 250 comes before one at y 100, because the result
		// is positive for the lower one. Differences under one unit truncate to 0 and compare
		// equal.
		return (int)(another.position.y - position.y);
	}
	
	/** 更新建筑标签 */
	public void updateBuildingLabel() {
		label.updateBuildingLabel();
	}

	/** 建筑高亮提示箭头 */
	public void setShowArrow(boolean _selected)
	{
		// The arrow and the highlight always switch together.
		showArrow = _selected;
		showLighting = _selected;
	}
	
	public void setShowStartHint(boolean show) {
		showStartHint = show;
		showLighting = show;
		// Hiding the start hint also drops the shared hint text for every building.
		if (!show) {
			setHintStringTex(null);
		}
	}
    
	/** 获取建筑高亮提示箭符图---建筑引导 */
	 public static Texture2D getHintTex() {
		 // Loads the arrow texture on first use and caches it for all buildings.
		 if(hintTex == null) {
			 hintTex =  Texture2D.initWithPath(FileUtil.getPathFromAssets("formation-finger-c.png"));
		 }
		 return hintTex;
	}

	 public static void setHintStringTex(Bitmap image) {
		 // Passing null clears the shared hint text. Otherwise a new texture is made from the
		 // bitmap.
		 if (image == null) {
			 hintStringTex = null;
			 return;
		 }
		 hintStringTex = Texture2D.initWithBitmap(image);
	 }
	 
	 // 设置是否可以点击
	 public void setIsEnableTouch(boolean touchable) 
	 {
		 this.touchable = touchable;
	 }
	 
	 /** 破碎状态 */
	 public void doRuinsStatus() {
		 // Ruins show the level 0 picture but keep preLevel, so the real level can be restored
		 // later.
		 isRuins = true;
		 updateBuildingAnimationByLevel(0, false);
	 }
	 /** 正常状态 */
	 public void doNormalStatus() {
		 // Restores the current-level picture in the normal state without touching preLevel.
		 isRuins = false;
		 changeStatus(BuildingStatusNormal);
		 updateBuildingAnimationByLevel(info.level, false);
	 }
	 /** 完整状态 */
	 public void doIntactStatus() {
		 // Enters updating and records info.level as preLevel. If finishTime is then 0, the next
		 // update returns to normal rather than completed.
		 isRuins = false;
		 changeStatus(BuildingStatusUpdating);
		 updateBuildingAnimationByLevel(info.level);
	 }
		 
	 /** 升级效果 */
	 public boolean isLevelupAniStatus = false; // 是否处在动画状态
	 private ParticleEmitter levelUpParticleEffect;
	 private Sprite levelUpAnim1;	//levelupAni
	 private Sprite levelUpAnim2;	//levelupAni
	 private Sprite levelUpAnim;	//levelupAni
	 private Sprite otherStatusAni = null;
	 
	 /**
	  * Set by loadBuildingSprite; draw does nothing while it is false.
	  */
	 public boolean initSprite = false;
	 
	 public void drawLevelUpAnimation(Renderer r){
		 
		 // Drawn only in GL mode, with the current GL matrix reset to identity so the screen
		 // coordinates set at completion apply directly. Particles step a fixed 0.033 per frame.
		 if (isLevelupAniStatus && levelUpAnim != null && levelUpAnim.visible) {
			r.save();
			if (r.isGLMode()) {
				r.mGL.glLoadIdentity();
				
				levelUpAnim.draw(r);
				levelUpAnim.update();
				// Once the animation finishes it is hidden and the flag cleared. The particles
				// still render this frame.
				if (levelUpAnim.isFinish()) {
					handleEndLevelUpAnim();
				} 

	       		levelUpParticleEffect.update(0.033f);
	       		levelUpParticleEffect.renderParticles(r.mGL);
			} 
			r.restore();
		 }

	 }
	 
	 public void handleEndLevelUpAnim() {
		levelUpAnim.visible = false;
		isLevelupAniStatus = false;
	 }
	 
	 public int getPrelevel() {
		 return preLevel;
	 }
}
