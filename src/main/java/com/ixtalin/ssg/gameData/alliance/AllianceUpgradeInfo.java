/*
 * Record for one level holding population, eliteCount and upgradeExp; the constructor copies each
 * argument straight into its public field.
 */
package com.ixtalin.ssg.gameData.alliance;

public class AllianceUpgradeInfo
{
	public int level;
	public int population;
	public int eliteCount;
	public int upgradeExp;
	public AllianceUpgradeInfo(int level, int population, int eliteCount, int upgradeExp)
	{
		this.level = level;
		this.population = population;
		this.eliteCount = eliteCount;
		this.upgradeExp = upgradeExp;
	}

}
