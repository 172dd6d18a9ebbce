/*
 * Per-floor tower state: remaining occupation count, skip and refresh settings, free-refresh end
 * time, an untyped detail map and element list, and the floor reward.
 */
package com.ixtalin.ssg.gameData;

import com.ixtalin.ssg.gameData.questMission.RewardData;

import java.util.List;
import java.util.Map;

public class TowerFloorData
{
    public int floorID;
    public int seizeCount; // 剩余占领次数
    public int skipStep;
    public int skipRound;
    public int refreshCount;
    public int refreshCost;
    public long freeRefreshEndTime;
    public Map detailData; // 更多信息
    public List itemDatas; // 元素信息
    public RewardData reward;
}
