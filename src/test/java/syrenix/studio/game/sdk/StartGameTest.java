package syrenix.studio.game.sdk;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.List;

/**
 * The README's start: runs the calls file named by -Dcalls (calls.txt by default) and prints
 * what the game would receive.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGameTest {

    @Test
    public void start() throws Exception {
        List<String> transcript = new GameHost().run(Paths.get(System.getProperty("calls", "calls.txt")));
        for (String line : transcript) {
            System.out.println(line);
        }
        assertTrue(transcript.get(0), transcript.get(0).endsWith("shown"));
        assertTrue(String.join("\n", transcript), transcript.get(1).endsWith("SplashActivity"));
    }
}
