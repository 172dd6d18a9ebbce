/*
 * Gives the billing code static helpers: a logger that runs only in debug mode, a lookup of string
 * resources by name, and an encoder that XORs text with a key and writes it as hex. The public
 * encryptStr passes its input to the private two-argument form, which does the encoding.
 */
package com.ixtalin.ssg.gameData.pay.googlebilling;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

public class LKConstant
{
	public static boolean ifdebug				= true;
	
	public static final String checkout_url    = "http://203.0.113.10:8081/pay/notify.do";  
	public static final String checkout_url_test = "http://203.0.113.20:8081/pay/notify.do";
	
	public static String encryptStr(String json)
    {
        return encryptStr(json, "" );
    }
	
	
    // XOR each char with the key and hex-encode; null for empty input or key
    private static String encryptStr(String json,String key) 
    {
        String result = null; 
        if(  json != null && !json.equals("") && key != null && !key.equals("") )
        {
            byte[] b    = new byte[json.length()];
            result      = "";
            // j cycles through the key: with a 3-char key, characters 0 to 5 use key positions 0,
            // 1, 2, 0, 1, 2. Each char is cast to byte, so only its low 8 bits are used.
            for ( int i = 0, j = 0; i < json.length(); i++, j++ )
            {
                byte a = (byte)json.charAt(i);
                if ( j == key.length() )
                {
                    j = 0;
                }
                b[i] = (byte)(a^((byte)key.charAt(j))); 
                String hex = Integer.toHexString(b[i]);
                // Pads one-digit results to two digits, so 0x0a becomes "0a". toHexString
                // sign-extends a negative byte, so 0x80 becomes "ffffff80", eight digits.
                for( int k = hex.length(); k < 2; k++)
                {
                    hex = "0" +hex;
                }
                result += hex;
            }
        }
        return result;
    }
    
    public static void out( String e )
    {
    	if( ifdebug )
    	{
    		// Logs at info level with an empty tag, and only while ifdebug is true; e must not be
    		// null.
    		Log.i("",e.toString());	
    	}
    }
    
    public static String findString(String key,Context context)
    {
    	String resultstr = null;
        Resources mResources = context.getResources();
        // getIdentifier returns 0 when no string resource has this name, and in that case the
        // method returns null.
        int resId = mResources.getIdentifier(key, "string",context.getPackageName());
        if( resId != 0 )
        {
             resultstr = mResources.getString(resId);
        }
        return resultstr;
    }

}
