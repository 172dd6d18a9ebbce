/*
 * Dialog button handler that reports a failed login to the user listener registered in
 * DemoIFManager, skipping the call when none is set.
 */
package net.draroren.android.demosdk;

import android.content.DialogInterface;

/**
 * 登录失败监听
 */
final class LoginFailListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (DemoIFManager.getUserListener() != null)
            DemoIFManager.getUserListener().onLoginFailed();
    }
}
