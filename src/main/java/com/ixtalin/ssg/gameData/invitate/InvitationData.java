/*
 * Holds one invited player's id, name and level, the reward count for that invitation, and whether
 * its reward has been collected.
 */
package com.ixtalin.ssg.gameData.invitate;

public class InvitationData {
	
	public int playerID = 0;
	public int playerLevel = 0;
	public String playerName = null;
	public int rewardCount = 0;
	public boolean isCollectReward = false;
	
	public InvitationData(int _playerID, String _playerName, 
			int _playerLevel, int _rewardCount, boolean _isCollectReward) 
	{
		playerID = _playerID;
		playerName = _playerName;
		playerLevel = _playerLevel;
		rewardCount = _rewardCount;
		isCollectReward = _isCollectReward;
	}
}
