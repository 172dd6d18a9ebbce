/*
 * Reads meta-data entries declared for the application in its manifest. getStringFromMeta fetches
 * the package's meta-data Bundle and passes it to getStringFromBundle, which returns a key's value
 * as a string or the caller's default.
 */
package com.ixtalin.ssg.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * android获取AndroidManifest.xml中meta-data值工具类
 */
public class MetaDataUtil {

    /**
     * 获取AndroidManifest的metadata值
     */
    public static Bundle getMetaData(Context context) {
        // Any failure, such as the package not being found, is printed and yields null.
        // getStringFromBundle turns that null into the default.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                return ai.metaData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据key获取metadata值
     * @param key metadata的key
     * @return 获取到有效值后返回该metadata的string值，否则返回defaultValue
     */
    public static String getStringFromBundle(Bundle b, String key, String defaultValue) {
        if (null != b && !TextUtils.isEmpty(key) && b.containsKey(key)) {
            // Non-string values are converted with toString, so an integer entry 5 comes back as
            // "5".
            return b.get(key).toString();
        }
        return defaultValue;
    }
    
    public static String getStringFromMeta(Context context, String key, String defaultValue) {
    	Bundle b = getMetaData(context);
    	return getStringFromBundle(b, key, defaultValue);
    }
    
    
}
