package net.draroren.android.base.splash;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 依次播放多个闪屏动画
 */
public class YMFXSplashSequence {

    private List mSplashList = new ArrayList();

    /**
     * 播放闪屏动画
     *
     * @param activity   Activity
     * @param listener   闪屏完成后的回调
     * @param curIndex   播放第几个闪屏动画，从0开始
     */
    final void play(Activity activity, FXSplashListener listener, int curIndex) {
        // An index past the end, including index 0 on an empty list, finishes the whole sequence.
        if (curIndex >= mSplashList.size()) {
            listener.onFinish();
        } else {
            FXSplash splash = (FXSplash) mSplashList.get(curIndex);
            // Each splash gets a listener bound to its own index, so the next one starts only when
            // this one finishes.
            splash.play(activity, new NextSplashListener(this, activity, listener, curIndex));
        }
    }

    /**
     * 添加闪屏动画
     *
     * @param splash 闪屏动画
     */
    public void addSplash(FXSplash splash) {
        mSplashList.add(splash);
    }

    /**
     * 播放所有闪屏动画
     *
     * @param activity Activity
     * @param listener 闪屏完成后的回调
     */
    public void play(Activity activity, FXSplashListener listener) {
        play(activity, listener, 0);
    }
}
