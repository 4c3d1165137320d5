package syrenix.studio.game.sdk;

import syrenix.studio.game.sdk.base.PluginActivity;

/**
 * The game activity that PolicyBaseActivity starts first.
 */
public class SplashActivity extends PluginActivity {
}
