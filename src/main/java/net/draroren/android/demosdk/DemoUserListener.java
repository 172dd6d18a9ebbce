/*
 * Receives the demo SDK's login outcomes and logouts; the handlers call it through DemoIFManager.
 */
package net.draroren.android.demosdk;

/**
 * 用户回调：登录成功、登录失败、取消登录、注销
 */
public interface DemoUserListener {

    void onLoginSuccess(DemoUser user);

    void onLoginFailed();

    void onLoginCancel();

    void onLogout();
}
