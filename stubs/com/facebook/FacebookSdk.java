/*
 * Stand-in for the Facebook SDK, a sign-in service: there is nothing to set up here.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static void sdkInitialize(Context context) {
    }
}
