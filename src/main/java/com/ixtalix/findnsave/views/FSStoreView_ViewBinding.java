/*
 * Links each annotated field of FSStoreView to its child view by resource id, and clears those
 * links again. The constructor assigns all seven fields from a source view, and unbind sets them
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

public class FSStoreView_ViewBinding implements Unbinder {
  private FSStoreView target;

  @UiThread
  public FSStoreView_ViewBinding(FSStoreView target) {
    // With no separate source given, the store view itself is the root searched for its children.
    this(target, target);
  }

  @UiThread
  public FSStoreView_ViewBinding(FSStoreView target, View source) {
    this.target = target;

    // Each lookup uses the required form and casts the view to its declared type, so a layout
    // missing one of these ids fails here.
    target.mLogoView = Utils.findRequiredViewAsType(source, R.id.logo_view, "field 'mLogoView'", FSImageView.class);
    target.mRetailerNameView = Utils.findRequiredViewAsType(source, R.id.retailer_name, "field 'mRetailerNameView'", TextView.class);
    target.mStoreImageView = Utils.findRequiredViewAsType(source, R.id.store_image_view, "field 'mStoreImageView'", FSImageView.class);
    target.mTagView = Utils.findRequiredViewAsType(source, R.id.fs_favorite_tag, "field 'mTagView'", ImageView.class);
    target.mSponsorTagView = Utils.findRequiredViewAsType(source, R.id.fs_sponsor_tag, "field 'mSponsorTagView'", ImageView.class);
    target.mDistanceView = Utils.findRequiredViewAsType(source, R.id.distance, "field 'mDistanceView'", TextView.class);
    target.mOffersThisWeekView = Utils.findRequiredViewAsType(source, R.id.offers_this_week, "field 'mOffersThisWeekView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FSStoreView target = this.target;
    // A repeated unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so the binding no longer refers to the view while its fields are
    // reset.
    this.target = null;

    target.mLogoView = null;
    target.mRetailerNameView = null;
    target.mStoreImageView = null;
    target.mTagView = null;
    target.mSponsorTagView = null;
    target.mDistanceView = null;
    target.mOffersThisWeekView = null;
  }
}
