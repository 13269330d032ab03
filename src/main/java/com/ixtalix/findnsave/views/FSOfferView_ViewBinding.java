/*
 * Links each annotated field of FSOfferView to its child view by resource id, and clears those
 * links again. The constructor assigns all eight fields from a source view, and unbind sets them
 * back to null. The binding can be released only once.
 */
package com.ixtalix.findnsave.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtalix.findnsave.R;

public class FSOfferView_ViewBinding implements Unbinder {
  private FSOfferView target;

  @UiThread
  public FSOfferView_ViewBinding(FSOfferView target) {
    // With no separate source given, the view itself is the root searched for its children.
    this(target, target);
  }

  @UiThread
  public FSOfferView_ViewBinding(FSOfferView target, View source) {
    this.target = target;

    // Each lookup uses the required form, so a layout missing one of these ids fails here instead
    // of leaving the field null. Apart from the coupon wrapper, each view is also cast to its
    // declared type.
    target.mRetailerName = Utils.findRequiredViewAsType(source, R.id.retailer_name, "field 'mRetailerName'", TextView.class);
    target.mOfferImageView = Utils.findRequiredViewAsType(source, R.id.offer_image_view, "field 'mOfferImageView'", FSImageView.class);
    target.mTagView = Utils.findRequiredViewAsType(source, R.id.fs_favorite_tag, "field 'mTagView'", ImageView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
    target.mOfferPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'mOfferPrice'", TextView.class);
    target.mExpireDate = Utils.findRequiredViewAsType(source, R.id.expire_date, "field 'mExpireDate'", TextView.class);
    // The coupon wrapper is used only for visibility, so it is found as a plain View with no type
    // cast.
    target.mCouponWrapper = Utils.findRequiredView(source, R.id.coupon_wrapper, "field 'mCouponWrapper'");
    target.mScissors = Utils.findRequiredViewAsType(source, R.id.scissors, "field 'mScissors'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FSOfferView target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so this binding no longer holds the view
    // even while the fields are being reset.
    this.target = null;

    target.mRetailerName = null;
    target.mOfferImageView = null;
    target.mTagView = null;
    target.mDescription = null;
    target.mOfferPrice = null;
    target.mExpireDate = null;
    target.mCouponWrapper = null;
    target.mScissors = null;
  }
}
