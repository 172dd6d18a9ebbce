/*
 * Dialog button handler for the unverified real-name answer of the anti-addiction query.
 */
package net.draroren.android.demosdk;

import android.content.DialogInterface;

/**
 * 未实名认证监听
 */
final class UnverifiedRealnameListener implements DialogInterface.OnClickListener {

    final DemoAntiAddictionQueryListener listener;

    UnverifiedRealnameListener(DemoAntiAddictionQueryListener listener) {
        this.listener = listener;
    }

    /**
     * Any click reports UNVERIFIED_REALNAME to the listener passed at construction.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onAntiAddictionQuery(DemoAntiAddictionQueryListener.UNVERIFIED_REALNAME);
    }
}
