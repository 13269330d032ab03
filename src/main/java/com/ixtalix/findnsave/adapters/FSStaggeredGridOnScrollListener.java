package com.ixtalix.findnsave.adapters;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.ixtalix.findnsave.utils.FSLog;

/**
 * Asks for the next page when the last visible cell of a staggered grid comes within
 * VISIBLE_THRESHOLD items of the end. After asking it waits until the grid holds more items than
 * before, so one page is requested at a time, and a page that adds nothing (the end of the data)
 * stops further requests. Pages are counted from 1 for the first page loaded by scrolling.
 */
public abstract class FSStaggeredGridOnScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 10;

    private final StaggeredGridLayoutManager mLayoutManager;
    private final String mLogTag;
    private int mCurrentPage = 0;
    private int mPreviousTotalItemCount = 0;
    /**
     * Starts true: the host loads the first page itself, and this waits for it to arrive.
     */
    private boolean mLoading = true;

    public FSStaggeredGridOnScrollListener(StaggeredGridLayoutManager layoutManager, String logTag) {
        mLayoutManager = layoutManager;
        mLogTag = logTag;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();
        int lastVisibleItemPosition = 0;
        for (int position : mLayoutManager.findLastVisibleItemPositions(null)) {
            lastVisibleItemPosition = Math.max(lastVisibleItemPosition, position);
        }

        // The grid was emptied or replaced: start counting again.
        if (totalItemCount < mPreviousTotalItemCount) {
            mCurrentPage = 0;
            mPreviousTotalItemCount = totalItemCount;
            mLoading = totalItemCount == 0;
        }

        // The requested page has arrived.
        if (mLoading && totalItemCount > mPreviousTotalItemCount) {
            mLoading = false;
            mPreviousTotalItemCount = totalItemCount;
        }

        if (!mLoading && lastVisibleItemPosition + VISIBLE_THRESHOLD > totalItemCount) {
            mLoading = true;
            mCurrentPage++;
            FSLog.d(mLogTag, "Loading more items, page %d", mCurrentPage);
            onLoadMore(mCurrentPage);
        }
    }

    public abstract void onLoadMore(int currentPage);
}
