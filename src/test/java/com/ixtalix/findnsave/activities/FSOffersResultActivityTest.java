/*
 * Turns a geofence push payload into an intent with FSNotificationHelper.parseNotificationData,
 * starts the offers-result screen from it, and checks the title, the item count, paging past the
 * end and the tap through to an offer page. The payload's context entry supplies the label that
 * becomes the screen title and the API path for the offers.
 */
package com.ixtalix.findnsave.activities;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.utils.FSNotificationHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FSOffersResultActivityTest extends FSAppTestBase {

    @Test
    public void geoNotificationListsTheStoreOffers() throws InterruptedException {
        // The notification the server sends for a geofence at store 2001 (Greenway Grocers).
        String notification = "{\"alert\": \"8 deals at Greenway Grocers nearby\", \"context\": [{\"type\": \"api\","
                + " \"result_type\": \"offers\", \"result_label\": \"Greenway Grocers deals\","
                + " \"api_url\": \"/api/v1/locations/2001/offers/\"}], \"reporting\": {\"retailername\": \"Greenway Grocers\","
                + " \"retailerid\": 101, \"location_id\": 2001, \"fence_type\": \"store\", \"notification_type\": \"offers\"}}";
        Intent intent = FSNotificationHelper.parseNotificationData(context, notification);
        final FSOffersResultActivity activity = Robolectric.buildActivity(FSOffersResultActivity.class, intent).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.grid_view);
        // Waits on child views in the grid rather than adapter count, so laid-out view holders
        // exist for findViewHolderForAdapterPosition below.
        waitFor("the offers", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getChildCount() > 0;
            }
        });
        assertEquals("Greenway Grocers deals", activity.getTitle().toString());
        // The store's current offers; the expired orange juice is not among them.
        assertEquals(8, grid.getAdapter().getItemCount());
        TextView first = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.description);
        assertEquals("Organic Whole Milk, 1 gal", first.getText().toString());

        // Scrolling to the end asks for the next page, which is empty: the list stays as it is.
        for (int i = 0; i < 5; i++) {
            grid.scrollToPosition(7);
            grid.scrollBy(0, 2000);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(8, grid.getAdapter().getItemCount());

        // Back to the top and idle so the first row's view holder is laid out again before it is
        // clicked.
        grid.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        FSPDPActivity pdp = next(activity, FSPDPActivity.class);
        // Tapping the first row passes that offer's id to the detail screen as OFFER_ID_EXTRA.
        assertEquals(301L, pdp.getIntent().getLongExtra(FSPDPActivity.OFFER_ID_EXTRA, 0));
    }
}
