// Stand-in for the Facebook SDK's AccessToken (com.facebook), written from the app's calls: the signed-in
// account's token; the current one is kept in the "facebook_stand_in" preferences until logOut.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessToken {

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /** Null when no account is signed in. */
    public static AccessToken getCurrentAccessToken() {
        SharedPreferences prefs = prefs();
        String token = prefs.getString("token", null);
        return token == null ? null : new AccessToken(token, prefs.getString("userId", null));
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        SharedPreferences.Editor editor = prefs().edit();
        if (accessToken == null) editor.clear();
        else editor.putString("token", accessToken.token).putString("userId", accessToken.userId);
        editor.apply();
    }

    private static SharedPreferences prefs() {
        return FacebookSdk.getApplicationContext().getSharedPreferences("facebook_stand_in", Context.MODE_PRIVATE);
    }
}
