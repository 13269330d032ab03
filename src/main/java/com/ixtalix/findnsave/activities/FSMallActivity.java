/*
 * Shows a single mall's content in a tabbed pager. The mall id and display name come from intent
 * extras, and the id is handed to FSMallPagerAdapter to build the tabs. The tab position is taken
 * from the intent extra and overridden by saved state when recreated. The current page fragment's
 * app state is reported to analytics on resume and whenever a page is selected.
 */
package com.ixtalix.findnsave.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.adapters.FSMallPagerAdapter;
import com.ixtalix.findnsave.analytics.FSAnalytics;
import com.ixtalix.findnsave.fragments.FSBaseFragment;
import com.ixtalix.findnsave.utils.FSConstants;

public class FSMallActivity extends FSTabbedActivity
        implements ViewPager.OnPageChangeListener {
    private static final String TAG = FSMallActivity.class.getSimpleName();
    public static final String MALL_ID_KEY = TAG + "_mall_id_key";
    public static final String MALL_NAME_KEY = TAG + "mall_name_key";
    private static final String CURRENT_FRAGMENT_POSITION = TAG + "_current_position";

    /**
     * Ordinals give the tab order, Stores then Offers, which the pager is expected to follow.
     */
    public enum TAB_POSITIONS {
        STORES,
        OFFERS;
    }

    private long mMallId;
    private int mCurrentPage = 0;
    private FSMallPagerAdapter mMallPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults to 0 when the intent has no mall id.
        mMallId = intent.getLongExtra(MALL_ID_KEY, 0);
        mCurrentPage = getTabPosition(getIntent());
        if (savedInstanceState != null) {
            // A saved position overrides the intent's value, falling back to it when the key is
            // missing.
            mCurrentPage = savedInstanceState.getInt(CURRENT_FRAGMENT_POSITION, mCurrentPage);
        }

        String mallName = getMallName();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(mallName);
        }

        // Titles come from the mall_tab_titles string array, so its length should match the
        // adapter's tabs.
        mMallPagerAdapter = new FSMallPagerAdapter(getSupportFragmentManager(),
                getResources().getStringArray(R.array.mall_tab_titles), mMallId);

        mViewPager.setAdapter(mMallPagerAdapter);
        // Called after setAdapter so the tab layout is populated from the pager's titles.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(mCurrentPage);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mCurrentPage = getTabPosition(intent);
        mViewPager.setCurrentItem(mCurrentPage);
    }

    @Override
    public void onResume() {
        super.onResume();
        FSAnalytics.get(this).setCurrentScreen(this, getAppState());
    }

    @NonNull
    private String getMallName() {
        Intent intent = getIntent();
        String mallName = intent.getStringExtra(MALL_NAME_KEY);
        if (TextUtils.isEmpty(mallName)) {
            // Falls back to the literal "Mall" when the name extra is missing or empty.
            mallName = "Mall";
        }
        return mallName;
    }

    private int getTabPosition(@NonNull final Intent intent) {
        // Returns the tab extra when present, otherwise the current page; for example, no extra
        // with mCurrentPage 1 gives 1.
        return intent.hasExtra(FSConstants.EXTRA_TAB_POSITION) ?
                intent.getIntExtra(FSConstants.EXTRA_TAB_POSITION, mCurrentPage) : mCurrentPage;
    }

    // Analytics Methods
    @Override
    public String getAppState() {
        String appState = null;
        // Gets the fragment at the pager's current item from the adapter. Only an FSBaseFragment
        // supplies a state; anything else yields null.
        Object fragment =
                mMallPagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
        if (fragment instanceof FSBaseFragment) {
            appState = ((FSBaseFragment) fragment).getAppState();
        }

        return appState;
    }

    // View Pager Listeners
    @Override
    public void onPageSelected(int position) {
        FSAnalytics.get(this).setCurrentScreen(this, getAppState());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
