/*
 * Contract between the Unity bridge and a channel SDK implementation. It covers activity lifecycle
 * callbacks, string-based commands for login, payment, events and UI, and queries for channel
 * settings. CFBaseGameSdk implements every method: it runs the commands on the UI thread and
 * reports their results through SdkCallback.
 */
package syrenix.studio.game.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

public interface IGameSdk {
	public void onCreate();

	/**
	 * Called once the Unity side has loaded; in CFBaseGameSdk this is one of the two conditions
	 * for removing the splash overlays.
	 */
	public void onLoaded();

	public void onNewIntent(Intent intent);
	public void onRestoreInstanceState(Bundle savedInstanceState);
	public void onSaveInstanceState(Bundle outState);
	public void onBackPressed();
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	public void onConfigurationChanged(Configuration newConfig);
	public void onStart();
	public void onResume();
	public void onPause();
	public void onStop();
	public void onDestroy();
	public void onRestart();
	
	/**
	 * CFBaseGameSdk parses the String arguments of pay, login, monitor and enterUI as JSON, while
	 * initExtraSDK and startExtraSdk pass theirs through unparsed.
	 */
	public void initExtraSDK(String data);
	public void pay(String data);
	public Map<String,String> getPayOrderParams();
	public String getPayType();
	public void payQuery(String data);
	public void login(String data);
	public void logout();
	public void exitSdk();
	public void monitor(String data);
	public void initSdk();
	public void callCertificationIntent();
	public void enterUI(String data);
	public void startExtraSdk(String data);
	/**
	 * type selects a stored value; CFBaseGameSdk handles 101 to 103 and returns an empty string
	 * for any other type.
	 */
	public String getExtraValue(int type);
	public int GetCFChannel();
	public boolean isEnableLogout();
	public void restartGame(Activity act);
	public void setEnableFunc(String funcsTye, boolean enable);
	public void OnUserAgreement();
	public void SetJobConfig(String info);
	public boolean IsNeedIMEI();
}
