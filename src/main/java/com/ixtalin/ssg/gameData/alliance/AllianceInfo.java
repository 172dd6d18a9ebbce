/*
 * Mutable record for one alliance level with two costs, a capacity and a max-level flag, all set
 * by the constructor.
 */
package com.ixtalin.ssg.gameData.alliance;

public class AllianceInfo
{
	public int level;
	public int costTiger;
	public int costGem;
	public int capacity;
	public boolean isMaxLevel;

	public AllianceInfo(int level, int costTiger, int costGem, int capacity, boolean isMaxLevel)
	{
		this.level = level;
		this.costTiger = costTiger;
		this.costGem = costGem;
		this.capacity = capacity;
		this.isMaxLevel = isMaxLevel;
	}
}
