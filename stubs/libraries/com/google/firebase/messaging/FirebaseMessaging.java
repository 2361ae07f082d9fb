/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging).
 * Why: the Firebase artifacts are not served by Maven Central (firebase-messaging 17.3.4,
 * 17.0.0 and 20.1.0 were refused). Push is not rebuilt: MyApplication's topic calls are kept
 * and only remembered here; no push message ever arrives.
 */
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public final class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null)
            instance = new FirebaseMessaging();
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }
}
