package com.ixtalix.findnsave.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.utils.FSUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FSMainActivityTest extends FSAppTestBase {

    private FSMainActivity launch() {
        FSUtils.setIsNewInstall(context, false);
        FSUtils.setShowCashDashAppSplitMessage(context, false);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final FSSplashActivity splash = Robolectric.buildActivity(FSSplashActivity.class, launch).setup().get();
        waitFor("the main screen", () -> splash.isFinishing());
        return next(splash, FSMainActivity.class);
    }

    private RecyclerView grid(FSMainActivity main, int fragmentId) {
        View root = main.getSupportFragmentManager().findFragmentById(fragmentId).getView();
        return (RecyclerView) root.findViewById(R.id.grid_view);
    }

    private static void settle() {
        for (int i = 0; i < 40; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
    }

    @Test
    public void foreground() {
        FSUtils.setIsNewInstall(context, false);
        FSUtils.setShowCashDashAppSplitMessage(context, false);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final org.robolectric.android.controller.ActivityController<FSSplashActivity> sc = Robolectric.buildActivity(FSSplashActivity.class, launch).setup();
        final FSSplashActivity splash = sc.get();
        waitFor("the main screen", () -> splash.isFinishing());
        Intent mi = org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<FSMainActivity> c = Robolectric.buildActivity(FSMainActivity.class, mi).create().start().postCreate(null).resume().visible();
        sc.pause().stop().destroy();
        settle();
        System.out.println("H5 fg0 -> " + org.robolectric.Shadows.shadowOf(c.get()).getNextStartedActivity());
        c.pause().stop();
        c.restart().resume();
        settle();
        System.out.println("H5 fg1 -> " + org.robolectric.Shadows.shadowOf(c.get()).getNextStartedActivity());
        c.pause().stop();
        c.restart().resume();
        settle();
        System.out.println("H5 fg2 -> " + org.robolectric.Shadows.shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void featuredGridFills() {
        final FSMainActivity main = launch();
        final RecyclerView grid = grid(main, R.id.featured_fragment);
        waitFor("featured offers", () -> grid.getAdapter().getItemCount() > 0);
        System.out.println("H5 featured count " + grid.getAdapter().getItemCount() + " children " + grid.getChildCount());
        System.out.println("H5 records " + server.records());
        grid.getChildAt(0).performClick();
        System.out.println("H5 click -> " + org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
        grid.scrollBy(0, 100000);
        waitFor("second page", () -> grid.getAdapter().getItemCount() > 25);
        System.out.println("H5 featured count2 " + grid.getAdapter().getItemCount());
        main.findViewById(R.id.action_stores).performClick();
        final RecyclerView stores = grid(main, R.id.stores_fragment);
        waitFor("stores", () -> stores.getAdapter().getItemCount() > 0);
        System.out.println("H5 stores " + stores.getAdapter().getItemCount() + " title " + main.getTitle());
        stores.getChildAt(0).performClick();
        System.out.println("H5 click -> " + org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.action_weeklyads).performClick();
        final RecyclerView ads = grid(main, R.id.weeklyads_fragment);
        waitFor("ads", () -> ads.getAdapter().getItemCount() > 0);
        System.out.println("H5 ads " + ads.getAdapter().getItemCount() + " title " + main.getTitle());
        ads.getChildAt(0).performClick();
        System.out.println("H5 click -> " + org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
    }
}
