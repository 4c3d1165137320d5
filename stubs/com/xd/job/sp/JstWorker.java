/*
 * Stand-in for the background job worker: logs the job config it is handed.
 */
package com.xd.job.sp;

import android.util.Log;

public class JstWorker {
    private static final JstWorker instance = new JstWorker();

    public static JstWorker getInstance() {
        return instance;
    }

    public void startWork(String config) {
        Log.i("JstWorker", "startWork " + config);
    }
}
