/*
 * When its dialog is cancelled, tells the registered user listener, if one is set, that login was
 * cancelled.
 */
package net.draroren.android.demosdk;

import android.content.DialogInterface;

/**
 * 登录取消监听
 */
final class LoginCancelListener implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialog) {
        if (DemoIFManager.getUserListener() != null)
            DemoIFManager.getUserListener().onLoginCancel();
    }
}
