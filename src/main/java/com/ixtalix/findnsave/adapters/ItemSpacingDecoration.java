package com.ixtalix.findnsave.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Adds outer offsets at the edges of the list and inner offsets between items, based on span index
 * and position. Any layout manager other than a grid is treated as a single span.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private int mInnerOffset;
    private int mLeftOffset;
    private int mTopOffset;
    private int mRightOffset;
    private int mBottomOffset;

    /**
     * Offsets are given in pixels.
     */
    public ItemSpacingDecoration(
            int innerOffset,
            int leftOffset,
            int topOffset,
            int rightOffset,
            int bottomOffset
    ) {
        this.mInnerOffset = innerOffset;
        this.mLeftOffset = leftOffset;
        this.mTopOffset = topOffset;
        this.mRightOffset = rightOffset;
        this.mBottomOffset = bottomOffset;
    }

    /**
     * Offsets are given as dimension resource ids.
     */
    public ItemSpacingDecoration(
            @NonNull Context context,
            @DimenRes int innerOffsetId,
            @DimenRes int leftOffsetId,
            @DimenRes int topOffsetId,
            @DimenRes int rightOffsetId,
            @DimenRes int bottomOffsetId
    ) {
        this.mInnerOffset = context.getResources().getDimensionPixelSize(innerOffsetId);
        this.mLeftOffset = context.getResources().getDimensionPixelSize(leftOffsetId);
        this.mTopOffset = context.getResources().getDimensionPixelSize(topOffsetId);
        this.mRightOffset = context.getResources().getDimensionPixelSize(rightOffsetId);
        this.mBottomOffset = context.getResources().getDimensionPixelSize(bottomOffsetId);
    }

    @Override
    public void getItemOffsets(
            Rect outRect,
            View view,
            RecyclerView parent,
            RecyclerView.State state
    ) {
        int position = parent.getChildLayoutPosition(view);
        // The adapter must be set; a null adapter throws here.
        int itemCount = parent.getAdapter().getItemCount();
        int spanCount = 1;
        int spanIndex = 0;

        // If the RecyclerView's adapter is an instance of FSLeafRecyclerAdapter, determine whether
        // the current view represents an item, header or footer. We do this in order to properly
        // apply padding to headers and footers (if any).
        if (parent.getAdapter() instanceof FSLeafRecyclerAdapter) {
            FSLeafRecyclerAdapter adapter = (FSLeafRecyclerAdapter) parent.getAdapter();
            // If current view either is a header or footer, then there's no point in adding any
            // padding, so set all offsets to zero and return.
            if (adapter.isHeader(position) || adapter.isFooter(position)) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            // Item position cannot be determined without knowing the number of headers and footers,
            // so subtract these from the total item count and from the adapter's position.
            itemCount -= adapter.getHeaderCount();
            itemCount -= adapter.getFooterCount();
            // After this step position counts from the first real item. For example, with 1 header
            // the adapter position 3 becomes item 2.
            position -= adapter.getHeaderCount();
        }

        if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // The span index comes from the view's layout params, which must belong to the
            // matching layout manager.
            spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams())
                    .getSpanIndex();
        } else if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }

        // The first column gets the left edge offset. Every other column gets the inner offset on
        // its left.
        int leftOffset = (spanIndex == 0) ? mLeftOffset : mInnerOffset;
        int rightOffset = (spanIndex == spanCount - 1) ? mRightOffset : mInnerOffset;
        // Only the first row, positions below spanCount, gets the top edge offset. For example,
        // with 2 spans, positions 0 and 1 do.
        int topOffset = (position >= spanCount) ? mInnerOffset : mTopOffset;
        // The last spanCount positions get the bottom offset. For example, 7 items in 3 spans
        // gives bottom offsets to positions 4 to 6, even though the last row only holds position
        // 6.
        int bottomOffset = (position < itemCount - spanCount) ? mInnerOffset : mBottomOffset;

        outRect.set(leftOffset, topOffset, rightOffset, bottomOffset);
    }
}
