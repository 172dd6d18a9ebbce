/*
 * Schedules local notifications and posts them from a background thread once they are due. The
 * static addLocalNotification builds a Notification whose `when` is now plus the delay and stores
 * it in the shared `notifications` map under the caller's ID. Once the service is created, `nm` is
 * set and a thread polls that map every second. Each due entry is posted, tagged with its ID as a
 * string, if notifications are enabled and the app is not in front; the entry is then removed
 * either way. The remove methods cancel posted notifications and drop pending ones.
 */
package com.ixtalin.ssg.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.SparseArray;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.LoadActivity;
import com.ixtalin.ssg.gameUI.common.AlertView;

import java.util.List;

public class LKNotificationManager extends Service{

    /**
     * Assigned only in onCreate, so it stays null until the service has been created; the remove
     * methods check for null before cancelling.
     */
    private static NotificationManager nm;
    /**
     * Pending notifications keyed by caller ID. The static methods and the polling thread both
     * lock on this object. Adding an ID that is already pending replaces its entry.
     */
    private static SparseArray<Notification> notifications = new SparseArray<Notification>();
    private NotificationThread notificationThread  = new NotificationThread();
    /**
     * Volatile so that the thread sees onDestroy's write; the loop then exits after its current
     * pass and sleep.
     */
    private volatile boolean isRunning = true;
    /**
     * Global switch read by the polling thread. When false, due notifications are still removed
     * from the map but never posted.
     */
    private static boolean enable= true;
    @Override
    public void onCreate() {
    	nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    	// `nm` is assigned before the thread starts, so the loop never calls notify on a null
    	// manager.
    	notificationThread.start();
        super.onCreate();
    }
    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    public static void  addLocalNotification(String content,long delay,int notificationID){

    	// The due time is now plus the delay: a delay of 60000 is due about a minute later and
    	// posted on the next one-second poll. A delay of zero or less is due on the next pass.
    	Notification notification = new Notification(ResourceUtil.getResourceID("drawable", "icon"),
    			content, System.currentTimeMillis() + delay);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        Intent intent = new Intent(MainController.mainContext, LoadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);  //设置启动模式
    	// The request code is always the app_name resource ID with FLAG_UPDATE_CURRENT, so every
    	// notification reuses one PendingIntent that opens LoadActivity.
    	PendingIntent contentIntent=PendingIntent.getActivity(MainController.mainContext,
     		   ResourceUtil.getResourceID("string","app_name"), intent,PendingIntent.FLAG_UPDATE_CURRENT);
    	
    	String app_name = MainController.mainContext.getString((ResourceUtil.getResourceID("string","app_name")));
        notification.setLatestEventInfo(MainController.mainContext, app_name, content, contentIntent);
        synchronized (notifications) { notifications.put( notificationID, notification); }
    }
    
    
    public static void removeLocalNotificationByTag(int notificationID){
    	// Cancels with the same tag and id pair the thread uses in notify, so it matches an
    	// already posted notification as well as dropping a pending one.
    	if( nm != null ) { nm.cancel(String.valueOf(notificationID), ResourceUtil.getResourceID("string","app_name")); }
	    synchronized (notifications) { notifications.delete(notificationID); }
    }
    public static void setEnable( boolean lEnable){
        enable=lEnable;
    }
    public static boolean isEnable(){
        return enable;
    }
    public static void removeAllNotification(){
        // Cancels every notification this app has posted, then empties the pending map.
        if( nm != null ) { nm.cancelAll(); }
    	synchronized (notifications) { notifications.clear(); }
    }
    
    private class NotificationThread extends Thread{

		@Override
		public void run() {
			    while (isRunning) {
                boolean showLocalNotificationAlertView = false;
                synchronized (notifications) {
                int size = notifications.size();
                // Walks from the highest index down, so deleting the current entry does not shift
                // entries not yet visited.
                for (int i = size - 1; i >= 0; i--) {
                    Notification notification = notifications.valueAt(i);
                    if (notification == null) {
                        continue;
                    }
                    int key = notifications.keyAt(i);

                    // A due entry is deleted below whether or not it was posted; a suppressed
                    // notification is not retried.
                    if (notification.when <= System.currentTimeMillis()) {
                        if (enable && !isApplicationOnTop() ) {
                        	nm.notify(String.valueOf(key), ResourceUtil.getResourceID("string","app_name"), notification);
                        }
                        // notification id that triggers the local notification activity alert
                        if(key == 716553){

                            showLocalNotificationAlertView = true;
                        }
                        notifications.delete(key);
                    }
                }
                }
                // The alert is raised after the synchronized block, so the lock is not held while
                // calling into AlertView.
                if( showLocalNotificationAlertView ){
                	AlertView.addNewLocalNotificationActivity();
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
		}
    	
    }
    
    /**
     * Compares the top activity of the most recent task with this package. An empty task list
     * counts as not on top, so the notification gets posted.
     */
    private boolean isApplicationOnTop() {  
        Context context = this.getApplicationContext();  
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);  
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);  
        if (taskList.isEmpty()) {  
            return false;  
        }  
        ComponentName cn = taskList.get(0).topActivity;
        return cn.getPackageName().endsWith(context.getPackageName());  
    }
    
}
