/*
 * Shows notification settings as a flat list in which each category row is followed by the
 * settings rows it holds. setDataSet flattens the categories into one Object list, and
 * getItemViewType picks header or item by the runtime class of each entry. Item rows show a mobile
 * and an email toggle only when the setting has a value for them. Tapping one flips the icon,
 * writes the new state into the setting object and reports it to the listener.
 */
package com.ixtalix.findnsave.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.models.FSProfile;
import com.ixtalix.findnsave.views.CheckableImageView;

import java.util.ArrayList;

public class FSNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int HEADER_VIEW = 0;
    private static final int ITEM_VIEW = 1;

    /**
     * Receives the toggled view and a one-element array holding the changed setting, already
     * updated to the new state.
     */
    public interface OnNotificationStateChangedListener {
        void onNotificationStateChanged(CheckableImageView view, FSProfile.NotificationSettings[] settings);
    }

    /**
     * Mixed list of NotificationCategory and NotificationSettings entries; a RecyclerView position
     * is an index into it.
     */
    ArrayList<Object> mDataSet;
    OnNotificationStateChangedListener mListener = null;

    public FSNotificationAdapter(ArrayList<FSProfile.NotificationCategory> categories) {
        setDataSet(categories);
    }

    /**
     * Example: category A with two settings and B with one give [A, a1, a2, B, b1], five rows.
     * Each category's settings come right after it, which groups them on screen.
     */
    public void setDataSet(ArrayList<FSProfile.NotificationCategory> categories) {
        mDataSet = new ArrayList<>();

        // When categories is null, the list becomes empty.
        if (null != categories) {
            for (FSProfile.NotificationCategory category : categories) {
                mDataSet.add(category);
                for (FSProfile.NotificationSettings notificationSettings : category.getSettings()) {
                    mDataSet.add(notificationSettings);
                }
            }
        }

        notifyDataSetChanged();
    }

    public void setListener(OnNotificationStateChangedListener l) {
        mListener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder h;
        switch (viewType) {
            case HEADER_VIEW: {
                View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_header, parent, false);
                h = new HeaderViewHolder(header);
            } break;
            // Unknown view types fall through to the item layout.
            case ITEM_VIEW:
            default: {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
                h = new ItemViewHolder(item);
            } break;
        }

        return h;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is read again from the entry at this position, so the cast below matches what
        // is stored there.
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case HEADER_VIEW: {
                HeaderViewHolder h = (HeaderViewHolder) holder;
                FSProfile.NotificationCategory category = (FSProfile.NotificationCategory) mDataSet.get(position);
                h.name.setText(category.getCategory());
            } break;
            case ITEM_VIEW:
            default: {
                final FSProfile.NotificationSettings settings = (FSProfile.NotificationSettings) mDataSet.get(position);
                ItemViewHolder h = (ItemViewHolder) holder;
                h.name.setText(settings.getSubcategory());
                // isMobile is a nullable Boolean; null means the setting has no mobile channel, so
                // the toggle is hidden as INVISIBLE and still takes its layout space.
                if (null != settings.isMobile()) {
                    h.mobile.setVisibility(View.VISIBLE);
                    h.mobile.setChecked(settings.isMobile());
                    // A new click listener replaces the one from any earlier binding of this
                    // recycled holder, so a tap updates the setting now shown.
                    h.mobile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckableImageView view = (CheckableImageView) v;
                            FSNotificationAdapter.OnNotificationStateChangedListener listener =
                                    FSNotificationAdapter.this.mListener;
                            if (null != listener) {
                                // With no listener set, a tap changes neither the icon nor the
                                // setting.
                                view.toggle();
                                settings.setMobile(view.isChecked());
                                listener.onNotificationStateChanged(view, new FSProfile.NotificationSettings[] {settings});
                            }
                        }
                    });
                } else {
                    h.mobile.setVisibility(View.INVISIBLE);
                }

                // Email follows the same rule as mobile: a null value hides its toggle.
                if (null != settings.isEmail()) {
                    h.email.setVisibility(View.VISIBLE);
                    h.email.setChecked(settings.isEmail());
                    h.email.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckableImageView view = (CheckableImageView) v;
                            FSNotificationAdapter.OnNotificationStateChangedListener listener =
                                    FSNotificationAdapter.this.mListener;
                            if (null != listener) {
                                // As with mobile, the email toggle changes only when a listener
                                // is set, which keeps the icon and the model in step.
                                view.toggle();
                                settings.setEmail(view.isChecked());
                                listener.onNotificationStateChanged(view, new FSProfile.NotificationSettings[] {settings});
                            }
                        }
                    });
                } else {
                    h.email.setVisibility(View.INVISIBLE);
                }
            } break;
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's class decides the type; anything that is not a category renders as an item
        // and is cast to NotificationSettings when bound.
        return (mDataSet.get(position) instanceof FSProfile.NotificationCategory)
                ? HEADER_VIEW : ITEM_VIEW;
    }

    /**
     * Item rows hold the mobile and email icons as CheckableImageView because the adapter sets and
     * toggles their checked state.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.notification_name) public TextView name;
        @BindView(R.id.notification_mobile) public CheckableImageView mobile;
        @BindView(R.id.notification_email) public CheckableImageView email;

        public ItemViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Header rows bind the same three ids, but this adapter only sets the name; mobile and email
     * stay plain Views.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.notification_name) public TextView name;
        @BindView(R.id.notification_mobile) public View mobile;
        @BindView(R.id.notification_email) public View email;

        public HeaderViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }
}
