/*
 * Binds the contact picker fragment's search box, header text and letter indexer from its inflated
 * view, then clears them again on unbind. The constructor fills the fragment's fields, and unbind
 * nulls them and may run only once.
 */
package com.ixtalix.findnsave.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.views.FSAlphabetIndexerView;

public class FSContactPickerFragment_ViewBinding implements Unbinder {
  private FSContactPickerFragment target;

  @UiThread
  public FSContactPickerFragment_ViewBinding(FSContactPickerFragment target, View source) {
    this.target = target;

    // Each lookup fails if source lacks the id or the view there has another type; the quoted
    // field name identifies the failing binding.
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.contact_search, "field 'mSearchView'", SearchView.class);
    target.mContactHeaderView = Utils.findRequiredViewAsType(source, R.id.contact_header, "field 'mContactHeaderView'", TextView.class);
    target.mAlphabetIndexer = Utils.findRequiredViewAsType(source, R.id.section_indexer, "field 'mAlphabetIndexer'", FSAlphabetIndexerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FSContactPickerFragment target = this.target;
    // A second unbind fails here because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.mContactHeaderView = null;
    target.mAlphabetIndexer = null;
  }
}
