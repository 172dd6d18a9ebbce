/*
 * Pairs a VIP level with its gem cost.
 */
package com.ixtalin.ssg.gameData.vip;

public class VipInfo
{ 
	public int level = 0;
	public int costGem = 0;
	public VipInfo(int level, int costGem){
		this.level = level;
		this.costGem = costGem;
	}
}
