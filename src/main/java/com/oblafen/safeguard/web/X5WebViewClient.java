/*
 * Turns the smtt WebViewClient callbacks into abstract hooks and keeps URL filtering and error
 * handling in one place. shouldOverrideUrlLoading blocks blank URLs, lets the blank error page
 * through, hands other schemes to the system as a view intent, and passes only web URLs to
 * webShouldUrlLoading. A main-frame failure replaces the page with an empty document based at
 * about:blank before webReceivedError is told, and any certificate error cancels the load. Page
 * start and page finish run the base class before their hooks, while history updates go straight
 * to their hook.
 */
package com.oblafen.safeguard.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * WebView WebViewClient抽象类
 */
public abstract class X5WebViewClient extends WebViewClient {
    public abstract void webPageStarted(WebView webView, String url, Bitmap bitmap);

    public abstract void webPageFinished(WebView webView, String url);

    public abstract boolean webShouldUrlLoading(WebView webView, String url);

    public abstract void webReceivedError(WebView webView, String errorUrl, int errorCode);

    public abstract void webUpdateVisitedHistory(WebView webView, String url, boolean isReload);

    /**
     * Serves both as the base URL of the error document and as the prefix that lets that document
     * load without being intercepted.
     */
    private final String ERROR_BLANK_URL = "about:blank";

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // 空值直接拦截
        if (url == null || TextUtils.isEmpty(url.trim())) {
            // Returning true stops the WebView from loading a null, empty or whitespace-only URL.
            return true;
        }

        // 空白页面不拦截
        if (url.startsWith(ERROR_BLANK_URL)) {
            // Lets the blank error document load without the subclass being asked.
            return false;
        }

        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        // A scheme such as mailto: opens through whatever app handles ACTION_VIEW. If no app does,
        // the exception is printed and the load is still blocked.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equals(scheme)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                webView.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        // Web URLs are left to the subclass, which decides whether to allow or block them.
        return webShouldUrlLoading(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        webPageStarted(webView, url, bitmap);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        webPageFinished(webView, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        // Cancelling after the base call aborts the load on every certificate error.
        if (handler != null) handler.cancel();
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Subresource failures are ignored here, so a single broken resource does not blank the
        // whole page.
        if (request.isForMainFrame()) {
            // 加载空白页面
            webView.loadDataWithBaseURL(ERROR_BLANK_URL, null, "text/html", "utf-8", null);
            webReceivedError(webView,request.getUrl().toString(), errorResponse.getStatusCode());
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        String webUrl = webView.getUrl();
        // This older callback has no frame flag, so only a failure of the URL the WebView is
        // currently showing counts as a page error.
        if (TextUtils.isEmpty(webUrl) || !webUrl.equals(failingUrl)) {
            return;
        }

        // 加载空白页面
        webView.loadDataWithBaseURL(ERROR_BLANK_URL, null, "text/html", "utf-8", null);
        webReceivedError(webView,failingUrl, errorCode);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            // 加载空白页面
            webView.loadDataWithBaseURL(ERROR_BLANK_URL, null, "text/html", "utf-8", null);
            webReceivedError(webView,request.getUrl().toString(), error.getErrorCode());
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        webUpdateVisitedHistory(webView, url, isReload);
    }

    /**
     * Lets callers recognize the blank error page among the URLs passed to the hooks.
     */
    public String getErrorBlankUrl() {
        return ERROR_BLANK_URL;
    }
}
