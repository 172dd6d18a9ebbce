/*
 * Sends one report to the gateway in the background and hands the outcome to a callback. On the
 * worker thread, sendRequest reads the app id and key and requires a login session for types 1282
 * and 1283. It then adds device and channel fields to the request JSON, packs it with PacketCodec,
 * posts it over HTTP with one retry when no response arrives, and unpacks the reply. Each failure
 * path records errorCode and errorMessage in fields that onPostExecute wraps, with the response
 * JSON, into a ReportResult for the callback.
 */
package net.draroren.android.base.report;

import android.content.Context;
import android.text.TextUtils;

import net.common.lib.android.platform.app.AppMetaData;
import net.common.lib.android.platform.app.PhoneState;
import net.common.lib.android.util.device.DeviceUtils;
import net.common.lib.android.util.json.JsonUtils;
import net.common.lib.android.util.network.NetworkResult;
import net.draroren.android.base.config.ConfigReader;
import net.draroren.android.base.global.AppInfo;
import net.draroren.android.base.global.SdkConfig;
import net.draroren.android.base.http.HttpClient;
import net.draroren.android.base.http.HttpRequest;
import net.draroren.android.base.interfaces.ReportCallback;
import net.draroren.android.base.log.ErrorLogger;
import net.draroren.android.base.login.LoginManager;
import net.draroren.android.base.model.LoginSession;
import net.draroren.android.base.model.YMUser;
import net.draroren.android.codec.PackResult;
import net.draroren.android.codec.PacketCodec;
import net.draroren.android.codec.UnpackResult;

import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * 统计数据回传
 */
public class ReportTask extends ExecutorTask {
    
	/**
	 * The context is used for metadata, device details, channel config and the HTTP client.
	 */
	private Context context;
	
    /**
     * 请求类型
     */
    private int requestType;
    
    /**
     * 请求数据
     */
    private JSONObject requestJson;
    
    /**
     * 回调
     */
    private ReportCallback callback;
	
	/**
	 * App ID
	 */
	private String appId;
	
	/**
	 * App Key
	 */
	private String appKey;
	
	/**
	 * session
	 */
	private String session;
	
	/**
	 * 用户ID
	 */
	private int userId;
	
	/**
	 * 超时时间
	 */
	private int timeoutSeconds;
	
	/**
	 * 重试次数
	 */
	private int retryCount;
	
	/**
	 * 错误码
	 */
	private int errorCode = -1;
	
	/**
	 * 错误信息
	 */
	private String errorMessage;
	
	/**
	 * 响应数据
	 */
	private JSONObject responseJson;
	 
    /**
     * 压缩开关
     */
    private static final Boolean compressEnabled = false;
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param requestJson Request 数据
	 * @param requestType 请求类型
	 * @param callback 返回回调
	 */
	public ReportTask(Context context, JSONObject requestJson, int requestType, ReportCallback callback) {
		this.context 	   = context;
		this.requestJson   = requestJson;
		this.requestType   = requestType;
		this.callback 	   = callback;
	}
	
	/**
	 * 构造请求URL
	 */
	private String buildGatewayUrl() {
		
		String serverUrl = null;
		// SdkConfig's test mode decides which built-in gateway address is the default.
		if (SdkConfig.isTestMode()) {
			serverUrl = "http://test.gateway.example/gw/";
		} else {
			serverUrl = "http://gateway.example/gw/";
		}
		
		// The gateway's address, when the application's meta-data "ymfx_gateway" sets one.
		String gateway = AppMetaData.getMetaData(context, "ymfx_gateway");
		// An empty or absent metadata value keeps the built-in address.
		if (!TextUtils.isEmpty(gateway)) {
			serverUrl = gateway;
		}
		
		return serverUrl;
	}
	
	/**
	 * 添加设备信息
	 * @param json
	 * @return
	 */
	private JSONObject attachDeviceInfo(JSONObject json) {
		try {
			String imei = DeviceUtils.getImei(context);
			String imsi = DeviceUtils.getImsi(context);
			String cId = new PhoneState(context).getCid();
			String mac = DeviceUtils.getMac(context);

			int sdkId = SdkConfig.getSdkId();
			// Channel ids must parse as integers. The default -1 parses to -1, but a non-numeric
			// value throws and makes this method return null.
			int channelId = Integer.valueOf(ConfigReader.getInstance(context).getChannel());
			int subChannelId = Integer.valueOf(ConfigReader.getInstance(context).getSubChannel());
			String appName = AppInfo.getInstance(context).getApn();
			String cn = AppInfo.getInstance(context).getCn();
			String deviceName = DeviceUtils.getDeviceName();
			String deviceVersion = DeviceUtils.getDeviceVersion();
			String deviceOS = DeviceUtils.getOsName();
				
			json.put("imei", imei);
			json.put("imsi", imsi);
			json.put("cid", cId);
			json.put("mac", mac);
			json.put("sdkid", sdkId);
			json.put("chn", channelId);
			json.put("subchn", subChannelId);
			json.put("apn", appName);
			json.put("cn", cn);
			json.put("dd", deviceName);
			json.put("dv", deviceVersion);
			json.put("os", deviceOS);
			
		} catch (Throwable e) {
			ErrorLogger.logException("asyncTask_", ReportTask.class, e);
			// Returning null makes the toString call in sendRequest throw, so the task ends with
			// errorCode -1.
			json = null;
		}
			
		return json;
	}
	
	/**
	 * 预处理SDK参数
	 * @return
	 */
	private boolean prepareRequest() {
		
		// APP ID && APP Key
		try {
			// A failure is logged and leaves these fields as they were, which sendRequest then
			// reports as error 506 when they are empty.
			appId  = AppMetaData.getAppId(context);
			appKey = AppMetaData.getAppKey(context);
		} catch (Throwable e) {
			ErrorLogger.logError("asyncTask_", ReportTask.class, e.getMessage());
		}
		
		// Session && UserID
		session = "";
		// Types other than 1282 and 1283 are sent with an empty session and user id 0.
		userId = 0;
		
		// 部分接口的时时候需要Session
		if (requestType == 1282 || requestType == 1283) {
		    
		    LoginSession loginSession=LoginManager.getInstance().getLoginSession();
			
			if (loginSession == null) {
				
				return false;
			}
			
			YMUser ymUser = loginSession.getUser();
			
			if (ymUser == null) {
				
				return false;
			}
			
			session = ymUser.getSession();
			userId = loginSession.getUserId();
			
			// A missing session object, missing user, empty session or zero user id all count as
			// not logged in.
			if (TextUtils.isEmpty(session) || userId == 0) {
				
				return false;
			}
		}
		
		// These values go to PacketCodec for both packing and unpacking.
		timeoutSeconds = 120;
		
		retryCount = 3;
		
		return true;
	}
	
	/**
	 * 发送请求
	 * @param params
	 * @return
	 */
	protected Boolean sendRequest(Void... params) {
		
		Boolean result = false;
		
		try {
			//预处理Request参数
			if (!prepareRequest()) {
				
				// Every false from prepareRequest is reported as 505, whichever check failed.
				errorCode = 505;
				errorMessage = "Please login the game";
				
				return result;
			}
			
			// AppId && AppKey
			if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)){
				
				errorCode = 506;
				errorMessage = "初始化参数错误";
				
				return result;
			}
			
			//添加设备信息
			requestJson = attachDeviceInfo(requestJson);
			
			// The same user id, timeout, retry count, credentials, session and request type are
			// passed to PacketCodec.up later, so the reply is unpacked with the values used to
			// pack the request.
			PackResult pack2send = PacketCodec.p(userId, timeoutSeconds, retryCount, appId, appKey, session, requestJson.toString(), requestType);
			if (pack2send == null) {
				
				errorCode = 501;
				errorMessage = "pack2send = null";
				
				return result;
			}
			
			//MSG
			if(pack2send.getCode() != 0){
				
				// The pack message is combined with its code; for a code of 3 the message ends
				// with " ret:3".
				errorCode = 501;
				errorMessage = pack2send.getMessage() + " ret:" + pack2send.getCode();
				return result;
			}
			
			HttpRequest httpRequest = new HttpRequest();
			httpRequest.setCharset("UTF-8");
			httpRequest.setUrl(buildGatewayUrl());
			httpRequest.setCompress(compressEnabled);
			httpRequest.setBody(pack2send.getData());
			// The app id is also sent unpacked, as an APPID header next to the packed body.
			BasicHeader header = new BasicHeader("APPID", appId);
			httpRequest.getHeaders().add(header);
			
			//发起网络请求
			HttpClient httpClient = new HttpClient(context, httpRequest);
			
			// 返回代码
			NetworkResult httpRc = new NetworkResult();
			// The result holder is read after both attempts to describe a network failure.
			httpClient.setResultHolder(httpRc);
			
			// 发起请求
			httpClient.execute();
			
			// 获取结果
			byte[] pack2Recv = httpClient.getResponse();
			
			//发一次失败，再尝试发一次
			if (pack2Recv == null) {
				ErrorLogger.logDebug("asyncTask_", ReportTask.class, httpRequest.getDescription());
				
				// Only one retry is made, on the same request object after prepareRetry.
				httpRequest.prepareRetry();
				httpClient.setRequest(httpRequest);
				
				httpClient.execute();
				pack2Recv = httpClient.getResponse();
			}
			
			if (pack2Recv == null) {
				
				errorCode = 504;
				
				// Codes 0, -100, -101 and -102 set a message; any other code leaves errorMessage
				// null, so the callback gets 504 with no message.
				switch (httpRc.getErrorCode()) {
				case 0:
					errorMessage = httpRc.getErrorName() + " " + httpRc.getErrorMessage();
					break;
				case -100:
					errorMessage = "ConnectTimeoutException";
					break;
				case -101:
					errorMessage = "ConnectionPoolTimeoutException";
					break;
				case -102:
					errorMessage = "NetworkException";
					break;
				default:
					break;
				}

			} else {
				
				UnpackResult rspUnpack = PacketCodec.up(userId, timeoutSeconds, retryCount, appId, appKey, session, pack2Recv, requestType);
				
				if (rspUnpack == null) {
					
					errorCode = 502;
					errorMessage = "rspUnpack = null";
					
					return result;
				}
				
				if (rspUnpack.getCode() != 0) {
					
					errorCode = 502;
					errorMessage = rspUnpack.getMessage() + " (code:" + rspUnpack.getCode() + ")";
					
					return result;
				}
				
				errorCode = 0;
				// errorCode 0 marks success, and responseJson is set only on this path, so it is
				// null in every failure result.
				responseJson = JsonUtils.toJsonObject(rspUnpack.getData());
				
				result = true;
			}
		} catch (Throwable e) {
			ErrorLogger.logException("asyncTask_", ReportTask.class, e);
			
			// An unexpected exception replaces any code set before it with -1.
			errorCode = -1;
			errorMessage = e.getMessage();
			
			result = false;
		}
		
		return result;
	}
	
	/**
	 * 传递结果
	 * @param result
	 */
	protected void deliverResult(Boolean result) {
		super.onPostExecute(result);
		
		// Without a callback the result is dropped; otherwise errorCode, responseJson,
		// errorMessage and the request type are passed on as they stand.
		if (callback != null) {
			callback.onReportResult(new ReportResult(errorCode, responseJson, errorMessage, requestType));
		}	
	}
	
	/** @see android.os.AsyncTask#doInBackground(Params...) */
	@Override
    protected Object doInBackground(Object[] params) {
        // Runs on the background thread; the executeTask parameters are cast to Void[] and ignored
        // by sendRequest.
        return sendRequest((Void[]) params);
    }
	
	/** @see android.os.AsyncTask#onPostExecute(Result) */
    @Override
    protected void onPostExecute(Object result) {
        // AsyncTask calls this on the main thread after doInBackground returns, so the callback
        // runs there.
        deliverResult((Boolean) result);
    }
}
