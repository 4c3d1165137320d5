/*
 * Runs the app's start-up path under Robolectric. The tests cover the application object and what
 * it starts, an optional application handler reached through CFSApplicationAdapter,
 * PolicyBaseActivity's terms screen with its agree, refuse and permission paths, and the restart
 * bridge. GameHost.launch starts the launcher activity with an optional intent, and GameHost.logs
 * gives the lines logged under a tag. metaData lets a test change Syrenix_Channel_No before it
 * launches.
 */
package syrenix.studio.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.syrenix.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Permission;
import java.time.Duration;
import java.util.Map;

import syrenix.studio.game.sdk.base.BridageActivity;
import syrenix.studio.game.sdk.base.CFSApplicationAdapter;
import syrenix.studio.game.sdk.base.CFSDKApplication;
import syrenix.studio.game.sdk.base.PolicyBaseActivity;
import syrenix.studio.game.sdk.utils.PrefsUtils;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Tests write into this Bundle of the installed package's application info before launching,
     * so the launch reads the changed channel number.
     */
    private static Bundle metaData() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.syrenix.game").applicationInfo.metaData;
    }

    @Test
    public void applicationKeepsItselfAndStartsAdjustAndTheJobService() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CFSDKApplication);
        assertEquals("com.syrenix.game", SdkRoot.GetPackageName());
        // The first line logged under Adjust's tag must name the configured app token and the
        // production environment.
        assertEquals("started " + CFGameSdkConfig.appToken + " production", GameHost.logs(Adjust.Tag).get(0));
        assertEquals("Init com.syrenix.game", GameHost.logs("JobServiceHelper").get(0));
    }

    /**
     * Stands for the optional CFApplicationHandler that an app may ship.
     */
    public static class ApplicationHandler {
        /**
         * Records the application passed to onCreate, so the test can check that the adapter
         * called it.
         */
        static Application created;

        static void onCreate(Application app) {
            created = app;
        }
    }

    @Test
    public void aPresentApplicationHandlerGetsOnCreateWithTheApplication() throws Exception {
        // handleClass and methods are private statics of the adapter. The test sets the handler
        // class by reflection and, in finally, restores null and empties the map so later tests
        // start without a handler.
        Field handler = CFSApplicationAdapter.class.getDeclaredField("handleClass");
        Field methods = CFSApplicationAdapter.class.getDeclaredField("methods");
        handler.setAccessible(true);
        methods.setAccessible(true);
        handler.set(null, ApplicationHandler.class);
        try {
            CFSApplicationAdapter.onCreate(RuntimeEnvironment.getApplication());
            assertSame(RuntimeEnvironment.getApplication(), ApplicationHandler.created);
        } finally {
            handler.set(null, null);
            ((Map<?, ?>) methods.get(null)).clear();
        }
    }

    @Test
    public void firstLaunchShowsTheBundledTermsWhoseLinksOpenTheirUrls() throws Exception {
        PolicyBaseActivity launcher = new GameHost().launch(null);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.policy_relativeLayout).getVisibility());
        assertEquals("Privacy Terms", ((TextView) launcher.findViewById(R.id.title_TextView)).getText().toString());
        TextView links = launcher.findViewById(R.id.agreedContent_TextView);
        Spanned text = (Spanned) links.getText();
        assertEquals("Please read and agree to the User Agreement and Privacy Policy", text.toString());
        // Two clickable spans are expected, one for each link. The second span must open the
        // privacy url with channel, version and package as query parameters.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        spans[1].onClick(links);
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.example.com/privacy?channel=1001&version=1.0.0&package=com.syrenix.game", opened.getDataString());
    }

    @Test
    public void agreeStartsTheGameWithTheUnityExtraAndLaterLaunchesSkipTheTerms() throws Exception {
        GameHost host = new GameHost();
        // The "unity" extra given to the launcher must reach SplashActivity unchanged.
        PolicyBaseActivity launcher = host.launch(new Intent().putExtra("unity", "-deeplink"));
        launcher.findViewById(R.id.agree_btn).performClick();
        // Agreeing stores "1" under isAcceptPolicy in the "policy" preferences. The second launch
        // reads that value, keeps the terms hidden and goes straight to the game.
        assertEquals("1", PrefsUtils.GetWithContext(launcher, "policy", "isAcceptPolicy"));
        Intent game = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("-deeplink", game.getStringExtra("unity"));
        assertTrue(launcher.isFinishing());

        PolicyBaseActivity later = host.launch(null);
        assertEquals(View.INVISIBLE, later.findViewById(R.id.policy_relativeLayout).getVisibility());
        assertEquals(SplashActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void channel1086SkipsTheTerms() throws Exception {
        // With channel number 1086 set before launch, the terms stay hidden and the game starts at
        // once.
        metaData().putInt("Syrenix_Channel_No", 1086);
        PolicyBaseActivity launcher = new GameHost().launch(null);
        assertEquals(View.INVISIBLE, launcher.findViewById(R.id.policy_relativeLayout).getVisibility());
        assertEquals(SplashActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnreadablePolicyFallsBackToTheBundledTerms() throws Exception {
        PolicyBaseActivity launcher = new GameHost().launch(null);
        View policy = launcher.findViewById(R.id.policy_relativeLayout);
        policy.setVisibility(View.INVISIBLE);
        // parseJson is private, so the test calls it by reflection with a non-JSON body. Idling
        // the main looper then lets any work posted to the main thread run before the visibility
        // check.
        Method parseJson = PolicyBaseActivity.class.getDeclaredMethod("parseJson", String.class);
        parseJson.setAccessible(true);
        parseJson.invoke(launcher, "<html>maintenance</html>");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, policy.getVisibility());
    }

    @Test
    public void withoutAChannelNumberTheTermsShowAndAgreeStartsTheGame() throws Exception {
        // With the key removed the terms still show. A denied permission only shows a toast and
        // does not stop a later agree from starting the game.
        metaData().remove("Syrenix_Channel_No");
        PolicyBaseActivity launcher = new GameHost().launch(null);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.policy_relativeLayout).getVisibility());
        launcher.onRequestPermissionsResult(1, new String[]{"p"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("拒绝权限后将无法获取游戏资源，无法进入游戏！", ShadowToast.getTextOfLatestToast());
        launcher.findViewById(R.id.agree_btn).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refuseEndsTheProcess() throws Exception {
        PolicyBaseActivity launcher = new GameHost().launch(null);
        // The security manager allows every permission but turns exit into a SecurityException
        // carrying the status. The JVM therefore keeps running, the test sees "exit 0", and
        // finally removes the manager again.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            launcher.findViewById(R.id.refuse_btn).performClick();
            // Reaching this line means the click returned without calling exit.
            fail("refusing did not end the process");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void permissionGrantStartsTheGameAndRefusalExplainsWhy() throws Exception {
        PolicyBaseActivity launcher = new GameHost().launch(null);
        // With request code 1, a grant starts the game, while a denial keeps the launcher open and
        // shows a toast.
        launcher.onRequestPermissionsResult(1, new String[]{"p"}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(SplashActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // The refusal toast depends on the channel number, which is read again on each result. The
        // default text shows first, and a different text shows once Syrenix_Channel_No is 47001.
        launcher.onRequestPermissionsResult(1, new String[]{"p"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("拒绝权限后将无法获取游戏资源，无法进入游戏！", ShadowToast.getTextOfLatestToast());
        metaData().putInt("Syrenix_Channel_No", 47001);
        launcher.onRequestPermissionsResult(1, new String[]{"p"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("khi từ chối cấp quyền sẽ không thể tải nguyên game, không thể vào game!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeFadesInBlackThenRelaunchesTheLauncher() {
        Activity bridge = Robolectric.buildActivity(BridageActivity.class).setup().get();
        // After 500 ms of main-looper time the bridge must have started the launcher with the task
        // cleared and must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent restart = shadowOf(bridge).getNextStartedActivity();
        assertEquals(PolicyBaseActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(bridge.isFinishing());
    }
}
