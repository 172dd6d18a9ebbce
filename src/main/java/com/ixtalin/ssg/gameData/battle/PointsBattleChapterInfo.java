/*
 * Plain holder for one points-battle chapter's icons, title and timing values, with non-null
 * defaults.
 */
package com.ixtalin.ssg.gameData.battle;

public class PointsBattleChapterInfo
{
    public int chapterID = 0;
    public int mapIcon = 0;
    public int roadIcon = 0;
    public String title = "";
    public long beginTime = 0L;
    public long duration = 0L;
    public long respawnTime = 0L;
}
