/*
 * Holds one stat bonus granted by an equipment item, with a value for each star level, and
 * interpolates a value between two adjacent star levels.
 */
package com.ixtalin.ssg.gameData.taskforce;

import java.util.List;

public class EquimentPowerData {
    public int itemID;
    public int powerUnit;
    public int powerType;
    public int powerValue;
    public float levelAdd;
    private Float[] starAddArray;

    public EquimentPowerData(int itemID, int powerUnit, int powerType, int powerValue, float levelAdd, List<Float> starAddList) {
        this.itemID = itemID;
        this.powerUnit = powerUnit;
        this.powerType = powerType;
        this.powerValue = powerValue;
        this.levelAdd = levelAdd;

        Float[] temp = new Float[starAddList.size()];
        starAddArray = starAddList.toArray(temp);
    }

    public EquimentPowerData(int itemID, int powerUnit, int powerType, int powerValue, float levelAdd) {
        this.itemID = itemID;
        this.powerUnit = powerUnit;
        this.powerType = powerType;
        this.powerValue = powerValue;
        this.levelAdd = levelAdd;
    }

    /**
     * Star 0 gives powerValue and star k gives entry k-1 of the list; with no list, or with a star
     * past its end, the result is 0.
     */
    public float getStarAdd(int star) {
        if (starAddArray != null && starAddArray.length > star - 1) {
            if (star == 0) {
                return powerValue;
            }

            return starAddArray[star - 1];
        }
        return 0;
    }

    /**
     * Blends linearly from this star toward the next and truncates toward zero; e.g. values
     * [10,20], star 1 and precent 0.5 give 15.
     */
    public int getPowerValue(int starLevel, float precent) {
        float starAdd = getStarAdd(starLevel);
        float nextStarAdd = getStarAdd(starLevel + 1);
        return (int)(starAdd + (nextStarAdd - starAdd) * precent);
    }

    public EquimentPowerData copy() {
        // The star array is shared with the new object, not copied.
        EquimentPowerData equiment = new EquimentPowerData(itemID, powerUnit, powerType, powerValue, levelAdd);
        equiment.starAddArray = starAddArray;
        return equiment;
    }
}
