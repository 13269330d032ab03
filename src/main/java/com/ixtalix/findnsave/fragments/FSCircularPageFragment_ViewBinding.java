/*
 * Binds the single PhotoView field of the circular page fragment from the source view by id;
 * unbind clears it once, and a second unbind throws IllegalStateException.
 */
package com.ixtalix.findnsave.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.ixtalix.findnsave.R;

public class FSCircularPageFragment_ViewBinding implements Unbinder {
  private FSCircularPageFragment target;

  @UiThread
  public FSCircularPageFragment_ViewBinding(FSCircularPageFragment target, View source) {
    this.target = target;

    // A required lookup with a type check, so a missing view or one that is not a PhotoView fails
    // here rather than on first use.
    target.mCircularPageImageView = Utils.findRequiredViewAsType(source, R.id.circular_page, "field 'mCircularPageImageView'", PhotoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FSCircularPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCircularPageImageView = null;
  }
}
