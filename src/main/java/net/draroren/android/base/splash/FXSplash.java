package net.draroren.android.base.splash;

import android.app.Activity;

/**
 * 闪屏动画
 */
public interface FXSplash {

    /**
     * 播放Splash，播放完成后需要回调FXSplashListener.onFinish()
     * @param activity      需要显示闪屏的Activity
     * @param listener      回调接口
     */
    void play(Activity activity, FXSplashListener listener);
}
