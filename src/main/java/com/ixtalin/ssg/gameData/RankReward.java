/*
 * Reward for a band of ranks; getRankString shows "5" when fromRank equals toRank and "1-10"
 * otherwise.
 */
package com.ixtalin.ssg.gameData;

public class RankReward
{
    public int fromRank;
    public int toRank;
    public int rankType;
    public int itemID;
    public int itemCount;

    public String getRankString()
    {
        if (fromRank == toRank)
        {
            return String.valueOf(fromRank);
        }
        else
        {
            return String.format("%d-%d", fromRank, toRank);
        }
    }
}
