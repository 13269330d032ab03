/*
 * Wires a shopping-list row holder to its row view. The constructor looks up five child views by
 * id into the holder's fields, then routes taps on the row view to the holder's onClick. unbind
 * undoes both steps and may run only once.
 */
package com.ixtalix.findnsave.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtalix.findnsave.R;

public class FSShoppingListRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets it to null, and that is how a repeated unbind is
   * detected.
   */
  private FSShoppingListRecyclerAdapter.ViewHolder target;

  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View viewSource;

  @UiThread
  public FSShoppingListRecyclerAdapter$ViewHolder_ViewBinding(
      final FSShoppingListRecyclerAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view has a different type. The
    // quoted field name appears in the error message.
    target.mShoppingItemImage = Utils.findRequiredViewAsType(source, R.id.shopping_item_image, "field 'mShoppingItemImage'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.shopping_item_title, "field 'mTitleView'", TextView.class);
    target.mPriceView = Utils.findRequiredViewAsType(source, R.id.shopping_item_price, "field 'mPriceView'", TextView.class);
    target.mExpiresView = Utils.findRequiredViewAsType(source, R.id.shopping_item_expires, "field 'mExpiresView'", TextView.class);
    target.mRetailerView = Utils.findRequiredViewAsType(source, R.id.shopping_item_retailer_name, "field 'mRetailerView'", TextView.class);
    viewSource = source;
    // The debouncing listener ignores taps that arrive before the main thread has run the
    // re-enable step posted after the previous tap.
    source.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FSShoppingListRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the work is done, so a second unbind hits the null check and
    // throws IllegalStateException.
    this.target = null;

    target.mShoppingItemImage = null;
    target.mTitleView = null;
    target.mPriceView = null;
    target.mExpiresView = null;
    target.mRetailerView = null;

    // Removing the listener drops the anonymous listener, which still references the holder.
    viewSource.setOnClickListener(null);
    viewSource = null;
  }
}
