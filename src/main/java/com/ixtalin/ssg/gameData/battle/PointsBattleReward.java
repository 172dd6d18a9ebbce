/*
 * A RewardData tagged with a chapter, which PointsBattleStatus matches on, and a request value.
 */
package com.ixtalin.ssg.gameData.battle;

import com.ixtalin.ssg.gameData.questMission.RewardData;

public class PointsBattleReward extends RewardData {
    public final int chapter;
    public final int request;

    public PointsBattleReward(int[] commen, int chapter, int request) {
        super(commen);
        this.chapter = chapter;
        this.request = request;
    }
}
