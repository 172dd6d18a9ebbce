/*
 * Handles the UC SDK login result started by LoginRunnable and passes a ReportResult to the
 * manager's finishPayment. On success it marks the manager logged in and reports the login with
 * the session id; the outcome comes back later through LoginResultForwarder. An uninitialized SDK
 * (-10), or a cancel (-600) before any login succeeded, becomes a 503/1281 failure result at once.
 * Every other code, including -600 after a successful login, is only logged.
 */
package net.draroren.android;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;

import org.json.JSONObject;

import net.draroren.android.base.log.ErrorLogger;
import net.draroren.android.base.report.ReportManager;
import net.draroren.android.base.report.ReportResult;

class LoginCallback implements UCCallbackListener {

	final LoginRunnable loginRunnable;

	LoginCallback(LoginRunnable wrappedInstance) {
		this.loginRunnable = wrappedInstance;
	}

	public void onLoginResult(int code, String msg) {
		ErrorLogger.info("ymfxsdk_", YMGameSDKManager.class, "UCGameSDK登陆接口返回数据:" + "code=" + code + ",msg=" + msg);

		// 判断用户登录成功
		if (code == 0) {
			// This is set before the report is sent, so a later -600 cancel in this session is
			// ignored until logout clears the flag.
			loginRunnable.manager.loggedIn = true;

			String sid = UCGameSDK.defaultSDK().getSid();
			JSONObject extra = new JSONObject();
			try {
				extra.put("sid", sid);
			} catch (Throwable throwable) {
				ErrorLogger.error("ymfxsdk_", YMGameSDKManager.class, throwable.getMessage());
			}

			ReportManager.getInstance().reportLogin(loginRunnable.activity, 0, extra, new LoginResultForwarder(this));

		}

		// 初始化失败封装成登录失败返回
		if (code == -10) {
			ReportResult result = new ReportResult();
			result.setCode(503);
			result.setData((JSONObject) null);
			result.setMessage("NO_INIT");
			result.setSubCode(1281);
			loginRunnable.manager.finishPayment(loginRunnable.activity, result, loginRunnable.payObject);
		}

		// 当用户取消登录时，判断是否已经登录，如果尚未登录，则需要告知登录失败
		if (code == -600 && !loginRunnable.manager.loggedIn) {
			ReportResult result = new ReportResult();
			result.setCode(503);
			result.setData((JSONObject) null);
			result.setMessage("LOGIN_CANCLE");
			result.setSubCode(1281);
			loginRunnable.manager.finishPayment(loginRunnable.activity, result, loginRunnable.payObject);
		}
	}

	@Override
	public void callback(int action, Object obj) {
		onLoginResult(action, (String) obj);
	}
}
