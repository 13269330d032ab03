/*
 * Connects a favorite-retailer row holder to its views. The constructor finds the toggle, logo and
 * name views in the row, stores them in the holder, and sends toggle clicks to
 * onClickToggleButton. unbind clears those fields and the toggle's click listener, and a second
 * call throws.
 */
package com.ixtalix.findnsave.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtalix.findnsave.R;

public class FSFavRetailerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FSFavRetailerAdapter.ViewHolder target;

  /**
   * Holds the toggle so unbind can remove its click listener.
   */
  private View view2131296415;

  @UiThread
  public FSFavRetailerAdapter$ViewHolder_ViewBinding(final FSFavRetailerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fs_favorite_toggle_item, "field 'mFavToggleButton' and method 'onClickToggleButton'");
    target.mFavToggleButton = Utils.castView(view, R.id.fs_favorite_toggle_item, "field 'mFavToggleButton'", ToggleButton.class);
    view2131296415 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on as a plain View, so the holder handles it the same way as
        // a tap on the whole row.
        target.onClickToggleButton(p0);
      }
    });
    target.mRetailerLogo = Utils.findRequiredViewAsType(source, R.id.fs_fav_retailer_logo, "field 'mRetailerLogo'", ImageView.class);
    target.mRetailerName = Utils.findRequiredViewAsType(source, R.id.fs_fav_retailer_name, "field 'mRetailerName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FSFavRetailerAdapter.ViewHolder target = this.target;
    // The first call nulls target, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFavToggleButton = null;
    target.mRetailerLogo = null;
    target.mRetailerName = null;

    view2131296415.setOnClickListener(null);
    view2131296415 = null;
  }
}
