package com.ixtalix.findnsave.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.adapters.FSLeafRecyclerAdapter;
import com.ixtalix.findnsave.adapters.FSStaggeredGridOnScrollListener;
import com.ixtalix.findnsave.adapters.ItemSpacingDecoration;
import com.ixtalix.findnsave.utils.FSLog;
import com.ixtalix.findnsave.views.FSBaseLeafView;

import java.util.ArrayList;

import org.parceler.Parcels;

/**
 * Base class for a layout based on a staggered grid view.
 * Uses a FSLeafRecyclerAdapter<V, T> where V is the view and T is the
 * object being displayed.  The adapter has to be implemented by subclasses.
 */
public abstract class FSStaggeredGridFragment<V extends FSBaseLeafView<T>, T> extends FSBaseFragment {
    /**
     * The base name for the saved-state keys below; makeKey also prefixes the subclass's logTag,
     * so two grid fragments in one state bundle do not overwrite each other's data.
     */
    public static final String TAG = FSStaggeredGridFragment.class.getSimpleName();
    public static final String SAVED_DATA_KEY = TAG + "_SAVED_DATA";
    public static final String OFFSET_DATA_KEY = TAG + "_OFFSET";
    private Unbinder unbinder;
    //logging tag for this leaf fragment
    protected String logTag = getClass().getSimpleName();
    //RecyclerView used to display the staggered grid
    @BindView(R.id.grid_view)
    RecyclerView mGridView;
    //Staggered grid layout used by RecyclerView for its items
    protected StaggeredGridLayoutManager mLayoutManager;
    //Display progress bar while searching
    @BindView(R.id.fs_grid_searching_progressbar)
    ProgressBar mProgressBar;
    //Listener for notifying the class when to load more items
    protected FSStaggeredGridOnScrollListener mOnScrollListener;
    //Recycler adapter used for this grid
    public FSLeafRecyclerAdapter<V, T> mAdapter;
    //The actual data in the current view
    public ArrayList<T> mData;
    //paging offset used when calling
    protected int mOffset = 0;
    //page size used when calling
    protected int mPageSize = 25;
    //How much space to remaing on the grid before we need to request more
    protected int mLoadMoreThreshold = 10;
    //Does the results given from the data have more pages to display
    public boolean mHasMoreData = true;
    //Are we requesting additional items in the background
    public boolean mHasRequestedMore;
    //Indicate when to start displaying progress bar
    protected CountDownTimer mLoadTimer;
    //Display no results when appropriate
    @BindView(R.id.fs_grid_no_results_found_txt)
    TextView mNoResultsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(getContentViewId(), container, false);
        unbinder = ButterKnife.bind(this, root);

        Resources resources = getResources();
        mPageSize = resources.getInteger(R.integer.page_limit);

        //Staggered grid setup
        mGridView.setHasFixedSize(true);
        mLayoutManager = new StaggeredGridLayoutManager(resources.getInteger(R.integer.grid_column_count), StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mGridView.setLayoutManager(mLayoutManager);
        mGridView.addItemDecoration(getItemDecoration());
        // A scroll near the end asks for the next page; the flag is set first so that onResume and
        // the timer see a request in flight.
        mOnScrollListener = new FSStaggeredGridOnScrollListener(mLayoutManager, logTag) {
            @Override
            public void onLoadMore(int currentPage) {
                mHasRequestedMore = true;
                loadMoreItems();
            }
        };
        mGridView.addOnScrollListener(mOnScrollListener);

        //Search timer
        mLoadTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // mProgressBar is null after unbind, and this callback can arrive after the view
                // is gone.
                if (mData.isEmpty() && mHasRequestedMore && mProgressBar != null) {
                    showProgressBar(true);
                }
            }
        };

        // Data must exist before checkAdapter, which hands mData to the new adapter.
        createOrRestoreGridData(savedInstanceState);
        checkAdapter();
        return root;
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new ItemSpacingDecoration(getContext(),
                R.dimen.grid_inner_spacing,
                R.dimen.grid_left_spacing,
                R.dimen.grid_top_spacing,
                R.dimen.grid_right_spacing,
                R.dimen.grid_bottom_spacing);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkAdapter();
        // The first page is requested only when nothing is shown, more may exist and no request is
        // running, so returning to the fragment does not reload it or fire a duplicate.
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

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mData != null && !mData.isEmpty()) {
            outState.putParcelable(makeKey(SAVED_DATA_KEY), Parcels.wrap(mData));
        }
        // An offset of 0 is not stored, since reading a missing int key gives 0 anyway.
        if (mOffset != 0) {
            outState.putInt(makeKey(OFFSET_DATA_KEY), mOffset);
        }
    }

    @CallSuper
    protected void createOrRestoreGridData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            FSLog.d(logTag, "Restoring instance...");
            // With no saved data key the unwrap gives null, and mData falls back to an empty list
            // below.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mGridView is already null here if onDestroyView unbound the views first, in which case
        // the listener is not removed.
        if (mGridView != null && mOnScrollListener != null) {
            mGridView.removeOnScrollListener(mOnScrollListener);
        }
    }

    @LayoutRes
    public int getContentViewId() {
        return R.layout.fragment_staggered_grid;
    }

    protected abstract FSLeafRecyclerAdapter<V, T> createAdapter();

    protected abstract void onLoadItems(int offset, int pageSize);

    /**
     * Appends more items to the end of the current set
     */
    protected void loadMoreItems() {
        // Offsets advance by whole pages: with a page size of 25, the calls go 0, 25, 50 and on.
        mOffset += mPageSize;
        onLoadItems(mOffset, mPageSize);
    }

    protected void appendItems(ArrayList<T> data) {
        if (isAdded()) {
            if ((data != null && !data.isEmpty())) {
                showNoResults(false);
                mAdapter.addItems(data);
            } else {
                // The empty message is shown only when the very first page came back empty and the
                // loader has said there is nothing more; an empty later page leaves the list as it
                // is.
                if (mOffset == 0 && !mHasMoreData) {
                    showNoResults(true);
                }
            }
        }
    }

    /**
     * Subclasses call this once per load, successful or not, to stop the pending progress timer
     * and allow the next request.
     */
    protected void loadItemsComplete() {
        mLoadTimer.cancel();
        mHasRequestedMore = false;
        if (isAdded()) {
            showProgressBar(false);
        }
    }

    protected void showNoResults(boolean show) {
        if (mNoResultsView != null)
            mNoResultsView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Display a load bar
     */
    protected void showProgressBar(boolean show) {
        if (mProgressBar != null)
            mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Creates or binds the current adapter with the recycler view.
     */
    protected void checkAdapter() {
        // The adapter is made only once and outlives the view, so onResume calls add no second
        // adapter; a view made again for the same fragment is given the existing one.
        if (mAdapter == null) {
            mAdapter = createAdapter();
            mGridView.setAdapter(mAdapter);
            if (mData == null) {
                mData = new ArrayList<>();
            }
            mAdapter.replaceWith(mData);
        } else if (mGridView.getAdapter() != mAdapter) {
            mGridView.setAdapter(mAdapter);
        }
    }
}
