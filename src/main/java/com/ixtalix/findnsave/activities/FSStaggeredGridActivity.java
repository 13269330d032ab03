/*
 * Base screen for a paged staggered grid. Subclasses supply the adapter and fetch a page in
 * onLoadItems, then report back through appendItems and loadItemsComplete. The first page is
 * requested from onResume when no data is held, and later pages come from the scroll listener,
 * each advancing mOffset by mPageSize. mHasRequestedMore marks a load in progress so onResume does
 * not start a second first-page load, and a one-second timer shows the progress bar only if the
 * grid is still empty when it fires. Loaded items and the offset survive recreation under keys
 * prefixed with the runtime class name.
 */
package com.ixtalix.findnsave.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.adapters.FSLeafRecyclerAdapter;
import com.ixtalix.findnsave.adapters.FSStaggeredGridOnScrollListener;
import com.ixtalix.findnsave.adapters.ItemSpacingDecoration;
import com.ixtalix.findnsave.utils.FSLog;
import com.ixtalix.findnsave.views.FSBaseLeafView;

import java.util.ArrayList;

import org.parceler.Parcels;

public abstract class FSStaggeredGridActivity<V extends FSBaseLeafView<T>, T> extends FSBaseActivity {

    public static final String TAG = FSStaggeredGridActivity.class.getSimpleName();
    public static final String SAVED_DATA_KEY = TAG + "_SAVED_DATA";
    public static final String OFFSET_DATA_KEY = TAG + "_OFFSET";
    /**
     * Runtime subclass name, used as the log tag and as the prefix for saved-state keys.
     */
    protected String logTag = getClass().getSimpleName();
    /**
     * Items shown in the grid. createOrRestoreGridData sets it before checkAdapter hands it to the
     * adapter.
     */
    protected ArrayList<T> mData;
    protected FSLeafRecyclerAdapter<V, T> mAdapter;
    Toolbar mToolbar;
    GridViewHolder mGridHolder;
    RecyclerViewTouchDisabler mTouchDisabler;
    protected StaggeredGridLayoutManager mLayoutManager;
    protected FSStaggeredGridOnScrollListener mOnScrollListener;
    protected boolean mHasRequestedMore;
    protected CountDownTimer mLoadTimer;
    /**
     * Offset of the most recently requested page; 0 for the first page.
     */
    protected int mOffset = 0;
    /**
     * Default only; replaced by the page_limit resource in onCreate.
     */
    int mPageSize = 25;
    protected int mLoadMoreThreshold = 10;
    /**
     * Subclasses clear this when the source has no further pages. appendItems uses it to decide on
     * the no-results view, and onResume starts no loads once it is false.
     */
    protected boolean mHasMoreData = true;
    /**
     * Gates both scroll-triggered loads and loadMoreItems.
     */
    protected boolean mLoadEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The holder must exist before bind, and bind needs the content view set first so the
        // grid, progress bar and no-results views can be found.
        mGridHolder = new GridViewHolder();
        setContentView(getContentViewId());

        ButterKnife.bind(mGridHolder, this);
        mTouchDisabler = new RecyclerViewTouchDisabler();

        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(shouldUpEnabled());
        }

        // With a page_limit of 25, pages are requested at offsets 0, 25, 50 and so on.
        mPageSize = getResources().getInteger(R.integer.page_limit);

        mGridHolder.mGridView.setHasFixedSize(true);
        mLayoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.grid_column_count), StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the layout manager from moving items between columns to fill
        // gaps.
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mGridHolder.mGridView.setLayoutManager(mLayoutManager);
        mGridHolder.mGridView.addItemDecoration(new ItemSpacingDecoration(this,
                R.dimen.grid_inner_spacing,
                R.dimen.grid_left_spacing,
                R.dimen.grid_top_spacing,
                R.dimen.grid_right_spacing,
                R.dimen.grid_bottom_spacing));

        mOnScrollListener = new FSStaggeredGridOnScrollListener(mLayoutManager, logTag) {
            @Override
            public void onLoadMore(int currentPage) {
                if (mLoadEnabled) {
                    // Marked as requesting before loading; loadItemsComplete clears it.
                    mHasRequestedMore = true;
                    loadMoreItems();
                }
            }
        };
        mGridHolder.mGridView.addOnScrollListener(mOnScrollListener);

        // Single one-second countdown in which only onFinish does anything. It shows the progress
        // bar only if the grid is still empty and the load is still pending, so a load finishing
        // within a second never flashes it. loadItemsComplete cancels it.
        mLoadTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (mData.isEmpty() && mHasRequestedMore && mGridHolder.mProgressBar != null) {
                    showProgressBar(true);
                }
            }
        };

        // Data must be created or restored before checkAdapter, so the adapter starts with the
        // restored items.
        createOrRestoreGridData(savedInstanceState);

        checkAdapter();

        // Feeds the launch intent through onNewIntent, so subclasses handle the first intent the
        // same way as later ones.
        onNewIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();

        checkAdapter();

        // Starts the first load only for an empty grid that may still have data and has no request
        // pending, so restored data skips the reload.
        if (mData.isEmpty() && mHasMoreData && !mHasRequestedMore) {
            mHasRequestedMore = true;
            onLoadItems(mOffset, mPageSize);
            mLoadTimer.start();
        } else {
            showProgressBar(false);
        }
    }

    private String makeKey(String key) {
        return logTag + "_" + key;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Empty data and a zero offset are not written. On restore, a missing offset reads as 0
        // and missing data becomes a new empty list.
        if (mData != null && !mData.isEmpty()) {
            outState.putParcelable(makeKey(SAVED_DATA_KEY), Parcels.wrap(mData));
        }

        if (mOffset != 0) {
            outState.putInt(makeKey(OFFSET_DATA_KEY), mOffset);
        }
    }

    @CallSuper
    protected void createOrRestoreGridData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            FSLog.d(logTag, "Restoring instance...");
            mOffset = savedInstanceState.getInt(makeKey(OFFSET_DATA_KEY));
            mData = Parcels.unwrap(savedInstanceState.getParcelable(makeKey(SAVED_DATA_KEY)));

            if (mData == null) {
                FSLog.d(logTag, "Restored data is null");
            }
        }

        if (mData == null) {
            mData = new ArrayList<>();
        }
    }

    protected void loadMoreItems() {
        if (mLoadEnabled) {
            // The offset moves before the call, so onLoadItems receives the start of the next
            // page: after a first page of 25, it gets offset 25 and count 25.
            mOffset += mPageSize;
            onLoadItems(mOffset, mPageSize);
        }
    }

    protected void appendItems(ArrayList<T> data) {
        // A non-empty page is appended and hides the no-results view. An empty page shows that
        // view only when it is the first page and the subclass has already marked no more data; an
        // empty later page leaves the grid as it is.
        if (data != null && !data.isEmpty()) {
            showNoResults(false);
            mAdapter.addItems(data);
        } else if (mOffset == 0 && !mHasMoreData) {
            showNoResults(true);
        }
    }

    protected void loadItemsComplete() {
        mLoadTimer.cancel();
        mHasRequestedMore = false;

        showProgressBar(false);
    }

    protected void showNoResults(boolean show) {
        if (mGridHolder.mNoResultsView != null) {
            mGridHolder.mNoResultsView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void showProgressBar(boolean show) {
        if (mGridHolder.mProgressBar != null) {
            mGridHolder.mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void checkAdapter() {
        // The adapter is created once and bound to the current mData; the call from onResume is
        // only a guard.
        if (mAdapter == null) {
            mAdapter = createAdapter();
            mGridHolder.mGridView.setAdapter(mAdapter);
            if (mData == null) {
                mData = new ArrayList<>();
            }
            mAdapter.replaceWith(mData);
        }
    }

    /**
     * Subclasses may return another layout, but it must contain the grid, progress bar and
     * no-results view ids that the holder binding requires.
     */
    @LayoutRes
    public int getContentViewId() {
        return R.layout.activity_staggered_grid;
    }

    protected void setEnableGridTouch(boolean enable) {
        // Disabling adds a listener that intercepts every touch, so items stop receiving them;
        // enabling removes it.
        if (enable) {
            mGridHolder.mGridView.removeOnItemTouchListener(mTouchDisabler);
        } else {
            mGridHolder.mGridView.addOnItemTouchListener(mTouchDisabler);
        }
    }

    protected void addHeader(View view) {
        // Does nothing until the adapter exists, which is from onCreate onward.
        if (mAdapter != null) {
            mAdapter.addHeader(view);
        }
    }

    protected void addFooter(View view) {
        if (mAdapter != null) {
            mAdapter.addFooter(view);
        }
    }

    /**
     * Called once per screen instance, from checkAdapter.
     */
    protected abstract FSLeafRecyclerAdapter<V, T> createAdapter();
    /**
     * Must fetch count items starting at offset and report them through appendItems, then call
     * loadItemsComplete, which clears the pending flag and hides the progress bar.
     */
    protected abstract void onLoadItems(int offset, int count);

    public static class RecyclerViewTouchDisabler implements RecyclerView.OnItemTouchListener {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Returning true claims every gesture, so the grid's children get none while this
            // listener is attached.
            return true;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            // Empty Method
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            // Empty Method
        }
    }

    /**
     * Views bound by ButterKnife from the content layout.
     */
    public static class GridViewHolder {
        @BindView(R.id.grid_view)
        RecyclerView mGridView;

        @BindView(R.id.fs_grid_no_results_found_txt)
        TextView mNoResultsView;

        @BindView(R.id.fs_grid_searching_progressbar)
        ProgressBar mProgressBar;
    }
}
