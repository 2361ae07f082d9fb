/*
 * Stand-in for io.fabric.sdk.android.Fabric (the Fabric start-up call of Crashlytics).
 * Why: Fabric and Crashlytics are not served by Maven Central (crashlytics 2.9.9 was refused).
 * Crash reporting is not rebuilt: with() keeps the kits it is given and reports nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private static Fabric singleton;

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null)
            singleton = new Fabric(kits);
        return singleton;
    }
}
