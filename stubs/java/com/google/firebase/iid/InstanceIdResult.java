// Stand-in for firebase-iid's InstanceIdResult (com.google.firebase.iid), written from the app's calls:
// the token FirebaseInstanceId answers.
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
