/*
 * Holds one alliance row of a leaderboard; the constructor leaves rank at 0 for the caller to fill
 * in.
 */
package com.ixtalin.ssg.gameData.leaderBoard;

public class AllianceRank {
   
	public int rank;
    public int member;
    public int devCount;
    public String allianceName;
    public String leaderName;
	
    public AllianceRank(String _allianceName,String _leaderName,int _member,int _devCount){
    	super();
    	allianceName = _allianceName;
    	leaderName = _leaderName;
    	member = _member;
    	devCount = _devCount;
    }
}
