/*
 * Dialog button handler that only dismisses the dialog; no listener is notified.
 */
package net.draroren.android.demosdk;

import android.content.DialogInterface;

/**
 * 实名认证确认监听：关闭对话框
 */
final class RealnameConfirmListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
