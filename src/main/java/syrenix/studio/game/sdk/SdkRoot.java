package syrenix.studio.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.unity3d.player.UnityPlayer;

import syrenix.studio.game.sdk.base.IGameSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's root: keeps the application, its meta-data, the data the game hands over and the one
 * IGameSdk that the game side reaches through GetGameSdk.
 */
public class SdkRoot {
    static Application application;
    static IGameSdk gameSdk;
    static boolean disableChannelSDK = false;
    static Map<String, String> stringData = new HashMap<String, String>();
    static Map<String, Integer> i32Data = new HashMap<String, Integer>();

    /**
     * Called from the application's onCreate; starts Adjust with the settings in CFGameSdkConfig.
     */
    public static void onInit(Application app) {
        application = app;
        Adjust.onCreate(new AdjustConfig(app, CFGameSdkConfig.appToken, CFGameSdkConfig.environment));
    }

    /**
     * The game side's way in: creates the SDK on first use and keeps it.
     */
    public static IGameSdk GetGameSdk() {
        if (gameSdk == null) {
            gameSdk = new CFGameSdk();
        }
        return gameSdk;
    }

    private static Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The application's meta-data value as text, whatever its type; null when it is absent.
     */
    public static String GetApplicationMetaData(String name) {
        Bundle metaData = getMetaData(application);
        Object value = metaData == null ? null : metaData.get(name);
        return value == null ? null : value.toString();
    }

    /**
     * An integer meta-data value as text, read from the given context before onInit; null when
     * it is absent.
     */
    public static String GetApplicationMetaDataIntBefore(Context context, String name) {
        Bundle metaData = getMetaData(context);
        if (metaData == null || !metaData.containsKey(name)) {
            return null;
        }
        return String.valueOf(metaData.getInt(name));
    }

    /**
     * A string meta-data value, read from the given context before onInit.
     */
    public static String GetApplicationMetaDataBefore(Context context, String name) {
        Bundle metaData = getMetaData(context);
        return metaData == null ? null : metaData.getString(name);
    }

    public static Activity GetPluginActivity() {
        return UnityPlayer.currentActivity;
    }

    public static String GetPackageName() {
        return application.getPackageName();
    }

    /**
     * A missing value reads as "".
     */
    public static String getStringData(String key) {
        String value = stringData.get(key);
        return value == null ? "" : value;
    }

    public static void setStringData(String key, String value) {
        stringData.put(key, value);
    }

    /**
     * A missing value reads as 0.
     */
    public static int getI32Data(String key) {
        Integer value = i32Data.get(key);
        return value == null ? 0 : value;
    }

    public static void setI32Data(String key, int value) {
        i32Data.put(key, value);
    }

    public static boolean IsDisableChannelSDK() {
        return disableChannelSDK;
    }

    public static void SetDisableChannelSDK(boolean disable) {
        disableChannelSDK = disable;
    }

    /**
     * Relaunches the app's launcher activity in a fresh task and finishes the given activity.
     */
    public static void restartGame(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
