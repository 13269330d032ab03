/*
 * Shows a paged grid of featured offers near the device's known location and opens the offer
 * detail screen when one is tapped. The base grid calls onLoadItems with an offset and a page
 * size. The result sets mHasMoreData, and on the first page the offers are reordered so favorite
 * retailers come first before appendItems adds them. FavoriteComparator both orders the offers and
 * tags each offer it compares, so the sort is also what marks favorites.
 */
package com.ixtalix.findnsave.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.activities.FSPDPActivity;
import com.ixtalix.findnsave.adapters.FSLeafRecyclerAdapter;
import com.ixtalix.findnsave.adapters.FSRecyclerViewOnItemClickListener;
import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.models.FSOffer;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.utils.FSFavRetailerManager;
import com.ixtalix.findnsave.utils.FSLocationServices;
import com.ixtalix.findnsave.views.FSOfferView;

import java.util.Collections;
import java.util.Comparator;

import org.parceler.Parcels;

import retrofit2.Response;

public class FSFeaturedFragment extends FSStaggeredGridFragment<FSOfferView, FSOffer>
        implements FSRecyclerViewOnItemClickListener<FSOffer> {

    public FSFeaturedFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments, so no Bundle is built and the empty constructor is enough to recreate
     * the fragment.
     */
    public static FSFeaturedFragment newInstance() {
        return new FSFeaturedFragment();
    }

    @Override
    protected FSLeafRecyclerAdapter<FSOfferView, FSOffer> createAdapter() {
        // Each leaf uses the offer_leaf layout and the activity's Picasso instance for images;
        // registering this fragment routes taps to onItemClick.
        FSLeafRecyclerAdapter<FSOfferView, FSOffer> adapter =
                new FSLeafRecyclerAdapter<>(R.layout.offer_leaf, Picasso.with(getActivity()));
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected void onLoadItems(int offset, int pageSize) {
        Context context = getActivity();
        // getActivity() returns null once the fragment is detached, and in that case no request is
        // sent at all.
        if (null != context) {
            final FSLocationServices.Location location = FSLocationServices.getInstance()
                    .getKnownLocation();

            FSOffer.getService(context).featured(
                    location.getLatitude(),
                    location.getLongitude(),
                    "none",
                    pageSize,
                    offset
            ).enqueue(new FSRetrofitCallback<FSOffer.FeaturedOfferResults>(context) {
                @Override
                public void success(FSOffer.FeaturedOfferResults offerResults, Response response) {
                    int available = offerResults.getMetaData().getAvailable();
                    // More pages exist while the server's available count reaches the end of this
                    // page. With 45 available, offset 20 and pageSize 20 this is 45 >= 40, true;
                    // at offset 40 it is 45 >= 60, false.
                    mHasMoreData = available >= (offset + pageSize);
                    // Only the first page is reordered, so favorites lead the grid and items
                    // already shown are not shuffled when later pages arrive.
                    if (offset == 0) {
                        // Collections.sort is stable, so offers keep their server order within the
                        // favorite group and within the non-favorite group.
                        Collections.sort(
                                offerResults.getOffers(),
                                new FavoriteComparator(FSFavRetailerManager.create(mContext)));
                    }
                    appendItems(offerResults.getOffers());
                }

                @Override
                public void then() {
                    // Hands completion of the page load back to the base grid.
                    loadItemsComplete();
                }
            });
        }
    }

    @Override
    public String getAppState() {
        return "featured offer list";
    }

    @Override
    public String getTitle() {
        return getString(R.string.fragment_label_featured);
    }


    @Override
    public void onItemClick(View v, int position, FSOffer offer) {

        Intent intent = getOfferIntent(offer, position);
        if (null != intent) {
            startActivity(intent);
        }
    }

    /**
     * Returns null when the offer is null or the fragment has no activity, which is why
     * onItemClick checks the result. The detail screen receives the offer id, the whole offer
     * wrapped by Parceler, and the grid position.
     */
    protected Intent getOfferIntent(FSOffer offer, int position) {
        Intent intent = null;
        Activity activity = getActivity();
        if (offer != null && activity != null) {
            intent = new Intent(activity, FSPDPActivity.class);
            intent.putExtra(FSConstants.EXTRA_GRID_POSITION, position);
            intent.putExtra(FSPDPActivity.OFFER_ID_EXTRA, offer.getId());
            intent.putExtra(FSConstants.EXTRA_FSOFFER, Parcels.wrap(offer));
        }
        return intent;
    }

    /**
     * Orders favorites before non-favorites and treats two offers from the same group as equal.
     */
    public class FavoriteComparator implements Comparator<FSOffer> {

        FSFavRetailerManager mFavManager;

        public FavoriteComparator(@NonNull FSFavRetailerManager favManager) {
            mFavManager = favManager;
        }

        @Override
        public int compare(FSOffer lhs, FSOffer rhs) {

            // Favorite status is looked up by retailer id on every comparison, so a long list
            // queries the manager many times.
            boolean leftFav = mFavManager.isRetailerFavorite(lhs.getRid());
            boolean rightFav = mFavManager.isRetailerFavorite(rhs.getRid());

            // Each offer the sort compares gets its UI tag set to its favorite status; an offer
            // that is never compared keeps whatever tag it had.
            lhs.setAddUITag(leftFav);
            rhs.setAddUITag(rightFav);

            // A favorite on the left against a non-favorite gives -1, so the left offer sorts
            // first; two favorites or two non-favorites give 0.
            return (leftFav == rightFav) ? 0 : (leftFav ? -1 : 1);
        }
    }
}
