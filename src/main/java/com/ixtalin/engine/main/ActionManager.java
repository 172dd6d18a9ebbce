/*
 * Holds a process-wide first-in, first-out queue of Action objects: addAction appends, getAction
 * removes the oldest or returns null when none wait, and clearAction drops all pending ones.
 */
package com.ixtalin.engine.main;

import com.ixtalin.ssg.main.GameAction;

import java.util.LinkedList;
import java.util.Queue;

public class ActionManager {
	
	static Queue<Action> actionQueue = new LinkedList<Action>();

	
	public static boolean addAction(GameAction actionID) {
		return addAction(new Action(actionID));
	}
	
	public static boolean addAction(Class<? extends Stage> cls) {
		return addAction(new Action(cls));
	}
	
	public static boolean addAction(Action action) {
		if(action == null || actionQueue == null) {
			return false;
		}
		
		// LinkedList.offer always accepts, so any non-null action gives true.
		return actionQueue.offer(action);
	}
	
	public static void clearAction() {
		actionQueue.clear();
	}
	
	public static Action getAction() {
		if(actionQueue == null || actionQueue.size() == 0) {
			return null;
		} else {
			return actionQueue.poll();
		}
		
	}

}
