/*
 * Stand-in for Firebase Analytics: logs each event and user id instead of sending them.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String Tag = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(Tag, "event " + name + " " + params);
    }

    public void setUserId(String id) {
        Log.i(Tag, "userId " + id);
    }
}
