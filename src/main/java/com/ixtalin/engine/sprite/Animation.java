/*
 * Holds one animation read from a binary stream: an ID followed by frame entries, each naming
 * frame data, a duration count and an offset. totalFrameCount is the sum of the entries'
 * durations, while getAniFrameCount() counts entries.
 */
package com.ixtalin.engine.sprite;

import com.ixtalin.engine.util.LogUtil;

import java.io.DataInputStream;

public class Animation {
	private int animationID;
	private int totalFrameCount;
	public AnimationFrameInfo[] animationFrameList;
	
	public int getID()
	{
		return animationID;
	}
	
	public int getTotalCount() {
		return totalFrameCount;
	}

	public boolean initWithBytes(DataInputStream ds) {
		if (ds == null) {
			LogUtil.error("Animation read data,null pointer exception");
			return false;
		}
		try {
			totalFrameCount = 0;
			// Layout: an unsigned byte ID, a signed short entry count, then per entry a short
			// frame ID and three signed bytes for duration, X move and Y move.
			animationID = ds.readUnsignedByte();
			int animationFrameCount = ds.readShort();
			if(animationFrameList==null){
				animationFrameList = new AnimationFrameInfo[animationFrameCount];
			}
			for (int i = 0; i < animationFrameCount; i++) {
				int frameID = ds.readShort();
				int frameLastCount = ds.readByte();
				int frameMoveX = ds.readByte();
				int frameMoveY = ds.readByte();
				AnimationFrameInfo animationFrameInfo = new AnimationFrameInfo(frameID, frameMoveX, frameMoveY,frameLastCount);
				animationFrameList[i] = animationFrameInfo;
				totalFrameCount += frameLastCount;
			}
		} catch (Exception e) {
			// Any read failure returns false and leaves the fields partly filled.
			return false;
		}
		return true;
	}

	
	public AnimationFrameInfo getFrameInfo(int index)
	{
		AnimationFrameInfo frameInfo = null;
		// Logs and returns null when there is no list or the index is outside 0..length-1.
		if(animationFrameList == null)
		{
			LogUtil.error("the animationFrameList is null!!!");
		}
		else if(index < 0 ||index >= animationFrameList.length)
		{
			LogUtil.error("the index has array bound exception!!!");
		}
		else
		{
			frameInfo = animationFrameList[index];
		}
		return frameInfo;
	}
	
	public int getAniFrameCount()
	{
		if(animationFrameList == null)
		{
			return 0;
		}
		else
		{
			return animationFrameList.length;
		}
		
	}
}
