/*
 * Callbacks a page host receives for page start and finish, URL loading decisions, visited-history
 * updates and HTTP or network errors, each carrying the CustomWebView that raised it.
 */
package com.oblafen.base.webview;

import android.graphics.Bitmap;

public interface WebViewClientListener {
    void webPageFinished(final CustomWebView webView, final String url);
    void webPageStarted(final CustomWebView webView, final String url, final Bitmap favicon);
    boolean webShouldUrlLoading(final CustomWebView webView, final String url, final boolean isLoading);
    void webUpdateVisitedHistory(final CustomWebView webView, final String url, final boolean isReload, final String userAgent);
    void webReceivedHttpError(final CustomWebView webView, final String url, final int statusCode, final String description);
    void webReceivedError(final CustomWebView webView, final String url, final int errorCode, final String description);
}
