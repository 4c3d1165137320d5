/*
 * Stand-in for the Adjust attribution SDK, an ad service: once started, each tracked event is
 * logged instead of being sent to Adjust's servers.
 */
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static final String Tag = "Adjust";
    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i(Tag, "started " + config.appToken + " " + config.environment);
    }

    public static void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.w(Tag, "not started, dropped " + event.eventToken);
            return;
        }
        if (event.revenue != null) {
            Log.i(Tag, "event " + event.eventToken + " revenue " + event.revenue + " " + event.currency);
        } else {
            Log.i(Tag, "event " + event.eventToken);
        }
    }
}
