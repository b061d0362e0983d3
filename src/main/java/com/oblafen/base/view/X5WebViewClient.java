package com.oblafen.base.view;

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
 * Turns X5 WebViewClient callbacks into abstract hooks. On a main-frame error it shows
 * ERROR_BLANK_URL before reporting the error.
 */
public abstract class X5WebViewClient extends WebViewClient {

    /**
     * 错误空白页Url
     */
    private final String ERROR_BLANK_URL = "about:blank";

    /**
     * 页面重定向
     * @param webView X5WebView
     * @param url Url
     * @return boolean
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true cancels navigation to a null or blank URL.
        if(url == null || TextUtils.isEmpty(url.trim())){
            return true;
        }
        // The blank error page, or any URL with that prefix, loads in the view itself.
        if(url.startsWith(ERROR_BLANK_URL)){
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        // Web URLs go to the subclass, and its return value decides whether the view loads them.
        if("http".equalsIgnoreCase(scheme) || "https".equals(scheme)){
            return shouldUrlLoading(webView, url);
        }
        //非http(s)协议交给系统处理
        try{
            // Other schemes are handed to any activity that handles ACTION_VIEW. If none does, the
            // exception is logged. Either way true is returned, so the view never loads these
            // URLs.
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            webView.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 页面开始加载
     * @param webView X5WebView
     * @param url Url
     * @param favicon Bitmap
     */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        pageStarted(webView, url, favicon);
    }

    /**
     * 页面加载完成
     * @param webView X5WebView
     * @param url Url
     */
    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        pageFinished(webView, url);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // Any certificate error cancels the load, so the page is never shown.
        super.onReceivedSslError(webView, handler, error);
        if(handler != null){
            handler.cancel();
        }
    }

    /**
     * 加载页面错误
     * @param webView X5WebView
     * @param request WebResourceRequest
     * @param errorResponse WebResourceResponse
     */
    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Errors on subresources are ignored. Only a main-frame failure blanks the page and is
        // reported.
        if(request.isForMainFrame()){
            webView.loadDataWithBaseURL(ERROR_BLANK_URL, null, "text/html", "utf-8", null);
            receivedHttpError(webView, request.getUrl().toString(), errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
        }
    }

    /**
     * 加载页面错误
     * @param webView X5WebView
     * @param errorCode errorCode
     * @param description description
     * @param failingUrl failingUrl
     */
    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // This callback has no frame information. Comparing the view's current URL with failingUrl
        // limits reports to the page itself. An empty current URL is never reported.
        String url = webView.getUrl();
        if(!TextUtils.isEmpty(url) && url.equals(failingUrl)){
            webView.loadDataWithBaseURL(ERROR_BLANK_URL, null, "text/html", "utf-8", null);
            receivedError(webView, failingUrl, errorCode, description);
        }
    }

    /**
     * 加载页面错误
     * @param webView X5WebView
     * @param request WebResourceRequest
     * @param error WebResourceError
     */
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        if(request.isForMainFrame()){
            webView.loadDataWithBaseURL(ERROR_BLANK_URL, null, "text/html", "utf-8", null);
            // A null description is reported as "".
            CharSequence description = error.getDescription();
            receivedError(webView, request.getUrl().toString(),
                    error.getErrorCode(), description == null?"":String.valueOf(description));
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        updateVisitedHistory(webView, url, isReload);
    }

    /**
     * 错误空白页Url
     * @return String
     */
    public String getErrorBlankUrl() {
        return ERROR_BLANK_URL;
    }

    /**
     * 页面重定向User
     * @param webView X5WebView
     * @param url String
     * @return boolean
     */
    public abstract boolean shouldUrlLoading(WebView webView, String url);

    /**
     * 页面开始加载
     * @param webView X5WebView
     * @param url Url
     * @param favicon Bitmap
     */
    public abstract void pageStarted(WebView webView, String url, Bitmap favicon);

    /**
     * 页面加载完成
     * @param webView X5WebView
     * @param url Url
     */
    public abstract void pageFinished(WebView webView, String url);

    /**
     * 加载页面错误
     * @param webView X5WebView
     * @param url url
     * @param errorCode errorCode
     * @param description description
     */
    public abstract void receivedError(WebView webView, String url, int errorCode, String description);

    /**
     * 加载页面错误
     * @param webView X5WebView
     * @param requestUrl requestUrl
     * @param statusCode statusCode
     * @param reasonPhrase reasonPhrase
     */
    public abstract void receivedHttpError(WebView webView, String requestUrl, int statusCode, String reasonPhrase);

    /**
     * UpdateVisitedHistory
     * @param webView X5WebView
     * @param url Url
     * @param isReload 是否重新加载
     */
    public abstract void updateVisitedHistory(WebView webView, String url, boolean isReload);
}
