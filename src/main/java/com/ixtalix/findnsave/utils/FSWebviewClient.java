/*
 * Steers navigation in a WebView for an activity that is held only weakly and looked up again on
 * each use. shouldOverrideUrlLoading sorts each URL. The store link opens the store, mailto opens
 * an email composer, and the fns scheme is routed to app screens through FSRouter. Pages on the
 * configured API host are reloaded with default query parameters and an Authorization header. A
 * finished page syncs cookies for that host and posts FSWebPageLoadedEvent on the default
 * EventBus. Load errors and main-frame HTTP errors switch the view to a bundled error page.
 */
package com.ixtalix.findnsave.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtalix.findnsave.FSApplication;
import com.ixtalix.findnsave.analytics.FSAnalyticsHelper;
import com.ixtalix.findnsave.api.FSAPIService;
import com.ixtalix.findnsave.api.FSOAuthClient;
import com.ixtalix.findnsave.eventbus.FSWebPageLoadedEvent;

import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FSWebviewClient extends WebViewClient {

    private static final String TAG = FSWebviewClient.class.getSimpleName();

    /**
     * Held weakly so the client, which the WebView keeps, does not keep the activity reachable;
     * every get() may return null.
     */
    protected final WeakReference<Activity> mActivity;

    public FSWebviewClient(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    /**
     * Returning true stops the WebView from loading the URL itself. Every branch returns true
     * except the fall-through at the end, which returns WebViewClient's default answer. When the
     * activity is gone, true is returned and nothing loads.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String urlString) {
        boolean handled = true;
        Activity activity = mActivity.get();
        if(activity != null) {
            Uri url = Uri.parse(urlString);
            // Exact string match: the same store link with any extra parameter takes the generic
            // path instead.
            if (urlString.equals("market://details?id=com.ixtalix.findnsave")) {
                handleDeepLinkForMarket();

            } else {
                if (url.isOpaque()) {
                    if (url.getScheme().equals("mailto")) {
                        handleMailTo(url);
                        // Stops any load in progress once the link has been handed to the email
                        // app.
                        webView.stopLoading();
                        return handled;
                    }
                } else {

                    // For fns links the host part, not the path, names the target; see
                    // handleDeeplinks.
                    if (url.getScheme().equals("fns")) {
                        handleDeeplinks(url);
                        webView.stopLoading();
                        return handled;
                    }

                    if (FSWebviewClient.isFindNSaveHost(url)) {

                        // Parameters are added before the header is built, so the header is
                        // computed from the same URL string that is then loaded.
                        url = appendDefaultQueryParamsForFNSUrl(url);
                        try {
                            String authorizationHeaderString = getAuthorizationHeader(activity, url);
                            Map<String, String> headers = new HashMap<>(1);
                            headers.put("Authorization", authorizationHeaderString);
                            webView.loadUrl(url.toString(), headers);
                            return handled;
                        } catch (GeneralSecurityException e) {
                            // If the header cannot be produced, the page still loads, only without
                            // Authorization.
                            FSLog.e(TAG, e, "Failed to get oauth token for webview");
                            webView.loadUrl(url.toString());
                            return handled;
                        } catch (IllegalArgumentException e) {
                            // Same fallback as above: the URL loads without the header.
                            FSLog.e(TAG, e, "Illegal Uri Syntax");
                            webView.loadUrl(url.toString());
                            return handled;
                        }
                    } else {
                        webView.loadUrl(urlString);
                        String title = webView.getTitle();
                        if (!TextUtils.isEmpty(title)) {
                            activity.setTitle(webView.getTitle());
                        }
                    }
                }
                // Reached for opaque URIs other than mailto and for hierarchical URIs on other
                // hosts; the latter have already been passed to loadUrl above.
                handled = super.shouldOverrideUrlLoading(webView, url.toString());
            }
        }
        return handled;
    }

    /**
     * Dispatches on the URI host. Close finishes with RESULT_CODE_CLOSE_ACTIVITY unless the
     * activity is already finishing. Featured restarts the task. Mmsshare and login start for a
     * result with their own request codes. Terms-confirm finishes with RESULT_OK only when accept
     * is true, and a missing accept counts as false. Anything else starts normally, or for a
     * result on a new install.
     */
    private void handleDeeplinks(Uri url) {
        Activity activity = mActivity.get();
        if(activity != null) {
            FSRouter router;
            Intent intent;
            String path = url.getHost();
            if (FSRouter.FSDeepLinkType.DL_CLOSE.equals(path)) {
                if(!activity.isFinishing()) {
                    activity.setResult(FSConstants.RESULT_CODE_CLOSE_ACTIVITY);
                    activity.finish();
                }
            } else {
                router = new FSRouter(activity);
                intent = router.getDeepLinkIntent(url);
                if (FSRouter.FSDeepLinkType.DL_FEATURED.equals(path)) {
                    // NEW_TASK with CLEAR_TASK removes every activity in the task, this one
                    // included, so the featured screen becomes the task's root.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                } else if(FSRouter.FSDeepLinkType.DL_MMSSHARE.equals(path)) {
                    activity.startActivityForResult(intent, FSConstants.REQUEST_CODE_MMS_SHARE);
                } else if(FSRouter.FSDeepLinkType.DL_LOGIN.equals(path)) {
                    activity.startActivityForResult(intent, FSConstants.REQUEST_CODE_LOGIN);
                } else if (FSRouter.FSDeepLinkType.DL_TERMS_CONFIRM.equals(path)) {
                    boolean accept = url.getBooleanQueryParameter("accept", false);
                    activity.setResult(accept ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                    activity.finish();
                } else {
                    // On a new install the target is started with REQUEST_CODE_GENERIC, so the
                    // hosting activity's onActivityResult sees its return.
                    if (FSUtils.isNewInstall(activity)) {
                        activity.startActivityForResult(intent, FSConstants.REQUEST_CODE_GENERIC);
                    } else {
                        activity.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Cookies are synced only for pages on the configured host while the activity is alive and not
     * finishing. The load event is posted for every finished page, the bundled error page
     * included.
     */
    @Override
    public void onPageFinished(WebView webView, String url) {
        Uri uri = Uri.parse(url);
        Activity activity = mActivity.get();
        boolean isFindnSaveUri = FSWebviewClient.isFindNSaveHost(uri);
        if(activity != null && !activity.isFinishing() && isFindnSaveUri ) {
            FSCookieSyncManager.sync();
        }

        EventBus.getDefault().post(new FSWebPageLoadedEvent());
        super.onPageFinished(webView, url);

    }

    /**
     * Maps a mailto URI to an ACTION_SEND intent with one recipient, body and subject; the
     * message/rfc822 type asks for apps that handle email.
     */
    private void handleMailTo(Uri url) {
        Activity activity = mActivity.get();
        if(activity != null) {
            MailTo      mailto      = MailTo.parse(url.toString());
            Intent      emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { mailto.getTo() });
            emailIntent.putExtra(Intent.EXTRA_TEXT, mailto.getBody());
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailto.getSubject());
            emailIntent.setType("message/rfc822");
            activity.startActivity(emailIntent);
        }
    }

    /**
     * Tries the store app's market URI first; any exception while starting it falls back to the
     * store's web page.
     */
    private void handleDeepLinkForMarket() {
        Activity activity = mActivity.get();
        try {
            Intent openMarketIntent = new Intent(Intent.ACTION_VIEW);
            openMarketIntent.setData(Uri.parse("market://details?id=com.ixtalix.findnsave"));
            activity.startActivity(openMarketIntent);
            } catch (Exception e) {
            Intent openMarketIntent = new Intent(Intent.ACTION_VIEW);
            openMarketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ixtalix.findnsave"));
            activity.startActivity(openMarketIntent);
            }
    }

    /**
     * Null, opaque and hostless URIs are logged at info level and give false. A subdomain of the
     * configured host, or http against an https domain, also gives false.
     */
    public static boolean isFindNSaveHost(Uri uri) {
        boolean isFindNSaveHost = false;
        if (uri == null) {
            FSLog.i(TAG, "Uri is null");
        } else if (!uri.isHierarchical() || TextUtils.isEmpty(uri.getHost())) {
            FSLog.i(TAG, uri.toString());
        } else {
            // Only the configured host itself, with its scheme, is the app's own.
            Uri own = Uri.parse(FSAPIService.getInstance(FSApplication.getApp()).getDomain());
            if (uri.getHost().equalsIgnoreCase(own.getHost()) && own.getScheme().equalsIgnoreCase(uri.getScheme())) {
                isFindNSaveHost = true;
            }
        }
        return isFindNSaveHost;
    }


    /**
     * Builds the header from the full URL string, query included, for a GET request; a
     * GeneralSecurityException is left to the caller.
     */
    public String getAuthorizationHeader(Context context, Uri uri) throws GeneralSecurityException {
        String url = uri.toString();
        return FSOAuthClient.getInstance(context).getAuthorizationHeader(url, "GET");
    }

    /**
     * Adds clientid, lat, lon and userid only where each is absent or empty. A parameter present
     * with an empty value keeps that copy and gains a second one. Returns the URI unchanged when
     * the activity is gone or finishing.
     */
    public Uri appendDefaultQueryParamsForFNSUrl(Uri url) {
        Activity activity = mActivity.get();
        if(activity != null && !activity.isFinishing()) {
            // clientid
            Uri.Builder builder = url.buildUpon();
            if (TextUtils.isEmpty(url.getQueryParameter("clientid"))) {
                String clientid = FSAnalyticsHelper.getDeviceUniqueIdentifier(activity);
                builder.appendQueryParameter("clientid", clientid);
                url = builder.build();
            }
            // lat, lon
            FSLocationServices locationServices = FSLocationServices.getInstance();
            if (TextUtils.isEmpty(url.getQueryParameter("lat"))) {
                builder.appendQueryParameter("lat", locationServices.getKnownLocation().getLatitude());
            }
            if (TextUtils.isEmpty(url.getQueryParameter("lon"))) {
                builder.appendQueryParameter("lon", locationServices.getKnownLocation().getLongitude());
            }
            // userid
            if (TextUtils.isEmpty(url.getQueryParameter("userid"))) {
                builder.appendQueryParameter("userid", String.valueOf(FSAccountUtils.getUserId(activity)));
            }

            // The same builder still carries any clientid added earlier, so this build keeps it.
            url = builder.build();
        }
        return url;
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // The bundled error page replaces the failed page in the view.
        webView.loadUrl("file:///android_asset/webview_load_error.html");
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Redirect main-frame HTTP errors to the deprecated onReceivedError
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request.isForMainFrame()) {
            // Only main-frame failures are forwarded, so a failing subresource such as an image
            // does not replace the page; below Lollipop nothing is forwarded.
            onReceivedError(view, errorResponse.getStatusCode(), errorResponse.getReasonPhrase(),
                    request.getUrl().toString());
        }
    }
}
