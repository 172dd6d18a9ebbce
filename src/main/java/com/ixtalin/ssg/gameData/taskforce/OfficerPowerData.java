/*
 * One officer stat bonus whose value depends on star level and level: the star table gives the
 * base, and levelAdd is added for each level above 1.
 */
package com.ixtalin.ssg.gameData.taskforce;

import java.util.List;

public class OfficerPowerData
{
	public int officerID = 0;
	public int powerUnit = 0;
	public int powerType = 0;
	public int powerValue = 0;
	public float levelAdd = 0;
	private Float[] starAddArray = null;
		
	public OfficerPowerData(int aOfficerID, int aPowerUnit, int aPowerType,
			int aPowerValue, float aLevelAdd, List<Float> aStarAddList)
	{
		super();
		this.officerID = aOfficerID;
		this.powerUnit = aPowerUnit;
		this.powerType = aPowerType;
		this.powerValue = aPowerValue;
		this.levelAdd = aLevelAdd;
		Float[] temp = new Float[aStarAddList.size()];
		this.starAddArray = aStarAddList.toArray(temp);
	}
	
	/**
	 * Star 0 returns powerValue, stars 1 to n return the nth table entry, and higher stars return
	 * 0.
	 */
	public float getStarAdd(int level)
	{
		float result = 0;
		if ((starAddArray == null) || (starAddArray.length < level - 1) || (level > starAddArray.length))
		{
			return result;
		}
		if (level == 0)
		{
			result = powerValue;
		}
		else
		{
			result = starAddArray[level - 1];
		}
		return result;
	}
	
	/**
	 * e.g. table [10, 20], levelAdd 1.5, level 3, star 2 gives 20 + 3 = 23.
	 */
	public float getPowerValue(int level, int starLevel)
	{
		float starAddValue = getStarAdd(starLevel);
		float levelAddValue = levelAdd * (level - 1);
		return starAddValue + levelAddValue;
	}
}
