/*
 * Holds one player row of a leaderboard and turns a rank type number into localized strings
 * through language keys.
 */
package com.ixtalin.ssg.gameData.leaderBoard;

import com.ixtalin.ssg.util.Language;

public class PlayerRank {
   
    /**
     * These rank type numbers are substituted into the language keys built below.
     */
    public static final int RankTypeExplorer = 1;
    public static final int RankTypeSocialler = 2;
    public static final int RankTypeKiller = 3;
   
    
	public int vipLevel;
	public String rankName;
    public int rank;
    public int playerID;
    public int playerLevel;
    public String playerName;
    public int cityID;
    public int country;
    public int value;
    public int icon;
    public String allianceName;

    public PlayerRank(){
    	super();
    	rank = 0;
    	playerID = 0;
    	playerLevel = 0;
    	playerName = null;
    	cityID = 0;
    	country = 0;
    	value = 0;
    	icon = 0;
    }
    
    /**
     * rank starts at 0, and vipLevel, rankName and country keep their defaults until the caller
     * assigns them.
     */
    public PlayerRank(int _playerID,String _playerName,int _playerLevel,int _value,int _cityID,String _allianceName,int _icon){
    	super();
    	rank = 0;
    	playerID = _playerID;
    	playerName = _playerName;
    	playerLevel = _playerLevel;
    	value = _value;
    	cityID = _cityID;
    	allianceName = _allianceName;
    	icon = _icon;
    }
    
    
    public static String getRankTypeName(int rankType){
    	// rankType 2 gives the key "RANK_TYPE_NAME_2", which Language.LKString then resolves.
    	String key = String.format("RANK_TYPE_NAME_%d",rankType);
		return Language.LKString(key);
    }
    
    /**
     * Uses no instance field, though unlike getRankTypeName it is an instance method.
     */
    public String getRankTypeColumn(int rankType){
    	String key = String.format("RANK_TYPE_COLUMN_%d",rankType);
		return Language.LKString(key);
    }
}
