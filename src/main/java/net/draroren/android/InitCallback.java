/*
 * Receives the UC SDK's initialization result started by initSdk. It only logs the code and
 * message, and records nothing on the manager.
 */
package net.draroren.android;

import cn.uc.gamesdk.UCCallbackListener;

import net.draroren.android.base.log.ErrorLogger;

class InitCallback implements UCCallbackListener {
	final YMGameSDKManager manager;

	InitCallback(YMGameSDKManager wrappedInstance) {
		this.manager = wrappedInstance;
	}

	public void onInitResult(int code, String msg) {
		ErrorLogger.info("ymfxsdk_", YMGameSDKManager.class, "UCGameSDK初始化接口返回的数据 msg:" + msg + ",code:" + code);
	}

	@Override
	public void callback(int action, Object obj) {
		onInitResult(action, (String) obj);
	}
}
