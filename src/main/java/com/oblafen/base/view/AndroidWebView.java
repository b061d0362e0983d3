/*
 * Configures a WebView subclass when it is constructed. It first reads a layout-algorithm
 * attribute from XML and then applies a fixed set of settings: JavaScript, zoom, form data,
 * storage, and cache and database paths under the app cache directory. The loadUrl overloads all
 * end in the header-taking variant, which adds the current URL as Referer and prints any
 * NullPointerException instead of throwing it. setOverScrollMode tolerates failures whose stack
 * trace shows that the WebView provider could not load. destroy detaches the view from its parent
 * before releasing it, and the drawing-cache and layer-type setters do nothing.
 */
package com.oblafen.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.oblafen.base.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AndroidWebView extends WebView {

    /**
     * Subdirectory names relative to context.getCacheDir(), turned into absolute paths by
     * getCachePathByType.
     */
    private final String DIRECTORY_CACHE = "Webview/Cache";

    private final String DIRECTORY_DATABASE = "Webview/Database";

    private final String DIRECTORY_GEOLOCATION = "Webview/Geolocation";

    public AndroidWebView(Context context) {
        // Passing null attrs means obtainAttributeSet does nothing, so no layout algorithm is
        // applied and mLayoutAlgorithm stays null.
        this(context, null);
    }

    public AndroidWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before the general settings, and the two steps touch different
        // settings.
        obtainAttributeSet(context, attrs);
        initWebViewSettings(context);
    }

    private void obtainAttributeSet(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomWebView);
            // Defaults to -1 when the attribute is absent. Any value other than 1 or 3, including
            // 2 and -1, falls to NARROW; for example, 3 selects FULL_SIZE.
            int layoutAlgorithm = a.getInt(R.styleable.CustomWebView_webviewLayoutAlgorithm, -1);
            switch (layoutAlgorithm) {
                case 1:
                    resetLayoutAlgorithm(LayoutAlgorithm.SINGLE);
                    break;
                case 3:
                    resetLayoutAlgorithm(LayoutAlgorithm.FULL_SIZE);
                    break;
                default:
                    resetLayoutAlgorithm(LayoutAlgorithm.NARROW);
                    break;
            }
            // Returns the TypedArray for reuse, so it must not be read after this line.
            a.recycle();
        }
    }

    /**
     * Null until resetLayoutAlgorithm runs, which only happens when the view is built with attrs.
     */
    private LayoutAlgorithm mLayoutAlgorithm;

    private void resetLayoutAlgorithm(LayoutAlgorithm layoutAlgorithm) {
        mLayoutAlgorithm = layoutAlgorithm;
        WebSettings webSettings = getSettings();
        /*这里的处理是 在设置成单栏 和满屏的时候需要特殊处理*/
        if (mLayoutAlgorithm == LayoutAlgorithm.SINGLE) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
        } else if (mLayoutAlgorithm == LayoutAlgorithm.FULL_SIZE) {
            // FULL_SIZE only sets a 100 percent initial scale and leaves the layout algorithm,
            // wide viewport and overview mode at whatever values they already had.
            setInitialScale(100);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
        }
    }

    private void initWebViewSettings(Context context) {
        WebSettings webSettings = getSettings();
        //启用JS
        webSettings.setJavaScriptEnabled(true);
        //禁止file协议页面访问任意来源
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //禁止file协议页面访问其他file协议内容
        webSettings.setAllowFileAccessFromFileURLs(false);
        //支持通过js打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //是否允许WebView使用File协议
        webSettings.setAllowFileAccess(true);
        //启用或禁用WebView访问文件数据
        webSettings.setAllowContentAccess(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        //设置内置的缩放控件
        webSettings.setBuiltInZoomControls(true);
        //隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);
        //支持保存数据
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        // 开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        //开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // Each call creates its directory if it is missing, so the storage paths name folders that
        // exist when creation succeeds.
        webSettings.setAppCachePath(getCachePathByType(context, DIRECTORY_CACHE));
        webSettings.setDatabasePath(getCachePathByType(context, DIRECTORY_DATABASE));
        webSettings.setGeolocationDatabasePath(getCachePathByType(context, DIRECTORY_GEOLOCATION));
        //支持AppCache(离线缓存)和设置最大空间
        webSettings.setAppCacheMaxSize(Integer.MAX_VALUE);
        // 使用默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //支持多窗口
        webSettings.setSupportMultipleWindows(true);
        //视频播放需要用户手动触发
        webSettings.setMediaPlaybackRequiresUserGesture(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 只允许图片、音视频等被动混合内容，不加载HTTP脚本
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 设置编码格式，标准网页默认统一编码方式是 UTF8，但某些应用所设计的网页编码不是给 UTF8，这就会导致网页出现乱码
        webSettings.setDefaultTextEncodingName("utf-8");
    }

    /**
     * 获取页面缓存，数据库等缓存，以文件的形式存储在应用的缓存目录下
     *
     * @param context         上下文
     * @param cacheDirectoryT 要获取的页面缓存类型
     * @return 页面缓存的实际存储路径
     */
    public static String getCachePathByType(Context context, String cacheDirectoryT) {
        // The path is returned whether or not mkdirs succeeds; for example, "Webview/Cache" yields
        // <cacheDir>/Webview/Cache.
        File context_cache_bestpath = context.getCacheDir();
        File file1 = new File(context_cache_bestpath, cacheDirectoryT);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        return file1.getAbsolutePath();
    }

    @Override
    public void loadUrl(String url) {
        try {
            Map<String, String> extraHeaders = new HashMap<>();
            // Sends the URL currently shown as the Referer; before the first load getUrl() may
            // return null, which is stored as the header value.
            extraHeaders.put("Referer", getUrl());
            // A null url becomes the empty string and is routed through the two-argument overload
            // below, so every String load passes through its catch.
            loadUrl(url == null ? "" : url, extraHeaders);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void loadUrl(Uri uri) {
        // A null Uri maps to the empty string, the same as the String overload.
        loadUrl(uri == null ? "" : uri.toString());
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        try {
            // A NullPointerException thrown by the superclass load is printed and swallowed, so
            // callers never see it.
            super.loadUrl(url, additionalHttpHeaders);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Final with an empty body: calls on this view have no effect, and subclasses cannot re-enable
     * them.
     */
    @Override
    public final void setDrawingCacheEnabled(boolean drawingCacheEnabled) {
        /* 禁止设置绘制缓存 */
    }

    @Override
    public final void setLayerType(int layerType, Paint paint) {
        /* 禁止设置 setLayerType */
    }

    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable e) {
            if (e.getCause() == null) {
                e.toString();
            } else {
                e.getCause().toString();
            }
            // The full stack trace text, including causes, is searched for three markers of a
            // missing or unloadable WebView provider; those failures are printed and swallowed.
            String stack = Log.getStackTraceString(e);
            if (stack.contains("android.content.pm.PackageManager$NameNotFoundException")) {
                e.printStackTrace();
            } else if (stack.contains("java.lang.RuntimeException: Cannot load WebView")) {
                e.printStackTrace();
            } else if (stack.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")) {
                e.printStackTrace();
            } else {
                // Only unchecked throwables can reach this point, so rethrowing needs no throws
                // clause.
                throw e;
            }
        }
    }

    @Override
    public void destroy() {
        // The view is removed from its parent and its children are cleared before super.destroy
        // runs.
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(this);
        }
        removeAllViews();
        super.destroy();
    }

    /**
     * Attribute value 1 selects SINGLE and 3 selects FULL_SIZE; every other value selects NARROW.
     */
    public enum LayoutAlgorithm {
        /**
         * 默认效果。文本缩小到一列的宽度视图。
         */
        NARROW,
        /**
         * 适合单列视图。文字变大，调整大小，填满宽度视图。
         * 支持横向滚动
         */
        SINGLE,
        /**
         * 强制页面全屏显示。拉伸图片变成填满一个网页加载视图。这个视图只加载，将页面100%的宽度和高度
         */
        FULL_SIZE
    }
}
