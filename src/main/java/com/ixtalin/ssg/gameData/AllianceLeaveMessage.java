/*
 * Plain record of one alliance message: the sender's id, name, icon and VIP level, plus the text
 * and its send time, all set by the constructor.
 */
package com.ixtalin.ssg.gameData;

public class AllianceLeaveMessage {
	public int playerID;
	public String playerName;
	public String message;
	public long sendTime;
	public int playerIcon;
	public int vipLevel;

	public AllianceLeaveMessage(int _playerID, String _playerName,String _message,long _sendTime,int _playerIcon,int _vipLevel){
		playerID=_playerID;
		playerName=_playerName;
		message=_message;
		sendTime=_sendTime;
		playerIcon=_playerIcon;
		vipLevel=_vipLevel;
	}
}
