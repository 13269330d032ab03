package com.ixtalix.findnsave.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.utils.FSRouter;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

public class ScratchIssue8Test extends FSAppTestBase {
    @Test
    public void layout() throws Exception {
        ShadowLog.stream = System.out;
        Picasso.with(context).setLoggingEnabled(true);
        Intent i = new FSRouter(context).getWeeklyAdsIntent(Uri.parse("fns://weeklyads?cid=401&ver=NY1"));
        FSCircularActivity c = Robolectric.buildActivity(FSCircularActivity.class, i).setup().get();
        for (int k = 0; k < 100; k++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("SCRATCH pager w=" + c.mViewPager.getWidth() + " children=" + c.mViewPager.getChildCount() + " adapter=" + c.mViewPager.getAdapter());
        for (int k = 0; k < c.mViewPager.getChildCount(); k++) {
            View v = c.mViewPager.getChildAt(k);
            System.out.println("SCRATCH child " + v + " w=" + v.getWidth() + " d=" + ((android.widget.ImageView) v).getDrawable());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        for (int k = 0; k < c.mViewPager.getChildCount(); k++) {
            View v = c.mViewPager.getChildAt(k);
            System.out.println("SCRATCH child " + v + " w=" + v.getWidth() + " d=" + ((android.widget.ImageView) v).getDrawable());
        }
    }
}
