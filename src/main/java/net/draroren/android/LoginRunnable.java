/*
 * When run, starts the UC SDK login with a LoginCallback; the manager posts it with runOnUiThread.
 * It keeps the activity and the object given to login so the callbacks can hand them to
 * finishPayment.
 */
package net.draroren.android;

import android.app.Activity;

import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;

class LoginRunnable implements Runnable {

	final YMGameSDKManager manager;
	final Object payObject;
	final Activity activity;

	LoginRunnable(YMGameSDKManager wrappedInstance, final Activity activity, final Object payObject) {
		this.manager = wrappedInstance;
		this.activity = activity;
		this.payObject = payObject;
	}

	@Override
	public void run() {
		try {
			LoginCallback loginCallback = new LoginCallback(this);
			// 调用SDK登录接口进入游戏角色登陆前的SDK登陆模块
			UCGameSDK.defaultSDK().login(activity, loginCallback);
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}
}
