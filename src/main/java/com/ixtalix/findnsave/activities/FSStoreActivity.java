/*
 * Shows one store: a collapsing header with the retailer's name or logo, address, background, call
 * and map actions and a favorite toggle, above a paged grid of that store's offers. It starts from
 * either a store id or a retailer id taken from the intent in onNewIntent. With only a retailer
 * id, it first looks up the nearest store to the last known location, then fetches that store's
 * full details. The grid parent drives paging through onLoadItems. mStoreDetails stays null until
 * a fetch succeeds, and the header, map, call and favorite actions all read it.
 */
package com.ixtalix.findnsave.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.adapters.FSFavRetailerAdapter;
import com.ixtalix.findnsave.analytics.FSAnalytics;
import com.ixtalix.findnsave.analytics.FSAnalyticsHelper;
import com.ixtalix.findnsave.analytics.FSAnalyticsParams;
import com.ixtalix.findnsave.analytics.FSAppStates;
import com.ixtalix.findnsave.api.FSAPIService;
import com.ixtalix.findnsave.api.FSOAuthClient;
import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.api.FSRetrofitError;
import com.ixtalix.findnsave.api.services.FSRetailerService;
import com.ixtalix.findnsave.api.services.FSUserService;
import com.ixtalix.findnsave.models.FSImage;
import com.ixtalix.findnsave.models.FSOffer;
import com.ixtalix.findnsave.models.FSRetailer;
import com.ixtalix.findnsave.models.FSStore;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.utils.FSFavRetailerManager;
import com.ixtalix.findnsave.utils.FSLocationServices;
import com.ixtalix.findnsave.utils.FSLog;

import java.util.Locale;

import retrofit2.Response;

/**
 * Android implementation of Store screen
 */

public class FSStoreActivity extends FSOfferStaggeredGridActivity {
	public static final String TAG = FSStoreActivity.class.getSimpleName();
	/**
	 * Keys are prefixed with TAG so they are unique to this activity, e.g.
	 * "FSStoreActivity_STORE_ID".
	 */
	public static final String STORE_ID_EXTRA = TAG + "_STORE_ID";
	/**
	 * Read only by getStoreParams, where it becomes the analytics item_position and defaults to 0.
	 */
	public static final String STORE_POSITION_EXTRA = TAG + "_STORE_POSITION";
	public static final String RETAILER_ID_EXTRA = TAG + "_RETAILER_ID";

	/**
	 * Starts at 0 and is -1 when the intent lacks the extra. After a retailer lookup it is
	 * replaced by the nearest store's id.
	 */
	private long mStoreId;
	/**
	 * Overwritten with the store's own retailer id once store details load.
	 */
	private long mRetailerId;
	/**
	 * Null until a store fetch succeeds. onResume fetches only while it is null, and every click
	 * handler does nothing until it is set.
	 */
	private FSStore mStoreDetails;
	private FSRetailer mRetailer;

	@BindView(R.id.toolbar_layout) CollapsingToolbarLayout mToolbarLayout;
	@BindView(R.id.background_image) ImageView mBackgroundImage;
	@BindView(R.id.store_logo) ImageView mStoreLogo;
	@BindView(R.id.retailer_name) TextView mRetailerName;
	@BindView(R.id.favorite_button) ToggleButton mFavToggleButton;
	@BindView(R.id.full_address) TextView mFullAddress;
	@BindView(R.id.map_button) ImageButton mMapButton;
	@BindView(R.id.call_button) ImageButton mCallButton;

	/**
	 * Passed unchanged to storeOffers. This class only ever assigns null, which resets the filter
	 * for a new intent.
	 */
	private Integer mOfferType = null;

	@Override
	public int getContentViewId(){
		return R.layout.activity_store;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		ButterKnife.bind(this);

		// Set before any load so an empty grid shows store-specific text. loadStoreFailed may
		// later replace it with an error message.
		mGridHolder.mNoResultsView.setText(R.string.no_offers_store);
	}

	@Override
	protected void onResume(){
		// With no store id yet, paging is switched off before the parent resumes. The
		// nearest-store callback turns it back on once an id is known.
		if (mStoreId <= 0){
			mLoadEnabled = false;
		}

		super.onResume();

		FSAnalytics.get(this).setCurrentScreen(this, getAppState());

		// Load data
		if (mStoreDetails == null){
			if (mStoreId > 0){
				loadStoreDetails(mStoreId);
			} else if (mRetailerId > 0){
				loadNearestRetailerStore(mRetailerId);
			}
		}
	}

	@Override
	public String getAppState(){
		return FSAppStates.STORE_DETAIL;
	}

	@Override
	protected void onNewIntent(Intent intent){
		// Replaces the stored intent so getStoreParams reads the position from the new intent.
		setIntent(intent);

		if (intent != null){
			// Missing extras become -1, which fails the positive-id checks in onResume.
			mStoreId = intent.getLongExtra(STORE_ID_EXTRA, -1);
			mRetailerId = intent.getLongExtra(RETAILER_ID_EXTRA, -1);
			mOfferType = null;
			// A store loaded for an earlier intent is dropped with its offers, so onResume fetches
			// the new one. The first call, from onCreate, holds none and keeps restored offers.
			if (mStoreDetails != null){
				mStoreDetails = null;
				mData.clear();
				mAdapter.notifyDataSetChanged();
				mOffset = 0;
				mHasMoreData = true;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
			// REQUEST_CODE_LOGIN_FOR_FAV is the login started by the favorite toggle when signed
			// out. A successful login completes the follow; otherwise the toggle flips back.
			case FSConstants.REQUEST_CODE_LOGIN_FOR_FAV:
				if (RESULT_OK == resultCode){
					followRetailer(true);
				} else {
					mFavToggleButton.toggle();
				}
				break;
			// REQUEST_CODE_WEBVIEW passes the result back and finishes only on RESULT_OK.
			// REQUEST_CODE_LOGIN does so only for any other result.
			case FSConstants.REQUEST_CODE_WEBVIEW:
				if (RESULT_OK == resultCode){
					// Pass along to parent
					setResult(resultCode, data);
					finish();
				}
				break;
			case FSConstants.REQUEST_CODE_LOGIN:
				if (RESULT_OK != resultCode){
					// Pass along to parent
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
	protected void configureParentActivityIntent(Intent intent){
		// Up navigation returns to the main activity with the stores tab selected.
		intent.putExtra(
				FSConstants.EXTRA_TAB_POSITION,
				FSMainActivity.TAB_POSITIONS.STORES.ordinal()
		);
	}

	private void loadNearestRetailerStore(long retailerId){
		FSLocationServices.Location location = FSLocationServices.getInstance().getKnownLocation();

		FSAPIService apiService = FSAPIService.getInstance(this);
		FSRetailerService retailerService = apiService.getOAuthService(FSRetailerService.class);

		retailerService
				.fetchRetailerWithRetailerId(
						retailerId,
						location.getLatitude(),
						location.getLongitude(),
						1
				)
				.enqueue(new FSRetrofitCallback<FSStore.StoreMallResults>(this){

					@Override
					public void success(FSStore.StoreMallResults data, Response response){
						super.success(data, response);
						// Takes the first store as the nearest. With none near, the grid is replaced
						// by the no-results text.
						if (data.storeResults.isEmpty()){
							loadStoreFailed(getString(R.string.grid_no_results));
							return;
						}
						mStoreDetails = data.storeResults.get(0);
						mStoreId = mStoreDetails.getId();
						// Full details are still fetched for the retailer and header. Meanwhile
						// the first page of offers is requested right away, using the parent's
						// current offset and page size.
						loadStoreDetails(mStoreId);

						mLoadEnabled = true;
						mHasRequestedMore = true;
						onLoadItems(mOffset, mPageSize);
					}

					@Override
					public void failure(FSRetrofitError error){
						super.failure(error);
						FSLog.i(TAG, "Failed to get retailer details");
						// On failure the grid is replaced by the error text.
						loadStoreFailed(getErrorDescription(error));
					}
				});
	}

	private void loadStoreDetails(long storeId){
		FSStore.getService(this).fetchStoreByStoreId(storeId).enqueue(
				new FSRetrofitCallback<FSStore.StoreMallResults>(this){
					@Override
					public void success(FSStore.StoreMallResults data, Response response){
						// Fills in the retailer and its id, which the favorite toggle and follow
						// calls use, before the header is built.
						mStoreDetails = data.getStores().get(0);
						mRetailer = mStoreDetails.getRetailer();
						mRetailerId = mStoreDetails.getRetailerId();
						setupHeader();
					}

					@Override
					public void failure(FSRetrofitError error){
						super.failure(error);
						FSLog.i(TAG, "Failed to get store details");
						loadStoreFailed(getErrorDescription(error));
					}
				}
		);
	}


	private void setupHeader(){
		if (mStoreDetails != null){
			// Update title
			mToolbarLayout.setTitle(mStoreDetails.getRetailerName());

			// Setup store address
			String addressFormat = "%1$s\n%2$s, %3$s %4$s";
			if (TextUtils.isEmpty(mStoreDetails.getAddress())){
				addressFormat = "%2$s, %3$s %4$s";
			}
			mFullAddress.setText(String.format(
					Locale.US,
					addressFormat,
					mStoreDetails.getAddress(),
					mStoreDetails.getCity(),
					mStoreDetails.getState(),
					mStoreDetails.getZip()
			));

			String phoneNumber = mStoreDetails.getPhone();
			TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// The button is only dimmed and stays clickable. onClickCall still reports a missing
			// number or a missing dialer.
			if (TextUtils.isEmpty(phoneNumber) || manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){
				mCallButton.setAlpha(0.5f);
			}

			// Load background image
			FSImage imageBg = null;
			if (mRetailer != null){
				imageBg = mRetailer.getBackgroundImage();
			}
			if (imageBg != null){
				Picasso.with(this)
						.load(imageBg.getUrl())
						.fit()
						.centerCrop()
						.into(mBackgroundImage);
			} else {
				// No retailer background; use a greyscale default
				ColorMatrix matrix = new ColorMatrix();
				matrix.setSaturation(0);

				ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
				mBackgroundImage.setColorFilter(filter);
				mBackgroundImage.setImageAlpha(128);

				Picasso.with(this)
						.load(R.drawable.nav_drawer_header_bg)
						.fit()
						.centerCrop()
						.into(mBackgroundImage);
			}

			// Load retailers logo
			FSImage imageLogo = (mStoreDetails.getSmallLogo() != null) ? mStoreDetails.getSmallLogo() : mStoreDetails.getLogo();
			if (imageLogo != null && !TextUtils.isEmpty(imageLogo.getUrl())){
				mRetailerName.setVisibility(View.GONE);
				mStoreLogo.setVisibility(View.VISIBLE);
				// The height is capped at twice the image's reported height or the view's current
				// height, whichever is smaller. A width of 0 keeps the aspect ratio. For example,
				// an image height of 40 in a 120-pixel view gives 80.
				int max = Math.min(imageLogo.getHeight() * 2, mStoreLogo.getHeight());
				Picasso.with(this)
						.load(imageLogo.getUrl())
						.resize(0, max)
						.into(mStoreLogo);
			} else {
				mStoreLogo.setVisibility(View.GONE);
				mRetailerName.setText(mStoreDetails.getRetailerName());
				mRetailerName.setVisibility(View.VISIBLE);
			}


			// Setup Fav button
			mFavToggleButton.setChecked(isFavorited());
			mFavToggleButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					CompoundButton toggleButton = (CompoundButton) v;
					if (FSOAuthClient.getInstance(FSStoreActivity.this).isLoggedIn()){
						// The toggle has already flipped, so its new checked state says whether to
						// follow or unfollow.
						followRetailer(toggleButton.isChecked());
					} else {
						Intent intent = new Intent(FSStoreActivity.this, FSAuthenticationActivity.class);
						// When signed out, login is started with REQUEST_CODE_LOGIN_FOR_FAV, and
						// onActivityResult then follows the retailer.
						startActivityForResult(intent, FSConstants.REQUEST_CODE_LOGIN_FOR_FAV);
					}
				}
			});
		}
	}

	@OnClick({R.id.full_address, R.id.map_button})
	void onClickMap(){
		if (mStoreDetails != null){
			// Locale.US keeps dot decimals, and %f prints six places. For example, lat 40.5, lon
			// -74.25 and name "A&B" give "geo:40.500000,-74.250000?q=40.500000,
			// -74.250000(A%26B)".
			String uri = String.format(
					Locale.US,
					"geo:%1$f,%2$f?q=%1$f, %2$f(%3$s)",
					mStoreDetails.getCoords().getLat(),
					mStoreDetails.getCoords().getLon(),
					Uri.encode(mStoreDetails.getRetailerName())
			);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			// The map is launched and tracked only if some app handles the geo URI. Otherwise a
			// snackbar appears.
			if (null != intent.resolveActivity(getPackageManager())){
				FSAnalytics.get(this).trackStoreMap(getStoreParams());
				startActivity(intent);
			} else {
				Snackbar.make(findViewById(android.R.id.content), R.string.maps_not_available, Snackbar.LENGTH_LONG).show();
			}
		}
	}

	@OnClick(R.id.call_button)
	void onClickCall(){
		if (mStoreDetails != null){
			String phoneNumber = mStoreDetails.getPhone();
			if (TextUtils.isEmpty(phoneNumber)){
				Snackbar.make(findViewById(android.R.id.content), R.string.phone_number_not_available, Snackbar.LENGTH_LONG).show();
			} else {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(String.format("tel:%s", phoneNumber)));
				if (null == intent.resolveActivity(getPackageManager())){
					Snackbar.make(findViewById(android.R.id.content), R.string.dialer_not_available, Snackbar.LENGTH_LONG).show();
				} else {
					FSAnalytics.get(this).trackStoreCall(getStoreParams());
					startActivity(intent);
				}
			}
		}
	}

	private void loadStoreFailed(String errorDescription){
		// Hides the progress bar and the grid so that only the error text remains visible. The
		// pending load timer is cancelled so that it cannot show the bar again.
		mLoadTimer.cancel();
		showProgressBar(false);
		mGridHolder.mNoResultsView.setText(errorDescription);
		showNoResults(true);
		mGridHolder.mGridView.setVisibility(View.GONE);
	}

	@Override
	protected void onLoadItems(final int offset, final int pageSize){
		// Skips the request when the id is -1 because the extra was missing.
		if (mStoreId >= 0){
			FSOffer.getService(this)
					.storeOffers(
							mStoreId,
							pageSize,
							offset,
							mOfferType
					)
					.enqueue(new FSRetrofitCallback<FSOffer.FeaturedOfferResults>(this){
								 @Override
								 public void success(FSOffer.FeaturedOfferResults data, Response response){
									 int numAvailable = data.getMetaData().getAvailable();
									 // For example, with 45 available, offset 20 and page size 20,
									 // 45 ≥ 40 gives more data. At offset 40, 45 ≥ 60 gives none.
									 mHasMoreData = (numAvailable >= (offset + pageSize));
									 appendItems(data.getOffers());

									 // The empty message appears only when the server reports zero
									 // offers, and it keeps the store-specific text.
									 if (numAvailable == 0){
										 showNoOffers();
									 }
								 }

								 @Override
								 public void failure(FSRetrofitError error){
									 showNoOffers(getErrorDescription(error));
								 }

								 @Override
								 public void then(){
									 // Reports the end of this page load to the grid parent.
									 loadItemsComplete();
								 }
							 }
					);
		}
	}

	private void showNoOffers(){
		showNoOffers(null);
	}

	private void showNoOffers(String msg){
		// A null message keeps whatever text the view already has.
		if (msg != null){
			mGridHolder.mNoResultsView.setText(msg);
		}
		mGridHolder.mNoResultsView.setVisibility(View.VISIBLE);
	}

	private void followRetailer(boolean subscribe){
		FSUserService userService = FSAPIService.getInstance(this).getOAuthService(FSUserService.class);

		// Needs mStoreDetails. Both callers run only after setupHeader, since the toggle is wired
		// there.
		long retailerId = mStoreDetails.getRetailerId();
		FSFavRetailerAdapter.FollowRetailerCallback callback
				= new FSFavRetailerAdapter.FollowRetailerCallback(this, mFavToggleButton, retailerId, !subscribe);

		if (subscribe){
			userService.followRetailer(retailerId).enqueue(callback);
		} else {
			userService.unfollowRetailer(retailerId).enqueue(callback);
		}

		FSAnalyticsParams attributes = FSAnalyticsHelper.getRetailerParams(mRetailer);
		// Tracked as soon as the request is sent, not when the server replies.
		FSAnalytics.get(this).trackRetailerFavoriteChange(subscribe, attributes);
	}

	private boolean isFavorited(){
		// A local lookup by the store's retailer id, so it needs mStoreDetails to be set.
		return FSFavRetailerManager.create(this).isRetailerFavorite(mStoreDetails.getRetailerId());
	}

	private FSAnalyticsParams getStoreParams(){
		int position = getIntent().getIntExtra(FSStoreActivity.STORE_POSITION_EXTRA, 0);
		return FSAnalyticsHelper.getStoreParams(mStoreDetails, mRetailer)
				.put(FSAnalytics.Param.ITEM_POSITION, position);
	}

}
