/*
 * Loads the URL passed in the start intent into a CustomWebView, under a title taken from the
 * intent or, when enabled, from the page. A progress bar follows page loading. Links the user taps
 * open one child WebViewActivity at a time, for result. Redirects and loads no touch started stay
 * in the current view. Back steps through the page history before it closes the screen.
 */
package com.oblafen.safeguard.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.oblafen.base.activity.BaseActivity;
import com.oblafen.base.view.ToolbarView;
import com.oblafen.base.webview.CustomWebView;
import com.oblafen.base.webview.WebChromeClientListener;
import com.oblafen.base.webview.WebFileChooseInterface;
import com.oblafen.base.webview.WebViewClientListener;
import com.oblafen.safeguard.R;
import com.tencent.smtt.sdk.WebView;

public class WebViewActivity extends BaseActivity {

    /**
     * Request code for a child screen; when that child's result comes back, another link may open
     * a new child.
     */
    private final int CODE_START_NEW_WEBVIEW_ACTIVITY = 10101;

    private ProgressBar progressBar;
    private CustomWebView webView;

    private Uri intentData;
    private String intentTitle;
    /**
     * Both flags default to true; they change only when the start intent carries the matching
     * extra.
     */
    private boolean receiveTitle = true;
    private boolean noCacheMode = true;
    private boolean isStartedNewWebViewActivity;

    private WebFileChooseInterface mWebFileChooseInterface;

    /**
     * Null Booleans mean the extras are left out, so the receiving screen keeps its true defaults.
     */
    public static void start(Context context, String title, String url) {
        start(context, title, url, null);
    }

    public static void start(Context context, String title, String url, Boolean receiveTitle) {
        start(context, title, url, receiveTitle, null);
    }

    public static void start(Context context, String title, String url, Boolean receiveTitle, Boolean noCacheMode) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // A null url becomes an empty Uri instead of failing in Uri.parse.
        intent.setData(Uri.parse(url == null ? "" : url));
        intent.putExtra("title", title);
        if (receiveTitle != null) {
            intent.putExtra("receiveTitle", receiveTitle);
        }
        if (noCacheMode != null) {
            intent.putExtra("noCacheMode", noCacheMode);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setToolbarView((ToolbarView) findViewById(R.id.toolbarView));
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (CustomWebView) findViewById(R.id.webView);
        webView.setWebViewClientListener(webViewClientListener);
        webView.setWebChromeClientListener(webChromeClientListener);
        mWebFileChooseInterface = new WebFileChooseInterface(this);
        webView.setWebFileChooseInterface(mWebFileChooseInterface);
        obtainIntentData();
        initData();
    }

    private void obtainIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            intentData = intent.getData();
            intentTitle = intent.getStringExtra("title");
            // The current field value serves as the default, so a missing extra keeps true.
            receiveTitle = intent.getBooleanExtra("receiveTitle", receiveTitle);
            noCacheMode = intent.getBooleanExtra("noCacheMode", noCacheMode);
        }
    }

    private void initData() {
        updateToolbarTitle(intentTitle);

        // noCacheMode chooses the two-argument loadUri overload with true; otherwise the
        // single-argument form is used.
        if (noCacheMode) {
            webView.loadUri(intentData, true);
        } else {
            webView.loadUri(intentData);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CODE_START_NEW_WEBVIEW_ACTIVITY) {
            // The child screen has closed, so the next tapped link may open a new one.
            isStartedNewWebViewActivity = false;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the screen only when there is no earlier
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view and file chooser are released after the base teardown, when this screen no
        // longer uses them.
        webView.destroy();
        mWebFileChooseInterface.destroy();
    }

    private final WebViewClientListener webViewClientListener = new WebViewClientListener() {
        @Override
        public boolean webShouldUrlLoading(CustomWebView view, String url, boolean isRedirect) {
            // Redirects load in this view, so a redirect chain does not open a new screen for each
            // step. The hit-test result is never null, so a load no touch started is known by its
            // unknown type.
            if (isRedirect || view.getHitTestResult().getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                return false;
            }

            if (isStartedNewWebViewActivity) { // 已经启动过新的WebViewActivity
                return true;
            }

            // The flag is set before the child starts, so more taps before it returns are consumed
            // without opening duplicates.
            isStartedNewWebViewActivity = true;
            Intent intent = new Intent();
            intent.setClass(WebViewActivity.this, WebViewActivity.class);
            intent.setData(Uri.parse(url));
            startActivityForResult(intent, CODE_START_NEW_WEBVIEW_ACTIVITY);
            return true;
        }

        @Override
        public void webUpdateVisitedHistory(CustomWebView view, String url, boolean isReload, String loadUrl) {
            if (!TextUtils.isEmpty(url) && url.startsWith(loadUrl)) {
                view.clearHistory();
            }
        }

        @Override
        public void webPageStarted(CustomWebView view, String url, Bitmap favicon) {

        }

        @Override
        public void webPageFinished(CustomWebView view, String url) {

        }

        @Override
        public void webReceivedError(CustomWebView view, String failingUrl, int errorCode, String description) {

        }

        @Override
        public void webReceivedHttpError(CustomWebView view, String url, int statusCode, String reasonPhrase) {

        }
    };

    private final WebChromeClientListener webChromeClientListener = new WebChromeClientListener() {
        @Override
        public void webProgressChanged(CustomWebView view, int newProgress) {
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                // For example, 45 keeps the bar visible, while 100 or more hides it.
                int visibility = newProgress >= 100 ? View.GONE : View.VISIBLE;
                // Visibility is changed only when it differs, which avoids a call on every
                // progress tick.
                if (progressBar.getVisibility() != visibility) {
                    progressBar.setVisibility(visibility);
                }
            }
        }

        @Override
        public void webReceivedTitle(CustomWebView view, String title) {
            // When receiveTitle is false, the title from the intent stays in place.
            if (receiveTitle) {
                updateToolbarTitle(title);
            }
        }
    };

}
