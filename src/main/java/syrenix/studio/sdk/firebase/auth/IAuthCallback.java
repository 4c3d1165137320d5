package syrenix.studio.sdk.firebase.auth;

/**
 * Results of SyrenixFirebaseAuthHelper operations, delivered from Firebase or provider callbacks.
 */
public interface IAuthCallback {
    /**
     * On failure every string argument is null.
     */
    void OnAuthLoginCallback(boolean isSuccess, String openId, String firebaseIDToken, String userUpCode);

    void OnAuthLogoutCallback(boolean isSuccess);

    void OnAuthDeleteUser(boolean isSuccess);

    void OnAuthQuickLoginFailed();
}
