/*
 * Rectangle given by two corner points plus a status value, set by the constructor or read from a
 * stream.
 */
package com.ixtalin.engine.sprite;

import com.ixtalin.engine.util.LogUtil;

import java.io.DataInputStream;

public class CollisionRect{

public int x1,y1,x2,y2,status;
	
	public CollisionRect(int x1,int y1,int x2,int y2,int status)
	{
		this.x1=x1;
		this.y1=y1;
		this.x2=x2;
		this.y2=y2;
		this.status=status;
	}
	
	public CollisionRect()
	{
	}
	public boolean initWithBytes(DataInputStream ds)
	{
		if(ds==null){
			LogUtil.error("CollisionRect read data,null pointer exception");
			return false;
		}
		try{
			// Reads four signed big-endian shorts and a signed byte; a read failure is only
			// logged, and true is returned.
			x1=ds.readShort();
			y1=ds.readShort();
			x2=ds.readShort();
			y2=ds.readShort();
			status=ds.readByte();			
		}catch(Exception e){
			LogUtil.error("CollisionRect stream has the exception === "+e.getMessage());
		}
		return true;
	}
}
