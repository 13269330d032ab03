/*
 * Supplies the two pages of the shopping list screen: the shopping list first and the view history
 * second, each made fresh by its newInstance factory.
 */
package com.ixtalix.findnsave.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ixtalix.findnsave.fragments.FSBaseFragment;
import com.ixtalix.findnsave.fragments.FSShoppingListFragment;
import com.ixtalix.findnsave.fragments.FSViewHistoryFragment;

public class FSShoppingListPagerAdapter extends FSFragmentStatePagerAdapter {

    public FSShoppingListPagerAdapter(FragmentManager fm, String[] pageTitles) {
        super(fm, pageTitles);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 returns null.
        FSBaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = FSShoppingListFragment.newInstance();
                break;
            case 1:
                fragment = FSViewHistoryFragment.newInstance();
                break;
        }
        return fragment;
    }
}
