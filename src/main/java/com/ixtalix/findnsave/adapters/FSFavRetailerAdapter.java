/*
 * Lists retailers in a RecyclerView with a single header at position 0 and one row per retailer
 * after it, so adapter position p shows mDataset entry p - 1. Tapping a row or its toggle sends a
 * follow or unfollow request to the user service. The request is chosen from the favorite flag
 * stored by FSFavRetailerManager, and an analytics event is logged. FollowRetailerCallback then
 * sets the toggle and the stored flag to the new state on success, or puts the toggle back on
 * failure.
 */
package com.ixtalix.findnsave.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.analytics.FSAnalytics;
import com.ixtalix.findnsave.analytics.FSAnalyticsHelper;
import com.ixtalix.findnsave.analytics.FSAnalyticsParams;
import com.ixtalix.findnsave.api.FSAPIService;
import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.api.FSRetrofitError;
import com.ixtalix.findnsave.api.services.FSUserService;
import com.ixtalix.findnsave.models.FSImage;
import com.ixtalix.findnsave.models.FSRetailer;
import com.ixtalix.findnsave.utils.FSFavRetailerManager;

import java.util.ArrayList;

import retrofit2.Response;

public class FSFavRetailerAdapter extends RecyclerView.Adapter  {
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    private Context mContext;
    private ArrayList<FSRetailer> mDataset;
    private FSUserService mFSUserService;

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public FSFavRetailerAdapter(Context context, ArrayList<FSRetailer> dataset) {
        super();
        mContext = context;
        mDataset = dataset;
        mFSUserService = FSAPIService.getInstance(context).getOAuthService(FSUserService.class);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 0 is the header; any other type is inflated as a retailer row.
        if (viewType == VIEW_TYPE_HEADER) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View headerView = layoutInflater.inflate(R.layout.simple_text_header, parent, false);
            holder = new HeaderViewHolder(headerView);
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View itemView = layoutInflater.inflate(R.layout.fs_fav_retailer_item, parent, false);
            holder = new ViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header has no retailer data, so it is not bound.
        if (!isHeader(position)) {
            ViewHolder viewHolder = (ViewHolder) holder;
            FSRetailer retailer = getItem(position);
            viewHolder.updateDisplay(retailer);
        }
    }

    @Override
    public int getItemCount() {
        // The extra one counts the header, so an empty dataset still shows the header on its own.
        return mDataset.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    public FSRetailer getItem(int position) {
        // Shifts past the header, so position must be at least 1; position 0 would ask for index
        // -1.
        return mDataset.get(position - 1);
    }

    public boolean isHeader(int position) {
        return position == 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private FSRetailer mRetailer;

        @BindView(R.id.fs_favorite_toggle_item)
        ToggleButton mFavToggleButton;

        @BindView(R.id.fs_fav_retailer_logo)
        ImageView mRetailerLogo;

        @BindView(R.id.fs_fav_retailer_name)
        TextView mRetailerName;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            // The whole row is clickable too, so a tap on the row and a tap on the toggle both
            // lead to onClickHelper.
            v.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            onClickHelper(v);
        }

        @OnClick(R.id.fs_favorite_toggle_item)
        void onClickToggleButton(View v) {
            onClickHelper(v);
        }

        /**
         * Chooses follow or unfollow from the stored flag, not from the toggle, because a tapped
         * ToggleButton has already flipped its own state. The callback receives that flag so it
         * can set or restore the toggle. The analytics event records the intended new state right
         * away, before the server answers.
         */
        public void onClickHelper(View v) {
            FSFavRetailerManager preferences = FSFavRetailerManager.create(mContext);
            boolean wasFollowing = preferences.isRetailerFavorite(mRetailer.getId());

            FollowRetailerCallback callback
                = new FollowRetailerCallback(mContext, mFavToggleButton, mRetailer.getId(), wasFollowing);

            if (wasFollowing) {
                mFSUserService.unfollowRetailer(mRetailer.getId()).enqueue(callback);
            } else {
                mFSUserService.followRetailer(mRetailer.getId()).enqueue(callback);
            }

            FSAnalyticsParams retailerParams = FSAnalyticsHelper.getRetailerParams(mRetailer);
            FSAnalytics.get(v.getContext()).trackRetailerFavoriteChange(!wasFollowing, retailerParams);
        }

        public void updateDisplay(FSRetailer retailer){
            mRetailer = retailer;
            mFavToggleButton.setChecked(false);
            FSImage image = retailer.getSmallLogo();

            mRetailerLogo.setContentDescription(retailer.getShortName());
            // The name's text and visibility are reset on every bind because a recycled row may
            // have had its name hidden by an earlier logo load.
            mRetailerName.setVisibility(View.VISIBLE);
            mRetailerName.setText(retailer.getShortName());
            if (image != null) {
                mRetailerLogo.setVisibility(View.VISIBLE);
                Picasso.with(mContext)
                        .load(image.getUrl())
                        .into(mRetailerLogo, new Callback() {
                            @Override
                            public void onSuccess() {
                                // The name is shown only until a logo loads. On success it is
                                // cleared and hidden, and on error it stays visible.
                                mRetailerName.setText("");
                                mRetailerName.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                // do nothing
                            }
                        });
            } else {
                // no retailer logo; a load still running for the row's last retailer is dropped
                Picasso.with(mContext).cancelRequest(mRetailerLogo);
                mRetailerLogo.setVisibility(View.GONE);
            }

            // reflect the saved favorite state
           FSFavRetailerManager manager = FSFavRetailerManager.create(mContext);
           boolean wasFollowing = manager.isRetailerFavorite(mRetailer.getId());
           // The toggle always ends up showing the stored flag, whatever state the recycled row
           // had before.
           mFavToggleButton.setChecked(wasFollowing);
        }
    }

    public static class FollowRetailerCallback extends FSRetrofitCallback<JsonElement> {
        private ToggleButton mToggleButton;
        private long mRetailerId;
        private boolean mWasFollowing;

        /**
         * retailerId is unboxed into a long on assignment, so it must not be null.
         */
        public FollowRetailerCallback(Context context, ToggleButton toggleButton, Long retailerId, boolean wasFollowing) {
            super(context);
            mToggleButton = toggleButton;
            mRetailerId = retailerId;
            mWasFollowing = wasFollowing;
        }

        @Override
        public void success(JsonElement jsonElement, Response response) {
            super.success(jsonElement, response);

            // toggle button
            mToggleButton.setChecked(!mWasFollowing);

            // update local db
            FSFavRetailerManager preferences = new FSFavRetailerManager(mContext);
            // The stored flag is what the next tap and the next bind read.
            preferences.updateFollowedStatus(mRetailerId, !mWasFollowing);
        }

        @Override
        public void failure(FSRetrofitError error) {
            super.failure(error);

            // Puts back the checked state from before the tap, undoing a flip made by tapping the
            // toggle.
            mToggleButton.setChecked(mWasFollowing);
        }
    }
}
