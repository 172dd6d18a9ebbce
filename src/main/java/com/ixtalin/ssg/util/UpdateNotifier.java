/*
 * Callback contract for sending a notification message with an ID and refresh tag.
 */
package com.ixtalin.ssg.util;

import android.content.Context;

public interface UpdateNotifier
{
	void sendNotfiy(Context context,int notifyid,String message,int refreshTag);
}
