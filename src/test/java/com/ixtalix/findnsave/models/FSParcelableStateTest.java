package com.ixtalix.findnsave.models;

import android.os.Bundle;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;

import com.google.gson.Gson;
import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.activities.FSMainActivity;
import com.ixtalix.findnsave.fragments.FSStaggeredGridFragment;
import com.ixtalix.findnsave.utils.FSConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class FSParcelableStateTest extends FSAppTestBase {

    /**
     * The array order is fixed as featured, stores, weekly ads; the assertions and the loop index
     * into it by position.
     */
    private static FSStaggeredGridFragment<?, ?>[] tabs(FSMainActivity main) {
        FragmentManager fm = main.getSupportFragmentManager();
        return new FSStaggeredGridFragment<?, ?>[]{
                (FSStaggeredGridFragment<?, ?>) fm.findFragmentById(R.id.featured_fragment),
                (FSStaggeredGridFragment<?, ?>) fm.findFragmentById(R.id.stores_fragment),
                (FSStaggeredGridFragment<?, ?>) fm.findFragmentById(R.id.weeklyads_fragment)};
    }

    /**
     * The main screen's offers, stores and weekly ads come back whole from its saved state after the
     * process was ended (the state held as a parcel), with the server out of reach, so from the state alone.
     */
    @Test
    public void mainScreenListsSurviveRecreation() {
        ActivityController<FSMainActivity> main = Robolectric.buildActivity(FSMainActivity.class).setup();
        final FSStaggeredGridFragment<?, ?>[] tabs = tabs(main.get());
        // mData is read straight from each fragment; all three lists must be non-empty before the
        // snapshot is taken.
        waitFor("the three lists", () -> !tabs[0].mData.isEmpty() && !tabs[1].mData.isEmpty() && !tabs[2].mData.isEmpty());
        Gson gson = new Gson();
        // JSON of each list is the reference after the restore, because the restored items are new
        // objects and are compared by content.
        String[] shown = {gson.toJson(tabs[0].mData), gson.toJson(tabs[1].mData), gson.toJson(tabs[2].mData)};
        // The type checks make the restore cover each concrete class, including circulars nested
        // inside a retailer's tiles.
        assertTrue(tabs[0].mData.get(0) instanceof FSOffer && tabs[1].mData.get(0) instanceof FSStore
                && ((FSRetailer) tabs[2].mData.get(0)).getCircularTiles().get(0) instanceof FSCircular);

        Bundle state = new Bundle();
        // Pause and stop come before saving, in the order the platform uses, and destroy then ends
        // the first activity.
        main.pause().stop().saveInstanceState(state).destroy();
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        // The read has to start from position 0, where the Bundle was written.
        parcel.setDataPosition(0);
        // The activity's class loader lets the Bundle find the app's own Parcelable classes when
        // it is read.
        Bundle restored = parcel.readBundle(FSMainActivity.class.getClassLoader());
        parcel.recycle();
        // commit writes at once, so the new host and port are set before the second activity
        // starts.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(FSConstants.PREF_KEY_DEBUG_USE_CUSTOM_HOST, true)
                .putString(FSConstants.PREF_KEY_DEBUG_HOST, "127.0.0.1")
                .putString(FSConstants.PREF_KEY_DEBUG_PORT, "1").commit();

        FSStaggeredGridFragment<?, ?>[] again = tabs(Robolectric.buildActivity(FSMainActivity.class).setup(restored).get());
        for (int i = 0; i < 3; i++) {
            // assertNotSame shows each item was rebuilt from the parcel; the JSON match shows
            // nothing was lost, and the adapter count shows the grid displays exactly the restored
            // list.
            assertNotSame("rebuilt from the parcel", tabs[i].mData.get(0), again[i].mData.get(0));
            assertEquals(shown[i], gson.toJson(again[i].mData));
            assertEquals(again[i].mData.size(), again[i].mAdapter.getItemCount());
        }
    }
}
