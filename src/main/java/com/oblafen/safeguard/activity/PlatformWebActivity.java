/*
 * Loads the data URI of the launching intent into a CustomWebView and reports page progress on a
 * progress bar and the page title in the toolbar. Any navigation to the platform's no-login page
 * is stopped before it loads, and the user is logged out as with an expired authorization instead.
 * onCreate attaches the listeners, the file chooser and the JavaScript bridge before the first
 * load, so the first page's callbacks and file requests already reach them. Back steps through the
 * web history before leaving the screen, and location JSON from the inherited bridge is passed on
 * to the page.
 */
package com.oblafen.safeguard.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.oblafen.base.AppManager;
import com.oblafen.base.constant.PlatformConfig;
import com.oblafen.base.view.ToolbarView;
import com.oblafen.base.webview.CustomWebView;
import com.oblafen.base.webview.WebChromeClientListener;
import com.oblafen.base.webview.WebFileChooseInterface;
import com.oblafen.base.webview.WebViewClientListener;
import com.oblafen.safeguard.R;

/**
 * A sub-page of the home portal in its own screen, with the portal's bridge (WebActivity's) and
 * file choosing; the portal's no-login page logs out as on the home tab.
 */
public class PlatformWebActivity extends WebActivity {

    private CustomWebView webView;
    private ProgressBar progressBar;
    private WebFileChooseInterface webFileChooseInterface;
    /**
     * Set once in onCreate; it is an empty string, not null, when the intent carried no data URI.
     */
    private String pageMainUrl;

    private final WebViewClientListener webViewClientListener = new WebViewClientListener() {
        @Override
        public boolean webShouldUrlLoading(CustomWebView view, String url, boolean hasGesture) {
            // Returning true keeps the web view from loading this URL and the logout takes over;
            // any other URL returns false and loads as usual.
            if (PlatformConfig.isNoLoginPageUrl(url)) {
                AppManager.authorizationExpiredLogout(PlatformWebActivity.this);
                return true;
            }
            return false;
        }

        @Override
        public void webPageStarted(CustomWebView view, String url, Bitmap favicon) {
            // The bar is shown on each page start and hidden again on finish or on error, so a
            // failed load does not leave it showing.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void webPageFinished(CustomWebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        // History updates and HTTP errors need no reaction on this screen.
        @Override
        public void webUpdateVisitedHistory(CustomWebView view, String url, boolean isReload, String userAgent) {
        }

        @Override
        public void webReceivedHttpError(CustomWebView view, String url, int statusCode, String description) {
        }

        @Override
        public void webReceivedError(CustomWebView view, String url, int errorCode, String description) {
            progressBar.setVisibility(View.GONE);
        }
    };

    private final WebChromeClientListener webChromeClientListener = new WebChromeClientListener() {
        @Override
        public void webProgressChanged(CustomWebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }

        @Override
        public void webReceivedTitle(CustomWebView view, String title) {
            // The toolbar follows whatever title the page reports, so it changes with each page
            // the user moves to.
            updateToolbarTitle(title);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar, bar and web view can be found in it.
        setContentView(R.layout.activity_webview);
        setToolbarView((ToolbarView) findViewById(R.id.toolbarView));
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);
        // The listeners, file chooser and bridge are all attached before loadUri, so nothing from
        // the first page is missed.
        webView.setWebViewClientListener(webViewClientListener);
        webView.setWebChromeClientListener(webChromeClientListener);
        webFileChooseInterface = new WebFileChooseInterface(this);
        webView.setWebFileChooseInterface(webFileChooseInterface);
        webView.addJavascriptInterface(new WebViewJsInterface());
        Uri uri = getIntent().getData();
        // The string form is kept apart from the load so getCurrentPageMainUrl still returns the
        // opening address after the user navigates away.
        pageMainUrl = uri == null ? "" : uri.toString();
        webView.loadUri(uri);
    }

    /** The address this screen was opened with. */
    public String getCurrentPageMainUrl() {
        return pageMainUrl;
    }

    @Override
    public void onWebLocationChanged(String json) {
        // Hands the inherited bridge's location JSON on to the page through the web view.
        webView.onLocationChanged(json);
    }

    @Override
    public void onBackPressed() {
        // Web history is used up first; the screen closes only when the web view has no page to go
        // back to.
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The file chooser and web view are released before super.onDestroy, while the activity
        // they were created with still exists.
        webFileChooseInterface.destroy();
        webView.destroy();
        super.onDestroy();
    }
}
