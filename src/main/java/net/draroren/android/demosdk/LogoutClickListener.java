/*
 * A click on its view reports a logout to the registered user listener; nothing happens while none
 * is set.
 */
package net.draroren.android.demosdk;

import android.view.View;

/**
 * 悬浮Logout按钮点击监听，通知用户监听已注销
 */
final class LogoutClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (DemoIFManager.getUserListener() != null)
            DemoIFManager.getUserListener().onLogout();
    }
}
