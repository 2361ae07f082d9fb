/*
 * Stand-in for com.crashlytics.android.core.CrashlyticsCore (the core kit of Crashlytics).
 * Why: Crashlytics is not served by Maven Central (crashlytics 2.9.9 was refused). Crash
 * reporting is not rebuilt: MyApplication only builds this kit and passes it on.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit {

    public static class Builder {
        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
