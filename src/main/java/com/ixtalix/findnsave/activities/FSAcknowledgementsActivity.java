/*
 * Shows a vertical list of acknowledgements, separated by dividers, read from a bundled JSON
 * asset, and reports its screen name to analytics on each resume.
 */
package com.ixtalix.findnsave.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.adapters.FSAcknowledgementsAdapter;
import com.ixtalix.findnsave.analytics.FSAnalytics;
import com.ixtalix.findnsave.analytics.FSAppStates;
import com.ixtalix.findnsave.utils.FSLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class FSAcknowledgementsActivity extends FSBaseActivity {
    private static final String TAG = FSAcknowledgementsActivity.class.getSimpleName();

    @BindView(R.id.fs_acknowledgements_recyclerview)
    RecyclerView mRecyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fsacknowledgements);
        // Must come after setContentView, since binding looks up mRecyclerView in the inflated
        // layout; until then the field is null.
        ButterKnife.bind(this);

        // Tells RecyclerView that its own size does not change with the adapter's contents, so it
        // can skip remeasuring itself when items change.
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), layoutManager.getOrientation());
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        try {
            List<FSAcknowledgementsAdapter.Acknowledgement> data = getDataFromJson();

            RecyclerView.Adapter adapter = new FSAcknowledgementsAdapter(data);
            mRecyclerView.setAdapter(adapter);
        } catch (IOException e) {
            FSLog.e(TAG, e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FSAnalytics.get(this).setCurrentScreen(this, getAppState());
    }

    private List<FSAcknowledgementsAdapter.Acknowledgement> getDataFromJson() throws IOException {
        InputStream is = getAssets().open("acknowledgements_data.json");
        Gson gson = new Gson();
        try (Reader reader = new InputStreamReader(is)) {
            // An anonymous TypeToken subclass keeps the generic List element type that erasure would
            // drop, so Gson builds Acknowledgement objects rather than maps.
            Type type = new TypeToken<List<FSAcknowledgementsAdapter.Acknowledgement>>() {
            }.getType();
            return gson.fromJson(reader, type);
        }
    }

    @Override
    public String getAppState() {
        // Screen name passed to analytics in onResume.
        return FSAppStates.ACKNOWLEDGEMENT_LIST;
    }
}
