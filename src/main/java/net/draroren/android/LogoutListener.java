/*
 * Forwards the UC SDK's logout notice to the logout callback from CallbackHub. logout stores the
 * caller's data here before asking the SDK to log out. On code 0 that data is delivered and then
 * cleared; other codes are only logged.
 */
package net.draroren.android;

import cn.uc.gamesdk.UCCallbackListener;

import net.draroren.android.base.core.CallbackHub;
import net.draroren.android.base.log.ErrorLogger;

class LogoutListener implements UCCallbackListener {

	private Object logoutData;
	final YMGameSDKManager manager;

	LogoutListener(YMGameSDKManager wrappedInstance) {
		this.manager = wrappedInstance;
	}

	public void onLogoutNotify(int code, String arg1) {
		ErrorLogger.info("ymfxsdk_", YMGameSDKManager.class, "游戏接收到用户退出通知" + arg1 + code);
		if (code == 0) {
			CallbackHub.getLogoutCallback().onLogout(logoutData);
			logoutData = null;
		}
	}

	public void setLogoutData(Object logoutData) {
		this.logoutData = logoutData;
	}

	@Override
	public void callback(int action, Object obj) {
		onLogoutNotify(action, (String) obj);
	}

}
