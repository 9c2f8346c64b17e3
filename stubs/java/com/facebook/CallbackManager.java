// Stand-in for the Facebook SDK's CallbackManager (com.facebook), written from the app's calls: the
// handle a sign-in screen registers its LoginManager callback with. The stand-in sign-in opens no
// screen, so no activity result is ever its own: onActivityResult answers false.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** Whether the result belonged to a Facebook screen. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
