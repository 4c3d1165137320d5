/*
 * Application subclass that runs the framework's onCreate, then initialises SdkRoot with itself,
 * then runs the adapter's lifecycle forwarding.
 */
package syrenix.studio.game.sdk.base;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import syrenix.studio.game.sdk.SdkRoot;

public class CFSDKApplication extends Application {

	@Override
	public void onCreate() {
		Log.i("CFSDKApplication","onCreate");
		super.onCreate();
		SdkRoot.onInit(this);
		CFSApplicationAdapter.onCreate(this);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}
}
