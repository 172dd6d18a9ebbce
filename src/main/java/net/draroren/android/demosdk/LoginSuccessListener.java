/*
 * Positive button of the login dialog. If a user listener is registered, it passes a DemoUser
 * built from fixed demo values, so every simulated login yields the same user.
 */
package net.draroren.android.demosdk;

import android.content.DialogInterface;

/**
 * 登录成功监听
 */
final class LoginSuccessListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (DemoIFManager.getUserListener() != null) {
            DemoUser demoUser = new DemoUser("demo_123456abcd", 0, "sign");
            DemoIFManager.getUserListener().onLoginSuccess(demoUser);
        }
    }
}
