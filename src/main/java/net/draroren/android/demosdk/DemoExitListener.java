/*
 * Exit prompt callbacks: onExit when leaving is confirmed, onCancel when it is declined.
 */
package net.draroren.android.demosdk;

/**
 * 退出回调：确定退出或取消退出
 */
public interface DemoExitListener {

    void onExit();

    void onCancel();
}
