/*
 * Callback that reports which server was chosen in a ServerListView.
 */
package com.ixtalin.ssg.view.LoginRegister;

import com.ixtalin.ssg.gameData.login.ServerInfo;

public interface IServerListViewHandler {
	public void doServerListViewChoose(ServerListView serverListView, ServerInfo serverInfo);
}
