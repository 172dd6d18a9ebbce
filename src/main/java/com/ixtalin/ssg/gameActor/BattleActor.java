/*
 * Drives one army unit in battle through a status machine: a fade-in display, idle, move, attack,
 * be-hit and dead, each run through INIT, NORMAL and CLEAN stages by doStatus. Attack and be-hit
 * apply the stored target list by calling beHit on each target once, and beHit lowers HP (clamped
 * at zero) and starts the floating hit number. logic() steps the status machine mSpeed times and
 * then advances the hit-number fade, which drawHitEffect and drawHPBar read. Fonts, damage-type
 * textures and HP bar fragments are static and shared by every instance.
 */
package com.ixtalin.ssg.gameActor;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.openGL.ImageFont;
import com.ixtalin.engine.openGL.Texture2D;
import com.ixtalin.engine.render.Image;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.sprite.Fragment;
import com.ixtalin.engine.sprite.FragmentFile;
import com.ixtalin.engine.sprite.FragmentFileManager;
import com.ixtalin.engine.util.MathUtil;
import com.ixtalin.ssg.battle.BattleAttackInfo;
import com.ixtalin.ssg.battle.BattleEffectHandler;
import com.ixtalin.ssg.battle.BattleMapLayer;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.sound.GameSound;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.view.battle.BattleView;

import java.util.ArrayList;
import java.util.Locale;

public class BattleActor extends SpriteActor {
        
	public static final MathUtil.MoveType BATTLE_ACTOR_DISPLAY_MOVE =  MathUtil.MoveType.kMoveType_Linear;
	public static final int BATTLE_ACTOR_DISPLAY_TIME = 30; 
	 
	public static final int BATTLE_ACTOR_HITCOLOR_TIME = 7; 
	
	public static final int BATTLE_SHOW_HIT_NUMBER_TIME = 30; 
	
	public static final String BATTLE_HP_BAR_FILE = "hpBar";
	
	/**
	 * Vertical offset above the unit where the hit number starts; beHit uses 80% of it.
	 */
	public static final int HURT_NUMBER_POS_OFFSET_Y = 100;
	 
	
 
	
	/**
	 * These status values are also passed as animation IDs through setAnimationByType, so the
	 * sprite file must hold animations 0 to 4 in this order.
	 */
	public static final int BA_Status_Display = -1;
	public static final int BA_Status_Normal = 0;
	public static final int BA_Status_Move = 1;
	public static final int BA_Status_Attack = 2;
	public static final int BA_Status_BeHit = 3;
	public static final int BA_Status_Dead  = 4;
	
	public static final int HP_FONT_NAME = 1;
	public static final int HP_FONT_SIZE = 18;
	public static final int HURT_NUMBER_FONT_NAME = 0;
	public static final int HURT_NUMBER_FONT_SIZE = 32;
	public static final int HURT_NUMBER_BORDER_SIZE = 4;
	public static final String HURT_NUMBER_FONT_STRING = "0123456789-+/";
	public static final ImageFont hpFont=ImageFont.initWithText(HURT_NUMBER_FONT_STRING, Typeface.DEFAULT_BOLD, HP_FONT_SIZE,-1, 2, Color.BLACK);
	
	public static final ImageFont numFont = ImageFont.initWithText(HURT_NUMBER_FONT_STRING, Typeface.DEFAULT_BOLD, HURT_NUMBER_FONT_SIZE,-1, HURT_NUMBER_BORDER_SIZE, Color.BLACK);
 
	public static final Texture2D hurtTypeTex1 = Texture2D.initWithPath("icon-damage.png");
	public static final  Texture2D hurtTypeTex2 = Texture2D.initWithPath("icon-damagecar.png");
 
	

	public BattleEffectHandler effectHandler = null;
	/**
	 * Ensures damage is dealt to the targets only once per attack or be-hit status.
	 */
	private boolean attacked = false;
 
	public int x;
	public int y;
	 

	private PointF startPosition = new PointF(); 
	private int durationTime = 0;
  
	private boolean showHitNumber = false;
	private int showHitNumberStartTime = 0;
	private ArrayList<BattleAttackInfo> targets = new ArrayList<BattleAttackInfo>();
	
	public PointF attackPos = new PointF();
	private int animationColor = 0;
	/**
	 * Fraction of one tile offset to travel in a move; 1 is a full tile.
	 */
	private float moveDistance = 0;
	private int moveTotalCount = 0;
	public ArmyData armyInfo = null;
	private PointF hitNumberPos = new PointF();
	private PointF hitNumberStartPos = new PointF();
	
	public int armyID = 0;
	public boolean isEnemy = false;
 
	/**
	 * HP value shown on the bar, eased from the pre-hit HP down to the real HP while the hit
	 * number fades.
	 */
	private float showHP = 0;
	private int hpPerArmy = 0;
	private int totalHP = 0;
	/**
	 * hurt is the requested damage and is what gets drawn; hurtValue is the HP actually removed
	 * after clamping at zero.
	 */
	private int hurt = 0;
	private int hurtValue = 0;
	/**
	 * Number of status logic steps run per logic() call, shared by all battle actors.
	 */
	public static int mSpeed = 2;
	
	
	private static Fragment hpBar = null;
	private static Fragment hpbarBG = null;
	private static Image hpBarImage = null;
	private float z;

	static
	{
		// Fragment 3 is the bar background, fragment 4 the fill, and image 0 the texture both are
		// cut from.
		FragmentFile hpFragmentFile = FragmentFileManager.instance().getFragmentFile(BATTLE_HP_BAR_FILE);
		
		hpbarBG = hpFragmentFile.getFragment(3);
		hpBar   = hpFragmentFile.getFragment(4);
		hpBarImage = hpFragmentFile.getImage(0);
		
	}
	
	public BattleActor( ArmyData army , boolean isEnemy ) {
		// getAniFileName runs before anything else and may rewrite army.type, so every later type
		// lookup sees the remapped type.
		super(getAniFileName(army,isEnemy), false);
		moveDistance = 1;
		animationColor = Color.WHITE;
		showHitNumber = false;
		this.isEnemy = isEnemy;
		armyInfo  = army;
		
        totalHP = armyInfo.hp;
		// Integer division, so armyInfo.count must not be zero; for example hp 250 with count 3
		// gives 83.
		hpPerArmy = totalHP / armyInfo.count;
		
		// Kept hidden until the display status makes the actor visible.
		visible = false;
		defineHitEffect();
	}

	
	public boolean spriteLoaded = false;
	@Override
	public void loadSprite()
	{
		super.loadSprite();
		spriteLoaded = true;
	}
	
	public int getArmyType(){
	    return armyInfo.type;
	}
	
	@Override
	public void doStatus(int _status, Status stage) {
		 
		// Status values without a case are ignored.
		switch (_status) {
		
		case BA_Status_Display:
			doDisplayStatus(stage);
		break;
		case BA_Status_Normal:
			doNormalStatus(stage);
			break;
		case BA_Status_Move:
			doMoveStatus(stage);
			break;
		case BA_Status_Attack:
			doAttackStatus(stage);
			break;
		case BA_Status_BeHit:
			doBeHitStatus(stage);
		break;
		case BA_Status_Dead:	
			doDeadStatus(stage);
		break;
		}

	}

	 
	private void doBeHitStatus(Status stage) {
	 
		switch (stage) {
		case STATUS_INIT:
			 
				setAnimationByType(BA_Status_BeHit);
				sprite.loopCount = 1;
				durationTime = 0;
				attacked = false;
				
				int soundID = getHurtSoundID();
				GameSound.playSound(soundID);
			 
			 
			break;
		case STATUS_NORMAL:{
			 
			++durationTime;
			 
			 
			// Damage is dealt on the first NORMAL tick of the be-hit status, before the animation
			// plays out.
			if(!attacked && durationTime == 1 ){
			    hitTargets();
			}
			
			if(this.isAnimationFinished()){
				changeStatus(BA_Status_Normal);
			}
			
			break;
		}
		case STATUS_CLEAN:	
			
		break;
		}
		
	}
	
	private  void hitTargets(){
	    attacked = true;
        // playerBeHit never stores a null list, but targets may still be the list handed in by
        // playerAttack.
        if (targets != null) {
           for (BattleAttackInfo info : targets) {
                BattleActor target = info.target;
                target.beHit(info.hurt);
            }
        }
        
	}
	
	private  void doAttackStatus(Status stage) {
		switch (stage) {
			 
			case STATUS_INIT:
			{
				 
				setAnimationByType(BA_Status_Attack);
				sprite.loopCount = 1;
				durationTime = 0;
				attacked = false;
				
				int soundID = getAttackSoundID();
				GameSound.playSound(soundID);
				
				break; 
			}
			case STATUS_NORMAL:{
				 
				++durationTime;
				// Damage lands at whichever comes first: tick 15, the end of the animation, or a
				// frame marked isCheckFrame.
				boolean checkFrameCondition = durationTime == 15 || this.isAnimationFinished() || sprite.getCurrentFrame().isCheckFrame;

				if(  !attacked && (checkFrameCondition)){
					attackTargets();
				}
				
				// The 90-tick limit ends the attack even if the animation never reports that it
				// has finished.
				if(   durationTime > 90 || this.isAnimationFinished() ){
					changeStatus(BA_Status_Normal);
				}
				
				break;
			}
			case STATUS_CLEAN:{
				
				// effectHandler must be set before an attack status ends, because it is called
				// here without a null check.
				effectHandler.handleAttackDone(this);
				
				break;
			}
		}
		 
	}


	private void attackTargets(){
	    
		attacked = true;
		for (BattleAttackInfo info : targets) {
			BattleActor target = info.target;
			target.beHit(info.hurt);
		}
		
	        
	}
	
	/**
	 * Example: with hp 100, hurt 30 leaves hp 70 and hurtValue 30, and the bar starts from showHP
	 * 100. hurt 150 leaves hp 0 and hurtValue 100, while 150 is the number drawn.
	 */
	public void beHit(int hurt){
		
		BattleActor actor = this;
		actor.hurt = hurt;
		
		// The hit animation is started only if the unit is idling, so an attack or move animation
		// is not cut off.
		if(actor.sprite.getCurrentAnimationID() == BA_Status_Normal){
			actor.setAnimationByType(BA_Status_BeHit);
			actor.sprite.loopCount = 1;
		}
		
		actor.showHitNumberStartTime = 0;
		actor.hitNumberPos.set(actor.position.x,actor.position.y - HURT_NUMBER_POS_OFFSET_Y*0.8f);
		
		actor.hitNumberStartPos.set(actor.hitNumberPos);
		
		actor.showHitNumber = true;
		int preHp = actor.armyInfo.hp;
		actor.showHP = preHp;
		
		actor.armyInfo.hp -= hurt;
			
		if( actor.armyInfo.hp <= 0){
			actor.armyInfo.hp = 0;
		}
		
		actor.hurtValue = preHp - actor.armyInfo.hp;	
		
		if(actor.effectHandler != null){
			actor.effectHandler.addAttackTileEffect(null);
		}
		
	}

	 

	/**
	 * Death plays in two steps: the be-hit animation, then the dead effect with animation 4. When
	 * animation 4 finishes, the actor is hidden and marked invalid.
	 */
	private  void doDeadStatus(Status stage) {
		switch (stage) {

		case STATUS_INIT: {
			 
			setAnimationByType(BA_Status_BeHit);
			sprite.loopCount = 1;
			animationColor = Color.WHITE;
			
			break;
		}
		case STATUS_NORMAL:{
			
			if(checkDeadAnimationPlayFinish()){
				visible = false;
				valid = false;
			}
			
			// Checking for animation 3 keeps the dead effect and sound from firing again once the
			// dead animation has started.
			if(this.isAnimationFinished() && sprite.getCurrentAnimationID() == BA_Status_BeHit){
				effectHandler.addDeadEffect(position);
				
				setAnimationByType(BA_Status_Dead);
				sprite.loopCount = 1;
				
				int soundID = getDeadSoundID();
				GameSound.playSound(soundID);
				
			}
			
			break;
		}
		case STATUS_CLEAN:{
			visible = false;
			valid = false;
			break;
		}
		}
	}
	
	private boolean checkDeadAnimationPlayFinish() {
		
		if(sprite.getCurrentAnimationID() != BA_Status_Dead){
				return false;
		}
		
		return this.isAnimationFinished();
	}
 
	private   void doMoveStatus(Status stage) {
		
		switch (stage) {

		case STATUS_INIT: {
			
				setAnimationByType(BA_Status_Move);
				sprite.loopCount = 0;
				durationTime = 0;
				startPosition.set(this.position);
				// A full move lasts two passes through the move animation's frames.
				moveTotalCount = sprite.getFrameTotalCountInCurAnimation() * 2;
				
				int soundID = getMoveSoundID();
        		GameSound.playSound(soundID);
				
			break;
		}
		case STATUS_NORMAL:{
			++durationTime;
			// Example: moveTotalCount 16 and moveDistance 0.5 arrive on tick 8, with num clamped
			// to 0.5. Moving up negates num, so the tile offset is applied backwards.
			float num = durationTime / (float) moveTotalCount;
			boolean arrived = num >= moveDistance;
			if (arrived) {
				num = moveDistance;
			}
			if (dir == BattleActor.ACTOR_DIR_UP) {
				num = -num;
			}
			float x = startPosition.x + BattleMapLayer.BATTLE_TILE_OFFSETY_POINT.x * num;
			float y = startPosition.y + BattleMapLayer.BATTLE_TILE_OFFSETY_POINT.y * num;

			this.setPosition( x, z + y);
		
			effectHandler.handleMove(this);

			if (arrived) {
				
				int soundID = getMoveSoundID();
        		// Moving loops its sound, so it is stopped here on arrival.
        		GameSound.stopSound(soundID);
				
				changeStatus(BA_Status_Normal);
			}
			break;
		}
		case STATUS_CLEAN:

		break;
		}
		
	}
	
	
	private   void doNormalStatus(Status stage) {
		
		
		// When the sprite has not been loaded, the battle is ended through the BattleView with ID
		// 1004 and the status is not run.
		if(sprite == null ){
			MainController controller = MainController.instance();
 
	     	 BattleView view = (BattleView)controller.getCurrentView().findViewById(1004);
	     	 if(view != null){
	     	        view.doBattleFinishAction(null);   
	     	        return;
	     	 }
		}
		
		
		
 
		
		 
		
		switch (stage) {
		
 
		case STATUS_INIT: {
		  
			setAnimationByType(BA_Status_Normal);
			sprite.loopCount = 0;
			animationColor = Color.WHITE;
			
			break;
		}
		case STATUS_NORMAL: { 
		 
		 
			// The idle animation is restarted whenever it reports that it has finished.
			if (this.isAnimationFinished()) {
				setAnimationByType(BA_Status_Normal);
				sprite.loopCount = 0;
			}
 
			 
			// Death is only noticed from the idle status, so a unit reaching 0 HP finishes its
			// current attack or hit first.
			if (armyInfo.hp <= 0) {
				changeStatus(BA_Status_Dead);
			}
	 
			break;
		}
		case STATUS_CLEAN:

			break;
		}
		 
	}

 
	
private void doDisplayStatus( Status stage) {
	
	
	switch (stage) {
	
		case STATUS_INIT: {
			 
			
			 
			this.visible = true;
			 
			
			animationColor = DataConvertUtil.getNewColor(animationColor, 0);
			
			setAnimationByType(BA_Status_Normal);
			durationTime = 0;
			
			sprite.color = animationColor;
			
			break;
		}
		case STATUS_NORMAL: { 
		 
			++durationTime;
			
			 
			if ( durationTime > BATTLE_ACTOR_DISPLAY_TIME) {
				changeStatus(BA_Status_Normal);
			}else{
			
				// Red, green, blue and alpha all take the same value c from MathUtil, using 0 and
				// 255 with BATTLE_ACTOR_DISPLAY_TIME as the duration.
				int c = (int)MathUtil.getMoveDistance(BATTLE_ACTOR_DISPLAY_MOVE, durationTime, 0,255, BATTLE_ACTOR_DISPLAY_TIME);
				sprite.color = Color.argb( c, c, c, c );
			}
	 
		 
			break;
		}

		case STATUS_CLEAN:
			// Resets the tint so later statuses draw the sprite unfaded.
			sprite.color = Color.WHITE;
		break;
		
		}
}

  
  
	private void setAnimationByType(int _type) {
		setAnimation(_type, 0, true);
	}
 
 
private int getArmyCount(){
    // Rounds up: hp 250 with hpPerArmy 100 gives 3. A zero hpPerArmy returns 0 instead of
    // dividing.
    return hpPerArmy == 0 ? 0 : (armyInfo.hp + hpPerArmy - 1) / hpPerArmy;
}
 
private void defineHitEffect(){
    // Army types not listed keep hitEffectAniID 0.
    switch (armyInfo.type) {
    case 51:
    case 52:
    case 59:
        hitEffectAniID = 2;
        break;
    case 53:
        hitEffectAniID = 0;
        break;
    case 54:
    case 63:
        hitEffectAniID = 1;
        break;
    case 55:
    case 61:
        hitEffectAniID = 4;
        break;
    case 56:
        hitEffectAniID = 3;
        break;
    case 60:
    case 62:
    case 64:
    case 65:
    case 66:
        hitEffectAniID = 5;
        break;
    default:
        break;
    }
}
public int hitEffectAniID = 0;
 
// maps some army types onto the type whose animation file they share
private static String getAniFileName(ArmyData army,boolean isEnemy){
    
    // Rewrites army.type in place. The name ends in "f" for enemies and "b" otherwise, for example
    // type 67 as an enemy gives "army_51f".
    switch (army.type) {
    case 67:
        army.type = 51;
        break;
    case 68:
        army.type = 61;
        break;
    case 69:
        army.type = 64;
        break;
    }
    return String.format(Locale.ROOT, "army_%d%s", army.type,(isEnemy?"f":"b"));
    
}
public void playerAttack(PointF pos, ArrayList<BattleAttackInfo> targets)
{
    
    // An empty target list does nothing, so neither the attack status nor the tile effect starts.
    if(targets.size() == 0){
        return;
    }
    
    // pos.x == -1 means no position was given, so the first target's tile row and column are
    // written into the caller's pos.
    if( pos.x == -1){
        BattleAttackInfo attackInfo = targets.get(0);
        pos.set( BattleMapLayer.getRowColByPoint(attackInfo.target.position));
    }
     
    attackPos.set(pos);
    

    if(effectHandler != null){
        effectHandler.addAttackTileEffect(this);
    }
    
    // Keeps the caller's list itself; attackTargets later walks it to apply each hurt.
    this.targets = targets;
    
    changeStatus(BA_Status_Attack);
	
        
}

public void playerMove(float moveDistance){
    this.moveDistance = moveDistance;
    changeStatus(BattleActor.BA_Status_Move);
}
 

	 

 
public void draw(Renderer r){
	super.draw(r);
	
}

public void logic(){ 
	// Runs mSpeed status steps but only one hit-effect step, so statuses speed up while the hit
	// number keeps its timing.
	for (int i = 0; i < mSpeed; i++) super.logic();
	hitEffectLogic();
}

private void hitEffectLogic(){
	
	boolean showHitResult = showHitNumber;
	
	if(!showHitResult){
		return;
	}
	//hit number
	++showHitNumberStartTime;
	
	int startTime = showHitNumberStartTime;
	
	if(startTime > BATTLE_SHOW_HIT_NUMBER_TIME){
	    showHitNumber = false;
	}
	
	// Example: on tick 27, alpha is (1 - 27/30) * 4 = 0.4. Values above 1 early in the fade reach
	// getNewColor before the clamp below.
	float alpha = (1.0f - (float)startTime / (float)BATTLE_SHOW_HIT_NUMBER_TIME) * 4;
	animationColor = DataConvertUtil.getNewColor(animationColor, alpha);
	
	// The number's y comes from MathUtil, using the start y and -100 with
	// BATTLE_SHOW_HIT_NUMBER_TIME as the duration.
	hitNumberPos.y =   (float)MathUtil.getMoveDistance(MathUtil.MoveType.kMoveType_Linear,
        										startTime,
        										hitNumberStartPos.y, 
        										-100f,
        										BATTLE_SHOW_HIT_NUMBER_TIME);
	
	if(alpha > 1.0f){
		alpha = 1.0F;
	}
	// Example: hp 70 and hurtValue 30 at alpha 0.4 give showHP 82; at alpha 1 it shows the pre-hit
	// 100.
	if(showHP != armyInfo.hp) {
		showHP = armyInfo.hp + hurtValue * alpha;
	}
}

/**
 * Draws nothing unless a hit number is active. The HP bar goes at the given offset, and the number
 * uses an orange-red tint for enemies and blue otherwise, with alpha taken from animationColor.
 */
public void drawHitEffect(Renderer r , float scaleX,float armyGapX,float armyGapY){
    
    boolean showHitResult = showHitNumber;
    if(!showHitResult){
        return ;
    }
    
    float px = armyGapX;
    float py = armyGapY;
    drawHPBar(r,px,py);
    
    px = hitNumberPos.x;
    py = hitNumberPos.y;
     
    // The renderer colour is saved and restored so the tint does not leak into later drawing.
    int color = r.getColor(); 
    int a = Color.alpha(animationColor);
	
	r.setColor(isEnemy?Color.argb(a, 0xFF, 0x1A, 0):Color.argb(a, 0, 0xA6, 0xFF));
	
	String hurtString = String.valueOf(hurt);
	numFont.drawString(r, hurtString, px, py, Paint.Align.CENTER, null);
	 
	r.setColor(color );
	
	// Units with armyCls 3 or more use the second damage-type icon.
	Texture2D hurtTypeTex = (armyInfo.armyCls >= 3? hurtTypeTex2 : hurtTypeTex1);
	// Moves past half the centred number's width, a scaled gap of 5, and half the icon's width, so
	// the icon sits right of the number.
	px += (  numFont.stringWidth(hurtString) ) / 2f + UIMainView.Scale2x(5) + hurtTypeTex.mWidth / 2;
	py += numFont.fontHeight / 2f;
	
	hurtTypeTex.draw(r.mGL, px, py);
}
 
   

/**
 * While showHP differs from the real HP, a red fill at showHP's fraction is drawn first and the
 * white fill at the real fraction on top. Example: totalHP 100, showHP 82, hp 70 shows red from
 * 70% to 82%.
 */
public void drawHPBar(Renderer r,float armyGapX,float armyGapY){
	
 
	 
	r.save();
	r.translate(armyGapX, armyGapY);
	
	final float maxHp = totalHP;
	float hpPer = showHP / maxHp;
	float hpBarPer  = armyInfo.hp / maxHp;
	
	// hpbar bg
	hpbarBG.render(r, hpBarImage);
	
	// When showHP reaches 0, only the background and the number are drawn.
	if(hpPer > 0){
	
		if(hpBarPer != hpPer)
		{
			r.setColor(Color.argb(
					Color.alpha(animationColor),  
					0xFF, 0, 0));
			drawFillPercent(r,hpPer);
			r.setColor(Color.argb(
					Color.alpha(animationColor),  
					0xFF, 255, 255));
		}
		
		drawFillPercent(r,hpBarPer);
	}
	
	// hp number
	hpFont.drawString(r, String.valueOf( (int)(showHP+0.5f) ), 0, 0.5f * -hpFont.fontHeight, Paint.Align.CENTER, null  );
		
	r.restore();
} 
	

		

	
/**
 * Example: a bar width of 100 at 0.7 gives w 70 and dx 15, so the fill is drawn 15 units to the
 * left.
 */
private void drawFillPercent(Renderer r,float percent){
	if (percent <= 0) return;
	float w = hpBar.width*percent;
	float dx = (hpBar.width - w) * 0.5f;
	r.save();
	r.translate(-dx, 0);
	r.renderImage( hpBarImage, hpBar.x, hpBar.y,  
			w, hpBar.height, 
			false, false, 
			0, 0, 
			r.getColor(), 1, 771);
	r.restore();
}


/**
 * Restores full HP and hidden, idle state for reuse; -1 is the int value of opaque white.
 */
public void reset(){
		 
		 	visible = false;
		 	armyInfo.hp = totalHP;
		 	moveDistance = 1;
		 	animationColor = -1;
		 	showHitNumber = false;
		 	changeStatus(BA_Status_Normal, true);
		 	durationTime = 0;
}


public int getAttackSoundID(){
	
	// Types without a case return -1, which is passed to GameSound as is.
	int soundID = -1;
	
	switch(armyInfo.type){
	
		case 51:
		    soundID = 4;
		break;
		case 52:
		case 53:
			soundID = 5;
	    break;
		case 54:	
		case 62:
			soundID = 6;
		break;
		case 55:		
			soundID = 7;
		break;
		case 61:		
			soundID = 8;
		break;	
		case 63:
		    soundID = 9;
		break;
		case 64:
			soundID = 10;
		break;
	}
	 
	
	return soundID;
}

public int getHurtSoundID(){
	
	int soundID = -1;
	
	switch(armyInfo.type){
		case 54:	
		case 62:
			soundID = 17;
		break;	
		case 55:
			soundID = 16;
		break;		
		case 61:
		case 64:
			soundID = 19;
		break;
		case 63:
			soundID = 18;
		break;
	}
	
	
	return soundID;
}

public int getMoveSoundID(){
	
	int soundID = -1;
	
	switch(armyInfo.type){
	
	case 51:
	case 52:
		soundID = 20;
		break;
	case 53:
	    soundID = 22;
		break;
	case 54:
	case 55:
		soundID = 21;
		break;		
	case 61:		
	case 62:
	case 63:
		soundID = 23;
		break;
	case 64:
		soundID = 24;
		break;
	}
	
	return soundID;
}

public int getDeadSoundID(){
	
	int soundID = -1;
	
	switch(armyInfo.type){
	
	case 51:
	case 52:
	case 55:
		
		soundID = 11;
		break;
	case 53:
		
	    soundID = 14;
		break;	
	case 54:
		soundID = 12;
		break;		
	case 61:		
	case 62:
	case 63:
		soundID = 13;
		break;
	case 64:
		soundID = 15;
		break;
	}
	
	return soundID;
}


/**
 * A null or empty list does nothing. Otherwise the be-hit status deals each listed hurt to its
 * target on its first tick.
 */
public void playerBeHit(ArrayList<BattleAttackInfo> targetInfos){
 
	if(targetInfos == null  ||  targetInfos.size() == 0){
        return;
    }
    
    this.targets = targetInfos;
	changeStatus(BattleActor.BA_Status_BeHit);
	
	 
	
}


}
