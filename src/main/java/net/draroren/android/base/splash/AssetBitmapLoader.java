/*
 * Decodes one splash image from the app's assets and reports the result to a LoadSplashCallback.
 * FXAssetSplash builds one loader per load. doInBackground calls loadBitmap, which opens
 * splash.assetPath. onPostExecute passes the result to showBitmap, which puts the bitmap in the
 * image view and reports success, or reports failure when it is null.
 */
package net.draroren.android.base.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import net.draroren.android.base.log.ErrorLogger;
import net.draroren.android.base.report.ExecutorTask;

import java.io.IOException;
import java.io.InputStream;

/**
 * 加载Asset文件中的图片
 */
class AssetBitmapLoader extends ExecutorTask {

    final FXAssetSplash splash;
    final Activity activity;
    final FXBaseImageSplash.LoadSplashCallback callback;
    final ImageView imageView;

    AssetBitmapLoader(final FXAssetSplash splash, final Activity activity, FXBaseImageSplash.LoadSplashCallback callback, ImageView imageView) {
        this.splash = splash;
        this.activity = activity;
        this.callback = callback;
        this.imageView = imageView;
    }

    /**
     * The params are not read; the path comes from splash.assetPath. Any throwable, such as a
     * missing file, is logged and leaves the result null. decodeStream itself returns null for
     * data it cannot decode.
     */
    protected Bitmap loadBitmap(String[]... params) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = activity.getAssets().open(splash.assetPath);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Throwable e) {
            ErrorLogger.error("ymfxsdk_", FXAssetSplash.class, e.getMessage());
        } finally {
            // The stream is closed on every path. A failure while closing is ignored, so it cannot
            // replace the decoded result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bitmap;
    }

    protected void showBitmap(Bitmap bitmap) {
        // A null bitmap means opening or decoding failed. onLoadFailed lets the splash be skipped
        // instead of animating an empty view.
        if (bitmap == null) {
            callback.onLoadFailed();
        } else {
            imageView.setImageBitmap(bitmap);
            callback.onLoadSuccess();
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return loadBitmap((String[][])args);
    }

    @Override
    protected void onPostExecute(Object result) {
        showBitmap((Bitmap)result);
    }
}
