/*
 * Holds the activity and YMPayInfo from startPayment until the payment report finishes, then hands
 * both to the manager's finishPayment along with the ReportResult.
 */
package net.draroren.android;

import android.app.Activity;

import net.draroren.android.base.interfaces.ReportCallback;
import net.draroren.android.base.report.ReportResult;

class PayResultForwarder implements ReportCallback {

	final Activity activity;
	final Object payObject;
	final YMGameSDKManager manager;

	PayResultForwarder(YMGameSDKManager wrappedInstance, Activity activity, Object payObject) {
		this.manager = wrappedInstance;
		this.activity = activity;
		this.payObject = payObject;
	}

	@Override
	public void onReportResult(ReportResult result) {
		manager.finishPayment(activity, result, payObject);
	}
}
