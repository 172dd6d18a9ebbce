/*
 * Shared constants for the network layer; the result codes 0, 1 and 2 are the values
 * HTTPConnector.sendHTTPRequest returns.
 */
package com.ixtalin.ssg.network;

public class NetworkCommon
{

	/**
	 * Package-private, so only code in this package can name these values.
	 */
	enum GameConnectorError
	{
		GameConnectorOK,
				GameConnectorErrorInvalidParam,
				GameConnectorErrorNetworkNotReady,
				GameConnectorErrorTimeout,
				GameConnectorErrorServerUndefined
	}

	// 发送消息
	public final static int SendToLogin = 0; // 登录

	public final static int SendToGame = 1; // 游戏请求

	// 返回结果
	public final static int NetSuccess = 0; // 成功

	public final static int NetErrorNull = 1; // 请求为空

	public final static int NetErrorConnectorNotStart = 2; // 未启动

	public final static int NetErrorNetworkNotFound = 3; // 无网络
}
