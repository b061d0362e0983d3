/*
 * Wraps an X5 web view, a loading view and an error view, all inflated from one layout, and
 * forwards scrolling, history, lifecycle and loading calls to the inner web view. Construction
 * first reads two XML flags, then inflates the layout and attaches the download listener, the view
 * client and the chrome client. The view client sends http and https navigation to the optional
 * listener and passes other schemes to an external activity. On a load error it blanks the page,
 * keeps the failing URL as the error view's tag and shows the error view; reload or a tap on that
 * view loads the URL again. The chrome client shows or hides the loading view from progress and
 * routes file-chooser requests by accept type, and the chosen file comes back through
 * fileChooserResult.
 */
package com.oblafen.base.webview;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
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
import com.oblafen.base.utils.ToastUtils;
import com.oblafen.base.view.LoadingView;

import java.util.Map;

/**
 * WebView视图类
 */
public class CustomWebView extends FrameLayout {
    private static String TAG = "CustomWebView";
    /**
     * Replaces a failed page. shouldUrlLoading lets it load without asking the listener, and it is
     * passed to webUpdateVisitedHistory so listeners can recognise this entry.
     */
    private final String ERROR_REPLACE_URL = "about:blank";

    private X5WebView webView;//X5WebView视图
    private LoadingView loadingView;//加载视图
    private WebErrorView webErrorView;//错误视图

    private Context context;//上下文
    /**
     * Defaults to true and can be overridden by XML in obtainAttributeSet. progressChanged reads
     * it on every update, so false leaves the loading view untouched.
     */
    private boolean showLoading = true;//显示加载中的状态
    /**
     * When false, load errors still reach the listener, but the page is not blanked and the error
     * view is not shown.
     */
    private boolean handleError = true;//处理视图客户端的错误

    private WebViewClientListener mWebViewClientListener;//WebViewClient客户端监听
    private WebChromeClientListener mWebChromeClientListener;//WebChromeClient客户端监听
    private WebFileChooseInterface mWebFileChooseInterface;//WebFileChooser处理接口

    public CustomWebView(Context context) {
        super(context);
        initialize(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    /**
     * 初始化布局
     *
     * @param context
     * @param attrs
     */
    private void initialize(Context context, AttributeSet attrs) {
        // Kept so the download listener can start an activity.
        this.context = context;
        // Reads the flags before inflation. Both flags keep their field defaults when no
        // attributes are given, as with the one-argument constructor.
        obtainAttributeSet(context, attrs);
        initView(context);
    }

    /**
     * 获取自定义视图属性
     *
     * @param context
     * @param attrs
     */
    private void obtainAttributeSet(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // An attribute missing from the XML falls back to the field's current value. The
            // TypedArray is recycled once both flags are read.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomWebView);
            showLoading = typedArray.getBoolean(R.styleable.CustomWebView_webviewShowLoading, showLoading);
            handleError = typedArray.getBoolean(R.styleable.CustomWebView_webviewHandleError, handleError);
            typedArray.recycle();
        }
    }

    /**
     * 初始化视图
     *
     * @param context
     */
    private void initView(Context context) {
        // Inflated with attachToRoot false and then added by hand, so the layout's root becomes
        // the single child of this FrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_webview_layout, this, false);
        addView(view);
        this.webView = view.findViewById(R.id.webView);
        // The client and listener fields are instance initializers, which run before any
        // constructor body. They are therefore already non-null when initView runs.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.setDownloadListener(downloadListener);
        this.loadingView = view.findViewById(R.id.loadingView);
        this.webErrorView = view.findViewById(R.id.viewError);
    }

    /**
     * 当前是否运行在腾讯X5Web环境中
     *
     * @return
     */
    public boolean isX5Environment() {
        // Returns true only when the inner web view reports a non-null X5 extension.
        return webView.getX5WebViewExtension() != null;
    }

    /**
     * 设置垂直滚动条Drawable
     *
     * @param drawable
     */
    public void setVerticalTrackDrawable(Drawable drawable) {
        webView.setVerticalTrackDrawable(drawable);
    }

    /**
     * 设置滚动条淡出持续时间
     *
     * @param fadeDuration ms
     */
    @Override
    public void setScrollBarFadeDuration(int fadeDuration) {
        webView.setScrollBarFadeDuration(fadeDuration);
    }

    /**
     * 设置滚动条淡出前的延迟时间
     *
     * @param defaultDelayBeforeFade ms
     */
    @Override
    public void setScrollBarDefaultDelayBeforeFade(int defaultDelayBeforeFade) {
        webView.setScrollBarDefaultDelayBeforeFade(defaultDelayBeforeFade);
    }

    /**
     * 水平滚动条是否可以使用
     *
     * @return
     */
    @Override
    public boolean isHorizontalScrollBarEnabled() {
        return webView.isHorizontalScrollBarEnabled();
    }

    /**
     * 设置水平滚动条可用
     *
     * @param b true:可用，false:不可用
     */
    @Override
    public void setHorizontalScrollBarEnabled(boolean b) {
        webView.setHorizontalScrollBarEnabled(b);
    }

    /**
     * 垂直滚动条是否可以使用
     *
     * @return
     */
    @Override
    public boolean isVerticalScrollBarEnabled() {
        return webView.isVerticalScrollBarEnabled();
    }

    /**
     * 设置垂直滚动条可用
     *
     * @param b true:可用，false:不可用
     */
    @Override
    public void setVerticalScrollBarEnabled(boolean b) {
        webView.setVerticalScrollBarEnabled(b);
    }

    /**
     * 设置WebViewClient的监听
     *
     * @param listener
     */
    public void setWebViewClientListener(WebViewClientListener listener) {
        this.mWebViewClientListener = listener;
    }

    /**
     * 设置WebChromeClient的监听
     *
     * @param listener
     */
    public void setWebChromeClientListener(WebChromeClientListener listener) {
        this.mWebChromeClientListener = listener;
    }

    /**
     * 设置WebFileChooser处理接口
     *
     * @param fileChooseInterface
     */
    public void setWebFileChooseInterface(WebFileChooseInterface fileChooseInterface) {
        this.mWebFileChooseInterface = fileChooseInterface;
    }

    /**
     * 设置滚动改变监听
     *
     * @param l
     */
    @Override
    public void setOnScrollChangeListener(OnScrollChangeListener l) {
        webView.setOnScrollChangeListener(l);
    }

    /**
     * WebView的自定义监听
     *
     * @param callbackClient
     */
    public void setWebViewCallbackClient(WebViewCallbackClient callbackClient) {
        webView.setWebViewCallbackClient(callbackClient);
    }

    /**
     * 增加JS回调的接口
     *
     * @param jsBridge
     */
    public void addJavascriptInterface(Object jsBridge) {
        // Registers the object under the fixed name "android", so page scripts reach it as
        // window.android. removeJavascriptInterface removes that same name.
        webView.addJavascriptInterface(jsBridge, "android");
    }

    /**
     * 移除JS回调的接口
     */
    public void removeJavascriptInterface() {
        webView.removeJavascriptInterface("android");
    }

    /**
     * 当页面变得显示和可见应该是时，该方法被调用了
     */
    public void onResume() {
        webView.onResume();
    }

    /**
     * 暂停视图
     */
    public void onPause() {
        webView.onPause();
    }

    /**
     * 加载给定URL的内容
     *
     * @param url           网络URL或资源文件
     */
    public void loadUrl(String url) {
        // A null URL becomes an empty string before parsing, and the load then goes through the
        // Uri overload below.
        loadUri(Uri.parse(url == null ? "" : url));
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        webView.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * 加载Uri
     *
     * @param uri 网络URL或资源文件
     */
    public void loadUri(Uri uri) {
        webView.loadUrl(uri);
    }

    /**
     * 加载Uri
     *
     * @param uri                        网络URL或资源文件
     * @param removeJavascriptInterfaces 是否移除JS接口
     */
    public void loadUri(Uri uri, boolean removeJavascriptInterfaces) {
        webView.loadUrl(uri, removeJavascriptInterfaces);
    }

    /**
     * 视图是否可以向上滑动
     *
     * @return true:视图可以向上滑动，false:视图不能向上滑动
     */
    public boolean canScrollUp() {
        // Returns false while the error view is shown, whatever the web view's scroll offset.
        // Otherwise any scrollY above 0 means the content is not at its top.
        if (webErrorView.getVisibility() == VISIBLE) {
            return false;
        }
        return (webView.getScrollY() > 0);
    }

    /**
     * 是否收到错误
     *
     * @return
     */
    public boolean isReceivedError() {
        // Error and loading states are read from view visibility, with no separate flags.
        return (webErrorView.getVisibility() == View.VISIBLE);
    }

    /**
     * 加载中的状态
     *
     * @return
     */
    public boolean isLoading() {
        return (loadingView.getVisibility() == View.VISIBLE);
    }

    /**
     * 重新加载视图
     */
    public void reload() {
        // Any visibility other than GONE counts as an error state, INVISIBLE included. In that
        // case the failing URL stored as the tag is loaded instead of reloading the blank
        // placeholder. The click listener is cleared so a later tap does not start a second retry.
        if (webErrorView.getVisibility() != View.GONE) {
            webErrorView.setOnClickListener(null);
            webView.loadUrl((String) webErrorView.getTag());
            webErrorView.setVisibility(View.GONE);
        } else {
            webView.reload();
        }
    }

    /**
     * 是否 可以后退返回
     *
     * @return
     */
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    /**
     * 向后返回
     */
    public void goBack() {
        webView.goBack();
    }

    /**
     * 获得HitTestResult
     *
     * @return HitTestResult
     */
    public WebView.HitTestResult getHitTestResult() {
        return webView.getHitTestResult();
    }

    /**
     * 清除视图访问的历史记录
     */
    public void clearHistory() {
        webView.clearHistory();
    }

    /**
     * 复制浏览记录，如果页面历史的每一项，从最早一直到最新的。当前使得该项目的内部指数指向，返回历史记录最新(最后)项
     *
     * @return 返回 WebBackForwardList
     */
    public WebBackForwardList copyBackForwardList() {
        return webView.copyBackForwardList();
    }

    /**
     * 销毁视图
     */
    public void destroy() {
        // Stops the loading animation after the web view is torn down.
        webView.destroy();
        loadingView.stop();
    }

    /**
     * File选择结果回调
     *
     * @param result
     */
    public void fileChooserResult(Uri result) {
        // Hands the result to the chrome client's pending chooser callback. openFileChooseProcess
        // passes null here when no file-choose interface is set.
        webChromeClient.openFileChooserResult(result);
    }

    /**
     * HitTestResult为空表示为HTTP重定向
     *
     * @return
     */
    private boolean isHttpRedirection() {
        // A null hit-test result is treated as a redirect, and the result is given to the listener
        // as the third argument of webShouldUrlLoading.
        return getHitTestResult() == null;
    }

    /**
     * 下载监听
     */
    private final DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Hands the download URL to whatever app handles ACTION_VIEW for it. If no activity
            // matches, startActivity throws and a toast is shown instead.
            try {
                Uri uri = Uri.parse(url == null ? "" : url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.show("未安装具有下载功能的应用，无法下载");
            }
        }
    };

    /**
     * X5WebViewClient视图客户端
     */
    private X5WebViewClient webViewClient = new X5WebViewClient() {
        @Override
        public boolean shouldUrlLoading(WebView view, String url) {
            WebViewLogger.i(TAG, "shouldUrlLoading:" + url);
            // Empty URLs return true, the same value used after handing a URL to another app.
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            // Any URL beginning with about:blank, the error placeholder included, returns false
            // without asking the listener.
            if (url.startsWith(ERROR_REPLACE_URL)) {
                return false;
            }
            Uri uri = Uri.parse(url.trim());
            boolean isHttpSchema = "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
            if (isHttpSchema) {
                // With no listener, web URLs return false. Otherwise the listener's answer is
                // returned as is.
                if (mWebViewClientListener != null) {
                    return mWebViewClientListener.webShouldUrlLoading(CustomWebView.this, url, isHttpRedirection());
                }
                return false;
            }
            // A non-web scheme is offered to an external activity. A failure is only printed, and
            // true is still returned so the web view does not try to load the URL itself.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void pageStarted(WebView view, String url, Bitmap favicon) {
            WebViewLogger.i(TAG, "pageStarted:" + url);
            if (mWebViewClientListener != null) {
                mWebViewClientListener.webPageStarted(CustomWebView.this, url, favicon);
            }
        }

        @Override
        public void pageFinished(WebView view, String url) {
            WebViewLogger.i(TAG, "pageFinished:" + url);
            if (mWebViewClientListener != null) {
                mWebViewClientListener.webPageFinished(CustomWebView.this, url);
            }
        }

        @Override
        public void receivedError(WebView view, String failingUrl, int errorCode, String description) {
            // The page is replaced with empty HTML under the placeholder base URL, the error code
            // is shown, and the failing URL is stored as the tag that reload() reads. The tap
            // listener retries once, clears itself and hides the view.
            if (handleError) {
                view.loadDataWithBaseURL(ERROR_REPLACE_URL, null, "text/html", "utf-8", null);
                webErrorView.setError(errorCode);
                webErrorView.setTag(failingUrl);
                webErrorView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webErrorView.setOnClickListener(null);
                        view.loadUrl(failingUrl);
                        webErrorView.setVisibility(View.GONE);
                    }
                });
                webErrorView.setVisibility(View.VISIBLE);
            }
            // The listener is told about every error, whether or not handleError is set.
            if (mWebViewClientListener != null) {
                mWebViewClientListener.webReceivedError(CustomWebView.this, failingUrl, errorCode, description);
            }
        }

        @Override
        public void receivedHttpError(WebView view, String failingUrl, int statusCode, String reasonPhrase) {
            if (handleError) {
                // Works like receivedError but shows the HTTP status code. Its retry also calls
                // onResume on the web view before loading the failing URL again.
                view.loadDataWithBaseURL(ERROR_REPLACE_URL, null, "text/html", "utf-8", null);
                webErrorView.setHttpError(statusCode);
                webErrorView.setTag(failingUrl);
                webErrorView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webErrorView.setOnClickListener(null);
                        view.onResume();
                        view.loadUrl(failingUrl);
                        webErrorView.setVisibility(View.GONE);
                    }
                });
                webErrorView.setVisibility(View.VISIBLE);
            }
            if (mWebViewClientListener != null) {
                mWebViewClientListener.webReceivedHttpError(CustomWebView.this, failingUrl, statusCode, reasonPhrase);
            }
        }

        @Override
        public void updateVisitedHistory(WebView view, String url, boolean isReload) {
            if (mWebViewClientListener != null) {
                // Passes the placeholder URL so the listener can tell history entries of the blank
                // error page apart from real ones.
                mWebViewClientListener.webUpdateVisitedHistory(CustomWebView.this, url, isReload, ERROR_REPLACE_URL);
            }
        }
    };

    /**
     * X5WebChromeClient视图帮助客户端
     */
    private X5WebChromeClient webChromeClient = new X5WebChromeClient() {
        @Override
        public void progressChanged(WebView view, int progress) {
            if (showLoading && loadingView != null) {
                int visibility;
                // Any progress below 100 starts the animation and shows the view, and 100 stops
                // and hides it. For example, 35 leads to VISIBLE and 100 to GONE. start() runs on
                // every update below 100, but visibility is only set when it changes.
                if (progress < 100) {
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
                mWebChromeClientListener.webProgressChanged(CustomWebView.this, progress);
            }
        }

        @Override
        public void receivedTitle(WebView view, String title) {
            if (mWebChromeClientListener != null) {
                mWebChromeClientListener.webReceivedTitle(CustomWebView.this, title);
            }
        }

        @Override
        public void openFileChooseProcess(String acceptType, String accept, boolean capture) throws Exception {
            // Without an interface, a null result is returned at once so the page's pending
            // chooser is completed, and the failure is logged.
            if (mWebFileChooseInterface == null) {
                fileChooserResult(null);
                LogHelper.i(LogType.Web, TAG, "打开文件选择失败：未设置添加文件选择操作监听");
                return;
            }
            String type = (accept == null ? "" : accept.toLowerCase());
            //图片选择
            if (type.startsWith("image")) {
                if (capture) {
                    mWebFileChooseInterface.startTakePicture(CustomWebView.this, acceptType);
                } else {
                    mWebFileChooseInterface.startImageChoose(CustomWebView.this, acceptType);
                }
                return;
            }
            //录音
            if (capture && type.startsWith("audio")) {
                mWebFileChooseInterface.startRecordAudio(CustomWebView.this, acceptType);
                return;
            }
            //录像
            if (capture && type.startsWith("video")) {
                mWebFileChooseInterface.startRecordVideo(CustomWebView.this, acceptType);
                return;
            }
            //文件选择
            mWebFileChooseInterface.startFileChoose(CustomWebView.this, acceptType, accept);
        }
    };


    public void onLocationChanged(String location) {
        // The location string is inserted into the script call as is. "1,2" becomes
        // "javascript:SetLocation(1,2)", so the caller must pass a valid JavaScript argument list,
        // with quotes for strings. The script is then loaded through loadUrl.
        String format = "javascript:SetLocation(%s)";
        String method = String.format(format, location);
        loadUrl(method);
    }
}
