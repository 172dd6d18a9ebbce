/*
 * Holds one level's row: level, upgradeExp and unlockBuilding, each copied from the constructor's
 * arguments.
 */
package com.ixtalin.ssg.gameData.alliance;

public class AllianceGodUpgradeInfo
{
	public int level;
	public int upgradeExp;
	public int unlockBuilding;
	public AllianceGodUpgradeInfo(int level, int upgradeExp, int unlockBuilding)
	{
		this.level = level;
		this.upgradeExp = upgradeExp;
		this.unlockBuilding = unlockBuilding;
	}

}
