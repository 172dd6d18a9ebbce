/*
 * Gives AsyncTask subclasses an executeTask entry point that chooses how the task is run based on
 * the platform version.
 */
package net.draroren.android.base.report;

import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executors;

/**
 * AsyncTask的线程池封装
 */
public abstract class ExecutorTask extends AsyncTask {
    
    /**
     * 构造函数
     */
    public ExecutorTask(){
        
    }
    
    /**
     * 自定义线程池
     * @param params
     * @return
     */
    public AsyncTask executeTask(Object... params) {
        AsyncTask asyncTask;
        
        // From API level 11, each call uses a new cached thread pool; below that, plain execute is
        // used.
        if (Build.VERSION.SDK_INT >= 11) {
            asyncTask = executeOnExecutor(Executors
                    .newCachedThreadPool(), params);
        } else {
            asyncTask = execute(params);
        }
        
        return asyncTask;
    }
}
