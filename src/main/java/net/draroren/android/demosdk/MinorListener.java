/*
 * Dialog button handler for the minor answer of the anti-addiction query.
 */
package net.draroren.android.demosdk;

import android.content.DialogInterface;

/**
 * 未成年监听
 */
final class MinorListener implements DialogInterface.OnClickListener {

    final DemoAntiAddictionQueryListener listener;

    MinorListener(DemoAntiAddictionQueryListener listener) {
        this.listener = listener;
    }

    /**
     * Any button click reports MINOR to the listener passed at construction.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onAntiAddictionQuery(DemoAntiAddictionQueryListener.MINOR);
    }
}
