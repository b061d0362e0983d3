/*
 * An X5 WebView subclass that applies fixed settings at construction: JavaScript, zoom, caching
 * and storage paths from FilePathSession, and cookies including third-party ones. Its URL loads
 * add a Referer header set to the current page URL and swallow NullPointerException. Scroll bar
 * getters and setters go to the X5 extension when one is present and fall back to the base WebView
 * otherwise. setDrawingCacheEnabled and setLayerType are final no-ops, and destroy detaches the
 * view from its parent before releasing it.
 */
package com.oblafen.base.webview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.oblafen.base.FilePathSession;

import java.util.HashMap;
import java.util.Map;

public class X5WebView extends WebView {
    //缓存目录名
    private final String DIRECTORY_CACHE = "Cache";
    /**
     * Like the cache name, each directory name is passed to FilePathSession.getWebViewCachePath to
     * get the path of its store.
     */
    private final String DIRECTORY_DATABASE = "Database";
    private final String DIRECTORY_GEOLOCATION = "Geolocation";

    public X5WebView(Context context) {
        super(context);
        initialize(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        // webview配置
        initWebViewSettings(context);
        // 设置cookie
        setAcceptThirdPartyCookies();
        // 获取触摸焦点
        getView().setClickable(true);
        getX5WebViewExtension();
    }

    /**
     * Passes video display options to the X5 core by key name through invokeMiscMethod. The
     * extension passed in must be non-null, because it is used without a check.
     */
    private void setX5WebViewExtension(IX5WebViewExtension ix5WebViewExtension){
        Bundle bundle = new Bundle();
        //true表示标准全屏，
        bundle.putBoolean("standardFullScreen", false);
        //false:关闭小窗（即开启大窗）
        bundle.putBoolean("supportLiteWnd", false);
        //1:以页面内开始播放，0:以全屏开始播放
        bundle.putInt("DefaultVideoScreen", 1);
        ix5WebViewExtension.invokeMiscMethod("setVideoParams", bundle);
    }

    /**
     * 设置第三方cookie
     */
    private void setAcceptThirdPartyCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);  //允许接受 Cookies
        // setAcceptThirdPartyCookies exists only from API 21, hence the version check. It applies
        // to this WebView instance, not globally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(this,true);  // 主要用于设置是否允许从第三方接受 Cookies
        }
    }

    private void initWebViewSettings(Context context) {
        WebSettings mWebSettings = this.getSettings();
        /* -------------安全配置---------------------------- */
        mWebSettings.setJavaScriptEnabled(true);// 支持js
        //不允许 file URL 访问其他来源的内容
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);//设置JS可以自动打开窗口
        //android 5.0 以上只加载图片、音视频等被动混合内容，不加载HTTP脚本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mode constant is taken from android.webkit.WebSettings because it is an int that
            // the X5 settings accept unchanged. The call is guarded because the method exists only
            // from API 21.
            mWebSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        mWebSettings.setAllowContentAccess(true);//允许访问Content
        mWebSettings.setSupportZoom(true);//支持缩放
        mWebSettings.setBuiltInZoomControls(true);//用于设置是否开启 WebView 的内置缩放功能
        mWebSettings.setDisplayZoomControls(false);//用于设置是否隐藏 WebView 内置缩放控件
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//设置网页布局方式
        mWebSettings.setUseWideViewPort(true);// 设置此属性时,可任意比例缩放。大视图模式
        mWebSettings.setLoadWithOverviewMode(true);// 和setUseWideViewPort(true)一起解决网页自适应问题
        mWebSettings.setSaveFormData(true);// 保存表单数据
        mWebSettings.setSavePassword(true);// 保存密码
        /*----------------缓存和数据存储设置--------------------------*/
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setGeolocationEnabled(true);
        //开启DOM storage API功能
        mWebSettings.setDomStorageEnabled(true);
        //设置缓存文件
        mWebSettings.setAppCachePath(FilePathSession.getWebViewCachePath(context,DIRECTORY_CACHE));
        // The database and geolocation stores each get their own subdirectory from
        // FilePathSession.
        mWebSettings.setDatabasePath(FilePathSession.getWebViewCachePath(context,DIRECTORY_DATABASE));
        mWebSettings.setGeolocationDatabasePath(FilePathSession.getWebViewCachePath(context,DIRECTORY_GEOLOCATION));
        // Integer.MAX_VALUE sets the largest allowed app cache size.
        mWebSettings.setAppCacheMaxSize(Integer.MAX_VALUE);
        // loadUrl(Uri, true) later switches this to LOAD_NO_CACHE, and nothing in this class
        // switches it back. After that call, all later loads in this view skip the cache.
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        mWebSettings.setSupportMultipleWindows(true);
        mWebSettings.setMediaPlaybackRequiresUserGesture(true);//是否需要用户对播放机进行交互
    }

    @Override
    public void loadUrl(String url) {
        try {
            // The Referer is the page currently shown. Before any page has loaded, getUrl() can
            // return null, and that null becomes the header value.
            HashMap<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", getUrl());
            // A null URL is loaded as an empty string.
            loadUrl(url == null ? "" : url, extraHeaders);
        } catch (NullPointerException e) {
            // The exception is printed and swallowed, so the caller gets no sign that the load
            // failed.
            e.printStackTrace();
        }
    }

    /**
     * 加载
     *
     * @param uri          加载路径
     */
    public void loadUrl(Uri uri) {
        // A null Uri becomes an empty string and goes through the Referer-adding loadUrl(String).
        final String url = uri == null ? "" : uri.toString();
        loadUrl(url);
    }

    /**
     * 加载
     *
     * @param authority    加载路径
     * @param deleteWebViewCache 是否删除WebView本地缓存
     */
    public void loadUrl(Uri authority, boolean deleteWebViewCache) {
        final String url = authority == null ? "" : authority.toString();
        // Stored web data for the URL is deleted and the cache mode is changed before loading. If
        // either step throws, the error is printed and the load still goes ahead.
        if (deleteWebViewCache) {
            try {
                WebStorage.getInstance().deleteOrigin(url);
                WebSettings mWebSettings = this.getSettings();
                mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }  catch (Exception e) {
                e.printStackTrace();
            }
        }
        loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> extraHeaders) {
        try {
            // All the loadUrl variants above end here. A NullPointerException from the base
            // WebView is printed and swallowed.
            super.loadUrl(url, extraHeaders);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void setOverScrollMode(int mode) {
        try {
            // A throwable is printed and swallowed only when its stack trace contains one of the
            // three messages below, which are raised when the system WebView cannot be loaded. Any
            // other throwable is rethrown unchanged.
            super.setOverScrollMode(mode);
        }catch (Throwable th){

            if(th.getCause()==null){
                th.toString();
            }else{
                th.getCause().toString();
            }

            String exceptionDesc = Log.getStackTraceString(th);
            if(exceptionDesc.contains("android.content.pm.PackageManager$NameNotFoundException")){
                th.printStackTrace();
            }else if(exceptionDesc.contains("java.lang.RuntimeException: Cannot load WebView")){
                th.printStackTrace();
            }else if(exceptionDesc.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")){
                th.printStackTrace();
            }else{
                throw th;
            }
        }
    }

    public void setVerticalTrackDrawable(Drawable drawable) {
        // Each scroll bar method follows this pattern: it uses the X5 extension when
        // getX5WebViewExtension() returns one, and otherwise calls the base WebView.
        IX5WebViewExtension extension = this.getX5WebViewExtension();
        if (extension != null) {
            extension.setVerticalTrackDrawable(drawable);
        } else {
            super.setVerticalScrollbarTrackDrawable(drawable);
        }
    }

    public void setScrollBarFadeDuration(int duration) {
        IX5WebViewExtension extension = this.getX5WebViewExtension();
        if (extension != null) {
            extension.setScrollBarFadeDuration(duration);
        } else {
            super.setScrollBarFadeDuration(duration);
        }

    }

    public void setScrollBarDefaultDelayBeforeFade(int delay) {
        IX5WebViewExtension extension = this.getX5WebViewExtension();
        if (extension != null) {
            extension.setScrollBarDefaultDelayBeforeFade(delay);
        } else {
            super.setScrollBarDefaultDelayBeforeFade(delay);
        }

    }

    /**
     * The query uses the same source as the setter, so the value read back matches what was set on
     * the same path.
     */
    public boolean isHorizontalScrollBarEnabled() {
        IX5WebViewExtension extension = this.getX5WebViewExtension();
        return extension != null ? extension.isHorizontalScrollBarEnabled() : super.isHorizontalScrollBarEnabled();
    }

    public void setHorizontalScrollBarEnabled(boolean enabled) {
        IX5WebViewExtension extension = this.getX5WebViewExtension();
        if (extension != null) {
            extension.setHorizontalScrollBarEnabled(enabled);
        } else {
            super.setHorizontalScrollBarEnabled(enabled);
        }

    }

    public boolean isVerticalScrollBarEnabled() {
        IX5WebViewExtension extension = this.getX5WebViewExtension();
        return extension != null ? extension.isVerticalScrollBarEnabled() : super.isVerticalScrollBarEnabled();
    }

    public void setVerticalScrollBarEnabled(boolean enabled) {
        IX5WebViewExtension extension = this.getX5WebViewExtension();
        if (extension != null) {
            extension.setVerticalScrollBarEnabled(enabled);
        } else {
            super.setVerticalScrollBarEnabled(enabled);
        }

    }

    /**
     * 避免覆盖此方法
     *
     * @param enabled
     */
    @Override
    public final void setDrawingCacheEnabled(boolean enabled) {
    }

    /**
     * 避免覆盖此方法
     *
     * @param layerType
     * @param paint
     */
    @Override
    public final void setLayerType(int layerType, Paint paint) {
    }

    @Override
    public void destroy() {
        try {
            // The view is removed from its parent before super.destroy(), so the parent no longer
            // holds it. An error while detaching is printed, and destroy still runs.
            ViewParent viewParent = this.getParent();
            if(viewParent != null && viewParent instanceof ViewGroup){
                ViewGroup parent = (ViewGroup)viewParent;
                parent.removeView(this);
            }
            this.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.destroy();
    }
}
