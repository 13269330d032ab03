/*
 * Base of every screen. It applies shouldUpEnabled to the theme's action bar, maps the Up button
 * to handleUpNavigation, keeps each screen on the EventBus while it is started, and sends the
 * shopping-list removals that FSShoppingListFragment queues as FSPendingRemoveEvent to the server.
 */
package com.ixtalix.findnsave.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.ixtalix.findnsave.api.FSAPIService;
import com.ixtalix.findnsave.api.callbacks.FSRemoveFromListCallback;
import com.ixtalix.findnsave.api.services.FSOfferService;
import com.ixtalix.findnsave.eventbus.FSPendingRemoveEvent;
import com.ixtalix.findnsave.models.FSShoppingListOffer;
import com.ixtalix.findnsave.utils.FSConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class FSBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only an action bar given by the theme exists here. Screens that install their own
        // Toolbar apply shouldUpEnabled to it after setSupportActionBar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(shouldUpEnabled());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so a removal posted by a list fragment is sent once, by
        // the screen in front, and not again by the screens behind it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handleUpNavigation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Screen name reported to analytics. Screens that report one override this.
     */
    @Nullable
    public String getAppState() {
        return null;
    }

    /**
     * Whether the action bar shows the Up button.
     */
    protected boolean shouldUpEnabled() {
        return true;
    }

    /**
     * Goes to the intent the sender put under EXTRA_PARENT_ACTIVITY_INTENT, or else to the parent
     * the manifest names, after configureParentActivityIntent has adjusted it. CLEAR_TOP returns
     * to that screen if it is below in the task. With no parent the screen just closes.
     */
    protected void handleUpNavigation() {
        Intent upIntent = getIntent().getParcelableExtra(FSConstants.EXTRA_PARENT_ACTIVITY_INTENT);
        if (upIntent == null) {
            upIntent = NavUtils.getParentActivityIntent(this);
            if (upIntent != null) {
                configureParentActivityIntent(upIntent);
            }
        }
        if (upIntent != null) {
            upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(upIntent);
        }
        finish();
    }

    /**
     * Lets a screen add extras, such as the tab to show, to the manifest parent's intent.
     */
    protected void configureParentActivityIntent(Intent upIntent) {
    }

    @Subscribe
    public void onEvent(FSPendingRemoveEvent event) {
        FSShoppingListOffer offer = event.result;
        // The first tag goes with the removal, as it does with FSShoppingListFragment.addToList.
        String tag = null;
        if (offer.getTags() != null && offer.getTags().size() > 0) {
            tag = offer.getTags().get(0);
        }
        FSOfferService service = FSAPIService.getInstance(this).getOAuthService(FSOfferService.class);
        // The path takes the list item's id from its resource URI; the callback reports by offer
        // id, the key under which the fragment keeps the removed offer.
        service.removeListItem(offer.getIdFromResourceUri(), tag)
                .enqueue(new FSRemoveFromListCallback(this, Long.parseLong(offer.getOfferId())));
    }
}
