package net.draroren.android.base.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Stand-in for the channel SDK base library's loading dialog: one spinner with a message over the
 * activity while a report to the gateway is on its way; BaseSdkManager dismisses it when the
 * answer is in.
 */
public class LoadingDialog {

	private static LoadingDialog instance;

	private final Context context;

	private ProgressDialog dialog;

	private LoadingDialog(Context context) {
		this.context = context;
	}

	/**
	 * One dialog per context: a new activity gets a new dialog.
	 */
	public static synchronized LoadingDialog getInstance(Context context) {
		if (instance == null || instance.context != context) {
			if (instance != null) {
				instance.dismiss();
			}
			instance = new LoadingDialog(context);
		}
		return instance;
	}

	public void show(final String message) {
		// A dialog needs an activity's window.
		if (!(context instanceof Activity)) {
			return;
		}
		final Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing()) {
					return;
				}
				if (dialog == null) {
					dialog = new ProgressDialog(activity);
					dialog.setCancelable(false);
				}
				dialog.setMessage(message);
				dialog.show();
			}
		});
	}

	public void dismiss() {
		if (!(context instanceof Activity)) {
			return;
		}
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
}
