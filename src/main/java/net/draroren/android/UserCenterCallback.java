package net.draroren.android;

import cn.uc.gamesdk.UCCallbackListener;

import net.draroren.android.base.log.ErrorLogger;

class UserCenterCallback implements UCCallbackListener {

	final YMGameSDKManager manager;

	UserCenterCallback(YMGameSDKManager wrappedInstance) {
		this.manager = wrappedInstance;
	}

	/**
	 * Only logs the user center status code. The returned data string is left out of the log.
	 */
	public void onUserCenterResult(int arg0, String arg1) {
		ErrorLogger.info("ymfxsdk_", YMGameSDKManager.class, "enterUserCenter callback statucode :" + arg0 + ",dumpdata :");
	}

	@Override
	public void callback(int action, Object obj) {
		onUserCenterResult(action, (String) obj);
	}
}
