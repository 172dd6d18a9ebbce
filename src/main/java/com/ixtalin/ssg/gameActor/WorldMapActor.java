/*
 * Base class for map markers that grow in, stay on the map, then shrink and fade out, all driven
 * by doStatus through the appear, normal and disappear statuses. Every actor starts in the appear
 * status. logic() starts the disappear sequence once the data source from getUpdatableSource is
 * marked deleted, and isDisappear reports when that sequence has finished. Each normal frame eases
 * the scale toward targetScale and slides an over-long name back and forth. draw applies the fade
 * colour and scale, draws the sprite, the name box and, while shining, a pulsing hint texture.
 */
package com.ixtalin.ssg.gameActor;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.openGL.ImageFont;
import com.ixtalin.engine.openGL.Texture2D;
import com.ixtalin.engine.render.RenderMode;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.sprite.Sprite;
import com.ixtalin.engine.util.MathUtil;
import com.ixtalin.ssg.gameData.ResourceUpdatable;
import com.ixtalin.ssg.gameData.ResourceUpdateStatus;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.view.world.WorldMapLayer;
import com.ixtalin.ssg.view.world.WorldView;

/**
 * WorldMapActor
 * 世界地图中动态显示的对象基类
 */

public abstract class WorldMapActor extends SpriteActor{

	/**停留时间*/
	public static final int  WORLD_MAP_ACTOR_NAME_STAY_COUNT = 30;
	/**文本移动速度*/
	public static final float WORLD_MAP_ACTOR_NAME_MOVE_SPEED = 1f;
	/**大小改变的帧数*/
	public static final int   WORLD_MAP_ACTOR_SCALE_FRAME_COUNT = 15;
	/**大小改变事的缓动方式*/
	public static final MathUtil.MoveType WORLD_MAP_ACTOR_SCALE_TYPE = MathUtil.MoveType.kMoveType_Bounce_easeOut;
	/**名称的字体大小*/
	public static final int  WORLD_MAP_ACTOR_NAME_FONT_SIZE = UIMainView.Scale2x(10);
	/**名称的文本边界*/
	public static final int  WORLD_MAP_ACTOR_NAME_MARGIN = 2;
	/**名称的字体*/
	public static final int WORLD_MAP_ACTOR_NAME_FONT_BORDER = 0;
	/**名称的字体*/
	public static final int WORLD_MAP_ACTOR_NAME_FONT = 1;
	/**默认缩放倍数*/
    public static final float WORLD_MAP_ACTOR_SCALE  = UIMainView.Scale2x(0.5f);

    public static final String WORLD_MAP_ACTOR_ANI_FILE  = "mapc_icon";
    
    /**
     * Animation IDs inside WORLD_MAP_ACTOR_ANI_FILE, passed to setAnimation or
     * setCurrentAnimationID by this class and its subclasses.
     */
    public static final int WORLD_MAP_ACTOR_ANI_MISSION_OFFSET  = 0;
    public static final int WORLD_MAP_ACTOR_ANI_YELLOW_POINT     = 2;
    public static final int WORLD_MAP_ACTOR_ANI_RED_POINT1       = 3;
    public static final int WORLD_MAP_ACTOR_ANI_RED_POINT        = 4;
    public static final int WORLD_MAP_ACTOR_ANI_SCROLL_FONT     = 5;
    public static final int WORLD_MAP_ACTOR_ANI_QUEST            = 6;
    public static final int WORLD_MAP_ACTOR_ANI_REPORT           = 7;

    
    public static final int WORLD_MAP_ACTOR_ANI_SELECT_ARMY      = 8;
    public static final int WORLD_MAP_ACTOR_ANI_SELECT_BATTLE    = 9;
    public static final int WORLD_MAP_ACTOR_ANI_BATTLE_WIN       = 10;
    public static final int WORLD_MAP_ACTOR_ANI_BATTLE_LOSE      = 11;
    public static final int WORLD_MAP_ACTOR_ANI_BLUE_POINT       = 12;
    public static final int WORLD_MAP_ACTOR_ANI_TIME_RED         = 13;
    public static final int WORLD_MAP_ACTOR_ANI_TIME_YELLOW      = 14;
    
    public static final int WORLD_MAP_ACTOR_ANI_CITY_SIGN        = 8;

    public static final int WORLD_MAP_ACTOR_ANI_ARMY             = 1;
    public static final int WORLD_MAP_ACTOR_ANI_STAY             = 31;
    public static final int WORLD_MAP_ACTOR_ANI_HOURGLASS        = 16;
    public static final int WORLD_MAP_ACTOR_ANI_FLAG_TL          = 18;
    public static final int WORLD_MAP_ACTOR_ANI_FLAG_TR          = 19;
    public static final int WORLD_MAP_ACTOR_ANI_FLAG_BL          = 20;
    public static final int WORLD_MAP_ACTOR_ANI_FLAG_BR          = 21;
    
    public static final int WORLD_MAP_ACTOR_ANI_HAND_HOVER       = 22;
    public static final int WORLD_MAP_ACTOR_ANI_HAND_PRESS       = 23;

    public static final int WORLD_MAP_ACTOR_ANI_TIME_NORMAL      = 25;
    public static final int WORLD_MAP_ACTOR_ANI_TIME_PRESSED     = 26;

    public static final int WORLD_MAP_ACTOR_ANI_CITY             = 40;

    public static final int WORLD_MAP_ACTOR_ANI_FIRE             = 44;

    public static final int WORLD_MAP_ACTOR_ANI_NAME_BG          = 50;
    public static final int WORLD_MAP_ACTOR_FRA_DAY_YELLOW       = 75;
    public static final int WORLD_MAP_ACTOR_FRA_DAY_GRAY         = 76;

    public static final String TASKFORCE_ARMY_ANI_FILE     = "worldMapIcon";

	
	/**城市*/
	public static final int ACTOR_TYPE_CITY       = 1001;
	/**门派*/
	public static final int ACTOR_TYPE_TASKFORCE  = 1002;
	/**战报*/
	public static final int ACTOR_TYPE_BATTLEREPORT  = 1003;
	
	/**显示状态：创建*/
	public static final int WorldMapActorStatusAppear    = 0;
	/**显示状态1*/
	public static final int WorldMapActorStatusNormal    = 1;
	/**显示状态2：消除*/
	public static final int WorldMapActorStatusDisappear = 2;
	/**显示状态3：消除完成*/
	public static final int WorldMapActorStatusDisappeared = 3;
	
	/**显示状态4：特效*/
	public static final int WorldMapActorStatusBattleEffect = 4;
	
	/**名称字体*/
	public static ImageFont commonFont = null;
	
	/**文本滚动的图片*/
	protected static Sprite scrollTextSpr = null;
	/**名称文本的背景*/
	protected static Sprite nameBgSprite = null;
	
	/**显示用颜色*/
	protected int displayColor = Color.argb(0, 255, 255, 255);
	/**文本颜色*/
	protected int nameColor = DataConvertUtil.getColor(0.9922f, 0.7137f, 0.235f, 1f);
	/**文字底色*/
	protected int displayNameBGColor = DataConvertUtil.getColor(0f, 0f, 0f, 0.75f);
	/**显示用名称*/
	protected String displayName = null;
	/**是否需要生成纹理*/
	private boolean needGenTex = false;
	/**文本字体的纹理图片*/
	private ImageFont nameFont = null;
	
	/**底框大小*/
	protected PointF displayNameBGSize = new PointF();
	/**文本实际的大小*/
	protected PointF displayNameSize = new PointF();
	/**显示的文本的Y偏移量*/
	protected float  displayNameOffset = UIMainView.Scale2x(15);
	/**显示的文本的X偏移量*/
	protected float  displayNameCenterX = 0;
	/**显示的文本的X最大偏移量*/
	protected float  displayNameMaxX = 0;
	
	/**是否需要滚动*/
	protected boolean displayNameNeedScroll = false;
	/**显示的文本的内部定时器*/
	protected int displayNameCounter = 0;
	
	/**用于放大缩小的目标缩放倍数*/
	protected float targetScale = UIMainView.Scale2x(0.6f);
	
	/**用于放大缩小的内部计时器*/
	private int scaleCounter = 0;
	
	/**当前的缩放倍数*/
	protected float actorScale = WORLD_MAP_ACTOR_SCALE;
	
	/**是否显示扫描的文本图*/
	protected boolean showScrollTexSpr = false;
	
	/**对应的地图视图*/
	public WorldView mapView = null;
	
	static {
		// These sprites and the font are static, so every actor draws through the same instance,
		// and a position or scale set on one of them lasts until the next actor sets it again.
		if(scrollTextSpr == null){
			scrollTextSpr = new Sprite(WORLD_MAP_ACTOR_ANI_FILE);
			scrollTextSpr.setCurrentAnimationID(WORLD_MAP_ACTOR_ANI_SCROLL_FONT);
		}
		if(commonFont == null){
			commonFont = ImageFont.initWithText(null, WORLD_MAP_ACTOR_NAME_FONT, WORLD_MAP_ACTOR_NAME_FONT_SIZE);
		}
		if(nameBgSprite == null){
			nameBgSprite = new Sprite(WORLD_MAP_ACTOR_ANI_FILE);
			nameBgSprite.setCurrentAnimationID(WORLD_MAP_ACTOR_ANI_NAME_BG);
		}
		genTexLock = false;
	}

	/**
	 * A subclass constructor may call changeStatus again afterwards to start in another status, as
	 * WorldMapBattleActor does.
	 */
	public WorldMapActor(){
		changeStatus(WorldMapActorStatusAppear);
	}
	
	/**
	 * The name is measured again only when it changes. A null or empty name, or a non-GL render
	 * mode, leaves nameFont and the measured sizes as they were.
	 */
	public void setDisplayName(String newName){
		if ((displayName == null)|| (!displayName.equals(newName))){
			displayName = newName;
			int length = 0;
			if(displayName != null){
				length = displayName.length();
			}
			// The fonts hold their glyphs in OPENGL10 mode only, so in CANVAS mode the name is kept
			// unmeasured, as an empty one is.
			if(length == 0 || MainController.renderMode != RenderMode.OPENGL10){
				return;
			}
			// The height always comes from the shared font, even when a per-name font is built
			// below.
			float tempHeight = commonFont.fontHeight;
			float tempWidth = 0;
			needGenTex = false;
			// If even one character is missing from the shared font, a font is built from this
			// name's own text and its width is used instead.
			for(char ch : displayName.toCharArray()){
				if(commonFont.indexOf(ch) == -1)
				{
					needGenTex = true;
					break;
				}
			}
			if(needGenTex){
				// The literal 1 here matches WORLD_MAP_ACTOR_NAME_FONT.
				nameFont = ImageFont.initWithText(displayName, 1, WORLD_MAP_ACTOR_NAME_FONT_SIZE);
				needGenTex = false;
				tempWidth = nameFont.stringWidth(newName);
			}else{
				nameFont = null;
				tempWidth = commonFont.stringWidth(newName);
			}
			displayNameSize.set(tempWidth, tempHeight);

			/*计算显示部分应有的宽度*/
			float showWidth = tempWidth + WORLD_MAP_ACTOR_NAME_MARGIN * 2;
			// Worked example: with a line distance of 100 and a text width of 120, lineWidth is 96
			// and showWidth is 124, so displayNameMaxX is (124 - 96) * 0.5 = 14. Starting at +14
			// puts the text's left edge 2 units inside the box. Scrolling to -14 puts its right
			// edge 2 units inside.
			float lineWidth = WorldMapLayer.worldMapLineDistance.x - WORLD_MAP_ACTOR_NAME_MARGIN * 2;
			/*具体判断文本与线段的长度*/
			if(tempWidth > lineWidth){
				displayNameNeedScroll = true;
				displayNameMaxX  = (showWidth - lineWidth)*0.5f;
				displayNameCenterX = displayNameMaxX;
			}else{
				displayNameNeedScroll = false;
				displayNameCenterX = 0;
			}
			// The background box is always one line wide, whatever the width of the text.
			displayNameBGSize.set(lineWidth, tempHeight);
		}
	}
	
	public static boolean genTexLock = false;
	private void genNameTex()
	{
		if(!genTexLock) 
		{
			genTexLock = true;
			needGenTex = false;
			
		}
	}
	
	/**
	 * 绘制当前名称
	 * @param renderer
	 */
	protected void drawDisplayName(Renderer renderer){
		//bg
		if(Color.alpha(displayColor) < 25) return;
		// The name shows only in the normal status and in GL mode, so it stays hidden while the
		// actor scales in or out.
		if(status == WorldMapActorStatusNormal){
			if((displayName == null)||(displayName.length() == 0)||!renderer.isGLMode()) return;
			float x = position.x ;
			float y = position.y + displayNameOffset;
			
			// nameRect is rebuilt from the current position before it is passed to drawString,
			// because the actor may have moved since it was last set.
			updateNameRect();
			if(nameBgSprite != null){
				nameBgSprite.setPosition(x, y);
				// This uses the sprite's scale as draw restored it after drawMainContext, not
				// actorScale.
				nameBgSprite.setScale(sprite.scaleX, sprite.scaleY);
				nameBgSprite.draw(renderer);
			}

			// The renderer colour is saved and restored so that the name colour does not tint
			// whatever draws next.
			int txtColor = renderer.getColor();
			renderer.setColor(nameColor);
			
			/*绘制文本*/
			x = x + displayNameCenterX - displayNameSize.x*0.5f;
			// The text's left edge is the box centre plus the scroll offset minus half the text
			// width. y moves up by half the text height so the text is centred vertically on the
			// box.
			y = y - displayNameSize.y * 0.5f;
			//text
			if(nameFont != null){
				nameFont.drawString(renderer, displayName, x , y, Paint.Align.LEFT, nameRect);
			}else{
				commonFont.drawString(renderer, displayName, x , y, Paint.Align.LEFT, nameRect);
				
			}
			renderer.setColor(txtColor);
		
		}
	}
	
	/**
	 * 绘制主要内容
	 * @param renderer
	 */
	protected void drawMainContext(Renderer renderer){
		/*scrollText*/
		if((showScrollTexSpr)&&(Color.alpha(displayColor) > 0)){
			if(status == WorldMapActorStatusNormal){
				// The scan-line sprite is drawn at actorScale before super.draw, so the actor's
				// own sprite is painted over it.
				scrollTextSpr.draw(renderer, position.x, position.y, actorScale, actorScale);
			}
		}
		
		/*对应类型的 draw*/
		super.draw(renderer);
	}
	
	/**
	 * Shine state: loopShine raises the hint alpha above 0.5 and loopHintTex raises the hint. Both
	 * step once per draw call while isShine is set.
	 */
	float loopShine = 0;
	boolean loopDir = false;
	private boolean isShine;
	private int loopHintTex;
	private static Texture2D hintTex = null;
	
	@Override
	public void draw(Renderer renderer) {
		// Trace from zero: the first call takes loopHintTex to -2, which sets loopDir. It then
		// climbs 2 per call to 20 and falls back to -2. Over the same calls loopShine runs between
		// -0.05 and 0.5, so the hint alpha swings between 0.45 and 1.0.
		if(isShine)
		{
			if (loopDir) 
			{
				loopShine+=0.05f;
				loopHintTex +=2;
				if (loopHintTex < 20) loopDir = true;
				else loopDir = false;
			}
			else
			{
				loopHintTex -=2;
				loopShine-=0.05f;
				if (loopHintTex <0) loopDir = true;
				else loopDir = false;
			} 	
		}
			
		if(sprite != null){
			// The sprite colour is overwritten every frame, so the alpha set by
			// updateDisplayColorAlpha controls its fade.
			sprite.color = displayColor;
			// The scale is saved and restored around drawMainContext. The eased scale set by
			// updateSpriteScale therefore survives, and actorScale applies to the normal status
			// for this draw only.
			float sx = sprite.scaleX;
			float sy = sprite.scaleY;
			if(status == WorldMapActorStatusNormal){
				sprite.setScaleSize(actorScale);
			}
			drawMainContext(renderer);
			sprite.setScale(sx, sy);
			
			if(visible){
				drawDisplayName(renderer);
			}
			
			if (isShine){
				int hintColor = DataConvertUtil.getColor(1f, 1f, 1f, 0.5f+loopShine);
				int textureColor = renderer.getColor();
				
				renderer.setColor(hintColor);
				// hintTex is whatever the most recent setIsShine(true) stored. loopHintTex raises
				// it further above the actor's position.
				hintTex.draw(renderer.mGL, position.x, position.y-40 - loopHintTex, -UIMainView.Scale2x(0.5f), -UIMainView.Scale2x(0.5f));
				renderer.setColor(textureColor);
			}
		}
	}
	
	/*=========================================setVisible====================================*/
	/**文字判断的边界信息*/
	private RectF nameRect = new RectF();
	
	/**
	 * 设置名称框的Rect
	 */
	private void updateNameRect(){
		// The box is centred horizontally on the actor and vertically on position.y +
		// displayNameOffset. An empty name gives a zero-size rect, which RectF.union ignores, so
		// updateVisibleRect then adds nothing.
		if((displayName != null)&&(displayName.length() != 0)){
			float boxWidth = displayNameBGSize.x;
			float x = position.x - boxWidth*0.5f;
			float y = position.y + displayNameOffset - displayNameBGSize.y*0.5f;
			nameRect.set(x, y, x + boxWidth, y + displayNameBGSize.y);
		}else{
			nameRect.set(position.x, position.y, position.x, position.y);
		}
	}
	/*=====================================doStatus=====================================*/
	
	@Override
	public void doStatus(int _status, StatusControl.Status stage) {
		if(needGenTex){
			genNameTex();
		}
		// The disappeared status and any unknown status do nothing here. A subclass may handle
		// further statuses before delegating, as WorldMapBattleActor does.
		switch(_status){
		case WorldMapActorStatusAppear:
			doAppearStatus(stage);
			break;
		case WorldMapActorStatusNormal:
			doNormalStatus(stage);
			break;
		case WorldMapActorStatusDisappear:
			doDisappearStatus(stage);
			break;
		}
	}
	
	/**
	 * The counter runs from 15 down to 0 with the same easing call as appear, so the appear curve
	 * replays in reverse. The frame where it reaches -1 switches to the disappeared status.
	 */
	private  void doDisappearStatus(StatusControl.Status stage) {
		float scale = 0;
		switch(stage){
		case STATUS_INIT:
			scaleCounter = WORLD_MAP_ACTOR_SCALE_FRAME_COUNT;
			break;
		case STATUS_NORMAL:
			if(scaleCounter < 0){
				changeStatus(WorldMapActorStatusDisappeared);
				return;
			}
			scale = (float)MathUtil.getMoveDistance(WORLD_MAP_ACTOR_SCALE_TYPE,
					scaleCounter, 0, actorScale, WORLD_MAP_ACTOR_SCALE_FRAME_COUNT);
			updateSpriteScale(scale);
			scaleCounter--;
			updateDisplayColorAlpha();
			break;
		}
	}
	
	/**
	 * Integer arithmetic: counter 7 gives 7 * 255 / 15 = 119. Counter 15 gives 255, and -1 is
	 * clamped to 0. Only the alpha byte is replaced, so the RGB value is kept.
	 */
	public void updateDisplayColorAlpha(){
		int alpha = Color.alpha(displayColor);
		alpha = Math.max(0, scaleCounter * 255 / WORLD_MAP_ACTOR_SCALE_FRAME_COUNT);
		displayColor = (alpha << 24) | (displayColor & 0x00FFFFFF);
	}
	
	private void updateSpriteScale(float scale) {
		if(sprite != null){
			sprite.setScale(scale, scale);
		}
	}

	private  void doNormalStatus(StatusControl.Status stage) {
		switch(stage){
		case STATUS_NORMAL:
			doNormalStatusLogic();
			break;
		}
	}
	
	protected  void doNormalStatusLogic() {
		if(targetScale != actorScale){
			// Each frame halves the gap to the target. From 0.5 toward 0.6, in Scale2x units, the
			// scale goes 0.55, then 0.575, and so on.
			actorScale = targetScale - (targetScale - actorScale)*0.5f;
		}
		// Trace with displayNameMaxX = 14: it waits at +14 while the counter counts up to 30, then
		// sets the counter to -1 and moves 1 unit per frame until |x| >= 14. There it resets the
		// counter to 0, waits again, and heads back with +1. If the maximum is not a whole number,
		// the last step can overshoot it by less than 1.
		if(displayNameNeedScroll){
			float absCenterX = Math.abs(displayNameCenterX);
			if(absCenterX < displayNameMaxX)
			{
				displayNameCenterX += displayNameCounter * WORLD_MAP_ACTOR_NAME_MOVE_SPEED;
				absCenterX = Math.abs(displayNameCenterX);
				if(absCenterX >= displayNameMaxX){//到头了
					displayNameCounter = 0;
				}
			}else{/*到头了*/
				displayNameCounter ++;
				if(displayNameCounter >= WORLD_MAP_ACTOR_NAME_STAY_COUNT){
					displayNameCounter = (displayNameCenterX > 0)?-1:1;
					displayNameCenterX += displayNameCounter * WORLD_MAP_ACTOR_NAME_MOVE_SPEED;
				}
			}
		}
	}

	/**
	 * The counter runs from 0 up to 15. Because it is incremented after each step, the first frame
	 * uses counter 0 with alpha 17, and the last uses 14 with alpha 255.
	 */
	private  void doAppearStatus(StatusControl.Status stage) {
		float scale = 0;
		switch(stage){
		case STATUS_INIT:
			scaleCounter = 0;
			updateSpriteScale(0);
			break;
		case STATUS_NORMAL:
			if(scaleCounter >= WORLD_MAP_ACTOR_SCALE_FRAME_COUNT){
				changeStatus(WorldMapActorStatusNormal);
				return;
			}
			scale = (float)MathUtil.getMoveDistance(WORLD_MAP_ACTOR_SCALE_TYPE,
					scaleCounter, 0, actorScale, WORLD_MAP_ACTOR_SCALE_FRAME_COUNT);
			updateSpriteScale(scale);
			
			/*增加透明度*/
			scaleCounter++;
			updateDisplayColorAlpha();
			break;
		}
	}
	
	@Override
	public void logic(){
		/*退出*/
		ResourceUpdatable source = getUpdatableSource();
		if(source != null){
			// Checking the status keeps the disappear sequence from restarting on every frame
			// while it runs.
			if((source.updateStatus == ResourceUpdateStatus.ResourceUpdateStatusDeleted) && (status != WorldMapActorStatusDisappear)) {
				changeStatus(WorldMapActorStatusDisappear);
			}
		}
		super.logic();
	}

	/**
	 * 判断世界地图上的目标是否被点中
	 * @param x x
	 * @param y y
	 * @return 是否被点中
	 */
	public boolean isResponseTouchEnd(float x, float y)
	{
		// A touch counts if it lands within WorldMapLayer.minDistance of the centre or inside the
		// sprite's bounding box, so small sprites still get a minimum target.
		float dis = PointF.length((x - position.x), (y - position.y));
		return (dis <= WorldMapLayer.minDistance) || sprite.getBoundingBox().contains(x, y);
}


	/**
	 * 获取对应的数据源
	 * @return 对应的数据源
	 */
	public abstract ResourceUpdatable getUpdatableSource();
	
	@Override
	protected void updateVisibleRect(){
		// The name box is added so that the visible area covers the text below the sprite as well.
		super.updateVisibleRect();
		/*加上文字部分*/
		updateNameRect();
		visibleRect.union(nameRect);
	}
	
	public boolean isDisappear() {
		return status == WorldMapActorStatusDisappeared;
	}

	public void setIsShine(boolean _isShine)
	{
		isShine = _isShine;
		// hintTex is static, so every actor shares it. The most recent call to setIsShine(true)
		// decides its value.
		if(isShine) hintTex = BuildingActor.getHintTex();
	}

	/**
	 * Setting ResourceUpdateStatusDeleted here makes the next logic() call start the disappear
	 * sequence. A null source ignores the call.
	 */
	public void setUpdatableStatus(ResourceUpdateStatus status) {
		ResourceUpdatable source = getUpdatableSource();
		if(source != null){
			source.updateStatus = status;
		}
	}

}
