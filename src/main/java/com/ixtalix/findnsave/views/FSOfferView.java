/*
 * Displays one offer as a card by filling the views bound from its layout. Once inflation
 * finishes, the view fields are bound, and bindTo can then be called with an offer and a Picasso
 * instance. bindTo stores the offer in mItem and sets the visibility of the image, favorite tag,
 * coupon decoration, price and expiry views. addFavTag reads mItem, so bindTo must assign mItem
 * before calling it.
 */
package com.ixtalix.findnsave.views;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.models.FSImage;
import com.ixtalix.findnsave.models.FSOffer;
import com.ixtalix.findnsave.utils.FSDateUtils;
import com.ixtalix.findnsave.utils.FSFavRetailerManager;
import com.ixtalix.findnsave.utils.FSLog;

import java.text.ParseException;

public class FSOfferView extends FSBaseLeafView<FSOffer> {
    private static final String TAG = FSOfferView.class.getSimpleName();

    @BindView(R.id.offer_image_view) FSImageView mOfferImageView;
    @BindView(R.id.fs_favorite_tag) ImageView mTagView;
    @BindView(R.id.coupon_wrapper) View mCouponWrapper;
    @BindView(R.id.scissors) ImageView mScissors;
    @BindView(R.id.description) TextView mDescription;
    @BindView(R.id.price) TextView mOfferPrice;
    @BindView(R.id.expire_date) TextView mExpireDate;
    @BindView(R.id.retailer_name) TextView mRetailerName;

    public FSOfferView(Context context) {
        super(context);
    }

    public FSOfferView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FSOfferView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to happen after super.onFinishInflate(), when the child views exist; before
        // this call every annotated field is null.
        ButterKnife.bind(this);
        // setClipToOutline exists only from API 21 (Lollipop), so older devices skip it and their
        // content is not clipped to the view's outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setClipToOutline(true);
        }
    }

    @Override
    public void bindTo(FSOffer item, Picasso picasso) {
        mItem = item;

        //set pic
        final FSImage fsImage = mItem.getImage();
        // An image is shown only if it exists and both dimensions are positive; an image reporting
        // 0 width or height hides the image view.
        if(null != fsImage && fsImage.getHeight() > 0 && fsImage.getWidth() > 0) {
            mOfferImageView.bindTo(item.getImage(), picasso);
            mOfferImageView.setVisibility(View.VISIBLE);
        } else {
            mOfferImageView.setVisibility(View.GONE);
        }

        //set tag
        addFavTag();

        // Only the exact, case-sensitive class "Coupon" shows the coupon wrapper and scissors. Any
        // other class hides both, so a rebound view keeps nothing from a previous coupon.
        if(mItem.getOfferclass().equals("Coupon")) {
            mCouponWrapper.setVisibility(View.VISIBLE);
            mScissors.setVisibility(VISIBLE);
        } else {
            mCouponWrapper.setVisibility(View.GONE);
            mScissors.setVisibility(View.GONE);
        }

        mRetailerName.setText(mItem.getRname());
        // The title may carry HTML, so it is rendered through Html.fromHtml, flattened back to
        // plain text and trimmed.
        mDescription.setText(Html.fromHtml(mItem.getTitle()).toString().trim());

        String offerPrice = mItem.getDisplayprice();
        // The display price wins, and the display discount is the fallback. If both are empty, the
        // price view is hidden.
        if(TextUtils.isEmpty(offerPrice)) {
            offerPrice = mItem.getDisplaydiscount();
        }
        if(!TextUtils.isEmpty(offerPrice)) {
            mOfferPrice.setText(offerPrice);
            mOfferPrice.setVisibility(VISIBLE);
        } else {
            mOfferPrice.setVisibility(GONE);
        }

        // This stays null when the end date is empty or fails to parse, and the visibility check
        // below then hides the expiry view.
        String expirationDate = null;
        if(!TextUtils.isEmpty(mItem.getEnddate())) {
            try {
                if (mItem.isExpired()) {
                    //Format dates expired "Expired Apr 30"
                    expirationDate = FSDateUtils.getDateFromString("yyyy-MM-dd'T'HH:mm:ss",
                            mItem.getEnddate(), "'Expired' MMM d");
                } else {
                    // A date that has not yet expired uses the single-argument form of the
                    // utility.
                    expirationDate = FSDateUtils.getDateFromString(mItem.getEnddate());
                }

                mExpireDate.setText(expirationDate);
                mExpireDate.setVisibility(VISIBLE);

            } catch (ParseException e) {
                // A parse failure is only logged. expirationDate is still null here, so the block
                // below hides the view.
                FSLog.e(TAG, e, "Failed to parse expiration date for offer");
            }
        }

        // This final check sets the expiry visibility on every path: empty date, parse failure, or
        // a successful parse.
        if(!TextUtils.isEmpty(expirationDate)) {
            mExpireDate.setText(expirationDate);
            mExpireDate.setVisibility(VISIBLE);
        } else {
            mExpireDate.setVisibility(GONE);
        }
    }

    /**
     * The favorite marker appears only when the offer allows UI tags and its retailer id is among
     * the favorite retailers; otherwise it is hidden.
     */
    private void addFavTag() {
        if (mTagView != null) {
            boolean isFavorite = FSFavRetailerManager.create(mContext).isRetailerFavorite(mItem.getRid());
            boolean showFav = mItem.shouldAddUITag() && isFavorite;

            mTagView.setVisibility(showFav ? VISIBLE : GONE);
        }
    }
}
