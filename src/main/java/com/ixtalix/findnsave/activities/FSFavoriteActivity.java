/*
 * Favorite retailers screen: hosts FSFavRetailerFragment, which lists the market's retailers and
 * follows or unfollows them. Opened from the main drawer (signed in), from onboarding after a
 * sign-in, and by the "favoriting" deep link. It closes by back or up; onboarding goes on to the
 * main screen whatever the result.
 */
package com.ixtalix.findnsave.activities;

import android.os.Bundle;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.analytics.FSAppStates;
import com.ixtalix.findnsave.fragments.FSFavRetailerFragment;

public class FSFavoriteActivity extends FSBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fsfavorite);

        setTitle(R.string.auth_favorites_title);

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.favorite_fragment_container, FSFavRetailerFragment.newInstance())
                    .commit();
        }
    }

    /**
     * The fragment reports the screen to analytics itself; this is the same state.
     */
    @Override
    public String getAppState() {
        return FSAppStates.FAVORITE_RETAILER_LIST;
    }
}
