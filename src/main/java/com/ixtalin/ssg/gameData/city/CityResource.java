/*
 * Holds a city's resource amounts from ResourceData together with storage caps, output rates, the
 * latest production amounts and action force. changeResource deducts a ResourceCost only when it
 * is affordable, isResourceOverflow reports which caps an addition would pass, and the getters map
 * numeric type codes to fields.
 */
package com.ixtalin.ssg.gameData.city;

import com.ixtalin.ssg.gameData.ResourceCost;

public class CityResource extends ResourceData {
    public int     goldCap;         //max number storage of gold
    public int     energyCap;       //max number of energy storage
    public int     materialCap;   //max number of material storage
    public int     populationCap;   //max number of population

    public float   goldRate;      // output rate of gold
    public float   energyRate;    // output rate of energy
    public float   materialRate;  // output rate of material

    public int     goldPdu;   //最近一次加钱的数量
    public int     energyPdu; //最近一次加气的数量
    public int     materialPdu; //最近一次加菌的数量

    public int     goldPduCap;//最近一次加的钱的总数量
    public int     energyPduCap;//最近一次加气的总数量
    public int     materialPduCap;//最近一次加菌的总数量

    public int     actionForceCap;//行动力上限
    public int     actionForce;   //行动力

    public CityResource()
    {
        super();
    }

    /**
     * Percentage threshold for showResourceIcon; the latest production share must exceed it.
     */
    public static final int RESOURCE_NEED_SHOW_PCT = 20;

    /**
     * Compares gold, energy and material only; population is not checked.
     */
    private boolean  isCanResourceCost(ResourceCost cost) {
        if(gold < cost.gold || energy < cost.energy || material < cost.material) {
            return false;
        }
        else
        {
            return true;
        }

    }

    /**
     * All or nothing: if any of the three is short, no amount is deducted and the caller gets no
     * signal.
     */
    public void changeResource(ResourceCost cost){
        if(isCanResourceCost(cost)) {
            gold -= cost.gold;
            energy -= cost.energy;
            material -= cost.material;
        }
    }
    // return the bit mask for over flow: 1 gold, 2 energy, 4 material, 8 population
    public int isResourceOverflow(ResourceCost cost) {
        // For example, adding enough gold and material to pass both caps gives 1 | 4 = 5; 0 means
        // everything fits.
        int rc = 0;
        if ((gold + cost.gold) > goldCap) {
            rc |= 1;
        }
        if ((energy + cost.energy) > energyCap) {
            rc |= 2;
        }
        if ((material + cost.material) > materialCap) {
            rc |= 4;
        }
        if ((population + cost.population) > populationCap) {
            rc |= 8;
        }
        return rc;
    }

    /**
     * Uses the same codes as getResource: 1 gold, 2 material, 3 energy; other codes return 0.
     */
    public int getPduResource(int type) {
        int nVal = 0;
        switch(type) {

        case 1:
            nVal = goldPdu;
            break;

        case 2:
            nVal = materialPdu;
            break;

        case 3:
            nVal = energyPdu;
            break;

        default:
            break;
        }
        return nVal;
    }

    /**
     * Codes are 1 gold, 2 material, 3 energy, 4 gem and 5 tiger; other codes give 0, and
     * population has no code here.
     */
    public int getResource(int type) {
        int nVal = 0;
        switch(type) {

        case 1:
            nVal = gold;
            break;

        case 2:
            nVal = material;
            break;

        case 3:
            nVal = energy;
            break;

        case 4:
            nVal = gem;
            break;
            
        case 5:
            nVal = tiger;
            break;

        default:
            break;
        }
        return nVal;
    }

    /**
     * Integer percentage of the latest production over its total: goldPdu 30 of 100 gives 30,
     * which is above 20, so the result is true, while exactly 20 gives false. Other type codes
     * return false.
     */
    public boolean showResourceIcon(int type)
    {
        int rate = 0;
        boolean state = false;
        switch(type)
        {
            case 1:
                rate = goldPdu * 100/goldPduCap;
                break;
            case 2:
                rate = materialPdu * 100/materialPduCap;
                break;
            case 3:
                rate = energyPdu * 100/energyPduCap;
                break;
            default:
                rate = 0;
                break;
        }

        if(rate > RESOURCE_NEED_SHOW_PCT)
            state = true;

        return state;
    }
}
