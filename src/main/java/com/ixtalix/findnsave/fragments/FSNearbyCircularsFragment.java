/*
 * Shows the retailers' circulars near the user's known location as a paged grid and opens the
 * chosen circular in its own screen. The overrides give the grid base class its adapter and its
 * page loading. Each request names an offset and a page size. The callback then records whether
 * more pages remain, appends the page and reports completion through loadItemsComplete in then().
 * Tapping an item reaches onItemClick, which builds the launch intent from the retailer's first
 * circular tile.
 */
package com.ixtalix.findnsave.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.activities.FSCircularActivity;
import com.ixtalix.findnsave.adapters.FSLeafRecyclerAdapter;
import com.ixtalix.findnsave.adapters.FSRecyclerViewOnItemClickListener;
import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.models.FSRetailer;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.utils.FSLocationServices;
import com.ixtalix.findnsave.views.FSCircularView;

import retrofit2.Response;

/**
 * This class represents a Fragment which has a list of nearby circulars.
 */

public class FSNearbyCircularsFragment extends FSStaggeredGridFragment<FSCircularView, FSRetailer>
    implements FSRecyclerViewOnItemClickListener<FSRetailer> {
  
  /**
   * The arguments bundle is empty; it is attached so the fragment has an arguments object like its
   * sibling fragments.
   */
  public static FSNearbyCircularsFragment newInstance() {
    FSNearbyCircularsFragment newFrag = new FSNearbyCircularsFragment();
    Bundle args = new Bundle();
    newFrag.setArguments(args);
    return newFrag;
  }
  
  /**
   * Each item is inflated from circular_leaf, and images load through a Picasso instance bound to
   * the activity. Registering this fragment as the click listener is what routes taps to
   * onItemClick.
   */
  @Override protected FSLeafRecyclerAdapter<FSCircularView, FSRetailer> createAdapter() {
    FSLeafRecyclerAdapter<FSCircularView, FSRetailer> adapter =
        new FSLeafRecyclerAdapter<>(R.layout.circular_leaf, Picasso.with(getActivity()));
    adapter.setOnItemClickListener(this);
    return adapter;
  }
  
  /**
   * The request uses the last known location and passes offset before page size, which is the
   * reverse of the order the nearby stores request uses.
   */
  @Override protected void onLoadItems(final int offset, final int pageSize) {
    FSLocationServices.Location location = FSLocationServices.getInstance().getKnownLocation();
    FSRetailer.getService(getActivity())
        .nearbyCirculars(location.getLatitude(), location.getLongitude(), offset, pageSize)
        .enqueue(new FSRetrofitCallback<FSRetailer.CircularResults>(getActivity()) {
          @Override public void success(FSRetailer.CircularResults circularResults, Response response) {
            int available = circularResults.getMetaData().getAvailable();
            // More data is assumed while the server's available count reaches at least the end of
            // this page: for example, 45 available at offset 40 with size 20 gives 45 >= 60, which
            // is false, while 20 available at offset 0 with size 20 gives true.
            mHasMoreData = available >= (offset + pageSize);
            appendItems(circularResults.getCircularResults());
          }
          
          @Override public void then() {
            loadItemsComplete();
          }
        });
  }
  
  @Override @Nullable public String getAppState() {
    return "circular list";
  }
  
  @Override public String getTitle() {
    return getString(R.string.fragment_label_weekly_ads);
  }
  
  /**
   * No activity starts when getCircularIntent returns null, which happens for a null item or a
   * detached fragment.
   */
  @Override public void onItemClick(View view, int position, FSRetailer item) {
    Intent intent = getCircularIntent(item, position);
    if (intent != null) {
      startActivity(intent);
    }
  }
  
  /**
   * The intent carries the id and version name of the retailer's first circular tile, so the
   * retailer must have at least one tile. It also carries the grid position. The method returns
   * null when the retailer or activity is null.
   */
  protected Intent getCircularIntent(FSRetailer retailer, int position) {
    Intent intent = null;
    Activity activity = getActivity();
    if (retailer != null && activity != null) {
      intent = new Intent(activity, FSCircularActivity.class);
      intent.putExtra(FSCircularActivity.CIRCULAR_ID_EXTRA,
          retailer.getCircularTiles().get(0).getCircularid());
      intent.putExtra(FSCircularActivity.CIRCULAR_VERSION_EXTRA,
          retailer.getCircularTiles().get(0).getVersionname());
      intent.putExtra(FSConstants.EXTRA_GRID_POSITION, position);
    }
    
    return intent;
  }
}
