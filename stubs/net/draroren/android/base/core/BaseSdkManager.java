package net.draroren.android.base.core;

import android.app.Activity;
import android.widget.Toast;

import net.draroren.android.base.global.SdkConfig;
import net.draroren.android.base.interfaces.ReportCallback;
import net.draroren.android.base.interfaces.YMAntiAddictionQueryListerner;
import net.draroren.android.base.interfaces.YMExitListener;
import net.draroren.android.base.interfaces.YMInitSDKListener;
import net.draroren.android.base.interfaces.YMPayResultListener;
import net.draroren.android.base.log.ErrorLogger;
import net.draroren.android.base.login.LoginManager;
import net.draroren.android.base.model.LoginSession;
import net.draroren.android.base.model.YMChargeInfo;
import net.draroren.android.base.model.YMGameRoleInfo;
import net.draroren.android.base.model.YMPayInfo;
import net.draroren.android.base.model.YMUser;
import net.draroren.android.base.report.ReportManager;
import net.draroren.android.base.report.ReportResult;
import net.draroren.android.base.ui.LoadingDialog;

import org.json.JSONObject;

/**
 * Stand-in for the channel SDK base library's manager, the base class of each channel adapter.
 * It keeps what the game hands over (app id/key, the pay listener, the role), reports the device
 * and the role to the gateway, and turns the gateway's answers into results: finishPayment hands a
 * finished login to the listener registered with CallbackHub.setLoginCallback, and a created
 * order to the adapter's onCreateOrder.
 */
public abstract class BaseSdkManager {

	/** Request types of the gateway reports. */
	private static final int REPORT_LOGIN = 1281;
	private static final int REPORT_PAY = 1282;

	protected String appId;

	protected String appKey;

	protected YMGameRoleInfo gameRoleInfo;

	private boolean initialized = false;

	protected BaseSdkManager() {
		SdkConfig.setSdkId(getSDKId());
	}

	public void initYmFxSDK(Activity activity, String appId, String appKey, boolean debugModel, final YMInitSDKListener listener) {
		this.appId = appId;
		this.appKey = appKey;
		SdkConfig.setTestMode(debugModel);
		initialized = true;
		// The base init registers the device with the gateway; its answer ends the init.
		ReportManager.getInstance().reportDeviceInfo(activity, new ReportCallback() {
			@Override
			public void onReportResult(ReportResult result) {
				ErrorLogger.info("ymfxsdk_", BaseSdkManager.class, "device report: code=" + result.getCode() + ",msg=" + result.getMessage());
				if (listener != null) {
					listener.onInitResult(result.getCode(), result.getMessage());
				}
			}
		});
	}

	public void pay(Activity activity, YMPayInfo payInfo, YMPayResultListener listener) {
		CallbackHub.getInstance().setPayResultListener(listener);
	}

	public void charge(Activity activity, YMChargeInfo chargeInfo, YMPayResultListener listener) {
		CallbackHub.getInstance().setPayResultListener(listener);
	}

	/**
	 * Keeps the role and reports it to the gateway with the game's action type.
	 */
	public void setExtData(Activity activity, int type, YMGameRoleInfo roleInfo) {
		this.gameRoleInfo = roleInfo;
		ReportManager.getInstance().reportRoleInfo(activity, type, roleInfo, new ReportCallback() {
			@Override
			public void onReportResult(ReportResult result) {
				ErrorLogger.info("ymfxsdk_", BaseSdkManager.class, "role report: code=" + result.getCode() + ",msg=" + result.getMessage());
			}
		});
	}

	/**
	 * The last step of a login or pay report: the gateway's answer (or the adapter's own failure)
	 * becomes a login result or an order.
	 */
	public void finishPayment(Activity activity, ReportResult result, Object payObject) {
		LoadingDialog.getInstance(activity).dismiss();
		JSONObject data = result.getData();
		boolean ok = result.getCode() == 0 && data != null;
		if (result.getSubCode() == REPORT_LOGIN) {
			YMUser user = null;
			LoginSession session = null;
			if (ok) {
				user = new YMUser(data.optString("userid"), data.optString("session"), data.optString("token"));
				session = new LoginSession(data.optInt("userid"), user);
			}
			LoginManager.getInstance().setLoginSession(session);
			CallbackHub.getLoginCallback().onLoginResult(result.getCode(), result.getMessage(), user, payObject);
		} else if (result.getSubCode() == REPORT_PAY) {
			String orderCode = ok ? data.optString("ordercode") : null;
			String notifyUrl = ok ? data.optString("notifyurl") : null;
			onCreateOrder(activity, payObject, orderCode, notifyUrl, result.getMessage());
		}
	}

	/**
	 * Logs when the SDK was not initialised; the caller goes on either way.
	 */
	protected boolean checkInit() {
		if (!initialized) {
			ErrorLogger.error("ymfxsdk_", BaseSdkManager.class, "SDK not initialised: call initYmFxSDK first");
		}
		return initialized;
	}

	protected void showProgress(Activity activity, String message) {
		LoadingDialog.getInstance(activity).show(message);
	}

	protected void showToast(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public boolean isSupportAntiAddictionQuery() {
		return false;
	}

	public void doAntiAddictionQuery(Activity activity, YMAntiAddictionQueryListerner listener) {
	}

	public boolean isSupportRealNameRegister() {
		return false;
	}

	public void doRealNameRegister(Activity activity) {
	}

	public abstract void enterUserCenter(Activity activity);

	public abstract void exit(Activity activity, YMExitListener listener);

	public abstract int getSDKId();

	public abstract boolean hideToolBar(Activity activity);

	public abstract boolean showToolBar(Activity activity);

	public abstract boolean isSupportEnterUserCenter();

	public abstract boolean isSupportLogout();

	public abstract void login(Activity activity, Object loginData);

	public abstract void logout(Activity activity, Object logoutData);

	public abstract void onCreateOrder(Activity activity, Object payObject, String orderCode, String notifyUrl, String errorMsg);

	public abstract void onDestroy(Activity activity);

	public abstract void onPause(Activity activity);

	public abstract void onRestart(Activity activity);

	public abstract void onResume(Activity activity);

	public abstract void onStop(Activity activity);
}
