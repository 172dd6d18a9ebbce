/*
 * Holds one entry of a player list, with the list kind given by the TYPE_LIST constants. Entries
 * are ordered for display by their last time, with playerID as a tie rule.
 */
package com.ixtalin.ssg.gameData.friend;

public class FriendInfoData implements Comparable<FriendInfoData>{
	public static final int 	TYPE_LIST_FRIEND		= 1;
	public static final int 	TYPE_LIST_APPLY			= 2;
	public static final int 	TYPE_LIST_REQUEST		= 3;
	public static final int 	TYPE_LIST_ENEMIES		= 4;
	
	public String				name					= null;
	public int 					playerID 				= 0;
	public int 					level 					= 0;
	public int 					icon                    = 0;
	public long 				lastTime                = 0;
	public CharSequence        	sign					= null;	//签名
	public int                 	flagColor               = 0;
	public String              	flagName                = null;
	public int                 	country                 = 0;
	public int                 	vip                     = 0;
	public int                 	status                  = 0;
	public boolean             	selected                = false;
	public int                	index	                = 0;
	public String 				msg                     = null;
	// 送礼属性
	public int                 	cangift                 = 0;
	
	// 根据服务器id来判断
	@Override
	public int compareTo(FriendInfoData other) {
		// Entries with lastTime 0 come first, ordered by playerID descending: ids 5 and 9 give 9 -
		// 5 > 0, so 5 sorts after 9. All other entries sort by the latest lastTime first.
		if (this.lastTime == 0){ 
			if (other.lastTime > 0){
				return -1;
			}
			return other.playerID - this.playerID;
		} else if(other.lastTime==0){
			return 1;
		}
		return Long.compare(other.lastTime, this.lastTime);
	}
}
