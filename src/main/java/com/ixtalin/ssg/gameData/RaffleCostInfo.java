/*
 * Fixed 16-slot int array of raffle cost values addressed by the named index constants and read
 * with a bounds-checked getter. Slots 0 to 7 hold officer raffle costs and slots 8 to 15 hold item
 * raffle costs.
 */
package com.ixtalin.ssg.gameData;

public class RaffleCostInfo
{
    public static final int COST_INFO_COUNT = 16;
    public static final int ONE_OFFICER_COST_ITEM_TYPE = 0;
    public static final int ONE_OFFICER_COST_ITEM_COUNT = 1;
    public static final int ONE_OFFICER_COST_TYPE = 2;
    public static final int ONE_OFFICER_COST_COUNT = 3;
    public static final int TEN_OFFICER_COST_TYPE = 4;
    public static final int TEN_OFFICER_COST_COUNT = 5;
    public static final int FIFTY_OFFICER_COST_TYPE = 6;
    public static final int FIFTY_OFFICER_COST_COUNT = 7;
    /**
     * OFFICER_COST_COUNT and ITEM_COST_COUNT are slot counts of 8 each, not indices, so
     * OFFICER_COST_COUNT equals the first item index.
     */
    public static final int OFFICER_COST_COUNT = 8;
    public static final int ONE_ITEM_COST_ITEM_TYPE = 8;
    public static final int ONE_ITEM_COST_ITEM_COUNT = 9;
    public static final int ONE_ITEM_COST_TYPE = 10;
    public static final int ONE_ITEM_COST_COUNT = 11;
    public static final int TEN_ITEM_COST_TYPE = 12;
    public static final int TEN_ITEM_COST_COUNT = 13;
    public static final int FIFTY_ITEM_COST_TYPE = 14;
    public static final int FIFTY_ITEM_COST_COUNT = 15;
    public static final int ITEM_COST_COUNT = 8;

    /**
     * The array always has COST_INFO_COUNT slots, all zero until a caller fills them.
     */
    public int[] costInfo = new int[COST_INFO_COUNT];

    public int getCostInfo(int index)
    {
        if (index >= 0 && index < costInfo.length)
        {
            return costInfo[index];
        }
        // Any index outside 0 to 15 gives -1, which a caller cannot tell apart from a stored -1.
        return -1;
    }
}
