/*
 * Configures a Tencent X5 web view when it is built and guards its loading and teardown calls.
 * Each constructor reads an optional layout attribute from XML, then applies fixed script, file,
 * zoom, storage and cache settings, then turns on cookies. The layout choice and the general
 * settings touch different options, so neither overwrites the other. URL loads add a Referer
 * header naming the page currently shown and swallow null-pointer failures. Over-scroll setup
 * tolerates a missing system WebView package, destroy detaches the view first, and deleteAllData
 * wipes stored web data.
 */
package com.oblafen.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tencent.smtt.sdk.WebView;
import com.oblafen.base.FilePathSession;
import com.oblafen.base.R;

import java.util.HashMap;
import java.util.Map;

public class X5WebView extends com.oblafen.base.webview.X5WebView {

    /**
     * Last mode passed to resetLayoutAlgorithm; it stays null when no attribute set was given, as
     * in the one-argument constructor.
     */
    private LayoutAlgorithm mLayoutAlgorithm;
    /**
     * FULL has no matching SDK layout algorithm and is applied as an initial scale instead.
     */
    public enum LayoutAlgorithm {
        NORMAL,
        SINGLE_COLUMN,
        NARROW_COLUMNS,
        FULL
    }

    private final String DIRECTORY_CACHE = "Cache";//缓存目录名称
    private final String DIRECTORY_DATABASE = "Database";//数据库目录名称
    private final String DIRECTORY_GEOLOCATION = "Geolocation";//地理定位目录名称

    /**
     * Built from code with no attributes, so obtainAttributeSet returns at once and no layout
     * algorithm is applied here.
     */
    public X5WebView(Context context) {
        super(context);
        obtainAttributeSet(context, null);
        initWebViewSettings(context);
        setAcceptThirdPartyCookies();
        getView().setClickable(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        obtainAttributeSet(context, attrs);
        initWebViewSettings(context);
        setAcceptThirdPartyCookies();
        getView().setClickable(true);
    }

    /****
     * 设置允许第三方cookie
     */
    private void setAcceptThirdPartyCookies(){
        // getInstance returns a shared manager, so accepting cookies holds beyond this view;
        // third-party cookies are set per view and only on API 21 and above.
        com.tencent.smtt.sdk.CookieManager cookieManager = com.tencent.smtt.sdk.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }
    }

    private void obtainAttributeSet(Context context, AttributeSet attrs){
        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomWebView);
            // A missing attribute reads as -1 and, like any value outside 0 to 3, falls to
            // NARROW_COLUMNS.
            int layoutAlgorithm = typedArray.getInt(R.styleable.CustomWebView_webviewLayoutAlgorithm, -1);

            switch (layoutAlgorithm){
                case 0:
                    resetLayoutAlgorithm(LayoutAlgorithm.NORMAL);
                    break;
                // Modes are applied in sequence: value 1 applies SINGLE_COLUMN, then
                // NARROW_COLUMNS, then FULL, which only sets scale 100, so the settings keep
                // NARROW_COLUMNS with wide viewport and overview mode and mLayoutAlgorithm ends as
                // FULL.
                case 1:
                    resetLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
                    resetLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
                    resetLayoutAlgorithm(LayoutAlgorithm.FULL);
                    break;
                case 2:
                    resetLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
                    resetLayoutAlgorithm(LayoutAlgorithm.FULL);
                    break;
                case 3:
                    resetLayoutAlgorithm(LayoutAlgorithm.FULL);
                    break;
                default:
                    resetLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
            }
            typedArray.recycle();
        }
    }

    /**
     * Every branch but FULL sets the SDK algorithm together with wide viewport and overview mode;
     * FULL only sets scale 100 and leaves whatever an earlier call put on the settings.
     */
    private void resetLayoutAlgorithm(LayoutAlgorithm layoutAlgorithm){
        mLayoutAlgorithm = layoutAlgorithm;
        com.tencent.smtt.sdk.WebSettings settings = getSettings();
        if(mLayoutAlgorithm == LayoutAlgorithm.NORMAL){
            settings.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.NORMAL);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        } else if(mLayoutAlgorithm == LayoutAlgorithm.SINGLE_COLUMN){
            settings.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        } else if(mLayoutAlgorithm == LayoutAlgorithm.FULL){
            setInitialScale(100);
        } else {
            settings.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings(Context context){
        // Sets no layout-algorithm or viewport option, so running after obtainAttributeSet leaves
        // the XML choice intact.
        com.tencent.smtt.sdk.WebSettings settings = getSettings();

        //支持JavaScript脚本的执行
        settings.setJavaScriptEnabled(true);
        //不允许从本地HTML文档访问其他来源URL文档的内容
        settings.setAllowUniversalAccessFromFileURLs(false);
        //不允许本地HTML文档通过脚本访问文件系统中的其他文件
        settings.setAllowFileAccessFromFileURLs(false);
        //允许JavaScript打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许访问文件
        settings.setAllowFileAccess(true);
        //允许访问ContentProvider检索到的数据
        settings.setAllowContentAccess(true);

        // 缩放
        // 设置是否支持缩放
        settings.setSupportZoom(true);
        // 设置启用内置的缩放控件。
        settings.setBuiltInZoomControls(true);
        // 不显示内置缩放控件
        settings.setDisplayZoomControls(false);

        //表单数据
        settings.setSaveFormData(true);
        settings.setSavePassword(true);

        // 启用缓存
        settings.setAppCacheEnabled(true);
        // 开启 database 缓存
        settings.setDatabaseEnabled(true);
        //地理定位
        settings.setGeolocationEnabled(true);
        //DOM 存储
        settings.setDomStorageEnabled(true);
        //设置缓存、数据库、定位的目录路径
        settings.setAppCachePath(FilePathSession.getWebViewCachePath(context, DIRECTORY_CACHE));
        // Like the app cache above, the database and geolocation stores each get their own
        // directory name passed to FilePathSession.
        settings.setDatabasePath(FilePathSession.getWebViewCachePath(context, DIRECTORY_DATABASE));
        settings.setGeolocationDatabasePath(FilePathSession.getWebViewCachePath(context, DIRECTORY_GEOLOCATION));
        // 缓存最大容量
        settings.setAppCacheMaxSize(Integer.MAX_VALUE);
        // cache mode
        settings.setCacheMode(com.tencent.smtt.sdk.WebSettings.LOAD_DEFAULT);

        settings.setPluginState(com.tencent.smtt.sdk.WebSettings.PluginState.ON);
        settings.setSupportMultipleWindows(true);

        // Media（视频、音频等多媒体）需要手动触发播放
        settings.setMediaPlaybackRequiresUserGesture(true);
        // Mixed-content mode exists only from API 21, so the platform constant is used behind this
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * 加载Url
     * @param url 地址
     */
    @Override
    public void loadUrl(String url) {
        try {
            Map<String, String> header = new HashMap<>();
            // getUrl is the page shown before this load, so the header names it; before the first
            // load it can be null, which HashMap accepts as a value.
            header.put("Referer", getUrl());
            loadUrl(url == null ? "" : url, header);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * 加载Url
     * @param uri 地址
     */
    public void loadUrl(Uri uri) {
        // A null Uri becomes an empty string and then takes the same Referer path as a string URL.
        String url = uri == null ? "" : uri.toString();
        loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        try {
            // Null-pointer failures inside the SDK are printed and the load is dropped; other
            // exceptions still propagate.
            super.loadUrl(url, additionalHttpHeaders);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable e) {
            if (e.getCause() != null) {
                e.getCause().toString();
            } else {
                e.toString();
            }
            // Only failures whose stack trace names a missing package, an unloadable WebView or no
            // installed provider are printed and swallowed; anything else is rethrown.
            String errorLog = android.util.Log.getStackTraceString(e);
            if (errorLog.contains("android.content.pm.PackageManager$NameNotFoundException") || errorLog.contains("java.lang.RuntimeException: Cannot load WebView") || errorLog.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")) {
                e.printStackTrace();
            } else {
                throw e;
            }
        }
    }

    @Override
    public void destroy() {
        try {
            // A failure while detaching is printed, so super.destroy still runs.
            ViewParent parent = getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            }
            removeAllViews();
        } catch (Exception er) {
            er.printStackTrace();
        }
        super.destroy();
    }

    /**
     * 删除所有网络数据
     */
    public void deleteAllData() {
        // All steps share one try, so an exception stops the remaining ones; storage, icon and
        // geolocation data are cleared through shared getInstance objects, not only this view.
        try {
            clearCache(true);
            com.tencent.smtt.sdk.WebStorage.getInstance().deleteAllData();
            clearFormData();
            com.tencent.smtt.sdk.WebIconDatabase.getInstance().removeAllIcons();
            // 清除地理定位缓存
            com.tencent.smtt.sdk.GeolocationPermissions.getInstance().clearAll();
            //清除证书授权信息
            clearSslPreferences();
            //清除绘图缓存
            destroyDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
