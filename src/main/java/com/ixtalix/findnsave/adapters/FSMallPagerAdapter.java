/*
 * Supplies the two pages of a mall screen, stores first and offers second, each built for the mall
 * id given at construction; page titles go to the base class.
 */
package com.ixtalix.findnsave.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ixtalix.findnsave.fragments.FSMallOffersFragment;
import com.ixtalix.findnsave.fragments.FSMallStoresFragment;
import com.ixtalix.findnsave.fragments.FSStaggeredGridFragment;

public class FSMallPagerAdapter extends FSFragmentStatePagerAdapter {

    private final long mMallId;

    public FSMallPagerAdapter(FragmentManager fm, String[] pageTitles, long mallId) {
        super(fm, pageTitles);
        mMallId = mallId;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 returns null.
        FSStaggeredGridFragment fragment = null;
        switch (position) {
            case 0:
                fragment = FSMallStoresFragment.newInstance(mMallId);
                break;
            case 1:
                fragment = FSMallOffersFragment.newInstance(mMallId);
                break;
        }
        return fragment;
    }
}
