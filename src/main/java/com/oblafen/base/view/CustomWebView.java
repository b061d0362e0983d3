/*
 * Wraps an X5 WebView in a FrameLayout, inflated from a layout together with a loading indicator
 * and an error view, and passes page, progress, title and file-chooser events on to optional host
 * listeners. When handleError is on, a load or HTTP error blanks the page and shows the error
 * view. The failed URL is kept as that view's tag, so a click on the view or a call to reload()
 * retries it. When showLoading is on, progress below 100 shows the loading view. Hosts forward
 * onResume, onPause and destroy, and return chosen files through fileChooserResult.
 */
package com.oblafen.base.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewCallbackClient;
import com.oblafen.base.R;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;
import com.oblafen.base.log.WebViewLogger;
import com.oblafen.base.network.NetworkReceiver;
import com.oblafen.base.utils.ToastUtils;

import java.util.Map;

public class CustomWebView extends FrameLayout {
    private static String TAG = "CustomWebView";

    /**
     * Used as the base URL of the blank page loaded on error, and passed to the listener in
     * updateVisitedHistory so it can recognise that history entry.
     */
    private final String ERROR_REPLACE_URL = "about:blank";

    /**
     * Both flags default to true; the XML attributes read in obtainAttributeSet can turn them off,
     * while the one-argument constructor always keeps the defaults.
     */
    private boolean showLoading = true;
    private boolean handleError = true;
    /**
     * Every public delegate method dereferences this without a null check, so it relies on
     * initView having run, which each constructor does.
     */
    private X5WebView webView;
    private LoadingView loadingView;
    private WebErrorView webErrorView;

    private WebChromeClientListener mWebChromeClientListener;
    private WebViewClientListener mWebViewClientListener;

    private Context context;

    public CustomWebView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The attributes are read before initView, so the flags are already set when the clients
        // are attached to the web view.
        obtainAttributeSet(context, attrs);
        initView(context);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        obtainAttributeSet(context, attrs);
        initView(context);
    }

    private void obtainAttributeSet(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomWebView);
            showLoading = a.getBoolean(R.styleable.CustomWebView_webviewShowLoading, showLoading);
            handleError = a.getBoolean(R.styleable.CustomWebView_webviewHandleError, handleError);
            // The TypedArray must be recycled once the values are read, or the shared array pool
            // is not given back.
            a.recycle();
        }
    }

    private void initView(Context context) {
        // Inflated with attachToRoot false and then added by hand, so the layout params are built
        // for this FrameLayout while the inflated root stays in hand for the lookups below.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_webview_layout, this, false);
        this.addView(view);

        webView = view.findViewById(R.id.webView);
        // The client, chrome client and download listener are instance field initializers, which
        // Java runs before this constructor body, so they are already non-null here.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.setDownloadListener(downloadListener);

        loadingView = view.findViewById(R.id.loadingView);
        webErrorView = view.findViewById(R.id.viewError);
    }

    public void setWebViewClientListener(WebViewClientListener listener) {
        mWebViewClientListener = listener;
    }

    public void setWebChromeClientListener(WebChromeClientListener listener) {
        mWebChromeClientListener = listener;
    }

    public void setWebFileChooseListener(WebFileChooseListener listener) {
        mWebFileChooseListener = listener;
    }

    /**
     * Overridden so the listener goes to the inner web view, whose content is what scrolls, rather
     * than to this frame.
     */
    @Override
    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        webView.setOnScrollChangeListener(listener);
    }

    public void setWebViewCallbackClient(WebViewCallbackClient callback) {
        webView.setWebViewCallbackClient(callback);
    }

    /**
     * Page scripts reach the object under the fixed name "android".
     */
    public void addJavascriptInterface(Object object) {
        webView.addJavascriptInterface(object, "android");
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void loadUrl(String url) {
        // A null URL becomes an empty string, which parses to an empty Uri rather than throwing.
        loadUri(Uri.parse(url == null ? "" : url));
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        resyncWhenLoginCookieIsEmpty(webView, url == null ? "" : url);
        webView.loadUrl(url, additionalHttpHeaders);
    }

    public void loadUri(Uri uri) {
        resyncWhenLoginCookieIsEmpty(webView, uri == null ? "" : uri.toString());
        webView.loadUrl(uri);
    }

    public boolean canScrollUp() {
        // While the error view is showing, the blank replacement page is underneath, so its scroll
        // offset is ignored and the answer is false.
        if (webErrorView.getVisibility() == View.VISIBLE) {
            return false;
        }
        return webView.getScrollY() > 0;
    }

    public boolean isReceivedError() {
        return webErrorView.getVisibility() == View.VISIBLE;
    }

    public boolean isLoading() {
        return loadingView.getVisibility() == View.VISIBLE;
    }

    public void reload() {
        // Any error view that is not GONE means the loaded page is the blank replacement, so a
        // plain reload would just reload the blank page; the URL stored in the tag by the error
        // callbacks is loaded instead, and the retry click handler is dropped.
        if (webErrorView.getVisibility() != View.GONE) {
            webErrorView.setOnClickListener(null);
            webView.loadUrl((String) webErrorView.getTag());
            webErrorView.setVisibility(View.GONE);
        } else {
            webView.reload();
        }
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public WebView.HitTestResult getHitTestResult() {
        return webView.getHitTestResult();
    }

    public void clearHistory() {
        webView.clearHistory();
    }

    public void deleteAllData() {
        webView.deleteAllData();
    }

    public WebBackForwardList copyBackForwardList() {
        return webView.copyBackForwardList();
    }

    public void destroy() {
        webView.destroy();
        // The loading indicator is stopped as well, since progress callbacks no longer arrive
        // after the web view is destroyed.
        loadingView.stop();
    }

    private void resyncWhenLoginCookieIsEmpty(WebView webView, String uri) {
    }

    private X5WebViewClient webViewClient = new X5WebViewClient() {

        @Override
        public boolean shouldUrlLoading(WebView view, String url) {
            WebViewLogger.i(TAG, "shouldUrlLoading:" + url);
            resyncWhenLoginCookieIsEmpty(view, url);
            if (mWebViewClientListener != null) {
                // True from the listener means the host has handled the URL; with no listener,
                // false lets the web view load it.
                return mWebViewClientListener.webShouldUrlLoading(CustomWebView.this, url);
            }
            return false;
        }

        @Override
        public void pageStarted(WebView webView, String url, Bitmap icon) {
            WebViewLogger.i(TAG, "pageStarted:" + url);

            if (mWebViewClientListener != null) {
                mWebViewClientListener.webPageStarted(CustomWebView.this, url, icon);
            }
        }

        @Override
        public void pageFinished(WebView webView, String url) {
            WebViewLogger.i(TAG, "pageFinished:" + url);

            if (mWebViewClientListener != null) {
                mWebViewClientListener.webPageFinished(CustomWebView.this, url);
            }
        }

        @Override
        public void receivedError(WebView webView, String url, int errorCode, String description) {
            if (handleError) {
                // Loading empty HTML with the blank base URL replaces the failed page's content,
                // so the error view above it is all that shows.
                webView.loadDataWithBaseURL(ERROR_REPLACE_URL, null, "text/html", "utf-8", null);
                // Connectivity decides which message appears: no network at all, or an error built
                // from the error code.
                if (!NetworkReceiver.isConnected()) {
                    webErrorView.setNoNetwork();
                } else {
                    webErrorView.setNetworkError(errorCode);
                }
                webErrorView.setTag(url);
                // The handler captures this call's URL and clears itself before retrying, so each
                // error gets at most one retry from a click.
                webErrorView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        webErrorView.setOnClickListener(null);
                        webView.loadUrl(url);
                        webErrorView.setVisibility(View.GONE);
                    }
                });
                webErrorView.setVisibility(View.VISIBLE);
            }
            // The listener is told about the error whether or not handleError is on.
            if (mWebViewClientListener != null) {
                mWebViewClientListener.webReceivedError(CustomWebView.this, url, errorCode, description);
            }
        }

        @Override
        public void receivedHttpError(WebView webView, String url, int statusCode, String description) {
            if (handleError) {
                // The error view is filled, given a retry handler and shown here. As in
                // receivedError, the failed URL is stored as the tag so reload() can retry it.
                webView.loadDataWithBaseURL(ERROR_REPLACE_URL, null, "text/html", "utf-8", null);
                webErrorView.setCommonError(statusCode);
                webErrorView.setTag(url);
                webErrorView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        webErrorView.setOnClickListener(null);
                        // Unlike the receivedError retry, this one resumes the web view before
                        // loading the URL again.
                        webView.onResume();
                        webView.loadUrl(url);
                        webErrorView.setVisibility(View.GONE);
                    }
                });
                webErrorView.setVisibility(View.VISIBLE);
            }
            if (mWebViewClientListener != null) {
                mWebViewClientListener.webReceivedHttpError(CustomWebView.this, url, statusCode, description);
            }
        }

        @Override
        public void updateVisitedHistory(WebView webView, String url, boolean isReload) {
            if (mWebViewClientListener != null) {
                mWebViewClientListener.webUpdateVisitedHistory(CustomWebView.this, url, isReload, ERROR_REPLACE_URL);
            }
        }
    };

    /**
     * Hands the chosen Uri back to the chrome client to answer the page's pending file request;
     * openFileChooseProcess calls it with null itself when no listener is set, so the request is
     * still answered.
     */
    public void fileChooserResult(Uri uri) {
        webChromeClient.openFileChooserResult(uri);
    }

    /**
     * Set through setWebFileChooseListener; when it is null, every file request is answered at
     * once with null.
     */
    private WebFileChooseListener mWebFileChooseListener;

    private X5WebChromeClient webChromeClient = new X5WebChromeClient() {

        @Override
        public void progressChanged(WebView webView, int newProgress) {
            if (showLoading && loadingView != null) {
                int visibility;
                // For example, progress 40 starts the animation and sets VISIBLE, and 100 stops it
                // and sets GONE; visibility is written only when it changes, but start runs on
                // every update below 100.
                if (newProgress < 100) {
                    loadingView.start();
                    visibility = View.VISIBLE;
                } else {
                    loadingView.stop();
                    visibility = View.GONE;
                }
                if (loadingView.getVisibility() != visibility) {
                    loadingView.setVisibility(visibility);
                }
            }
            if (mWebChromeClientListener != null) {
                mWebChromeClientListener.webProgressChanged(CustomWebView.this, newProgress);
            }
        }

        @Override
        public void receivedTitle(WebView webView, String title) {

            if (mWebChromeClientListener != null) {
                mWebChromeClientListener.webReceivedTitle(CustomWebView.this, title);
            }
        }

        @Override
        public void openFileChooseProcess(String extension, String acceptTypes, boolean hasCapture) throws Exception {
            if (mWebFileChooseListener == null) {
                fileChooserResult(null);
                LogHelper.i(LogType.Web, TAG, "打开文件选择失败：未设置添加文件选择操作监听");
                return;
            }
            // Matching is case-insensitive, so "Image/png" with capture goes to startTakePicture;
            // null accept types become "" and fall through to startFileChoose, which still gets
            // the raw value.
            final String acceptType = acceptTypes == null ? "" : acceptTypes.toLowerCase();
            if (acceptType.startsWith("image")) {
                if (hasCapture) {
                    mWebFileChooseListener.startTakePicture(CustomWebView.this, extension);
                } else {
                    mWebFileChooseListener.startImageChoose(CustomWebView.this, extension);
                }
            } else if (hasCapture && acceptType.startsWith("audio")) {
                mWebFileChooseListener.startRecordAudio(CustomWebView.this, extension);
            } else if (hasCapture && acceptType.startsWith("video")) {
                mWebFileChooseListener.startRecordVideo(CustomWebView.this, extension);
            } else {
                mWebFileChooseListener.startFileChoose(CustomWebView.this, extension, acceptTypes);
            }
        }

    };

    private final DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not handled in-app; the URL is offered to any activity that can view
            // it.
            try {
                Uri uri = Uri.parse(url == null ? "" : url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.show("未安装具有下载功能的应用，无法下载");
            }
        }

    };
}
