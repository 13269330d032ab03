/*
 * Wraps one leaf view V for the leaf adapter, keeps the last bound item, and turns a click on the
 * view into an item click carrying that item. mData stays null until bindTo runs, so a click
 * before binding reports null.
 */
package com.ixtalix.findnsave.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.ixtalix.findnsave.views.FSBaseLeafView;

public class FSLeafViewHolder<V extends FSBaseLeafView<T>, T> extends RecyclerView.ViewHolder {

    public final V leafView;
    protected T mData;
    protected FSRecyclerViewOnItemClickListener<T> mItemClickListener;

    public FSLeafViewHolder(V itemView) {
        super(itemView);
        leafView = itemView;

        // Binding attaches the @OnClick handler below, which has no id and so goes to the item
        // view itself.
        ButterKnife.bind(this, itemView);
    }

    public void bindTo(T data, Picasso picasso) {
        mData = data;
        leafView.bindTo(data, picasso);
    }

    public void setOnItemClickListener(FSRecyclerViewOnItemClickListener<T> listener) {
        mItemClickListener = listener;
    }

    @OnClick
    public void onClick(View v) {
        if (null != mItemClickListener) {
            // The adapter position is reported, so with headers present it includes the header
            // offset and is not a data index.
            mItemClickListener.onItemClick(v, getAdapterPosition(), mData);
        }
    }
}
