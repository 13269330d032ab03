/*
 * Connects FSCircularActivity's six @BindView fields to the views of activity_fscircular. The
 * one-argument constructor binds against the window's decor view, so it must run after
 * setContentView. unbind clears the fields and may run only once.
 */
package com.ixtalix.findnsave.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.views.FSViewPager;

public class FSCircularActivity_ViewBinding implements Unbinder {
  private FSCircularActivity target;

  @UiThread
  public FSCircularActivity_ViewBinding(FSCircularActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FSCircularActivity_ViewBinding(FSCircularActivity target, View source) {
    this.target = target;

    // A missing view or a wrong type fails here. The quoted text names the field in the error.
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", FSViewPager.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mPageLabel = Utils.findRequiredViewAsType(source, R.id.page_label, "field 'mPageLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FSCircularActivity target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppBarLayout = null;
    target.mToolbar = null;
    target.mViewPager = null;
    target.mTitle = null;
    target.mProgressBar = null;
    target.mPageLabel = null;
  }
}
