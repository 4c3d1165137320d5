/*
 * Stand-in for the background job service module: logs the context it is started with.
 */
package com.xd.job.sp;

import android.content.Context;
import android.util.Log;

public class JobServiceHelper {

    public static void Init(Context context) {
        Log.i("JobServiceHelper", "Init " + context.getPackageName());
    }
}
