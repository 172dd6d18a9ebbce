/*
 * Image splash whose picture is read from an asset path. loadImage starts an AssetBitmapLoader,
 * which decodes the file and reports through the given callback.
 */
package net.draroren.android.base.splash;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/**
 * 加载Asset目录下指定路径的图片
 */
public class FXAssetSplash extends FXBaseImageSplash {

    /**
     * Package-visible so that AssetBitmapLoader can read it when it opens the stream.
     */
    String assetPath;

    /**
     * 构造
     * @param baseLayout    splash最底层布局(一般为RelativeLayout)
     * @param imageView     显示图片的ImageView
     * @param assetPath     图片路径，相当于调用AssetManager.open(assetPath)
     */
    public FXAssetSplash(View baseLayout, ImageView imageView, String assetPath) {
        super(baseLayout, imageView);
        this.assetPath = assetPath;
    }

    @Override
    void loadImage(Activity activity, ImageView imageView, LoadSplashCallback callback) {
        AssetBitmapLoader loader = new AssetBitmapLoader(this, activity, callback, imageView);
        // The path is wrapped in a String[][], whose runtime type matches the cast that
        // doInBackground applies to its args.
        loader.executeTask((Object[]) new String[][]{{assetPath}});
    }
}
