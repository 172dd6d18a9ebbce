/*
 * Parallel arrays pair each of three shield options' item type, cost and duration in seconds by
 * shared index.
 */
package com.ixtalin.ssg.gameData.city;

/**
 * 加盾时间和加盾道具的对应关系
 */
public class CityShieldCostInfo {
    public int[]   shieldType; // 道具类型
    public int[]   shieldCost; //cost
    public int[]   shieldTime; //effect time(秒)

    public CityShieldCostInfo()
    {
        shieldType = new int[3];
        shieldCost = new int[3];
        shieldTime = new int[3];
    }
}
