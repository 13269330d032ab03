/*
 * Feeds a RecyclerView with three bands of rows: header views first, then data items of type T,
 * then footer views, all addressed through one flat position space. Header and footer rows share
 * one holder type that wraps the caller's View in a FrameLayout and spans every column of a
 * StaggeredGridLayoutManager. Data rows inflate the given layout as a leaf view V and bind T with
 * Picasso. Each mutator turns a data or footer index into an adapter position by adding the header
 * count. Leaf holders send clicks back through this adapter to one optional listener.
 */
package com.ixtalix.findnsave.adapters;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.squareup.picasso.Picasso;
import com.ixtalix.findnsave.views.FSBaseLeafView;

import java.util.ArrayList;
import java.util.List;

public class FSLeafRecyclerAdapter<V extends FSBaseLeafView<T>, T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FSRecyclerViewOnItemClickListener<T> {

    /**
     * Sentinel view types for header and footer rows; data rows take their type from
     * super.getItemViewType, which must differ from these two values for onCreateViewHolder to
     * pick the leaf branch.
     */
    public static final int TYPE_HEADER = 9998;
    public static final int TYPE_FOOTER = 9999;

    protected final Picasso mPicasso;
    protected int mLayoutId;

    /**
     * Data items; adapter position p maps to index p minus the header count. replaceWith stores
     * the caller's list itself, so later add calls write into that list.
     */
    protected List<T> mData = new ArrayList<>();

    protected ArrayList<View> mHeaders = new ArrayList<>();
    protected ArrayList<View> mFooters = new ArrayList<>();

    private FSRecyclerViewOnItemClickListener<T> mItemClickListener;

    public FSLeafRecyclerAdapter(int layoutId, Picasso picasso) {
        mPicasso = picasso;
        mLayoutId = layoutId;
    }

    /**
     * Header and footer holders start as an empty FrameLayout and get their real view at bind time
     * in prepareHeaderFooter, so one recycled holder can show different headers over time.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_HEADER:
            case TYPE_FOOTER: {
                FrameLayout frameLayout = new FrameLayout(parent.getContext());
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new HeaderFooterViewHolder(frameLayout);
            } break;
            default: {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                // The unchecked cast relies on the layout's root being the leaf view type; a root
                // that is not an FSBaseLeafView throws ClassCastException here.
                V layoutView = (V) inflater.inflate(mLayoutId, parent, false);
                FSLeafViewHolder<V, T> leafViewHolder = new FSLeafViewHolder<V, T>(layoutView);
                holder = leafViewHolder;
                // The adapter registers itself rather than the outside listener, so
                // setOnItemClickListener can be called or changed after holders already exist.
                leafViewHolder.setOnItemClickListener(this);
            }
        }
        return holder;
    }

    /**
     * Positions map as headers [0, h), data [h, h+d), footers [h+d, h+d+f). Example: with 2
     * headers and 5 items, position 4 binds mData[2] and position 8 binds mFooters[1].
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position)) {
            View v = mHeaders.get(position);
            prepareHeaderFooter((HeaderFooterViewHolder) holder, v);
        } else if (isFooter(position)) {
            View v = mFooters.get(position - mData.size() - mHeaders.size());
            prepareHeaderFooter((HeaderFooterViewHolder) holder, v);
        } else {
            T data = mData.get(position - mHeaders.size());
            ((FSLeafViewHolder<V, T>) holder).bindTo(data, mPicasso);
        }
    }

    private void prepareHeaderFooter(HeaderFooterViewHolder holder, View view) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
        // Full span stretches the header or footer across all columns of a staggered grid instead
        // of filling one cell.
        layoutParams.setFullSpan(true);
        holder.itemView.setLayoutParams(layoutParams);

        // Detach the view from any holder it was previously shown in
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        // Clearing first keeps a recycled holder from showing its previous header or footer beside
        // the new one.
        holder.base.removeAllViews();
        holder.base.addView(view);
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mData.size() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : (isFooter(position) ? TYPE_FOOTER
                : super.getItemViewType(position));
    }

    /**
     * Null becomes an empty list. The given list is kept, not copied, so changing it elsewhere
     * without a notify call puts the RecyclerView out of step.
     */
    public void replaceWith(List<T> data) {
        if (null != data) {
            mData = data;
        } else {
            mData = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        mData.add(item);
        // The new item sits after all headers: with 2 headers and a list grown to 4, it is
        // announced at position 5.
        notifyItemInserted(mHeaders.size() + mData.size() - 1);
    }

    public void addItems(List<T> data) {
        if (null != data && data.size() > 0) {
            final int oldSize = mData.size();
            mData.addAll(data);
            // The range starts at the first new data slot, oldSize past the headers; a null or
            // empty list notifies nothing.
            notifyItemRangeInserted(mHeaders.size() + oldSize, data.size());
        }
    }

    public void addHeader(View view) {
        // A view already present is ignored, so each header appears once.
        if (!mHeaders.contains(view)) {
            mHeaders.add(view);
            // The new header is the last header, just before the first data item, so its list
            // index is also its adapter position.
            notifyItemInserted(mHeaders.size() - 1);
        }
    }

    public void removeHeader(View view) {
        int ix = mHeaders.indexOf(view);
        if (ix >= 0) {
            mHeaders.remove(ix);
            notifyItemRemoved(ix);
        }
    }

    public void addFooter(View view) {
        if (!mFooters.contains(view)) {
            mFooters.add(view);
            // Footers end the list, so the new one is announced at the last position, the total
            // count minus one.
            notifyItemInserted(mHeaders.size() + mData.size() + mFooters.size() - 1);
        }
    }

    public void removeFooter(View view) {
        int ix = mFooters.indexOf(view);
        if (ix >= 0) {
            mFooters.remove(ix);
            // Footer index ix is shifted past all headers and data to give its adapter position.
            notifyItemRemoved(mHeaders.size() + mData.size() + ix);
        }
    }

    public boolean isHeader(int position) {
        return position < mHeaders.size();
    }

    public boolean isFooter(int position) {
        // Only a lower bound is checked, so callers test isHeader first and keep positions below
        // getItemCount.
        return position >= (mHeaders.size() + mData.size());
    }

    public int getHeaderCount() {
        return mHeaders.size();
    }

    public int getFooterCount() {
        return mFooters.size();
    }

    public void setOnItemClickListener(FSRecyclerViewOnItemClickListener<T> listener) {
        mItemClickListener = listener;
    }

    /**
     * Relays clicks from leaf holders; with no listener set the click is dropped. The position
     * includes the header offset.
     */
    @Override
    public void onItemClick(View v, int position, T item) {
        if (null != mItemClickListener) {
            mItemClickListener.onItemClick(v, position, item);
        }
    }

    /**
     * Holds the FrameLayout that prepareHeaderFooter fills; the constructor casts itemView, so it
     * must be a FrameLayout.
     */
    public static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        FrameLayout base;

        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
            base = (FrameLayout) itemView;
        }
    }
}
