/*
 * Wraps a nested no-argument callback interface whose invoke returns nothing.
 */
package syrenix.studio.game.sdk.action;

/**
 * 动作
 *
 */
public class CFAction {
    public interface action{

        void invoke();
    }
}
