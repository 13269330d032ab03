/*
 * Hosts the app's main screen: a toolbar with search, a side drawer, and a bottom navigation bar
 * that flips a ViewFlipper between three tab fragments whose titles and analytics screen names are
 * read back through tabPositionToId. The tab index mCurrentPage is chosen from saved state or the
 * intent's tab extra and is saved across recreation. When the app returns to the foreground after
 * the first launch, version data is fetched and VersionCallback routes it to handleVersionData.
 * That step may show the terms screen for REQUEST_CODE_TOS, then feeds handleViewOpeningFlow,
 * which opens a notification destination and otherwise an interstitial web page. onNewIntent
 * re-arms the notification check so each new intent is handled once.
 */
package com.ixtalix.findnsave.activities;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.ixtalix.findnsave.BuildConfig;
import com.ixtalix.findnsave.FSAppStateListener;
import com.ixtalix.findnsave.FSApplication;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.analytics.FSAnalytics;
import com.ixtalix.findnsave.analytics.FSAnalyticsParams;
import com.ixtalix.findnsave.api.FSAPIService;
import com.ixtalix.findnsave.api.FSOAuthClient;
import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.api.FSRetrofitError;
import com.ixtalix.findnsave.api.FSUser;
import com.ixtalix.findnsave.api.FSVersionServiceHelper;
import com.ixtalix.findnsave.api.services.FSVersionService;
import com.ixtalix.findnsave.eventbus.FSRatingUIClosedEvent;
import com.ixtalix.findnsave.fragments.FSBaseFragment;
import com.ixtalix.findnsave.fragments.FSBaseListFragment;
import com.ixtalix.findnsave.models.FSInterstitial;
import com.ixtalix.findnsave.models.FSVersion;
import com.ixtalix.findnsave.utils.CircleTransform;
import com.ixtalix.findnsave.utils.FSAccountUtils;
import com.ixtalix.findnsave.utils.FSBranchManager;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.utils.FSLog;
import com.ixtalix.findnsave.utils.FSNotificationHelper;
import com.ixtalix.findnsave.utils.FSRouter;
import com.ixtalix.findnsave.utils.FSUtils;

import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class FSMainActivity extends FSBaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, FSAppStateListener {
    private static final String TAG = FSMainActivity.class.getSimpleName();
    /**
     * Bundle key for the selected tab; onCreate reads it back with the intent's tab position as
     * the fallback.
     */
    private static final String CURRENT_FRAGMENT_POSITION = TAG + "_current_position";

    /**
     * Ordinals of these constants are the tab indexes, and they must match the child order of the
     * ViewFlipper and the item order of the bottom navigation menu.
     */
    public enum TAB_POSITIONS {
        FEATURED,
        STORES,
        WEEKLY_ADS;
    }

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.main_bottom_navigation) BottomNavigationView mBottomNavigation;
    @BindView(R.id.main_drawer_layout) DrawerLayout mDrawerLayout;
    @BindView(R.id.main_flipper) ViewFlipper mViewFlipper;
    @BindView(R.id.main_nav_view) NavigationView mNavigationView;

    /**
     * Maps a tab ordinal to the layout id of that tab's fragment, so the current fragment can be
     * found by id. SparseIntArray.get returns 0 for an index that was never put.
     */
    private static SparseIntArray tabPositionToId = new SparseIntArray();

    private int mCurrentPage = 0;
    /**
     * Set while an interstitial is being opened so it is not opened twice. It is cleared on the
     * next foreground event or when the interstitial has no URL.
     */
    private boolean mBlockInterstitial = false;
    /**
     * Makes openNotificationDestination inspect the current intent's notification extras only
     * once. onNewIntent clears it so a new intent is checked again.
     */
    private boolean mNotificationDataVerified = false;
    /**
     * True while this screen may still receive the launch's own foreground event, which then only
     * clears it instead of calling fetchVersionData. onCreate sets it false when FSSplashActivity
     * has already received that event, so the next one is a real return.
     */
    private boolean mFirstLaunch = true;
    /**
     * Last version data received, or null after a failed fetch. onActivityResult and
     * handleViewOpeningFlow read it after the terms screen returns.
     */
    @Nullable private FSVersion mFSVersion = null;

    static {
        tabPositionToId.put(TAB_POSITIONS.FEATURED.ordinal(), R.id.featured_fragment);
        tabPositionToId.put(TAB_POSITIONS.STORES.ordinal(), R.id.stores_fragment);
        tabPositionToId.put(TAB_POSITIONS.WEEKLY_ADS.ordinal(), R.id.weeklyads_fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fsmain);
        mFirstLaunch = FSApplication.getApp().willEnterForeground();
        // Binding must come before any use of the @BindView fields below.
        ButterKnife.bind(this);

        // Initialize the toolbar.
        setSupportActionBar(mToolbar);

        // Initialize the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        mNavigationView.setNavigationItemSelectedListener(this);

        // The bottom navigation listener and the flipper animations are installed before
        // setCurrentTab, so the first tab change uses them.
        setupBottomNav();

        // Saved state wins over the intent, but if the bundle lacks the key the intent's tab extra
        // is used. When neither is set, getTabPosition falls back to mCurrentPage, which is 0 at
        // this point.
        int restoredPage;
        if (savedInstanceState != null) {
            restoredPage = savedInstanceState.getInt(CURRENT_FRAGMENT_POSITION,
                    getTabPosition(getIntent()));
        } else {
            restoredPage = getTabPosition(getIntent());
        }
        // Does nothing when restoredPage is 0, because mCurrentPage already starts at 0.
        setCurrentTab(restoredPage);
        // Started by the launch chain, which has taken the launch's foreground event: the
        // destination the app was opened for (a push, a referring link) opens now.
        if (!mFirstLaunch) {
            handleViewOpeningFlow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume so the drawer header and debug item reflect login or preference
        // changes made in other screens.
        setupDrawer();
        setTitleFromCurrentTab();
        trackAppState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_FRAGMENT_POSITION, mCurrentPage);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls, as in openNotificationDestination,
        // see the new extras.
        setIntent(intent);
        // Lets the notification extras of this new intent be processed by handleViewOpeningFlow.
        mNotificationDataVerified = false;
        int tabPosition = getTabPosition(intent);
        setCurrentTab(tabPosition);
        handleViewOpeningFlow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_CODE_TOS is the request code that openTermsOfService(true) starts the terms
        // screen with.
        switch (requestCode) {
            case FSConstants.REQUEST_CODE_TOS:
                // RESULT_CODE_TOS_NOT_ACCEPTED leads to a non-cancelable dialog that either reopens
                // the terms screen or finishes the activity. Any other result continues with the
                // rating check and then the opening flow.
                if (resultCode == FSConstants.RESULT_CODE_TOS_NOT_ACCEPTED) {
                    showTosWarningDialog();
                } else if (mFSVersion != null && mFSVersion.shouldShowRatingUI()) {
                    openRating();
                } else {
                    handleViewOpeningFlow();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        // Associate searchable configuration with the SearchView.
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        // Points the search widget at FSSearchableActivity's searchable configuration, so
        // submitted queries go to that activity.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(
                new ComponentName(getApplicationContext(), FSSearchableActivity.class)));

        return super.onCreateOptionsMenu(menu);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Intent intent;
        int id = item.getItemId();
        // Login state is read once per selection. Favorites, settings and shopping list go to the
        // login screen when signed out.
        boolean isLoggedIn = FSOAuthClient.getInstance(this).isLoggedIn();

        switch(id) {
            case R.id.nav_cashdash:
                intent = new Intent(this, FSCashDashActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_debug:
                intent = new Intent(this, FSDebugOptionsActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_favorites:
                if (isLoggedIn) {
                    intent = new Intent(this, FSFavoriteActivity.class);
                    startActivity(intent);
                } else {
                    startLogin();
                    // Returning here skips closeDrawer below, so the drawer stays open while login
                    // starts.
                    return true;
                }
                break;
            case R.id.nav_help:
                intent = new Intent(this, FSHelpActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_malls:
                intent = new Intent(this, FSNearbyMallsActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_settings:
                if (isLoggedIn) {
                    intent = getProfileIntent();
                    startActivity(intent);
                    // Returns before closeDrawer, like the login branches.
                    return true;
                } else {
                    startLogin();
                    return true;
                }
            case R.id.nav_shopping_list:
                if (isLoggedIn) {
                    intent = new Intent(this, FSShoppingListActivity.class);
                    startActivity(intent);
                } else {
                    startLogin();
                    return true;
                }
            default:
                break;
        }

        // Reached by the items that do not return early, after their screen has been started.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    private void setupBottomNav() {
        mBottomNavigation.setOnNavigationItemSelectedListener(new MainBottomNavigationListener());
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
                R.anim.fs_main_bottom_nav_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                R.anim.fs_main_bottom_nav_out));
    }

    private void startLogin() {
        Intent loginIntent = new Intent(this, FSAuthenticationActivity.class);
        startActivity(loginIntent);
    }

    /**
     * Asks for a star rating. Submit reports the rating, Write a review opens the app's store page,
     * and closing the prompt in any way posts FSRatingUIClosedEvent, which resumes the opening
     * flow.
     */
    private void openRating() {
        final FSAnalytics analytics = FSAnalytics.get(this);
        View ratingView = getLayoutInflater().inflate(R.layout.rating_dialog, null);
        final RatingBar ratingBar = (RatingBar) ratingView.findViewById(R.id.rating_bar);
        analytics.trackRatingView(null);
        new AlertDialog.Builder(this)
                .setTitle(R.string.rating_title)
                .setView(ratingView)
                .setPositiveButton(R.string.rating_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        analytics.trackRatingSubmit(FSAnalyticsParams.create()
                                .put("rating", (long) ratingBar.getRating()));
                    }
                })
                .setNeutralButton(R.string.rating_write_review, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        analytics.trackRatingWriteReview(null);
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName())));
                    }
                })
                .setNegativeButton(R.string.rating_not_now, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        EventBus.getDefault().post(new FSRatingUIClosedEvent());
                    }
                })
                .show();
    }

    private void openTermsOfService(boolean showAccept) {
        FSRouter router = new FSRouter(this);
        Intent intent = router.getTermsIntent(showAccept);
        if (showAccept) {
            // With showAccept the result comes back to onActivityResult under REQUEST_CODE_TOS.
            // Without it no result is expected.
            startActivityForResult(intent, FSConstants.REQUEST_CODE_TOS);
        } else {
            startActivity(intent);
        }
    }

    private void showTosWarningDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.tos_must_accept))
                .setPositiveButton(getResources().getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                openTermsOfService(true);
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.exit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                .create();
        // Not cancelable, so the user must pick OK (reopen terms for acceptance) or Exit (finish),
        // and back cannot dismiss it.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void setupDrawer() {
        setupDrawerHeaderView();

        final Menu menu = mNavigationView.getMenu();
        setUpDebugMenuItem(menu);
    }

    private void setUpDebugMenuItem(Menu menu) {
        final MenuItem debugOptions = menu.findItem(R.id.nav_debug);
        // Debug options are hidden unless this default shared preference is true. An absent key
        // counts as false.
        boolean isDebugOn =  PreferenceManager
                .getDefaultSharedPreferences(this).getBoolean(
                        FSDebugOptionsActivity.EXTRA_DEBUG_OPTIONS_ON, false);
        debugOptions.setVisible(isDebugOn);
    }

    private void setupDrawerHeaderView() {
        final FSUser user = FSAccountUtils.getUser(this);

        // Uses the first header view of the navigation drawer, which the layout is expected to
        // provide.
        final View headerView = mNavigationView.getHeaderView(0);
        final TextView fullnameView = (TextView) headerView.findViewById(R.id.profile_name);
        final TextView userEmailView = (TextView) headerView.findViewById(R.id.profile_email);
        final ImageView photoView = (ImageView) headerView.findViewById(R.id.profile_photo);

        if (user != null) {
            String fullName = String.format(Locale.US, "%s %s",
                    user.getFirstName(), user.getLastName());
            fullnameView.setText(fullName);
            userEmailView.setText(user.getEmail());
            userEmailView.setVisibility(View.VISIBLE);
            // With no photo, photoView keeps the image it already shows. A load error falls back
            // to ic_profile, and the image is resized to 64×64 dp before being cropped round.
            if (user.getPhoto() != null) {
                Picasso.with(this)
                        .load(user.getPhoto().getUrl())
                        .error(R.drawable.ic_profile)
                        .resize(
                                FSUtils.dpToPixels(64.0F,
                                        getResources().getDisplayMetrics()),
                                FSUtils.dpToPixels(64.0F,
                                        getResources().getDisplayMetrics()))
                        .transform(new CircleTransform())
                        .into(photoView);
            }
        } else {
            fullnameView.setText(R.string.profile_name_default);
            userEmailView.setText(R.string.profile_email_default);
            photoView.setImageResource(R.drawable.ic_profile);
        }

        // Login state is checked at click time rather than when the header was set up, so a login
        // in between is picked up.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FSOAuthClient oauthClient = FSOAuthClient.getInstance(FSMainActivity.this);
                boolean isLoggedIn = oauthClient.isLoggedIn();
                Intent profileIntent;
                if (isLoggedIn) {
                    profileIntent = getProfileIntent();
                    startActivity(profileIntent);
                } else {
                    startLogin();
                }
            }
        });
    }

    /**
     * Always returns an FSProfileActivity intent. The name, email and photo extras are added only
     * when the user is logged in and a stored user exists.
     */
    Intent getProfileIntent() {
        Intent profileIntent = new Intent(this, FSProfileActivity.class);
        FSOAuthClient oauthClient = FSOAuthClient.getInstance(this);
        boolean isLoggedIn = oauthClient.isLoggedIn();
        FSUser user = FSAccountUtils.getUser(this);
        if (isLoggedIn && user != null) {
            if (user.getPhoto() != null) {
                profileIntent.putExtra(FSConstants.EXTRA_PROFILE_IMAGE_URL,
                        user.getPhoto().getUrl());
            }
            profileIntent.putExtra(FSConstants.EXTRA_PROFILE_NAME,
                    String.format("%s %s", user.getFirstName(), user.getLastName()));
            profileIntent.putExtra(FSConstants.EXTRA_PROFILE_EMAIL,
                    user.getEmail());
        }
        return profileIntent;
    }

    /**
     * Returns the intent's tab extra if present, else the current page. For example, with no extra
     * and mCurrentPage 2 it returns 2.
     */
    private int getTabPosition(@NonNull final Intent intent) {
        int tabPosition = mCurrentPage;
        if (intent.hasExtra(FSConstants.EXTRA_TAB_POSITION)) {
            tabPosition = intent.getIntExtra(FSConstants.EXTRA_TAB_POSITION, mCurrentPage);
        }
        return tabPosition;
    }

    /**
     * position must be a valid index for both the flipper children and the bottom navigation
     * items. Selecting the same tab again does no work.
     */
    private void setCurrentTab(final int position) {
        if (mCurrentPage != position) {
            mCurrentPage = position;
            mViewFlipper.setDisplayedChild(position);
            setTitleFromCurrentTab();
            Menu bottomNavMenu = mBottomNavigation.getMenu();
            // Checks the matching bottom item by hand because the flipper was changed directly
            // rather than through a tap.
            bottomNavMenu.getItem(position).setChecked(true);
        }
    }

    private void trackAppState() {
        // Looks up the current tab's fragment through tabPositionToId. Only the two base fragment
        // types supply a screen name; any other yields null.
        Fragment fragment = getSupportFragmentManager().findFragmentById(
                tabPositionToId.get(mCurrentPage));
        String appState = null;
        if (fragment instanceof FSBaseFragment) {
            appState = ((FSBaseFragment) fragment).getAppState();
        } else if (fragment instanceof FSBaseListFragment) {
            appState = ((FSBaseListFragment) fragment).getAppState();
        }

        FSAnalytics.get(this).setCurrentScreen(this, appState);
    }

    private void setTitleFromCurrentTab() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(
                tabPositionToId.get(mCurrentPage));
        String title = null;
        if (fragment instanceof FSBaseFragment) {
            title = ((FSBaseFragment) fragment).getTitle();
        } else if (fragment instanceof FSBaseListFragment) {
            title = ((FSBaseListFragment) fragment).getTitle();
        }
        // A null title comes through when the fragment is not one of the two base types or is not
        // found.
        setTitle(title);
    }

    // Bottom Navigation Listener
    private class MainBottomNavigationListener
            implements BottomNavigationView.OnNavigationItemSelectedListener {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Remembered to detect a real tab change. Tapping the tab already shown leaves oldPage
            // equal to mCurrentPage, so nothing is redrawn or tracked.
            int oldPage = mCurrentPage;
            int id = item.getItemId();

            switch (id) {
                case R.id.action_featured:
                    mCurrentPage = TAB_POSITIONS.FEATURED.ordinal();
                    break;
                case R.id.action_stores:
                    mCurrentPage = TAB_POSITIONS.STORES.ordinal();
                    break;
                case R.id.action_weeklyads:
                    mCurrentPage = TAB_POSITIONS.WEEKLY_ADS.ordinal();
                    break;
                // Unknown item ids leave mCurrentPage unchanged, so the check below skips all
                // updates.
                default:
                    break;
            }

            if (oldPage != mCurrentPage) {
                mViewFlipper.setDisplayedChild(mCurrentPage);
                // Rebuilds the options menu for the newly shown tab. Unlike setCurrentTab, this
                // path also reports the new screen to analytics.
                invalidateOptionsMenu();
                setTitleFromCurrentTab();
                trackAppState();
            }

            // Returning true marks the tapped item as selected in the bar.
            return true;
        }
    }

    // FSAppStateListener
    @Override
    public void onAppEnterForeground() {
        // Re-arms interstitials on every return to the foreground.
        mBlockInterstitial = false;
        if (!mFirstLaunch) {
            fetchVersionData();
        } else {
            mFirstLaunch = false;
        }

        // Runs once while the stored version code is below this build's: it stores this build's
        // and opens the login screen if the user is signed out.
        if (BuildConfig.VERSION_CODE > FSUtils.getAppVersionCode(this)) {
            FSUtils.setAppVersionCode(this, BuildConfig.VERSION_CODE);
            final FSOAuthClient oauthClient = FSOAuthClient.getInstance(this);
            if (!oauthClient.isLoggedIn()) {
                Intent loginIntent = new Intent(this, FSAuthenticationActivity.class);
                startActivity(loginIntent);
            }
        }
    }

    // Event Bus
    @Subscribe
    public void onEvent(FSRatingUIClosedEvent event) {
        handleViewOpeningFlow();
    }

    private void fetchVersionData() {
        // On a first launch the stored version code is set to this build's before the request,
        // which also keeps onAppEnterForeground's one-time login prompt from running later.
        boolean isFirstLaunch = FSUtils.isFirstLaunch(this);
        if (isFirstLaunch) {
            FSUtils.setAppVersionCode(this, BuildConfig.VERSION_CODE);
        }

        String scope = getString(R.string.scope);
        FSVersionService service =
                FSAPIService.getInstance(this).getOAuthService(FSVersionService.class);
        Map<String, Object> params = FSVersionServiceHelper.getVersionsEndpointParams();
        // The response is delivered asynchronously to VersionCallback, which calls
        // handleVersionData on this activity for both success and failure.
        service.getVersionInfo(scope, params).enqueue(new VersionCallback(this));
    }

    private void handleVersionData(@Nullable FSVersion version) {
        // Kept so onActivityResult can check the rating flag after the terms screen returns.
        mFSVersion = version;
        // Priority is terms first, then rating, then the opening flow, and only one of them runs
        // per call. A null version always takes the opening-flow path.
        if (version != null && version.shouldShowTOS()) {
            openTermsOfService(true);
        } else if (version != null && version.shouldShowRatingUI()) {
            openRating();
        } else {
            handleViewOpeningFlow();
        }
    }

    private void handleViewOpeningFlow() {
        // The interstitial is tried only when no link was opened and no notification destination
        // was started.
        if (!openBranchLink()) {
            boolean openedNotification = false;
            try {
                openedNotification = openNotificationDestination();
            } catch (JSONException e) {
                FSLog.e(TAG, e, "Failed to parse push notification data");
            } finally {
                // Runs in finally so that a JSON parse failure still falls through to the
                // interstitial. openedNotification is still false in that case.
                if (!openedNotification && mFSVersion != null) {
                    openInterstitial(mFSVersion.getInterstitial());
                }
            }
        }
    }

    /**
     * Opens the destination of the link the app was installed or opened from, kept by
     * FSSplashActivity as Branch referring params. The param is read once.
     */
    private boolean openBranchLink() {
        String deepLink = FSBranchManager.getReferringParam("deeplink");
        if (TextUtils.isEmpty(deepLink)) {
            return false;
        }
        startActivity(new FSRouter(this).getDeepLinkIntent(Uri.parse(deepLink)));
        return true;
    }

    private boolean openNotificationDestination() throws JSONException {
        boolean openedNotification = false;
        // Marking the data verified before parsing means a failed parse is not retried for the
        // same intent.
        if (!mNotificationDataVerified) {
            mNotificationDataVerified = true;
            Intent activityIntent = getIntent();
            Intent nextIntent = null;
            // Geo data takes precedence. When both extras exist, the push bundle is ignored.
            if (activityIntent.hasExtra(FSConstants.EXTRA_GEO_NOTIFICATION_DATA)) {
                String geoData = activityIntent.getStringExtra(
                        FSConstants.EXTRA_GEO_NOTIFICATION_DATA);
                if (!TextUtils.isEmpty(geoData)) {
                    // Overwrites the extra with an empty string so a later read of the same intent
                    // finds nothing to open.
                    activityIntent.putExtra(FSConstants.EXTRA_GEO_NOTIFICATION_DATA, "");
                    nextIntent = FSNotificationHelper.parseNotificationData(this, geoData);
                }
            } else if (activityIntent.hasExtra(FSConstants.EXTRA_PUSH_NOTIFICATION_DATA)) {
                Bundle pushData = activityIntent
                        .getBundleExtra(FSConstants.EXTRA_PUSH_NOTIFICATION_DATA);
                activityIntent.putExtra(FSConstants.EXTRA_GEO_NOTIFICATION_DATA, (Bundle) null);
                // The push bundle is converted to JSON so FSRouter can build the destination
                // intent. A JSONException from the parsing propagates to handleViewOpeningFlow.
                JSONObject json = FSUtils.convertBundleToJson(pushData);
                FSRouter router = new FSRouter(this);
                nextIntent = router.getIntentFromNotificationData(json);
            }

            // Reports success only when a destination intent was actually built and started.
            if (nextIntent != null) {
                openedNotification = true;
                startActivity(nextIntent);
            }
        }

        return openedNotification;
    }

    private void openInterstitial(FSInterstitial interstitial) {
        if (!mBlockInterstitial && interstitial != null) {
            // Set before starting the web view so another call during the same foreground session
            // does nothing.
            mBlockInterstitial = true;
            if (!TextUtils.isEmpty(interstitial.url)) {
                Intent intent = new Intent(this, FSWebviewActivity.class);
                // NO_HISTORY keeps the interstitial page out of the back stack once the user
                // leaves it.
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra(FSConstants.EXTRA_WEBVIEW_URL, interstitial.url);
                startActivity(intent);
            } else {
                // An interstitial without a URL opens nothing, so the block is lifted to allow a
                // later attempt.
                mBlockInterstitial = false;
            }
        }
    }

    /**
     * Static callback that reaches the activity through mContext. It must therefore be built with
     * an FSMainActivity, as fetchVersionData does, or the cast below fails.
     */
    public static class VersionCallback extends FSRetrofitCallback<FSVersion> {
        public VersionCallback(@NonNull Context context) {
            super(context);
            // Clears the superclass's mEnableErrorToast flag for version requests.
            mEnableErrorToast = false;
        }

        @Override
        public void success(FSVersion versionData, Response response) {
            handleVersionData(versionData);
        }

        @Override
        public void failure(FSRetrofitError error) {
            // After the superclass handles the error, a null version is passed on so the opening
            // flow still runs without version data.
            super.failure(error);
            handleVersionData(null);
        }

        private void handleVersionData(@Nullable FSVersion version) {
            FSMainActivity activity = (FSMainActivity) mContext;
            activity.handleVersionData(version);
        }
    }
}
