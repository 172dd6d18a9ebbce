package net.draroren.android.base.core;

import net.draroren.android.base.interfaces.YMLoginListener;
import net.draroren.android.base.interfaces.YMLogoutListener;
import net.draroren.android.base.interfaces.YMPayResultListener;
import net.draroren.android.base.log.ErrorLogger;
import net.draroren.android.base.model.YMUser;

/**
 * Stand-in for the channel SDK base library's callback hub: the one place where the game's
 * listeners are kept and the channel adapter's results are handed on. The pay listener is the one
 * given to the last pay or charge; the login and logout listeners are registered by the game with
 * setLoginCallback / setLogoutCallback. Until one is registered, its results only go to the log.
 */
public class CallbackHub {

	private static CallbackHub instance;

	private static YMLoginListener loginCallback;

	private static YMLogoutListener logoutCallback;

	private YMPayResultListener payResultListener;

	public static synchronized CallbackHub getInstance() {
		if (instance == null) {
			instance = new CallbackHub();
		}
		return instance;
	}

	public static synchronized void setLoginCallback(YMLoginListener listener) {
		loginCallback = listener;
	}

	public static synchronized YMLoginListener getLoginCallback() {
		if (loginCallback != null) {
			return loginCallback;
		}
		return new YMLoginListener() {
			@Override
			public void onLoginResult(int code, String message, YMUser user, Object loginData) {
				ErrorLogger.info("ymfxsdk_", CallbackHub.class, "login result, no listener: code=" + code + ",msg=" + message);
			}
		};
	}

	public static synchronized void setLogoutCallback(YMLogoutListener listener) {
		logoutCallback = listener;
	}

	public static synchronized YMLogoutListener getLogoutCallback() {
		if (logoutCallback != null) {
			return logoutCallback;
		}
		return new YMLogoutListener() {
			@Override
			public void onLogout(Object data) {
				ErrorLogger.info("ymfxsdk_", CallbackHub.class, "logout, no listener: data=" + data);
			}
		};
	}

	public synchronized void setPayResultListener(YMPayResultListener listener) {
		this.payResultListener = listener;
	}

	public void onPayResult(int code, String msg) {
		YMPayResultListener listener;
		synchronized (this) {
			listener = payResultListener;
		}
		ErrorLogger.info("ymfxsdk_", CallbackHub.class, "pay result: code=" + code + ",msg=" + msg);
		if (listener != null) {
			listener.onPayResult(code, msg);
		}
	}
}
