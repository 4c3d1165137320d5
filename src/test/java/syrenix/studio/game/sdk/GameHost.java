package syrenix.studio.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.syrenix.game.R;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import syrenix.studio.game.sdk.base.IGameSdk;
import syrenix.studio.game.sdk.base.PolicyBaseActivity;

/**
 * Plays the hosts' part under Robolectric: Android starting the app, and the game calling the
 * SDK. Application.onCreate has run before a test starts.
 */
public class GameHost {
    public final List<String> transcript = new ArrayList<String>();
    public PolicyBaseActivity launcher;
    public Activity game;
    private int messagesRead;

    /**
     * Drops what a new process would not have: the SDK and the data the game handed over.
     */
    public GameHost() {
        SdkRoot.gameSdk = null;
        SdkRoot.disableChannelSDK = false;
        SdkRoot.stringData.clear();
        SdkRoot.i32Data.clear();
    }

    /**
     * Runs the main looper until done holds, for at most ten seconds, since network answers come
     * back on other threads.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets work posted to the main looper, and short work on other threads, run.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Starts the launcher and waits until its privacy terms show, after the offline fetch fails.
     */
    public PolicyBaseActivity launch(Intent intent) throws InterruptedException {
        launcher = Robolectric.buildActivity(PolicyBaseActivity.class, intent).setup().get();
        final View policy = launcher.findViewById(R.id.policy_relativeLayout);
        waitFor(() -> policy.getVisibility() == View.VISIBLE || launcher.isFinishing());
        return launcher;
    }

    /**
     * Starts the game activity that the launcher asked for.
     */
    public Activity startGame() {
        Intent next = shadowOf(launcher).getNextStartedActivity();
        game = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        return game;
    }

    /**
     * Launches, agrees and starts the game activity.
     */
    public Activity start() throws InterruptedException {
        launch(null);
        launcher.findViewById(R.id.agree_btn).performClick();
        return startGame();
    }

    /**
     * A message as SdkCallback sends it to Unity.
     */
    public static String message(String method, int code, String text) {
        return "SdkRoot." + method + " {\"code\":" + code + ",\"code_msg\":\"" + text + "\"}";
    }

    /**
     * The lines logged under the tag.
     */
    public static List<String> logs(String tag) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * The messages sent to Unity since the last call.
     */
    public List<String> messages() {
        List<String> all = logs(UnityPlayer.Tag);
        List<String> unread = new ArrayList<String>(all.subList(messagesRead, all.size()));
        messagesRead = all.size();
        return unread;
    }

    /**
     * One game call: a public method of the SDK and its argument, or "result CODE {extras}" for
     * the result of the activity last started for result. Gives the value returned, or null.
     */
    public Object call(String line) throws Exception {
        String[] parts = line.trim().split("\\s+", 2);
        String argument = parts.length > 1 ? parts[1] : null;
        Object returned = null;
        if (parts[0].equals("result")) {
            String[] result = argument.split("\\s+", 2);
            Intent data = new Intent();
            if (result.length > 1) {
                JSONObject extras = new JSONObject(result[1]);
                for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    data.putExtra(key, extras.getString(key));
                }
            }
            ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
            shadowOf(game).receiveResult(started.intent, Integer.parseInt(result[0]), data);
        } else {
            IGameSdk sdk = SdkRoot.GetGameSdk();
            Method method = null;
            for (Method m : sdk.getClass().getMethods()) {
                if (m.getName().equals(parts[0]) && m.getParameterCount() == (argument == null ? 0 : 1)) {
                    method = m;
                }
            }
            if (method == null) {
                throw new IllegalArgumentException("no SDK call " + line);
            }
            if (argument == null) {
                returned = method.invoke(sdk);
            } else if (method.getParameterTypes()[0] == int.class) {
                returned = method.invoke(sdk, Integer.parseInt(argument));
            } else {
                returned = method.invoke(sdk, argument);
            }
        }
        settle();
        return returned;
    }

    /**
     * The start: the app as Android runs it, then each line of the calls file, noting every
     * message sent to Unity, every value returned and every activity the game starts.
     */
    public List<String> run(Path callsFile) throws Exception {
        transcript.add("launcher: privacy terms " + (launch(null).findViewById(R.id.policy_relativeLayout).getVisibility() == View.VISIBLE ? "shown" : "skipped"));
        launcher.findViewById(R.id.agree_btn).performClick();
        transcript.add("game activity: " + startGame().getClass().getName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        note();
        for (String line : Files.readAllLines(callsFile)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            transcript.add("> " + line);
            Object returned = call(line);
            if (returned != null) {
                transcript.add("  = " + returned);
            }
            note();
        }
        return transcript;
    }

    private void note() {
        Intent started;
        while ((started = shadowOf(game).getNextStartedActivity()) != null) {
            transcript.add("  android: started " + (started.getComponent() != null ? started.getComponent().getClassName() : started.getAction()));
        }
        for (String message : messages()) {
            transcript.add("  unity: " + message);
        }
    }
}
