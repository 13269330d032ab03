package com.ixtalix.findnsave.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Routes clicks on the whole grid cell, the holder's item view, to FSLeafViewHolder.onClick. The
 * holder binds no fields.
 */
public class FSLeafViewHolder_ViewBinding implements Unbinder {
  private FSLeafViewHolder target;

  private View viewSource;

  @UiThread
  public FSLeafViewHolder_ViewBinding(final FSLeafViewHolder target, View source) {
    this.target = target;

    viewSource = source;
    // The debouncing listener swallows rapid repeated clicks, so a double tap does not fire
    // onClick twice.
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
    FSLeafViewHolder target = this.target;
    // Calling unbind a second time throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Detaching the listener stops the cell from keeping a reference to the holder after
    // unbinding.
    viewSource.setOnClickListener(null);
    viewSource = null;
  }
}
