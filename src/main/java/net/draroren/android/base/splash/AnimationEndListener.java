package net.draroren.android.base.splash;

import android.view.View;
import android.view.animation.Animation;

/**
 * 闪屏动画结束后隐藏布局并通知监听
 */
class AnimationEndListener implements Animation.AnimationListener {

    final FXBaseImageSplash splash;
    final FXSplashListener listener;

    AnimationEndListener(FXBaseImageSplash splash, FXSplashListener listener) {
        this.splash = splash;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Hides the layout again, so the next splash starts from an invisible layout as the first did.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        splash.mLayout.setVisibility(View.INVISIBLE);
        listener.onFinish();
    }
}
