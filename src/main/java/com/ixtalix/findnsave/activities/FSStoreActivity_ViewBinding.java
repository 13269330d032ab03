/*
 * Connects FSStoreActivity's annotated view fields to the views found in the activity's decor
 * view, and routes clicks on the address, map and call views to their handlers. Each view that
 * gets a listener is kept in a field so that unbind can detach it. unbind clears every reference
 * and may run only once.
 */
package com.ixtalix.findnsave.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtalix.findnsave.R;

public class FSStoreActivity_ViewBinding implements Unbinder {
  private FSStoreActivity target;

  /**
   * Holds the full-address view so unbind can remove its click listener.
   */
  private View view2131296441;

  /**
   * Holds the map button for the same reason.
   */
  private View view2131296480;

  /**
   * Holds the call button for the same reason.
   */
  private View view2131296314;

  @UiThread
  public FSStoreActivity_ViewBinding(FSStoreActivity target) {
    // Binds against the whole window, so every id must be present in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FSStoreActivity_ViewBinding(final FSStoreActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup checks that the view exists and has the expected type. The quoted text
    // names the field in any error.
    target.mToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbarLayout'", CollapsingToolbarLayout.class);
    target.mBackgroundImage = Utils.findRequiredViewAsType(source, R.id.background_image, "field 'mBackgroundImage'", ImageView.class);
    target.mStoreLogo = Utils.findRequiredViewAsType(source, R.id.store_logo, "field 'mStoreLogo'", ImageView.class);
    target.mRetailerName = Utils.findRequiredViewAsType(source, R.id.retailer_name, "field 'mRetailerName'", TextView.class);
    target.mFavToggleButton = Utils.findRequiredViewAsType(source, R.id.favorite_button, "field 'mFavToggleButton'", ToggleButton.class);
    // The address view is both a bound field and a click target, so it is found once, then cast
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.full_address, "field 'mFullAddress' and method 'onClickMap'");
    target.mFullAddress = Utils.castView(view, R.id.full_address, "field 'mFullAddress'", TextView.class);
    view2131296441 = view;
    // Both the address and the map button open the same map action. The debouncing listener
    // ignores rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMap();
      }
    });
    view = Utils.findRequiredView(source, R.id.map_button, "field 'mMapButton' and method 'onClickMap'");
    target.mMapButton = Utils.castView(view, R.id.map_button, "field 'mMapButton'", ImageButton.class);
    view2131296480 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMap();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_button, "field 'mCallButton' and method 'onClickCall'");
    target.mCallButton = Utils.castView(view, R.id.call_button, "field 'mCallButton'", ImageButton.class);
    view2131296314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCall();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FSStoreActivity target = this.target;
    // A second unbind throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarLayout = null;
    target.mBackgroundImage = null;
    target.mStoreLogo = null;
    target.mRetailerName = null;
    target.mFavToggleButton = null;
    target.mFullAddress = null;
    target.mMapButton = null;
    target.mCallButton = null;

    // Detaching the listeners drops the views' references back to the activity.
    view2131296441.setOnClickListener(null);
    view2131296441 = null;
    view2131296480.setOnClickListener(null);
    view2131296480 = null;
    view2131296314.setOnClickListener(null);
    view2131296314 = null;
  }
}
