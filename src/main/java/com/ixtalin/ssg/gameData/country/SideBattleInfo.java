/*
 * Pairs a player and side id with a completion flag and the Taskforce used in that side battle.
 */
package com.ixtalin.ssg.gameData.country;

import com.ixtalin.ssg.gameData.taskforce.Taskforce;

public class SideBattleInfo{
	public int playerID;
	public int sideID;
	public boolean isComplete;
	public Taskforce taskForce;
	
	public SideBattleInfo(int playerID, int sideID, boolean isComplete, Taskforce taskForce) {
		super();
		this.playerID = playerID;
		this.sideID = sideID;
		this.isComplete = isComplete;
		this.taskForce = taskForce;
	}
}
