/*
 * Groups a name, solo and group rank/value pairs and a list of officer entries into one record
 * filled by the constructor.
 */
package com.ixtalin.ssg.gameData.arena;

import java.util.ArrayList;

public class ArenaBattleData
{
	public int soloRank;

	public int soloValue;

	public int groupRank;

	public int groupValue;

	public String name;

	public ArrayList<ArenaOfficerData> officerArray;
	
	public ArenaBattleData(String _name, int _soloRank, int _soloValue, int _groupRank, int _groupValue, ArrayList<ArenaOfficerData> _officerArray)
	{
		soloRank = _soloRank;
		soloValue = _soloValue;
		
		groupRank = _groupRank;
		groupValue = _groupValue;
		
		name = _name;
		
		// The list reference is stored as passed, so later changes the caller makes to that list
		// show up here too.
		officerArray = _officerArray;
	}
	
}
