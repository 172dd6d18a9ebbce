/*
 * Passes the login report's result to finishPayment. It uses the activity and object held by the
 * LoginRunnable that started the login, reaching them through LoginCallback.
 */
package net.draroren.android;

import net.draroren.android.base.interfaces.ReportCallback;
import net.draroren.android.base.report.ReportResult;

class LoginResultForwarder implements ReportCallback {
	final LoginCallback loginCallback;

	LoginResultForwarder(LoginCallback wrappedInstance) {
		this.loginCallback = wrappedInstance;
	}

	@Override
	public void onReportResult(ReportResult result) {
		loginCallback.loginRunnable.manager.finishPayment(loginCallback.loginRunnable.activity, result, loginCallback.loginRunnable.payObject);
	}
}
