/*
 * Stand-in for the Facebook SDK's callback manager, a sign-in service: hands the login
 * activity's result to the callback registered with LoginManager. RESULT_OK carries the user id
 * and token in the extras "userId" and "token".
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
    FacebookCallback<LoginResult> callback;

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("userId") && data.hasExtra("token")) {
            AccessToken token = new AccessToken(data.getStringExtra("token"), data.getStringExtra("userId"));
            LoginManager.getInstance().setLoggedIn(token);
            callback.onSuccess(new LoginResult(token));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(new FacebookException("login failed: result " + resultCode));
        }
        return true;
    }

    public void setCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
