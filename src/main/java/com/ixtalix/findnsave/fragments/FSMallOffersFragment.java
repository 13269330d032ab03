/*
 * Shows a paged grid of offers for one mall and opens the offer detail screen on a tap. The intent
 * it builds lets the detail screen lead back to the mall's offers tab. The mall id is stored in
 * the arguments by newInstance and read back on every page load. Each page's result sets
 * mHasMoreData and is appended in server order.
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
import com.ixtalix.findnsave.activities.FSPDPActivity;
import com.ixtalix.findnsave.adapters.FSLeafRecyclerAdapter;
import com.ixtalix.findnsave.adapters.FSRecyclerViewOnItemClickListener;
import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.models.FSOffer;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.views.FSOfferView;

import org.parceler.Parcels;

import retrofit2.Response;

/**
 * Fragment for {@link com.ixtalix.findnsave.activities.FSMallActivity}. Displays
 * a grid of deals for the given mall.
 */
public class FSMallOffersFragment extends FSStaggeredGridFragment<FSOfferView, FSOffer>
        implements FSRecyclerViewOnItemClickListener<FSOffer> {

    /**
     * Use this factory method to create a fragment for the given mall
     *
     * @param mallId id of the mall
     * @return instance of <code>FSMallOffersFragment</code>
     */
    public static FSMallOffersFragment newInstance(long mallId) {
        FSMallOffersFragment f = new FSMallOffersFragment();
        Bundle args = new Bundle();
        // The id travels in the arguments Bundle so it survives fragment recreation; onLoadItems
        // reads it back with getLong.
        args.putLong(FSMallActivity.MALL_ID_KEY, mallId);
        f.setArguments(args);
        return f;
    }

    @Override
    protected FSLeafRecyclerAdapter<FSOfferView, FSOffer> createAdapter() {
        FSLeafRecyclerAdapter<FSOfferView, FSOffer> adapter =
                new FSLeafRecyclerAdapter<>(R.layout.offer_leaf, Picasso.with(getActivity()));
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected void onLoadItems(final int offset, final int pageSize) {
        // Read on every page rather than cached, so the arguments are the only source of the mall
        // id.
        long mallId = getArguments().getLong(FSMallActivity.MALL_ID_KEY);
        FSOffer.getService(getActivity()).mallOffers(
                mallId,
                pageSize,
                null,
                offset
        ).enqueue(new FSRetrofitCallback<FSOffer.FeaturedOfferResults>(getActivity()) {
            @Override
            public void success(FSOffer.FeaturedOfferResults offerResults, Response response) {
                int available = offerResults.getMetaData().getAvailable();
                // With 30 available, offset 20 and pageSize 20 this is 30 >= 40, false, so this is
                // the last page.
                mHasMoreData = available >= (offset + pageSize);
                // Unlike the featured list, these offers are not reordered by favorite retailer.
                appendItems(offerResults.getOffers());
            }

            @Override
            public void then() {
                loadItemsComplete();
            }
        });
    }

    @Override
    public void onItemClick(View v, int position, FSOffer offer) {
        Intent intent = getOfferIntent(offer, position);
        if (null != intent) {
            startActivity(intent);
        }
    }

    /**
     * Returns null when the offer is null or the fragment is detached, and onItemClick then does
     * nothing.
     */
    protected Intent getOfferIntent(FSOffer offer, int position) {
        Intent intent = null;
        Activity activity = getActivity();
        if (offer != null && activity != null) {
            intent = new Intent(activity, FSPDPActivity.class);
            intent.putExtra(FSPDPActivity.OFFER_ID_EXTRA, offer.getId());
            intent.putExtra(FSConstants.EXTRA_FSOFFER, Parcels.wrap(offer));
            intent.putExtra(FSConstants.EXTRA_GRID_POSITION, position);

            // Setup intent to return to the proper tab
            Intent parentIntent = new Intent(activity.getIntent());
            // The parent intent is a copy of the one that started the mall activity, so its extras
            // are kept while the tab position is set to the offers tab's ordinal.
            parentIntent.putExtra(FSConstants.EXTRA_TAB_POSITION,
                    FSMallActivity.TAB_POSITIONS.OFFERS.ordinal());
            // The detail screen receives this parent intent under the parent-activity extra key,
            // alongside the offer id, the wrapped offer and the grid position.
            intent.putExtra(
                    FSConstants.EXTRA_PARENT_ACTIVITY_INTENT, parentIntent);
        }
        return intent;
    }

    @Nullable
    @Override
    public String getAppState() {
        return "mall detail offer list";
    }
}
