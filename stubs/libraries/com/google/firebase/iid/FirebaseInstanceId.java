/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase instance id, the push token).
 * Why: the Firebase artifacts are not served by Maven Central (firebase-iid 17.0.4 and 20.0.0
 * were refused). Push is not rebuilt: there is no push token, so getToken() answers null and
 * LoginManager's RegisterTokenTask sends nothing.
 */
package com.google.firebase.iid;

public final class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null)
            instance = new FirebaseInstanceId();
        return instance;
    }

    /** No push service here, so there is never a token. */
    public String getToken() {
        return null;
    }
}
