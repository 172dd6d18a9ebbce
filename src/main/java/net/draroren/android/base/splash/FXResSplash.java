/*
 * Image splash for a drawable resource id. Loading is synchronous: loadImage sets the resource on
 * the view and reports success at once, so it never calls onLoadFailed.
 */
package net.draroren.android.base.splash;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/**
 * 加载资源Res中的图片
 */
public class FXResSplash extends FXBaseImageSplash {

    /**
     * Comes from the activity's getIdentifier lookup, which stops before building a splash for an
     * id of 0.
     */
    private int mResourceId;

    /**
     * 构造
     * @param baseLayout    splash最底层布局(一般为RelativeLayout)
     * @param imageView     显示图片的ImageView
     * @param resourceId    资源id，相当于调用getResources().getIdentifier(name, "drawable", getPackageName())得到的id
     */
    public FXResSplash(View baseLayout, ImageView imageView, int resourceId) {
        super(baseLayout, imageView);
        mResourceId = resourceId;
    }

    @Override
    void loadImage(Activity activity, ImageView imageView, LoadSplashCallback callback) {
        imageView.setImageResource(mResourceId);
        callback.onLoadSuccess();
    }
}
