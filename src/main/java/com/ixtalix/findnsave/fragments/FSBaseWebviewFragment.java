package com.ixtalix.findnsave.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixtalix.findnsave.BuildConfig;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.activities.FSWebviewActivity;
import com.ixtalix.findnsave.api.FSOAuthClient;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.utils.FSLog;
import com.ixtalix.findnsave.utils.FSWebviewClient;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment that hosts a WebView and signs requests to the app's own host with OAuth headers once
 * tokens are ready.
 */
public class FSBaseWebviewFragment extends FSBaseFragment implements FSOAuthClient.OAuthTokenListener {

  private static final String TAG = "FSBaseWebviewFragment";

  protected FSWebviewClient mWebviewClient;
  protected WebView mWebView;
  protected boolean mIsWebViewAvailable;
  protected String mCurrentUrl;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // A view recreated on the same fragment would otherwise keep the old WebView alive.
    if (mWebView != null) {
      mWebView.destroy();
    }

    mWebView = new WebView(getActivity());
    mIsWebViewAvailable = true;
    mWebviewClient = new FSWebviewClient(getActivity());
    mWebView.setWebViewClient(mWebviewClient);
    mWebView.setWebChromeClient(new WebChromeClient());

    // Enable vertical/horizontal scrollbars to fully scroll web page
    mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

    // Enable javascript support
    WebSettings webSettings = mWebView.getSettings();
    webSettings.setLoadsImagesAutomatically(true);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDisplayZoomControls(false);
    // Pinch zoom stays on, but the on-screen zoom buttons are hidden.
    webSettings.setBuiltInZoomControls(true);

    setUserAgent(webSettings);

    // The mixed-content and third-party cookie settings exist only from Lollipop on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
    }
    return mWebView;
  }

  @Override
  public void onResume() {
    // The WebView resumes before the fragment and pauses after it, so the two calls mirror each
    // other.
    mWebView.onResume();
    super.onResume();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      // For the login request, a returned URL is opened here; with no URL, result 1001 finishes
      // the activity, and a cancel finishes it with RESULT_CODE_LOGIN_SKIP.
      case FSConstants.REQUEST_CODE_LOGIN:
        if (resultCode == Activity.RESULT_OK) {
          Uri urlToOpen = (data != null) ? data.getData() : null;
          if (urlToOpen != null) {
            loadUrl(urlToOpen.toString());
          } else {
            getActivity().setResult(1001);
            getActivity().finish();
          }
        } else {
          getActivity().setResult(FSConstants.RESULT_CODE_LOGIN_SKIP);
          getActivity().finish();
        }
        break;
      // For the generic request, the child's result is passed through unchanged.
      case FSConstants.REQUEST_CODE_GENERIC:
        getActivity().setResult(resultCode, data);
        getActivity().finish();
        break;
      case FSConstants.REQUEST_CODE_MMS_SHARE:
        // A successful share opens the returned URI in a new WebView screen before this one
        // finishes. Here data must not be null, or getData() throws.
        if (resultCode == FSConstants.RESULT_CODE_SUCCESS_SHARE) {
          Uri uri = data.getData();
          Intent webviewIntent = new Intent(getActivity(), FSWebviewActivity.class);
          webviewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
          webviewIntent.putExtra(FSConstants.EXTRA_WEBVIEW_URL, uri.toString());
          startActivityForResult(webviewIntent, FSConstants.REQUEST_CODE_WEBVIEW);
        } else {
          getActivity().setResult(Activity.RESULT_OK, data);
        }
        getActivity().finish();
        break;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onPause() {
    super.onPause();
    mWebView.onPause();
  }

  @Override
  public void onDestroyView() {
    // After this, getWebView() returns null even though the field still holds the view.
    mIsWebViewAvailable = false;
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    // No new view will be created, so the WebView is destroyed along with the fragment.
    if (mWebView != null) {
      mWebView.destroy();
      mWebView = null;
    }
    super.onDestroy();

    // Cleanup oAuth credentials
    FSOAuthClient.getInstance(getActivity()).cleanUp();
  }

  public WebView getWebView() {
    // Callers must handle null once the view has been torn down.
    return mIsWebViewAvailable ? mWebView : null;
  }

  private void setUserAgent(WebSettings webSettings) {
    String oldUserAgent = webSettings.getUserAgentString();
    StringBuilder newUserAgent = new StringBuilder();

    // The prefix takes the form "<scope>/<version name>; " and is followed by the default agent,
    // if there is one.
    newUserAgent.append(getString(R.string.scope)).append("/")
        .append(BuildConfig.VERSION_NAME).append("; ");
    if (!TextUtils.isEmpty(oldUserAgent)) {
      newUserAgent.append(oldUserAgent);
    }
    webSettings.setUserAgentString(newUserAgent.toString());
  }

  /**
   * Throws on a null or empty url. The url is saved even when no view exists, so it can be loaded
   * later.
   */
  public void loadUrl(String url) {
    if (TextUtils.isEmpty(url)) {
      throw new IllegalArgumentException("Url cannot be null or empty");
    }

    mCurrentUrl = url;
    if (getWebView() != null) {
      Uri uri = Uri.parse(mCurrentUrl);
      // For the app's host, the page loads in onOAuthTokenSuccess once the tokens are ready.
      if (FSWebviewClient.isFindNSaveHost(uri)) {
        // If the url is to FnS host, then initialize oauth tokens
        FSOAuthClient.getInstance(getActivity()).initTokens(this);
      } else {
        // Simply open the url for other external urls
        getWebView().loadUrl(mCurrentUrl);
      }
    }
  }

  public void reloadCurrentUrl() {
    // With no saved url, this reloads and then loads the page's current url; if that url is null,
    // loadUrl throws.
    if (TextUtils.isEmpty(mCurrentUrl) && mWebView != null) {
      mWebView.reload();
      loadUrl(mWebView.getUrl());
    } else {
      loadUrl(mCurrentUrl);
    }
  }

  /**
   * Loads the saved url with default query params added. If signing fails, the page still loads,
   * just without an Authorization header.
   */
  @Override
  public void onOAuthTokenSuccess() {
    Uri uri = Uri.parse(mCurrentUrl);
    uri = mWebviewClient.appendDefaultQueryParamsForFNSUrl(uri);
    try {
      String auth = mWebviewClient.getAuthorizationHeader(getActivity(), uri);
      Map<String, String> headers = new HashMap<>(1);
      headers.put("Authorization", auth);
      getWebView().loadUrl(uri.toString(), headers);
    } catch (GeneralSecurityException e) {
      FSLog.e(TAG, e, "Failed to get oauth token for webview");
      getWebView().loadUrl(uri.toString());
    }
  }

  @Override
  @Nullable
  public String getAppState() {
    return null;
  }
}
