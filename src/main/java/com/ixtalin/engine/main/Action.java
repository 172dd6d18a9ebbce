/*
 * A reusable bag of parameters for one queued command: actionID says what to do, and the numbered
 * int, float, string, list, object and time slots carry its arguments.
 */
package com.ixtalin.engine.main;

import com.ixtalin.ssg.main.GameAction;

import java.util.ArrayList;
import java.util.List;

public class Action {
	public GameAction actionID;
	
	public int int0;
	public int int1;
	public int int2;
	
	public float float1;
	public float float0;
	
	public String string1;
	public String string0;
	
	public List list;
	public List list2;
	
	public long time;
	
	public Object object1;
	public Object object0;
	
	
	public int reqType;
	
	public Class<? extends Stage> stageClass;

	public Action() {
		reset();
	}
	

	public Action(GameAction _actionID) {
		this.actionID = _actionID;
	}
	
	/**
	 * Shortcut for a stage change: tags the action ACTION_CHANGE_STAGE with the target stage
	 * class.
	 */
	public Action(Class<? extends Stage> cl) {
		this.actionID = GameAction.ACTION_CHANGE_STAGE;
		this.stageClass = cl;
	}


	/**
	 * Keeps the existing list and empties it, allocating one only the first time; reqType and
	 * list2 are left unchanged.
	 */
	public void reset() {
		actionID = GameAction.ACTION_NONE;
		
		int2 = 0;
		int1 = 0;
		int0 = 0;
		
		float1 = 0;
		float0 = 0;
		
		string1 = null;
		string0 = null;
		
		if(list == null) {
			list = new ArrayList();
		}
		list.clear();
		time = 0;
		
		object1 = null;
		object0 = null;
		
		stageClass = null;
	}
	
	
	
}
