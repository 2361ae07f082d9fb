/*
 * Stand-in for io.fabric.sdk.android.Kit (Fabric, the Crashlytics host).
 * Why: Fabric and Crashlytics are not served by Maven Central (crashlytics 2.9.9 was refused).
 * Crash reporting is not rebuilt: this is only the type that Fabric.with takes.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
