/*
 * Shows the signed-in user's saved offers, lets rows be swiped away with an undo bar, and sends
 * removals through EventBus. onCreateView builds the list, the snackbar and the swipe handler,
 * then starts a fetch. The fetched list arrives as an FSShoppingListEvent while the fragment is
 * registered between onStart and onStop. Swiped rows wait in mUndoList until Undo puts them back.
 * When the bar is dismissed or the fragment pauses, they are posted as pending removals and parked
 * in mRemovedOffers. A failed FSRemoveFromListEvent then adds the row back.
 */
package com.ixtalix.findnsave.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.activities.FSAuthenticationActivity;
import com.ixtalix.findnsave.activities.FSMainActivity;
import com.ixtalix.findnsave.activities.FSPDPActivity;
import com.ixtalix.findnsave.adapters.FSRecyclerViewOnItemClickListener;
import com.ixtalix.findnsave.adapters.FSShoppingListRecyclerAdapter;
import com.ixtalix.findnsave.api.FSOAuthClient;
import com.ixtalix.findnsave.api.FSUserServiceHelper;
import com.ixtalix.findnsave.api.callbacks.FSAddToListCallback;
import com.ixtalix.findnsave.api.services.FSOfferService;
import com.ixtalix.findnsave.eventbus.FSPendingRemoveEvent;
import com.ixtalix.findnsave.eventbus.FSRemoveFromListEvent;
import com.ixtalix.findnsave.eventbus.FSShoppingListEvent;
import com.ixtalix.findnsave.models.FSShoppingListOffer;
import com.ixtalix.findnsave.utils.FSConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * This class represents a Fragment which shows the user a list of their saved products.
 */
public class FSShoppingListFragment extends FSBaseFragment implements FSRecyclerViewOnItemClickListener<FSShoppingListOffer> {
  
  @BindView(R.id.list) RecyclerView mShoppingList;
  @BindView(R.id.empty) View mEmptyView;
  @BindView(R.id.progress_bar) ProgressBar mProgressBar;
  
  private FSShoppingListRecyclerAdapter mShoppingListAdapter;
  /**
   * These are the offers handed to the adapter. A fetch result replaces the list, and
   * checkEmptyView reads its size.
   */
  ArrayList<FSShoppingListOffer> mOffers = new ArrayList<>();
  /**
   * This holds rows swiped since the last commit, each with its index at the moment of the swipe.
   */
  ArrayList<RemovedOffer> mUndoList = new ArrayList<>();
  /**
   * Offers whose removal has been posted are kept here by offer id until a removal result arrives.
   */
  HashMap<String, FSShoppingListOffer> mRemovedOffers = new HashMap<>();
  
  Snackbar mUndoSnackbar;
  
  private Unbinder unbinder;
  
  public static FSShoppingListFragment newInstance() {
    return new FSShoppingListFragment();
  }
  
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_shopping_list, container, false);
    unbinder = ButterKnife.bind(this, view);
    
    mProgressBar.setVisibility(View.VISIBLE);
    mShoppingList.setLayoutManager(new LinearLayoutManager(getContext()));
    mShoppingList.addItemDecoration(new DividerItemDecoration(mShoppingList.getContext(), DividerItemDecoration.VERTICAL));
    mShoppingListAdapter = new FSShoppingListRecyclerAdapter(R.layout.shopping_item_row, mOffers);
    mShoppingListAdapter.setOnItemClickListener(this);
    mShoppingList.setAdapter(mShoppingListAdapter);
  
    // The bar stays up until dismissed, and each dismissal commits pending removals. Undo also
    // dismisses the bar, but undoRemovedOffers empties mUndoList first, so that commit finds
    // nothing to post.
    mUndoSnackbar = Snackbar.make(container, getString(R.string.deleted, mUndoList.size()), Snackbar.LENGTH_INDEFINITE)
        .setAction(R.string.undo, new View.OnClickListener() {
          @Override public void onClick(View v) {
            undoRemovedOffers();
          }
        })
        .addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
          @Override public void onDismissed(Snackbar transientBottomBar, int event) {
            super.onDismissed(transientBottomBar, event);
            deleteRemovedOffers();
          }
        });
    
    // Rows can be swiped in either horizontal direction, and onMove returning false disables
    // drag-to-reorder.
    ItemTouchHelper.SimpleCallback itemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
      @Override public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
      }
  
      @Override
      public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is captured before removal so Undo can reinsert the row there. The bar text
        // shows the count of rows now pending.
        int position = viewHolder.getAdapterPosition();
        FSShoppingListOffer offer = mShoppingListAdapter.getOfferAt(position);
        
        mUndoList.add(new RemovedOffer(offer, position));
        mShoppingListAdapter.remove(position);
        mUndoSnackbar.setText(getString(R.string.deleted, mUndoList.size()));
        mUndoSnackbar.show();
        checkEmptyView();
      }
    };
    
    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
    itemTouchHelper.attachToRecyclerView(mShoppingList);
  
    fetchShoppingListItems(0);
    
    return view;
  }
  
  @Override public void onStart() {
    super.onStart();
    // Registration starts in onStart so a fetch result or removal outcome reaching the fragment
    // while visible updates the list.
    EventBus.getDefault().register(this);
  }
  
  /**
   * Pausing commits pending swipes immediately rather than waiting for the bar, then hides the
   * bar.
   */
  @Override public void onPause() {
    super.onPause();
    deleteRemovedOffers();
    if (mUndoSnackbar != null) {
      mUndoSnackbar.dismiss();
    }
  }
  
  @Override public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }
  
  @Override public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }
  
  @Override public String getAppState() {
    return "shopping list";
  }
  
  /**
   * When signed out, the list is cleared and sign-in is started for a result. When signed in, the
   * empty view is hidden and a fetch of up to the configured maximum is requested from the start.
   * That list comes back later as an FSShoppingListEvent, not as a return value.
   */
  private void fetchShoppingListItems(int offset) {
    // check if user is not logged in
    if (!FSOAuthClient.getInstance(getActivity()).isLoggedIn()) {
      mOffers = new ArrayList<>();
      mShoppingListAdapter.replaceWith(mOffers);
      Intent loginIntent = new Intent(getActivity(), FSAuthenticationActivity.class);
      startActivityForResult(loginIntent, FSConstants.REQUEST_CODE_LOGIN);
    } else {
      int limit = getResources().getInteger(R.integer.shopping_list_max_limit);
      mEmptyView.setVisibility(View.GONE);
      FSUserServiceHelper.fetchUserShoppingList(getActivity(), 0, limit);
    }
  }
  
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The sign-in started by fetchShoppingListItems returns here: once signed in the list is
    // fetched; otherwise the screen is left with the same result, as the host's login case does.
    if (requestCode == FSConstants.REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
      fetchShoppingListItems(0);
    } else if (requestCode == FSConstants.REQUEST_CODE_LOGIN) {
      getActivity().setResult(resultCode, data);
      getActivity().finish();
    }
  }
  
  void undoRemovedOffers() {
    // Each saved position is the row's index in the list as it was when it was swiped, so the
    // rows are reinserted last swiped first, which restores each at its original index.
    Collections.reverse(mUndoList);
    
    // For example, swiping index 2 twice removes rows X and then Y. Reversed, Y goes back at 2 and
    // then X at 2, which pushes Y to 3 and restores X, Y.
    for (RemovedOffer undoItem : mUndoList) {
      mShoppingListAdapter.insertItem(undoItem.position, undoItem.offer);
    }
    mUndoList.clear();
    checkEmptyView();
  }
  
  /**
   * The first tag of the offer is sent, or null when it has none. Both ids are parsed as longs, so
   * a non-numeric id throws NumberFormatException.
   */
  void addToList(FSOfferService offerService, FSShoppingListOffer offer) {
    String tag = null;
    if (offer.getTags().size() > 0) {
      tag = offer.getTags().get(0);
    }
    
    offerService.addListItem(Long.parseLong(offer.getOfferId()), Long.parseLong(offer.getMarketId()), tag)
        .enqueue(new FSAddToListCallback(getContext()));
  }
  
  void deleteRemovedOffers() {
    for (RemovedOffer removedOffer : mUndoList) {
      EventBus.getDefault().post(new FSPendingRemoveEvent(removedOffer.offer));
      
      // keep the offer so it can be restored if the removal fails
      mRemovedOffers.put(removedOffer.offer.getOfferId(), removedOffer.offer);
    }
  
    // Clearing keeps a second call, such as onPause followed by the bar's dismissal, from posting
    // the same rows again.
    mUndoList.clear();
  }
  
  public void checkEmptyView() {
    mEmptyView.setVisibility(mOffers.size() > 0 ? View.GONE : View.VISIBLE);
  }
  
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (!isVisibleToUser && mUndoSnackbar != null) {
      // fragment is no longer visible
      mUndoSnackbar.dismiss();
    }
  }
  
  @Subscribe
  public void onEvent(FSRemoveFromListEvent event) {
    if (event.hasError()) {
      FSShoppingListOffer unremovedOffer = mRemovedOffers.get(event.id);
      mShoppingListAdapter.addItem(unremovedOffer);
      checkEmptyView();
      Toast.makeText(getActivity(), R.string.error_delete_offer, Toast.LENGTH_SHORT).show();
    }
    
    mRemovedOffers.remove(event.id);
  }
  
  @Subscribe
  public void onEvent(FSShoppingListEvent event) {
    if (mProgressBar != null) {
      mProgressBar.setVisibility(View.GONE);
    }
    
    // The whole list is replaced by the latest result, which also resets mOffers to the adapter's
    // new data. A failed fetch has no result and keeps the list as it is.
    if (!event.hasError()) {
      mOffers = ((FSShoppingListOffer.FSShoppingListResults) event.mResult).getListOffers();
      mShoppingListAdapter.replaceWith(mOffers);
    }
    checkEmptyView();
  }
  
  /**
   * This pairs a swiped offer with its index at swipe time; compareTo orders entries by that
   * index, ascending.
   */
  public static class RemovedOffer implements Comparable<RemovedOffer> {
    
    public RemovedOffer(FSShoppingListOffer offer, int position) {
      this.offer = offer;
      this.position = position;
    }
    
    public FSShoppingListOffer offer;
    public int position;
    
    @Override public int compareTo(@NonNull RemovedOffer another) {
      return Integer.valueOf(position).compareTo(another.position);
    }
  }
  
  @OnClick(R.id.btn_weekly_ads)
  public void onWeeklyAdsClick(View v) {
    Intent intent = new Intent(getActivity(), FSMainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.putExtra(FSConstants.EXTRA_TAB_POSITION, FSMainActivity.TAB_POSITIONS.WEEKLY_ADS.ordinal());
    startActivity(intent);
  }
  
  @Override
  public void onItemClick(View v, int position, FSShoppingListOffer item) {
    Activity activity = getActivity();
    if (item != null && activity != null) {
      Intent pdpIntent = new Intent(activity, FSPDPActivity.class);
      pdpIntent.putExtra(FSPDPActivity.OFFER_ID_EXTRA, Long.valueOf(item.getOfferId()));
      pdpIntent.putExtra(FSConstants.EXTRA_GRID_POSITION, position);
      pdpIntent.putExtra(FSConstants.EXTRA_PARENT_ACTIVITY_INTENT, activity.getIntent());
      
      startActivity(pdpIntent);
    }
  }
}
