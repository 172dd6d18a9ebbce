/*
 * Dialog button handler that reports a logout to the registered user listener, doing nothing when
 * no listener is set.
 */
package net.draroren.android.demosdk;

import android.content.DialogInterface;

/**
 * 账户中心注销确认监听，通知用户监听已注销
 */
final class LogoutConfirmListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (DemoIFManager.getUserListener() != null)
            DemoIFManager.getUserListener().onLogout();
    }
}
