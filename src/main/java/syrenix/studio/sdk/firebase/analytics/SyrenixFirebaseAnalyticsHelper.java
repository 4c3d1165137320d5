/*
 * Keeps one lazily created helper whose FirebaseAnalytics instance comes from the current Unity
 * activity in Init. setUserId and logEvent do nothing until Init has run with the flag clear.
 * Setting the flag after Init still silences later calls, because every entry point checks the
 * flag before using Firebase.
 */
package syrenix.studio.sdk.firebase.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

/**
 * Sends the game's analytics events to Firebase Analytics; nothing goes out while
 * disableFirebaseAnalytics is set.
 */
public class SyrenixFirebaseAnalyticsHelper {
    public static boolean disableFirebaseAnalytics = false;
    private static SyrenixFirebaseAnalyticsHelper instance;
    private FirebaseAnalytics mFirebaseAnalytics;

    private SyrenixFirebaseAnalyticsHelper() {
    }

    public static SyrenixFirebaseAnalyticsHelper GetInstance() {
        if (instance == null) {
            instance = new SyrenixFirebaseAnalyticsHelper();
        }
        return instance;
    }

    public void Init() {
        if (disableFirebaseAnalytics)
            return;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(UnityPlayer.currentActivity);
    }

    public void setUserId(String userId) {
        if (disableFirebaseAnalytics || mFirebaseAnalytics == null)
            return;
        mFirebaseAnalytics.setUserId(userId);
    }

    /**
     * Wraps one key-value pair, e.g. ("level_up", "level", "5"), in a Bundle and passes it to the
     * Bundle overload, so the same flag and null checks apply.
     */
    public void logEvent(String name, String key, String value) {
        Bundle params = new Bundle();
        params.putString(key, value);
        logEvent(name, params);
    }

    public void logEvent(String name, Bundle params) {
        if (disableFirebaseAnalytics || mFirebaseAnalytics == null)
            return;
        mFirebaseAnalytics.logEvent(name, params);
    }
}
