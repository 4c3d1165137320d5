/*
 * Binds the game bridge's hooks to concrete services. Lifecycle and UI-state hooks feed Adjust and
 * Firebase Analytics, while the login, logout, pay and pay-query hooks forward to the Firebase
 * auth and Google purchase helpers. Inputs are read from SdkRoot's keyed data. doInitSdk registers
 * this object as the auth and purchase callback, which is how results reach the methods at the end
 * of the class. Those methods map results to SdkCallback codes (10 success, 11 cancel, 12 failure,
 * 16 quick-login failure) and write login results back into SdkRoot.
 */
package syrenix.studio.game.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.syrenix.share.SyrenixShareHelper;

import syrenix.studio.game.sdk.base.CFBaseGameSdk;
import syrenix.studio.game.sdk.base.SdkCallback;
import syrenix.studio.game.sdk.utils.PrefsUtils;
import syrenix.studio.sdk.firebase.analytics.SyrenixFirebaseAnalyticsHelper;
import syrenix.studio.sdk.firebase.auth.SyrenixFirebaseAuthHelper;
import syrenix.studio.sdk.firebase.auth.IAuthCallback;
import syrenix.studio.sdk.firebase.auth.LoginMethod;
import syrenix.studio.sdk.google.purchase.SyrenixGooglePurchaseHelper;
import syrenix.studio.sdk.google.purchase.IPurchaseCallback;
import syrenix.studio.sdk.google.purchase.PurchaseResult;

import java.util.Map;

/**
 * 默认的实现类, 根据自己的需要重载相应的方法实现
 *
 */
public class CFGameSdk extends CFBaseGameSdk implements IPurchaseCallback, IAuthCallback {

    /**
     * Preference store name and key for the marker that doLogin's type 998 uses to tell a first
     * fast login from later ones.
     */
    private static String Prefs_DbName = "G1080";
    private static String Prefs_Key = "FastLogin";

    @Override
    public void onCreate() {
        super.onCreate();
        // Reports state 100 at creation; passing null info is fine because case 100 reads nothing
        // from the map.
        doMonitor(100, null);
    }

    @Override
    protected void AddDefaultSplashView() {
        AddSplashResNameMS("cf_splash_next", 2000);
    }

    @Override
    protected void doEnterUI(int stateId) {
        super.doEnterUI(stateId);
        // State 2002 opens sharing on the plugin activity, using five SdkRoot values as title,
        // text, local image path, image URL and link.
        if(stateId == 2002) {

            String title = SdkRoot.getStringData("shareTitle");
            String des = SdkRoot.getStringData("shareText");
            String shareImagePath = SdkRoot.getStringData("shareImagePath");
            String shareImageUrl = SdkRoot.getStringData("shareImageUrl");
            String shareUrl = SdkRoot.getStringData("shareUrl");
            SyrenixShareHelper.GetInstance().Share(SdkRoot.GetPluginActivity(), title, des, shareImagePath, shareImageUrl, shareUrl);
        }
    }

    /**
     * Maps a monitor state to at most one plain Adjust event plus optional Firebase events. The
     * first switch picks a token for 100, 102 and 200; the second may overwrite it for the states
     * it handles, and the token is tracked last only if it is non-empty. Values are read by the
     * keys P1 and P2, so states that read them need a non-null map.
     */
    @Override
    protected void doMonitor(int stateId, Map<String, String> monInfo) {
        String eventToken = null;

        switch (stateId) {
            case 100:
                eventToken = "c83fyb";
                break;
            case 102:
                eventToken = "t93dua";
                break;
            case 200:
                eventToken = "2fnx26";
                break;
            default:
                break;
        }


        //--------------------------------------------------------------------------------------
        // Firebase Analytics
        //--------------------------------------------------------------------------------------
        switch (stateId){
            case 101:
            {
                // Sets the Firebase user id from P1 before the plain event is chosen.
                String userId = monInfo.get("P1");
                SyrenixFirebaseAnalyticsHelper.GetInstance().setUserId(userId);
            }
            eventToken = "c9xbjt";
            break;
            case 110:
            case 111:
            {
                // Both login states take the account id from SdkRoot's userId rather than from
                // monInfo.
                String userId = SdkRoot.getStringData("userId");
                SyrenixFirebaseAnalyticsHelper.GetInstance().logEvent("login", "account", userId);
                eventToken = "nfu7t2";
            }
            break;
            // The token is assigned first, then the block logs a purchase request; for example P1
            // "gem_60" with P2 "6" logs purchaseReq with amount 6 and goodId gem_60.
            case 210: eventToken = "1bhcrm";
            {
                String shopId = monInfo.get("P1");
                // P2 must be a decimal integer string; otherwise parseInt throws
                // NumberFormatException out of this method and no Adjust event is tracked.
                int price = Integer.parseInt(monInfo.get("P2"));
                Bundle params = new Bundle();
                params.putInt("amount", price);
                params.putString("goodId", shopId);
                SyrenixFirebaseAnalyticsHelper.GetInstance().logEvent("purchaseReq", params);
            }
            break;
            case 213:
                {
                    // Revenue goes out on its own Adjust event, so no plain event is tracked below
                    String shopId = monInfo.get("P1");
                    int price = Integer.parseInt(monInfo.get("P2"));
                    AdjustEvent adEvent = new AdjustEvent("y9uzhb");
                    // Revenue is the integer price tagged CNY, so P2 "30" gives 30 CNY on the
                    // revenue event.
                    adEvent.setRevenue(price, "CNY");
                    Adjust.trackEvent(adEvent);
                    Bundle params = new Bundle();
                    params.putInt("amount", price);
                    params.putString("goodId", shopId);
                    SyrenixFirebaseAnalyticsHelper.GetInstance().logEvent("purchase", params);
                }
                break;
            // Both purchase failure states share one Firebase event and one Adjust token.
            case 211:
            case 212:
            {
                String shopId = monInfo.get("P1");
                int price = Integer.parseInt(monInfo.get("P2"));
                Bundle params = new Bundle();
                params.putInt("amount", price);
                params.putString("goodId", shopId);
                SyrenixFirebaseAnalyticsHelper.GetInstance().logEvent("purchaseError", params);
            }
            eventToken = "wr1ssm";
            break;
            case 201:
            {
                // P1 is parsed and turned back into text, so a value like "07" is logged as "7".
                int level = Integer.parseInt(monInfo.get("P1"));
                SyrenixFirebaseAnalyticsHelper.GetInstance().logEvent("upgrade", "level", ""+level);
            }
            eventToken = "xa2rp5";
            break;
        }
        //--------------------------------------------------------------------------------------

        if(eventToken != null && eventToken.length() > 0) {
            Adjust.trackEvent(new AdjustEvent(eventToken));
        }
    }

    @Override
    protected void doInitSdk() {
        super.doInitSdk();

        // The disable flags are set on the helper classes before their instances are fetched and
        // initialized, so they are in place when each Init runs.
        SyrenixFirebaseAuthHelper.disableFirebaseAuth = true;
        SyrenixFirebaseAuthHelper firebaseAuth = SyrenixFirebaseAuthHelper.GetInstance();
        firebaseAuth.InitializeFirebase(SdkRoot.GetPluginActivity());
        // Registers this object as the auth callback; the purchase helper below gets the same
        // treatment, and both use the plugin activity from SdkRoot.
        firebaseAuth.setmAuthCallback(this);
        firebaseAuth.setCurrentActivity(SdkRoot.GetPluginActivity());
        firebaseAuth.setClientId(CFGameSdkConfig.GoogleClientId);

        SyrenixGooglePurchaseHelper gp = SyrenixGooglePurchaseHelper.GetInstance();
        gp.setCurrentActivity(SdkRoot.GetPluginActivity());
        gp.setCallback(this);
        gp.setPackageName(SdkRoot.GetPackageName());
        gp.Init();

        SyrenixFirebaseAnalyticsHelper.disableFirebaseAnalytics = true;
        SyrenixFirebaseAnalyticsHelper.GetInstance().Init();

        SyrenixShareHelper.GetInstance().Init(SdkRoot.GetPluginActivity());
    }

    @Override
    protected void doLogin() {
        super.doLogin();

        // Maps loginType to a login method: 2 Google, 3 Facebook, 4 Anonymous, 999 user deletion;
        // 997 logs out and returns without a login, and any other value keeps the Google default.
        int loginType = SdkRoot.getI32Data("loginType");
        LoginMethod loginMethod = LoginMethod.Google;

        switch (loginType){
            case 2:
                loginMethod = LoginMethod.Google;
                break;
            case 3:
                loginMethod = LoginMethod.Facebook;
                break;
            case 999:
                loginMethod = LoginMethod.DeleteFirebaseUser;
                break;
            case 997:
                SyrenixFirebaseAuthHelper.GetInstance().Logout();
                return;
            case 998:{
                // For type 998, an empty stored marker means first use, so "FL" is saved and
                // Facebook is used; any stored value afterwards selects QuickLogin.
                String loginTag = PrefsUtils.Get(Prefs_DbName, Prefs_Key);
                if (TextUtils.isEmpty(loginTag)){
                    loginTag = "FL";
                    PrefsUtils.Set(Prefs_DbName, Prefs_Key, loginTag);

                    loginMethod = LoginMethod.Facebook;
                }else {
                    loginMethod = LoginMethod.QuickLogin;
                }
            }
            break;
            case 4:
                loginMethod = LoginMethod.Anonymous;
                break;
        }

        SyrenixFirebaseAuthHelper.GetInstance().Login(loginMethod);
    }

    @Override
    protected void doLogout() {
        super.doLogout();
        SyrenixFirebaseAuthHelper.GetInstance().Logout();
    }

    @Override
    protected void doPayQuery() {
        super.doPayQuery();
        SyrenixGooglePurchaseHelper.GetInstance().PayQuery();
    }

    @Override
    protected void doPay() {
        super.doPay();

        // Every SdkRoot read and the purchase start sit inside the try, so any exception becomes a
        // pay callback with code 12 and the exception message appended.
        try {
            String orderId = SdkRoot.getStringData("tradeNo");
            String productId = SdkRoot.getStringData("productId");
            // The payNotifyUrl value goes both to setPaybackURL and to Purchase.
            String cpCallbackUrl = SdkRoot.getStringData("payNotifyUrl");
            String amount = SdkRoot.getStringData("amount");
            String extData = SdkRoot.getStringData("extData");
            String channelCode = SdkRoot.getStringData("channelCode");

            SyrenixGooglePurchaseHelper cpHelper = SyrenixGooglePurchaseHelper.GetInstance();
            cpHelper.setGameUserId(SdkRoot.getStringData("userId"));
            cpHelper.setGameServerId(SdkRoot.getStringData("serverId"));
            cpHelper.setPublisherId(SdkRoot.getStringData("publisher"));
            cpHelper.setPaybackURL(cpCallbackUrl);
            cpHelper.setPackageName(SdkRoot.GetPackageName());
            cpHelper.Purchase(productId, orderId, cpCallbackUrl, amount, extData, channelCode);
        } catch (Exception e) {
            SdkCallback.doPayCallback(12, "支付失败"+e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The auth helper receives every activity result after the base class has handled it.
        SyrenixFirebaseAuthHelper.GetInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void OnPurchaseCallback(PurchaseResult code, String orderId, String productid, String productName, String productDesc, String msg) {
        // Maps purchase results to pay callback codes 10, 12 and 11; a result not listed here
        // sends no callback.
        switch (code){
            case Success:
                SdkCallback.doPayCallback(10, "Purchase Success");
                break;
            case Failure:
                SdkCallback.doPayCallback(12, "\u652F\u4ED8\u5931\u8D25");
                break;
            case Cancel:
                SdkCallback.doPayCallback(11, "Purchase Cancel");
                break;
        }
    }

    @Override
    public void OnPurchaseLogCallback(String log) {
        // Purchase log lines are passed on as a log message with code 10 and the tag
        // PurchaseError.
        SdkCallback.doLogMessageCallbak(10, "PurchaseError", log);
    }

    @Override
    public void OnAuthLoginCallback(boolean isSuc, String uid, String token, String extraData) {
        // On success uid and token are stored as userName and password, and extraData is stored
        // under both extraData and openId, before the success callback fires.
        if(isSuc) {
            SdkRoot.setStringData("userName", uid);
            SdkRoot.setStringData("password", token);
            SdkRoot.setStringData("extraData", extraData);
            SdkRoot.setStringData("openId", extraData);
            SdkCallback.doLoginCallback(10, "Login Success");
        } else {
            SdkCallback.doLoginCallback(12, "\u767b\u5F55\u5931\u8D25");
        }
    }

    @Override
    public void OnAuthQuickLoginFailed() {
        // Code 16 sets a failed quick login apart from an ordinary login failure, which uses 12.
        SdkCallback.doLoginCallback(16, "Quick Login Fail");
    }

    @Override
    public void OnAuthDeleteUser(boolean isSuc) {
        // Deleting the user reports through the logout callback with the same codes as a logout.
        if (isSuc) {
            SdkCallback.doLogoutCallback(10, "Logout Success");
        } else {
            SdkCallback.doLogoutCallback(12, "Logout Failed");
        }
    }

    @Override
    public void OnAuthLogoutCallback(boolean isSuc) {
        if(isSuc) {
            SdkCallback.doLogoutCallback(10, "Logout Success");
        } else {
            SdkCallback.doLogoutCallback(12, "Logout Failed");
        }
    }
}
