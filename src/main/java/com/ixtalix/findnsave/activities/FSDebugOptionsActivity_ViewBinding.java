/*
 * Connects FSDebugOptionsActivity's @BindView fields to views found under a root view, and routes
 * view events to its annotated handler methods. The constructor looks up each required view, casts
 * it and attaches a listener that calls the matching activity method. Views that get listeners are
 * kept in fields so unbind can detach them later. unbind clears both the activity's view fields
 * and those listeners, and may be called only once.
 */
package com.ixtalix.findnsave.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtalix.findnsave.R;

public class FSDebugOptionsActivity_ViewBinding implements Unbinder {
  private FSDebugOptionsActivity target;

  private View view2131296397;
  private View view2131296403;
  private View view2131296398;
  private View view2131296400;
  private View view2131296399;

  @UiThread
  public FSDebugOptionsActivity_ViewBinding(FSDebugOptionsActivity target) {
    // Using the window's decor view as the root lets any id in the activity's content be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FSDebugOptionsActivity_ViewBinding(final FSDebugOptionsActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, with text naming the field or method, if the id is missing or the view
    // has the wrong type, so the layout must contain all of these views.
    target.mFlavorView = Utils.findRequiredViewAsType(source, R.id.fs_debug_view_build_flavor, "field 'mFlavorView'", TextView.class);
    target.mClientIdView = Utils.findRequiredViewAsType(source, R.id.fs_debug_view_client_id, "field 'mClientIdView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fs_contact_debug, "field 'mContactDebugButton' and method 'onClickContactPickerBtn'");
    target.mContactDebugButton = Utils.castView(view, R.id.fs_contact_debug, "field 'mContactDebugButton'", Button.class);
    view2131296397 = view;
    // Debouncing listeners ignore clicks that arrive in quick succession, so one double tap runs
    // the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContactPickerBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.fs_debug_host_switch, "field 'mFsDebugHostSwitch' and method 'onCheckedChanged'");
    target.mFsDebugHostSwitch = Utils.castView(view, R.id.fs_debug_host_switch, "field 'mFsDebugHostSwitch'", Switch.class);
    view2131296403 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    target.mFsDebugHostInput = Utils.findRequiredViewAsType(source, R.id.fs_debug_host_input, "field 'mFsDebugHostInput'", EditText.class);
    target.mFsDebugPortInput = Utils.findRequiredViewAsType(source, R.id.fs_debug_port_input, "field 'mFsDebugPortInput'", EditText.class);
    target.mFsDebugHostContainer = Utils.findRequiredViewAsType(source, R.id.fs_debug_host_container, "field 'mFsDebugHostContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.fs_debug_btn_apply, "method 'onClickApplyBtn'");
    view2131296398 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickApplyBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.fs_debug_crashlytics_crash, "method 'onClickCrashlyticsCrash'");
    view2131296400 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCrashlyticsCrash();
      }
    });
    view = Utils.findRequiredView(source, R.id.fs_debug_btn_tutorial, "method 'onClickTutorial'");
    view2131296399 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTutorial();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FSDebugOptionsActivity target = this.target;
    // Because target is nulled on the first call, a second unbind throws rather than quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlavorView = null;
    target.mClientIdView = null;
    target.mContactDebugButton = null;
    target.mFsDebugHostSwitch = null;
    target.mFsDebugHostInput = null;
    target.mFsDebugPortInput = null;
    target.mFsDebugHostContainer = null;

    // Removing the listeners stops these views from holding the activity through the anonymous
    // handlers, which capture target.
    view2131296397.setOnClickListener(null);
    view2131296397 = null;
    ((CompoundButton) view2131296403).setOnCheckedChangeListener(null);
    view2131296403 = null;
    view2131296398.setOnClickListener(null);
    view2131296398 = null;
    view2131296400.setOnClickListener(null);
    view2131296400 = null;
    view2131296399.setOnClickListener(null);
    view2131296399 = null;
  }
}
