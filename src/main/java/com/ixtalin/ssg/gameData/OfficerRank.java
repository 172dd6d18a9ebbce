/*
 * Plain holder pairing an officer rank level with its experience value and capacity.
 */
package com.ixtalin.ssg.gameData;

public class OfficerRank
{
    public int level;
    public int exp;
    public int capacity;

    public OfficerRank(int _level, int _exp, int _capacity)
    {
        level = _level;
        exp = _exp;
        capacity = _capacity;
    }
}
