/*
 * Runs one background worker that takes HTTP requests off a shared queue one at a time, sends them
 * through a single HTTPSender with retries, and moves each finished request to a result queue for
 * the caller to collect. Callers must call startConnector before sendHTTPRequest, which refuses
 * requests while stopped, and then poll getResult, which returns requests in the order they
 * finished. The worker polls every 30 ms and keeps a request at the head of requestQueue until it
 * is done, so isBusy stays true during a send. Requests with a positive requestType may be
 * answered from TutorialsManager without using the network. Static helpers check whether a host
 * can be reached and what network state the device has.
 */
package com.ixtalin.ssg.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.gameUI.tutorial.TutorialResponse;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class HTTPConnector implements Runnable {
    // 模拟网络延时，0表示不延时
    int networkDelay = 0;

    // 超时时间30秒
    private final static int DEFAULT_TIMEOUT = 3 * 10000;

    /**
     * Read by the worker thread on every loop pass and written from the caller's thread, hence
     * volatile; clearing it ends run after the current pass.
     */
    private volatile boolean isRunning;

    /**
     * One sender serves all requests and its status and error fields hold per-request state, so
     * requests must go through it one at a time, as the single worker thread does.
     */
    HTTPSender sender;
    private Thread connectorThread = null;
    private static HTTPConnector instance = null;
    /**
     * Sequence number stamped on each request in processRequestWithRetry and sent by HTTPSender as
     * the Order header; being static, it is shared by the whole process.
     */
    private static int requestOrderIndex = 1;

    private HTTPConnector()
    {
        // 超时时间30秒
        HTTPSender.setTimeout(DEFAULT_TIMEOUT);
        // 下载出错后重试次数
        maxRetry = 1;
        // With maxRetry 1 and retryDelay 10, a failed request is tried twice, 10 ms apart.
        retryDelay = 10;
        sender = new HTTPSender();
    }

    public final static HTTPConnector getInstance()
    {
        if (instance == null) {
            instance = new HTTPConnector();
        }
        return instance;
    }

    /**
     * Does nothing while already running. A new thread is created only when no earlier one is
     * still alive; a still-alive worker simply keeps looping.
     */
    public final void startConnector()
    {
        if (!isRunning) {
            isRunning = true;
            if (connectorThread == null || !connectorThread.isAlive()) {
                connectorThread = new Thread(this);
                connectorThread.start();
            }
        }
    }

    public final void stopConnector()
    {
        isRunning = false;
    }

    /**
     * retry sets how many extra attempts follow a failure, within the five-pass loop; timeout goes
     * to the shared client as both the connect timeout and the read timeout.
     */
    public void setConnectorTimeoutParameters(int timeout, int retry)
    {
        maxRetry = retry;
        sender.setTimeoutValue(timeout);
    }

    private HttpRequest waitForRequest()
    {
        // Only peeks at the head; runLogic or processRequestInMainTutorial removes the request
        // once it is finished, so isBusy can still see it while it is in flight.
        return requestQueue.size() <= 0 ? null : requestQueue.get(0);
    }

    private boolean processRequest(HttpRequest request)
    {
        boolean result = false;
        if (request == null) {
            LogUtil.error("HTTPConnector:processRequest: request is nil");
            result = false;
        } else {
            if (HttpRequest.HTTPGet == request.method) {
                request.json = sender.getResponseJsonForGet(request.urlString, request.orderIndex);
            } else { // HTTP Post
                request.json = sender.getResponseJsonForPost(request.urlString, request.data, request.orderIndex);
            }

            // Success means only that a JSON map came back; a non-200 status, a body that fails to
            // unzip, or an exception all give null here.
            result = request.json != null;

            // The status is copied before reset, because reset sets the shared sender back to -1
            // for the next request; it stays -1 when execute threw.
            request.responseStatus = sender.status;
            request.isDone = true;
            if (request.json == null) {
                request.isDone = false;
            }
            sender.reset();
        }
        return result;
    }

    /**
     * Number of retries allowed after the first attempt.
     */
    int maxRetry;

    long retryDelay;

    /**
     * Called on the worker thread after each retry delay, before the next attempt; an exception it
     * throws is printed and the retries go on.
     */
    public Callable<Object> callbackListener = null;

    boolean processRequestWithRetry(HttpRequest request)
    {
        boolean result = false;
        if (request == null) {
            LogUtil.error("HTTPConnector:processRequestWithRetry: request is nil");
        } else {
            // 设定消息系统顺序号
            request.orderIndex = requestOrderIndex++;
            // Order numbers therefore run from 1 to Integer.MAX_VALUE - 1 and then start again at
            // 1.
            if (requestOrderIndex >= Integer.MAX_VALUE) {
                requestOrderIndex = 1;
            }

            request.retryCounter = 0;
            // 最多尝试5次
            for (int i = 0; i < 5; i++) {
                result = processRequest(request);
                if (result) {
                    break;
                } else {
                    if (i >= maxRetry) {
                        break;
                    }
                    // retryCounter ends as the number of retries made, which is 0 when the first
                    // attempt succeeds.
                    request.retryCounter++;
                    if (retryDelay > 0) {
                        try {
                            Thread.sleep(retryDelay);
                            if (callbackListener != null) {
                                callbackListener.call();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return result;
    }

    private void runLogic()
    {
        // 从队列中取出请求
        HttpRequest currentRequest = waitForRequest();
        // Whether the send succeeds or not, the request goes to resultQueue and only then leaves
        // requestQueue; callers check isDone and responseStatus to learn the outcome.
        if (currentRequest != null)
        {
        	// A locally answered request has already been moved to resultQueue, so the simulated
        	// delay and the network send are skipped.
        	if(processRequestInMainTutorial(currentRequest)){
        		return;
        	}
        	
            if(networkDelay > 0) { LogUtil.debug("HTTPConnector: start simulated network delay ="+networkDelay);
            try { Thread.sleep(networkDelay); } 
            catch (InterruptedException e) { e.printStackTrace(); }}
            // 请求服务器
            processRequestWithRetry(currentRequest);

            // 将结果放入已处理队列中
            resultQueue.add(currentRequest);
            // 将请求从队列中删除
            requestQueue.remove(0);
        }
    }
    
	/**
	 * Removes index 0 of requestQueue, so it must be called with the head returned by
	 * waitForRequest; a requestType of zero or below never matches, and such requests always go to
	 * the network.
	 */
	private boolean processRequestInMainTutorial(HttpRequest request) {

		if (request != null && request.requestType > 0) {
			TutorialResponse responseJson = TutorialsManager.getInstance()
					.getResponse(request.requestType);
			if (responseJson != null) {
				request.json = responseJson.responseJson;
				LogUtil.debug("local return :" + request.json.toString());
				request.isDone = true;
				resultQueue.add(request);
				requestQueue.remove(0);
				return true;
			}
		}
		return false;
	}
    
    /**
     * Each pass handles at most one request and then sleeps 30 ms, so at most one request starts
     * every 30 ms.
     */
    public void run()
    {
        while (isRunning) {
            runLogic();
            try { Thread.sleep(30); } 
            catch (InterruptedException e) { e.printStackTrace(); }
        }
    }

    /**
     * Counts both queues, so it stays true until the caller has drained every finished request
     * through getResult.
     */
    boolean isBusy()
    {
        return resultQueue.size() != 0 || requestQueue.size() != 0;
    }

    int sendGETRequest(String url)
    {
        // Request type 0 keeps this request off the tutorial path.
        HttpRequest httpRequest = HttpRequest.createGETRequest(url, 0);
        return sendHTTPRequest(httpRequest);
    }

    /**
     * 尝试将一个请求压入队列
     * 
     * @param request 待压入的请求
     * @return 0:成功， 1:请求为空， 2:未启动
     */
    int sendHTTPRequest(HttpRequest request)
    {
        // 未启动
        if (!isRunning)
        {
        	// The running check comes first, so a null request sent while stopped gets 2, not 1;
        	// codes 0, 1 and 2 match NetSuccess, NetErrorNull and NetErrorConnectorNotStart in
        	// NetworkCommon.
        	LogUtil.debug("[HTTPConnector:sendRequest] http not started");
            return 2;
        }

        // 空数据
        if (request == null)
        {
            LogUtil.debug("[HTTPConnector:sendRequest] request is nil");
            return 1;
        }

        // 压入队列
        requestQueue.add(request);
        return 0;
    }

    HttpRequest getResult()
    {
        HttpRequest result = null;
        // Locking the synchronized list itself makes the empty check, the read and the removal one
        // step with respect to the worker's add calls, which lock the same list.
        synchronized (resultQueue) {
            if (resultQueue.size() == 0)
            {
                result = null;
            } else {
                result = resultQueue.get(0);
                resultQueue.remove(0);
            }
        }
        return result;
    }

    /**
     * The worker thread writes both lists and caller threads read them; the synchronized wrappers
     * make each single call atomic.
     */
    List<HttpRequest> requestQueue = Collections.synchronizedList(new ArrayList<HttpRequest>());
    List<HttpRequest> resultQueue = Collections.synchronizedList(new ArrayList<HttpRequest>());

    int getResultSize()
    {
        return resultQueue.size();
    }

    boolean isExistRequest()
    {
        return requestQueue != null && requestQueue.size() > 0;
    }
    
    /*
     * 设置下载超时
     */
    public void setTimeout(int timeSecond)
    {
        // Only changes the sender's static timeout value; the client timeouts set through
        // setConnectorTimeoutParameters are separate.
        HTTPSender.setTimeout(timeSecond);
    }

    /**
     * 去除端口信息
     * @param hostname
     * @return
     */
    public static String trimPortSuffix(String hostname){
        if (hostname == null) {
            LogUtil.error("hostname is null");
            return null;
        }else{
            // For example "example.org:8080" becomes "example.org", and a name without ':' comes
            // back unchanged.
            int portIndex = hostname.indexOf(':');

            // 直接从第一个:的位置截取前面的
            if (portIndex >= 0){
                hostname = hostname.substring(0, portIndex);
            }
        }
        return hostname; 
    }

    // 检查对应地址 是否可以访问，需要在线程中使用
    public static boolean isHostReachable(String hostname){
        boolean ret = false;
        // The port suffix is removed first because InetAddress.getByName takes a bare host name.
        hostname = trimPortSuffix(hostname);
        // Both the name lookup and the probe block, and the probe waits up to 3000 ms.
        int timeOut = 3000;  //ms
        try {
            InetAddress address;
            address = InetAddress.getByName(hostname);
            // 探测结果不作判断，未抛出异常即返回true
            address.isReachable(timeOut);
            ret = true;
            return ret;
        } catch (UnknownHostException e) {
            // 转换地址抛出未知主机异常
        } catch (IOException e) {
             // 地址可以转换，但是无法访问，抛出IO异常
        }
        return ret;
    }

    // 判断当前是否有网络连接,无网络连接返回false，否则返回true
    public static boolean isNetworkReady(Context ctx) {
          boolean ret = false;
          ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
          if (manager == null) {
              return false;
          }
          // getAllNetworkInfo lists every network the device knows, so any one in CONNECTED state
          // counts as ready, not only the active one.
          NetworkInfo  netinfo[] = manager.getAllNetworkInfo();
          if (netinfo == null) {
              return false;
          }
          for (int i=0; i<netinfo.length; i++) {
              if (netinfo[i].getState() == NetworkInfo.State.CONNECTED) {
                  // 存在有效连接，返回成功
                  ret = true;
                  break;
              }
          }
          return ret;
      }
    
    
     public static boolean isWifiNetwork(Context ctx) {
        boolean ret = false;
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            // Only the active network is checked, so a connected Wi-Fi network that is not the
            // active one gives false.
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                ret = true;
            }
        }  
        return ret;
     }


}
