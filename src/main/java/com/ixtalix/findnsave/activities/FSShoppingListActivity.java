/*
 * Hosts the shopping-list tabs. A pager adapter built from the tab-title array feeds a ViewPager
 * that cannot be swiped and is linked to the tab layout. The screen name reported to analytics
 * comes from the fragment on the selected page, and it is reported on resume and on every page
 * change. A result for REQUEST_CODE_LOGIN that is not OK is passed up to this activity's caller,
 * and the activity then closes.
 */
package com.ixtalix.findnsave.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.adapters.FSShoppingListPagerAdapter;
import com.ixtalix.findnsave.analytics.FSAnalytics;
import com.ixtalix.findnsave.fragments.FSBaseFragment;
import com.ixtalix.findnsave.utils.FSConstants;

public class FSShoppingListActivity extends FSTabbedActivity implements ViewPager.OnPageChangeListener {

    private FSShoppingListPagerAdapter mShoppingListPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setTitle(R.string.title_activity_shoppinglist);
        }

        mShoppingListPagerAdapter = new FSShoppingListPagerAdapter(
                getSupportFragmentManager(),
                getResources().getStringArray(R.array.shopping_list_tab_titles)
        );

        mViewPager.setAdapter(mShoppingListPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        // With swiping turned off, the tabs are the only way to change pages.
        mViewPager.setSwipeable(false);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reuses onPageSelected so that resuming also reports the tab currently shown, not only
        // tab changes.
        onPageSelected(mViewPager.getCurrentItem());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case FSConstants.REQUEST_CODE_LOGIN:
                // An OK result keeps this screen open; any other code, including cancel, finishes
                // it with the same result code and data.
                if (resultCode != RESULT_OK) {
                    // bubble up the result
                    setResult(resultCode, data);
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public String getAppState() {
        String appState = null;
        // Asks the pager adapter for the item at the current position; if it is an FSBaseFragment
        // its own app state is returned, otherwise null.
        Object fragment = mShoppingListPagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
        if (fragment instanceof FSBaseFragment) {
            appState = ((FSBaseFragment) fragment).getAppState();
        }
        return appState;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        FSAnalytics.get(this).setCurrentScreen(this, getAppState());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
