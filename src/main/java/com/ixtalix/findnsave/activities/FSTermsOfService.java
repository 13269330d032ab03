/*
 * Shows the terms of service and privacy page in a web view fragment, with an optional accept bar
 * turned on by an intent extra. Accepting records the acceptance, reports RESULT_CODE_TOS_ACCEPTED
 * and closes the screen. Leaving by back or up while the bar is shown reports
 * RESULT_CODE_TOS_NOT_ACCEPTED instead, so the caller can tell the two outcomes apart.
 */
package com.ixtalix.findnsave.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.analytics.FSAnalytics;
import com.ixtalix.findnsave.analytics.FSAppStates;
import com.ixtalix.findnsave.api.FSAPIService;
import com.ixtalix.findnsave.api.FSUserServiceHelper;
import com.ixtalix.findnsave.fragments.FSBaseWebviewFragment;
import com.ixtalix.findnsave.utils.FSConstants;

/**
 * Android implementation of Terms of Service screen
 */

public class FSTermsOfService extends FSBaseActivity {
	@BindView(R.id.accept_wrapper) ViewGroup mAcceptWrapper;

	protected boolean mShowAccept;

	protected FSBaseWebviewFragment mWebViewFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fstermsofservice);

		ButterKnife.bind(this);

		// Configure the close button in the action bar
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_active_24dp);
			// shouldUpEnabled decides whether the close icon appears.
			actionBar.setDisplayHomeAsUpEnabled(shouldUpEnabled());
		}

		// Must run before loadWebView, which uses the fragment.
		ensureWebViewFragment();

		Intent intent = getIntent();
		// A null intent or a missing extra both hide the accept bar.
		mShowAccept = intent != null && intent.getBooleanExtra(FSConstants.EXTRA_TOS_SHOW_ACCEPT, false);
		if (mShowAccept) {
			mAcceptWrapper.setVisibility(View.VISIBLE);
		}

		// Load URL
		loadWebView();
	}

	@Override
	protected void onResume(){
		super.onResume();
		FSAnalytics.get(this).setCurrentScreen(this, getAppState());
	}

	@Override
	public void onBackPressed() {
		// RESULT_CODE_TOS_NOT_ACCEPTED is set only when the accept bar is shown. Otherwise the
		// result is left alone.
		if (mShowAccept){
			setResult(FSConstants.RESULT_CODE_TOS_NOT_ACCEPTED);
		}
		super.onBackPressed();
	}

	@Override
	protected void handleUpNavigation(){
		if (mShowAccept){
			setResult(FSConstants.RESULT_CODE_TOS_NOT_ACCEPTED);
		}
		super.handleUpNavigation();
	}

	@Override
	public String getAppState(){
		return FSAppStates.TERMS_OF_SERVICE;
	}

	@OnClick(R.id.accept_button)
	void onClickAccept(){
		FSUserServiceHelper.acceptTosAndPrivacy(this);
		// Acceptance is sent first, then RESULT_CODE_TOS_ACCEPTED is reported before the screen
		// closes.
		setResult(FSConstants.RESULT_CODE_TOS_ACCEPTED);
		supportFinishAfterTransition();
	}

	protected void ensureWebViewFragment(){
		// Looks up the fragment declared in the layout, only once.
		if (mWebViewFragment == null){
			mWebViewFragment = (FSBaseWebviewFragment) getSupportFragmentManager().findFragmentById(R.id.webview_fragment);
		}
	}

	/**
	 * Gets the URL to display in the WebView
	 *
	 * @return the full URL of the terms of service and privacy page
	 */
	protected String getUrl() {
		// Load Terms of Service
		String url = getString(R.string.fs_url_tos_privacy);
		// Resolves the string resource into a full URL through the API service.
		return FSAPIService.getInstance(this).getURL(url);
	}

	protected void loadWebView(){
		// Load URL
		mWebViewFragment.loadUrl(getUrl());
	}
}
