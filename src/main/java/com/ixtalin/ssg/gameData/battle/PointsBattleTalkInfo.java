/*
 * One line of the older dialogue format from loadTalkDesc: text plus background and emotion icons,
 * both 0 when absent.
 */
package com.ixtalin.ssg.gameData.battle;

public class PointsBattleTalkInfo {
    public final String talkString;
    public final int backIcon;              // 说话后的背景图片
    public final int emoIcon;               // 情绪图片
    public PointsBattleTalkInfo(String talkString,int backIcon,int emoIcon) {
        this.talkString = talkString;
        this.backIcon = backIcon;
        this.emoIcon = emoIcon;
    }
}
