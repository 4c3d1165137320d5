package syrenix.studio.game.sdk.base;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends every answer back to the game: one Unity game object, one method for each callback, and
 * a JSON message holding "code" and "code_msg".
 */
public class SdkCallback {
    public static final String GameObject = "SdkRoot";

    private static void send(String method, int code, String message, String extraKey, String extraValue) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("code_msg", message);
            if (extraKey != null) {
                json.put(extraKey, extraValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(GameObject, method, json.toString());
    }

    public static void doInitSdkCallback(int code, String message) {
        send("OnInitSdk", code, message, null, null);
    }

    public static void doLoginCallback(int code, String message) {
        send("OnLogin", code, message, null, null);
    }

    public static void doLogoutCallback(int code, String message) {
        send("OnLogout", code, message, null, null);
    }

    public static void doPayCallback(int code, String message) {
        send("OnPay", code, message, null, null);
    }

    public static void doExitSdkCallback(int code, String message) {
        send("OnExitSdk", code, message, null, null);
    }

    public static void doEnterUICallback(int code, String message) {
        send("OnEnterUI", code, message, null, null);
    }

    public static void doLogMessageCallbak(int code, String tag, String message) {
        send("OnLogMessage", code, message, "tag", tag);
    }

    /**
     * Asks the game to open the given url, such as the pay data's payCmd.
     */
    public static void doCallGoto(String url) {
        send("OnCallGoto", 10, url, "url", url);
    }
}
