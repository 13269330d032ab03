package com.ixtalix.findnsave.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixtalix.findnsave.fragments.FSCircularPageFragment;
import com.ixtalix.findnsave.models.FSCircularPage;

import java.util.ArrayList;

/**
 * One FSCircularPageFragment per page of a circular. A position without a held page gets a
 * fragment with a null page, which then asks its host (FSCircularPageFragment.PageSource).
 */
public class FSCircularPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<FSCircularPage> mPages;
    private int mPageCount;

    public FSCircularPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(ArrayList<FSCircularPage> pages) {
        mPages = pages;
        notifyDataSetChanged();
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        FSCircularPage page = null;
        if (mPages != null && position < mPages.size()) {
            page = mPages.get(position);
        }
        return FSCircularPageFragment.newInstance(position, page);
    }

    @Override
    public int getCount() {
        return mPageCount;
    }
}
