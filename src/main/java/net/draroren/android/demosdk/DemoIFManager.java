/*
 * Keeps the demo SDK's user and pay listeners in static fields, so the dialog and click handlers
 * can reach them without holding a reference.
 */
package net.draroren.android.demosdk;

/**
 * 演示SDK的监听管理：游戏在调用DemoSDKManager之前注册用户监听和支付监听
 */
public class DemoIFManager {

    /**
     * Null until set. The login and logout handlers check for null before calling it.
     */
    private static DemoUserListener userListener;

    private static DemoPayListener payListener;

    public static DemoUserListener getUserListener() {
        return userListener;
    }

    public static void setUserListener(DemoUserListener listener) {
        userListener = listener;
    }

    public static DemoPayListener getPayListener() {
        return payListener;
    }

    public static void setPayListener(DemoPayListener listener) {
        payListener = listener;
    }
}
