/*
 * Adapts the X5 WebChromeClient for subclasses: progress and title events go to abstract hooks,
 * geolocation requests are refused, and file-chooser requests become a call to
 * openFileChooseProcess. Both file-chooser entry points store the WebView's callback, first
 * closing any pending one with null. The subclass later hands the chosen Uri, or null, to
 * openFileChooserResult, which answers whichever callbacks are pending and clears them. If
 * openFileChooseProcess throws, the request is answered with null at once.
 */
package com.oblafen.base.view;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.oblafen.base.log.WebViewLogger;

/**
 * 功能描述：WebChromeClient 的 处理类
 * 监听，加载url的进度。
 * 监听， onReceivedTitle 加载网页是的标题
 */

public abstract class X5WebChromeClient extends WebChromeClient {

    /**
     * Pending callback from openFileChooser; null when no such request is waiting for a result.
     */
    private ValueCallback<Uri> valueCallbackUri;
    /**
     * Pending callback from onShowFileChooser; null when no such request is waiting for a result.
     */
    private ValueCallback<Uri[]> valueCallbackUriArray;

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        progressChanged(webView,progress);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        receivedTitle(webView,title);
    }

    /** 用于处理Geolocation的API，这里默认不授予定位权限且不记住
     * @param origin 请求定位的来源
     * @param callback 权限回调
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        // The two false arguments deny the permission and ask that the choice not be retained, so
        // each request from that origin is refused again.
        callback.invoke(origin,false,false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    //-------------------------继承WebChromeClient   开始---------------------
    //---------------------------5.0以下- 选择图片 录像----------------------------

    /**
     * 当WebView从文件管理器中请求上传文件通知我们打开文件管理器时
     * 调用本函数。本函数使用一个回调函数来传递一个结果到传入的参数ValueCallback中。
     * 注意你必须调用这个回调函数，即使你并没有从文件管理器中获得一个成功的返回结果；
     * 否则以后就不会再收到上传文件的请求了。
     * @param uploadMsg ValueCallback
     * @param acceptType 选择类型 image/*;capture=camcorder
     * @param capture 相机/文件
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        super.openFileChooser(uploadMsg, acceptType, capture);
        // An earlier request that is still waiting is answered with null before its callback is
        // replaced, so it is not left open.
        if(valueCallbackUri != null){
            valueCallbackUri.onReceiveValue(null);
        }
        valueCallbackUri = uploadMsg;
        try {
            // This entry has no title and always passes capture as false; the capture argument
            // appears only in the log message.
            openFileChooseProcess("", acceptType,false);
        } catch (Exception e) {
            openFileChooserResult(null);
            WebViewLogger.d("X5WebChromeClient","onShowFileChooser(acceptType:"+ acceptType +",capture:"+ capture +")异常:"+e.getMessage());
        }
    }

    //---------------------------5.0以上 调用摄像头----------------------------

    /**
     * WebView从文件管理器中请求上传文件通知我们打开文件管理器时， 调用本函数。本函数使用一个回调函数来传递一个结果到传入的参数ValueCallback中。
     * 注意你必须调用这个回调函数，即使你并没有从文件管理器中获得一个成功的返回结果；
     * 否则以后就不会再收到上传文件的请求了。
     * @param webView WebView
     * @param filePathCallback 文件路径
     * @param fileChooserParams 参数
     * @return boolean
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if(valueCallbackUriArray != null){
            valueCallbackUriArray.onReceiveValue(null);
        }
        valueCallbackUriArray = filePathCallback;
        String acceptType = "";
        String[] types = fileChooserParams.getAcceptTypes();
        if(types != null && types.length > 0) {
            for (String type : types) {
                if (!TextUtils.isEmpty(type)) {
                    acceptType = type;
                    break;
                }
            }
        }
        String title = "";
        CharSequence menuTitle = fileChooserParams.getTitle();
        if(menuTitle != null) title = String.valueOf(menuTitle);
        try {
            openFileChooseProcess(title, acceptType,fileChooserParams.isCaptureEnabled());
        } catch (Exception e) {
            openFileChooserResult(null);
            WebViewLogger.d("X5WebChromeClient","onShowFileChooser(acceptType:"+ acceptType +",capture:"+ fileChooserParams.isCaptureEnabled() +")异常:"+e.getMessage());
        }
        // Returns true even after an exception, since in that case the callback has already
        // received null.
        return true;
    }

    /**
     * 文件路径的回调参数调用处
     */
    public void openFileChooserResult(Uri uri){
        if(valueCallbackUri != null){
            valueCallbackUri.onReceiveValue(uri);
            // Clearing the field means a later result that arrives without a new request does
            // nothing.
            valueCallbackUri = null;
        }

        if(valueCallbackUriArray != null){
            // A null uri gives the callback null rather than an array holding null; otherwise the
            // Uri is wrapped in a one-element array.
            if(uri == null){
                valueCallbackUriArray.onReceiveValue(null);
            }else{
                valueCallbackUriArray.onReceiveValue(new Uri[]{uri});
            }
            valueCallbackUriArray = null;
        }
    }
    //-------------------------继承WebChromeClient    结束---------------------

    /**
     * 监听 打开文件的处理
     */
    public abstract void openFileChooseProcess(String title, String acceptType, boolean isCapture) throws Exception;

    /**
     * 监听，加载url的进度
     */
    public abstract void progressChanged(WebView webView, int progress);

    /**
     * 监听，加载网页是的标题
     */
    public abstract void receivedTitle(WebView webView, String title);
}
