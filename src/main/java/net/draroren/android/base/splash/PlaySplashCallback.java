/*
 * Turns an image-load result into the next step. Success starts the splash's fade animation.
 * Failure reports the listener finished at once, so a sequence moves on to its next splash.
 */
package net.draroren.android.base.splash;

import android.app.Activity;

/**
 * 图片Splash类加载结束后调用
 */
class PlaySplashCallback implements FXBaseImageSplash.LoadSplashCallback {

    final FXBaseImageSplash splash;
    final Activity activity;
    final FXSplashListener listener;

    PlaySplashCallback(FXBaseImageSplash splash, Activity activity, FXSplashListener listener) {
        this.splash = splash;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onLoadFailed() {
        listener.onFinish();
    }

    @Override
    public void onLoadSuccess() {
        splash.playSplash(activity, listener);
    }
}
