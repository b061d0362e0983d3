/*
 * Callbacks that pass a CustomWebView's received page title and loading progress to a listener.
 */
package com.oblafen.base.view;

/**
 * 功能描述：WebChromeClient 的 Listener
 */

public interface WebChromeClientListener {

    void webReceivedTitle(CustomWebView view, String title);

    void webProgressChanged(CustomWebView view, int newProgress);

}
