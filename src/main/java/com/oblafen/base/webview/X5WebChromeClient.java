/*
 * A base chrome client for the X5 WebView. It forwards progress and title events to abstract hooks
 * and turns both file-chooser entry points into one openFileChooseProcess call. The page's
 * callback is stored until the subclass delivers a result through openFileChooserResult, which
 * answers it once and clears it. A new chooser request first answers any still-pending callback of
 * the same form with null, so an earlier request is not left waiting.
 */
package com.oblafen.base.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.oblafen.base.log.WebViewLogger;

public abstract class X5WebChromeClient extends WebChromeClient {
    /**
     * These are the pending callbacks for the single-Uri and Uri-array chooser forms. At most one
     * of each is held, and each is null when nothing is waiting.
     */
    private ValueCallback<Uri> valueCallbackUri;
    private ValueCallback<Uri[]> valueCallbackUriArray;

    @Override
    public void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
        progressChanged(webView, i);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        receivedTitle(view, title);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String s, GeolocationPermissionsCallback geolocationPermissionsCallback) {
        // Location access is denied for every origin, and the answer is not retained, so the page
        // is asked again next time.
        geolocationPermissionsCallback.invoke(s, false, false);
        super.onGeolocationPermissionsShowPrompt(s, geolocationPermissionsCallback);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        super.openFileChooser(valueCallback, acceptType, capture);
        // An earlier pending request is answered with null before the new callback replaces it.
        if (this.valueCallbackUri != null) {
            this.valueCallbackUri.onReceiveValue(null);
        }
        this.valueCallbackUri = valueCallback;
        try {
            // This entry point gives no title and no capture flag to pass on, so an empty title
            // and false are used.
            openFileChooseProcess("", acceptType, false);
        } catch (Exception e) {
            // If the subclass throws, the stored callback is answered with null at once, so the
            // page's chooser is released.
            openFileChooserResult(null);
            WebViewLogger.d("X5WebChromeClient", "onShowFileChooser(acceptType:" + acceptType + ",capture:" + capture + ")异常:" + e.getMessage());
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

        if (valueCallbackUriArray != null) {
            valueCallbackUriArray.onReceiveValue(null);
        }
        valueCallbackUriArray = filePathCallback;

        String acceptType = "";
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        if (acceptTypes != null && acceptTypes.length > 0) {
            for (String type : acceptTypes) {
                if (!TextUtils.isEmpty(type)) {
                    acceptType = type;
                    break;
                }
            }
        }

        CharSequence title = fileChooserParams.getTitle();
        boolean isCapture = fileChooserParams.isCaptureEnabled();

        try {
            openFileChooseProcess((title == null) ? "" : String.valueOf(title), acceptType, fileChooserParams.isCaptureEnabled());
        } catch (Exception e) {
            openFileChooserResult(null);
            WebViewLogger.d("X5WebChromeClient", "onShowFileChooser(acceptType:" + acceptType + ",capture:" + isCapture + ")异常:" + e.getMessage());
        }
        // Returning true tells the WebView that the callback will be answered, either here on
        // failure or later through openFileChooserResult.
        return true;
    }

    /**
     * Answers whichever callbacks are pending. For the array form, a null uri is passed as null
     * rather than as an empty array. Each callback is cleared after use, so a second call does
     * nothing.
     */
    public void openFileChooserResult(Uri uri) {
        if (valueCallbackUri != null) {
            valueCallbackUri.onReceiveValue(uri);
            valueCallbackUri = null;
        }

        if (valueCallbackUriArray != null) {
            if (uri == null) {
                valueCallbackUriArray.onReceiveValue(null);
            } else {
                valueCallbackUriArray.onReceiveValue(new Uri[]{uri});
            }
            valueCallbackUriArray = null;
        }
    }

    public abstract void receivedTitle(final WebView webView, final String title);

    public abstract void progressChanged(final WebView webView, final int newProgress);

    /**
     * The subclass starts the actual picker here. Throwing makes the caller answer the page with
     * null.
     */
    public abstract void openFileChooseProcess(final String title, final String acceptType, final boolean isCapture) throws Exception;

}
