/*
 * Displays one store as a card, showing either a logo or the retailer name as its header. Mall
 * stores show a weekly offer count. Other stores show a circular or featured-offer image and their
 * distance. bindTo sets every view's visibility on each branch, and it also re-anchors the text
 * rows below whichever header is visible. A favorite tag or a sponsor tag is then shown, but never
 * both.
 */
package com.ixtalix.findnsave.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.models.FSImage;
import com.ixtalix.findnsave.models.FSStore;
import com.ixtalix.findnsave.utils.FSFavRetailerManager;

import java.util.Locale;

public class FSStoreView extends FSBaseLeafView<FSStore> {

    /**
     * Offer counts above this value are shown as "300+" rather than as the exact number.
     */
    private static final int EXTENDED_SALES_STRING = 300;

    @BindView(R.id.store_image_view) FSImageView mStoreImageView;
    @BindView(R.id.logo_view) FSImageView mLogoView;
    @BindView(R.id.fs_favorite_tag) ImageView mTagView;
    @BindView(R.id.fs_sponsor_tag) ImageView mSponsorTagView;
    @BindView(R.id.distance) TextView mDistanceView;
    @BindView(R.id.offers_this_week) TextView mOffersThisWeekView;
    @BindView(R.id.retailer_name) TextView mRetailerNameView;

    public FSStoreView(Context context) {
        super(context);
    }

    public FSStoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FSStoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Annotated fields are null until this bind runs, so bindTo must not be called earlier.
        ButterKnife.bind(this);
    }

    @Override
    public void bindTo(FSStore item, Picasso p) {
        mItem = item;
        FSImage logo = null;

        // prefer the small logo, fall back to the regular one
        if (mItem.getSmallLogo() != null) {
            logo = mItem.getSmallLogo();
        } else {
            logo = mItem.getLogo();
        }

        if (null != logo) {
            mRetailerNameView.setVisibility(GONE);
            mLogoView.setVisibility(VISIBLE);
            mLogoView.bindTo(logo, p);
            ((RelativeLayout.LayoutParams) mDistanceView.getLayoutParams())
                    .addRule(RelativeLayout.BELOW, R.id.logo_view);
            ((RelativeLayout.LayoutParams) mOffersThisWeekView.getLayoutParams())
                    .addRule(RelativeLayout.BELOW, R.id.logo_view);
        } else {
            mLogoView.setVisibility(GONE);
            mRetailerNameView.setVisibility(VISIBLE);
            mRetailerNameView.setText(mItem.getRetailerName());
            ((RelativeLayout.LayoutParams) mDistanceView.getLayoutParams())
                    .addRule(RelativeLayout.BELOW, R.id.retailer_name);
            ((RelativeLayout.LayoutParams) mOffersThisWeekView.getLayoutParams())
                    .addRule(RelativeLayout.BELOW, R.id.retailer_name);
        }

        // Mall stores hide both the store image and the distance, and show only the offer count.
        if (mItem.getIsMallStore()) {
            mStoreImageView.setVisibility(GONE);
            mDistanceView.setVisibility(GONE);
            long offersTotal = mItem.getOffersThisWeek();

            if (offersTotal > 0) {
                // The count, cast to int, picks the plural form of the label.
                String offersThisWeekPattern = getContext().getResources()
                        .getQuantityString(R.plurals.fs_store_new_sales, (int) offersTotal);
                String offersThisWeek;
                // Here 450 formats as "300+ <label>", because that pattern ignores the first
                // argument. A count such as 5 formats as "5 <label>".
                if (offersTotal > EXTENDED_SALES_STRING) {
                    offersThisWeek = "300+ %2$s";
                } else {
                    offersThisWeek = "%1$d %2$s";
                }
                String offersCount = String.format(offersThisWeek, offersTotal, offersThisWeekPattern);
                mOffersThisWeekView.setText(offersCount);
                mOffersThisWeekView.setVisibility(VISIBLE);
            } else {
                mOffersThisWeekView.setVisibility(GONE);
            }
        } else {
            mOffersThisWeekView.setVisibility(GONE);
            // The circular image takes priority over the featured offer's image; if neither
            // exists, the image is hidden.
            if (mItem.getCircularImage() != null) {
                mStoreImageView.bindTo(mItem.getCircularImage(), p);
                mStoreImageView.setVisibility(VISIBLE);
            } else {
                if (mItem.getFeaturedOffer() != null &&
                        mItem.getFeaturedOffer().getImage() != null) {
                    mStoreImageView.bindTo(mItem.getFeaturedOffer().getImage(), p);
                    mStoreImageView.setVisibility(VISIBLE);
                } else {
                    mStoreImageView.setVisibility(GONE);
                }
            }

            // Zero or negative distances hide the row. A distance of 1.5 shows as "1.50 miles
            // away", using US formatting regardless of the device locale.
            if (mItem.getDistance() > 0) {
                mDistanceView.setText(String.format(Locale.US, "%.2f miles away", mItem.getDistance()));
                mDistanceView.setVisibility(VISIBLE);
            } else {
                mDistanceView.setVisibility(GONE);
            }
        }

        boolean showFav = false;
        boolean showSponsor = false;

        // The favorite check runs only when the store allows UI tags.
        if (mTagView != null && mItem.shouldAddUITag()) {
            showFav = FSFavRetailerManager.create(mContext).isRetailerFavorite(mItem.getRetailerId());
        }

        // The sponsor tag appears only for featured stores that are not already showing the
        // favorite tag, so a favorite never shows both tags.
        if (!showFav && mItem.isFeatured()) {
            showSponsor = true;
        }

        mTagView.setVisibility(showFav ? VISIBLE : GONE);
        mSponsorTagView.setVisibility(showSponsor ? VISIBLE : GONE);
    }
}
