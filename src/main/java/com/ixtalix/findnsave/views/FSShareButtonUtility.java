/*
 * Builds share links for offers and weekly circulars and opens the system share chooser with the
 * link as plain text. Each link gets a share query parameter carrying the device identifier,
 * encoded as URL-safe Base64 by appendDeviceIdAsQuery. Offer links come from an asynchronous
 * service call, while circular links are assembled locally from the retailer's first circular
 * tile. Both paths record a share analytics event and call ShareButtonLock.toggleShareButton(true)
 * when they finish, both on success and on failure.
 */
package com.ixtalix.findnsave.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.ixtalix.findnsave.analytics.FSAnalytics;
import com.ixtalix.findnsave.analytics.FSAnalyticsHelper;
import com.ixtalix.findnsave.analytics.FSAnalyticsParams;
import com.ixtalix.findnsave.api.FSAPIService;
import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.api.FSRetrofitError;
import com.ixtalix.findnsave.models.FSCircular;
import com.ixtalix.findnsave.models.FSOffer;
import com.ixtalix.findnsave.models.FSRetailer;
import com.ixtalix.findnsave.utils.FSLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import retrofit2.Response;

public class FSShareButtonUtility {
    private static final String TAG = FSShareButtonUtility.class.getSimpleName();

    /**
     * Callback that lets a share action re-enable its button; both share methods pass true when
     * they are done.
     */
    public interface ShareButtonLock {
        void toggleShareButton(boolean isEnabled);
    }

    public static void onOfferShareButtonClicked(final Context context,
                                                 final ShareButtonLock shareToggle,
                                                 Object shareableEntity) {
        // The entity must be an FSOffer; any other type fails this cast before anything is tracked
        // or requested.
        final FSOffer offer = (FSOffer)shareableEntity;

        // The share is tracked before the URL request, so it is recorded even if the request later
        // fails.
        trackOfferShare(context, offer);
        FSOffer.getService(context).offerUrl(offer.getId(), offer.getTitle(), "json")
                .enqueue(new FSRetrofitCallback<FSOffer.OfferUrlResults>(context) {
            @Override
            public void success(FSOffer.OfferUrlResults offerResults, Response response) {
                String link = offerResults.getUrl();

                try {
                    // If encoding throws, link keeps the unmodified URL from the response, and
                    // sharing continues without the share parameter.
                    link = appendDeviceIdAsQuery(context, link);
                } catch (UnsupportedEncodingException e) {
                    shareToggle.toggleShareButton(true);
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(link)) {
                    // The service returns a path, not a full URL, so the API domain is prefixed to
                    // it. An empty link skips the chooser, but the button is still re-enabled.
                    link = String.format("%s%s",
                            FSAPIService.getInstance(context).getDomain(),
                            link);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, link);
                    intent.setType("text/plain");

                    context.startActivity(Intent.createChooser(intent, "Share this Offer"));
                }
                shareToggle.toggleShareButton(true);
            }

            @Override
            public void failure(FSRetrofitError error) {
                FSLog.i(TAG, "Failed to get share url");
                // The button is re-enabled after the superclass failure handling, so a failed
                // request does not leave it disabled.
                super.failure(error);
                shareToggle.toggleShareButton(true);
            }
        });
    }

    /**
     * shareableEntity must be an FSRetailer that has at least one circular tile; an empty
     * retailer name skips sharing but still re-enables the button.
     */
    public static void onCircularShareButtonClicked(Context context,
                                       ShareButtonLock shareToggle,
                                       Object shareableEntity) throws UnsupportedEncodingException {
        // The entity must be an FSRetailer; any other type fails this cast.
        FSRetailer retailer = (FSRetailer)shareableEntity;

        FSAPIService apiService = FSAPIService.getInstance(context);

        final String host = apiService.getDomain();
        String retailerName = retailer.getName();

        if (!TextUtils.isEmpty(retailerName)) {
            // The name becomes a URL slug: spaces turn into hyphens, quotes and slashes are
            // removed, and the result is UTF-8 URL-encoded. For example, "Joe's Market" becomes
            // "Joes-Market".
            retailerName = URLEncoder.encode(retailerName
                    .replace(" ", "-")
                    .replace("'", "")
                    .replace("\"", "")
                    .replace("/", ""), "utf-8");
            FSCircular fsCircular = retailer.getCircularTiles().get(0);
            // Only the first circular tile is used. For example, retailer id 12, circular id 34
            // and version "v1" give "<host>/circular/Joes-Market/r12a34v1/1".
            String url = String.format(Locale.US,
                    "%s/circular/%s/r%da%s%s/1",
                    host,
                    retailerName,
                    fsCircular.getRetailerid(),
                    fsCircular.getCircularid(),
                    fsCircular.getVersionname());

            // An encoding failure here propagates to the caller, and the button toggle below is
            // then skipped.
            url = appendDeviceIdAsQuery(context, url);

            trackCircularShare(context, fsCircular, retailer);
            // show dialog
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, url);
            intent.setType("text/plain");
            context.startActivity(Intent.createChooser(intent, "Share this Weekly Ad"));
        }
        shareToggle.toggleShareButton(true);
    }

    private static String appendDeviceIdAsQuery(@NonNull Context context, String url)
            throws UnsupportedEncodingException {
        // A null or empty URL is returned unchanged, and no device id is read.
        if (!TextUtils.isEmpty(url)) {
            byte[] idBytes = FSAnalyticsHelper.getDeviceUniqueIdentifier(context).getBytes("UTF-8");
            // URL-safe Base64 with no padding or line breaks yields only characters that can go
            // straight into a query value.
            String encId = Base64.encodeToString(idBytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

            // append the encoded device id as the share query
            if (url.contains("?")) {
                url = String.format("%s&share=%s", url, encId);
            } else {
                if (url.endsWith("/")) {
                    url = String.format("%s?share=%s", url, encId);
                } else {
                    url = String.format("%s/?share=%s", url, encId);
                }
            }
        }
        return url;
    }

    private static void trackOfferShare(@NonNull Context context, @NonNull FSOffer offer) {
        // The standard offer analytics params are extended with share_type "social" before the
        // share is reported.
        FSAnalyticsParams params = FSAnalyticsHelper.getOfferParams(offer)
                .put("share_type",
                        "social");

        FSAnalytics.get(context).trackShare(params);

    }

    private static void trackCircularShare(@NonNull Context context, @NonNull FSCircular circular,
                                           @NonNull FSRetailer retailer) {
        // This is the circular counterpart of trackOfferShare: the circular and retailer params
        // are sent with the same share_type.
        FSAnalyticsParams params = FSAnalyticsHelper.getCircularParams(circular, retailer)
                .put("share_type",
                        "social");
        FSAnalytics.get(context).trackShare(params);
    }
}
