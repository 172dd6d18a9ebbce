/*
 * Raffle cost record; the constructor zeroes type and both costs, and count defaults to zero.
 */
package com.ixtalin.ssg.gameData;

public class RaffleCost
{
    public int type; // 类型
    public int count; // 次数
    public int costGem;
    public int costTiger;

    public RaffleCost()
    {
        type = 0;
        costGem = 0;
        costTiger = 0;
    }
}
