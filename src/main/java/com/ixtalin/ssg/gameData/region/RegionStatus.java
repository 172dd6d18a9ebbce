/*
 * Three load levels that Region.getStatus chooses from by percentage filled.
 */
package com.ixtalin.ssg.gameData.region;

public enum RegionStatus {
    RegionStatusIdle,
    RegionStatusNormal,
    RegionStatusBusy
}
