/*
 * Sends one HTTP GET or POST at a time through a DefaultHttpClient created on first use and turns
 * the gzip-compressed body of a 200 response into a JSON map. HTTPConnector calls
 * getResponseJsonForGet or getResponseJsonForPost, reads status, and then calls reset before the
 * next request, because status and error are instance fields shared by every request. A null
 * result covers every failure: a non-200 code, a body that does not unzip, or any exception during
 * the exchange. setTimeoutValue applies timeout values to the client, while the static
 * TIMEOUT_INTERVAL is only stored and returned by getTimeout.
 */
package com.ixtalin.ssg.network;

import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.GZipUtil;
import com.ixtalin.ssg.util.JSONUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HTTPSender
{
    private static int counter = 1;
    
    // 随机产生错误的标志
    private static boolean  RANDOM_ERROR_FLAG = false;
    
    // 随机产生错误的间隔
    private static int ERROR_INTERVAL = 5;
    
    // 超时时间
    private static int TIMEOUT_INTERVAL = 10000;
    
    private DefaultHttpClient httpClient; // 客户端
    
    /**
     * HTTP code of the last response, or -1 after reset and when execute threw before any response
     * arrived.
     */
    public int status = -1;

    /**
     * Reason phrase of the last non-200 response.
     */
    private String error = null;

    private static final byte[] buffer = new byte[1024];

    private boolean isSuccessStatus(int _status)
    {
        return _status >= 200 && _status < 300;
    }

    void reset()
    {
        status = -1;
        error = null;
    }

    public double getTimeout()
    {
        return TIMEOUT_INTERVAL;
    }

    public static void setTimeout(int _time)
    {
        TIMEOUT_INTERVAL = _time;
    }

    // 设置产生随机游戏逻辑错误标志
    public void setRandomError(boolean flag)
    {
        RANDOM_ERROR_FLAG = flag;
    }

    // 获得产生随机游戏逻辑错误标志
    public boolean getRandomErrorFlag()
    {
        return RANDOM_ERROR_FLAG;
    }
    
    /**
     * 从连接读取所有数据流
     */
    private static byte[] readInputData(final InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        // Reads until end of stream into memory in chunks of up to 1024 bytes and logs the time
        // taken.
        final long time = System.currentTimeMillis();
        // 将一整个包接收下来之后再进行解压、转换
        final ByteArrayOutputStream ba = new ByteArrayOutputStream();
        int n;
        while ((n = in.read(buffer)) != -1) {
        	ba.write(buffer, 0, n);
        }

        byte[] bs = ba.toByteArray();
        LogUtil.error("getData Time = " + (System.currentTimeMillis() - time));
        return bs;
    }

    /**
     * 根据url返回，json对象
     * 
     * @param strUrl
     * @return
     */
    public Map getResponseJsonForGet(String strUrl, int orderIndex) {
        HttpGet httpRequest = new HttpGet(strUrl);
        // 设置请求头的参数
        httpRequest.addHeader("Content-type", "application/x-java-serialized-object");
        httpRequest.addHeader("User-Agent", DeviceInfo.getPhoneSystemInfo());
        httpRequest.addHeader("Connection", "Keep-Alive");
        // Order carries the sequence number assigned in HTTPConnector.processRequestWithRetry.
        httpRequest.addHeader("Order", String.valueOf(orderIndex));
        // 调用http接口，获取json数据
        return getResponseJson(httpRequest);
    }

    /**
     * 转换字节型到short 16位字节
     * @param data
     * @return
     */
    private int getShort(byte[] data) {
        // Big-endian: data[0] is the high byte and keeps its sign, and data[1] is masked to
        // 0..255, so {0x01, 0x02} gives 258.
        return (data[0] << 8) | (data[1] & 0xff);
    }

    // 设置超时参数，单位毫秒
    public void setTimeoutValue(int timeout) {
        // Creates the client here if needed, so the timeouts are set on the same instance that
        // getResponseJson later uses; later calls overwrite the values.
        if (httpClient == null) {
            httpClient = new DefaultHttpClient();
        }
        // One value in milliseconds bounds both the connection attempt and each socket read.
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
        // 设置读取超时时间
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
    }

    /**
     * 获取连接后的Json对象
     * 
     * @param request
     * @return
     */
    private Map getResponseJson(HttpUriRequest request) {
        try {
            if (httpClient == null) {
                httpClient = new DefaultHttpClient();
            }
            HttpResponse httpResponse = httpClient.execute(request);
            int _code = httpResponse.getStatusLine().getStatusCode();
            
            // Only exactly 200 is parsed; any other code, including other 2xx codes, takes the
            // error branch and gives null.
            if (HttpStatus.SC_OK == _code) {
                status = _code;

                // 取得返回的数据
                final byte[] data = EntityUtils.toByteArray(httpResponse.getEntity());
                // 解压成 json格式的 数据包
                final byte[] unzip = GZipUtil.unzip(data);
                if (unzip != null) {
                    // Decoded with the platform default charset.
                    String jsonStr = new String(unzip);
                    return JSONUtil.convert2Map(jsonStr);
                }
            }
            else
            {
                status = _code;
                error = httpResponse.getStatusLine().getReasonPhrase();
                if (httpResponse.getEntity() != null) {
                    // Consuming the unread body releases the connection so the shared client can
                    // reuse it for the next request.
                    httpResponse.getEntity().consumeContent();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获得Post 连接的Json
     * 
     * @param strUrl
     * @param param
     *             json传输格式的参数
     * @return
     */
    public Map getResponseJsonForPost(String strUrl, final String param, int orderIndex) {
        System.out.println("connect by post");
        Map json = null;
        // A null or empty URL returns null without sending anything, and status stays at -1.
        if (strUrl != null && !"".equals(strUrl)) {
            HttpPost httpRequest = new HttpPost(strUrl);
            // 添加请求头的信息
            httpRequest.addHeader("Content-type", "application/x-java-serialized-object");
            httpRequest.addHeader("User-Agent", DeviceInfo.getPhoneSystemInfo());
            httpRequest.addHeader("Order", String.valueOf(orderIndex));

            try {
                // 设置参数，该参数为json序列化成的字符串
                StringEntity entity = new StringEntity(param);
                httpRequest.setEntity(entity);
                json = getResponseJson(httpRequest);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
        return json;
    }
}
