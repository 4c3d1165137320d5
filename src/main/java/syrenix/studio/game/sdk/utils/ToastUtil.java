/*
 * Shows the message as a long-duration toast on the given context.
 */
package syrenix.studio.game.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
