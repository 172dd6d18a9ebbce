/*
 * Caches decoded bitmaps by name through soft references, letting the garbage collector reclaim
 * them under memory pressure. Callers must handle a null from getBitmap by reloading the image and
 * adding it again.
 */
package com.ixtalin.ssg.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ResourceCache {
    private static HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

    public static void addBitmap2Cache(String imgName, Bitmap bmp) {
        if (bmp != null && imgName != null) {
            SoftReference<Bitmap> bmpRef = bitmapCache.get(imgName);
            // A live cached bitmap is kept and the new one is ignored; a missing or already
            // cleared entry is replaced.
            if (bmpRef == null || bmpRef.get() == null)
                bitmapCache.put(imgName, new SoftReference<Bitmap>(bmp));
        }
    }

    public static Bitmap getBitmap(String imgName) {
        Bitmap ret = null;
        if (imgName != null) {
            SoftReference<Bitmap> bmpRef = bitmapCache.get(imgName);
            if (bmpRef != null)
                ret = bmpRef.get();
        }
        return ret;
    }

}
