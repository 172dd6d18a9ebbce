/*
 * Dialog button handler for the adult answer of the demo anti-addiction query.
 */
package net.draroren.android.demosdk;

import android.content.DialogInterface;

/**
 * 已成年监听
 */
final class AdultListener implements DialogInterface.OnClickListener {

    final DemoAntiAddictionQueryListener listener;

    AdultListener(DemoAntiAddictionQueryListener listener) {
        this.listener = listener;
    }

    /**
     * Reports ADULT to the listener given at construction, whichever button index was pressed.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onAntiAddictionQuery(DemoAntiAddictionQueryListener.ADULT);
    }
}
