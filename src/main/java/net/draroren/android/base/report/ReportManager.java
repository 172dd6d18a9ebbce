/*
 * Builds JSON payloads for four kinds of report: login, payment, role and device info. Each
 * payload is handed to a new ReportTask with a fixed request type (1281, 1282, 1283 or 1280) and
 * the caller's callback, which receives the outcome. A native library is loaded when the class is
 * first initialized; a load failure is logged and does not stop class setup. An error while
 * filling a payload is logged, and the task is still started with whatever fields were set before
 * it.
 */
package net.draroren.android.base.report;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

import net.common.lib.android.platform.app.AppMetaData;
import net.common.lib.android.platform.app.PhoneState;
import net.common.lib.android.util.device.DeviceUtils;
import net.common.lib.android.util.hardware.ScreenInfo;
import net.common.lib.android.util.hardware.StorageUtils;
import net.common.lib.android.util.network.NetworkUtils;
import net.draroren.android.base.config.ConfigReader;
import net.draroren.android.base.global.AppInfo;
import net.draroren.android.base.interfaces.ReportCallback;
import net.draroren.android.base.log.ErrorLogger;
import net.draroren.android.base.model.YMGameRoleInfo;
import net.draroren.android.base.ui.LoadingDialog;

import org.json.JSONObject;

/**
 * 统计器.
 */
public class ReportManager {
    
    /**
     * 实例
     */
    private static ReportManager mInstance = null;
    
    /**
     * 获取实例
     * @return 返回ReportManager
     */
    public static ReportManager getInstance() {
        if (mInstance == null) {
            mInstance = new ReportManager();
        }
        return mInstance;
    }
	
	/**
	 * 静态定义，加载So
	 */
	static{
        try {
            // Loading happens during class initialization, so it runs before any method of this
            // class.
            System.loadLibrary("ymfx"); 
            
        } catch (Throwable e) {
        	ErrorLogger.logError("ymfxsdk_", ReportManager.class, "Load libymfx.so failed");
        } 
    } 
	   
	/**
	 * 检测登录返回信息(向登入系统上报)
	 * @param context 上下文
	 * @param eventType 类型
	 * @param params 参数
	 * @param reportCallback 回调
	 */
	public void reportLogin(Context context, int eventType, JSONObject params, ReportCallback reportCallback) {
		JSONObject relJsonObject = new JSONObject();	
		try {			
			relJsonObject.put("type", eventType);
			// params is stored in its string form, so info holds a JSON string nested in the outer
			// object. A null params throws here and leaves only type set.
			relJsonObject.put("info", params.toString());				
		} catch (Throwable throwable) {
			ErrorLogger.logException("asyncTask_", ReportManager.class, throwable);
		}
			
		// Among these reports, only login shows a loading dialog before its task starts.
		LoadingDialog.getInstance(context).show("登录中...");
		// The empty Void array becomes the task's parameters; sendRequest ignores them and works
		// only from the constructor arguments.
		new ReportTask(context, relJsonObject, 1281, reportCallback).executeTask((Object[]) new Void[0]);		
	}
    
	/**
	 * 上报支付信息(向支付系统上报)
	 * @param context
	 * @param serviceType
	 * @param money
	 * @param server
	 * @param strData
	 * @param roleid
	 * @param rolename
	 * @param rolelevel
	 * @param balance
	 * @param desc
	 * @param reportCallback
	 */
	public void reportPayment(Context context, int serviceType, int money,
			String server, String strData, String roleid, String rolename,
			String rolelevel, int balance, String desc,
			ReportCallback reportCallback) {
		JSONObject relJsonObject = null;
		
		relJsonObject = new JSONObject();	
		try {			
			relJsonObject.put("servicetype", serviceType);
			relJsonObject.put("money", money);
			relJsonObject.put("svrid", server);
			relJsonObject.put("cdata", strData);
			relJsonObject.put("roleid", roleid);
			relJsonObject.put("rolename", rolename);
			relJsonObject.put("rolelevel", rolelevel);
			relJsonObject.put("balance", balance);
			relJsonObject.put("desc", desc);
		} catch (Throwable throwable) {
			ErrorLogger.logError("jsonobject_", ReportManager.class, throwable
					.getMessage());
		}
		// Type 1282 needs a logged-in session in ReportTask; without one the callback receives
		// error 505.
		new ReportTask(context, relJsonObject, 1282, reportCallback).executeTask((Object[]) new Void[0]);
	}

	/**
	 * 角色上报
	 * @param context
	 * @param actionType
	 * @param gameRole
	 * @param reportCallback
	 */
	public void reportRoleInfo(Context context, int actionType, YMGameRoleInfo gameRole, ReportCallback reportCallback) {
		JSONObject relJsonObject = new JSONObject();	
		try {			
			relJsonObject.put("at", actionType);
			// A null gameRole throws on its first getter, so only at is set before the task
			// starts.
			relJsonObject.put("roleid", gameRole.getRoleId());
			relJsonObject.put("rolename", gameRole.getRoleName());
			relJsonObject.put("rolelevel", gameRole.getRoleLevel());
			relJsonObject.put("svrid", gameRole.getSvrid());
			relJsonObject.put("svrname", gameRole.getSvrName());
			relJsonObject.put("partname", gameRole.getPartName());
			relJsonObject.put("balance", gameRole.getBalance());
			relJsonObject.put("vip", gameRole.getVIP());
		} catch (Throwable throwable) {
			ErrorLogger.logError("jsonobject_", ReportManager.class, throwable.getMessage());
		}
		// Type 1283 has the same login-session requirement as payment.
		new ReportTask(context, relJsonObject, 1283, reportCallback).executeTask((Object[]) new Void[0]);
	}
	
	/**
	 * 上报设备信息
	 * @param context
	 * @param reportCallback
	 */
	public void reportDeviceInfo(Context context, ReportCallback reportCallback) {
		String andid = DeviceUtils.getAndroidId(context);
    	String board = Build.BOARD;
    	String brand = Build.BRAND;
    	String device = Build.DEVICE;
    	boolean ie = new PhoneState(context).getIe();
    	ScreenInfo screenInfo = ScreenInfo.getInstance(context);
    	int screenWidth = screenInfo.getWidth();
    	int screenHeight = screenInfo.getHeight();
    	int screenDensity = screenInfo.getDensity();
    	String packageName = context.getPackageName();
    	String versionName = AppMetaData.getVersionName(context);
    	String versionCode = Integer.toString(AppMetaData.getVersionCode(context)); 
    	boolean sds = StorageUtils.isSdCardAvailable(context);
    	// attr is a bit set: 0x3 when connected, 0x8 added on Wi-Fi, and 0x20 added whenever the
    	// earlier calls don't throw. A connected Wi-Fi device gives 0x2B and an unconnected one
    	// gives 0x20. If one of the network calls throws, attr stays at 0 or 0x3.
    	int attr = 0;
    	try {
    		if (NetworkUtils.isConnected(context)) {
        		attr = 0x00000003;
        	}
    		if (NetworkUtils.getNetworkType(context).equals("wifi")) {
    			attr |= 0x00000008;
    		}
    		attr |= 0x00000020;
		} catch (Throwable throwable) {
			ErrorLogger.logException("asyncTask_", ReportManager.class, throwable);
		}
    	
    	String cc = Locale.getDefault().getCountry();
    	String lc = Locale.getDefault().getLanguage();
    	String sig = AppInfo.getInstance(context).getSignature();
    	
    	// bt stays 0 when the config has no bt entry or its value is not an integer, and that
    	// exception is swallowed without logging.
    	int bt = 0;
    	try {
    		bt = Integer.parseInt((String) ConfigReader.getInstance(context).getConfig().get("bt"));
		} catch (Throwable e2) {
		}
    	
    	JSONObject json = new JSONObject();
        try {
        	json.put("andid", andid);
        	json.put("board", board);
        	json.put("brand", brand);
        	json.put("device", device);
        	json.put("ie", ie);
        	json.put("sw", screenWidth);
        	json.put("sh", screenHeight);
        	json.put("sd", screenDensity);
        	json.put("pn", packageName);
        	json.put("av", versionName);
        	json.put("avc", versionCode);
        	json.put("bt", bt);
        	json.put("sds", sds);
        	json.put("attr", attr);
        	json.put("cc", cc);
        	json.put("lc", lc);
        	json.put("sig", sig);
        } catch (Throwable throwable) {
        	ErrorLogger.logException("asyncTask_", ReportManager.class, throwable);
        }
        // Type 1280 needs no login session, so device info can be reported before login.
        new ReportTask(context, json, 1280, reportCallback).executeTask((Object[]) new Void[0]);
	}
}
