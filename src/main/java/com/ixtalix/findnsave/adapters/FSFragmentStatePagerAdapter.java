package com.ixtalix.findnsave.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Base of the tabbed pager adapters: one page per title, and each tab shows its page's title.
 * Subclasses supply the fragment for each position through getItem.
 */
public abstract class FSFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private final String[] mPageTitles;

    public FSFragmentStatePagerAdapter(FragmentManager fm, String[] pageTitles) {
        super(fm);
        mPageTitles = pageTitles;
    }

    @Override
    public int getCount() {
        return mPageTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPageTitles[position];
    }
}
