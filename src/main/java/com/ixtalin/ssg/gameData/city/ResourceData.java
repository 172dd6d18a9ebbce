/*
 * Holds a bundle of resource amounts and up to two building requirements, used as a cost. Amounts
 * can be set or read by numeric type code through updateWithType and getOneCost. Building
 * requirements are packed as type/level pairs in requireBuildings.
 */
package com.ixtalin.ssg.gameData.city;

import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.item.PlayerItem;

import java.util.List;

public class ResourceData implements GameConstant{
	public static final int BUILDING_REQUIRE_COUNT = 2;
	public int gold = 0;
	public int material = 0;
	public int energy = 0;
	public int population = 0;
	public int time = 0;
	public int gem = 0;
	public int tiger = 0;
	public int officerSoul = 0;
	public int bonusPoint = 0;
	public List<PlayerItem> items = null;
	
	/**
	 * Packed pairs: cell index*2 holds a building type and index*2+1 its level, so index 0 uses
	 * cells 0-1 and index 1 uses cells 2-3.
	 */
	public int[] requireBuildings = new int[4];
	
	/**
	 * A null source changes nothing. The items list reference is shared rather than copied, while
	 * the requireBuildings values are copied cell by cell.
	 */
	public void copy(ResourceData cost){
		if(cost!=null){
			gold = cost.gold;
			material = cost.material;
			energy = cost.energy;
			population = cost.population;
			time = cost.time;
			gem = cost.gem;
			tiger = cost.tiger;
			items = cost.items;
			bonusPoint = cost.bonusPoint;
			officerSoul = cost.officerSoul;
			System.arraycopy(cost.requireBuildings, 0, requireBuildings, 0, requireBuildings.length);
		}
	}
	
	/**
	 * Only energy, material, gold and population are scaled. Every other field of the result stays
	 * 0, so gold 10 with quantity 3 gives gold 30 and time 0.
	 */
	public static ResourceData multipleCost(ResourceData inputCost, int quantity){
		ResourceData cost = new ResourceData();
		cost.energy     = inputCost.energy      * quantity;
		cost.material   = inputCost.material    * quantity;
		cost.gold       = inputCost.gold        * quantity;
		cost.population = inputCost.population  * quantity;
		return cost;
	}
	
	public void reset(){
		gold = 0;
		material = 0;
		energy = 0;
		population = 0;
		time = 0;
		gem = 0;
		tiger = 0;
		officerSoul = 0;
		bonusPoint = 0;
		items = null;
		
		for (int i = 0; i < requireBuildings.length; i++) {
			requireBuildings[i] = 0;
		}
	}
	
	/**
	 * Type codes: 1 gold, 2 material, 3 energy, 4 gem, 5 tiger, 6 population, 7 bonusPoint, 201
	 * officerSoul. Any other code is ignored.
	 */
	public void updateWithType(int type, int value) {
		switch (type) {
		case 1:
			gold = value;
			break;
		case 2:
			material = value;
			break;
		case 3:
			energy = value;
			break;
		case 4:
			gem = value;
			break;
		case 5:
			tiger = value;
			break;
		case 6:
			population = value;
			break;
		case 7:
			bonusPoint = value;
			break;
		case 201:
			officerSoul = value;
			break;
		}
	}
	
	/**
	 * Returns {type, amount} for the first positive amount in the order gold, material, energy,
	 * gem, tiger, using updateWithType's codes. For example, gold 0 and energy 40 give {3, 40},
	 * and no positive amount gives {0, 0}.
	 */
	public int[] getOneCost(){
		int[] result = new int[2];
		if(gold>0){
			result[0] 	= 1;
			result[1] 	= gold;
		}else if(material>0){
			result[0] 	= 2;
			result[1] 	= material;
		}else if(energy>0){
			result[0] 	= 3;
			result[1] 	= energy;
		}else if(gem>0){
			result[0] 	= 4;
			result[1] 	= gem;
		}else if(tiger>0){
			result[0] 	= 5;
			result[1] 	= tiger;
		}
		
		return result;
	}
	
	public int getRequireBuindingType(int index){
		if(index>=0 && index<BUILDING_REQUIRE_COUNT){
			return requireBuildings[index<<1];
		}
		return -1;
	}
	
	public int getRequireBuindingLevel(int index){
		if(index>=0 && index<BUILDING_REQUIRE_COUNT){
			return requireBuildings[(index<<1) + 1];
		}
		return -1;
	}
	
	/**
	 * An index outside 0..BUILDING_REQUIRE_COUNT-1 is ignored here, and the two getters return -1
	 * for it.
	 */
	public void setRequireBuilding(int reqType, int reqLevel, int index){
		if(index >= 0 && index < BUILDING_REQUIRE_COUNT){
			int save = index << 1;
			requireBuildings[save] = reqType;
			requireBuildings[save+1] = reqLevel;
		}
	}
	
}
