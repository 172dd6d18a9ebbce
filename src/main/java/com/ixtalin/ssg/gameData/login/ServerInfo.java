/*
 * Holds one game server entry together with the player's character on that server.
 */
package com.ixtalin.ssg.gameData.login;

public class ServerInfo {

	public int serverID;
	public String serverURL;
	public String serverName;
	public int serverStatus;
	public int playerID;
	public int playerIcon;
	public int playerLevel;
	public String playerName;
	
	public ServerInfo(){
		super();
		serverID = 0;
		serverURL = null;
		serverName = null;
		serverStatus = 0;
		playerID = 0;
		playerIcon = 0;
		playerLevel = 0;
		playerName = null;
	}
	
	/**
	 * Ignores this instance and returns a new ServerInfo; serverStatus, playerIcon and playerLevel
	 * stay 0.
	 */
	public ServerInfo serverWithID(int _serverID,String _serverURL,String _name,int _playerID,String _playerName){
		ServerInfo serverInfo = new ServerInfo();
		serverInfo.serverID = _serverID;
		serverInfo.playerName = _playerName;
		serverInfo.serverName = _name;
		serverInfo.playerID = _playerID;
		serverInfo.serverURL = _serverURL;
		return serverInfo;
	}
	
	@Override
	public String toString(){
		// Prints only the id, name, URL, player id and player name.
		return String.format("id=%d name=%s serverURL=%s pid=%d playerName=%s", serverID,serverName,serverURL,playerID,playerName);
	}
}
