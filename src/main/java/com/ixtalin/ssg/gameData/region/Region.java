/*
 * Describes a named map region with a position and a fill level, and rates that fill level against
 * the capacity of 1000 set by the constructor.
 */
package com.ixtalin.ssg.gameData.region;

public class Region {
    public Region (String name, int x, int y) {
        this.name = name;
        px = x;
        py = y;
        this.maxCapacity = MAX_REGION_CAPACITY;
    }

    private static final int MAX_REGION_CAPACITY = 1000;

    public int regionID = 0;
    public String code = null;
    public String name = null;
    public int px = 0;
    public int py = 0;
    public int currentCapacity = 0;
    public int maxCapacity = 0;

    /**
     * Uses an integer percentage of capacity: up to 33 is idle, up to 66 normal, above that busy.
     * E.g. 340 of 1000 gives 34, which is normal. maxCapacity must be non-zero.
     */
    public RegionStatus getStatus () {
        int percent = currentCapacity * 100 / maxCapacity;
        if (percent <= 33) {
            return RegionStatus.RegionStatusIdle;
        }
        else if (percent <= 66) {
            return RegionStatus.RegionStatusNormal;
        }
        else {
            return RegionStatus.RegionStatusBusy;
        }
    }

    public boolean isFull () {
        return currentCapacity >= maxCapacity;
    }
}
