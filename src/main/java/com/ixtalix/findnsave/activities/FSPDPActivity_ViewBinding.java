/*
 * Connects FSPDPActivity's view fields to the views in its layout and sends clicks on five of them
 * to target.onClick. The constructor looks up every view by id; Utils throws an
 * IllegalStateException naming the field if a view is missing or has the wrong type. Each
 * clickable view is also kept in a field of this object, so unbind can remove its listener. unbind
 * clears the target's fields and those listeners, and a second call throws.
 */
package com.ixtalix.findnsave.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.views.FSImageView;

public class FSPDPActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is also how a second unbind is detected.
   */
  private FSPDPActivity target;

  /**
   * Kept only so unbind can detach this view's click listener; the four similar fields below serve
   * the same purpose for the other clickable views.
   */
  private View view2131296546;

  private View view2131296548;

  private View view2131296538;

  private View view2131296543;

  private View view2131296565;

  @UiThread
  public FSPDPActivity_ViewBinding(FSPDPActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FSPDPActivity_ViewBinding(final FSPDPActivity target, View source) {
    this.target = target;

    View view;
    target.mOfferDetails = Utils.findRequiredViewAsType(source, R.id.pdp_offer_details, "field 'mOfferDetails'", ViewGroup.class);
    // A view that is both a field and a click source is looked up once as a plain View, cast for
    // the field, kept for unbind, and then given a listener.
    view = Utils.findRequiredView(source, R.id.pdp_offer_retailer_logo, "field 'mRetailerLogo' and method 'onClick'");
    target.mRetailerLogo = Utils.castView(view, R.id.pdp_offer_retailer_logo, "field 'mRetailerLogo'", FSImageView.class);
    view2131296546 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread resets it, so a fast
    // double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five clickable views share target.onClick, which gets the clicked view and has to
        // tell the views apart itself.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pdp_retailer_name, "field 'mRetailerName' and method 'onClick'");
    target.mRetailerName = Utils.castView(view, R.id.pdp_retailer_name, "field 'mRetailerName'", TextView.class);
    view2131296548 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mOfferTitleView = Utils.findRequiredViewAsType(source, R.id.pdp_offer_title, "field 'mOfferTitleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pdp_offer_description, "field 'mOfferDescriptionView' and method 'onClick'");
    target.mOfferDescriptionView = Utils.castView(view, R.id.pdp_offer_description, "field 'mOfferDescriptionView'", TextView.class);
    view2131296538 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mOfferDisclaimer = Utils.findRequiredViewAsType(source, R.id.pdp_offer_disclaimer, "field 'mOfferDisclaimer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pdp_offer_image, "field 'mOfferImageView' and method 'onClick'");
    target.mOfferImageView = Utils.castView(view, R.id.pdp_offer_image, "field 'mOfferImageView'", FSImageView.class);
    view2131296543 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mOfferDisplayPriceView = Utils.findRequiredViewAsType(source, R.id.pdp_offer_price, "field 'mOfferDisplayPriceView'", TextView.class);
    target.mOfferDisplayRegularView = Utils.findRequiredViewAsType(source, R.id.pdp_offer_regular_price, "field 'mOfferDisplayRegularView'", TextView.class);
    target.mOfferDiscountPercentView = Utils.findRequiredViewAsType(source, R.id.pdp_offer_discount_percent, "field 'mOfferDiscountPercentView'", TextView.class);
    target.mOfferExpiryView = Utils.findRequiredViewAsType(source, R.id.pdp_offer_expire, "field 'mOfferExpiryView'", TextView.class);
    target.mOfferAddToListButton = Utils.findRequiredViewAsType(source, R.id.add_to_list_btn, "field 'mOfferAddToListButton'", Button.class);
    target.mOfferBuyItNowButton = Utils.findRequiredViewAsType(source, R.id.buy_it_now_btn, "field 'mOfferBuyItNowButton'", Button.class);
    // The button center and the divider are bound as plain View, so no cast is done.
    target.mButtonCenter = Utils.findRequiredView(source, R.id.btn_center, "field 'mButtonCenter'");
    target.mButtonsWrapper = Utils.findRequiredViewAsType(source, R.id.pdp_btns, "field 'mButtonsWrapper'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.read_moreless_btn, "field 'mReadMoreLessBtn' and method 'onClick'");
    target.mReadMoreLessBtn = Utils.castView(view, R.id.read_moreless_btn, "field 'mReadMoreLessBtn'", Button.class);
    view2131296565 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCouponWrapper = Utils.findRequiredViewAsType(source, R.id.coupon_wrapper, "field 'mCouponWrapper'", ViewGroup.class);
    target.mScissors = Utils.findRequiredViewAsType(source, R.id.scissors, "field 'mScissors'", ImageView.class);
    target.mSimilarOffersTextView = Utils.findRequiredViewAsType(source, R.id.similar_offers_header, "field 'mSimilarOffersTextView'", TextView.class);
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FSPDPActivity target = this.target;
    // Fails fast when unbind runs twice, instead of dereferencing the listener fields, which have
    // already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to its views, so they can be collected after unbinding.
    target.mOfferDetails = null;
    target.mRetailerLogo = null;
    target.mRetailerName = null;
    target.mOfferTitleView = null;
    target.mOfferDescriptionView = null;
    target.mOfferDisclaimer = null;
    target.mOfferImageView = null;
    target.mOfferDisplayPriceView = null;
    target.mOfferDisplayRegularView = null;
    target.mOfferDiscountPercentView = null;
    target.mOfferExpiryView = null;
    target.mOfferAddToListButton = null;
    target.mOfferBuyItNowButton = null;
    target.mButtonCenter = null;
    target.mButtonsWrapper = null;
    target.mReadMoreLessBtn = null;
    target.mCouponWrapper = null;
    target.mScissors = null;
    target.mSimilarOffersTextView = null;
    target.mDivider = null;

    // Removes each listener, because each one holds target, and then clears the stored view.
    view2131296546.setOnClickListener(null);
    view2131296546 = null;
    view2131296548.setOnClickListener(null);
    view2131296548 = null;
    view2131296538.setOnClickListener(null);
    view2131296538 = null;
    view2131296543.setOnClickListener(null);
    view2131296543 = null;
    view2131296565.setOnClickListener(null);
    view2131296565 = null;
  }
}
