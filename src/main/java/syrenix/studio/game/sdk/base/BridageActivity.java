/*
 * Shows a full-screen splash that fades in, then hands control back to SdkRoot to restart the
 * game. onCreate first switches notch-screen windows to full screen, then StartAnimation adds a
 * layout backed by the cf_splash_black drawable and fades it from alpha 0.1 to 1 over 500 ms. The
 * listener's end hook calls OnEndAnimation, which passes this activity to SdkRoot.restartGame.
 */
package syrenix.studio.game.sdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import syrenix.studio.game.sdk.SdkRoot;
import syrenix.studio.game.sdk.utils.ResUtil;

import notchtools.geek.com.notchtools.NotchTools;

public class BridageActivity extends Activity {
    private static final String TAG = "BridageActivity";
    private static final String SplashBlack = "cf_splash_black";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate");

        NotchTools notchTools = NotchTools.getFullScreenTools();
        // The full-screen change is applied only when the window reports a notch.
        if (notchTools.isNotchScreen(getWindow())) {
            notchTools.fullScreenDontUseStatus(this);
        }

        StartAnimation();
    }

    void StartAnimation() {
        // The drawable id is resolved by name at run time through ResUtil.
        int resId = ResUtil.getResofR(this).getDrawable(SplashBlack);

        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout lrgroup = new RelativeLayout(this);
        lrgroup.setBackgroundResource(resId);

        // The splash layout fills the activity in both directions.
        addContentView(lrgroup, llp);

        Animation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(500);
        lrgroup.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                OnEndAnimation();
            }
        });
    }

    void OnEndAnimation(){
        // Runs once the fade ends, handing this activity to SdkRoot for the restart.
        SdkRoot.restartGame(this);
    }
}
