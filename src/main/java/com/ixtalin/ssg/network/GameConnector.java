/*
 * Sends requests to a login server (type 0) or a game server (type 1) through the HTTPConnector
 * singleton and reads the parsed JSON result back. setLoginServer and setGameServer fill the
 * static host and URL fields, which must be set before any send. Map payloads are turned into
 * JSON, gzip-compressed and converted with LKBase64.hex2String before going out as GET query text
 * or as a POST body. Each send checks host reachability, cached in SettingManager, and failures
 * are shown in a ReporterView only while GameStartStage is current. The send calls return only
 * success or failure; the response is fetched afterwards with getJSONResponse.
 */
package com.ixtalin.ssg.network;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.MainView;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.StringUtil;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.stage.GameStartStage;
import com.ixtalin.ssg.util.GZipUtil;
import com.ixtalin.ssg.util.JSONUtil;
import com.ixtalin.ssg.util.LKBase64;
import com.ixtalin.ssg.view.ReporterView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class GameConnector implements Callable<Object> {
    /**
     * View id that showError uses both to find an existing reporter view and to tag a newly added
     * one, so repeated errors update a single view.
     */
    public static final int TAG_REPORTERVIEW = 1486590;
    
    /**
     * When true, getHexString logs each outgoing map in its uncompressed form.
     */
    private boolean showResponseContent = true;
    
    public static final int DEFAULT_CONNEC_COUNT = 5;
    /**
     * URL格式
     */
    public static final String URL_FORMAT = "http://%s?%s=";
    /**
     * 默认超时时间
     */
    public static final float DEFAULT_TIMEOUT = 120;
    
    // if true: use compressed data
    public static final boolean USE_COMPRESSED_DATA = true;
    
    /**
     * Created on the first getInstance call. The host and URL fields are static, so values set
     * through either setter are shared by every send.
     */
    private static GameConnector instance;
    /**
     * host URL
     */
    private static String gameHost;
    /**
     * Host fields hold only the text before the first slash and serve the reachability probe; the
     * URL fields hold the full "?z=" form used for sending.
     */
    private static String loginHost;
    /**
     * 游戏服务器URL
     */
    private static String gameServerURL;
    /**
     * 登录服务器URL
     */
    private static String loginServerURL;

    /**
     * 是否是第一次检查网络
     */
    private boolean isFirstCheck = true;
    
    /**
     * Last reporter view found or created; the UI-thread runnable reads this field when it runs.
     */
    private ReporterView reporterView;
    
    /**
     * Construction starts HTTPConnector and registers this object as its callback listener, so the
     * first getInstance call has these side effects.
     */
    private GameConnector()
    {
        HTTPConnector.getInstance().startConnector();
        HTTPConnector.getInstance().callbackListener = this;
    }

    /**
     * @return Return instance of GameConnector
     */
    public static GameConnector getInstance()
    {
        if (instance == null)
        {
            instance = new GameConnector();
        }
        return instance;
    }
    
    public void debugResponseContent(boolean enalbed) {
        this.showResponseContent = enalbed;
    }
    
    /**
     * @param url Host URL
     * @return the host part in the URL
     */
    private String getHostNameByUrl(String url)
    {
        // For example, "abc/def" gives "abc", and a string with no slash is returned whole. A null
        // url would throw, which both setters avoid by checking first.
        int index = url.indexOf("/");
        if (index != -1)
        {
            return url.substring(0, index); 
        }
        else
        {
            return url;
        }
    }
    
    /**
     * 切换server地址时，会有两组（游戏、登录）host数据
     * @param type 0-login, 1-game
     * @return Host URL with type inside
     */
    public String getHostWithType(int type)
    {
        String ret = null;
        if (1 == type)
        {
            ret = gameHost;
        }
        else if (0 == type)
        {
            ret = loginHost;
        }
        else
        {
            // Any type other than 0 or 1 is logged and yields null.
            LogUtil.error("getHostWithType: unknown type =" + type);
            ret = null;
        }
        return ret;
    }

    /**
     * url 包含服务器地址和服务器处理程序的地址
     * 
     * 切换server地址时，会有两组（游戏、登录）url数据
     * 
     * @param type
     *            0-login, 1-game
     * @return Server URL, format as "http://%s?z="
     */
    private String getURLWithType(int type)
    {
        String ret = null;

        // Unlike getHostWithType, an unknown type returns null here without logging.
        if (1 == type)
        {
            ret = gameServerURL;
        }
        else if (0 == type)
        {
            ret = loginServerURL;
        }

        return ret;
    }
    
    private String getURLWithTypeWithoutSuffix(int type) {
        String srcs = getURLWithType(type);
        String ret = null;
        // Splits at the first "?": a stored "prefix?z=" yields "prefix" here and "z=" from
        // getURLSuffixWithType. With no "?", both return null.
        if (!srcs.contains("?")) {
            return null;
        }
        ret = srcs.substring(0, srcs.indexOf("?"));
        return ret;
    }
    
    private String getURLSuffixWithType(int type) {
        String srcs = getURLWithType(type);
        String ret = null;
        if (!srcs.contains("?")) {
            return null;
        }
        ret = srcs.substring(srcs.indexOf("?") + 1);
        return ret;
    }


    /**
     * Defaults to GET.
     */
    private boolean sendRequest(String urlParam, int reqID, int type) {
        return sendRequest(urlParam, reqID, type, false);
    }
    /**
     * 发送请求
     *
     * @param urlParam 附加在URL后的请求参数
     * @param type = 0 用于连接登陆服务器
     *             type = 1 用于连接游戏服务器
     * @return TRUE：发送数据成功
     * FALSE：发送失败
     */
    private boolean sendRequest(String urlParam, int reqID, int type, boolean isUsePost)
    {
        // Flow: validate the parameter, pick the full URL for GET or the base URL for POST,
        // confirm the host is reachable, then queue the request on HTTPConnector. Only queueing is
        // reported here, not the server's reply.
        boolean reval = true;

        if (urlParam == null) {
            LogUtil.error("sendRequest urlPara is null!");
            showError("sendRequst: urlParam is nil", false);
            reval = false;
        } else {
            String host = getHostWithType(type);
            String url = null;
            if (!isUsePost) {
                url = getURLWithType(type);
            } else { // use post
                url = getURLWithTypeWithoutSuffix(type);
            }

            // A blank URL returns false without showing any error.
            if (StringUtil.isBlank(url)) {
                return false;
            }
            
            boolean hostConnectAble = true;
            SettingManager sm = SettingManager.getInstance();
            
            // Reachability is cached in SettingManager. The host is probed only while the cached
            // value is false, and the probe result is stored, so a host once marked reachable is
            // not probed again here.
            hostConnectAble = sm.getHostReachable();
            if (!hostConnectAble)
            {
                LogUtil.error("host---------->" + host);
                hostConnectAble = HTTPConnector.isHostReachable(host);
                sm.setHostReachable(hostConnectAble);
            }
            
            LogUtil.log("NetworkReady", "isHostReachable return " + hostConnectAble);
            
            if (hostConnectAble)
            {
                if (null == url) {
                    showError("serverURL is null", false);
                    return false;
                } else {
                    HTTPConnector http = HTTPConnector.getInstance();
                    HttpRequest request = null;
                    if (!isUsePost) {
                        // GET appends the parameter after the stored "?z=", so the URL ends with
                        // "?z=" followed by the payload string.
                        String tempUrl = String.format("%s%s", url, urlParam);
                        request = HttpRequest.createGETRequest(tempUrl, reqID);
                    } else {
                        // POST sends to the part before "?" and moves "z=" plus the parameter into
                        // the body.
                        String suffix = getURLSuffixWithType(type);
                        String tempUrl = String.format("%s%s", suffix != null ? suffix : "", urlParam);
                        String utf8url = null;
                        try {
                            utf8url = new String(tempUrl.getBytes(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        request = HttpRequest.createPOSTRequest(url, utf8url, reqID);
                    }
                    request.setAttachment(reqID, "req");
                    // sendHTTPRequest reports success as 0; any other result shows the extended
                    // network error.
                    reval = (0 == http.sendHTTPRequest(request));
                    if (!reval) {
                        showError("Send request error", true);
                    }
                }
            }
            else
            {
                LogUtil.debug("GameConnector.sendRequest() host[%" + host
                        + "] cannot be reached");
                
                // The first unreachable result is silent and every later one shows an error,
                // because the flag is cleared on each failure.
                if(!isFirstCheck)
                    showError("Network not exist", true);
                isFirstCheck = false;
                return false;   
            }
        }

        return reval;
    }

    /**
     * 发送请求到游戏服务器
     *
     * @param urlParam 附加在URL后的请求参数
     * @return TRUE：发送数据成功
     * FALSE：发送失败
     */
    boolean sendRequest(String urlParam, int reqID)
    {
        return sendRequest(urlParam, reqID, 1);
    }

    /**
     * The message is shown only when a main view exists and the current stage is GameStartStage;
     * otherwise it is dropped. An existing view is updated directly, and a new one is added on the
     * UI thread.
     */
    private void showError(String errMessage, boolean extentTip) {
        final MainView mainView = MainController.mainView;
        if (mainView != null) {
            Stage stage = MainController.instance().getCurrentStage();
            if (stage instanceof GameStartStage) {
                if (extentTip) {
                    errMessage += ".\n" + "Your network maybe has something problem, please check it and try again.";
                }
                reporterView = (ReporterView)mainView.findViewById(TAG_REPORTERVIEW);
                if (reporterView != null) {
                    reporterView.updateInfo(errMessage);
                } else {
                    reporterView = new ReporterView(errMessage);
                    MainController.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skips adding when the view already has a parent, so the same view is
                            // never added twice.
                            if (reporterView.getParent() == null) {
                                mainView.addView(reporterView);
                                reporterView.setId(GameConnector.TAG_REPORTERVIEW);
                            }
                        }
                    }); 
                }
            }
        } 
    }

    /**
     * Always sends as GET and, unlike the Map overload, does no null check of its own.
     */
    boolean sendJsonRequest(HashMap data, int reqID, int type) {
        String serializedData = getHexString(data);
        return sendRequest(serializedData, reqID, type, false);
    }
    
    /**
     * 将Json发送到服务器端
     *
     * @param json The json(will be compressed)
     * @param reqid Protocol ID
     * @param type 0-use login server，1-use game server
     * @return  TRUE：Sent successful
     * FALSE：Sent fail
     */
    boolean sendJsonRequest(Map json, int reqid, int type, boolean usePost)
    {
        if (json == null)
        {
            LogUtil.error("GameConnector.sendJsonRequest jsonData is null");
            return false;
        }
        String serializedData = getHexString(json);
        return sendRequest(serializedData, reqid, type, usePost);
    }
    
    /**
     * The resulting string becomes the request parameter that sendRequest places after "z=" or in
     * the POST body.
     */
    String getHexString(Map data) {
        String serializedData = null;
        serializedData = JSONUtil.convert2Json(data);
        byte[] paraData = null;
        try {
            // Decodes the default-charset bytes as UTF-8 and encodes them again with the default
            // charset before compression.
            paraData = new String(serializedData.getBytes(), "UTF-8").getBytes();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // gzip压缩后转为hex字符串
        serializedData = LKBase64.hex2String(GZipUtil.zip(paraData));
        if (showResponseContent)
        {
            LogUtil.error("sendJsonRequest: json=" + data);
        }
        return serializedData;
    }

    /**
     * 回复的Json数据, 请求未完成时返回错误信息
     *
     * @return 回复的Json数据
     */
    public final Map getJSONResponse()
    {
        // Takes the result held by the HTTPConnector singleton: null when there is none, the
        // request's error map when it has not finished, and otherwise its parsed json.
        HTTPConnector http = HTTPConnector.getInstance();
        HttpRequest request = http.getResult();
        if (request == null) return null;
        
        if (request.isDone == false)
        {
            return request.getErrorJsonMap();
        }
        
        return request.json;
    }

    private String getHostUrlByServer(String server) {
        if (null == server) {
            return null;
        }
        return String.format(URL_FORMAT, server, "z");
    }

    public void setLoginServer(String loginServer) {
        if (null == loginServer) {
            LogUtil.debug("GameConnector.setLoginServer: server is null");
            return ;
        }
        loginHost = getHostNameByUrl(loginServer);
        loginServerURL = getHostUrlByServer(loginServer);
    }

    public void setGameServer(String gameServer) {
        if (null == gameServer) {
            LogUtil.debug("GameConnector.setLoginServer: server is null");
            return ;
        }
        // Replaces the shared game host and URL used by every type 1 request.
        gameHost = getHostNameByUrl(gameServer);
        gameServerURL = getHostUrlByServer(gameServer);
    }

    /**
     * @return
     *      返回登录服务器URL地址
     */
    public String getLoginServerUrl() {
        return loginServerURL;
    }

    @Override
    public Object call() throws Exception {
        return null;
    }
}
