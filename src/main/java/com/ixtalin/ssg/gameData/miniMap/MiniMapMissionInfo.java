/*
 * Marks a mission on the mini-map. The constructor looks up a MissionInfo by ID in the GameContext
 * singleton's miniMapMissionInfos table, and getMapIcon reads that mission's icon or returns 0.
 * Equality first uses the superclass test and otherwise compares x and y, so two markers at the
 * same spot count as equal.
 */
package com.ixtalin.ssg.gameData.miniMap;

import android.util.SparseArray;

import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.ResourceUpdatable;
import com.ixtalin.ssg.gameData.questMission.MissionInfo;

public class MiniMapMissionInfo extends ResourceUpdatable {
    public int x;
    public int y;

    public long pickupBeginTime;
    public long pickupEndTime;
    public int pickupPlayerID;
    public int pickupPlayerY;

    public long endTime;

    public MissionInfo missionInfo;

    public int getMapIcon() {
        return this.missionInfo == null ? 0 : this.missionInfo.mapIcon;
    }

    /**
     * If the table is null or has no entry for the ID, missionInfo stays null and getMapIcon
     * returns 0.
     */
    public MiniMapMissionInfo(int missionID) {
        SparseArray<MissionInfo> missions = GameContext.getInstance().miniMapMissionInfos;
        if (missions != null) {
            this.missionInfo = missions.get(missionID);
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean sameid = super.equals(o);
        if (!sameid) {
            if (o instanceof MiniMapMissionInfo) {
                MiniMapMissionInfo other = (MiniMapMissionInfo) o;
                return other.x == this.x && other.y == this.y;
            }
            return false;
        }
        return true;
    }
}
