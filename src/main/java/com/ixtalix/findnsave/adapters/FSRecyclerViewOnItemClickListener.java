/*
 * Reports a click on a row with its view, position and bound item.
 */
package com.ixtalix.findnsave.adapters;

import android.view.View;

public interface FSRecyclerViewOnItemClickListener<T> {

    void onItemClick(View v, int position, T item);
}
