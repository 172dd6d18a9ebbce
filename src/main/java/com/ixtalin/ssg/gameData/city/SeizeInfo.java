/*
 * Records a plundering player's name, id, icon, chosen officer, captured resources and protection
 * end time. res gets one cell per RES_TYPE entry.
 */
package com.ixtalin.ssg.gameData.city;

import com.ixtalin.ssg.gameData.avatar.Officer;

public class SeizeInfo {
	public static final int[] RES_TYPE = {1, 2, 3};
	public String playerName;	//!< 玩家名字
	public int userID;			//!< 玩家userID
	public int icon;			//!< 玩家头像
	public Officer officer;		//!< 抢夺玩家所选的指挥官
	public int[] res;			//!< 俘获的资源
	public long endTime;		//!< 新手保护期的结束时间
	
	public SeizeInfo(){
		res = new int[3];
	}
}
