/*
 * One boolean per research-upgrade requirement: money, material, energy, population, two building
 * requirements and two prerequisite researches.
 */
package com.ixtalin.ssg.gameData.city;

public class ResearchUpgradeStatus {
	public boolean money;                   // 金币
    public boolean material;                // 材料
    public boolean energy;                  // 能量
    public boolean population;              // 人口
    public boolean building;                // 建筑
    public boolean building2;               // 建筑
    public boolean research1;				// 科技1
    public boolean research2;               // 科技2
}
