/*
 * Tells the user that Cash Dash has moved out of this app into an app of its own. It is stacked
 * once above the main screen after an update (the app split message) and opened from the drawer.
 */
package com.ixtalix.findnsave.activities;

import android.os.Bundle;
import android.view.View;

import com.ixtalix.findnsave.R;

public class FSCashDashActivity extends FSBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_dash);

        findViewById(R.id.cash_dash_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
