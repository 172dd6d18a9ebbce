/*
 * Removes the UC floating button for one activity; onDestroy posts it with runOnUiThread so the
 * SDK call runs on that activity's UI thread.
 */
package net.draroren.android;

import android.app.Activity;

import cn.uc.gamesdk.UCGameSDK;

class FloatButtonDestroyer implements Runnable {

	final YMGameSDKManager manager;
	final Activity activity;

	FloatButtonDestroyer(YMGameSDKManager wrappedInstance, Activity activity) {
		this.manager = wrappedInstance;
		this.activity = activity;
	}

	@Override
	public void run() {
		UCGameSDK.defaultSDK().destoryFloatButton(activity);
	}
}
