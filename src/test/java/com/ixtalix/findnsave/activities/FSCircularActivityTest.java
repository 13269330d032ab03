/*
 * Exercises the weekly ad screen against the local server. The screen is opened from deep links
 * turned into intents by FSRouter, paged with synthetic swipes, and tapped on its zoomable page
 * images to reach hotspots; the toolbar actions, recreation, a new intent and expired or missing
 * ads are covered too. The helpers build raw MotionEvents and dispatch them straight to views.
 * Pages, images and hotspots load asynchronously, so every check goes through waitFor, which runs
 * the main looper. open waits for the page label, page waits for the image, and tapUntilOpened
 * keeps tapping until the hotspots respond.
 */
package com.ixtalix.findnsave.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.utils.FSRouter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FSCircularActivityTest extends FSAppTestBase {

    private Intent link(String link) {
        // Goes through FSRouter, so the test opens the screen with the same intent the app builds
        // from such a link.
        return new FSRouter(context).getWeeklyAdsIntent(Uri.parse(link));
    }

    /** Opens the weekly ad screen with the intent and waits for its pages (or for it to close). */
    private static FSCircularActivity open(Intent intent) {
        FSCircularActivity circular = Robolectric.buildActivity(FSCircularActivity.class, intent).setup().get();
        // Accepting a finishing screen lets open return for an ad that does not exist, instead of
        // timing out.
        waitFor("the weekly ad", () -> label(circular).length() > 0 || circular.isFinishing());
        return circular;
    }

    private static String label(FSCircularActivity circular) {
        return ((TextView) circular.findViewById(R.id.page_label)).getText().toString();
    }

    /**
     * The image of the pager's current page, once it is loaded. The clock moves on while waiting,
     * as Picasso hands finished images over in timed batches.
     */
    private static PhotoView page(FSCircularActivity circular) {
        // Takes the view of the adapter's item at the current position; that view is the page's
        // zoomable image.
        PhotoView page = (PhotoView) ((Fragment) circular.mViewPager.getAdapter()
                .instantiateItem(circular.mViewPager, circular.mViewPager.getCurrentItem())).getView();
        waitFor("the page image", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return page.getDrawable() != null;
        });
        return page;
    }

    /** Sends the view one touch event with the pointers at the given x positions (all at height y). */
    private static void touch(View view, int action, float y, float... xs) {
        // Each pointer's id equals its index, so during a pinch the same id always refers to the
        // same finger from one event to the next.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
        }
        long now = SystemClock.uptimeMillis();
        // Sends one event per call, with all pointers at height y; the down time equals the event
        // time, and there is no meta state, no button state and a precision of 1.
        MotionEvent event = MotionEvent.obtain(now, now, action, xs.length, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // The event is returned to the pool once it has been dispatched, so it must not be used
        // afterwards.
        event.recycle();
        // SystemClock.sleep advances the clock, so the next event carries a later time, as gesture
        // detectors expect.
        SystemClock.sleep(10);
    }

    /** The toolbar's view with this content description, which must be on the screen. */
    private static View shownInToolbar(FSCircularActivity circular, CharSequence description) {
        // Lets posted work and animations run for a second before the toolbar is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ArrayList<View> found = new ArrayList<>();
        circular.mToolbar.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // get(0) throws when nothing matches, which fails the test.
        View view = found.get(0);
        // getGlobalVisibleRect returns false for a view that is hidden or clipped entirely off the
        // screen.
        assertTrue("on the screen", view.getGlobalVisibleRect(new Rect()));
        return view;
    }

    /** Taps the image at the given fractions of its shown width and height. */
    private static void tap(PhotoView view, float fx, float fy) {
        RectF rect = view.getDisplayRect();
        // Uses the image's shown rectangle, so a fraction still lands on the same image spot after
        // zooming. Example: left 0 and width 1200 with fx 0.5 gives x 600.
        float x = rect.left + fx * rect.width();
        float y = rect.top + fy * rect.height();
        touch(view, MotionEvent.ACTION_DOWN, y, x);
        touch(view, MotionEvent.ACTION_UP, y, x);
    }

    /** Taps until the page's hotspots have arrived and the tap opens an offer; its intent. */
    private static Intent tapUntilOpened(FSCircularActivity circular, PhotoView view, float fx, float fy) {
        // The tap is repeated on each poll because the hotspots can arrive after the image.
        // peekNextStartedActivity leaves the intent in place for the caller.
        waitFor("an offer opened from the page", () -> {
            tap(view, fx, fy);
            return shadowOf(circular).peekNextStartedActivity() != null;
        });
        return shadowOf(circular).peekNextStartedActivity();
    }

    private static void swipeLeft(View pager) {
        // Drags from x 290 to x 30 at height 200 in three moves; a drag to the left brings in the
        // next page.
        touch(pager, MotionEvent.ACTION_DOWN, 200, 290);
        touch(pager, MotionEvent.ACTION_MOVE, 200, 230);
        touch(pager, MotionEvent.ACTION_MOVE, 200, 130);
        touch(pager, MotionEvent.ACTION_MOVE, 200, 30);
        touch(pager, MotionEvent.ACTION_UP, 200, 30);
    }

    @Test
    public void hotspotOnSecondPageOpensOfferAndUpReturnsToThatPage() {
        FSCircularActivity circular = open(link("fns://weeklyads?cid=401&ver=NY1"));
        // The label reads "Page N of M", counting pages from one.
        assertEquals("Page 1 of 2", label(circular));
        assertEquals("Weekly Savings", ((TextView) circular.findViewById(R.id.title)).getText().toString());

        swipeLeft(circular.mViewPager);
        assertEquals("Page 2 of 2", label(circular));

        // Page 2's top hotspot (x 60-1140, y 80-760 of 1200x1600) is the chicken offer, 307.
        Intent offer = tapUntilOpened(circular, page(circular), 0.5f, 0.25f);
        assertEquals(FSPDPActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals(307L, offer.getLongExtra(FSPDPActivity.OFFER_ID_EXTRA, 0));

        FSPDPActivity pdp = next(circular, FSPDPActivity.class);
        shadowOf(pdp).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(pdp).getNextStartedActivity();
        assertEquals(FSCircularActivity.class.getName(), up.getComponent().getClassName());
        // Reopens the screen from the up intent; the page index (1, the second page) must survive
        // the trip.
        FSCircularActivity back = open(up);
        assertEquals("Page 2 of 2", label(back));
        assertEquals(1, back.mViewPager.getCurrentItem());
    }

    @Test
    public void recreatedWeeklyAdKeepsItsPage() {
        ActivityController<FSCircularActivity> controller = Robolectric.buildActivity(FSCircularActivity.class,
                link("fns://weeklyads?cid=401&ver=NY1")).setup();
        waitFor("the weekly ad", () -> label(controller.get()).length() > 0);
        swipeLeft(controller.get().mViewPager);

        // Destroys and rebuilds the activity through its saved state, as a configuration change
        // does.
        controller.recreate();
        waitFor("the weekly ad again", () -> label(controller.get()).length() > 0);
        assertEquals("Page 2 of 2", label(controller.get()));
        assertEquals(1, controller.get().mViewPager.getCurrentItem());
    }

    @Test
    public void aPushForAnotherWeeklyAdShowsThatOne() {
        ActivityController<FSCircularActivity> controller = Robolectric.buildActivity(FSCircularActivity.class,
                link("fns://weeklyads?cid=401&ver=NY1")).setup();
        waitFor("the weekly ad", () -> label(controller.get()).length() > 0);
        // A push brings this screen back to the front with another weekly ad's intent.
        controller.pause().newIntent(link("fns://weeklyads?cid=402&ver=A")).resume();
        waitFor("the other weekly ad", () -> "Page 1 of 1".equals(label(controller.get())));
        assertEquals("Health & Beauty Deals", ((TextView) controller.get().findViewById(R.id.title)).getText().toString());
        // A single page shows that the pager was rebuilt for the new ad and did not keep the old
        // ad's two pages.
        assertEquals(1, controller.get().mViewPager.getAdapter().getCount());
    }

    @Test
    public void zoomedPageTapsHitAndMissHotspots() {
        FSCircularActivity circular = open(link("fns://weeklyads?cid=401&ver=NY1"));
        PhotoView page = page(circular);
        float before = page.getDisplayRect().width();

        // A pinch: two fingers spread apart around the middle of the page.
        float mid = page.getWidth() / 2f;
        touch(page, MotionEvent.ACTION_DOWN, 200, mid - 30);
        // The pointer index shifted into the action says that the second pointer, index 1, went
        // down while the first one stays where it is.
        touch(page, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, mid - 30, mid + 30);
        // The distance between the fingers grows from 60 px to 250 px and then to 500 px.
        touch(page, MotionEvent.ACTION_MOVE, 200, mid - 125, mid + 125);
        touch(page, MotionEvent.ACTION_MOVE, 200, mid - 250, mid + 250);
        touch(page, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, mid - 250, mid + 250);
        touch(page, MotionEvent.ACTION_UP, 200, mid - 250);
        // Requires the shown width to grow by more than half, so a slight zoom does not pass.
        assertTrue("zoomed in", page.getDisplayRect().width() > before * 1.5f);
        // The up button must still be on the screen while the page is zoomed; shownInToolbar
        // asserts it.
        shownInToolbar(circular, circular.mToolbar.getNavigationContentDescription());

        // (480, 640) of the 1200x1600 page lies in the milk offer's hotspot, 301.
        Intent offer = tapUntilOpened(circular, page, 0.4f, 0.4f);
        assertEquals(301L, offer.getLongExtra(FSPDPActivity.OFFER_ID_EXTRA, 0));
        // Removes the offer's intent, so the assertNull below sees only what the tap in the gap
        // starts.
        shadowOf(circular).getNextStartedActivity();

        // (600, 800) lies in the gap between the hotspots.
        tap(page, 0.5f, 0.5f);
        assertNull(shadowOf(circular).getNextStartedActivity());
    }

    @Test
    public void toolbarSharesWeeklyAdLinkAndGoesUpToWeeklyAds() {
        FSCircularActivity circular = open(link("fns://weeklyads?cid=401&ver=NY1"));
        assertEquals("Greenway Grocers", circular.mToolbar.getTitle().toString());
        // Finds the share action by its content description, which is the menu title string.
        shownInToolbar(circular, circular.getString(R.string.offers_action_share)).performClick();

        Intent chooser = shadowOf(circular).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text itself is the assertion message, so a failure shows what was actually shared.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT),
                send.getStringExtra(Intent.EXTRA_TEXT).startsWith("http://findnsave.local:8089/circular/Greenway-Grocers/r101a401NY1/1/?share="));

        shownInToolbar(circular, circular.mToolbar.getNavigationContentDescription()).performClick();
        Intent up = shadowOf(circular).getNextStartedActivity();
        assertEquals(FSMainActivity.class.getName(), up.getComponent().getClassName());
        // -1 as the default tells a missing extra apart from any real tab position.
        assertEquals(FSMainActivity.TAB_POSITIONS.WEEKLY_ADS.ordinal(), up.getIntExtra(FSConstants.EXTRA_TAB_POSITION, -1));
    }

    @Test
    public void expiredWeeklyAdWarnsAndMissingOneGoesBackToWeeklyAds() {
        FSCircularActivity expired = open(link("fns://weeklyads?cid=403&ver=A"));
        assertEquals("Page 1 of 1", label(expired));
        // An expired ad is still shown, with a toast warning on top.
        assertEquals(context.getString(R.string.weekly_ad_expired), ShadowToast.getTextOfLatestToast());

        FSCircularActivity missing = open(link("fns://weeklyads?cid=999&ver=A"));
        assertTrue(missing.isFinishing());
        assertEquals(context.getString(R.string.weekly_ad_not_available), ShadowToast.getTextOfLatestToast());
        // A missing ad closes its screen and starts the main screen on the weekly ads tab.
        Intent up = shadowOf(missing).getNextStartedActivity();
        assertEquals(FSMainActivity.class.getName(), up.getComponent().getClassName());
        assertEquals(FSMainActivity.TAB_POSITIONS.WEEKLY_ADS.ordinal(), up.getIntExtra(FSConstants.EXTRA_TAB_POSITION, -1));
        // Opening the missing ad must leave the earlier expired screen open.
        assertFalse(expired.isFinishing());
    }
}
