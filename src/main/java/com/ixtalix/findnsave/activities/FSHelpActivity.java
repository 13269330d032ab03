/*
 * Help screen opened from the drawer. It leads to the support e-mail, the terms of service and the
 * acknowledgements of the libraries the app uses.
 */
package com.ixtalix.findnsave.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.analytics.FSAnalytics;
import com.ixtalix.findnsave.analytics.FSAppStates;
import com.ixtalix.findnsave.utils.FSRouter;

public class FSHelpActivity extends FSBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        findViewById(R.id.help_contact_support).setOnClickListener(this);
        findViewById(R.id.help_terms_of_service).setOnClickListener(this);
        findViewById(R.id.help_acknowledgements).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FSAnalytics.get(this).setCurrentScreen(this, getAppState());
    }

    @Override
    public String getAppState() {
        return FSAppStates.HELP;
    }

    @Override
    public void onClick(View v) {
        FSRouter router = new FSRouter(this);
        switch (v.getId()) {
            case R.id.help_contact_support:
                // The router's support link gives the e-mail chooser addressed to support.
                startActivity(router.getDeepLinkIntent(
                        Uri.parse("fns://" + FSRouter.FSDeepLinkType.DL_SUPPORT)));
                break;
            case R.id.help_terms_of_service:
                startActivity(router.getTermsIntent(false));
                break;
            case R.id.help_acknowledgements:
                startActivity(new Intent(this, FSAcknowledgementsActivity.class));
                break;
        }
    }
}
