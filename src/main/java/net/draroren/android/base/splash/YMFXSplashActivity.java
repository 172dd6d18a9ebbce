/*
 * Full-screen activity that builds a splash sequence from images in the asset folder
 * ymfx_splash_images and from numbered drawables. It shows them one after another in a single
 * image view and hands the end to a SplashStopListener. Views and sequence are built in onCreate;
 * playback starts in onResume.
 */
package net.draroren.android.base.splash;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.draroren.android.base.log.ErrorLogger;

import java.util.Arrays;

/**
 * 提供闪屏功能
 */
public abstract class YMFXSplashActivity extends Activity {

    private RelativeLayout mLayout;
    private ImageView mImageView;

    /**
     * Filled in onCreate. Every splash in it shares mLayout and mImageView, so each one replaces
     * the previous image.
     */
    private YMFXSplashSequence mSequence = new YMFXSplashSequence();

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mLayout = new RelativeLayout(this);
        mLayout.setBackgroundColor(getBackgroundColor());
        mLayout.setVisibility(View.INVISIBLE); //一开始隐藏Layout，避免图片未加载完成前显示出来
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        mImageView = new ImageView(this);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mLayout.addView(mImageView, imageLayoutParams);

        //根据asset目录下的文件，添加闪屏动画
        String[] resources = new String[0];
        try {
            // If listing fails, resources stays the empty array. No asset splash is then added,
            // and drawable numbering starts at 0.
            resources = getAssets().list("ymfx_splash_images");
        } catch (Throwable e) {
            ErrorLogger.error("ymfxsdk_", YMFXSplashActivity.class, e.getMessage());
        }
        // Sorting fixes the play order by file name compared as strings; for example, 10.png sorts
        // before 2.png.
        Arrays.sort(resources);
        for (int i = 0; i < resources.length; i++) {
            mSequence.addSplash(new FXAssetSplash(mLayout, mImageView, "ymfx_splash_images/" + resources[i]));
        }

        /*
        根据drawable目录下的文件，添加闪屏动画
        文件名格式为：ymfx_splash_image_N，N从asset图片的数量开始递增，直到找不到对应的资源为止
         */
        for (int i = resources.length; ; i++) {
            // Numbering continues from the asset count. With 2 asset images, the lookup starts at
            // ymfx_splash_image_2, then tries 3, and stops at the first name not found, for which
            // getIdentifier returns 0. A gap in the numbers ends the search.
            int id = getResources().getIdentifier("ymfx_splash_image_" + i, "drawable", getPackageName());
            if (id == 0) break;
            mSequence.addSplash(new FXResSplash(mLayout, mImageView, id));
        }

        setContentView(mLayout, layoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts the sequence again from its first splash.
        mSequence.play(this, new SplashStopListener(this));
    }
}
