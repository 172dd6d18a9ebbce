/*
 * Point with an angle, an ID and a small value, set by the constructor or read from a stream.
 */
package com.ixtalin.engine.sprite;

import com.ixtalin.engine.util.LogUtil;

import java.io.DataInputStream;

public class DirectedPosition {
	public DirectedPosition(){
		
	}

	public DirectedPosition(int _x,int _y,int _angle,int _id,int _value){
		x=_x;
		y=_y;
		angle=_angle;
		id=_id;
		value=_value;
	}
	
	int id = 0;
	int x, y, angle, value;

	public boolean initWithBytes(DataInputStream ds) {
		if (ds == null) {
			LogUtil.error("dirPosition read data,null pointer exception");
			return false;
		}
		try {
			// The stream order differs from the constructor's: short ID first, then short x, y and
			// angle, then a signed byte value; read failures are only logged.
			id = ds.readShort();
			x = ds.readShort();
			y = ds.readShort();
			angle = ds.readShort();
			value = ds.readByte();
		} catch (Exception e) {
			LogUtil.error("dirPosition stream has the exception === "+e.getMessage());
		}
		return true;
	}
}
