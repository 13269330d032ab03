/*
 * Shows one retailer's circular as swipeable pages, loading its data from the network and keeping
 * the page position when the activity is recreated. Launch extras are read in onNewIntent, which
 * also drops a circular held from an earlier intent. Then onResume either fetches the circular or,
 * when the circular and pages are already held, only rebinds the view. The fetch fills mRetailer,
 * mCircular and mPages, marks the circular expired if its online end time has passed, and builds
 * the pager once per circular in setupView; page fragments pull
 * their data back through getPage. A one-second timer shows the progress bar only for slow loads,
 * and the share menu item stays hidden until a circular is present.
 */
package com.ixtalix.findnsave.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.adapters.FSCircularPagerAdapter;
import com.ixtalix.findnsave.analytics.FSAnalytics;
import com.ixtalix.findnsave.analytics.FSAnalyticsParams;
import com.ixtalix.findnsave.analytics.FSAppStates;
import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.eventbus.FSCircularPageScaleEvent;
import com.ixtalix.findnsave.fragments.FSCircularPageFragment;
import com.ixtalix.findnsave.models.FSCircular;
import com.ixtalix.findnsave.models.FSCircularPage;
import com.ixtalix.findnsave.models.FSRetailer;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.utils.FSDateUtils;
import com.ixtalix.findnsave.utils.FSLog;
import com.ixtalix.findnsave.views.FSShareButtonUtility;
import com.ixtalix.findnsave.views.FSViewPager;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.parceler.Parcels;

import retrofit2.Response;

/**
 * Displays a Retailers circular. The circular is displayed via a
 * FSCircularPageFragment for each page.
 *
 */
public class FSCircularActivity extends FSBaseActivity implements
    FSCircularPageFragment.PageSource
    , FSShareButtonUtility.ShareButtonLock
    , ViewPager.OnPageChangeListener
{
  public static final String TAG = FSCircularActivity.class.getSimpleName();
  /**
   * The extra and saved-state keys are all prefixed with the class's simple name, giving values
   * such as FSCircularActivity_CIRCULAR_ID.
   */
  public static final String CIRCULAR_ID_EXTRA = TAG + "_CIRCULAR_ID";
  public static final String CIRCULAR_VERSION_EXTRA = TAG + "_CIRCULAR_VERSION";
  public static final String CURRENT_PAGE = TAG + "_CURRENT_PAGE";
  public static final String PAGES = TAG + "_PAGES";

  @BindView(R.id.appbar_layout) AppBarLayout mAppBarLayout;
  @BindView(R.id.toolbar) Toolbar mToolbar;
  @BindView(R.id.pager) FSViewPager mViewPager;
  @BindView(R.id.title) TextView mTitle;
  @BindView(R.id.progress_bar) ProgressBar mProgressBar;
  @BindView(R.id.page_label) TextView mPageLabel;

  private FSCircular mCircular;
  private ArrayList<FSCircularPage> mPages;
  private Long mCircularId;
  private String mCircularVersion;
  private FSCircularPagerAdapter mPagerAdapter;
  /**
   * Zero-based index of the shown page. It is set from the intent, then from saved state, then by
   * onPageSelected as the user swipes.
   */
  private int mCurrentPage;
  private FSRetailer mRetailer;

  /**
   * Guards against repeated share taps. It is cleared before a share starts and set back only by
   * toggleShareButton or when the share fails with an encoding error.
   */
  private boolean mShareButtonClickable = true;
  protected CountDownTimer mLoadTimer;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      setImmersiveMode();
    }

    setContentView(R.layout.activity_fscircular);
    ButterKnife.bind(this);

    setSupportActionBar(mToolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(shouldUpEnabled());
    }

    // Ensure toolbar defaults to the collapsed state
    mAppBarLayout.setExpanded(false, false);

    // Keep one extra page loaded on each side of the viewpager
    // to reduce the change in the user gets blank pages while
    // scrolling.
    mViewPager.setOffscreenPageLimit(1);
    mViewPager.addOnPageChangeListener(this);

    // Only show the default loading place holder if it takes
    // more than 1 second to load data
    mLoadTimer = new CountDownTimer(1000, 1000) {
      @Override public void onTick(long millisUntilFinished) {}
      @Override public void onFinish() {
        if (mCircular == null) {
          showProgressBar(true);
        }
      }
    };

    // Reads the launch extras through the same path used for later intents, so the id, version and
    // start page are set before onResume loads data.
    onNewIntent(getIntent());
  }

  @Override public void onWindowFocusChanged(boolean hasFocus) {
    // Immersive flags are re-applied whenever the window regains focus, as well as once in
    // onCreate.
    if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      setImmersiveMode();
    }
  }

  //region Save State
  @Override public void onSaveInstanceState(Bundle savedInstanceState) {
    // Only the page index and page list are saved. mCircular is not, so after recreation onResume
    // still refetches the circular.
    savedInstanceState.putInt(CURRENT_PAGE, mViewPager.getCurrentItem());
    savedInstanceState.putParcelable(PAGES, Parcels.wrap(mPages));
    super.onSaveInstanceState(savedInstanceState);
  }

  @Override public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
      // Runs after onCreate and before onResume, so a restored page index overrides the one read
      // from the intent.
      mCurrentPage = savedInstanceState.getInt(CURRENT_PAGE, 0);
      mPages = Parcels.unwrap(savedInstanceState.getParcelable(PAGES));
    }
  }
  //endregion

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    if (intent != null) {
      // A missing id extra becomes 0 and a missing version becomes null; both go straight into the
      // API request.
      mCircularId = intent.getLongExtra(CIRCULAR_ID_EXTRA, 0);
      mCircularVersion = intent.getStringExtra(CIRCULAR_VERSION_EXTRA);
      mCurrentPage = intent.getIntExtra(CURRENT_PAGE, 0);
      // A circular held from an earlier intent is dropped, so onResume fetches this one and
      // setupView builds the pager for its pages.
      mCircular = null;
      mPagerAdapter = null;
    }
  }

  @Override protected void onResume() {
    super.onResume();

    // Fetches when anything needed is missing. Otherwise, for example when returning from another
    // activity, it only refreshes the view with the held data.
    if (mCircular == null || mPages == null || mPages.isEmpty()) {
      loadCircularDetails();
    } else {
      setupView();
    }

    // Log the current screen for analytics
    FSAnalytics.get(this).setCurrentScreen(this, getAppState());
  }

  @Override public String getAppState() {
    return FSAppStates.CIRCULAR_DETAIL;
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.activity_circular, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onPrepareOptionsMenu(Menu menu) {

    final MenuItem item = menu.findItem(R.id.fs_action_share);
    // Hidden until a circular is loaded; setupView calls invalidateOptionsMenu so this runs again
    // once one is.
    item.setVisible(mCircular != null);

    return super.onPrepareOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.fs_action_share:
        if (mShareButtonClickable) {
          // Locks before calling the share utility, which is given this activity as its
          // ShareButtonLock. Apart from the encoding-error path below, toggleShareButton is the
          // only way the lock is released.
          mShareButtonClickable = false;

          try {
            FSShareButtonUtility.onCircularShareButtonClicked(this, this, mRetailer);
          } catch (UnsupportedEncodingException e) {
            Toast.makeText(this, "Failed to Share", Toast.LENGTH_LONG).show();
            FSLog.e(TAG, e);
            mShareButtonClickable = true;
          }

        }
        break;
    }

    // Every item, including share, is also passed on to the base class.
    return super.onOptionsItemSelected(item);
  }

  @Override public void toggleShareButton(boolean isEnabled) {
    mShareButtonClickable = isEnabled;
  }

  @Override protected void configureParentActivityIntent(Intent upIntent) {
    // Tell the up behavior to navigate to the weekly ad tab.
    upIntent.putExtra(FSConstants.EXTRA_TAB_POSITION, FSMainActivity.TAB_POSITIONS.WEEKLY_ADS.ordinal());
  }

  //region Data Setup
  /**
   * Setup view elements based on data from API. These cannot change once they've
   * been applied once, until a new intent drops the circular.
   */
  private void setupView() {
    // Re-runs onPrepareOptionsMenu so the share item appears now that mCircular is set.
    invalidateOptionsMenu();
    final int pageCount = mPages.size();

    // The adapter is built and the start page applied only on the first call. Later calls, such as
    // from onResume, only refresh the title, the page label and the expiry toast.
    if (mPagerAdapter == null) {
      mPagerAdapter = new FSCircularPagerAdapter(getSupportFragmentManager());
      mPagerAdapter.setData(mPages);
      mPagerAdapter.setPageCount(pageCount);
      mViewPager.setAdapter(mPagerAdapter);
      mViewPager.setCurrentItem(mCurrentPage);
    }

    mTitle.setText(mCircular.getTitle());
    // The label is one-based: with mCurrentPage 0 and 12 pages, 1 and 12 are passed to the
    // page_i_of_n string.
    setPageLabel(mCurrentPage + 1);

    if(mCircular != null && mCircular.getExpired()){
      // Shown on every setupView call, so an expired circular repeats the toast on each resume.
      Toast.makeText(this, getString(R.string.weekly_ad_expired), Toast.LENGTH_LONG).show();
    }
  }

  private void setPageLabel(int pageNumber) {
    mPageLabel.setText(getString(R.string.page_i_of_n, pageNumber, mPages.size()));
  }

  /**
   * Retrieves the circular data from the API.
   */
  private void loadCircularDetails() {
    // Starts the one-second placeholder delay before the request goes out.
    mLoadTimer.start();

    FSRetailer.getService(this).allCircularTiles(mCircularId, mCircularVersion)
        .enqueue(new FSRetrofitCallback<FSRetailer.CircularResults>(this) {

          @Override public void success(FSRetailer.CircularResults results, Response response) {
            boolean success = false;

            // Only the first retailer in the results is used, and below only its first circular
            // tile. An empty list at either level leaves success false.
            FSRetailer retailer = results.getCircularResults().isEmpty() ? null
                : results.getCircularResults().get(0);

            // The field stays null when no retailer came back.
            mRetailer = retailer;

            if(retailer != null){
                FSCircularActivity.this.mCircular = retailer.getCircularTiles().isEmpty() ? null
                    : retailer.getCircularTiles().get(0);
              if (FSCircularActivity.this.mCircular != null) {
                success = true;

                // Expiry must be set before setupView, which reads getExpired to decide on the
                // expired toast.
                processCircular(FSCircularActivity.this.mCircular);

                // set content data
                mPages = mCircular.getPages();
                // The activity title gets the retailer name, while the title view gets the
                // circular title in setupView.
                setTitle(retailer.getName());

                // start loading the data
                setupView();

                // track the view
                trackCircularViewEvent();
              }
            }

            if (!success) {
              // With no usable circular, the activity leaves via up navigation and tells the user
              // the weekly ad is not available.
              handleUpNavigation();
              Toast.makeText(mContext, getString(R.string.weekly_ad_not_available),
                  Toast.LENGTH_LONG).show();
            }
          }

          @Override public void then() {
            // Cancels the pending timer so the progress bar cannot appear after the response, and
            // hides the bar if it was already shown.
            mLoadTimer.cancel();
            showProgressBar(false);
          }
        });
  }
  //endregion

  @Override public FSCircularPage getPage(int position) {
    // Called by page fragments. It returns null before the pages are loaded, and the position must
    // lie between 0 and size minus one or ArrayList.get throws.
    return mPages != null ? mPages.get(position) : null;
  }

  private void processCircular(FSCircular circular){
    try{
      // The online end time is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss. Only an expired date
      // changes the flag, and this never clears it.
      if(FSDateUtils.isDateExpired("yyyy-MM-dd'T'HH:mm:ss", circular.getOnlineendat())){
        circular.setExpired(true);
      }
    }catch(ParseException e){
      // An unparseable date is logged and the circular is treated as not expired.
      FSLog.e(TAG, e);
    }
  }

  //region Analytics
  /**
   * Submits a circular view event to analytics.
   */
  private void trackCircularViewEvent() {

    // Circular and retailer ids are unboxed with longValue, so both must be non-null here.
    FSAnalyticsParams params = FSAnalyticsParams.create()
        .put(FSAnalytics.Param.CONTENT_TYPE, FSAnalytics.ContentType.CIRCULAR)
        .put(FSAnalytics.Param.ITEM_ID, mCircular.getCircularid().longValue())
        .put(FSAnalytics.Param.ITEM_NAME, mCircular.getTitle())
        .put(FSAnalytics.Param.RETAILER_ID, mCircular.getRetailerid().longValue())
        .put(FSAnalytics.Param.RETAILER_NAME, mCircular.getAdvertisername());

    FSAnalytics.get(this).trackCircularView(params);
  }
  //endregion

  private void setImmersiveMode(){
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // Sticky immersive mode hides the status and navigation bars, and the layout flags let
      // content draw behind them at a stable size.
      getWindow().getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
              | View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
    }
  }

  private void showProgressBar(boolean showProgressBar){
    mProgressBar.setVisibility(showProgressBar ? View.VISIBLE : View.GONE);
  }

  //region OnPageChangeListener Overrides
  @Override public void onPageScrolled(
      int position, float positionOffset, int positionOffsetPixels) {}

  @Override public void onPageSelected(int position) {
    // Keeps mCurrentPage in sync so a later setupView shows the right label; saved state reads the
    // pager's current item directly instead.
    mCurrentPage = position;
    setPageLabel(position + 1);
  }

  @Override public void onPageScrollStateChanged(int state) {}
  //endregion

  //region Events
  @Subscribe public void onPageScaleEvent(FSCircularPageScaleEvent event) {
    // Collapses the app bar with animation whenever a page posts a scale event, such as when the
    // user zooms a page.
    mAppBarLayout.setExpanded(false, true);
  }
  //endregion
}
