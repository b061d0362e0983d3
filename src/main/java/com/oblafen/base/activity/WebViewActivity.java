/*
 * Shows a web page in a CustomWebView under a toolbar, taking the URL from the intent data and an
 * optional toolbar title and title-follow flag from the extras. onCreate attaches three listeners
 * before initData loads the page, so every callback from the first load onward reaches this
 * activity. A link the user taps is not loaded in place; the page opens in a new instance of this
 * activity started for a result, and a flag blocks further launches until that child returns.
 * File-picker requests from the page go to BaseActivity helpers, and each completion callback
 * hands the returned Uri back to the web view.
 */
package com.oblafen.base.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.oblafen.base.R;
import com.oblafen.base.view.CustomWebView;
import com.oblafen.base.view.ToolbarView;
import com.oblafen.base.view.WebChromeClientListener;
import com.oblafen.base.view.WebFileChooseListener;
import com.oblafen.base.view.WebViewClientListener;

/**
 * WebView activity
 */
public class WebViewActivity extends BaseActivity {
    private CustomWebView webView;

    private ProgressBar progressBar;

    /**
     * Request code for the child WebViewActivity; onActivityResult checks for it to clear
     * isStartedNewWebViewActivity instead of passing the result to BaseActivity.
     */
    private final int CODE_START_NEW_WEBVIEW_ACTIVITY = 10101;
    /**
     * Request codes handed to the BaseActivity start helpers by webFileChooseListener, one per
     * kind of picker.
     */
    private final int CODE_WEB_IMAGE_CHOOSE = 1621;
    private final int CODE_WEB_TAKE_CAPTURE = 1622;
    private final int CODE_WEB_FILE_CHOOSE = 1623;
    private final int CODE_WEB_RECORD_AUDIO = 1624;
    private final int CODE_WEB_RECORD_VIDEO = 1625;

    /**
     * Stays true when the intent has no "receiveTitle" extra; when false, titles reported by the
     * page are ignored and the toolbar keeps the title from the intent.
     */
    private boolean receiveTitle = true;
    /**
     * Set when a tap opens a child WebViewActivity and cleared when that child's result arrives,
     * so at most one child is launched from this screen at a time.
     */
    private boolean isStartedNewWebViewActivity;

    /**
     * A null url becomes Uri.parse(""), so the started activity always carries a data Uri, though
     * it may be empty.
     */
    public static void startWithUrl(Context context, String title, boolean receiveWebTitle, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.setData(Uri.parse(url == null ? "" : url));
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putBoolean("receiveTitle", receiveWebTitle);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setToolbarView((ToolbarView) findViewById(R.id.toolbarView));

        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);
        // The listeners must be attached before initData calls loadUri, or callbacks from the
        // first page load would be missed.
        webView.setWebViewClientListener(webViewClientListener);
        webView.setWebChromeClientListener(webChromeClientListener);
        webView.setWebFileChooseListener(webFileChooseListener);

        initData();
    }

    private void initData() {
        Uri data = null;
        String title = null;
        Intent intent = getIntent();
        if (intent != null) {
            data = intent.getData();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                title = bundle.getString("title");
                // containsKey is needed because getBoolean returns false for a missing key, which
                // would override the default of true.
                if (bundle.containsKey("receiveTitle")) {
                    receiveTitle = bundle.getBoolean("receiveTitle");
                }
            }
        }
        // A missing title shows as an empty toolbar until the page reports its own title, provided
        // receiveTitle allows it.
        updateToolbarTitle(title == null ? "" : title);
        // data is null when the intent has no data Uri, and that null is passed to loadUri
        // unchanged.
        webView.loadUri(data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle so the web view pauses and resumes together with the activity.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void imageChooseComplete(int requestCode, boolean resultOk, @Nullable Uri uri) {
        // This and the other four completion callbacks ignore requestCode and resultOk and pass
        // only the possibly null Uri back to the web view's pending chooser.
        webView.fileChooserResult(uri);
    }

    @Override
    public void fileChooseComplete(int requestCode, boolean resultOk, @Nullable Uri uri) {
        webView.fileChooserResult(uri);
    }

    @Override
    public void takePictureComplete(int requestCode, boolean resultOk, @Nullable Uri uri) {
        webView.fileChooserResult(uri);
    }

    @Override
    public void recordAudioComplete(int requestCode, boolean resultOk, @Nullable Uri uri) {
        webView.fileChooserResult(uri);
    }

    @Override
    public void recordVideoComplete(int requestCode, boolean resultOk, @Nullable Uri uri) {
        webView.fileChooserResult(uri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the child WebViewActivity uses this code, so its return just re-enables tap
        // navigation; every other code goes to BaseActivity.
        if (requestCode == CODE_START_NEW_WEBVIEW_ACTIVITY) {
            isStartedNewWebViewActivity = false;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history and closes the activity only when no earlier entry is
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    private final WebViewClientListener webViewClientListener = new WebViewClientListener() {
        @Override
        public boolean webShouldUrlLoading(CustomWebView customWebView, String url) {
            WebView.HitTestResult result = customWebView.getHitTestResult();
            // A missing or unknown hit-test result means the load wasn't started by a touch, so
            // redirects and script navigations stay in this WebView instead of opening a new
            // activity.
            if (result == null || result.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                return false;
            }
            // A second tap while a child is already starting or open returns true, so the current
            // page stays put and no second child opens.
            if (isStartedNewWebViewActivity) {
                return true;
            }
            isStartedNewWebViewActivity = true;
            Intent intent = new Intent();
            intent.setClass(WebViewActivity.this, WebViewActivity.class);
            intent.setData(Uri.parse(url));
            // Returning true stops this web view from loading url; the page opens only in the new
            // activity.
            startActivityForResult(intent, CODE_START_NEW_WEBVIEW_ACTIVITY);
            return true;
        }

        @Override
        public void webPageStarted(CustomWebView customWebView, String url, Bitmap favicon) {}

        @Override
        public void webPageFinished(CustomWebView customWebView, String url) {}

        @Override
        public void webReceivedHttpError(CustomWebView customWebView, String url, int errorCode, String description) {}

        @Override
        public void webReceivedError(CustomWebView customWebView, String url, int errorCode, String description) {}

        @Override
        public void webUpdateVisitedHistory(CustomWebView customWebView, String url, boolean isReload, String rootUrl) {
            if (!TextUtils.isEmpty(url) && url.startsWith(rootUrl)) {
                customWebView.clearHistory();
            }
        }
    };

    private final WebChromeClientListener webChromeClientListener = new WebChromeClientListener() {
        @Override
        public void webProgressChanged(CustomWebView customWebView, int progress) {
            if (progressBar != null) {
                progressBar.setProgress(progress);
                // Example: progress 60 keeps the bar VISIBLE, and 100 hides it; visibility is
                // changed only when it differs from the current state.
                int visibility = progress >= 100 ? View.GONE : View.VISIBLE;
                if (progressBar.getVisibility() != visibility) {
                    progressBar.setVisibility(visibility);
                }
            }
        }

        @Override
        public void webReceivedTitle(CustomWebView customWebView, String title) {
            if (receiveTitle) {
                updateToolbarTitle(title);
            }
        }
    };

    private final WebFileChooseListener webFileChooseListener = new WebFileChooseListener() {
        @Override
        public void startImageChoose(CustomWebView webView, String accept) throws Exception {
            // The accept value is not used; only startFileChoose forwards the type argument to its
            // helper.
            startImageChooseActivity(CODE_WEB_IMAGE_CHOOSE);
        }

        @Override
        public void startTakePicture(CustomWebView webView, String accept) throws Exception {
            startTakePictureActivity(CODE_WEB_TAKE_CAPTURE);
        }

        @Override
        public void startFileChoose(CustomWebView webView, String accept, String type) throws Exception {
            startFileChooseActivity(CODE_WEB_FILE_CHOOSE,type);
        }

        @Override
        public void startRecordAudio(CustomWebView webView, String accept) throws Exception {
            startRecordAudioActivity(CODE_WEB_RECORD_AUDIO);
        }

        @Override
        public void startRecordVideo(CustomWebView webView, String accept) throws Exception {
            startRecordVideoActivity(CODE_WEB_RECORD_VIDEO);
        }
    };

}
