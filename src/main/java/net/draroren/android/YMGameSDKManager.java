/*
 * Connects the UC game SDK to the BaseSdkManager contract through one process-wide instance.
 * initYmFxSDK must run first: it registers the logout listener and initializes the SDK from the
 * cpid, gameid and orientation config values. Login and payment are both reported through
 * ReportManager, and forwarder callbacks carry the report result to finishPayment. onCreateOrder
 * takes a created order code and notify URL, opens UC payment, and its callbacks report the
 * outcome to CallbackHub. State shared across calls is the loggedIn flag, the logout listener and
 * whether the floating button exists.
 */
package net.draroren.android;

import android.app.Activity;
import android.text.TextUtils;

import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import net.draroren.android.base.config.ConfigReader;
import net.draroren.android.base.core.BaseSdkManager;
import net.draroren.android.base.core.CallbackHub;
import net.draroren.android.base.interfaces.YMExitListener;
import net.draroren.android.base.interfaces.YMInitSDKListener;
import net.draroren.android.base.interfaces.YMPayResultListener;
import net.draroren.android.base.log.ErrorLogger;
import net.draroren.android.base.model.YMChargeInfo;
import net.draroren.android.base.model.YMGameRoleInfo;
import net.draroren.android.base.model.YMPayInfo;
import net.draroren.android.base.report.ReportManager;

import org.json.JSONObject;

public class YMGameSDKManager extends BaseSdkManager {

	private static YMGameSDKManager instance;

	/**
	 * Created in initSdk and used by logout; before initialization it is null, and logout's
	 * resulting exception is caught and logged.
	 */
	private LogoutListener logoutListener;

	/**
	 * Both toolbar methods skip createFloatButton once this is true.
	 */
	private boolean floatButtonCreated = false;

	// 是否已登录
	boolean loggedIn = false;

	/**
	 * Registers the logout listener first, then builds GameParamInfo from config and starts SDK
	 * initialization with server id 0.
	 */
	private void initSdk(final Activity activity) {

		// 用户退出SDK
		logoutListener = new LogoutListener(this);
		try {
			UCGameSDK.defaultSDK().setLogoutNotifyListener(logoutListener);
		} catch (UCCallbackListenerNullException e) {
			ErrorLogger.error("ymfxsdk_", YMGameSDKManager.class, e.getMessage());
		}

		// 初始化SDK
		try {
			GameParamInfo gpi = new GameParamInfo();

			// cpid and gameid must be numeric strings in the config. A missing or non-numeric
			// value throws, is caught below and logged, and initSDK is then never called.
			gpi.setCpId(Integer.valueOf((String) ConfigReader.getInstance(activity).getConfig().get("cpid")));
			gpi.setGameId(Integer.valueOf((String) ConfigReader.getInstance(activity).getConfig().get("gameid")));
			gpi.setServerId(0);
			gpi.setFeatureSwitch(new FeatureSwitch(true, false));

			String orientation = (String) ConfigReader.getInstance(activity).getConfig().get("orientation");
			// The match is case-sensitive: only "portrait" selects portrait, while an empty,
			// missing or other value such as "Portrait" selects landscape.
			if (!TextUtils.isEmpty(orientation) && orientation.equals("portrait")) {
				UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
			} else {
				UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
			}
			UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);

			UCGameSDK.defaultSDK().initSDK(activity, UCLogLevel.ERROR, false, gpi, new InitCallback(this));
		} catch (Throwable throwable) {
			ErrorLogger.error("ymfxsdk_", YMGameSDKManager.class, throwable.getMessage());
		}
	}

	/**
	 * The object passed to login travels inside LoginRunnable so the login result can be handed to
	 * finishPayment with it.
	 */
	private void runLoginOnUiThread(final Activity activity, final Object payObject) {
		activity.runOnUiThread(new LoginRunnable(this, activity, payObject));
	}

	/**
	 * Reports the pending payment to ReportManager; the forwarder created here passes the report
	 * result to finishPayment. The first argument is 1 for a YMPayInfo and 0 for a YMChargeInfo,
	 * and any other object type reports nothing.
	 */
	private void startPayment(Activity activity, Object payObject) {
		if (payObject instanceof YMPayInfo) {
			YMPayInfo payinfo = (YMPayInfo) payObject;
			YMGameRoleInfo roleInfo = payinfo.getYMGameRoleInfo();
			ReportManager.getInstance().reportPayment(activity,1,payinfo.getTotal(), roleInfo.getSvrid(), payinfo.getCallBackInfo(),
					roleInfo.getRoleId(), roleInfo.getRoleName(), roleInfo.getRoleLevel(), roleInfo.getBalance(),payinfo.getDesc(),
					new PayResultForwarder(this, activity, payObject));
		}
		if (payObject instanceof YMChargeInfo){
			YMChargeInfo chargeInfo = (YMChargeInfo) payObject;
			YMGameRoleInfo roleInfo = chargeInfo.getYMGameRoleInfo();
			// A charge reports unit price times default count; for example, 10 × 3 reports 30.
			ReportManager.getInstance().reportPayment(activity,0,chargeInfo.getUnitPrice() * chargeInfo.getDefaultCount(),roleInfo.getSvrid(),
					chargeInfo.getCallBackInfo(),roleInfo.getRoleId(),roleInfo.getRoleName(),roleInfo.getRoleLevel(),
					roleInfo.getBalance(), chargeInfo.getDesc(),new ChargeResultForwarder(this, activity, payObject));
		}
	}

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized YMGameSDKManager getInstance() {
		if (instance == null) {
			instance = new YMGameSDKManager();
		}
		return instance;
	}

	@Override
	public void charge(Activity activity, YMChargeInfo yMChargeInfo, YMPayResultListener listener) {
		// The base call runs first, then a loading dialog is shown before the payment is reported.
		super.charge(activity, yMChargeInfo, listener);
		showProgress(activity, "Loading");
		startPayment(activity, yMChargeInfo);
	}

	@Override
	public void enterUserCenter(Activity activity) {
		try {
			UCGameSDK.defaultSDK().enterUserCenter(activity, new UserCenterCallback(this));
		} catch (UCCallbackListenerNullException e) {
			ErrorLogger.error("ymfxsdk_", YMGameSDKManager.class, e.getMessage());
		}
	}

	@Override
	public void exit(Activity context, YMExitListener listener) {
		UCGameSDK.defaultSDK().exitSDK(context, new ExitCallback(this, listener));
	}

	@Override
	public int getSDKId() {
		return 15;
	}

	@Override
	public boolean hideToolBar(Activity activity) {
		// Creates the button if it does not exist yet, then shows it with the final flag false,
		// where showToolBar passes true. It returns true even when an SDK call throws.
		if (!floatButtonCreated) {
			try {
				UCGameSDK.defaultSDK().createFloatButton(activity, new HideFloatCallback(this));
			} catch (Throwable throwable) {
				ErrorLogger.error("ymfxsdk_", YMGameSDKManager.class, throwable.getMessage());
			}
		}

		try {
			UCGameSDK.defaultSDK().showFloatButton(activity, 0, 50, false);
		} catch (Throwable throwable) {
			ErrorLogger.error("ymfxsdk_", YMGameSDKManager.class, throwable.getMessage());
		}

		return true;
	}

	@Override
	public void initYmFxSDK(Activity activity, String appId, String appKey, boolean debugModel, YMInitSDKListener listener) {
		super.initYmFxSDK(activity, appId, appKey, debugModel, listener);
		initSdk(activity);
	}

	@Override
	public boolean isSupportEnterUserCenter() {
		return true;
	}

	@Override
	public boolean isSupportLogout() {
		return true;
	}

	@Override
	public void login(Activity activity, Object object) {
			runLoginOnUiThread(activity, object);
	}

	@Override
	public void logout(Activity activity, Object logoutDataForCallback) {
		try {
			// The data is stored before the SDK logout so LogoutListener can deliver it on code 0.
			// loggedIn is cleared only if the logout call does not throw.
			logoutListener.setLogoutData(logoutDataForCallback);
			UCGameSDK.defaultSDK().logout();
			loggedIn = false;
		} catch (Throwable throwable) {
			ErrorLogger.error("ymfxsdk_", YMGameSDKManager.class, throwable.getMessage());
		}
	}

	/**
	 * Both orderCode and notifyUrl must be non-empty to open UC payment. A payObject that is
	 * neither a YMPayInfo nor a YMChargeInfo then opens nothing and reports no result.
	 */
	@Override
	public void onCreateOrder(Activity activity, Object payObject, String orderCode, String notifyUrl, String errorMsg) {
		// 判断sdk是否初始化
		checkInit();

		// 表明订单创建成功，调用SDK支付
		if (!TextUtils.isEmpty(orderCode) && !TextUtils.isEmpty(notifyUrl)) {
			//支付
			if (payObject instanceof YMPayInfo) {
				YMPayInfo pi = (YMPayInfo) payObject;
				YMGameRoleInfo role = pi.getYMGameRoleInfo();
				// notifyUrl is sent as the custom info and orderCode as the CP transaction number;
				// the server id is fixed at 0.
				PaymentInfo uc = new PaymentInfo();
				uc.setAllowContinuousPay(false);
				uc.setCustomInfo(notifyUrl);
				uc.setServerId(0);
				uc.setRoleId(role.getRoleId());
				uc.setRoleName(role.getRoleName());
				uc.setGrade(role.getRoleLevel());
				// The total is divided by 100 before it is sent, so a total of 600 becomes an
				// amount of 6.
				uc.setAmount(pi.getTotal() / 100);
				uc.setTransactionNumCP(orderCode);
				try {
					UCGameSDK.defaultSDK().pay(activity, uc, new PayCallback(this));// 对每一笔不连续计费的游戏，参数allowContinuousPay传入false
				} catch (Throwable throwable) {
					ErrorLogger.error("ymfxsdk_", YMGameSDKManager.class, throwable.getMessage());
					// If the pay call throws, failure is reported directly with "PAY_ERROR".
					CallbackHub.getInstance().onPayResult(1, "PAY_ERROR");
				}
			}
			//充值
			if (payObject instanceof YMChargeInfo) {
				YMChargeInfo ci = (YMChargeInfo) payObject;
				YMGameRoleInfo roleInfo = ci.getYMGameRoleInfo();
				PaymentInfo uc = new PaymentInfo();
				uc.setAllowContinuousPay(false);
				uc.setCustomInfo(notifyUrl);
				uc.setServerId(0);
				uc.setRoleId(roleInfo.getRoleId());
				uc.setRoleName(roleInfo.getRoleName());
				uc.setGrade(roleInfo.getRoleLevel());
				// Charge orders send an amount of 0, unlike the unit price times count used when
				// reporting.
				uc.setAmount(0);
				uc.setTransactionNumCP(orderCode);
				try {
					UCGameSDK.defaultSDK().pay(activity, uc, new ChargePayCallback(this));// 对每一笔不连续计费的游戏，参数allowContinuousPay传入false
				} catch (Throwable throwable) {
					ErrorLogger.error("ymfxsdk_", YMGameSDKManager.class, throwable.getMessage());
					CallbackHub.getInstance().onPayResult(1, "PAY_ERROR");
				}
			}
		} else {
			// Reached when the order code or the notify URL is empty. The failure text goes to
			// CallbackHub, while errorMsg goes only to the log.
			showToast(activity, "创建订单失败");
			ErrorLogger.info("ymfxsdk_", YMGameSDKManager.class, "创建订单失败:" + errorMsg);
			CallbackHub.getInstance().onPayResult(1, "创建订单失败");
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		// The SDK call is posted to the UI thread through FloatButtonDestroyer.
		activity.runOnUiThread(new FloatButtonDestroyer(this, activity));
	}

	/**
	 * Pause, restart, resume and stop do nothing here.
	 */
	@Override
	public void onPause(Activity arg0) {
	}

	@Override
	public void onRestart(Activity arg0) {
	}

	@Override
	public void onResume(Activity arg0) {
	}

	@Override
	public void onStop(Activity arg0) {
	}

	@Override
	public void pay(Activity activity, YMPayInfo ymPayInfo, YMPayResultListener listener) {
		super.pay(activity, ymPayInfo, listener);
		showProgress(activity, "Loading");
		// Same order as charge: base call, then loading dialog, then the payment report, this time
		// with flag 1.
		startPayment(activity, ymPayInfo);
	}

	@Override
	public void setExtData(Activity context, int type, YMGameRoleInfo gameRoleInfo) {
		super.setExtData(context, type, gameRoleInfo);
		// 只关注角色登录
		if (type == 1) {
			// Only type 1 reaches the SDK. notifyZone runs outside the try, so its exceptions
			// reach the caller, while JSON or submit failures are only logged.
			UCGameSDK.defaultSDK().notifyZone(gameRoleInfo.getSvrid(), gameRoleInfo.getRoleId(), gameRoleInfo.getRoleName());
			try {
				JSONObject gameRoleJson = new JSONObject();
				// 提交角色数据
				gameRoleJson.put("roleId", gameRoleInfo.getRoleId());
				gameRoleJson.put("roleName", gameRoleInfo.getRoleName());
				gameRoleJson.put("roleLevel", gameRoleInfo.getRoleLevel());
				gameRoleJson.put("zoneId", gameRoleInfo.getSvrid());
				gameRoleJson.put("zoneName", gameRoleInfo.getSvrName());

				UCGameSDK.defaultSDK().submitExtendData("loginGameRole", gameRoleJson);
			} catch (Throwable throwable) {
				ErrorLogger.error("ymfxsdk_", YMGameSDKManager.class, throwable.getMessage());
			}
		}
	}

	@Override
	public boolean showToolBar(Activity activity) {
		// The flag becomes true only when createFloatButton returns normally, so a failed create
		// is tried again on the next call.
		if (!floatButtonCreated) {
			try {
				UCGameSDK.defaultSDK().createFloatButton(activity, new ShowFloatCallback(this));
				floatButtonCreated = true;
			} catch (Throwable throwable) {
				ErrorLogger.error("ymfxsdk_", YMGameSDKManager.class, throwable.getMessage());
			}
		}

		try {
			// showFloatButton is attempted even when creation threw.
			UCGameSDK.defaultSDK().showFloatButton(activity, 0, 50, true);
		} catch (Throwable throwable) {
			ErrorLogger.error("ymfxsdk_", YMGameSDKManager.class, throwable.getMessage());
		}
		return true;
	}
}
