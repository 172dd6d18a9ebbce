/*
 * Adds an experience reward, zero by default, to a building upgrade's resource cost.
 */
package com.ixtalin.ssg.gameData.city;

import com.ixtalin.ssg.gameData.ResourceCost;

public class BuildingUpgradeData extends ResourceCost
{
    public int rewardExp;
        
    public BuildingUpgradeData()
    {
        super();
        rewardExp = 0;
    }
}
