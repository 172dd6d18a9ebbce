/*
 * Plays and draws a frame-based sprite animation built from a shared SpriteData. Init methods bind
 * the data and build per-sprite holder, name and palette tables. Selecting an animation by index
 * or ID then sets the frame cursor, and update() spends elapsed time to step frames through
 * nextFrame() and updateFrameInfo(), honouring loopCount. draw() sets up the renderer transform
 * and draws each fragment of currentFrame with colour, palette and blend settings. Optional paths
 * render one frame into a RenderTexture or Bitmap, cached by frame identity in curRTFrame.
 */
package com.ixtalin.engine.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseIntArray;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.openGL.RenderTexture;
import com.ixtalin.engine.openGL.Texture2D;
import com.ixtalin.engine.render.CanvasRenderer;
import com.ixtalin.engine.render.Image;
import com.ixtalin.engine.render.RenderMode;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.MathUtil;

/**
 * 用于播放动画的精灵类
 * 调用set()函数来设置精灵的状态
 * 调用draw()来进行绘制
 * 
 */

public class Sprite
{
	/**精灵无状态*/
	public static final byte STATE_NONE = 0;
	/**当前精灵正在播放动画*/
	public static final byte STATE_PLAYING = 1;
	/**当前精灵暂停播放动画*/
	public static final byte STATE_PAUSE = 2;
	/**精灵已停止*/
	public static final byte STATE_STOP = 3;
	/**精灵动画走到了最后一帧*/
	public static final byte STATE_FINISH = 4;
	/**默认帧 率*/
	public static final int SPRITE_DEFAULT_FPS = 30;
	/**每秒PlaySprite 播放帧数*/
	public static int	spriteFPS			= SPRITE_DEFAULT_FPS;
	/**每帧间隔时间*/
	public static float	spriteTimePerFrame	= 1f / spriteFPS;
	
	/**精灵数据*/
	private SpriteData spriteData;
	
	/**当前精灵状态：STATE... 
	 * 见此类的 public STATE... */
	private byte state;
	
	/**是否显示*/
	public boolean					visible				= true;
	/**精灵在x坐标的位置 */
	public float positionX;
	/**精灵在y坐标的位置*/
	public float positionY;
	/**精灵x坐标的缩放系数 */
	public float scaleX = 1;
	/**精灵y坐标的缩放系数 */
	public float scaleY = 1;
	/**是否x坐标水平翻转*/
	public boolean flipX = false;
	/**是否y坐标垂直翻转*/
	public boolean flipY = false;
	/**精灵的颜色*/
	public int color = 0xffffffff;
	/**旋转角度*/
	public int rotate;
	/**
	 * Positive values give the number of full passes before the animation finishes; each
	 * setCurrentAnimationIndex call resets this to 0.
	 */
	public int loopCount;// 0:loop;
	/**
	 * Counts completed passes in nextFrame. It is reset to 0 on finish and whenever an animation
	 * is selected.
	 */
	private int loopIndex = 0;
	/** 精灵的包围矩形*/
	RectF boundingBox = new RectF();
	
	/**当前精灵播放的动画ID*/
	private int currentAnimationID;
	
	/**当前精灵播放的动画索引*/
	private int currentAnimationIndex;
	
	/**当前精灵播放的动画*/
	private Animation currentAnimation;
	
	/**当前动画的状态（当前播放第几帧）*/
	private int currentFrameIndex;
	
	/**当前帧剩余的播放时间*/
	private float frameRemainTime;
	
	/**精灵的渲染模式*/
	private RenderMode mMode;
	
	/**当前精灵绘制的帧*/
	private Frame currentFrame;
	/**当一套动画播放完之后，是否停止并回到第0帧*/
	public boolean stopAniWhenFinish = false;
	/**是否允许替换素材文件 */
	private boolean					allowClone					= false;
	/**
	 * Per-sprite view of the fragment files, indexed by FrameFragment.holderIndex. It is a private
	 * copy when allowClone is set, and otherwise the same array as spriteData.holders.
	 */
	private FragmentFile[]			holders						= null;
	/**素材文件名称 */
	private String[] holderNames = null;
	/**记录每个素材文件使用的palIndex*/
	private int[] palRecords = null;
	/**颜色倍增设置*/
	private SparseIntArray colorSetting = null;
	/**是否强制使用 ONE/ONE 混合*/
	private boolean					isBlendTypeOneOne			= false;
	/**
	 * Created lazily by renderFrameToTexture and sized from spriteData.maxWidth/maxHeight at that
	 * moment. Later frames reuse the same texture.
	 */
	public RenderTexture renderTexture = null;
	/**
	 * The frame last rendered into renderTexture or a Canvas bitmap. A matching frame skips
	 * re-rendering, and setFragmentColor nulls it to force a redraw.
	 */
	private Frame curRTFrame = null;
	
	/**
	 * 构造函数
	 * 
	 */
	public Sprite() {
		// The render mode is captured once here, so MainController.mainRenderer must already exist
		// when a Sprite is built.
		state = STATE_NONE;
		mMode = MainController.mainRenderer.getRenderMode() ;
	}
	
	/**
	 * 构造函数
	 * 
	 * @param spriteDataName
	 *            用于播放动画的精灵数据
	 */
	public Sprite(String spriteDataName)
	{
		state = STATE_NONE;
		mMode = MainController.mainRenderer.getRenderMode() ;
		// If loading fails, spriteData stays null and the following setCurrentAnimationIndex call
		// does nothing.
		initWithFile(spriteDataName);
		setCurrentAnimationIndex(0);
	}
	
	public boolean initWithFile(String spriteDataFileName)
	{
		return initWithFile(spriteDataFileName, false);
	}
	/**
	 * 
	 * 
	 * @param spriteDataFileName
	 * @return 是否初始化成功
	 */
	public boolean initWithFile(String spriteDataFileName, boolean allowClone)
	{
		// The manager supplies the SpriteData, and initWithSpriteData rejects a null result, so a
		// missing file yields false.
		SpriteData spriteData = SpriteDataManager.instance().getSpriteData(spriteDataFileName);
		return initWithSpriteData(spriteData, allowClone);
	}
	
	public boolean initWithSpriteData(SpriteData spriteData)
	{
		return initWithSpriteData(spriteData, false);
	}
	/**
	 * 
	 * @param spriteData
	 * @param allowClone, 是否允许换素材文件
	 * @return 是否初始化成功
	 */
	public boolean initWithSpriteData(SpriteData spriteData, boolean allowClone)
	{
		// Nothing is changed on rejection, so a sprite already initialised keeps its previous
		// data.
		if (spriteData == null || spriteData.holders == null || spriteData.holders.length == 0)
		{
			return false;
		}
		
		this.spriteData = spriteData;
		this.allowClone = allowClone;
		int holderCount = spriteData.holders.length;
		if (allowClone) {
			// Copying only the array lets replaceFragmentFileID swap entries for this sprite
			// alone. The FragmentFile objects themselves stay shared.
			holders = new FragmentFile[holderCount];
			System.arraycopy(spriteData.holders, 0, holders, 0, holderCount);
		} else {
			holders = spriteData.holders;
		}
		// Names are captured now, so after a replacement getFragmentFileIndex still matches the
		// original holder names. Null holders leave a null name that lookups skip.
		this.holderNames = new String[holderCount];
		for (int i = 0 ; i < holderCount ; i++) {
			if (holders[i] == null) continue;
			this.holderNames[i] = this.holders[i].name;
		}
		
		// All holders start on palette 0.
		this.palRecords =  new int[holderCount];
		return true;
	}
	
	/**
	 * 精灵是否正在播放动画
	 * 
	 * @return 是否正在播放动画
	 */
	public boolean isPlay()
	{
		return state == STATE_PLAYING;
	}
	
	/**
	 * 精灵动画是否停止
	 * 
	 * @return
	 */
	public boolean isStop()
	{
		return state == STATE_STOP;
	}
	
	public boolean isFinish()
	{
		// A stopped sprite also counts as finished.
		return state == STATE_FINISH || state == STATE_STOP;
	}
	
	/**
	 * 播放动画
	 */
	public void play()
	{
		state = STATE_PLAYING;
	}
	
	/**
	 * 停止动画
	 */
	public void stop()
	{
		state = STATE_STOP;
	}
	
	/**
	 * 暂停动画
	 */
	public void pause()
	{
		state = STATE_PAUSE;
	}
	
	/**
	 * 重新播放动画
	 */
	public void resume()
	{
		state = STATE_PLAYING;
	}
	
	/**
	 * 设置精灵的位置，若point为空，则什么也不做
	 * 
	 * @param point
	 */
	public void setPosition(Point point)
	{
		if (point != null)
		{
			setPosition(point.x, point.y);
		}
	}
	
	/**
	 * 设置精灵的位置， 若point为空，则什么也不做
	 * 
	 * @param point
	 */
	public void setPosition(PointF point)
	{
		if (point != null)
		{
			setPosition(point.x, point.y);
		}
	}
	
	public void setPosition(float x, float y)
	{
		this.positionX = x;
		this.positionY = y;
	}
	
	/**
	 * 设置精灵缩放大小
	 * 
	 * @param size
	 */
	public void setScaleSize(float size)
	{
		setScale(size, size);
	}
	
	/**
	 * 设置精灵在x，y坐标轴上的缩放系数
	 * 
	 * @param scaleX
	 * @param scaleY
	 */
	public void setScale(float scaleX, float scaleY)
	{
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
	
	/**
	 * 获得精灵当前状态
	 * 
	 * @return
	 */
	public byte getSpriteStatus()
	{
		return state;
	}
	
	/**
	 * 获取当前帧的 Bounds Rect
	 * @return
	 */
	public RectF getBoundingBox()
	{
		// Without a frame, the box collapses to a zero-size rectangle at the position.
		if (currentFrame == null)
		{
			boundingBox.left = this.positionX;
			boundingBox.top = this.positionY;
			boundingBox.right = this.positionX;
			boundingBox.bottom = this.positionY;
			return boundingBox;
		}
		RectF frameBoundsRect = currentFrame.boundingBox;
		if (frameBoundsRect == null)
		{
			return null;
		}
		// Only position and flipX are applied; scale, rotate and flipY are not. Example: frame
		// left -10, right 30, position 100 with flipX gives left 70 and right 110.
		float left = 0.f, right = 0.f;
		if (flipX) {
			left = -frameBoundsRect.right + this.positionX ;
			right = -frameBoundsRect.left + this.positionX;
		} else {
			left = frameBoundsRect.left + this.positionX ;
			right = frameBoundsRect.right + this.positionX;
		}
		
		boundingBox.left = left;
		boundingBox.top = frameBoundsRect.top + this.positionY;
		boundingBox.right = right;
		boundingBox.bottom = frameBoundsRect.bottom + this.positionY;
		// The same RectF instance is returned on every call and overwritten by the next one.
		return boundingBox;
	}
	
	/**
	 * 获得精灵动画数
	 * 
	 * @return
	 */
	public int getAnimationCount()
	{
		if (spriteData == null || spriteData.sprAnimationPart == null)
		{
			return 0;
		}
		
		return spriteData.sprAnimationPart.length;
	}
	
	/**
	 * 获取精灵某一ID的动画
	 * 
	 * @param aniID
	 * @return
	 */
	public Animation getAnimationByID(int aniID)
	{
		if (spriteData == null)
		{return null;}
		Animation[] animationArray = spriteData.sprAnimationPart;
		if (animationArray == null)
		{return null;}
		int aniCount = animationArray.length;
		for (int i = 0; i < aniCount; i++) {
			Animation animation = animationArray[i];
			if (animation == null) continue;
			if (aniID == animation.getID()) {
				return animation;
			}
		}
		return null;
	}

	/**
	 * 获取精灵某一索引的动画
	 * 
	 * @param index
	 * @return
	 */
	public Animation getAnimationByIndex(int index)
	{
		if (spriteData == null)
		{return null;}
		Animation[] animations = spriteData.sprAnimationPart;
		if (animations == null)
		{return null;}
		
		int aniCount = animations.length;
		if (index < 0 || index >= aniCount) {
			return null;
		}
		return animations[index];
	}
	
	/**
	 * 切换到上一个动画，越界时回到第0个动画
	 */
	public void setPreviousAnimation()
	{
		// From index 0 this yields -1, which resets to 0, so it does not wrap to the last
		// animation.
		int index = getCurrentAnimationIndex()- 1;
		int maxCount = getAnimationCount();
		if (index < 0 || index >= maxCount) {
			index = 0;
		}
		setCurrentAnimationIndex(index);
	}
	
	
	/**
	 * 切换到下一个动画，越界时回到第0个动画
	 */
	public void setNextAnimation()
	{
		// Past the last animation this wraps to 0. With no animations the index becomes 0 and
		// selects nothing.
		int index = getCurrentAnimationIndex() + 1;
		int maxCount = getAnimationCount();
		if (index < 0 || index >= maxCount) {
			index = 0;
		}
		setCurrentAnimationIndex(index);
	}
	
	/**
	 * 获取 current animation index
	 * @return
	 */
	public int getCurrentAnimationIndex() 
	{
		return this.currentAnimationIndex;
	}
	
	/**
	 * 获取当前动画要检测的帧数量， 即【檢測幀 】的总数
	 * @return
	 */
	public int getCheckFrameInCurAnimation()
	{
		return getCheckFrameCount(currentAnimationID);
	}
	
	/**
	 * 获取 当前动画的帧数
	 * @return
	 */
	public int getFrameCountInCurAnimation() {
		if (this.currentAnimation == null)
		{return 0;}
		return this.currentAnimation.getAniFrameCount();
	}
	
	public int getFrameTotalCountInCurAnimation()
	{
		if (this.currentAnimation == null)
		{return 0;}
		return this.currentAnimation.getTotalCount() ;
	}
	
	public void randomFrameIndex() {
		if (this.currentAnimation == null) return;
		int frameCount = this.currentAnimation.getAniFrameCount();
		// setCurrentFrameIndex ignores an index at or above the frame count, leaving the current
		// frame in place.
		int index = MathUtil.random(0, frameCount);
		setCurrentFrameIndex(index);
	}
	
	/**
	 * 获取这个动画中 【檢測幀 】的总数
	 * @return
	 */
	public int getCheckFrameCount(int aniID)
	{
		
		// Frames that appear several times in the animation are counted once per appearance.
		Animation ani = getAnimationByID(aniID);
		if (ani == null)
		{return 0;}
		AnimationFrameInfo[] aniFrames = ani.animationFrameList;
		if (aniFrames == null)
		{return 0;}
		int count = 0;
		
		for (AnimationFrameInfo animationFrameInfo : aniFrames) {
			if (animationFrameInfo == null) continue;
			Frame frame = getFrame(animationFrameInfo.frameDataID);
			if (frame == null) continue;
			if (frame.isCheckFrame) {
				count ++;
			}
		}
		
		return count;
	}
	
	/**
	 * 当前动画帧指向current animation的最后帧，且finish
	 * @return
	 */
	public boolean isEndFrameInCurrentAnimation()
	{
		if (this.currentAnimation == null) return true;
		
		// A loopCount of 0 loops forever, so the animation never reaches an end.
		if (loopCount == 0) return false;
	
		int frameCount = this.currentAnimation.getAniFrameCount();
		// True at or past the last frame index, and also for an animation with zero frames.
		if (frameCount > 0 && currentFrameIndex < frameCount - 1) {
			return false;
		}
		return true;
	}
	
	/**
	 * 获取精灵某一索引的帧
	 * 
	 * @param index
	 * @return
	 */
	public Frame getFrame(int index)
	{
		if (spriteData == null)
		{return null;}
		
		Frame[] frames = spriteData.sprFramePart;
		if (frames == null)
		{return null;}
		
		int frameCount = frames.length;
		if (index < 0 || index >= frameCount) {
			return null;
		}
		return frames[index];
	}
	
	/**
	 * 获取精灵总帧数
	 * @return
	 */
	public int getFrameCount() {
		if (spriteData == null) {
			return 0;
		}
		Frame[] frames = spriteData.sprFramePart;
		if (frames == null) {
			return 0;
		}
		return frames.length;
	}
	
	/**
	 * 获取，精灵当前正在播放的动画
	 * 
	 * @return
	 */
	public Animation getCurrentAnimation()
	{
		return currentAnimation;
	}
	
	
	/**
	 * 按索引设置当前精灵播放的动画，从第0帧开始播放
	 * 
	 * @param index
	 */
	public void setCurrentAnimationIndex(int index)
	{
		setCurrentAnimationIndex(index, 0, true);
	}
	
	public void setCurrentAnimationIndex(int index, int frameIndex, boolean reset)
	{
		if ( spriteData != null )
		{
			// Selecting by index always returns to infinite looping. Callers wanting a finite
			// count must set loopCount afterwards.
			loopCount = 0;
			loopIndex = 0;
			currentAnimationIndex = index;
			currentAnimation = getAnimationByIndex(index);
			// If the index is out of range, currentAnimation becomes null and currentAnimationID
			// keeps its old value. setCurrentFrameIndex then clears currentFrame, so nothing
			// draws.
			if (currentAnimation != null) currentAnimationID = currentAnimation.getID() ;
			setCurrentFrameIndex(frameIndex);
			play();
		}
	}
	
	public int getCurrentAnimationID()
	{
		return currentAnimationID;
	}

	/**
	 * 按ID设置当前精灵播放的动画，ID相同时不重新播放
	 * 
	 * @param aniID
	 */
	public void setCurrentAnimationID(int aniID)
	{
		setCurrentAnimationID(aniID, false);
	}
	
	public void setCurrentAnimationID(int aniID, boolean reset)
	{
		setCurrentAnimationID(aniID, 0, reset);
	}
	
	/**
	 * @param aniID
	 * @param frameIndex
	 * @param reset
	 *            ID相同时是否从头开始播放
	 */
	public void setCurrentAnimationID(int aniID, int frameIndex, boolean reset)
	{
		// Without reset, asking for the animation already playing changes nothing, including the
		// frame position. Unlike the index path, loopCount is kept and only loopIndex restarts.
		if ( spriteData != null && (aniID != currentAnimationID || reset) )
		{
			loopIndex = 0;
			
			currentAnimationID = aniID;
			currentAnimation = getAnimationByID(currentAnimationID);
			Animation[] animations = spriteData.sprAnimationPart;
			// The index is found by identity so that getCurrentAnimationIndex stays consistent. If
			// the ID is unknown, the old index remains.
			for (int i = 0; currentAnimation != null && animations != null && i < animations.length; i++) {
				if (animations[i] == currentAnimation) currentAnimationIndex = i;
			}
			
			setCurrentFrameIndex(frameIndex);
			play();
		}
	}
	
	/**
	 * 获取，精灵当前动画的帧索引
	 * 
	 * @return
	 */
	public int getCurrentFrameIndex()
	{
		return currentFrameIndex;
	}
	
	/**
	 * 获取当前精灵播放的帧
	 * 
	 * @return
	 */
	public Frame getCurrentFrame()
	{
		return currentFrame;
	}
	
	/**
	 * 设置当前动画播放的帧
	 * 
	 * @param frameIndex
	 */
	public void setCurrentFrameIndex(int frameIndex)
	{
		if (currentAnimation == null) {
			currentFrame = null;
			return;
		}
		int maxFrameCount = currentAnimation.getAniFrameCount();
		// An index past the end is silently ignored. Negative values are not checked here and
		// reach updateFrameInfo.
		if(frameIndex >= maxFrameCount) return;
		
		currentFrameIndex = frameIndex;
		// Zeroing first means the new frame gets exactly its own duration rather than carrying
		// leftover time from update().
		frameRemainTime = 0;
		updateFrameInfo();
	}
	
	/**
	 * 切换到下一帧
	 */
	public void nextFrame()
	{
		if (currentAnimation == null)
		{return;}
		int maxFrameCount = currentAnimation.getAniFrameCount();
		// Guards against a cursor left invalid, for example by a negative setCurrentFrameIndex
		// call.
		if (currentFrameIndex < 0 || currentFrameIndex >= maxFrameCount)// out of bound
		{
			LogUtil.error("nextFrame, frameIndex out of bound index="+ currentFrameIndex+"  max="+maxFrameCount);
			return ;
		}
		
		currentFrameIndex ++;
		if (currentFrameIndex >= maxFrameCount) // last index
		{
			// Example with loopCount 2 and 3 frames: the first wrap raises loopIndex to 1 and
			// restarts at 0; the second raises it to 2 and finishes on frame 2.
			if (loopCount != 0) {
				loopIndex ++;
				if (loopIndex >= loopCount) {
					loopIndex = 0;
					currentFrameIndex = maxFrameCount - 1;
					state = STATE_FINISH;
					// On STOP the index returns to 0 but currentFrame is not refreshed. draw()
					// skips stopped sprites.
					if (stopAniWhenFinish) {
						state = STATE_STOP;
						currentFrameIndex = 0;
					}
					// Returning skips updateFrameInfo, so a finished sprite keeps showing its last
					// frame and update() no longer advances it.
					return ;
				}
			}
			currentFrameIndex = 0;
		}
		updateFrameInfo();
	}
	
	/**
	 * 更新currentFrame指向当前index的帧
	 */
	private void updateFrameInfo()
	{
		
		if (currentAnimation == null) {
			LogUtil.error("updateFrameInfo, currentAnimation is null, aniID="+currentAnimationID);
			return;
		}
		AnimationFrameInfo aniFrameInfo = currentAnimation.getFrameInfo(currentFrameIndex);
		
		if (aniFrameInfo == null) {
			LogUtil.error("updateFrameInfo, aniFrameInfo is null, curFrameIndex="+currentFrameIndex);
			currentFrame = null;
			frameRemainTime = 0;
			return;
		} 
		
		// Duration is lastFrameCount ticks at spriteTimePerFrame and is added to any negative
		// overshoot from update(). Example at 30 fps with 2 ticks: 0.0667 s; after updates of 0.05
		// and 0.05 the remainder is -0.033, and the next frame starts with 0.033.
		frameRemainTime += aniFrameInfo.lastFrameCount * spriteTimePerFrame;
		// If the overshoot exceeds the new frame's length, the excess is dropped. At most one
		// frame is advanced per update call.
		if (frameRemainTime < 0) {
			frameRemainTime = 0;
		}
		// A frameDataID outside sprFramePart gives a null currentFrame, which stops further
		// updates.
		currentFrame = getFrame(aniFrameInfo.frameDataID);
	}
	
	/**
	 * 更新当前动画的帧
	 * 
	 * @param timeDelta
	 */
	public void update(float timeDelta)
	{
		if (state != STATE_PLAYING) {
			return;
		}
		// A null frame also halts advancement until a new animation or frame index is set.
		if (currentFrame == null) {
			return;
		}
		// 更新当前帧
		frameRemainTime -= timeDelta;
		if (frameRemainTime <= 0) {
			 // 动画播放下一帧
			nextFrame();
		}
	}
	
	public void update()
	{
		// spriteTimePerFrame is computed once at class load from spriteFPS. Assigning spriteFPS
		// later does not change this step.
		update(spriteTimePerFrame); // 按一帧的时间更新
	}
	
	
	/**
	 * 绘图
	 * 
	 * @param r
	 */
	public void draw(Renderer r)
	{
		draw(r, positionX, positionY, scaleX, scaleY);
	}
	
	/**
	 * 根据指定的位置，绘制精灵
	 * 
	 * @param r
	 * @param x
	 * @param y
	 */
	public void draw(Renderer r, float x, float y)
	{
		draw(r, x, y, scaleX, scaleY);
	}
	
	/**
	 * 根据指定的缩放系数，绘制精灵
	 * 
	 * @param r
	 * @param scaleX
	 * @param scaleY
	 */
	public void drawWithScale(Renderer r, float scaleX, float scaleY)
	{
		draw(r, this.positionX, this.positionY, scaleX, scaleY);
	}
	
	
	/**
	 * 
	 * @param r
	 * @param x   中心点坐标
	 * @param y   中心点坐标
	 * @param scaleX
	 * @param scaleY
	 */
	public void draw(Renderer r, float x, float y, float scaleX, float scaleY)
	{
		draw(r, x, y, scaleX, scaleY, rotate);
	}
	
	
	
	public void draw(Renderer r, float x, float y, float scaleX, float scaleY, int rotate)
	{	
		// FINISH is still drawn so the final frame stays visible. Only STOP hides the sprite.
		if (state == STATE_STOP)
		{ return;}
		
		if (!visible)
		{ return;}
		
		if (spriteData == null)
		{
			LogUtil.error("Sprite.draw(): spriteData is null");
			return;
		}
		
		// A fully transparent tint skips all fragment work.
		if (Color.alpha(color) == 0)
		{
			return;
		}
		
		if (currentAnimation == null)
		{
			LogUtil.error("Sprite.draw(): currentAnimation is null");
			return;
		}
		
		// The transform order is translate, then scale, then rotate, so rotation happens in the
		// scaled and possibly mirrored space. restore() undoes all of it.
		r.save();
		r.translate(x, y);
		
		// Flips become negative scales. Flipping on both axes gives a positive product, which
		// counts as a rotation rather than a mirror.
		scaleX *=  flipX ? -1 : 1;
		scaleY *=  flipY ? -1 : 1;
		if (scaleX != 1.f || scaleY != 1.f)
		{
			r.scale(scaleX, scaleY);
		}
		
		
		if (rotate != 0) {
			r.rotate(rotate);
		}
		
		// Fragments are drawn in index order, so later fragments paint over earlier ones.
		drawFrame(r, scaleX * scaleY < 0 );// 缩放乘积为负时表示镜像
		r.restore();

	}
	

	/**
	 * 绘制精灵的一帧中的所有碎片
	 * 
	 * @param r
	 */
	private void drawFrame(Renderer r, boolean flip)
	{	
		if (this.currentFrame == null) {
			LogUtil.error("sprite draw, currentFrame is null index="+currentFrameIndex);
			return;
		}
		
		int count = this.currentFrame.getFragmentCount();
		for (int i = 0; i < count; i++) {
			
			FrameFragment frameFragment =  currentFrame.getFragment(i);
			if (frameFragment == null) continue;
			
			drawFragment(r, frameFragment, flip);
		}
	}
	
	
	/**
	 * 绘画精灵碎片
	 * 
	 * @param r
	 * @param frameFragment
	 *            要绘制的帧碎片
	 * @param flip
	 *            是否镜像
	 */
	private void drawFragment(Renderer r, FrameFragment frameFragment, boolean flip)
	{
		if (frameFragment == null) return;
		
			int frIndex = frameFragment.holderIndex;
			int fragmentID = frameFragment.fragmentID;
			
			// 获得当前事件帧碎片所在的碎片文件
			FragmentFile fragmentFile = getFragmentFileByIndex(frIndex);
			if(fragmentFile == null) {
				return;//直接return
			}
			// 获得图片碎片资料
			Fragment fragmentData = fragmentFile.getFragment(fragmentID);
			if (fragmentData == null)
			{
				LogUtil.error("drawFragment fragmentData is null, fragmentID = "+fragmentID+ " frFile="+fragmentFile.name);
				return;
			}
			
			
			int drawColor = color;
			
			// Fragment alpha scales all four channels, which suits premultiplied-style blending.
			// Example: white with alpha 0.5 gives 127 in each channel.
			int tmpColorA = (int)(Color.alpha(drawColor) * frameFragment.alpha);
			int tmpColorR = (int)(Color.red(drawColor) * frameFragment.alpha);
			int tmpColorG = (int)(Color.green(drawColor) * frameFragment.alpha);
			int tmpColorB = (int)(Color.blue(drawColor) * frameFragment.alpha);
			
			// color modify
			if (colorSetting != null && colorSetting.size() > 0) {
				int key = getFragmentKey(fragmentID, frIndex);
				// -1 is both the "not set" default and opaque white. Multiplying by white changes
				// nothing, which is why setFragmentColor deletes rather than stores it.
				int colorVal = colorSetting.get(key, -1);
				if (colorVal != -1) {
					// Channel-wise multiply scaled back to 0..255. Example: colorVal red 128 and
					// tmp red 127 give 128*127/255 = 63.
					tmpColorA = Color.alpha(colorVal) * tmpColorA / 0xff;
					tmpColorR = Color.red(colorVal) * tmpColorR / 0xff;
					tmpColorG = Color.green(colorVal) * tmpColorG / 0xff;
					tmpColorB = Color.blue(colorVal) * tmpColorB / 0xff;
				}
			}
			
			
			drawColor = Color.argb(tmpColorA, tmpColorR, tmpColorG, tmpColorB);
			int source = fragmentFile.getBlendTypeSource();
			int dest = fragmentFile.getBlendTypeDest();
			// Forcing 1/1 overrides the file's own blend pair. The result is additive blending
			// under the usual GL factor constants.
			if (isBlendTypeOneOne) {
				source = 1;
				dest = 1;
			}
			
			int palIndex = 0;
			if (palRecords!=null && frIndex >= 0 && frIndex < palRecords.length) {
				palIndex = palRecords[frIndex];
			}
			Image image = fragmentFile.getImage(palIndex);
			
			if (image != null) {
				int clipW = fragmentData.width;
				int clipH = fragmentData.height;
				
				boolean flipFrag;
				if (MainController.renderMode == RenderMode.CANVAS) {
					flipFrag = frameFragment.flip;
				}
				else flipFrag = frameFragment.flip ^ flip;
				
				r.save();
				// The fragment's own placement is applied inside a nested save, so it does not
				// leak into the next fragment.
				frameFragment.translate(r);
				
				if (mMode == RenderMode.OPENGL10) {
					fragmentData.render(r, image, drawColor, flipFrag, source, dest);
				} else {
					// The last two coordinates pass half the clip size as the pivot, which is the
					// fragment's centre.
					r.renderImage(image, fragmentData.x, fragmentData.y, clipW, clipH, flipFrag, false, clipW >> 1, clipH >> 1, drawColor, source, dest);
				}
				
				r.restore();
			}
	}
	
	/**
	 * 设置是否忽略素材文件的混合设置，强制使用 ONE/ONE 混合
	 */
	public void setBlendTypeOne(boolean isOne) {
		this.isBlendTypeOneOne = isOne;
	}
	
	/* ********************************************************************
	 * 		RenderTexture
	 *******************************************************************/
	/**
	 * 先把当前帧渲染到 RenderTexture，再绘制该纹理
	 * 
	 * @param r
	 */
	public void drawByRenderTexture(Renderer r)
	{
		// Texture rendering needs the GL path; otherwise nothing is drawn.
		if (MainController.mainRenderer.isGLMode() == false) {
			LogUtil.error("drawByRenderTexture, not gl mode");
			return;
		}
		if (state == STATE_STOP)
		{return;}
		
		if (visible == false)
		{return;}
		
		if (spriteData == null)
		{return;}

		// The texture is re-rendered only when currentFrame differs from the cached curRTFrame.
		renderFrameToTexture(r, currentFrame);
		drawRenderTexture(r);
	}
	
	public void drawRenderTexture(Renderer r) {
		drawRenderTexture(r, positionX, positionY);
	}
	
	public void drawRenderTexture(Renderer r, float x, float y) {
		drawRenderTexture(r, x, y, scaleX, scaleY);
	}
	
	public void drawRenderTexture(Renderer r, float x, float y, float scaleX, float scaleY) {
		drawRenderTexture(r, x, y, scaleX, scaleY, flipX, flipY);
	}

	public void drawRenderTexture(Renderer r, float x, float y, float scaleX, float scaleY, boolean flipX, boolean flipY) {
		if (this.renderTexture == null || this.renderTexture.texture == null) {
			return;
		}
		Texture2D tex = this.renderTexture.texture;
		// 颜色设置变更后 curRTFrame 会被清空，此时没有可用的帧范围
		if (tex != null && curRTFrame != null) {
			RectF bound = curRTFrame.boundingBox;
			float texWidth = bound.width();
			float texHeight = bound.height();
			float offsetX = -bound.left;
			float offsetY = -bound.top;
			
			tex.draw(r.mGL, x, y, 0, scaleX, scaleY, 0, 0, texWidth, texHeight, offsetX, offsetY, flipX, flipY);
		}
	}
	
	public boolean renderCurrentFrameToTexture() {
		return renderFrameToTexture(MainController.mainRenderer, currentFrame);
	}
	
	public boolean renderFrameToTexture(Renderer r, Frame frame)
	{
		// Returns false both for a null frame and for the frame already cached. Callers cannot
		// tell these cases apart from the result alone.
		if (frame == null || curRTFrame == frame )
		{return false;}
		
		curRTFrame = frame;
		if (this.renderTexture == null) {
			// Rounded to the nearest pixel. The size is fixed from here on.
			this.renderTexture = new RenderTexture((int)(spriteData.maxWidth + 0.5f), (int)(spriteData.maxHeight + 0.5f));
		}
		r.save();
		// The model-view matrix is reset so the frame renders in texture space, not with the
		// caller's current transform.
		if (r.mGL != null) 
			r.mGL.glLoadIdentity();
		
		this.renderTexture.beginWithColor(0);
		// Shifting by the negated bounding-box origin puts the frame's top-left at texture pixel
		// 0,0.
		float offSetX = -curRTFrame.boundingBox.left;
		float offSetY = -curRTFrame.boundingBox.top;
		r.translate(offSetX, offSetY);
		Frame savedFrame = currentFrame;
		// drawFrame reads the currentFrame field, so it is swapped in temporarily and restored so
		// animation state is unchanged.
		currentFrame = frame;
		drawFrame(r, false);
		currentFrame = savedFrame;
		this.renderTexture.end();
		
		r.restore();

		return true;
	}
	
	public Bitmap getGLFrameBitmap(Renderer r, Frame frame) {
		// A bitmap is returned only when a render actually happened. Requesting the cached frame
		// again yields null.
		boolean flag = renderFrameToTexture(r, frame);
		if (flag && this.renderTexture != null) {
			return this.renderTexture.getBitmapFromBuffer();
		}
		return null;
	}
	
	public Bitmap getCanvasFrameBitmap(Frame frame) {
			// Shares the curRTFrame cache with the GL path, so a frame just rendered to the
			// texture returns null here.
			if (frame == null || curRTFrame == frame )
			{
				return null;
			}
			
			curRTFrame = frame;
			// Dimensions are truncated here, while the GL texture size is rounded.
			int bmpW = (int) spriteData.maxWidth;
			int bmpH = (int) spriteData.maxHeight;
			// A new bitmap is allocated on every successful call, and the caller receives it.
			Bitmap fmBitmap = Bitmap.createBitmap(bmpW, bmpH, Bitmap.Config.ARGB_8888);
			
			CanvasRenderer r = new CanvasRenderer();
			r.mCanvas = new Canvas(fmBitmap);
			float offSetX = - curRTFrame.boundingBox.left;
			float offSetY = - curRTFrame.boundingBox.top;
			r.mCanvas.translate(offSetX, offSetY);
			Frame savedFrame = currentFrame;
			currentFrame = frame;
			drawFrame(r, false);
			currentFrame = savedFrame;

			return fmBitmap;
	}
	
	/* ********************************************************************
	 * 		fragment modify
	 *******************************************************************/
	
	public void clearFragmeColorSettings() {
		if (colorSetting != null) {
			colorSetting.clear();
		}
	}
	
	public void setFragmentColor(String holderName, int fragmentID, int color) {
		int index = getFragmentFileIndex(holderName);
		if (index == -1) {
			LogUtil.error("setFragmentColor error: not found FragmentHolder with Name: " + holderName);
			return;
		}
		if (colorSetting == null) {
			colorSetting = new SparseIntArray();
		}
		
		int key = getFragmentKey(fragmentID, index);
		// -1 removes the entry. Since -1 is opaque white, removal gives the same colours as
		// storing it.
		if (color ==  -1) {
			colorSetting.delete(key);
		} else {
			colorSetting.put(key, color);
		}
		curRTFrame = null;// 清除已渲染的帧，下次重新渲染
	}
	
	public int getFragmentKey(int fragmentID, int index) {
		// Packs holder index and fragment ID into one key. Example: holder 2, fragment 15 gives
		// 2015.
		return index*1000 + fragmentID;
	}
	
	private int getFragmentFileIndex(String holderName) {
		if (holderName != null) {
			// Matches against names captured at init, returning the first equal name or -1. A null
			// holderName or an uninitialised sprite's null array leads to -1 or failure
			// respectively.
			for (int i = 0 ; i < this.holderNames.length ; i ++) {
				String name = holderNames[i];
				if (name == null) continue;
				if ( name.equals(holderName)) {
					return i;
				}
			}
		}
		return -1;
	}
	
	
	

	/**
	 * 变更holer素材文件
	 * @param orignalHolderName
	 * @param newHolderName
	 */
	public void replaceFragmentFileID(String orignalHolderName, String newHolderName)
	{
		if (spriteData == null)
		{
			LogUtil.error("SpriteData is null");
			return ;
		}
		// Without a private copy, holders is the shared SpriteData array, so writing would affect
		// every sprite using it.
		if (allowClone == false) {
			LogUtil.error("Sprite not allow to change FragmentFile.");
			return;
		}
		
		int frFileIndex = spriteData.getFrIndexByFragmentFileName(orignalHolderName);
		if (frFileIndex == -1)
		{
			LogUtil.error("replace fragment, originalFile not exist, originalHolderName ="+orignalHolderName);
			return;
		}
		// If the new file cannot be found, the slot may become null, and drawFragment then skips
		// that holder's fragments.
		this.holders[frFileIndex] = FragmentFileManager.instance().getFragmentFile(newHolderName);
	}
	

	
	/**
	 * 設定 PalColor 切換 Fragment 中的顏色
	 */
	public void setPalColor(String orignalHolderName,  int pl)
	{
		if (spriteData == null)
		{
			LogUtil.error("SpriteData is null");
			return ;
		}
		if (this.palRecords == null)
		{
			LogUtil.error("palRecords is null");
			return ;
		}
		int frFileIndex = spriteData.getFrIndexByFragmentFileName(orignalHolderName);
		if (frFileIndex == -1)
		{
			LogUtil.error("replace fragment, originalFile not exist, originalHolderName ="+orignalHolderName);
			return;
		}
		
		FragmentFile fraFile = getFragmentFileByIndex(frFileIndex);
		// The palette is range-checked against the file now in the slot, which may be a
		// replacement. Out-of-range values are ignored silently.
		if (fraFile != null && pl >=0 && pl < fraFile.palCount) {
			palRecords[frFileIndex] = pl;
		}
	}
	
	/**
	 * 为所有素材文件設定相同的 PalColor
	 */
	public void setPalColor(int pl)
	{
		if (spriteData == null)
		{
			LogUtil.error("SpriteData is null");
			return ;
		}
		if (this.palRecords == null)
		{
			LogUtil.error("palRecords is null");
			return ;
		}
		// Unlike the named overload, no palCount range check is made here.
		for (int i = 0 ; i < palRecords.length ; i ++) {
			palRecords[i] = pl;
		}
	}
	
	private FragmentFile getFragmentFileByIndex(int fIndex) {
		// Returns null for any index outside the holders array, including before initialisation.
		if (holders == null || fIndex < 0 || fIndex >= holders.length) return null;
		return holders[fIndex];
	}
}
