/*
 * Shows a paged grid of a mall's stores, leaving out stores that have no offers, and opens the
 * store screen on a tap. The mall id comes from the arguments set by newInstance. Each page of
 * results sets mHasMoreData from the server's total and passes through filterStores before
 * appendItems adds it. Taps build a store intent whose parent intent points back at the mall's
 * stores tab.
 */
package com.ixtalix.findnsave.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.activities.FSMallActivity;
import com.ixtalix.findnsave.activities.FSStoreActivity;
import com.ixtalix.findnsave.adapters.FSLeafRecyclerAdapter;
import com.ixtalix.findnsave.adapters.FSRecyclerViewOnItemClickListener;
import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.models.FSStore;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.views.FSStoreView;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * Fragment for {@link com.ixtalix.findnsave.activities.FSMallActivity}. Displays
 * a grid of stores for the given mall.
 */
public class FSMallStoresFragment extends FSStaggeredGridFragment<FSStoreView, FSStore>
        implements FSRecyclerViewOnItemClickListener<FSStore> {

    /**
     * Stores the mall id in the arguments Bundle, the only place onLoadItems reads it from.
     */
    public static FSMallStoresFragment newInstance(long mallId) {
        FSMallStoresFragment f = new FSMallStoresFragment();
        Bundle args = new Bundle();
        args.putLong(FSMallActivity.MALL_ID_KEY, mallId);
        f.setArguments(args);
        return f;
    }

    @Override
    protected FSLeafRecyclerAdapter<FSStoreView, FSStore> createAdapter() {
        // Uses the store_leaf layout; registering this fragment routes taps to onItemClick.
        FSLeafRecyclerAdapter<FSStoreView, FSStore> adapter =
                new FSLeafRecyclerAdapter<>(R.layout.store_leaf, Picasso.with(getActivity()));
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected void onLoadItems(final int offset, final int pageSize) {
        long mallId = getArguments().getLong(FSMallActivity.MALL_ID_KEY);
        FSStore.StoreService service = FSStore.getService(getActivity());
        service.fetchStoresForMall(
                mallId,
                pageSize,
                offset).enqueue(new FSRetrofitCallback<FSStore.StoreMallResults>(getActivity()) {
            @Override
            public void success(FSStore.StoreMallResults storeResults, Response response) {
                final int available = storeResults.getMetaData().getAvailable();
                // The paging decision uses the server's available count, not the filtered size, so
                // a page can add fewer than pageSize stores, or none, while more pages remain.
                // With 50 available, offset 0 and pageSize 20 this is 50 >= 20, true.
                mHasMoreData = available >= (offset + pageSize);
                appendItems(filterStores(storeResults.getStores()));
            }

            @Override
            public void then() {
                loadItemsComplete();
            }
        });
    }

    @Nullable
    @Override
    public String getAppState() {
        return "mall detail store list";
    }

    @Override
    public void onItemClick(View v, int position, FSStore store) {
        Intent intent = getStoreIntent(store, position);
        if (null != intent) {
            startActivity(intent);
        }
    }

    /**
     * Returns null for a null store or a detached fragment. Only the store id and grid position
     * are sent, not the whole store object.
     */
    protected Intent getStoreIntent(FSStore store, int position) {
        Intent intent = null;
        Activity activity = getActivity();
        if (store != null && activity != null) {
            intent = new Intent(activity, FSStoreActivity.class);
            intent.putExtra(FSStoreActivity.STORE_ID_EXTRA, store.getId());
            intent.putExtra(FSStoreActivity.STORE_POSITION_EXTRA, position);

            // Setup intent to return to the proper tab
            Intent parentIntent = new Intent(activity.getIntent());
            // The copied launching intent keeps its extras and gains the stores tab's ordinal, so
            // the store screen is given a way back to this tab.
            parentIntent.putExtra(FSConstants.EXTRA_TAB_POSITION,
                    FSMallActivity.TAB_POSITIONS.STORES.ordinal());
            intent.putExtra(
                    FSConstants.EXTRA_PARENT_ACTIVITY_INTENT, parentIntent);
        }

        return intent;
    }

    /**
     * Keeps stores whose offer count is above zero, in their original order, and returns a null
     * list as null. Offer counts of 3, 0 and 1 yield a list of two stores.
     */
    private ArrayList<FSStore> filterStores(ArrayList<FSStore> data) {
        ArrayList<FSStore> filteredData;
        if (data == null) {
            filteredData = null;
        } else {
            // Presized to the input size, the most it can ever hold.
            filteredData = new ArrayList<>(data.size());
            for (FSStore store : data) {
                if (store.getOfferCount() > 0L) {
                    filteredData.add(store);
                }
            }
        }

        return filteredData;
    }
}
