/*
 * Chains the splash sequence: when the splash at index finishes, onFinish asks the sequence to
 * play index + 1. Once the index passes the last splash, the sequence calls the outer listener
 * instead.
 */
package net.draroren.android.base.splash;

import android.app.Activity;

/**
 * 当前Splash播放结束后，播放下一个Splash
 */
class NextSplashListener implements FXSplashListener {

    final YMFXSplashSequence sequence;
    final Activity activity;
    final FXSplashListener listener;
    final int index;

    NextSplashListener(YMFXSplashSequence sequence, Activity activity, FXSplashListener listener, int index) {
        this.sequence = sequence;
        this.activity = activity;
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void onFinish() {
        sequence.play(activity, listener, index + 1);
    }
}
