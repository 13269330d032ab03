/*
 * Links FSShoppingListFragment's annotated fields and its weekly ads click handler to views in the
 * fragment's inflated layout, and releases them on unbind. The constructor looks up each view by
 * id and fails with the quoted field or method description if one is missing. The button's clicks
 * pass through a debouncing listener to onWeeklyAdsClick. unbind clears the fields and listener,
 * and may run only once per binding.
 */
package com.ixtalix.findnsave.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtalix.findnsave.R;

public class FSShoppingListFragment_ViewBinding implements Unbinder {
  private FSShoppingListFragment target;
  
  /**
   * The button is kept so unbind can detach its listener.
   */
  private View weeklyAdsButton;
  
  @UiThread
  public FSShoppingListFragment_ViewBinding(final FSShoppingListFragment target, View source) {
    this.target = target;
    
    target.mShoppingList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mShoppingList'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    View view = Utils.findRequiredView(source, R.id.btn_weekly_ads, "method 'onWeeklyAdsClick'");
    weeklyAdsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onWeeklyAdsClick(view);
      }
    });
  }
  
  @Override
  @CallSuper
  public void unbind() {
    FSShoppingListFragment target = this.target;
    // A null target means unbind has already run, so a second call throws instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    target.mShoppingList = null;
    target.mEmptyView = null;
    target.mProgressBar = null;
    
    // Removing the listener stops a late click from calling into the fragment after its views are
    // released.
    weeklyAdsButton.setOnClickListener(null);
    weeklyAdsButton = null;
  }
}
