/*
 * A base WebViewClient for the X5 WebView. It forwards page start, page finish, URL loading and
 * history events to abstract hooks. Errors are filtered so that only failures of the main page
 * reach receivedError and receivedHttpError. SSL errors reach no hook; their load is cancelled.
 * Subclasses supply all six hooks.
 */
package com.oblafen.base.webview;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public abstract class X5WebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The WebView sees whatever shouldUrlLoading returns. True means the URL was handled by
        // the client and the WebView does not load it itself.
        return shouldUrlLoading(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        pageStarted(webView, url, bitmap);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        pageFinished(webView, url);
    }

    /* SSL Error */
    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        // Cancelling the handler stops a load that has a certificate error, and no subclass hook
        // is told about it.
        if(sslErrorHandler != null) {
            sslErrorHandler.cancel();
        }
    }

    /* Http Error */
    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest resourceRequest, WebResourceResponse resourceResponse) {
        // HTTP errors from subresources such as images or scripts are dropped; only main-frame
        // responses are forwarded.
        if (resourceRequest.isForMainFrame()) {
            receivedHttpError(webView, resourceRequest.getUrl().toString(), resourceResponse.getStatusCode(), resourceResponse.getReasonPhrase());
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // This older callback has no main-frame flag, so it compares the failing URL with the
        // view's current URL. For example, a failing image URL differs from the page URL and is
        // ignored. Nothing is forwarded when getUrl() is null or empty.
        String _failingUrl = webView.getUrl();
        if(!TextUtils.isEmpty(_failingUrl) && _failingUrl.equals(failingUrl)){
            receivedError(webView, failingUrl, errorCode, description);
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest resourceRequest, WebResourceError resourceError) {
        // Only main-frame failures are forwarded, and a null description becomes an empty string.
        if (resourceRequest.isForMainFrame()) {
            CharSequence description = resourceError.getDescription();
            receivedError(webView, resourceRequest.getUrl().toString(), resourceError.getErrorCode(), (description == null) ? "" : String.valueOf(description));
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean needReload) {
        // The needReload flag is passed through unchanged.
        updateVisitedHistory(webView, url, needReload);
    }

    public abstract void updateVisitedHistory(final WebView webView, final String url, final boolean needReload);

    public abstract void pageStarted(final WebView webView, final String url, final Bitmap bitmap);

    public abstract void pageFinished(final WebView webView, final String url);

    public abstract void receivedError(final WebView webView, final String failingUrl, final int errorCode, final String description);

    public abstract void receivedHttpError(final WebView webView, final String url, final int statusCode, final String phrase);

    public abstract boolean shouldUrlLoading(final WebView webView, final String url);

}
