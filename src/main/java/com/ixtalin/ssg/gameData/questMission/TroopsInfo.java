/*
 * Plain record of one troop group's type, level, survivors and losses; the total armyCount is
 * computed once in the constructor as dead plus remaining and is not updated when the public
 * fields change later.
 */
package com.ixtalin.ssg.gameData.questMission;

public class TroopsInfo {
    public TroopsInfo (int type, int level, int remainCount, int deadCount) {
        armyType = type;
        armyLevel = level;
        this.remainCount = remainCount;
        this.deadCount = deadCount;
        this.armyCount = deadCount + remainCount;
    }

    public int armyType = 0;
    public int armyLevel = 0;
    public int armyCount = 0;
    public int remainCount = 0;
    public int deadCount = 0;
}
