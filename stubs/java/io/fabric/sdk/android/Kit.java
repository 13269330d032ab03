/*
 * Stand-in for the Fabric SDK (io.fabric.sdk.android), which no registry serves any more.
 * Kit is the common type of the kits handed to Fabric.with (here Crashlytics and Answers).
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
