/*
 * Holds up to six reward slots as type/value int pairs in one flat array and answers queries over
 * them: totals for one type code, lists of slots whose type falls in a numeric band, per-kind
 * sums, and icon names. Every reader relies on the pair layout, where slot i keeps its type at 2i
 * and its value at 2i+1. The constructor and setReward write slots, and so can any caller that
 * holds the array returned by getRewards.
 */
package com.ixtalin.ssg.gameData.questMission;

import com.ixtalin.ssg.gameData.GameConstant;

import java.util.ArrayList;

public class RewardData implements GameConstant {
    /**
     * Copies at most 12 ints, so a longer input is cut off and a shorter one leaves the remaining
     * slots zero; null leaves every slot zero. The target array already exists here because field
     * initializers run before the constructor body, even though the field is declared below it.
     */
    public RewardData(int[] rewardDatas) {
        if (rewardDatas != null) {
            int len = Math.min(this.rewards.length, rewardDatas.length);
            System.arraycopy(rewardDatas, 0, this.rewards, 0, len);
        }
    }

    /**
     * Twelve ints: slot i keeps its type at 2i and its value at 2i+1.
     */
    private int rewards[] = new int[2 * REWARD_DATA_ITEM_COUNT];

    public static final int REWARD_DATA_ITEM_COUNT = 6;
    /**
     * Positions 0 to 8 match the order of the array built by getCommonReward and the images chosen
     * by getRewardTypeImage.
     */
    public static final int RES_GOLD_INDEX = 0;
    public static final int RES_MATERIAL_INDEX = 1;
    public static final int RES_ENERGY_INDEX = 2;
    public static final int RES_GEM_INDEX = 3;
    public static final int RES_TIGER_INDEX = 4;
    public static final int RES_COMMANDER_EXP_INDEX = 5;
    public static final int RES_OFFICER_EXP_INDEX = 6;
    public static final int RES_TOTAL_INDEX = 7;
    public static final int RES_SOUL = 8;


    /**
     * Scans all six slots and appends type then value for each slot whose type lies in
     * 10000..39999, so the list always has even length; e.g. slots (12001,3) and (1,500) give
     * [12001,3].
     */
    public ArrayList<Integer> getRewardItem() {
        ArrayList<Integer> ary = new ArrayList<Integer>();

        for (int i = 0; i < REWARD_DATA_ITEM_COUNT; i++) {
            int rt = getRewardTypeAtIndex(i);
            int rv = getRewardValueAtIndex(i);
            if (rt >= 10000 && rt <= 39999) {
                ary.add(rt);
                ary.add(rv);
            }
        }

        return ary;
    }

    /**
     * Applies the same band test to a single slot. place must be 0..5 or the array read throws,
     * and an out-of-band slot yields an empty list.
     */
    public ArrayList<Integer> getRewardItemWithPlace (int place){
        ArrayList<Integer> ary = new ArrayList<Integer>();
        int rt = getRewardTypeAtIndex(place);
        int rv = getRewardValueAtIndex(place);
        if (rt >= 10000 && rt <= 39999) {
            ary.add(rt);
            ary.add(rv);
        }
        return ary;
    }

    /**
     * Collects pairs whose type lies in 51..66, the span of ArmyData's unit type constants from
     * machine gun to stealth.
     */
    public ArrayList<Integer> getRewardArmy() {
        ArrayList<Integer> ary = new ArrayList<Integer>();
        for (int i = 0; i < REWARD_DATA_ITEM_COUNT; i++) {
            int rt = getRewardTypeAtIndex(i);
            int rv = getRewardValueAtIndex(i);
            if (rt >= 51 && rt <= 66) {
                ary.add(rt);
                ary.add(rv);
            }
        }

        return ary;
    }

    public int getRewardValueAtIndex(int index) {
        return rewards[index * 2 + 1];
    }

    public int getRewardTypeAtIndex(int index) {
        return rewards[index * 2 + 0];
    }

    /**
     * Sums every slot of type 17 through getTotalValue.
     */
    public int getRewardExp() {
        return getTotalValue (17);
    }

    /**
     * Adds the values of all slots whose type equals resID, so duplicate types accumulate; e.g.
     * (17,50) and (17,30) give 80, and no match gives 0.
     */
    public int getTotalValue(int resID) {
        int total = 0;
        for (int i = 0; i < REWARD_DATA_ITEM_COUNT; i++) {
            if (getRewardTypeAtIndex(i) == resID) {
                total += getRewardValueAtIndex(i);
            }
        }

        return total;
    }

    public int getRewardOfficerExp() {
        return getTotalValue(10);
    }

    /**
     * True only when all 12 ints are zero, so a slot with type 0 but a non-zero value still counts
     * as a reward.
     */
    public boolean isEmptyReward() {
        boolean empty = true;
        for (int i:rewards){
            if (i !=0){
                empty = false;
                break;
            }
        }
        return empty;
    }

    /**
     * Sums each slot's value into one of nine totals chosen by its type code: types
     * 1,2,3,4,5,17,10,6,8 fill positions 0 to 8 in that order, and other types are ignored. E.g.
     * slots (1,100),(1,50),(17,20) give 150 at position 0 and 20 at position 5.
     */
    public int[] getCommonReward() {
        int goldTotal = 0;
        int materialTotal = 0;
        int powerTotal = 0;
        int diamondTotal = 0;
        int expTotal = 0;
        int officerExpTotal = 0;
        int tigerTotal = 0;
        int resourceTotle = 0;
        int soulTotle = 0;
        for (int i =0; i<REWARD_DATA_ITEM_COUNT ;i++){
            int type = rewards[i*2];
            int vaule = rewards[i*2+1];
            switch (type){
                case 1:
                    goldTotal +=vaule;
                    break;
                case 2:
                    materialTotal +=vaule;
                    break;
                case 3:
                    powerTotal +=vaule;
                    break;
                case 4:
                    diamondTotal +=vaule;
                    break;
                case 10:
                    officerExpTotal +=vaule;
                    break;
                case 17:
                    expTotal +=vaule;
                    break;
                case 5:
                    tigerTotal +=vaule;
                    break;
                case 6:
                    resourceTotle += vaule;
                    break;
                case 8:
                    soulTotle += vaule;
                    break;
            }
        }
        // The local array shadows the rewards field, and a new array is returned on each call.
        int[] rewards = new int[]{goldTotal,materialTotal,powerTotal,diamondTotal,tigerTotal,expTotal,officerExpTotal,resourceTotle,soulTotle};
        return  rewards;
    }

    /**
     * Uses the same nine-entry layout as getCommonReward but for one slot only, so at most one
     * entry is non-zero; place must be 0..5.
     */
    public int[] getCommonRewardWithPlace(int place){
        int goldTotal = 0;
        int materialTotal = 0;
        int powerTotal = 0;
        int diamondTotal = 0;
        int expTotal = 0;
        int officerExpTotal = 0;
        int tigerTotal = 0;
        int resourceTotle = 0;
        int soulTotle = 0;
        int type = rewards[place*2];
        int vaule = rewards[place*2+1];
        switch (type){
            case 1:
                goldTotal +=vaule;
                break;
            case 2:
                materialTotal +=vaule;
                break;
            case 3:
                powerTotal +=vaule;
                break;
            case 4:
                diamondTotal +=vaule;
                break;
            case 10:
                officerExpTotal +=vaule;
                break;
            case 17:
                expTotal +=vaule;
                break;
            case 5:
                tigerTotal +=vaule;
                break;
            case 6:
                resourceTotle += vaule;
                break;
            case 8:
                soulTotle += vaule;
                break;
        }
        int[] rewards = new int[]{goldTotal,materialTotal,powerTotal,diamondTotal,tigerTotal,expTotal,officerExpTotal,resourceTotle,soulTotle};
        return  rewards;
    }

    /**
     * Maps a position of the getCommonReward array to an icon file name; any index outside 0..8
     * returns null.
     */
    public static String getRewardTypeImage(int index) {
        String image = null;
        switch (index) {
            case 0:
                image ="icon-gold.png";
                break;
            case 1:
                image = "icon-wood.png";
                break;
            case 2:
                image = "icon-rice.png";
                break;
            case 3:
                image ="icon-gem.png";
                break;
            case 4:
                image = "icon-tigerplant.png";
                break;
            case 5:
                image = "icon-commander-exp.png";
                break;
            case 6:
                image = "icon-officer-exp.png";
                break;
            case 7:
               image = "icon-resources.png";
                break;
            case 8:
                image = "icon-officerspiritb.png";
                break;
        }

        return image;
    }

    /**
     * Collects pairs whose type lies in 6000..9999, in slot order.
     */
    public ArrayList<Integer> getRewardOfficer() {
        ArrayList<Integer> ary = new ArrayList<Integer>();
        for (int i = 0; i < REWARD_DATA_ITEM_COUNT; i++) {
            int rt = getRewardTypeAtIndex(i);
            int rv = getRewardValueAtIndex(i);
            if (rt >= 6000 && rt <= 9999) {
                ary.add(rt);
                ary.add(rv);
            }
        }

        return ary;
    }

    /**
     * Adds values into eight buckets, with type t going to bucket t-1, so only types 1..8 count;
     * e.g. (3,200) adds 200 to bucket 2, while type 0 or 17 is dropped.
     */
    public int[] getRewardResource() {
        int resource[] = new int[8];
        for (int i = 0; i < REWARD_DATA_ITEM_COUNT; i++) {
            int rt = getRewardTypeAtIndex(i);
            int rv = getRewardValueAtIndex(i);
            rt -= 1;//只有资源类型大于0
            if (rt >= 0 && rt < resource.length) {
                resource[rt] += rv;
            }
        }

        return resource;
    }

    public int getRewardTiger() {
        return getTotalValue (5);
    }

    /**
     * Writes one slot's type and value. The shift doubles index to reach the type position, and an
     * index outside 0..5 is silently ignored.
     */
    public void setReward(int index, int kind, int value) {
        if (index >= 0 && index < REWARD_DATA_ITEM_COUNT) {
            index <<= 1;
            rewards[index] = kind;
            rewards[index + 1] = value;
        }
    }

    public int getRewardOfficerSoulInfo(){
        return getTotalValue(64);
    }

    /**
     * Returns the live backing array, so writes by the caller change this reward.
     */
    public int[] getRewards(){
        return rewards;
    }
}
