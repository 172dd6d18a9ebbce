/*
 * Plain fields only; every instance starts named "Neutral" with both IDs zero.
 */
package com.ixtalin.ssg.gameData.alliance;

//联盟信息基类
public class BaseAllianceInfo
{
	public String name;

	public long leaderID;

	public int allianceID;

	{
		name = "Neutral";
	}
}
