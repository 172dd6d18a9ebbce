/*
 * Turns the UC SDK's exit callback into a call on the game's YMExitListener. Code -703 calls
 * onHas3rdExiterProvide(3) and -702 calls it with 4. Any other code leaves the listener uncalled.
 */
package net.draroren.android;

import cn.uc.gamesdk.UCCallbackListener;

import net.draroren.android.base.interfaces.YMExitListener;

class ExitCallback implements UCCallbackListener {

	final YMGameSDKManager manager;
	final YMExitListener listener;

	ExitCallback(YMGameSDKManager wrappedInstance, YMExitListener listener) {
		this.manager = wrappedInstance;
		this.listener = listener;
	}

	public void onExit(int code, String arg1) {
		if (code == -703) {
			listener.onHas3rdExiterProvide(3);
		} else if (code == -702) {
			listener.onHas3rdExiterProvide(4);
		}
	}

	@Override
	public void callback(int action, Object obj) {
		onExit(action, (String) obj);
	}
}
