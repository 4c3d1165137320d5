/*
 * Tests that drive the launcher, splash and game SDK through GameHost as the game would. Each test
 * builds a new GameHost, which clears SdkRoot's static SDK and data, then starts the launcher,
 * agrees to the privacy terms and opens the game activity. After that, SDK calls are sent as text
 * lines, and the tests check the Unity messages, Adjust log lines, started intents and package
 * metadata that follow. host.messages() returns only the messages sent since its previous call, so
 * a call made just to drain earlier output is needed before comparing a later one.
 */
package syrenix.studio.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.adjust.sdk.Adjust;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import syrenix.studio.sdk.google.review.SyrenixGoogleReviewHelper;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void splashFadesInAndGoesOnceTheGameHasLoaded() throws Exception {
        GameHost host = new GameHost();
        Activity game = host.start();
        // Adjust.Tag collects every line the Adjust class logs, so index 1 skips the first such
        // line; the expected text is the form trackEvent logs for an event without revenue.
        assertEquals("event c83fyb", GameHost.logs(Adjust.Tag).get(1));
        ViewGroup content = game.findViewById(android.R.id.content);
        // The test expects two content children while the splash is up.
        assertEquals(2, content.getChildCount());
        // Advancing the looper clock by 2000 ms leaves both children, so time alone does not
        // remove the splash; only the onLoaded call at the next step does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(2, content.getChildCount());
        // call settles the main looper after invoking, so any removal posted there has already run
        // when the count is checked.
        host.call("onLoaded");
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void initSdkConnectsBillingAndADisabledSdkAnswersAtOnce() throws Exception {
        GameHost host = new GameHost();
        host.start();
        host.call("initSdk");
        // Only billing's log message is expected after initSdk; it is read here, so the next
        // messages() sees only the disabled-mode answers.
        assertEquals(Collections.singletonList("SdkRoot.OnLogMessage {\"code\":10,\"code_msg\":\"Billing setup finished: 0 connected\",\"tag\":\"PurchaseError\"}"), host.messages());

        // uiType 2000 with DisableSdk "true" is expected to make initSdk, logout and exitSdk each
        // answer at once with code 10 and a "DS" text.
        host.call("enterUI {\"uiType\":2000,\"DisableSdk\":\"true\"}");
        host.call("initSdk");
        host.call("logout");
        host.call("exitSdk");
        assertEquals(Arrays.asList(GameHost.message("OnInitSdk", 10, "Init DS"), GameHost.message("OnLogout", 10, "Logout DS"),
                GameHost.message("OnExitSdk", 10, "Exit DS")), host.messages());
    }

    @Test
    public void monitorSendsEachEventsAdjustToken() throws Exception {
        GameHost host = new GameHost();
        host.start();
        host.call("initSdk");
        // Each row pairs an eventId with the Adjust token expected for it; 110 and 111 share a
        // token, as do 211 and 212, and only 213 expects a revenue, 6.0 CNY, which matches P2's
        // value 6 as a double.
        String[][] events = {{"101", "c9xbjt"}, {"102", "t93dua"}, {"110", "nfu7t2"}, {"111", "nfu7t2"}, {"200", "2fnx26"},
                {"201", "xa2rp5"}, {"210", "1bhcrm"}, {"211", "wr1ssm"}, {"212", "wr1ssm"}, {"213", "y9uzhb revenue 6.0 CNY"}};
        for (String[] event : events) {
            host.call("monitor {\"eventId\":\"" + event[0] + "\",\"P1\":\"12\",\"P2\":\"6\"}");
            List<String> sent = GameHost.logs(Adjust.Tag);
            // The eventId is the assertion message, so a failure names its row; checking the last
            // log line tests each event on its own.
            assertEquals(event[0], "event " + event[1], sent.get(sent.size() - 1));
        }
        // This count is the baseline: a monitor call without an eventId, and one made after the
        // SDK is disabled, must add no Adjust lines.
        int sent = GameHost.logs(Adjust.Tag).size();
        host.call("monitor {\"P1\":\"12\"}");
        host.call("enterUI {\"uiType\":2000,\"DisableSdk\":\"true\"}");
        host.call("monitor {\"eventId\":\"102\"}");
        assertEquals(sent, GameHost.logs(Adjust.Tag).size());
    }

    @Test
    public void enterUIKeepsRoleDataSharesAndRejectsBadJson() throws Exception {
        GameHost host = new GameHost();
        Activity game = host.start();
        host.call("initSdk");
        // uiType 1000 carries role data, which SdkRoot's string store is expected to keep under
        // the same keys.
        host.call("enterUI {\"uiType\":1000,\"userId\":\"u7\",\"serverId\":\"s2\"}");
        assertEquals("u7", SdkRoot.getStringData("userId"));
        assertEquals("s2", SdkRoot.getStringData("serverId"));

        // The one-byte temp file is real, so the share can attach it as a file Uri.
        File image = File.createTempFile("share", ".png");
        Files.write(image.toPath(), new byte[]{1});
        host.call("enterUI {\"uiType\":2002,\"shareTitle\":\"Join\",\"shareText\":\"Play\",\"shareUrl\":\"https://a.example/i\",\"shareImagePath\":\""
                + image.getPath() + "\",\"shareImageUrl\":\"https://a.example/p.png\"}");
        // The share is expected as a chooser whose EXTRA_INTENT holds the send intent.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The expected text joins shareText, shareUrl and shareImageUrl with newlines, while
        // shareTitle becomes the subject.
        assertEquals("Play\nhttps://a.example/i\nhttps://a.example/p.png", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(image), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // This drains earlier messages so the comparison below sees only the bad-JSON answer.
        host.messages();
        // The JSON is cut off, so enterUI is expected to answer with code 12.
        host.call("enterUI {\"uiType\":");
        assertEquals(Collections.singletonList(GameHost.message("OnEnterUI", 12, "初始化参数设置错误!")), host.messages());
    }

    @Test
    public void channelForceQuitJobConfigAndReview() throws Exception {
        GameHost host = new GameHost();
        Activity game = host.start();
        assertEquals(1001, host.call("GetCFChannel"));
        assertEquals(false, host.call("IsForceQuit"));
        // Changing the forceQuit metadata in Robolectric's package manager flips IsForceQuit to
        // true, so the value is read again on this call rather than kept from the first.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.syrenix.game")
                .applicationInfo.metaData.putString("forceQuit", "Strue");
        assertEquals(true, host.call("IsForceQuit"));

        host.call("SetJobConfig {\"jobs\":[1]}");
        // The job config is expected unchanged in a startWork line logged under JstWorker.
        assertEquals("startWork {\"jobs\":[1]}", GameHost.logs("JstWorker").get(0));

        SyrenixGoogleReviewHelper.GetInstance().Review(game);
        assertTrue(GameHost.logs("ReviewManager").get(0).startsWith("review flow shown"));
        // The review helper's second log line is expected to report completion after the review
        // flow is shown.
        assertEquals("Complete Google PlayStore Review", GameHost.logs("SyrenixGoogleReviewHelper").get(1));
    }
}
