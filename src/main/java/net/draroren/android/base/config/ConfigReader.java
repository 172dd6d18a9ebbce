/*
 * Reads two asset files, a channel file and an SDK config file. Each file is stored as encoded
 * text that is URL-decoded, regrouped in three-character blocks and passed to TextDecoder before
 * being parsed as XML. getInstance lazily creates one shared instance that caches the results: the
 * config file's child elements fill a map, and the channel file supplies channel, subchannel and
 * channel-name strings. Each getter loads its file only while its value still holds the initial
 * default, so a failed load leaves that default in place and the next call tries again.
 */
package net.draroren.android.base.config;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.common.lib.android.util.codec.TextDecoder;
import net.draroren.android.base.log.ErrorLogger;

import org.apache.http.util.EncodingUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 渠道配置读取
 */
public class ConfigReader {
	
	/**
	 * ConfigReader实例
	 */
	private static ConfigReader instance;
	
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * 渠道参数
	 */
	private Map configMap;
	
	/**
	 * 配置文件名
	 */
	private final String configFileName = "config.xml";
	
	/**
	 * 渠道配置文件名
	 */
	private final String channelFileName = "channel.xml";
	
	/**
	 * 渠道ID
	 */
	private String channelId = "-1";
	
	/**
	 * 子渠道ID
	 */
	private String subChannelId = "-1";
	
	/**
	 * 渠道名
	 */
	private String channelName = "DefaultChannelName";
	
	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public ConfigReader(Context context) {
	    
	    // getInstance keeps the context passed on its first call; later contexts are ignored.
	    this.context = context;
	    // An empty map is what makes getConfig load the config file, so a load that adds no
	    // entries makes every later getConfig call read the file again.
	    configMap = new HashMap();
	}
	
	/**
	 * 读取文本文件
	 * @param fileName
	 * @return
	 */
	private String readAssetText(String fileName) {
	    InputStream in = null;
	    String str = null;
	    try {
	        
	        in = context.getAssets().open(fileName);
	        int length = in.available();
	        byte[] buffer = new byte[length];
	        
	        in.read(buffer);
	        // Any failure to open or read is logged and leaves the result null, which decodeText
	        // passes through as null.
	        str = EncodingUtils.getString(buffer, "UTF-8");
	        
	    } catch (Throwable t) {
	        
	        ErrorLogger.logError("ymfxsdk_", this, t.getMessage());
	        
	    } finally {
            
	        try {
	            
	            // The stream stays null when open fails, so close is only attempted on a stream
	            // that was opened.
	            if (in != null) {
	                in.close();
	            }
            } catch (Throwable t) {
                
            	ErrorLogger.logError("ymfxsdk_", this, t.getMessage());
            }
        }
	    
	    return str;
	}
	
	/**
	 * 获取ConfigReader实例
	 * @return
	 */
	public static ConfigReader getInstance(Context context) {
	    
	    // Once the instance exists, the context argument has no effect.
	    if (instance==null) {
	        
	        instance = new ConfigReader(context);
	    }
	    
	    return instance;
	}
	
	/**
	 * 将一定规则加密后的数据解密
	 * 首先 URLDecode，然后每三个字符倒序重排，最后解码
	 * @param raw 待解密的字符串
	 * @return 解密后的字符串
	 */
	private String decodeText(String raw) {
	    String rel = null;
	    // Null or empty input returns null without any decoding.
	    if (!TextUtils.isEmpty(raw)) {
	        try {
	            // UrlDecode
	            String urlDecoded = URLDecoder.decode(raw, "UTF-8");
	            
	            // Text shorter than six characters is returned after URL decoding only, skipping
	            // both the regrouping and TextDecoder.
	            if (urlDecoded.length() < 6) {
	                
	                rel = urlDecoded;
	            }
	            else {
	                
	                // eraser is the length of the tail left in place: 3 plus the length mod 3, so
	                // 3 to 5. For a decoded length of 10, eraser is 4 and (10 - 4) / 3 gives 2
	                // reversed groups.
	                int eraser = 3 + (urlDecoded.length() % 3);
	                String text = "";
	                
	                for (int i = 0; i < ((urlDecoded.length() - eraser) / 3); i++) {
	                    
	                    // Each group of three is written back in reverse order, so characters abc
	                    // at offsets 0, 1, 2 become cba.
	                    text = text + urlDecoded.charAt(i * 3 + 2);
	                    text = text + urlDecoded.charAt(i * 3 + 1);
	                    text = text + urlDecoded.charAt(i * 3);
	                }
	                
	                // The tail is appended unreversed; for length 10 the characters at indexes 6
	                // to 9 follow the two reversed groups.
	                text = text + urlDecoded.substring(urlDecoded.length() - eraser);
	                
	                rel = TextDecoder.decode(text);
	            }
	        } catch (Throwable t) {
	            
	        	// Any exception, including one from TextDecoder, is logged and leaves the result
	        	// null.
	        	ErrorLogger.logError("ymfxsdk_", this, t.getMessage());
	        }
	    }
	    
	    return rel;
	}
	
	/**
	 * 解析渠道XML配置文件
	 */
	private void loadChannelXml() {
		
		DocumentBuilderFactory factory=null;
		InputStream inputStream=null;
		DocumentBuilder builder = null;
		Document doc = null;
		
		// 创建CB
		factory = DocumentBuilderFactory.newInstance();
		
		try {
		    String rawContent = readAssetText(channelFileName);
		    String decString = decodeText(rawContent);
			// A null from reading or decoding makes getBytes throw, so control lands in the catch
			// and the channel fields keep their defaults.
			inputStream = new ByteArrayInputStream(decString.getBytes("UTF-8"));
			
			builder = factory.newDocumentBuilder();
			doc = builder.parse(inputStream);
			
			// Only the first channelconfig element under the root is read; if there is none, ele
			// is null and the method ends in the catch.
			Element ele = (Element)doc.getDocumentElement().getElementsByTagName("channelconfig").item(0);
			NodeList nodelist = ele.getChildNodes();
		
			for (int i=0; i<nodelist.getLength(); i++) {
				Node node = nodelist.item(i);
				String name = node.getNodeName();

				// The loop expects every child node to have a first child; a child without one
				// throws, ending the loop with only the fields assigned before it.
				String value = node.getFirstChild().getNodeValue();
				// Names are matched exactly; unknown names are ignored, and a repeated name keeps
				// its last value.
				if (name.equals("channel"))
					channelId = value;
				if (name.equals("subchannel"))
					subChannelId = value;
				if (name.equals("channelname"))
					channelName = value;
			}
		} catch (Throwable t) {
			
			ErrorLogger.logError("ymfxsdk_", this, t.getMessage());
			
		}
	}
	
	/**
     * 解析SDK XML配置文件
     */
    private void loadConfigXml() {
        
        DocumentBuilderFactory factory = null;
        InputStream inputStream = null;
        DocumentBuilder builder = null;
        Document doc = null;
        
        // 创建CB
        factory=DocumentBuilderFactory.newInstance();
        
        try {
        	String rawContent = readAssetText(configFileName);
		    String decString = decodeText(rawContent);
			// As in the channel loader, a null result from reading or decoding throws here and
			// leaves the map unchanged.
			inputStream = new ByteArrayInputStream(decString.getBytes("UTF-8"));
            
            builder = factory.newDocumentBuilder();
            doc = builder.parse(inputStream);
            
            // Only the first channelsdk element under the root is read.
            Element ele = (Element) doc.getDocumentElement().getElementsByTagName("channelsdk")
                    .item(0);
            NodeList nodelist = ele.getChildNodes();
        
            for (int i = 0; i < nodelist.getLength(); i++) {
                
                Node node = nodelist.item(i);
                String name = node.getNodeName();
                String value = node.getFirstChild().getNodeValue();
                // Each child's node name becomes a key; a repeated name overwrites the earlier
                // value.
                configMap.put(name, value);
            }
            
        } catch (Throwable t) {
            
        	ErrorLogger.logError("ymfxsdk_", this, t.getMessage());
        }
    }
	
	/**
	 * Return the config
	 * @return
	 */
	public synchronized Map getConfig() {
        
        if (configMap.isEmpty()) {
        	
        	// Loading fills the existing map in place, so every call returns the same map object.
        	loadConfigXml();
        }
        
        return configMap;
    }
	
	/**
	 * 获取渠道号
	 * @return
	 */
	public synchronized String getChannel() {
		
		// A value of -1 means not yet loaded; one load sets all three channel fields, so the other
		// getters skip their own load when the file supplies them.
		if (channelId.equals("-1")) {
			
			loadChannelXml();
		}
		
		ErrorLogger.logDebug("ymfxsdk_", ConfigReader.class, "Channel:"+channelId);
		
		return channelId;
	}
	
	/**
	 * 获取子渠道号
	 * @return
	 */
	public synchronized String getSubChannel() {
		
		if (subChannelId.equals("-1")) {
			
			loadChannelXml();
		}
		
		ErrorLogger.logDebug("ymfxsdk_", ConfigReader.class, "SubChannel:"+subChannelId);
		
		return subChannelId;
	}
	
	/**
	 * 获取渠道名称
	 * @return
	 */
	public synchronized String getChannelName() {
		
		// If the file has no channelname entry, every call reads the channel file again.
		if (channelName.equals("DefaultChannelName")) {
			
			loadChannelXml();
		}
		
		ErrorLogger.logDebug("ymfxsdk_", ConfigReader.class, "ChannelName:"+channelName);
		
		return channelName;
	}
}
