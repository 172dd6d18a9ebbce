/*
 * Listener that hideToolBar passes to createFloatButton. It only logs the status code and data
 * string the SDK reports for the floating button, and changes no manager state.
 */
package net.draroren.android;

import cn.uc.gamesdk.UCCallbackListener;

import net.draroren.android.base.log.ErrorLogger;

class HideFloatCallback implements UCCallbackListener {

	final YMGameSDKManager manager;

	HideFloatCallback(YMGameSDKManager wrappedInstance) {
		this.manager = wrappedInstance;
	}

	public void onFloatStatus(int status, String data) {
		//对于UC悬浮球按钮的创建回调状态做一个提示
		ErrorLogger.info("ymfxsdk_", YMGameSDKManager.class, "UCSDK浮窗回调 status=" + status + ",data=" + data);
	}

	@Override
	public void callback(int action, Object obj) {
		onFloatStatus(action, (String) obj);
	}
}
