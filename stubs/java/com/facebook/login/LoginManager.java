// Stand-in for the Facebook SDK's LoginManager (com.facebook.login), written from the app's calls:
// Facebook sign-in can't be reached here. logIn answers, on the main thread, the callback registered
// last: success with the account set by setStandInAccount (it becomes the current AccessToken), or
// cancel when none is set (the default).
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();
    private static AccessToken standInAccount;

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new WeakHashMap<>();
    private WeakReference<CallbackManager> lastRegistered = new WeakReference<>(null);

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The account the next sign-ins give; a null token makes them cancel. For test code. */
    public static void setStandInAccount(String token, String userId) {
        standInAccount = token == null ? null : new AccessToken(token, userId);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
        lastRegistered = new WeakReference<>(callbackManager);
    }

    public void logIn(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() -> {
            CallbackManager callbackManager = lastRegistered.get();
            FacebookCallback<LoginResult> callback = callbackManager == null ? null : callbacks.get(callbackManager);
            if (callback == null) return;
            AccessToken account = standInAccount;
            if (account == null) {
                callback.onCancel();
            } else {
                AccessToken.setCurrentAccessToken(account);
                callback.onSuccess(new LoginResult(account));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
