/*
 * Holds what upgrading one research requires: its id, two prerequisite research ids, a building
 * type and level, and the resource cost taken from a ResourceCost.
 */
package com.ixtalin.ssg.gameData.city;

import com.ixtalin.ssg.gameData.ResourceCost;

public class ResearchUpgradeData extends ResourceCost{
	public int          researchID     = 0; // 升级的ID
    public int          research1      = 0;
    public int          research2      = 0;
    
    public ResearchUpgradeData(){
    }
    
    public ResearchUpgradeData(int rid){
    	researchID	= rid;
    }
    
    /**
     * Stores the building requirement in requirement slot 0, then takes the resource amounts from
     * cost through copy.
     */
    public ResearchUpgradeData(int researchID, ResourceCost cost, int buildingType, int buildingLevel, int _research1, int _research2){
    	this.researchID     = researchID;
    	setRequireBuilding(buildingType, buildingLevel, 0);
		research1   = _research1;
		research2   = _research2;
    	copy(cost);
    }
    
}
