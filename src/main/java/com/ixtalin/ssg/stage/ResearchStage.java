/*
 * Holds a single static setBuildingType method that takes a building type number.
 */
package com.ixtalin.ssg.stage;

public class ResearchStage  {
    public static void setBuildingType(int buildType) {
    }
}
