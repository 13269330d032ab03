/*
 * Shows the current market's retailers in a vertical list, but only after the user's favorite
 * retailers have been fetched and stored. Each onResume logs analytics and requests the market's
 * retailers, passing "alpha" to the service. It keeps only type-1 retailers, then asks
 * FSFavRetailerManager to fetch and save the favorites, and binds a new adapter only when that
 * reply is a JSON object. A failed retailer request shows the no-results view, while an empty
 * result leaves the list unbound. isAdded checks and a weak reference make late replies do nothing
 * once the fragment is gone.
 */
package com.ixtalix.findnsave.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonElement;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.adapters.FSFavRetailerAdapter;
import com.ixtalix.findnsave.analytics.FSAnalytics;
import com.ixtalix.findnsave.api.FSAPIService;
import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.api.FSRetrofitError;
import com.ixtalix.findnsave.api.services.FSRetailerService;
import com.ixtalix.findnsave.models.FSRetailer;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.utils.FSFavRetailerManager;
import com.ixtalix.findnsave.utils.FSUtils;
import com.ixtalix.findnsave.views.FSSimpleDividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Shows the retailers of the current market after fetching and saving the user's
 * favorite retailers
 */
public class FSFavRetailerFragment extends FSBaseFragment {
    @BindView(R.id.fs_vertical_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.fs_default_no_results_found)
    TextView mNoResultsFound;

    private ArrayList<FSRetailer> mFSRetailers;
    private Unbinder unbinder;

    /**
     * Use this factory method to create a new instance of this fragment
     *
     * @return A new instance of fragment FSFavRetailerFragment
     */
    public static FSFavRetailerFragment newInstance() {
        return new FSFavRetailerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fs_vertical_recycler_view, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The layout manager is set before the adapter is attached later. setHasFixedSize tells
        // RecyclerView that item changes don't resize the list itself.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Activity life cycle
     */

    @Override
    public void onAttach(Activity activity) {
        // Runs on every attach during a new install; the preference write is idempotent, so
        // repeats just store true again.
        super.onAttach(activity);

        // Remembers that the user has seen favorites during onboarding
        if (FSUtils.isNewInstall(getActivity())) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            prefs.edit().putBoolean(FSConstants.PREF_KEY_SEEN_FAVS_IN_ONBOARDING, true).apply();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen name comes from getAppState, and the onboarding event is tracked only while
        // FSUtils reports a new install.
        FSAnalytics.get(getActivity()).setCurrentScreen(getActivity(), getAppState());

        // Tracks the onboarding favorites step for new installs
        if (FSUtils.isNewInstall(getActivity())) {
            FSAnalytics.get(getActivity()).trackOnboardingFavorites();
        }

        // The retailers and favorites are fetched again on every resume, not only the first time.
        fetchRetailersForMarket();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Nullable
    @Override
    public String getAppState() {
        return "favorite retailer list";
    }

    private void fetchRetailersForMarket() {
        // Uses the host activity as context
        Context context = getActivity();

        // Gets the current market ID
        long marketId = FSUtils.getCurrentMarketId(context);

        // Polls backend service with current market ID to get a list of supported retailers
        Call<FSRetailer.RetailerResults> call = FSAPIService.getInstance(context)
                .getOAuthService(FSRetailerService.class)
                .fetchRetailersForMarket(marketId, "alpha");

        // Handles the retailer list response in an asynchronous Retrofit callback
        call.enqueue(new FSRetrofitCallback<FSRetailer.RetailerResults>(context) {
            @Override
            public void success(FSRetailer.RetailerResults retailerResults, Response response) {
                super.success(retailerResults, response);
                ArrayList<FSRetailer> fsRetailers = retailerResults.getResults();
                // An empty result leaves mFSRetailers unchanged, the list unbound and the
                // no-results view hidden.
                if (!fsRetailers.isEmpty()) {
                    mFSRetailers = removeSMBRetailers(fsRetailers);
                    fetchFavoriteRetailers();
                }
            }

            @Override
            public void failure(FSRetrofitError fsRetrofitError) {
                super.failure(fsRetrofitError);
                // The view can already be unbound when the reply arrives, so the field is
                // null-checked.
                if (mNoResultsFound != null) {
                    mNoResultsFound.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds a new list in the original order; the list passed in is not changed.
     */
    private ArrayList<FSRetailer> removeSMBRetailers(ArrayList<FSRetailer> retailers) {
        ArrayList<FSRetailer> updatedList = new ArrayList<>();
        for (FSRetailer retailer : retailers) {
            // Only keeps retailers of type 1
            if (retailer.getRetailerType() == 1) {
                updatedList.add(retailer);
            }
        }
        return updatedList;
    }

    /**
     * Fetches and saves the user's favorite retailers, then binds the retailer list
     */
    private void fetchFavoriteRetailers() {
        // Skips this if the fragment is no longer added
        if (isAdded()) {
            Context context = getActivity();
            // A FetchFavoriteRetailers callback receives the manager's reply and holds the
            // fragment only weakly.
            FSFavRetailerManager favRetailerManager = new FSFavRetailerManager(context);
            favRetailerManager.fetchAndSaveFavRetailers(context, new FetchFavoriteRetailers(context, this));
        }
    }

    private void bindAdapterToRecyclerView() {
        // Skips this if the fragment is no longer added
        if (isAdded()) {
            Context context = getActivity();
            // Uses mFSRetailers as filtered in the retailer success callback.
            FSFavRetailerAdapter retailerAdapter = new FSFavRetailerAdapter(context, mFSRetailers);
            mRecyclerView.setAdapter(retailerAdapter);

            // Adds a divider line between each item, once: the list is rebound on every resume
            if (mRecyclerView.getItemDecorationCount() == 0) {
                mRecyclerView.addItemDecoration(new FSSimpleDividerItemDecoration(context));
            }
        }
    }

    /**
     * Callback for the favorite retailers request; binds the retailer list once the
     * response is a JSON object
     */
    private static class FetchFavoriteRetailers extends FSRetrofitCallback<JsonElement> {
        /**
         * A weak reference lets the fragment be collected while the favorites request is in
         * flight.
         */
        private WeakReference<FSFavRetailerFragment> mFragmentRef;

        public FetchFavoriteRetailers(@NonNull Context context, @NonNull FSFavRetailerFragment fragment) {
            super(context);
            mFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void success(JsonElement result, Response response) {
            super.success(result, response);

            // Skips binding if the fragment is gone
            FSFavRetailerFragment fragment = mFragmentRef.get();
            // A reply that is not a JSON object, such as an array or JSON null, leaves the list
            // unbound.
            if (result.isJsonObject() && fragment != null) {
                // Binds the adapter to the recycler view
                fragment.bindAdapterToRecyclerView();
            }
        }
    }

}
