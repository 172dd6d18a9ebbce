package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

/**
 * Stand-in for the UC game SDK, on a device without that SDK's screens. Its callbacks come on the
 * activity's UI thread, with the SDK's status codes:
 * - initSDK answers 0 (success);
 * - login signs in the device's own account (made once and kept in the app's preferences), gives
 *   it a new session id (getSid) unless it is signed in already, and answers 0;
 * - logout ends the session and tells the logout listener 0;
 * - pay has no pay screen: nothing is paid, it answers -500 (pay screen left) with no order;
 * - exitSDK has no exit screen to ask on: it answers -702 (exit the game);
 * - enterUserCenter has no user centre to show: it answers 0 (closed), or -11 when nobody is signed
 *   in; the float button is only remembered (shown or not), with no events;
 * - notifyZone and submitExtendData keep the last role data given.
 */
public class UCGameSDK {

	/** Status codes of this SDK. */
	private static final int SUCCESS = 0;
	private static final int NO_LOGIN = -11;
	private static final int PAY_USER_EXIT = -500;
	private static final int SDK_EXIT = -702;

	private static final String TAG = "UCGameSDK";

	private static UCGameSDK instance;

	private final SecureRandom random = new SecureRandom();

	private UCCallbackListener<String> logoutListener;
	private UCOrientation orientation = UCOrientation.LANDSCAPE;
	private UCLoginFaceType loginFaceType;
	private GameParamInfo gameParamInfo;
	private boolean initialized;
	private String account;
	private String sid;
	private boolean floatButtonCreated;
	private boolean floatButtonVisible;
	private String zone;
	private final Map<String, String> extendData = new HashMap<String, String>();

	public static synchronized UCGameSDK defaultSDK() {
		if (instance == null) {
			instance = new UCGameSDK();
		}
		return instance;
	}

	private static <T> void answer(Activity activity, final UCCallbackListener<T> listener, final int code, final T data) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				listener.callback(code, data);
			}
		};
		if (activity != null) {
			activity.runOnUiThread(r);
		} else {
			r.run();
		}
	}

	private String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException("logout listener is null");
		}
		this.logoutListener = listener;
	}

	public void setOrientation(UCOrientation orientation) {
		this.orientation = orientation;
	}

	public void setLoginUISwitch(UCLoginFaceType loginFaceType) {
		this.loginFaceType = loginFaceType;
	}

	public void initSDK(Activity activity, UCLogLevel logLevel, boolean debug, GameParamInfo gameParamInfo,
			UCCallbackListener<String> listener) {
		this.gameParamInfo = gameParamInfo;
		initialized = true;
		Log.i(TAG, "init " + gameParamInfo + ", " + orientation + ", debug=" + debug);
		answer(activity, listener, SUCCESS, "init success");
	}

	public synchronized void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException("login listener is null");
		}
		if (account == null) {
			SharedPreferences prefs = activity.getSharedPreferences("uc_gamesdk_standin", Context.MODE_PRIVATE);
			account = prefs.getString("account", null);
			if (account == null) {
				account = "uc" + (10000000 + random.nextInt(90000000));
				prefs.edit().putString("account", account).commit();
			}
		}
		if (sid == null) {
			sid = randomHex(16);
		}
		Log.i(TAG, "login " + account);
		answer(activity, listener, SUCCESS, "login success");
	}

	public synchronized String getSid() {
		return sid;
	}

	public void logout() {
		boolean wasSignedIn;
		synchronized (this) {
			wasSignedIn = sid != null;
			sid = null;
		}
		Log.i(TAG, "logout " + account);
		if (wasSignedIn && logoutListener != null) {
			logoutListener.callback(SUCCESS, "logout success");
		}
	}

	public void pay(Activity activity, PaymentInfo paymentInfo, UCCallbackListener<Object> listener) {
		Log.i(TAG, "pay " + paymentInfo + ": no pay screen, not paid");
		answer(activity, listener, PAY_USER_EXIT, null);
	}

	public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
		answer(activity, listener, SDK_EXIT, "exit");
	}

	public void enterUserCenter(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException("user centre listener is null");
		}
		if (getSid() == null) {
			answer(activity, listener, NO_LOGIN, "not logged in");
		} else {
			answer(activity, listener, SUCCESS, "user centre closed");
		}
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener) {
		floatButtonCreated = true;
	}

	public void showFloatButton(Activity activity, double x, double y, boolean visible) {
		floatButtonVisible = floatButtonCreated && visible;
		Log.i(TAG, "float button at " + x + "," + y + (floatButtonVisible ? " shown" : " hidden"));
	}

	public void destoryFloatButton(Activity activity) {
		floatButtonCreated = false;
		floatButtonVisible = false;
	}

	public void notifyZone(String zone, String roleId, String roleName) {
		this.zone = zone;
		Log.i(TAG, "zone " + zone + ", role " + roleId + " " + roleName);
	}

	public void submitExtendData(String key, JSONObject data) {
		extendData.put(key, String.valueOf(data));
		Log.i(TAG, "extend data " + key + ": " + data);
	}
}
