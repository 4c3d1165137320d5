package syrenix.studio.game.sdk.utils;

import android.content.Context;

import syrenix.studio.game.sdk.SdkRoot;

/**
 * Named shared preferences; the calls that take no context use the game activity, and a missing
 * value reads as "".
 */
public class PrefsUtils {

    public static String Get(String dbName, String key) {
        return GetWithContext(SdkRoot.GetPluginActivity(), dbName, key);
    }

    public static void Set(String dbName, String key, String value) {
        SetWithContext(SdkRoot.GetPluginActivity(), dbName, key, value);
    }

    public static String GetWithContext(Context context, String dbName, String key) {
        return context.getSharedPreferences(dbName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void SetWithContext(Context context, String dbName, String key, String value) {
        context.getSharedPreferences(dbName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
