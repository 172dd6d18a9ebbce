/*
 * Base for splashes that show one image with a fade in and out. play asks the subclass to load the
 * image into the view. PlaySplashCallback then either calls playSplash or, on failure, reports the
 * listener finished without animating. playSplash runs the fade on the whole layout and hands the
 * listener to an AnimationEndListener.
 */
package net.draroren.android.base.splash;

import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * 用于加载图片的Splash基类
 */
public abstract class FXBaseImageSplash implements FXSplash {

    /**
     * 图片加载结果回调
     */
    interface LoadSplashCallback {
        void onLoadSuccess();

        void onLoadFailed();
    }

    /**
     * Root view that is animated and made visible. YMFXSplashActivity passes the same layout to
     * every splash it builds.
     */
    View mLayout;

    private ImageView mImageView;

    protected FXBaseImageSplash(View baseLayout, ImageView imageView) {
        mLayout = baseLayout;
        mImageView = imageView;
    }

    /**
     * Fades in over 0 to 500 ms, holds, then fades out from 1500 to 2000 ms, so one splash lasts
     * about 2000 ms. AnimationSet(false) lets each fade keep its own interpolator.
     */
    private Animation getAnimation() {
        AlphaAnimation inAnimation = new AlphaAnimation(0.0f, 1.0f);
        inAnimation.setInterpolator(new DecelerateInterpolator());
        inAnimation.setDuration(500);

        AlphaAnimation outAnimation = new AlphaAnimation(1.0f, 0.0f);
        outAnimation.setInterpolator(new AccelerateInterpolator());
        outAnimation.setStartOffset(1500L);
        outAnimation.setDuration(500);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(inAnimation);
        animationSet.addAnimation(outAnimation);
        return animationSet;
    }

    /**
     * Runs only after a successful load. YMFXSplashActivity creates the layout invisible, and it
     * becomes visible here, so nothing shows before an image is in the view.
     */
    final void playSplash(Activity activity, FXSplashListener listener) {
        Animation animation = getAnimation();
        animation.setAnimationListener(new AnimationEndListener(this, listener));
        mLayout.startAnimation(animation);
        mLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 由具体的类实现加载图片功能，加载结束后调用回调方法通知加载结果
     * @param activity      Activity
     * @param imageView     用于显示图片的ImageView
     * @param callback      加载结束后的回调接口
     */
    abstract void loadImage(Activity activity, ImageView imageView, LoadSplashCallback callback);

    @Override
    public void play(Activity activity, FXSplashListener listener) {
        // The listener is not called here. It is reached through the callback: directly on
        // failure, or through the AnimationEndListener that playSplash attaches.
        loadImage(activity, mImageView, new PlaySplashCallback(this, activity, listener));
    }
}
