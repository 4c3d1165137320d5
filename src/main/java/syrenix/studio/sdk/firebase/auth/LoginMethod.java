/*
 * Chooses which sign-in or account action the auth helper's Login method performs.
 */
package syrenix.studio.sdk.firebase.auth;

public enum LoginMethod {
    Google,
    Facebook,
    Anonymous,
    QuickLogin,
    DeleteFirebaseUser
}
