/*
 * Positive button of the exit dialog. It holds the listener given to DemoSDKManager.Exit and calls
 * its onExit when pressed.
 */
package net.draroren.android.demosdk;

import android.content.DialogInterface;

/**
 * 退出确认监听
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {

    final DemoExitListener listener;

    ExitConfirmListener(DemoExitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onExit();
    }
}
