/*
 * Stand-in for Firebase's InstanceIdResult (firebase-iid, not served): the token of an installation.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
