/*
 * One officer entry of the kind ArenaBattleData keeps in its list: ID, icon, level, pop and
 * popCap, set by the constructor.
 */
package com.ixtalin.ssg.gameData.arena;

public class ArenaOfficerData
{

	public int officerID;

	public int icon;

	public int level;

	public int pop;

	public int popCap;

	public ArenaOfficerData(int _officerID, int _icon, int _level, int _pop, int _popCap)
	{
		officerID = _officerID;
		icon = _icon;
		level = _level;
		pop = _pop;
		popCap = _popCap;
	}
	
}
