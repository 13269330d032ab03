package com.ixtalix.findnsave.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.views.FSViewPager;

/**
 * Base of the screens made of a toolbar, a row of tabs and a pager of fragments. onCreate sets the
 * layout and the support action bar, so subclasses find mViewPager and mTabLayout ready after
 * super.onCreate and only set the adapter and link the tabs to the pager.
 */
public abstract class FSTabbedActivity extends FSBaseActivity {

    protected Toolbar mToolbar;
    protected TabLayout mTabLayout;
    protected FSViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabbed);

        mToolbar = findViewById(R.id.toolbar);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.pager);

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(shouldUpEnabled());
        }
    }
}
