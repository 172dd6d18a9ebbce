/*
 * Holds one campaign point's design data, filled in piece by piece from text fields through the
 * load methods: prerequisites, map coordinates, three reward lists, a JSON formation array and two
 * dialogue formats. The constructor creates the Point and every list up front, so the loaders only
 * append and the readers start from empty lists. isPassPreValueRequest checks the parsed
 * prerequisites against the shared status in GameContext. getFormationData filters the parsed
 * formations by grade.
 */
package com.ixtalin.ssg.gameData.battle;

import android.graphics.Point;
import android.util.SparseArray;

import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameData.taskforce.FormationItem;
import com.ixtalin.ssg.network.GameDataParser;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

public class PointsBattleData {
    public int campaignID;                              // 关卡ID
    public int part;                                    // 第几部
    public int chapter;                                 // 第几章
    public String title;                                // 关卡名
    public String description;                          // 关卡描述

    public int icon;                                    // 显示图标的编号
    public Point point;                                 // 点坐标

    public int[] preValue;                              // 进入条件

    public int cost;                                    // 消耗
    public long createTime;                             // 生成时间
    public long respawnTime;                            // 任务重新生成的时长
    public long durationTime;                           // 任务持续时长

    public List<RewardData> chancerewardList;           // 挑战奖励
    public List<RewardData> rewardList;                 // 奖励
    public List<RewardData> firstrewardList;            // 首次奖励
    public List<PointsBattleTalkInfo> talkInfoList;     // 对白
    public List<PointsBattleFormationData> battleFormationDataList;   // 战场中的敌我双方的形势数据
    public List<PointsBattleNewTalkInfo> talkingInfoList;       // 新的对白结构
    public int wallPaper;
    public int talkEmo;

    public PointsBattleData() {
        point = new Point();
        chancerewardList = new ArrayList<RewardData>();
        rewardList = new ArrayList<RewardData>();
        firstrewardList = new ArrayList<RewardData>();
        battleFormationDataList = new ArrayList<PointsBattleFormationData>();
        talkInfoList = new ArrayList<PointsBattleTalkInfo>();
        talkingInfoList = new ArrayList<PointsBattleNewTalkInfo>();
    }

    /**
     * Parses "id,count;id,count" into a flat array: even slots hold a campaign ID and odd slots
     * the required value, so "100101,2;100102,3" becomes {100101, 2, 100102, 3}. An empty, "0" or
     * single-space input gives an empty array, which isPassPreValueRequest passes.
     */
    public void loadPreValue(String strpreValue) {
        if (strpreValue == null || strpreValue.length() == 0 || strpreValue.equals("0") || strpreValue.equals(" ")) {
            preValue = new int[0];
            return;
        }

        String[] preValueList = strpreValue.split(";");
        // Sized from the segment count, so an empty segment skipped below leaves a trailing (0, 0)
        // pair; ID 0 is outside the range isPassPreValueRequest checks and is ignored there.
        preValue = new int[preValueList.length * 2];
        int index = 0;
        for (String v : preValueList) {
            if (v.length() != 0) {
                // Each non-empty segment needs a comma, since index 1 is read unconditionally.
                String[] preV = v.split(",");
                int num = DataConvertUtil.getIntValue(preV[1]);
                int strcampaignID = DataConvertUtil.getIntValue(preV[0]);
                preValue[index++] = strcampaignID;
                preValue[index++] = num;
            }
        }
    }

    /**
     * The split takes commas or semicolons, so both "120,45" and "120;45" set point to (120, 45);
     * an empty or "0" input keeps (0, 0) from the constructor.
     */
    public void loadXy(String strXY) {
        if (strXY == null || strXY.length() == 0 || strXY.equals("0"))
            return;
        String[] strxy = strXY.split("[,;]");
        point.x = DataConvertUtil.getIntValue(strxy[0]);
        point.y = DataConvertUtil.getIntValue(strxy[1]);
    }

    /**
     * Each whitespace-separated token becomes one parsed reward. Calling again appends to the
     * earlier rewards rather than replacing them.
     */
    public void loadReward(String strRewardl) {
        if (strRewardl == null || strRewardl.length() == 0)
            return;
        String[] strRewardlist = strRewardl.split("\\s");
        for (String v : strRewardlist) {
            RewardData reward = GameDataParser.parseRewardData(v);
            rewardList.add(reward);
        }
    }

    /**
     * Same token format as loadReward, feeding the challenge reward list.
     */
    public void loadChanceReward(String chanceReward) {
        if (chanceReward == null || chanceReward.length() == 0)
            return;
        String[] chanRewards = chanceReward.split("\\s");
        for (String v : chanRewards) {
            RewardData reward = GameDataParser.parseRewardData(v);
            chancerewardList.add(reward);
        }
    }

    /**
     * Same token format as loadReward, feeding the first-clear reward list.
     */
    public void loadFirstReward(String firstRewardl) {
        if (firstRewardl == null || firstRewardl.length() == 0)
            return;
        String[] fRewardlist = firstRewardl.split("\\s");
        for (String v : fRewardlist) {
            RewardData reward = GameDataParser.parseRewardData(v);
            firstrewardList.add(reward);
        }
    }

    /**
     * Parsed rows are appended to battleFormationDataList, so repeated calls accumulate
     * formations.
     */
    public void loadBattleJson(String json) {
        if (json == null || json.length() == 0)
            return;

        List<Object> list = (List<Object>) JSONUtil.convert2List(json);
        parseFormationList(list);
    }

    /**
     * Rows are read by position: grade, order, officer ID, officer level, then a nested unit list.
     * Entries that are not lists are skipped.
     */
    private void parseFormationList(List<Object> list) {
        if (list == null)
            return;

        int count = list.size();
        Object obj;
        for (int i = 0; i < count; i++) {
            obj = list.get(i);
            if (obj instanceof List<?>) {
                List<Object> arrays = (List<Object>) obj;
                int index = 0;
                // 部队组合
                PointsBattleFormationData data = new PointsBattleFormationData();
                data.grade = DataConvertUtil.getIntValue(arrays, index++);
                data.order = DataConvertUtil.getIntValue(arrays, index++);
                data.officerID = DataConvertUtil.getIntValue(arrays, index++);
                data.officerLevel = DataConvertUtil.getIntValue(arrays, index++);

                // 解析对应兵种
                obj = arrays.get(index);
                SparseArray<FormationItem> formations = new SparseArray<FormationItem>();
                if (obj instanceof List<?>) {
                    List<Object> formationArray = (List<Object>) obj;
                    for (Object object : formationArray) {
                        if (object instanceof List<?>) {
                            List<Object> formationDatas = (List<Object>) object;
                            int formationIndex = 0;
                            // Each unit entry is laid out as [gridX, gridY, armyType, unused,
                            // armyCount].
                            int gridX = DataConvertUtil.getIntValue(formationDatas, formationIndex++);
                            int gridY = DataConvertUtil.getIntValue(formationDatas, formationIndex++);
                            int armyType = DataConvertUtil.getIntValue(formationDatas, formationIndex++);
                            formationIndex++;   // 第4项不使用
                            int armyCount = DataConvertUtil.getIntValue(formationDatas, formationIndex++);
                            FormationItem item = FormationItem.dataWithArmyType(
                                    armyType, armyCount, gridX, gridY);
                            // Keyed by the item's index, so two entries with the same index leave
                            // only the later one.
                            formations.put(item.index, item);
                        }
                    }
                }
                data.formationData = formations;
                battleFormationDataList.add(data);
            }
        }
    }


    /**
     * Parses ";"-separated lines of either "text" or "icon-emo:text"; "3-1:Hello" gives icon 3,
     * emo 1 and text "Hello". A prefix without a dash keeps icon and emo at 0. A line with two or
     * more colons adds an empty text with zero icons.
     */
    public void loadTalkDesc(String str) {
        if (str == null || str.trim().length() == 0)
            return;
        String[] talkstr = str.split(";");
        for (String v : talkstr) {
            String[] val = v.split(":");
            // A line made only of colons splits to an empty array and is skipped.
            if (val.length == 0) {
                continue;
            }

            int icon = 0;
            int emo = 0;
            String talkString = "";
            if (val.length == 1) {                  // 只有说出来的话
                talkString = val[0];
            } else if (val.length == 2) {
                String[] iconstr = val[0].split("-");   // 解析图标，有就解析出来，没有就默认是0
                if (iconstr.length > 1) {
                    icon = DataConvertUtil.getIntValue(iconstr[0]);
                    emo = DataConvertUtil.getIntValue(iconstr[1]);
                }
                talkString = val[1];
            }

            // 加入到列表中
            PointsBattleTalkInfo talkInfo = new PointsBattleTalkInfo(talkString, icon, emo);
            talkInfoList.add(talkInfo);
        }
    }

    /**
     * Parses lines of "icon,align,name:text", with each separator passed through Common.ToDBC
     * first; "5,1,Chief:Charge" gives icon 5, align 1, name "Chief" and text "Charge". Lines
     * without the colon or with fewer than three comma fields are skipped.
     */
    public void loadTalkingDesc(String desc) {
        if (desc == null || desc.trim().length() == 0) {
            return;
        }

        String[] talkstr = desc.split(Common.ToDBC(";"));
        String talkString;
        int align;
        int Icon;
        String name;
        for (String v : talkstr) {
            String[] val = v.split(Common.ToDBC(":"));
            if (val.length == 0 || val.length < 2) {
                continue;
            }
            talkString = val[1];
            String[] iconAlign = val[0].split(Common.ToDBC(","));
            if (iconAlign.length == 0 || iconAlign.length < 3) {
                continue;
            }
            name = iconAlign[2];
            Icon = DataConvertUtil.getIntValue(iconAlign[0]);
            align = DataConvertUtil.getIntValue(iconAlign[1]);
            PointsBattleNewTalkInfo info = new PointsBattleNewTalkInfo(talkString, Icon, align, name);
            talkingInfoList.add(info);

        }
    }

    /**
     * Walks preValue in pairs and returns false at the first ID in 100000–199999 whose raw status
     * from PointsBattleStatus is below the paired value; for example status 3 against a request of
     * 2 passes. IDs outside that range are not checked.
     */
    public boolean isPassPreValueRequest() {
        int chapterId;
        boolean ret = true;
        GameContext context = GameContext.getInstance();
        PointsBattleStatus status = context.pointsBattleStatus;
        for (int i = 0; i < preValue.length; i += 2) {
            chapterId = preValue[i];
            int request = preValue[i + 1];
            if (100000 <= chapterId && 199999 >= chapterId) // 判断是否是点将的关卡ID
            {
                int star = status.getPointsBattleStatus(chapterId);
                if (star < request) {
                    return false;
                }
            }
        }
        return ret;
    }

    /**
     * 获得指定等级的兵力数据信息
     */
    public List<PointsBattleFormationData> getFormationData(int grade) {
        // A new list is returned each call, and an unknown grade yields an empty one.
        List<PointsBattleFormationData> dataList = new ArrayList<PointsBattleFormationData>();
        for (PointsBattleFormationData data : battleFormationDataList) {
            if (data.grade == grade) {
                dataList.add(data);
            }
        }
        return dataList;
    }

    /**
     * The list is created in the constructor, so the null check only matters if the field is
     * reassigned.
     */
    public boolean isHasTalkDescInfo() {
        return talkInfoList != null && talkInfoList.size() > 0;
    }

    public boolean isHasTalkingDescInfo() {
        return (talkingInfoList != null) && talkingInfoList.size() > 0;
    }
}
