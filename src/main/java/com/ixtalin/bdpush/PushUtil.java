/*
 * Stores a push binding's user and channel strings in the private preferences of
 * MainController.mainActivity and reads them back. Every reader and writer goes through
 * getSharePreferences, so while no main activity is set, writes are skipped and reads return "" or
 * false.
 */
package com.ixtalin.bdpush;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.util.StringUtil;

public class PushUtil {
	
	public static void setBindUser(Context context, String bdUser, String bdchannel){
		// A blank user is stored as the empty string, so hasBind then reports false; the channel
		// is stored as given.
		String flagStr = "";
		if(!StringUtil.isBlank(bdUser)){
			flagStr = bdUser;
		}
		
		SharedPreferences sp = getSharePreferences();
		if(sp != null){
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("bduser", flagStr);
			edit.putString("bdchannel", bdchannel);
			// commit writes synchronously, so a read right after this call sees the new values.
			edit.commit();
		}
	}
	
	public static void setUnBind(Context context){
		SharedPreferences sp = getSharePreferences();
		if(sp != null){
			SharedPreferences.Editor edit = sp.edit();
			// Both keys are set to "" rather than removed, so getBDUser and getChannel return ""
			// just as they do for keys never written.
			edit.putString("bduser", "");
			edit.putString("bdchannel", "");
			edit.commit();
		}
	}
	
	/**
	 * Returns true when a non-blank user is stored, and false when it is blank or absent or no
	 * preferences are reachable.
	 */
	public static boolean hasBind(Context context){
		SharedPreferences sp = getSharePreferences();
		if(sp == null){
			return false;
		}
		String bdUser = sp.getString("bduser", "");
		return !StringUtil.isBlank(bdUser);
	}
	
	public static String getBDUser(Context context){
		SharedPreferences sp = getSharePreferences();
		if(sp == null){
			return "";
		}
		return sp.getString("bduser", "");
	}
	
	public static String getChannel(Context context){
		SharedPreferences sp = getSharePreferences();
		if(sp == null){
			return "";
		}
		return sp.getString("bdchannel", "");
	}

	private static SharedPreferences getSharePreferences() {
		SharedPreferences sp = null;
		// Returns null instead of throwing when there is no main activity or the lookup fails;
		// each caller treats null as nothing stored.
		try {
			if(MainController.mainActivity != null){
				sp = MainController.mainActivity.getPreferences(Context.MODE_PRIVATE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sp = null;
		}
		return sp;
	}

}
