/*
 * Signs a Unity Android player in and out through Google or Facebook and trades the provider's
 * credential for a Firebase session. Results go to an IAuthCallback. A single shared instance
 * holds the activity, the callback, the Google client, the Facebook callback manager and the
 * current login method, so callers set the activity and callback before calling Login. The host
 * activity must pass its onActivityResult to this class, because both providers return their
 * results that way. Each successful sign-in, and a quickLogin with an existing Firebase user, ends
 * in GetFirebaseIdToken, which reports a freshly refreshed ID token.
 */
package syrenix.studio.sdk.firebase.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.unity3d.player.UnityPlayer;

import syrenix.studio.game.sdk.utils.PrefsUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SyrenixFirebaseAuthHelper {
    /**
     * When true, the Firebase steps are skipped. Facebook login reports the Facebook token
     * directly, quickLogin fails, and deleteFirebaseUser reports success without deleting
     * anything.
     */
    public static boolean disableFirebaseAuth = false;
    /**
     * Created lazily on the first GetInstance call, and the private constructor makes that the
     * only way to get one.
     */
    private static SyrenixFirebaseAuthHelper instance;
    private static final String Tag = "SyrenixFirebaseAuthHelper";
    private static final String Prefs_DB_Name = "firebase_login";
    private static final String Prefs_Key = "login_type";
    /**
     * Decides which provider doLogout signs out of. It starts as Google, is changed by the
     * LoginWith methods and is restored from preferences by InitializeFirebase.
     */
    private LoginMethod mLoginMethod = LoginMethod.Google;
    private IAuthCallback mAuthCallback;
    /**
     * onActivityResult uses this request code to tell the Google sign-in result apart from results
     * meant for the Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 9001;
    private Activity currentActivity;
    private FirebaseAuth mAuth;

    /**
     * Built by LoginWithGoogle on every call, or by signOutGoogle when no login has happened in
     * this process.
     */
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Stays null until LoginWithFacebook runs, and while it is null onActivityResult drops every
     * non-Google result.
     */
    private CallbackManager mCallbackManager;
    /**
     * Passed to requestIdToken when a Google client is built. LoginWithGoogle rebuilds the client
     * each time, so a value from setClientId applies from the next Google login.
     */
    private String clientId = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";

    private static final String LoginMethod_Facebook = "Facebook";
    private static final String LoginMethod_Google = "Google";

    /**
     * Holds the user id with its provider prefix, for example "Fb-12345" for Facebook user 12345.
     * It is sent as userUpCode on a successful login. It stays empty until a login sets it, so a
     * quickLogin right after a fresh start reports an empty string.
     */
    private String openUserId = "";

    private SyrenixFirebaseAuthHelper() {

    }

    public static SyrenixFirebaseAuthHelper GetInstance() {
        if (instance == null) {
            instance = new SyrenixFirebaseAuthHelper();
        }
        return instance;
    }

    /**
     * Uses UnityPlayer.currentActivity as the context and ignores the saved state.
     */
    public void onCreate(Bundle savedInstanceState) {
        FirebaseApp.initializeApp(UnityPlayer.currentActivity);
    }

    public IAuthCallback getmAuthCallback() {
        return mAuthCallback;
    }

    public void setmAuthCallback(IAuthCallback mAuthCallback) {
        this.mAuthCallback = mAuthCallback;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void InitializeFirebase(Context context)
    {
        if (disableFirebaseAuth)
            return;

        FirebaseApp.initializeApp(context);
        // Restores the provider saved by the last LoginWithGoogle or LoginWithFacebook, so Logout
        // after a restart signs out of the right one. Any other stored value leaves mLoginMethod
        // unchanged.
        String loginMethod = PrefsUtils.Get(Prefs_DB_Name, Prefs_Key);
        if (loginMethod.equals(LoginMethod_Google))
            mLoginMethod = LoginMethod.Google;
        else if (loginMethod.equals(LoginMethod_Facebook))
            mLoginMethod = LoginMethod.Facebook;
    }

    /**
     * Anonymous does nothing and sends no callback, so a caller waiting for a result from it gets
     * none.
     */
    public void Login(LoginMethod loginMethod) {
        switch (loginMethod) {
            case Google:
                LoginWithGoogle();
                break;
            case Facebook:
                LoginWithFacebook();
                break;
            case QuickLogin:
                quickLogin();
                break;
            case DeleteFirebaseUser:
                deleteFirebaseUser();
                break;
            case Anonymous:
                break;
        }
    }

    public void Logout() {
        doLogout(true);
    }

    /**
     * Only Google and Facebook have sign-out paths. For any other value nothing is signed out and
     * no logout callback fires.
     */
    private void doLogout(boolean doTriggerCallback) {
        switch (mLoginMethod) {
            case Google:
                signOutGoogle(doTriggerCallback);
                break;
            case Facebook:
                signOutFacebook(doTriggerCallback);
                break;
        }
    }

    /**
     * All callers in this class pass null as the id, except the Facebook path with Firebase
     * disabled, which passes the raw Facebook user id.
     */
    void callbackLogin(boolean success, String fbID, String firebaseIdToken, String userUpCode) {
        if (mAuthCallback != null) {
            mAuthCallback.OnAuthLoginCallback(success, fbID, firebaseIdToken, userUpCode);
        }
    }

    void callbackLogout(boolean success) {
        if (mAuthCallback != null) {
            mAuthCallback.OnAuthLogoutCallback(success);
        }
    }

    public void reauthenticate(){
    }

    /**
     * Must be called from the host activity's onActivityResult, or neither provider's login ever
     * completes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            if (disableFirebaseAuth)
                return;

            // getResult throws ApiException when the user cancels or sign-in fails, and that is
            // reported as a failed login.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.d(Tag, "firebaseAuthWithGoogle:" + account.getId());
                // Google account id 987 becomes "G-987".
                openUserId = "G-" + account.getId();
                firebaseAuthWithGoogle(account.getIdToken());
            } catch (ApiException e) {
                Log.w(Tag, "Google sign in failed", e);
                callbackLogin(false, null, null, null);
            }
        } else {
            // Any other request code is handed to the Facebook callback manager, which routes it
            // to the callback registered in LoginWithFacebook.
            if (mCallbackManager != null)
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows no UI. It succeeds only when Firebase still has a signed-in user, and then reports
     * whatever openUserId currently holds.
     */
    public void quickLogin() {
        if (disableFirebaseAuth)
        {
            if (mAuthCallback != null) {
                mAuthCallback.OnAuthQuickLoginFailed();
            }
            return;
        }

        FirebaseAuth auth = FirebaseAuth.getInstance();

        if (auth.getCurrentUser() != null) {
            GetFirebaseIdToken();
        } else {
            if (mAuthCallback != null) {
                mAuthCallback.OnAuthQuickLoginFailed();
            }
        }
    }

    public void deleteFirebaseUser() {
        if(disableFirebaseAuth){
            if (mAuthCallback != null) {
                mAuthCallback.OnAuthDeleteUser(true);
            }
        }else{
            FirebaseAuth auth = FirebaseAuth.getInstance();
            FirebaseUser user = auth.getCurrentUser();
            // With no current user nothing is deleted, and that is reported as a failure.
            if(user!=null){
                user.delete()
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                // Runs whether or not the deletion succeeded, so the provider
                                // session is cleared either way. The false argument keeps the
                                // logout callback silent, so OnAuthDeleteUser is the only result
                                // reported.
                                doLogout(false);
                                if (task.isSuccessful()) {
                                    Log.d(Tag, "User account deleted.");
                                    if (mAuthCallback != null) {
                                        mAuthCallback.OnAuthDeleteUser(true);
                                    }
                                }else{
                                    if (mAuthCallback != null) {
                                        mAuthCallback.OnAuthDeleteUser(false);
                                    }
                                }
                            }
                        });
            }else if (mAuthCallback != null) {
                mAuthCallback.OnAuthDeleteUser(false);
            }
        }
    }

    public void LoginWithGoogle() {
        Log.i(Tag, "do login step 1");
        // Saved before sign-in starts, so the preference says Google even if the sign-in is later
        // cancelled or fails.
        PrefsUtils.Set(Prefs_DB_Name, Prefs_Key, LoginMethod_Google);
        mLoginMethod = LoginMethod.Google;

        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build();
        Log.i(Tag, "do login step 2");
        // Needs currentActivity to be set, because the client and the sign-in activity both use
        // it.
        mGoogleSignInClient = GoogleSignIn.getClient(currentActivity, gso);
        Log.i(Tag, "do login step 3");
        mAuth = FirebaseAuth.getInstance();
        Log.i(Tag, "do login step 4");
        signInGoogle();
    }

    private void signInGoogle() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back through onActivityResult with RC_SIGN_IN.
        currentActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void signOutGoogle(boolean doTriggerCallback)
    {
        // mAuth can still be null when Logout runs after a restart, because only the login methods
        // set it.
        if (mAuth == null) {
            mAuth = FirebaseAuth.getInstance();
        }
        mAuth.signOut();

        // A client is built here when none exists, so a Google account from an earlier run is
        // still signed out.
        if (mGoogleSignInClient == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(clientId)
                    .requestEmail()
                    .build();
            // Build a client call GoogleSignInAPI.
            mGoogleSignInClient = GoogleSignIn.getClient(currentActivity, gso);
        }
        // Sign the user out of our app.
        mGoogleSignInClient.signOut().addOnCompleteListener(currentActivity, new OnCompleteListener<Void>() {
            // This is the callbacks SignOut used.
            @Override
            public void onComplete(Task<Void> task) {
                // The logout is reported as successful without checking the task's outcome.
                if (doTriggerCallback) {
                    callbackLogout(true);
                }
            }
        });
    }

    private void firebaseAuthWithGoogle(String idToken) {
        // The access token argument is null because this path uses only the Google ID token.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential).addOnCompleteListener(currentActivity, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Log.d(Tag, "signInWithCredential:success");
                    FirebaseUser user = mAuth.getCurrentUser();
                    Log.d(Tag, "FirebaseUser:::" + user.getUid() + " / " + user.getIdToken(true));
                    // The token is fetched again through GetFirebaseIdToken instead of being taken
                    // from the sign-in result, so Google and Facebook report in the same way.
                    GetFirebaseIdToken();
                } else {
                    Log.w(Tag, "signInWithCredential:failure", task.getException());
                    callbackLogin(false, null, null, null);
                }
            }
        });
    }

    public void LoginWithFacebook()
    {
        // Set before the SDK calls so that Logout picks the Facebook sign-out even if this login
        // later fails.
        mLoginMethod = LoginMethod.Facebook;

        mCallbackManager = CallbackManager.Factory.create(); //必須與OnActivityResult使用同一個callbackManger
        PrefsUtils.Set(Prefs_DB_Name, Prefs_Key, LoginMethod_Facebook);

        // With Firebase disabled mAuth is left as it is, and handleFacebookAccessToken goes around
        // Firebase entirely.
        if(!disableFirebaseAuth)
            mAuth = FirebaseAuth.getInstance();

        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.sdkInitialize(currentActivity.getApplicationContext());

        //Register Callback
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(Tag, "facebook:onSuccess:" + loginResult);
                        handleFacebookAccessToken(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        // Only logs, so no login result reaches mAuthCallback when the user
                        // cancels.
                        Log.d(Tag, "facebook:onCancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        // Only logs, so no login result reaches mAuthCallback on a Facebook error.
                        Log.d(Tag, "facebook:onError", error);
                    }
                });

        // These are the read permissions requested in the Facebook login dialog.
        List<String> permissionNeeds = Arrays.asList("email", "public_profile");

        //往facebook取得token
        LoginManager.getInstance().logInWithReadPermissions(currentActivity, permissionNeeds);
    }

    private void handleFacebookAccessToken(final AccessToken token) {
        Log.d(Tag, "handleFacebookAccessToken:" + token);
        Log.d(Tag, "handleFacebookAccessToken:" + token.getUserId());

        // The Graph request fetches id and name only to log them. Its result does not affect
        // login, which continues right after executeAsync without waiting for it.
        GraphRequest request = GraphRequest.newMeRequest(
                token,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // object is null when the request failed
                        if (object == null)
                            return;
                        try {
                            String fbId = object.getString("id");
                            String fbName = object.getString("name");
                            Log.d(Tag, "id:" + fbId + " name:" + fbName);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        final Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name");
        request.setParameters(parameters);
        request.executeAsync();
        // Facebook user 12345 becomes "Fb-12345".
        openUserId = "Fb-" + token.getUserId();
        if (disableFirebaseAuth) {
            // With Firebase disabled, the Facebook access token takes the place of the Firebase ID
            // token in the callback, and the raw Facebook user id is sent as the openId.
            callbackLogin(true, token.getUserId(), token.getToken(), openUserId);
        } else {
            AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
            Log.d(Tag, "handleFacebookAccessToken credential:" + credential);
            Log.d(Tag, "handleFacebookAccessToken auth:" + mAuth);
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(currentActivity, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                Log.d(Tag, "signInWithCredential:success");
                                FirebaseUser user = mAuth.getCurrentUser();

                                Log.d(Tag, "FirebaseUser:" + user);
                                Log.d(Tag, "FirebaseUser:" + user.getUid());
                                GetFirebaseIdToken();
                            } else {
                                // Only logs, so a failed Firebase exchange sends no login result.
                                Log.w(Tag, "signInWithCredential:failure", task.getException());
                            }
                        }
                    });
        }
    }

    /**
     * Skips the Firebase sign-out when Firebase is disabled. The Facebook logout takes no
     * completion listener, so the callback fires straight away.
     */
    public void signOutFacebook(boolean doTriggerCallback) {
        if (!disableFirebaseAuth) {
            if (mAuth == null) {
                mAuth = FirebaseAuth.getInstance();
            }
            mAuth.signOut();
        }
        LoginManager.getInstance().logOut();
        if (doTriggerCallback) {
            callbackLogout(true);
        }
    }

    /**
     * Callers reach this only with a signed-in Firebase user: quickLogin checks for one, and the
     * other callers run after a successful sign-in.
     */
    void GetFirebaseIdToken(){
        final FirebaseUser mUser = FirebaseAuth.getInstance().getCurrentUser();
        // Passing true forces a token refresh. On success the openId is reported as null, along
        // with the new token and openUserId. The failure listener reports a failed login.
        mUser.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(Task<GetTokenResult> task) {
                if(task.isSuccessful()){
                    Log.d("FragmentCreate", "Token found from thread1 after expiry: " + mUser.getUid());
                    callbackLogin(true, null, task.getResult().getToken(), openUserId);
                }
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        Log.d("FragmentCreate", "Token failed from main thread single " + exception.toString());
                        callbackLogin(false, null, null, null);
                    }
                });
    }
}
