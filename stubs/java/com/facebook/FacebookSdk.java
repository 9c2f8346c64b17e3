// Stand-in for the Facebook SDK's FacebookSdk (com.facebook), written from the app's calls: Facebook
// sign-in can't be reached here. Gives the application context.
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
