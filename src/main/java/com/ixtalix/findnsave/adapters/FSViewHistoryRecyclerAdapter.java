/*
 * Shows view-history offers from one list, inflating the layout id given at construction for each
 * row. onCreateViewHolder inflates a row and makes this adapter the holder's click listener.
 * onBindViewHolder hands the offer at the position to bindTo, which reads the image URL from the
 * offer's image object, plus title, prices, end date and retailer name. Taps go from the holder's
 * onClick to onItemClick here, then to the optional outside listener. The add, insert and remove
 * methods edit the list and then report exact positions; replaceWith reports a full change.
 */
package com.ixtalix.findnsave.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.models.FSOffer;
import com.ixtalix.findnsave.utils.FSDateUtils;
import com.ixtalix.findnsave.utils.FSLog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter serves as the one listener for every holder, so swapping the outside listener
 * affects existing rows too.
 */
public class FSViewHistoryRecyclerAdapter
        extends RecyclerView.Adapter<FSViewHistoryRecyclerAdapter.ViewHolder>
        implements FSRecyclerViewOnItemClickListener<FSOffer> {

    private static final String TAG = FSViewHistoryRecyclerAdapter.class.getSimpleName();
    private int mLayoutId;
    /**
     * Kept by reference. Outside edits are not shown until some notify call is made.
     */
    private List<FSOffer> mData;
    private FSRecyclerViewOnItemClickListener<FSOffer> mItemClickListener;

    public FSViewHistoryRecyclerAdapter(int layoutId, List<FSOffer> offers) {
        mLayoutId = layoutId;
        mData = offers;
    }

    /**
     * The live backing list is returned; edits through it send no notification.
     */
    public List<FSOffer> getOffers() {
        return mData;
    }

    public FSOffer getOfferAt(int index) {
        return mData.get(index);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View layoutView;
        // attachToRoot is false because the RecyclerView attaches the row. parent still supplies
        // layout parameters for the root.
        layoutView = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        ViewHolder viewHolder = new ViewHolder(layoutView);
        viewHolder.setOnItemClickListener(this);
        return viewHolder;
    }

    /**
     * Replaces the contents of a view (invoked by the layout manager)
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FSOffer offer = mData.get(position);
        // Recycled holders keep old content unless bindTo overwrites it. A null offer only clears
        // mOffer.
        holder.bindTo(offer);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Null is replaced by an empty list so getItemCount stays valid. Every visible row is rebound
     * without animation.
     */
    public void replaceWith(List<FSOffer> data) {
        if (data != null) {
            mData = data;
        } else {
            mData = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public void addItem(FSOffer item) {
        mData.add(item);
        // The new item is last. With 4 items, it goes to index 4 and notifyItemInserted(4) is
        // sent.
        notifyItemInserted(mData.size() - 1);
    }

    public void addItems(List<FSOffer> items) {
        // A null or empty list changes nothing and sends nothing. Otherwise 2 items added to 6
        // give notifyItemRangeInserted(6, 2).
        if (items != null && items.size() > 0) {
            int oldSize = mData.size();
            mData.addAll(items);
            notifyItemRangeInserted(oldSize, items.size());
        }
    }

    public void insertItem(int index, FSOffer item) {
        // Valid indexes are 0 to size. Later items move down by one.
        mData.add(index, item);
        notifyItemInserted(index);
    }

    public void remove(int index) {
        // The int argument picks List.remove by position.
        mData.remove(index);
        notifyItemRemoved(index);
    }

    public void setOnItemClickListener(FSRecyclerViewOnItemClickListener<FSOffer> listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onItemClick(View v, int position, FSOffer offer) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(v, position, offer);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.shopping_item_image)
        ImageView mShoppingItemImage;

        @BindView(R.id.shopping_item_title)
        TextView mTitleView;

        @BindView(R.id.shopping_item_price)
        TextView mPriceView;

        @BindView(R.id.shopping_item_expires)
        TextView mExpiresView;

        @BindView(R.id.shopping_item_retailer_name)
        TextView mRetailerView;

        FSOffer mOffer;
        FSRecyclerViewOnItemClickListener<FSOffer> mItemClickListener;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindTo(FSOffer item) {
            this.mOffer = item;
            if (mOffer != null) {
                // A new Picasso request for this ImageView cancels the earlier one, so recycled
                // rows do not flash old images. fit waits for the view's size, and centerInside
                // scales down keeping proportions.
                Picasso.with(itemView.getContext()).load(mOffer.getImage().getUrl()).fit().centerInside().into(mShoppingItemImage);
                // The HTML title is reduced to plain text and trimmed. For example, "<i>Soap</i> "
                // becomes "Soap".
                mTitleView.setText(Html.fromHtml(mOffer.getTitle()).toString().trim());

                // Prefer showing the sale price, if available.
                String price = mOffer.getDisplayprice();
                // Null and "" both count as empty, so either falls back to the regular price.
                if (TextUtils.isEmpty(price)) {
                    price = mOffer.getDisplayregular();
                }
                mPriceView.setText(price);

                // An empty or missing end date hides the expiry view.
                if (!TextUtils.isEmpty(mOffer.getEnddate())) {
                    try {
                        String expiryDate;
                        // For expired offers, the end date is parsed with the given pattern and
                        // shown as the literal word Expired, followed by abbreviated month and
                        // day.
                        if (mOffer.isExpired()) {
                            expiryDate = FSDateUtils.getDateFromString("yyyy-MM-dd'T'HH:mm:ss", mOffer.getEnddate(), "'Expired' MMM d");
                        } else {
                            expiryDate = FSDateUtils.getDateFromString(mOffer.getEnddate());
                        }
                        mExpiresView.setText(expiryDate);
                        // Made visible again because a recycled row may have been hidden earlier.
                        mExpiresView.setVisibility(View.VISIBLE);
                    } catch (ParseException e) {
                        FSLog.e(TAG, e, "Failed parse expiration date for shopping list offer");
                        // When parsing fails, the error is logged and the row is hidden so no
                        // stale date remains.
                        mExpiresView.setVisibility(View.GONE);
                    }
                } else {
                    mExpiresView.setVisibility(View.GONE);
                }
                mRetailerView.setText(mOffer.getRname());
            }
        }

        public void setOnItemClickListener(FSRecyclerViewOnItemClickListener<FSOffer> listener) {
            mItemClickListener = listener;
        }

        /**
         * With no id given, the handler is attached to the row view passed to ButterKnife.bind.
         */
        @OnClick
        public void onClick(View v) {
            // getAdapterPosition may give RecyclerView.NO_POSITION (-1) for a row already removed.
            // That value is forwarded as is.
            if (mItemClickListener != null) {
                // The adapter position is read at click time, so it counts updates not yet laid
                // out rather than the position at bind time.
                mItemClickListener.onItemClick(v, getAdapterPosition(), mOffer);
            }
        }
    }
}
