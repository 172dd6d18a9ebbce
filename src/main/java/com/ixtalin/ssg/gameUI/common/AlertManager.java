/*
 * Queues alert views and shows them one at a time. A background scheduler thread hands the manager
 * to the UI thread while alerts are waiting, and run() there takes the oldest alert, adds it to
 * the main view and starts its animation.
 */
package com.ixtalin.ssg.gameUI.common;

import com.ixtalin.engine.main.MainController;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AlertManager implements Runnable{
    private static AlertManager instance = null;
    private Queue<AlertView> alertViews;
    private boolean isRunning;
    private AlertManager(){
        alertViews = new LinkedList<>();
        isRunning = true;
        // Shows queued alerts on the UI thread, pausing between them
        ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
        // With a fixed delay, each 1.5 s sleep plus the 200 µs delay spaces consecutive alerts,
        // while an empty queue is rechecked every 200 µs.
        executorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if(isRunning &&  !alertViews.isEmpty()){
                    MainController.runOnUiThread(AlertManager.this);
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        },100,200, TimeUnit.MICROSECONDS);
    }
    public static AlertManager getInstance(){
        // Built on the first call, which also starts the scheduler; later calls reuse it.
        if(instance == null)instance = new AlertManager();
        return instance;
    }

    public void addAlertView(AlertView alertView){
        if(alertView == null){
            return;
        }
        alertViews.add(alertView);
    }
    public AlertView getAlertView(){
        // Gives null on an empty queue, which run() skips.
        return alertViews.isEmpty()?null:alertViews.poll();
    }
    public void clearAlertViews(){
        alertViews.clear();
    }

    @Override
    public void run() {
        AlertView alertView = getAlertView();
        if(alertView != null){
            // Alerts are shown in the order they were added.
            MainController.mainView.addView(alertView);
            alertView.startAnimation();
        }
    }
}
