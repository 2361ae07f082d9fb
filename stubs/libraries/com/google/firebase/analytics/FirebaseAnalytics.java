/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics).
 * Why: the Firebase artifacts are not served by Maven Central (firebase-analytics 16.0.6 and
 * 17.2.0 were refused). Analytics is not rebuilt: this keeps the calls of MyApplication and
 * EventsManager working and uploads nothing.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    /** Drops the event: nothing is recorded or sent. */
    public void logEvent(String name, Bundle params) {
    }
}
