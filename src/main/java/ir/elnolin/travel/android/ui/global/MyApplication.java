/*
 * Sets up process-wide services when the app starts. It stores the application context for static
 * access, loads saved preferences, starts crash reporting and turns on analytics. It then reads
 * the rec_notifications string resource. When the value is yes in any letter case, it subscribes
 * to every topic of the loaded notification channels; otherwise it unsubscribes from them. The
 * static subscribe and unsubscribe helpers can also be called from elsewhere with any topic list.
 */
package ir.elnolin.travel.android.ui.global;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import io.fabric.sdk.android.Fabric;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.notification.object.NotificationChannels;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;

import java.util.ArrayList;

public class MyApplication extends MultiDexApplication {
    /**
     * Null until onCreate runs; BaseActivity's constructor reads it through getAppContext.
     */
    private static Context appContext;
    /**
     * Null until onCreate gets the instance, and it stays null if that step throws.
     */
    private static FirebaseAnalytics analytics;

    public static Context getAppContext() {
        return MyApplication.appContext;
    }

    public static void subscribeTopics(ArrayList<String> topics) {
        FirebaseMessaging mListener = FirebaseMessaging.getInstance();
        for (int i = 0; i < topics.size(); i++) {
            String s = topics.get(i);
            mListener.subscribeToTopic(s);
        }
    }

    public static FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    public static void unsubscribeTopics(ArrayList<String> topics) {
        FirebaseMessaging mListener = FirebaseMessaging.getInstance();
        for (int i = 0; i < topics.size(); i++) {
            String s = topics.get(i);
            mListener.unsubscribeFromTopic(s);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GlobalParametersManager glm = new GlobalParametersManager(getApplicationContext());
        glm.loadPreferences();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MyApplication.appContext = getApplicationContext();
        GlobalParametersManager glm = new GlobalParametersManager(getApplicationContext());
        glm.loadPreferences();

        // An exception from crash reporting setup is caught and dropped, so startup continues
        // without it.
        try {
            Fabric.with(this,
                    new Crashlytics.Builder().core(
                            new CrashlyticsCore.Builder().build()).build(),
                    new Crashlytics());
        } catch (Exception e) {
        }

        // Analytics, the notification flag and topic subscription share one try block, so a
        // failure in any step skips the steps after it and is only logged.
        try {
            MyApplication.analytics = FirebaseAnalytics.getInstance(this);
            analytics.setAnalyticsCollectionEnabled(true);
            Splash.recNotificationsEnabled = getString(R.string.rec_notifications).toLowerCase().equals("yes");
            NotificationChannels channels = new NotificationChannels(MyApplication.getAppContext());
            channels.loadAll();
            if (Splash.recNotificationsEnabled) {
                subscribeTopics(channels.getTopicIds());
            } else {
                unsubscribeTopics(channels.getTopicIds());
            }
        } catch (Exception e) {
            Log.d("Firebase", "firebase is not enabled: " + e.getMessage());
        }
    }
}
