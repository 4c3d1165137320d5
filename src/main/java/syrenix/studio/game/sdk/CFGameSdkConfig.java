/*
 * Holds the Adjust app token, environment name and Google client id as constants.
 */
package syrenix.studio.game.sdk;

public class CFGameSdkConfig {
    public static final String appToken = "YOUR_ADJUST_APP_TOKEN";
    public static final String environment = "production";
    public static final String GoogleClientId = "YOUR_GOOGLE_CLIENT_ID";
}
