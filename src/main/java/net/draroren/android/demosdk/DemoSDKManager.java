/*
 * Simulates a channel SDK with static methods. Login, payment, exit, anti-addiction and real-name
 * calls each show an AlertDialog whose buttons let the user pick the outcome. The listener classes
 * behind those buttons report the choice; for pay and login they go through the listeners held by
 * DemoIFManager. A Logout button can also be shown as an overlay window, and isShow and btn_Logout
 * hold that overlay between ShowFloatBar and HideFloatBar.
 */
package net.draroren.android.demosdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;

/**
 * 演示Demo的功能
 */
public class DemoSDKManager {

    /**
     * True while btn_Logout is attached to the window manager. HideFloatBar checks it, so the view
     * is removed at most once per show.
     */
    private static boolean isShow = false;
    //悬浮Logout按钮
    private static Button btn_Logout;

    /**
     * 非定额支付
     *
     * @param activity Activity
     */
    public static void Charge(Activity activity) {
        // The positive button, the negative button and cancel map to SUCCESS (0), FAILED (1) and
        // CANCEL (2) through the three Charge listener classes. Cancel covers dismissing with the
        // back key.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("非定额支付");
        alertDialog.setMessage("选择支付结果");
        alertDialog.setPositiveButton("Charge Success", new ChargeSuccessListener());

        alertDialog.setNegativeButton("Charge Fail", new ChargeFailListener());

        alertDialog.setOnCancelListener(new ChargeCancelListener());

        alertDialog.show();
    }

    /**
     * 退出接口
     *
     * @param activity Activity
     * @param listener 回调
     */
    public static void Exit(Activity activity, final DemoExitListener listener) {
        // Confirming calls listener.onExit through ExitConfirmListener. The cancel button goes to
        // ExitCancelListener, which gets the same listener.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("渠道SDK退出界面");
        alertDialog.setMessage("确定要退出游戏吗？");
        alertDialog.setPositiveButton("确定", new ExitConfirmListener(listener));
        alertDialog.setNegativeButton("取消", new ExitCancelListener(listener));
        alertDialog.show();
    }

    /**
     * 隐藏浮点
     *
     * @param activity Activity
     */
    public static void HideFloatBar(Activity activity) {
        if (isShow) {
            // Uses the application context's window manager, the same one ShowFloatBar added the
            // view to, so removeView acts on that view.
            WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(btn_Logout);
            isShow = false;
        }
    }

    /**
     * 登录接口
     *
     * @param activity Activity
     */
    public static void Login(Activity activity) {
        // Login Success builds a demo user and passes it to the user listener. Fail and cancel go
        // to their own listener classes.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("登陆");
        alertDialog.setMessage("选择登陆结果");
        alertDialog.setPositiveButton("Login Success", new LoginSuccessListener());

        alertDialog.setNegativeButton("Login Fail", new LoginFailListener());

        alertDialog.setOnCancelListener(new LoginCancelListener());

        alertDialog.show();
    }

    /**
     * Logout，通知用户监听已注销
     *
     * @param activity Activity
     */
    public static void Logout(Activity activity) {
        // No dialog here: the user listener hears onLogout directly, and nothing happens if none
        // is registered.
        if (DemoIFManager.getUserListener() != null)
            DemoIFManager.getUserListener().onLogout();
    }

    /**
     * 定额支付
     *
     * @param activity Activity
     */
    public static void Pay(Activity activity) {
        // Same layout as Charge, but wired to the Pay listener classes, which report to the same
        // pay listener.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("定额支付");
        alertDialog.setMessage("选择支付结果");
        alertDialog.setPositiveButton("Pay Success", new PaySuccessListener());

        alertDialog.setNegativeButton("Pay Fail", new PayFailListener());

        alertDialog.setOnCancelListener(new PayCancelListener());

        alertDialog.show();
    }

    /**
     * 显示浮点
     *
     * @param activity Activity
     */
    public static void ShowFloatBar(Activity activity) {
        // Each call creates a new button, built on the application context rather than the
        // activity.
        btn_Logout = new Button(activity.getApplicationContext());
        btn_Logout.setText("Logout");
        btn_Logout.setOnClickListener(new LogoutClickListener());

        WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        // TYPE_SYSTEM_ALERT windows need the app to hold the system-alert-window permission;
        // without it, addView fails.
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;  // 系统提示类型
        wmParams.format = PixelFormat.TRANSLUCENT;
        // NOT_TOUCH_MODAL passes touches outside the button to the windows behind it.
        // NOT_FOCUSABLE leaves key input, such as the back key, with the app underneath.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;  // 不能抢占聚焦点

        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT; //浮动窗口宽度
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT; //浮动窗口高度

        // With top-left gravity, x and y are offsets from the screen's top-left corner, so the
        // button sits at the left edge, 100 pixels down.
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;  // 调整悬浮窗口至左上角
        // 以屏幕左上角为原点，设置x、y初始值
        wmParams.x = 0; //设置开始位置的横坐标
        wmParams.y = 100; //设置开始位置的纵坐标

        wm.addView(btn_Logout, wmParams);
        // Set only after addView returns, so a failed add leaves HideFloatBar doing nothing.
        isShow = true;
    }

    /**
     * 防沉迷查询接口
     *
     * @param activity Activity
     * @param listener 回调
     */
    public static void antiAddictionQuery(Activity activity, final DemoAntiAddictionQueryListener listener) {
        // Three buttons pick the query result: negative for not real-name verified, neutral for
        // minor, positive for adult. Each listener receives the caller's listener.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("防沉迷查询接口");
        alertDialog.setMessage("选择查询结果");
        alertDialog.setNegativeButton("未实名认证", new UnverifiedRealnameListener(listener));

        alertDialog.setNeutralButton("未成年", new MinorListener(listener));

        alertDialog.setPositiveButton("已成年", new AdultListener(listener));

        alertDialog.show();
    }

    /**
     * 实名注册接口
     *
     * @param activity Activity
     */
    public static void realnameRegister(Activity activity) {
        // A single confirm button, handled by RealnameConfirmListener. The dialog itself collects
        // no input.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("实名认证");
        alertDialog.setMessage("填写真实姓名和身份证完成实名认证");
        alertDialog.setPositiveButton("确定", new RealnameConfirmListener());
        alertDialog.show();
    }

    /**
     * 显示用户中心接口
     *
     * @param activity Activity
     */
    public static void showUserCenter(Activity activity) {
        // The positive button leads to LogoutConfirmListener and the negative one to
        // ReturnToGameListener.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("账户中心");
        alertDialog.setMessage("这里是账户中心");
        alertDialog.setPositiveButton("注销登陆", new LogoutConfirmListener());
        alertDialog.setNegativeButton("返回游戏", new ReturnToGameListener());
        alertDialog.show();
    }
}
