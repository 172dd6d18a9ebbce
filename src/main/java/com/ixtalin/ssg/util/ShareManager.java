/*
 * Lazily created singleton that starts the system share chooser for plain text and opens the app's
 * store search page. Both methods launch through MainController.mainActivity.
 */
package com.ixtalin.ssg.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.ixtalin.engine.main.MainController;

public class ShareManager {
	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static ShareManager instance=null;
	public static ShareManager getInstance(){
		if(instance==null)instance=new ShareManager();
		return instance;
	}
	private ShareManager(){}
	
	public void  doShare(String content){
	    final String  app_name= "revolution 2050";
	    final String subject= "Come play this game with me";
	    final String text = content;

	    Intent targetIntent = new Intent(android.content.Intent.ACTION_SEND);
	    targetIntent.setType("text/plain"); //-- 分享的数据类型
	    targetIntent.putExtra(Intent.EXTRA_TITLE, app_name);
	    targetIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
	    targetIntent.putExtra(Intent.EXTRA_TEXT, text);
	    // The chooser lets the user pick a share target each time. If no activity can handle it,
	    // the exception is caught and nothing happens.
	    Intent selectIntent = Intent.createChooser(targetIntent, "Select app to share");
	    if (selectIntent != null)
	    {
			try { 
				MainController.mainActivity.startActivity(selectIntent); 
			} 
			catch ( ActivityNotFoundException e) {  
			}
		}

	}
	
	public void doRate(){
		// Opens the store search page with ACTION_VIEW on the main activity.
		Uri uri = Uri.parse("market://search?q=pname:com.example.revolution");  
		Intent it = new Intent(Intent.ACTION_VIEW, uri);  
		MainController.mainActivity.startActivity(it);  
	}
	
	
}
