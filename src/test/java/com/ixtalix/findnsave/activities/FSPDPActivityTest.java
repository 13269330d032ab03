package com.ixtalix.findnsave.activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.api.FSUserServiceHelper;
import com.ixtalix.findnsave.models.FSShoppingListOffer;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.utils.FSRouter;
import com.ixtalix.findnsave.utils.FSShoppingListHelper;
import com.ixtalix.findnsave.utils.FSViewHistoryManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FSPDPActivityTest extends FSAppTestBase {

    /** The offer screen that an offer deep link opens, once its details (or its error) show. */
    private FSPDPActivity open(String link) {
        Intent intent = new FSRouter(context).getDeepLinkIntent(Uri.parse(link));
        final FSPDPActivity pdp = Robolectric.buildActivity(FSPDPActivity.class, intent).setup().get();
        waitFor("the offer details", new Callable<Boolean>() {
            public Boolean call() {
                // Either view being visible ends the wait, so a missing offer, which shows only
                // the error text, does not hang here.
                return shown(pdp, R.id.pdp_offer_details) || shown(pdp, R.id.fs_grid_no_results_found_txt);
            }
        });
        return pdp;
    }

    private static boolean shown(Activity activity, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both read as not shown, and unlike View.isShown
        // the parents' visibility is not checked.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next screen started, after the main looper has run (the debounced clicks turn back on). */
    private static Intent started(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The offer ids of the server's shopping list, fetched as the app refreshes its local copy. */
    private List<Long> serverList() {
        // Clearing first makes the wait below end only once the fetch has refilled the list; stale
        // local entries would otherwise satisfy it at once. An empty server list would never
        // satisfy it.
        FSShoppingListHelper.clearShoppingList(context);
        FSUserServiceHelper.fetchUserShoppingList(context, 0, 100);
        waitFor("the shopping list", new Callable<Boolean>() {
            public Boolean call() {
                return !FSShoppingListHelper.getAll(context).isEmpty();
            }
        });
        List<Long> ids = new ArrayList<>();
        for (FSShoppingListOffer item : FSShoppingListHelper.getAll(context)) {
            // Ids are boxed as Long so the contains(302L) checks compare Long with Long.
            ids.add(Long.valueOf(item.getOfferId()));
        }
        return ids;
    }

    @Test
    public void gridTapShowsDetailsSimilarOffersAndHistory() {
        Intent search = new Intent(Intent.ACTION_SEARCH).setClass(context, FSSearchableActivity.class)
                .putExtra(SearchManager.QUERY, "milk");
        // The query arrives as ACTION_SEARCH with SearchManager.QUERY, the form a search widget
        // delivers.
        FSSearchableActivity results = Robolectric.buildActivity(FSSearchableActivity.class, search).setup().get();
        final RecyclerView grid = results.findViewById(R.id.grid_view);
        waitFor("the results", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getChildCount() > 0;
            }
        });
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        final FSPDPActivity pdp = next(results, FSPDPActivity.class);
        final RecyclerView similar = pdp.findViewById(R.id.grid_view);
        // More than one item is needed because the similar grid starts with a header row, so a
        // count of one means no offers have arrived yet.
        waitFor("the similar offers", new Callable<Boolean>() {
            public Boolean call() {
                return similar.getAdapter().getItemCount() > 1;
            }
        });

        assertEquals("Organic Whole Milk, 1 gal", text(pdp, R.id.pdp_offer_title));
        assertTrue(shown(pdp, R.id.pdp_offer_retailer_logo));
        assertFalse(shown(pdp, R.id.pdp_retailer_name));
        assertEquals("$3.49", text(pdp, R.id.pdp_offer_price));
        assertEquals("$4.99", text(pdp, R.id.pdp_offer_regular_price));
        assertEquals("30% off", text(pdp, R.id.pdp_offer_discount_percent));
        assertEquals("Expires Jun 30", text(pdp, R.id.pdp_offer_expire));
        assertEquals("Meadow Farms organic whole milk.", text(pdp, R.id.pdp_offer_description));
        assertFalse(shown(pdp, R.id.read_moreless_btn));
        assertFalse(shown(pdp, R.id.coupon_wrapper));
        assertFalse(shown(pdp, R.id.buy_it_now_btn));
        assertEquals("Add to list", text(pdp, R.id.add_to_list_btn));
        // The offer just viewed sits at index 0 of the view history; after opening the eggs offer,
        // index 0 becomes 302, so newest comes first.
        assertEquals(301L, (long) FSViewHistoryManager.getHistory().get(0).getId());

        // The other dairy offers follow the header; a tap opens the first of them.
        assertTrue(shown(pdp, R.id.similar_offers_header));
        assertEquals(3, similar.getAdapter().getItemCount());
        // Scroll then idle so the row at position 1, the first similar offer after the header, is
        // bound and has a view holder before it is clicked.
        similar.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        similar.findViewHolderForAdapterPosition(1).itemView.performClick();
        FSPDPActivity eggs = next(pdp, FSPDPActivity.class);
        assertEquals(302L, eggs.getIntent().getLongExtra(FSPDPActivity.OFFER_ID_EXTRA, 0));
        assertEquals("Large Brown Eggs, dozen", text(eggs, R.id.pdp_offer_title));
        assertEquals(302L, (long) FSViewHistoryManager.getHistory().get(0).getId());
    }

    @Test
    public void addSignsInThenAddsAndRemovesOnTheServer() {
        FSPDPActivity pdp = open("fns://offer/302");
        final TextView add = pdp.findViewById(R.id.add_to_list_btn);
        // Signed out, a tap asks for sign-in; backing out of it adds nothing.
        add.performClick();
        // Answering the sign-in request with RESULT_CANCELED and no data must leave the button at
        // "Add to list" and enabled.
        shadowOf(pdp).receiveResult(started(pdp), Activity.RESULT_CANCELED, null);
        assertEquals("Add to list", add.getText().toString());
        assertTrue(add.isEnabled());

        add.performClick();
        // This intent is kept so it can be run through the seed sign-in and then answered with the
        // result code the auth screen set.
        Intent login = started(pdp);
        assertEquals(FSAuthenticationActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(pdp).receiveResult(login, shadowOf(signInAsSeedUser(login)).getResultCode(), null);
        waitFor("the add", new Callable<Boolean>() {
            public Boolean call() {
                // Both conditions must hold, so the wait ends only when the button is usable again
                // and shows the new label.
                return add.isEnabled() && "Remove from list".equals(add.getText().toString());
            }
        });
        assertTrue(serverList().contains(302L));

        add.performClick();
        waitFor("the removal", new Callable<Boolean>() {
            public Boolean call() {
                return add.isEnabled() && "Add to list".equals(add.getText().toString());
            }
        });
        List<Long> list = serverList();
        assertFalse(list.contains(302L));
        // Once 302 is removed, three offers remain on the server's list.
        assertEquals(3, list.size());
    }

    @Test
    public void shareSendsOneLinkToTheOffer() throws InterruptedException {
        final FSPDPActivity pdp = open("fns://offer/302");
        Toolbar toolbar = pdp.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.fs_action_share).isVisible());
        // A second tap while the link is on its way is ignored.
        toolbar.getMenu().performIdentifierAction(R.id.fs_action_share, 0);
        toolbar.getMenu().performIdentifierAction(R.id.fs_action_share, 0);
        waitFor("the share chooser", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(pdp).peekNextStartedActivity() != null;
            }
        });
        // The half-second sleep gives the second, ignored tap time to start a chooser of its own;
        // the final started() check expects none.
        Thread.sleep(500);
        Intent chooser = started(pdp);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT, as Intent.createChooser
        // builds it.
        Intent send = (Intent) chooser.getExtras().get(Intent.EXTRA_INTENT);
        // The share query is the device id a1b2c3d4e5f60718 in URL-safe Base64.
        assertEquals("http://findnsave.local:8089/offers/302/large-brown-eggs-dozen/?share=YTFiMmMzZDRlNWY2MDcxOA",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(null, started(pdp));
    }

    @Test
    public void couponOpensItsCouponImageAndTheLinkedStore() {
        // The sid query parameter gives the screen a store, so the retailer logo opens that store
        // by STORE_ID_EXTRA; the buy-it-now test has no sid and gets a retailer id instead.
        FSPDPActivity pdp = open("fns://offer/306?sid=2001");
        assertTrue(shown(pdp, R.id.coupon_wrapper));
        assertTrue(shown(pdp, R.id.scissors));
        assertEquals("$1.00 off", text(pdp, R.id.pdp_offer_price));
        // For a coupon the price field holds the discount text and the regular price is hidden.
        assertFalse(shown(pdp, R.id.pdp_offer_regular_price));
        assertEquals("Limit one coupon per purchase.", text(pdp, R.id.pdp_offer_disclaimer));

        // Tapping the coupon image opens the coupon's image URL in the in-app web view.
        pdp.findViewById(R.id.pdp_offer_image).performClick();
        Intent image = started(pdp);
        assertEquals(FSWebviewActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("http://findnsave.local:8089/img/coupons/306.png", image.getStringExtra(FSConstants.EXTRA_WEBVIEW_URL));

        pdp.findViewById(R.id.pdp_offer_retailer_logo).performClick();
        Intent store = started(pdp);
        assertEquals(FSStoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(2001L, store.getLongExtra(FSStoreActivity.STORE_ID_EXTRA, 0));
    }

    @Test
    public void buyItNowOpensTheProductPageAndTheStoreLinkTheNearestStore() {
        FSPDPActivity pdp = open("fns://offer/310");
        pdp.findViewById(R.id.buy_it_now_btn).performClick();
        Intent buy = started(pdp);
        assertEquals(FSWebviewActivity.class.getName(), buy.getComponent().getClassName());
        // Buy it now opens the offer's product page URL in the same web view.
        assertEquals("http://findnsave.local:8089/offers/310/20v-cordless-drill/", buy.getStringExtra(FSConstants.EXTRA_WEBVIEW_URL));

        // Without a store in the link, the retailer's nearest store opens.
        pdp.findViewById(R.id.pdp_offer_retailer_logo).performClick();
        Intent store = started(pdp);
        assertEquals(102L, store.getLongExtra(FSStoreActivity.RETAILER_ID_EXTRA, 0));
        assertFalse(store.hasExtra(FSStoreActivity.STORE_ID_EXTRA));
    }

    @Test
    public void expiredAndUnknownOffers() {
        // Offer 309 is past its end, so the label starts with "Expired" rather than "Expires".
        assertEquals("Expired Mar 31", text(open("fns://offer/309"), R.id.pdp_offer_expire));

        FSPDPActivity missing = open("fns://offer/999");
        assertFalse(shown(missing, R.id.pdp_offer_details));
        // The error text is the server-failure string, a colon and the HTTP status; for the
        // unknown id 999 the server answers 404.
        assertEquals(context.getString(R.string.fs_retrofit_server_failure) + ": 404", text(missing, R.id.fs_grid_no_results_found_txt));
        Toolbar toolbar = missing.findViewById(R.id.toolbar);
        // With no offer loaded, the share action is hidden.
        assertFalse(toolbar.getMenu().findItem(R.id.fs_action_share).isVisible());
    }
}
