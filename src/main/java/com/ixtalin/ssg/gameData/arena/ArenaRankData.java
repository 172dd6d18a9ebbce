/*
 * Ranking entry whose officer Avatar is built from design data looked up by officer ID; rank, uid
 * and userName keep their defaults until a caller sets them.
 */
package com.ixtalin.ssg.gameData.arena;

import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.avatar.Avatar;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;

public class ArenaRankData
{
	public int rank = 0;

	public long uid = 0;

	public String userName = null;

	private Avatar officer = null;

	public ArenaRankData(int officerID)
	{
		OfficerData officerData = DesignData.getInstance().getOfficerData(officerID);
		// Only avatarID, icon and name are copied, so the Avatar's level, exp and expMax stay at
		// zero.
		officer = new Avatar();
		officer.avatarID = officerData.officerID;
		officer.icon = officerData.icon;
		officer.name = officerData.officerName;
	}

	public Avatar getOfficer()
	{
		return officer;
	}
}
