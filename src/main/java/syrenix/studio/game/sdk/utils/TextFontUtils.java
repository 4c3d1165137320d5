package syrenix.studio.game.sdk.utils;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.TextView;

public class TextFontUtils {

    /**
     * Paints the text with a vertical gradient from one colour to the other, e.g. "#ffffff" to
     * "#76C4E5".
     */
    public static void setGradientFont(TextView textView, String fromColor, String toColor) {
        Shader shader = new LinearGradient(0, 0, 0, textView.getTextSize(),
                Color.parseColor(fromColor), Color.parseColor(toColor), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(shader);
        textView.invalidate();
    }
}
