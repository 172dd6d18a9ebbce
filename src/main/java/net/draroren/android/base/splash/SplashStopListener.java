/*
 * Passes the splash callback on to the activity: each onFinish call becomes a call to the
 * activity's onSplashStop.
 */
package net.draroren.android.base.splash;

/**
 * 所有闪屏播放结束后通知Activity
 */
class SplashStopListener implements FXSplashListener {

    final YMFXSplashActivity activity;

    SplashStopListener(YMFXSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.onSplashStop();
    }
}
