/*
 * One line of the newer dialogue format from loadTalkingDesc: text, portrait icon, speaking side
 * and speaker name.
 */
package com.ixtalin.ssg.gameData.battle;

public class PointsBattleNewTalkInfo {
    public final String talkString;
    public final int Icon;                  // 头像图标
    public final int pos;                   // 说话位置
    public final String name;

    public PointsBattleNewTalkInfo(String talkString, int Icon, int align, String name) {
        this.talkString = talkString;
        this.Icon = Icon;
        this.pos = align;
        this.name = name;
    }
}
