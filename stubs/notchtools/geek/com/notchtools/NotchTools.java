/*
 * Stand-in for the NotchTools full-screen library: tells a notch from the window's display
 * cutout and lays the window out full screen over it.
 */
package notchtools.geek.com.notchtools;

import android.app.Activity;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

public class NotchTools {
    private static final NotchTools instance = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return instance;
    }

    public boolean isNotchScreen(Window window) {
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    public void fullScreenDontUseStatus(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams params = window.getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(params);
    }
}
