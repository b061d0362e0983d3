/*
 * Turns WebView chrome callbacks into abstract hooks for a subclass. Progress and title events go
 * through the base handling first, then to the hooks. File-chooser requests store their callback
 * before the subclass hook opens a picker. The picker's result must later reach
 * openFileChooserResult or showFileChooserResult, which answer the stored callback and clear it.
 * Geolocation prompts are always denied.
 */
package com.oblafen.safeguard.web;

import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * WebView WebChromeClient抽象类
 */
public abstract class X5WebChromeClient extends WebChromeClient {
    public abstract void webProgressChanged(WebView webView, int newProgress);

    public abstract void webReceivedTitle(WebView webView, String title);

    public abstract void fileChooser(ValueCallback<Uri> valueCallback, String acceptType, String value1);

    public abstract void showFileChooser(ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) throws Exception;

    /**
     * Each field holds a pending callback until its result method answers it. A new request
     * overwrites an unanswered one.
     */
    private ValueCallback<Uri> valueCallbackUri;
    private ValueCallback<Uri[]> valueCallbackUriArray;

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        webProgressChanged(webView, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        webReceivedTitle(webView, title);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        // Passes allow=false and retain=false, so the denial is not remembered and the page is
        // asked again next time.
        callback.invoke(origin, false, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String value1) {
        super.openFileChooser(valueCallback, acceptType, value1);
        valueCallbackUri = valueCallback;
        fileChooser(valueCallback, acceptType, value1);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        // The callback is stored before the hook runs, so a result that arrives during the hook
        // still finds it.
        valueCallbackUriArray = valueCallback;
        try {
            showFileChooser(valueCallback, fileChooserParams);
        } catch (Exception e) {
            // Returning false tells the WebView that no chooser was shown.
            return false;
        }
        return true;
    }

    public void openFileChooserResult(Intent data) {
        if (valueCallbackUri != null) {
            // A cancelled picker gives null data, and null is still delivered. Clearing the field
            // afterwards makes a repeated call do nothing.
            Uri result = data == null ? null : data.getData();
            valueCallbackUri.onReceiveValue(result);
            valueCallbackUri = null;
        }
    }

    public void showFileChooserResult(Intent data) {
        if (valueCallbackUriArray != null) {
            Uri result = data == null ? null : data.getData();
            // A single picked Uri is wrapped in a one-element array. When no Uri is picked, a null
            // array is delivered instead of an empty one.
            valueCallbackUriArray.onReceiveValue(result == null ? null : new Uri[]{result});
            valueCallbackUriArray = null;
        }
    }

}
