package net.draroren.android.base.splash;

/**
 * 闪屏结束回调
 */
public interface FXSplashListener {

    /**
     * Called once when a splash (or the whole sequence) has finished playing.
     */
    void onFinish();
}
