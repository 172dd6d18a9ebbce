/*
 * Record for one animation entry: the frame data ID, its duration count and an X/Y offset.
 */
package com.ixtalin.engine.sprite;

public class AnimationFrameInfo {
	int	lastFrameCount, moveX, moveY, frameDataID;
	
	/**
	 * Argument order is ID, moves, then duration, unlike the order Animation reads them.
	 */
	public AnimationFrameInfo(int _frameID,int _moveX,int _moveY,int _lastFrameCount)
	{
		frameDataID=_frameID;
		moveX=_moveX;
		moveY=_moveY;
		lastFrameCount=_lastFrameCount;
	}
	
	public int getFrameID()
	{
		return frameDataID;
	}
	
	public int getLastFrameCount()
	{
		return lastFrameCount;
	}
}
