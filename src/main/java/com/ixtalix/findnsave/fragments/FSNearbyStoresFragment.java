/*
 * Shows nearby stores as a paged grid, keeping only the first store of each retailer across every
 * page loaded and putting favourite retailers first on the first page. mRetailerIds holds the
 * retailer ids already shown. It is created or restored in createOrRestoreGridData, saved in
 * onSaveInstanceState and grown by filterStores as each page arrives. When a whole page is
 * filtered away and more data remains, filterStores asks for the next page itself. Taps open the
 * store screen.
 */
package com.ixtalix.findnsave.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.activities.FSStoreActivity;
import com.ixtalix.findnsave.adapters.FSLeafRecyclerAdapter;
import com.ixtalix.findnsave.adapters.FSRecyclerViewOnItemClickListener;
import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.models.FSStore;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.utils.FSFavRetailerManager;
import com.ixtalix.findnsave.utils.FSLocationServices;
import com.ixtalix.findnsave.views.FSStoreView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import org.parceler.Parcels;

import retrofit2.Response;

/**
 * This class represents a Fragment which has a list of nearby stores.
 */
public class FSNearbyStoresFragment extends FSStaggeredGridFragment<FSStoreView, FSStore>
    implements FSRecyclerViewOnItemClickListener<FSStore> {
  
  private static final String TAG = FSNearbyStoresFragment.class.getSimpleName();
  /**
   * The key is prefixed with the class name so it stays distinct from keys the base class writes
   * into the same bundle.
   */
  private static final String RETAILER_ID_DATA_KEY = TAG + "retailer_ids";
  
  /**
   * This set lets a retailer with several nearby stores appear once. It must persist across pages
   * and restores, or later pages would bring the same retailers back.
   */
  private HashSet<Long> mRetailerIds;
  
  public static FSNearbyStoresFragment newInstance() {
    FSNearbyStoresFragment newFrag = new FSNearbyStoresFragment();
    Bundle args = new Bundle();
    newFrag.setArguments(args);
    return newFrag;
  }
  
  @Override protected FSLeafRecyclerAdapter<FSStoreView, FSStore> createAdapter() {
    FSLeafRecyclerAdapter<FSStoreView, FSStore> adapter =
        new FSLeafRecyclerAdapter<>(R.layout.store_leaf, Picasso.with(getActivity()));
    adapter.setOnItemClickListener(this);
    return adapter;
  }
  
  /**
   * The set is restored only when saved state exists. The key is written only for a non-empty set,
   * which is one reason filterStores also recreates the set when it is null.
   */
  @Override protected void createOrRestoreGridData(Bundle savedInstanceState) {
    super.createOrRestoreGridData(savedInstanceState);
    if (savedInstanceState != null) {
      mRetailerIds =
          Parcels.unwrap(savedInstanceState.getParcelable(RETAILER_ID_DATA_KEY));
    } else {
      mRetailerIds = new HashSet<>();
    }
  }
  
  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    
    if ((mRetailerIds != null) && !mRetailerIds.isEmpty()) {
      outState.putParcelable(RETAILER_ID_DATA_KEY, Parcels.wrap(mRetailerIds));
    }
  }
  
  /**
   * Loading is skipped while the fragment has no activity. Note that this service takes page size
   * before offset.
   */
  @Override protected void onLoadItems(final int offset, final int pageSize) {
    final Context context = getActivity();
    if (context != null) {
      FSLocationServices.Location location = FSLocationServices.getInstance().getKnownLocation();
      FSStore.getService(context)
          .nearby(location.getLatitude(), location.getLongitude(), pageSize, offset)
          .enqueue(new FSRetrofitCallback<FSStore.StoreResults>(context, TAG) {
            @Override public void success(FSStore.StoreResults storeResults, Response response) {
              int available = storeResults.getMetaData().getAvailable();
              // This uses the same rule as the circulars list, e.g. 30 available at offset 20 with
              // size 20 gives 30 >= 40, which is false, so paging stops.
              mHasMoreData = available >= (offset + pageSize);
              
              ArrayList<FSStore> storesToAdd = filterStores(storeResults.getStores());
              
              // Only the first page is sorted, because later pages are appended after items
              // already on screen. Sorting those pages could not move a favourite ahead of earlier
              // rows.
              if (offset == 0) {
                Collections.sort(storesToAdd, new FavoriteComparator(FSFavRetailerManager.create(mContext)));
              }
              
              appendItems(storesToAdd);
            }
    
            @Override public void then() {
              loadItemsComplete();
            }
          });
    }
  }
  
  @Override public String getAppState() {
    return "store list";
  }
  
  @Override public String getTitle() {
    return getString(R.string.fragment_label_stores);
  }
  
  @Override public void onItemClick(View v, int position, FSStore item) {
    Intent intent = getStoreIntent(item, position);
    if (intent != null) {
      startActivity(intent);
    }
  }
  
  /**
   * The position goes in both as the store position and as the grid position extra. The method
   * returns null for a null store or a detached fragment.
   */
  protected Intent getStoreIntent(FSStore store, int position) {
    Intent intent = null;
    Activity activity = getActivity();
    if (store != null && activity != null) {
      intent = new Intent(activity, FSStoreActivity.class);
      intent.putExtra(FSStoreActivity.STORE_ID_EXTRA, store.getId());
      intent.putExtra(FSStoreActivity.STORE_POSITION_EXTRA, position);
      intent.putExtra(FSConstants.EXTRA_GRID_POSITION, position);
    }
    
    return intent;
  }
  
  /**
   * The method keeps each store whose retailer id is unseen, records that id and preserves order.
   * For example, with r1 already seen, a page of A(r1), B(r2) and C(r2) becomes [B]. Null or empty
   * input is returned unchanged and triggers no follow-up load. An all-duplicate page returns an
   * empty list and, if mHasMoreData is set, requests the next page at once.
   */
  private ArrayList<FSStore> filterStores(ArrayList<FSStore> dataToFilter) {
    if ((dataToFilter != null) && !dataToFilter.isEmpty()) {
      ArrayList<FSStore> filteredData = new ArrayList<>();
      if (mRetailerIds == null) {
        mRetailerIds = new HashSet<>();
      }
      for (int i = 0; i < dataToFilter.size(); i++) {
        if (!mRetailerIds.contains(dataToFilter.get(i).getRetailerId())) {
          filteredData.add(dataToFilter.get(i));
          mRetailerIds.add(dataToFilter.get(i).getRetailerId());
        }
      }
      if (filteredData.isEmpty() && mHasMoreData) {
        mHasRequestedMore = true;
        loadMoreItems();
      }
      return filteredData;
    } else {
      return dataToFilter;
    }
  }
  
  /**
   * Favourite stores sort before the others. Collections.sort is stable, so the server order holds
   * within each group. As a side effect, compare sets each store's UI tag to its favourite flag. A
   * one-store page is never compared and so gets no tag.
   */
  public class FavoriteComparator implements Comparator<FSStore> {
    
    FSFavRetailerManager mFavManager;
    
    public FavoriteComparator(@NonNull FSFavRetailerManager favManager) {
      mFavManager = favManager;
    }
    
    @Override public int compare(FSStore lhs, FSStore rhs) {
      boolean leftFav = mFavManager.isRetailerFavorite(lhs.getRetailerId());
      boolean rightFav = mFavManager.isRetailerFavorite(rhs.getRetailerId());
      lhs.setAddUITag(leftFav);
      rhs.setAddUITag(rightFav);
      // The result is -1 when only the left store is a favourite, 1 when only the right one is,
      // and 0 when both flags match.
      return (leftFav == rightFav) ? 0 : (leftFav) ? -1 : 1;
    }
  }

}
