/*
 * Base for offer grid screens. It supplies an adapter that lays out each cell with the offer leaf
 * layout and loads images with Picasso, and it registers itself as that adapter's click listener.
 * A tapped offer is then turned into an intent for the offer detail page. Subclasses can override
 * getOfferIntent to change the target or to return null, in which case nothing starts.
 */
package com.ixtalix.findnsave.activities;

import android.content.Intent;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.adapters.FSLeafRecyclerAdapter;
import com.ixtalix.findnsave.adapters.FSRecyclerViewOnItemClickListener;
import com.ixtalix.findnsave.models.FSOffer;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.views.FSOfferView;

import org.parceler.Parcels;

public abstract class FSOfferStaggeredGridActivity extends FSStaggeredGridActivity<FSOfferView,
        FSOffer> implements FSRecyclerViewOnItemClickListener<FSOffer> {

    /**
     * {@inheritdoc}
     */
    @Override
    protected FSLeafRecyclerAdapter<FSOfferView, FSOffer> createAdapter() {
        FSLeafRecyclerAdapter<FSOfferView, FSOffer> adapter = new FSLeafRecyclerAdapter<>(
                R.layout.offer_leaf, Picasso.with(this));
        // Routes grid cell taps back to onItemClick below.
        adapter.setOnItemClickListener(this);

        return adapter;
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public void onItemClick(View v, int position, FSOffer offer) {
        Intent intent = getOfferIntent(offer, position);
        if (intent != null) {
            startActivity(intent);
        }
    }

    /***
     * Reach out to FSPDPActivity to display offer detail page.
     *
     * @param offer
     * @param position
     */
    protected Intent getOfferIntent(FSOffer offer, int position) {
        // Stays null for a null offer, so onItemClick starts nothing.
        Intent intent = null;
        if (offer != null) {
            intent = new Intent(this, FSPDPActivity.class);
            intent.putExtra(FSConstants.EXTRA_GRID_POSITION, position);
            // Passes the offer id as well as the whole parceled offer, together with the grid
            // position it was tapped at.
            intent.putExtra(FSPDPActivity.OFFER_ID_EXTRA, offer.getId());
            intent.putExtra(FSConstants.EXTRA_FSOFFER, Parcels.wrap(offer));
            // Passes this screen's own intent along so the detail page can navigate back up to it.
            intent.putExtra(FSConstants.EXTRA_PARENT_ACTIVITY_INTENT, getIntent());
        }
        return intent;
    }
}
