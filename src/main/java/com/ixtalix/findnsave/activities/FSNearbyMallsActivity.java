/*
 * Lists malls near the device's last known location and opens a mall's page when one is tapped.
 * onCreate binds the views and restores any mall list held in the saved instance state. onResume
 * then either reuses that list or asks the mall service for nearby malls. Whichever list is shown
 * is kept in mMalls, which feeds the row adapter, the click lookup and the saved state. Because
 * the list is saved, a recreated activity can skip the network call.
 */
package com.ixtalix.findnsave.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.analytics.FSAnalytics;
import com.ixtalix.findnsave.analytics.FSAppStates;
import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.api.FSRetrofitError;
import com.ixtalix.findnsave.models.FSMall;
import com.ixtalix.findnsave.utils.FSLocationServices;
import com.ixtalix.findnsave.utils.FSLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Response;

public class FSNearbyMallsActivity extends FSBaseActivity {
    /**
     * Bundle key for the parceled mall list; onSaveInstanceState writes it and onCreate reads it
     * back.
     */
    private static final String MALLS_KEY = "malls";

    /**
     * Malls currently shown, or null until restored or fetched; onResume uses that null to decide
     * whether to call the API, and list-view positions index straight into it.
     */
    private List<FSMall> mMalls;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.fs_progress_bar)
    ProgressBar mProgressBar;
    @BindView(android.R.id.list)
    ListView mListView;
    @BindView(android.R.id.empty)
    TextView mEmpty;

    private static final String TAG = FSNearbyMallsActivity.class.getSimpleName();

    /*
     * ==========================================================
     * Activity Lifecycle routines
     * ==========================================================
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fsnearby_malls);
        ButterKnife.bind(this);
        // Lets the list take part in nested scrolling, so it can scroll together with a parent
        // layout that coordinates nested scrolls.
        ViewCompat.setNestedScrollingEnabled(mListView, true);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        if (getSupportActionBar() != null) {
          // The up arrow appears only when shouldUpEnabled allows it, and only once an action bar
          // exists.
          getSupportActionBar().setDisplayHomeAsUpEnabled(shouldUpEnabled());
        }

        // The empty message stays hidden until a load returns no malls or fails; its default text
        // is set here because a failure replaces it with an error description.
        mEmpty.setVisibility(View.GONE);
        mEmpty.setText(R.string.empty_malls_list);

        if (savedInstanceState != null) {
            // Reverses the Parcels.wrap done in onSaveInstanceState; a null result leaves mMalls
            // null, so the next onResume fetches from the API.
            final List<FSMall> malls = Parcels.unwrap(savedInstanceState.getParcelable(MALLS_KEY));
            if (malls != null) {
                FSLog.d(TAG, "Restoring malls list");
                mMalls = malls;
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        FSAnalytics.get(this).setCurrentScreen(this, getAppState());

        // Runs on every resume, so an already held list is rebuilt into a new adapter rather than
        // fetched again.
        if (mMalls == null) {
            executeMallsAPICall();
        } else {
            populate(mMalls);
        }
    }

    @Override
    public String getAppState() {
        return FSAppStates.MALL_LIST;
    }

    /*
     * ==========================================================
     * Execute Mall Startup Activity Routines
     * ==========================================================
     */

    private void startMallActivity(String title, long id){
        final Intent i = new Intent(this, FSMallActivity.class);
        i.putExtra(FSMallActivity.MALL_NAME_KEY, title);
        i.putExtra(FSMallActivity.MALL_ID_KEY, id);
        startActivity(i);
    }

    /***
     * Add all malls list into List View UI
     */
    private void populate(List<FSMall> malls) {
        // Each mall becomes one map whose keys match the from array; SimpleAdapter puts the value
        // under from[i] into the view with id to[i], so both arrays must keep the same length and
        // order, e.g. nearstorecount 12 shows as "12 Stores" in R.id.store_count.
        List<HashMap<String, String>> mallMappings = new ArrayList<>();
        String[] from = new String[]{"name", "storeCount", "address", "distance"};

        // Stored before the rows are built, so onItemClick and onSaveInstanceState use the same
        // list the adapter shows.
        mMalls = malls;

        int[] to = new int[]{R.id.name, R.id.store_count, R.id.address, R.id.distance};
        for (FSMall mall : malls) {
            final HashMap<String, String> map = new HashMap<>();
            map.put("name", mall.name);
            map.put("storeCount", mall.nearstorecount + " Stores");
            map.put("address", mall.prettyAddress());
            map.put("distance", mall.prettyDistance());
            mallMappings.add(map);
        }

        final SimpleAdapter adapter = new SimpleAdapter(this, mallMappings, R.layout.mall_row, from,
                to);

        mListView.setAdapter(adapter);
    }

    /***
     * Load all nearby malls from API given location. Display progressbar
     * and handle empty list.
     */
    private void executeMallsAPICall() {
        // display progress bar when loading malls
        mProgressBar.setVisibility(View.VISIBLE);

        FSLocationServices.Location location = FSLocationServices.getInstance()
              .getKnownLocation();
        // The nearby query uses the location the location service already knows and does not wait
        // for a new fix.
        FSMall.getService(this).nearby(location.getLatitude(), location.getLongitude())
                    .enqueue(new FSRetrofitCallback<FSMall.MallResults>(this) {
                        @Override
                        public void success(FSMall.MallResults mallResults,
                                            Response response) {
                            // A zero-size result only shows the empty message; the list view and
                            // mMalls keep whatever they held before.
                            if (mallResults.results.size() == 0) {
                                mEmpty.setVisibility(View.VISIBLE);
                            } else {
                                mEmpty.setVisibility(View.GONE);
                                populate(mallResults.results);
                            }
                        }

                        @Override
                        public void failure(FSRetrofitError error) {
                            // Replaces the default empty-list text from onCreate with a
                            // description of the error.
                            mEmpty.setText(getErrorDescription(error));
                            mEmpty.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void then() {
                            // Hides the progress bar that was made visible before the request.
                            mProgressBar.setVisibility(View.GONE);
                        }
                    });
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before calling super, so the list is in the bundle that onCreate later receives.
        outState.putParcelable(MALLS_KEY, Parcels.wrap(mMalls));

        super.onSaveInstanceState(outState);
    }

    @OnItemClick(android.R.id.list)
    public void onItemClick(int position){
        // The position maps directly into mMalls because populate builds one row per mall, in list
        // order.
        FSMall mall = mMalls.get(position);

        startMallActivity(mall.name, mall.id);
    }
}
