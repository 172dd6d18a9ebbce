/*
 * Closes its dialog on any button click, without notifying any listener.
 */
package net.draroren.android.demosdk;

import android.content.DialogInterface;

/**
 * 返回游戏监听：关闭账户中心
 */
final class ReturnToGameListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
