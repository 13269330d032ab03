/*
 * Connects a contacts row holder to its views. The constructor finds the name, phone, badge and
 * select-button views inside the row, stores them in the holder's fields, and sends select-button
 * clicks to the holder's onClickContactSelectButton. unbind undoes this once: it nulls those
 * fields and removes the click listener, and a second call throws.
 */
package com.ixtalix.findnsave.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtalix.findnsave.R;

public class FSContactsCursorAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FSContactsCursorAdapter.ViewHolder target;

  /**
   * Holds the select button so unbind can remove its click listener after the holder's fields are
   * cleared.
   */
  private View view2131296593;

  @UiThread
  public FSContactsCursorAdapter$ViewHolder_ViewBinding(final FSContactsCursorAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.displayName = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'displayName'", TextView.class);
    target.phoneNumOrCount = Utils.findRequiredViewAsType(source, android.R.id.text2, "field 'phoneNumOrCount'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, android.R.id.icon, "field 'icon'", QuickContactBadge.class);
    view = Utils.findRequiredView(source, R.id.selected_button, "field 'checkedTextView' and method 'onClickContactSelectButton'");
    target.checkedTextView = Utils.castView(view, R.id.selected_button, "field 'checkedTextView'", CheckedTextView.class);
    view2131296593 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is cast back to CheckedTextView so the holder gets the same button it
        // toggles.
        target.onClickContactSelectButton(Utils.<CheckedTextView>castParam(p0, "doClick", 0, "onClickContactSelectButton", 0, CheckedTextView.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FSContactsCursorAdapter.ViewHolder target = this.target;
    // The first call nulls target, so a repeated unbind fails here before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.displayName = null;
    target.phoneNumOrCount = null;
    target.icon = null;
    target.checkedTextView = null;

    view2131296593.setOnClickListener(null);
    view2131296593 = null;
  }
}
