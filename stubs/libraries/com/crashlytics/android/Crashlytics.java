/*
 * Stand-in for com.crashlytics.android.Crashlytics (Crashlytics crash reporting).
 * Why: Crashlytics is not served by Maven Central (com.crashlytics.sdk.android:crashlytics 2.9.9
 * was refused). Crash reporting is not rebuilt: this kit is only built and handed to
 * Fabric.with by MyApplication; nothing is collected or uploaded.
 */
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private final CrashlyticsCore core;

    public Crashlytics() {
        this(null);
    }

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core);
        }
    }
}
