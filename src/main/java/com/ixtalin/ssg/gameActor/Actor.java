/*
 * Holds the shared state of a game actor: facing direction with the previous one, visibility,
 * touchability, position, name and a visible rectangle. logic() runs the inherited statusLogic(),
 * while draw, updateVisibleRect and checkMatch are empty hooks that subclasses override.
 */
package com.ixtalin.ssg.gameActor;

import android.graphics.PointF;
import android.graphics.RectF;

import com.ixtalin.engine.render.Renderer;

public class Actor extends StatusControl{
	
	protected int dir;
	protected int preDir;
	public  int actorType;
	public boolean visible;
	public boolean touchable;
	public PointF position;
	public String name;
	protected RectF visibleRect;
	public boolean focusShow;
	
	public static final int ACTOR_DIR_RIGHT = 0;
	public static final int ACTOR_DIR_LEFT = 1;
	public static final int ACTOR_DIR_DOWN = 2;
	public static final int ACTOR_DIR_UP = 3;
	public static final int ACTOR_DIR_NONE = -1;
	
	
	
	public Actor(){
		dir = ACTOR_DIR_NONE;
		preDir = ACTOR_DIR_NONE;
		actorType = 0;
		visible = true;
		touchable = true;
		position = new PointF();
		name = "";
		visibleRect = new RectF();
		focusShow = false;
	}
	 
	public int getDir(){
		return dir;
	}
	
	/**
	 * Only values from ACTOR_DIR_NONE (-1) to ACTOR_DIR_UP (3) are accepted; anything else is
	 * ignored and leaves preDir untouched. Setting the same direction twice still copies it into
	 * preDir.
	 */
	public void setDir(int _dir){
		if (_dir >= ACTOR_DIR_NONE && _dir <= ACTOR_DIR_UP){
			preDir = dir;
			dir = _dir;
		}
	}
	
	 

	public void logic(){
		 
		statusLogic();
	}
	
	public void draw(Renderer r){

	}
	
	public void setPosition(float _x, float _y){
		position.x = _x;
		position.y = _y;
	}
	
	public void setPosition(PointF _position){
		setPosition(_position.x, _position.y);
	}
	
	/**
	 * Calls updateVisibleRect first so a subclass can refresh the rectangle, then returns the
	 * field itself.
	 */
	public RectF getVisibleRect(){
		updateVisibleRect();
		return  visibleRect;
	}
	
	protected void updateVisibleRect(){
	}
	
	public  boolean checkMatch(Object object){
		return false;
	}
	
	/**
	 * A null point gives -1 rather than a distance; otherwise the result is Euclidean, so from
	 * (0,0) to (3,4) it is 5.
	 */
	public float distanceFrom(PointF pos){
		return (pos == null)?-1:distanceFrom(pos.x, pos.y);
	}
	
	public float distanceFrom(float x,float y){
		float px = x - position.x;
		float py = y - position.y;
		return PointF.length(px, py);
	}

}
