/*
 * Dialog button handler that reports a declined exit: any click calls onCancel on the listener
 * given at construction.
 */
package net.draroren.android.demosdk;

import android.content.DialogInterface;

/**
 * 退出取消监听
 */
final class ExitCancelListener implements DialogInterface.OnClickListener {

    final DemoExitListener listener;

    ExitCancelListener(DemoExitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onCancel();
    }
}
