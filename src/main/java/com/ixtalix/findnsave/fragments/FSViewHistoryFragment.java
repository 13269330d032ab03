/*
 * Lists the viewed-offer history from FSViewHistoryManager and lets the user swipe offers away
 * with undo. A swipe removes the offer from the adapter at once but only records it, with its
 * position, in mUndoList, while an indefinite snackbar shows the pending count. Undo puts the
 * offers back, while any dismissal of the snackbar, and onPause, pass the pending offers to
 * FSViewHistoryManager.remove. onResume reloads the history each time, and a tap opens
 * FSPDPActivity for the offer.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.activities.FSPDPActivity;
import com.ixtalix.findnsave.adapters.FSRecyclerViewOnItemClickListener;
import com.ixtalix.findnsave.adapters.FSViewHistoryRecyclerAdapter;
import com.ixtalix.findnsave.models.FSOffer;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.utils.FSViewHistoryManager;

import java.util.ArrayList;
import java.util.Collections;

import org.parceler.Parcels;

public class FSViewHistoryFragment extends FSBaseFragment implements FSRecyclerViewOnItemClickListener<FSOffer> {
    private Unbinder unbinder;
    @BindView(R.id.list)
    RecyclerView mList;

    @BindView(R.id.empty)
    View mEmptyView;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    private FSViewHistoryRecyclerAdapter mAdapter;

    ArrayList<FSOffer> mOffers = new ArrayList<>();

    /**
     * Offers swiped away but not yet removed from the history; emptied by both undo and commit.
     */
    ArrayList<RemovedOffer> mUndoList = new ArrayList<>();

    Snackbar mUndoSnackbar;

    public static FSViewHistoryFragment newInstance() {
        return new FSViewHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_history, container, false);
        unbinder = ButterKnife.bind(this, view);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        mList.addItemDecoration(new DividerItemDecoration(mList.getContext(), DividerItemDecoration.VERTICAL));

        // The adapter is handed mOffers, which is empty until onResume loads the history.
        mAdapter = new FSViewHistoryRecyclerAdapter(R.layout.shopping_item_row, mOffers);
        mAdapter.setOnItemClickListener(this);
        mList.setAdapter(mAdapter);

        // Made once per view with a count of zero; onSwiped updates the text to the current count
        // before each show.
        mUndoSnackbar = Snackbar.make(container, getString(R.string.deleted, mUndoList.size()),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        undoRemovedOffers();
                    }
                }).addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                    // Runs on every kind of dismissal, including the one after the undo action;
                    // undoRemovedOffers has emptied the list by then, so nothing is removed.
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        super.onDismissed(transientBottomBar, event);
                        deleteRemovedOffers();
                    }
                });


        // No drag directions and swipes both ways, so any horizontal swipe removes a row.
        ItemTouchHelper.SimpleCallback itemTouchCallback = new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                return false; // We don't support drag to reorder items
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The position is read before removal so the undo can put the offer back at the
                // same place.
                int position = viewHolder.getAdapterPosition();
                FSOffer offer = mAdapter.getOfferAt(position);
                mUndoList.add(new RemovedOffer(offer, position));
                mAdapter.remove(position);
                mUndoSnackbar.setText(getString(R.string.deleted, mUndoList.size()));
                mUndoSnackbar.show();
                checkEmptyView();
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mList);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mOffers = FSViewHistoryManager.getHistory();
        mAdapter.replaceWith(mOffers);
        checkEmptyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending removals are committed before the snackbar is dismissed; the dismissal then
        // calls deleteRemovedOffers again on an empty list.
        deleteRemovedOffers();
        if (mUndoSnackbar != null) {
            mUndoSnackbar.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public String getAppState() {
        return "history list";
    }

    void undoRemovedOffers() {
        // Each saved position is the offer's place in the list as it was when it was swiped, so
        // the offers are put back last swiped first; e.g. two swipes at position 3 are put back
        // at 3 and 4, and swipes at 0 then 1 go back to 0 and 2.
        Collections.reverse(mUndoList);
        for (RemovedOffer item : mUndoList) {
            mAdapter.insertItem(item.position, item.offer);
        }
        // Clearing here keeps the next snackbar dismissal from removing the restored offers from
        // the history.
        mUndoList.clear();
        checkEmptyView();
    }

    /**
     * Makes each swiped offer's removal permanent in FSViewHistoryManager; clearing afterwards
     * makes a repeat call do nothing.
     */
    void deleteRemovedOffers() {
        for (RemovedOffer item : mUndoList) {
            FSViewHistoryManager.remove(item.offer);
        }
        mUndoList.clear();
    }

    public void checkEmptyView() {
        mEmptyView.setVisibility(mOffers.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Dismissing also fires the snackbar callback, so leaving the tab commits any pending
     * removals.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hide the undo bar when the tab is no longer visible
        if (isVisibleToUser == false && mUndoSnackbar != null)
            mUndoSnackbar.dismiss();
    }

    @Override
    public void onItemClick(View v, int position, FSOffer offer) {
        Activity activity = getActivity();
        // Nothing opens when the fragment has no activity or the row has no offer.
        if (offer != null && activity != null) {
            Intent pdpIntent = new Intent(activity, FSPDPActivity.class);
            // The offer goes both as its id and as a parceled copy, together with its row position
            // and the host activity's own intent.
            pdpIntent.putExtra(FSPDPActivity.OFFER_ID_EXTRA, offer.getId());
            pdpIntent.putExtra(FSConstants.EXTRA_FSOFFER, Parcels.wrap(offer));
            pdpIntent.putExtra(FSConstants.EXTRA_GRID_POSITION, position);
            pdpIntent.putExtra(FSConstants.EXTRA_PARENT_ACTIVITY_INTENT, activity.getIntent());
            startActivity(pdpIntent);
        }
    }

    /**
     * Compares by the list position the offer was swiped from.
     */
    public static class RemovedOffer implements Comparable<RemovedOffer> {
        public FSOffer offer;
        public int position;

        public RemovedOffer(FSOffer offer, int position) {
            this.offer = offer;
            this.position = position;
        }

        @Override
        public int compareTo(@NonNull RemovedOffer another) {
            // Ascending by position, e.g. 2 sorts before 5, and equal positions compare as 0.
            return Integer.valueOf(position).compareTo(another.position);
        }
    }
}
