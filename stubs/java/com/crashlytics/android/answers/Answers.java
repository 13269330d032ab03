/*
 * Stand-in for Answers 1.x (com.crashlytics.android.answers), which no registry serves any more.
 * The app only hands an Answers kit to Fabric.with; it logs no events itself.
 */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
