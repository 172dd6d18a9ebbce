/*
 * Receives the result of entering the UC user center from enterUserCenter. It logs the status code
 * and changes no manager state.
 */
package net.draroren.android;

import cn.uc.gamesdk.UCCallbackListener;

import net.draroren.android.base.log.ErrorLogger;

class UserCenterCallback implements UCCallbackListener {

	final YMGameSDKManager manager;

	UserCenterCallback(YMGameSDKManager wrappedInstance) {
		this.manager = wrappedInstance;
	}

	public void onUserCenterResult(int statusCode, String data) {
		ErrorLogger.info("ymfxsdk_", YMGameSDKManager.class, "enterUserCenter callback statucode :" + statusCode + ",dumpdata :");
	}

	@Override
	public void callback(int action, Object obj) {
		onUserCenterResult(action, (String) obj);
	}
}
