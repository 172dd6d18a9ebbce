/*
 * Record of an officer placed on a tower stage: stage ID, cooldown values, officer ID, slot index
 * and reward.
 */
package com.ixtalin.ssg.gameData;

import com.ixtalin.ssg.gameData.questMission.RewardData;

public class TowerOfficerData
{
    public int sezieTowerID; // 占领的关卡ID
    public long remainTime; // 冷却时间
    public long cooldownTime; // 冷却结束时间
    public int officerID; // 武将ID
    public int index; // 位置
    public RewardData reward; // 奖励信息
}
