/*
 * Holds the fixed description of one mission: icon, level, texts, commander, duration, rewards and
 * formation. The constructor sets the numbers to zero and rewards to null.
 */
package com.ixtalin.ssg.gameData.questMission;

import android.util.SparseArray;

import com.ixtalin.ssg.gameData.taskforce.FormationItem;

import java.util.Locale;

public class MissionInfo 
{
	public int missionID;

	public int mapIcon;

	public int level;
	public String title;
	public String desc;

	public String commanderName;
	public int commanderIcon;
	public int officerID;
	public int duration;
	
	public RewardData rewards;

	public static final int MISSION_REWARD_COUNT = 4;
	
	public SparseArray<FormationItem> formation;

	public MissionInfo() {
		this.missionID = 0;
		this.mapIcon = 0;

		this.level = 0;
		this.commanderIcon = 0;
		this.officerID = 0;
		this.duration = 0;

		this.rewards = null;
	}
	
	public String getMissionIconName() {
		// %3d pads with spaces, not zeros, so mapIcon 7 gives "mission-  7-a.png". Locale.ROOT
		// keeps the digits ASCII.
		return String.format(Locale.ROOT, "mission-%3d-a.png", mapIcon);
	}
}
