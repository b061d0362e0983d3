/*
 * Relays a CustomWebView's navigation events to a listener: URL loading decisions, page start and
 * finish, history updates, load errors and HTTP errors; only webShouldUrlLoading returns a value.
 */
package com.oblafen.base.view;

import android.graphics.Bitmap;

/**
 * 功能描述：WebViewClient 的 Listener
 */

public interface WebViewClientListener {

    boolean webShouldUrlLoading(CustomWebView view, String url) ;

    void webPageStarted(CustomWebView view, String url, Bitmap favicon) ;

    void webPageFinished(CustomWebView view, String url) ;

    void webUpdateVisitedHistory(CustomWebView view, String url, boolean isReload, String doNotUse);

    void webReceivedError(CustomWebView view, String errorCode, int descriptionId, String failingUrl);

    void webReceivedHttpError(CustomWebView webView, String url, int statusCode, String referer);

}
