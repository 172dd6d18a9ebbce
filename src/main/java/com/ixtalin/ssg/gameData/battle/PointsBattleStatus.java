/*
 * Keeps each campaign's status as 4-bit values packed two per byte from startID, plus the chapter
 * rewards. Reading and writing share one offset scheme. The chapter star count maps status 1, 3
 * and 7 to one, two and three stars.
 */
package com.ixtalin.ssg.gameData.battle;

import com.ixtalin.ssg.gameData.DesignData;

import java.util.List;

public class PointsBattleStatus {
    public int startID;             // 开始ID
    public byte[] statusData;       // 关卡状态，每关占4bit

    public List<PointsBattleReward> rewards;

    /**
     * Offset 5 reads byte 2's high nibble and offset 4 its low nibble. IDs below startID return 7,
     * while a null array or an offset past its end returns 0.
     */
    public int getPointsBattleStatus(int cID) {
        int status = 0;
        int offset = cID - startID;             // 计算状态偏移
        if (0 > offset) {                       // 如果关卡ID小于开始ID
            status = 7;
        }
        else if (null != statusData) {           // 如果状态列表不为空
            int v, n, len = statusData.length;  // 初始化长度
            n = offset >> 1;
            if (n < len) {
                v = statusData[n];
                // Converts a negative byte to 0–255 so the shift yields a nibble.
                v = (0 > v) ? (v + 256) : v;
                status = (1 == (offset & 1)) ? (v >> 4) : (v & 0x0F);
            }
        }
        return status;
    }

    public int getPointsBattleChapterStarCount(int chapter) {
        int count = DesignData.getInstance().getPointsBattleChapterPointsCount(chapter);
        return getPointsBattleChapterStarCount(chapter, count);
    }

    public int getPointsBattleChapterStarCount(int chapter, int pointsCount) {
        int count = 0;
        // Chapter 3 with 4 points checks IDs 100301 to 100304; other status values add nothing.
        int campaignID = 100000 + chapter * 100 + 1;
        int status;
        for (int i = 0; i < pointsCount; i++) {
            status = getPointsBattleStatus(campaignID + i);
            switch (status){
                case 1:
                    count += 1;
                    break;

                case 3:
                    count += 2;
                    break;

                case 7:
                    count += 3;
                    break;

                default:
                    break;
            }
        }
        return count;
    }

    /**
     * Returns the first reward for the chapter, or null; rewards must be set first.
     */
    public PointsBattleReward getRewardData(int chapterID) {
        PointsBattleReward ret = null;
        for (PointsBattleReward reward : rewards) {
            if (reward.chapter == chapterID) {
                ret = reward;
                break;
            }
        }
        return ret;
    }

    public void replaceReward(PointsBattleReward value, int chapterID) {
        PointsBattleReward reward = getRewardData(chapterID);
        if (null != reward)
            rewards.remove(reward);
        if (null != value)
            rewards.add(value);
    }

    /**
     * ORs into the existing byte, so bits already set stay set. An offset past the end grows the
     * array to n+1 bytes.
     */
    public void setPointsBattleStatus(int campaignID, int status) {
        int offset = campaignID - startID;
        if (0 > offset || null == statusData)
            return;

        int n  = offset >> 1;
        int v = (1 == (offset & 1)) ? ((status << 4) & 0xF0) : (status & 0x0F);
        if (n < statusData.length) {
            v |= (int)statusData[n];
            statusData[n] = (byte)v;
            return;
        }

        byte[] data = new byte[n + 1];
        System.arraycopy(statusData, 0, data, 0, statusData.length);
        data[n] = (byte)v;
        statusData = null;
        statusData = data;
    }
}
