/*
 * Login tests that start the game and initialise the SDK through startedSdk, then call login,
 * logout and getExtraValue as the game would. Each sign-in activity's result is fed back with a
 * "result CODE {extras}" line. The tests cover Facebook login (loginType 3), Google sign-in (2 and
 * 5), quick-login codes 997 to 999, code 4 and truncated JSON. The Firebase test switches Firebase
 * auth on and turns it off again in finally, so later tests in the same process see it off.
 */
package syrenix.studio.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import syrenix.studio.sdk.firebase.auth.SyrenixFirebaseAuthHelper;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Built with GameHost.message, so the expected text matches the format the SDK sends to Unity.
     */
    private static final String LoginSuccess = GameHost.message("OnLogin", 10, "Login Success");
    private static final String LogoutSuccess = GameHost.message("OnLogout", 10, "Logout Success");

    /**
     * Draining initSdk's messages here means each test's first messages() holds only its own
     * answers.
     */
    private static GameHost startedSdk() throws Exception {
        GameHost host = new GameHost();
        host.start();
        host.call("initSdk");
        host.messages();
        return host;
    }

    @Test
    public void facebookLoginKeepsTheUserForGetExtraValueAndLogoutSignsOut() throws Exception {
        GameHost host = startedSdk();
        host.call("login {\"loginType\":3}");
        // -1 is RESULT_OK; the extras are what the Facebook login result carries, and the test
        // expects ids 101, 102 and 103 to give back the user id, the token and the id prefixed
        // "Fb-", which is also stored as openId.
        host.call("result -1 {\"userId\":\"42\",\"token\":\"fb-token\"}");
        assertEquals(Collections.singletonList(LoginSuccess), host.messages());
        assertEquals("42", host.call("getExtraValue 101"));
        assertEquals("fb-token", host.call("getExtraValue 102"));
        assertEquals("Fb-42", host.call("getExtraValue 103"));
        assertEquals("Fb-42", SdkRoot.getStringData("openId"));

        // A second login cancelled with result 0 is expected to send nothing, so logout's success
        // is the only message.
        host.call("login {\"loginType\":3}");
        host.call("result 0");
        host.call("logout");
        assertEquals(Collections.singletonList(LogoutSuccess), host.messages());
    }

    @Test
    public void googleSignInStartsForAnyOtherCodeAndItsResultWaitsForFirebase() throws Exception {
        GameHost host = startedSdk();
        for (String loginType : new String[]{"2", "5"}) {
            host.call("login {\"loginType\":" + loginType + "}");
            assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN",
                    shadowOf(host.game).peekNextStartedActivityForResult().intent.getAction());
            host.call("result -1 {\"id\":\"7\",\"idToken\":\"google-token\"}");
        }
        // Firebase auth is not switched on here, and the test expects the Google results to send
        // no login answer.
        assertEquals(Collections.emptyList(), host.messages());
    }

    @Test
    public void quickLoginAfterTheFirstFacebookLoginAndTheOtherCodes() throws Exception {
        GameHost host = startedSdk();
        host.call("login {\"loginType\":998}");
        // The first 998 is expected to start the Facebook login activity; getNext removes it from
        // the queue.
        assertEquals("com.facebook.LOGIN", shadowOf(host.game).getNextStartedActivityForResult().intent.getAction());
        host.call("login {\"loginType\":998}");
        host.call("login {\"loginType\":999}");
        host.call("login {\"loginType\":997}");
        host.call("login {\"loginType\":4}");
        host.call("login {\"loginType\":");
        host.call("enterUI {\"uiType\":2000,\"DisableSdk\":\"true\"}");
        host.call("login {\"loginType\":3}");
        assertEquals(Arrays.asList(GameHost.message("OnLogin", 16, "Quick Login Fail"), LogoutSuccess, LogoutSuccess,
                GameHost.message("OnLogin", 12, "登录失败:End of input at character 13 of {\\\"loginType\\\":"),
                GameHost.message("OnLogin", 10, "Login DS")), host.messages());
    }

    @Test
    public void firebaseAuthTurnsAGoogleResultIntoATokenThenQuickLoginsAndDeletesTheUser() throws Exception {
        GameHost host = startedSdk();
        // This test needs Firebase auth on; finally turns it off whatever the outcome.
        SyrenixFirebaseAuthHelper.disableFirebaseAuth = false;
        try {
            host.call("login {\"loginType\":2}");
            // RESULT_OK with no account extras is expected to fail with code 12.
            host.call("result -1");
            assertEquals(Collections.singletonList(GameHost.message("OnLogin", 12, "\u767b\u5F55\u5931\u8D25")), host.messages());

            host.call("login {\"loginType\":2}");
            host.call("result -1 {\"id\":\"123\",\"idToken\":\"google-token\"}");
            assertEquals(Collections.singletonList(LoginSuccess), host.messages());
            assertEquals("G-123", host.call("getExtraValue 103"));
            String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            // The extra token is expected to start with the Firebase user's uid followed by a dot.
            assertTrue(((String) host.call("getExtraValue 102")).startsWith(uid + "."));

            // The first quickLogin, made while signed in, succeeds. Login code 999 then logs out,
            // so the second quickLogin fails with code 16 and no Firebase user is left.
            SyrenixFirebaseAuthHelper.GetInstance().quickLogin();
            host.call("login {\"loginType\":999}");
            SyrenixFirebaseAuthHelper.GetInstance().quickLogin();
            assertEquals(Arrays.asList(LoginSuccess, LogoutSuccess, GameHost.message("OnLogin", 16, "Quick Login Fail")), host.messages());
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
        } finally {
            SyrenixFirebaseAuthHelper.disableFirebaseAuth = true;
        }
    }
}
