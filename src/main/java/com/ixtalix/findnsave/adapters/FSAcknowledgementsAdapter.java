/*
 * Lists acknowledgements in a RecyclerView, one row per entry showing its name. onBindViewHolder
 * hands each entry to its ViewHolder, which keeps it so that a tap on the row can build a webview
 * intent through FSRouter from the entry's link and name and start it from the parent's context.
 */
package com.ixtalix.findnsave.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.utils.FSRouter;

import java.util.List;

public class FSAcknowledgementsAdapter extends RecyclerView.Adapter<FSAcknowledgementsAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference, not copied; rows are read from it by position and
     * getItemCount follows its size.
     */
    private final List<Acknowledgement> mData;

    public FSAcknowledgementsAdapter(List<Acknowledgement> data) {
        mData = data;
    }

    @Override
    public FSAcknowledgementsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving attachment to the RecyclerView.
        View rootView = LayoutInflater.from(context).inflate(R.layout.fs_acknowledgement_item, parent, false);

        // The parent's context is kept by the holder so its click can start the webview activity.
        ViewHolder holder = new ViewHolder(context, rootView);

        return holder;
    }

    @Override
    public void onBindViewHolder(FSAcknowledgementsAdapter.ViewHolder holder, int position) {
        // position ranges from 0 to getItemCount minus 1.
        Acknowledgement data = mData.get(position);
        holder.setViewData(data);

        // Set header
        holder.mHeader.setText(data.name);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * name serves as both the row header and the webview title; link is the URL opened on tap.
     */
    public static class Acknowledgement {
        String name;
        String link;

        public Acknowledgement(String name, String link) {
            this.name = name;
            this.link = link;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        // Butter knife bindings
        @BindView(R.id.acknowledgement_header_textview)
        TextView mHeader;

        // View-specific variables
        private Acknowledgement mAcknowledgement;
        private final Context mContext;

        ///////////////////////////////////////////////////////////////////////////
        //
        // View Holder Life cycle
        //
        ///////////////////////////////////////////////////////////////////////////
        public ViewHolder(Context context, View itemView) {
            super(itemView);

            // Binds mHeader and routes clicks on the row item to onClickAcknowledgement.
            ButterKnife.bind(this, itemView);

            mContext = context;
        }

        ///////////////////////////////////////////////////////////////////////////
        //
        // Update view data
        //
        ///////////////////////////////////////////////////////////////////////////
        public void setViewData(@NonNull Acknowledgement acknowledgement) {
            // Replaced each time the holder is rebound, so a recycled row opens the entry it
            // currently shows.
            mAcknowledgement = acknowledgement;
        }

        ///////////////////////////////////////////////////////////////////////////
        //
        // OnClick Listeners
        //
        ///////////////////////////////////////////////////////////////////////////
        @OnClick(R.id.acknowledgement_item)
        public void onClickAcknowledgement() {
            FSRouter router = new FSRouter(mContext);

            // Open it in the webview
            Intent intent = router.getDefaultWebviewIntent(
                    mAcknowledgement.link,
                    mAcknowledgement.name,
                    "acknowledgement detail");

            mContext.startActivity(intent);
        }
    }

}
