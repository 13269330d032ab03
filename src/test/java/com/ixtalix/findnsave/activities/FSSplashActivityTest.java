package com.ixtalix.findnsave.activities;

import android.content.Intent;

import com.ixtalix.findnsave.FSAppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FSSplashActivityTest extends FSAppTestBase {

    @Test
    public void newInstallLaunchOpensTutorial() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final ActivityController<FSSplashActivity> splash = Robolectric.buildActivity(FSSplashActivity.class, launch).setup();
        waitFor("the tutorial", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return splash.get().isFinishing();
            }
        });
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(FSTutorialActivity.class.getName(), next.getComponent().getClassName());
    }
}
