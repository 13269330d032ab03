/*
 * Clickable text span that opens a URL from the API service in the app's web view screen, with a
 * given title and an optional app state. The full URL is resolved once when the span is created,
 * not at each click.
 */
package com.ixtalix.findnsave.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixtalix.findnsave.FSApplication;
import com.ixtalix.findnsave.api.FSAPIService;
import com.ixtalix.findnsave.utils.FSRouter;

public class FSHyperLinkClickableSpan extends ClickableSpan {

    private String mUrl;
    private String mWebviewTitle;
    private String mAppState;

    public FSHyperLinkClickableSpan(@NonNull String urlPath, @NonNull String webviewTitle) {
        init(urlPath, webviewTitle, null);
    }

    public FSHyperLinkClickableSpan(@NonNull String urlPath, @NonNull String webviewTitle, @Nullable String appState) {
        init(urlPath, webviewTitle, appState);
    }

    private void init(@NonNull String urlPath, @NonNull String webviewTitle, @Nullable String appState) {
        this.mUrl = buildUrl(urlPath);
        this.mWebviewTitle = webviewTitle;
        this.mAppState = appState;
    }

    @Override
    public void onClick(View widget) {
        // Uses the application context, not the widget's, which is why NEW_TASK is added: starting
        // an activity from a context that is not an activity requires it.
        Context context = FSApplication.getApp();
        FSRouter router = new FSRouter(context);
        Intent intent = router.getDefaultWebviewIntent(mUrl, mWebviewTitle, mAppState);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @NonNull
    private String buildUrl(@NonNull String path) {
        Context context = FSApplication.getApp();
        return FSAPIService.getInstance(context).getURL(path);
    }
}
