/*
 * Ties the Unity game activity's lifecycle to the IGameSdk that SdkRoot holds. Each override first
 * lets UnityPlayerActivity do its own work through super, then passes the same arguments on to the
 * IGameSdk method of the same name. SdkRoot.GetGameSdk creates the SDK on its first call, so the
 * first override that runs creates it unless something else asked for it earlier. SplashActivity
 * inherits all of this unchanged.
 */
package syrenix.studio.game.sdk.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import syrenix.studio.game.sdk.SdkRoot;

/**
 * The game activity: creates the SDK through SdkRoot and forwards each lifecycle call to it.
 */
public class PluginActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Super runs first in every override, so Unity handles each event before the SDK sees it.
        // For example, the SDK's onDestroy runs only after Unity's onDestroy has returned.
        super.onCreate(savedInstanceState);
        SdkRoot.GetGameSdk().onCreate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkRoot.GetGameSdk().onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkRoot.GetGameSdk().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkRoot.GetGameSdk().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkRoot.GetGameSdk().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkRoot.GetGameSdk().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkRoot.GetGameSdk().onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkRoot.GetGameSdk().onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes go through untouched; sorting out which request belongs to whom
        // is left to the SDK.
        super.onActivityResult(requestCode, resultCode, data);
        SdkRoot.GetGameSdk().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkRoot.GetGameSdk().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkRoot.GetGameSdk().onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SdkRoot.GetGameSdk().onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The SDK writes into the same outState after Unity has written to it, so the SDK's keys
        // share the Bundle with Unity's saved state.
        super.onSaveInstanceState(outState);
        SdkRoot.GetGameSdk().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SdkRoot.GetGameSdk().onRestoreInstanceState(savedInstanceState);
    }
}
