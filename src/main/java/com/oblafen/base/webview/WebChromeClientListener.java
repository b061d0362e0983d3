/*
 * Callbacks a page host receives for load progress and received page titles.
 */
package com.oblafen.base.webview;

public interface WebChromeClientListener {
    void webProgressChanged(final CustomWebView webView, final int newProgress);
    void webReceivedTitle(final CustomWebView webView, final String title);
}
