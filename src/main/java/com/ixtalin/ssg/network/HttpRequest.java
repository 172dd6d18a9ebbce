/*
 * Holds one queued HTTP exchange: the factory methods set method, URL, body and request type, and
 * HTTPConnector fills in orderIndex, json, isDone, retryCounter and responseStatus before callers
 * read the finished object from getResult. It can also build a fixed server-error reply, either as
 * a map or as JSON text.
 */
package com.ixtalin.ssg.network;

import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.JSONUtil;
import com.ixtalin.ssg.util.Language;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    /**
     * Defaults to 0, the same value as HTTPPost, for objects not built by a factory method.
     */
    int method;
    String urlString;
    String data;
    public String responseString;
    public Map json;
    public int orderIndex;
    private Map<String,Object> attachmentDic = new HashMap<String,Object>();
    
    public boolean isDone = false;
    public int retryCounter = 0;
    /**
     * A positive value makes HTTPConnector look for a stored tutorial response first.
     */
    public int requestType = 0;
    public int responseStatus = -1;
    
    void setAttachment(Object object, String key){
        attachmentDic.put(key, object);
    }
    
    private Object getAttachment(String key){
        return attachmentDic.get(key);
    }
    
    final static public  String DEFAULT_ENCODING = "UTF-8";

    final static public int HTTPPost = 0;

    final static public int HTTPGet = 1;
    
    public static HttpRequest createGETRequest(String url,int requsetType){
        HttpRequest request = new HttpRequest();
        request.method = HTTPGet;
        request.urlString = url;
        request.requestType = requsetType;
        return request;
    }
    
    public static HttpRequest createPOSTRequest(String url, String postData,int requsetType){
        HttpRequest request = new HttpRequest();
        request.method = HTTPPost;
        request.urlString = url;
        request.data = postData;
        request.requestType = requsetType;
        return request;
    }
    
    public Map getErrorJsonMap(){
        // The request type comes from the "req" attachment; when it converts to 0, 7 is used
        // instead.
        int rtype = DataConvertUtil.getIntValue(getAttachment("req"));
        if(rtype == 0){
            rtype = 7;
        }
        Map<String, Object> responseDic = new HashMap<String, Object>();
        responseDic.put("status", -5);
        responseDic.put("rt", rtype);
        responseDic.put("msg", Language.LKString("NOTICE_SERVER_ERROR"));
        return responseDic;
    }
    
    public String getErrorJSON(){
        String message = "";
        Map data = getErrorJsonMap();
        message = JSONUtil.convert2Json(data);
        return message;
    }
}
