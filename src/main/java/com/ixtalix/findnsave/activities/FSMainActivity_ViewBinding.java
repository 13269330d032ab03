/*
 * Connects FSMainActivity's five @BindView fields to the views of activity_fsmain: the toolbar,
 * the bottom navigation, the drawer, the flipper holding the three tab fragments and the drawer's
 * navigation view. unbind clears them and may run only once.
 */
package com.ixtalix.findnsave.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtalix.findnsave.R;

public class FSMainActivity_ViewBinding implements Unbinder {
  private FSMainActivity target;

  @UiThread
  public FSMainActivity_ViewBinding(FSMainActivity target) {
    // Views are looked up under the window's decor view, so setContentView must have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FSMainActivity_ViewBinding(FSMainActivity target, View source) {
    this.target = target;

    // A missing view or a wrong type fails here. The quoted text names the field in the error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mBottomNavigation = Utils.findRequiredViewAsType(source, R.id.main_bottom_navigation, "field 'mBottomNavigation'", BottomNavigationView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.main_drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.main_flipper, "field 'mViewFlipper'", ViewFlipper.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.main_nav_view, "field 'mNavigationView'", NavigationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FSMainActivity target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mBottomNavigation = null;
    target.mDrawerLayout = null;
    target.mViewFlipper = null;
    target.mNavigationView = null;
  }
}
