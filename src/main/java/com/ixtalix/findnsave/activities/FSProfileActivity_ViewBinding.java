/*
 * Wires the activity's @BindView fields and the gender and date-of-birth click handlers to the
 * views of its layout, and undoes this in unbind. The constructor looks up each required view by
 * id in source and throws if one is missing or of the wrong type. The two clickable views are kept
 * in fields so unbind can remove their listeners.
 */
package com.ixtalix.findnsave.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtalix.findnsave.R;

public class FSProfileActivity_ViewBinding implements Unbinder {
  private FSProfileActivity target;

  private View view2131296555;
  private View view2131296552;

  @UiThread
  public FSProfileActivity_ViewBinding(FSProfileActivity target) {
    // Uses the window's decor view as the source, so binding only works after setContentView has
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FSProfileActivity_ViewBinding(final FSProfileActivity target, View source) {
    this.target = target;

    View view;
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mProfileError = Utils.findRequiredViewAsType(source, R.id.profile_error, "field 'mProfileError'", TextView.class);
    target.mProfileContent = Utils.findRequiredView(source, R.id.profile_content, "field 'mProfileContent'");
    target.mName = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'mName'", TextView.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.profile_email, "field 'mEmail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.profile_gender, "field 'mGender' and method 'onClickGender'");
    target.mGender = Utils.castView(view, R.id.profile_gender, "field 'mGender'", EditText.class);
    view2131296555 = view;
    // A debouncing listener, so a quick double tap opens only one gender dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGender(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_dob, "field 'mDateOfBirth' and method 'onClickDateOfBirth'");
    target.mDateOfBirth = Utils.castView(view, R.id.profile_dob, "field 'mDateOfBirth'", EditText.class);
    view2131296552 = view;
    // Same debouncing applies, so a double tap opens only one date picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDateOfBirth(p0);
      }
    });
    target.mPhoto = Utils.findRequiredViewAsType(source, R.id.profile_photo, "field 'mPhoto'", ImageView.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.profile_nav_view, "field 'mNavigationView'", NavigationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FSProfileActivity target = this.target;
    // unbind may run once; a second call throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mProfileError = null;
    target.mProfileContent = null;
    target.mName = null;
    target.mEmail = null;
    target.mGender = null;
    target.mDateOfBirth = null;
    target.mPhoto = null;
    target.mNavigationView = null;

    // Removing the listeners stops the views from calling back into the released activity.
    view2131296555.setOnClickListener(null);
    view2131296555 = null;
    view2131296552.setOnClickListener(null);
    view2131296552 = null;
  }
}
