/*
 * Material requirements and experience yield for one level and grade of rank upgrade.
 */
package com.ixtalin.ssg.gameData;

public class UpgradeRankInfo
{
    public int level;
    public int grade;
    public int exp;
    public int itemCount; // 需要材料的数目
    public int itemCount2; // 需要第二种材料的数目
    public int produceExp; // 产生的经验
}
