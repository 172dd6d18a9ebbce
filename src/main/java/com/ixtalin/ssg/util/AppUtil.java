/*
 * Small Android helpers: reading the app's version name, calling a view method by name through
 * reflection, testing whether a class implements a named interface, and launching a view intent
 * for an app store search.
 */
package com.ixtalin.ssg.util;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.main.UIView;

import java.lang.reflect.Method;

public class AppUtil {
	public static String getVersion() {
		String version = "0.0.0";
		// Falls back to "0.0.0" when the package manager cannot find this app's own package; needs
		// MainController.mainContext to be set.
		PackageManager pm = MainController.mainContext.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(MainController.mainContext.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;

	}

	public static void callbackWithTarget(UIMainView target, String action, UIMainView arg1, Object arg2) {
		try {
			// Only a public method whose parameter types are exactly the runtime classes of arg1
			// (and arg2, when non-null) matches. Any lookup or invoke failure is printed and swallowed.
			Method method = arg2 == null ? target.getClass().getMethod(action, arg1.getClass())
					: target.getClass().getMethod(action, arg1.getClass(), arg2.getClass());
			if (method != null) {
				if (arg2 == null) {
					method.invoke(target, arg1);
				} else {
					method.invoke(target, arg1, arg2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void callbackWithTarget(UIView target, String action) {
		try {
			// Resolves only a public no-argument method; a missing method or an exception thrown
			// inside it is printed and swallowed.
			Method method = target.getClass().getMethod(action);
			if (method != null) {
				method.invoke(target);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks the direct interfaces of clazz, then their super-interfaces recursively, then repeats
	 * on each superclass until a null superclass gives false. clazz itself is never compared, so
	 * isInterface(Runnable.class, "java.lang.Runnable") is false while a class implementing
	 * Runnable yields true. Names must match Class.getName output.
	 */
	public static boolean isInterface(Class clazz, String szInterface) {
		boolean result = true;
		Class[] faces = clazz.getInterfaces();
		int count = faces.length;
		for (int i = 0; i < count; i++) {
			if (faces[i].getName().equals(szInterface)) {
				return result;
			} else {
				Class[] in = faces[i].getInterfaces();
				for (int x = 0; x < in.length; x++) {
					if (in[x].getName().equals(szInterface) || isInterface(in[x], szInterface)) {
						return result;
					}
				}
			}
		}

		if (clazz.getSuperclass() != null) {
			result = isInterface(clazz.getSuperclass(), szInterface);
		} else {
			result = false;
		}
		return result;
	}

	public static void goMarketUpdate(String gameCenterId) {
        Uri uri = Uri.parse("market://search?q=pname:com.example.game");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The intent is only started when an activity is available; otherwise the call does
        // nothing.
        if (MainController.mainActivity != null) {
            MainController.mainActivity.startActivity(intent);
        }
	}
}
