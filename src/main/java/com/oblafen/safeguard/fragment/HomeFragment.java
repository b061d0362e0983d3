/*
 * Hosts the main home web page in a CustomWebView inside a pull-to-refresh layout, and decides for
 * each navigation whether it stays in this WebView, is blocked with a logout, or opens in a
 * separate PlatformWebActivity. The page-finish and error callbacks end any running refresh, and
 * the finish time they record drives the reload check run from onStart and whenever the fragment
 * is shown again. The first load waits for onActivityCreated, after the file chooser bridge is
 * attached when the host is a FileActivity. A flag set on launching a new web activity blocks
 * further launches until its result comes back.
 */
package com.oblafen.safeguard.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionMediator;
import com.permissionx.guolindev.PermissionX;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider;
import com.oblafen.base.AppManager;
import com.oblafen.base.activity.FileActivity;
import com.oblafen.base.constant.PlatformConfig;
import com.oblafen.base.fragment.BaseFragment;
import com.oblafen.base.log.WebViewLogger;
import com.oblafen.base.webview.CustomWebView;
import com.oblafen.base.webview.WebFileChooseInterface;
import com.oblafen.base.webview.WebViewClientListener;
import com.oblafen.safeguard.R;
import com.oblafen.safeguard.activity.PlatformWebActivity;
import com.oblafen.safeguard.web.PlatformJsInterface;

public class HomeFragment extends BaseFragment implements OnRefreshListener {

    private final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Request code used both to start PlatformWebActivity and to recognise its result in
     * onActivityResult.
     */
    private final int CODE_START_NEW_WEBVIEW_ACTIVITY = 10101;

    private SmartRefreshLayout refreshLayout;

    private CustomWebView webView;

    // 最后一次页面加载完成的时间
    private long lastLoadPageFinishedTime = SystemClock.elapsedRealtime();

    /**
     * True while a PlatformWebActivity started from here has not yet returned a result; it stops
     * later automatic redirects from opening a second copy, and only onActivityResult clears it.
     */
    private boolean isStartedNewWebViewActivity;

    /**
     * Bridge exposed to page scripts; it gives them the fragment's context, permission requests
     * and activity launching, and passes location results back into the WebView.
     */
    private final PlatformJsInterface mWebJsInterface = new PlatformJsInterface() {
        @Override
        public Context getContext() {
            return HomeFragment.this.getContext();
        }

        @Override
        public PermissionMediator getPermissionCollection() {
            // A new PermissionX mediator tied to this fragment is built on each call.
            return PermissionX.init(HomeFragment.this);
        }

        @Override
        public void startActivity(Intent intent) {
            HomeFragment.this.startActivity(intent);
        }

        @Override
        public void onWebLocationChanged(String json) {
            webView.onLocationChanged(json);
        }
    };

    private WebFileChooseInterface mWebFileChooseInterface;

    private final WebViewClientListener webViewClientListener = new WebViewClientListener() {
        @Override
        public void webPageStarted(CustomWebView view, String url, Bitmap favicon) {
        }

        @Override
        public void webPageFinished(CustomWebView view, String url) {
            // Recording the finish time here restarts the five-minute staleness window that
            // timeOutReload checks.
            lastLoadPageFinishedTime = SystemClock.elapsedRealtime();
            if (refreshLayout.isRefreshing()) {
                // Ends a pull-to-refresh started by onRefresh as successful once the reloaded page
                // finishes.
                refreshLayout.finishRefresh();
            }
        }

        @Override
        public void webUpdateVisitedHistory(CustomWebView view, String url, boolean isReload, String title) {
            // Clearing the history on every visited-history update keeps the back/forward list
            // from building up in this WebView.
            view.clearHistory();
        }

        @Override
        public void webReceivedHttpError(CustomWebView view, String url, int errorCode, String errorMessage) {
            if (refreshLayout.isRefreshing()) {
                // An HTTP error ends the refresh as failed rather than successful.
                refreshLayout.finishRefresh(false);
            }
        }

        @Override
        public void webReceivedError(CustomWebView view, String url, int errorCode, String description) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh(false);
            }
        }

        @Override
        public boolean webShouldUrlLoading(CustomWebView view, String url, boolean hasGesture) {
            if (PlatformConfig.isNoLoginPageUrl(url)) {
                // 在web页面不管切换到那个页面都监听，
                // 检测到即将跳转到未登录页面，不跳转
                // 并执行退出登录
                WebViewLogger.e(TAG, "WebView准备跳转到未登录网页被拦截，退出登录");
                AppManager.authorizationExpiredLogout(getContext());
                // Returning true stops the WebView from loading the URL.
                return true;
            }

            if (PlatformConfig.isMainHomePageUrl(url)) {
                // 如果跳转的是MainHomeUrl地址，使用当前WebView加载
                return false;
            }

            if (hasGesture) {
                // 如果是手动点击了链接，不拦截，在当前WebView中加载
                return false;
            }

            // Only redirects made without a user gesture get this far; while a new web activity is
            // already open the load is dropped, so a chain of redirects starts at most one
            // activity.
            if (isStartedNewWebViewActivity) {
                return true;
            }
            isStartedNewWebViewActivity = true;

            Intent intent = new Intent();
            intent.setClass(getContext(), PlatformWebActivity.class);
            // The target URL travels as the intent data, and returning true below keeps the
            // current WebView on its page.
            intent.setData(Uri.parse(url));
            startActivityForResult(intent, CODE_START_NEW_WEBVIEW_ACTIVITY);
            return true;
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_home, container, false);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        webView = view.findViewById(R.id.customWebView);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.addJavascriptInterface(mWebJsInterface);
        webView.setWebViewClientListener(webViewClientListener);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canRefresh(View content) {
                // Pull-to-refresh is allowed only when the web content is scrolled to its top, and
                // load-more is always off.
                return !webView.canScrollUp();
            }

            @Override
            public boolean canLoadMore(View content) {
                return false;
            }
        });
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // The file chooser bridge is attached only when the host activity is a FileActivity;
        // otherwise mWebFileChooseInterface stays null and onDestroy skips it.
        if (activity instanceof FileActivity) {
            mWebFileChooseInterface = new WebFileChooseInterface((FileActivity) activity);
            webView.setWebFileChooseInterface(mWebFileChooseInterface);
        }
        // The initial load runs here, after the JS bridge and client listener were set in
        // onCreateView and the file chooser just above.
        webView.loadUrl(PlatformConfig.getMainHomeUrl());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Fragment切换到可见状态
            timeOutReload();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        timeOutReload();
    }

    /**
     * Reloads when the WebView reports an error or the last page finish lies more than 5 * 60 *
     * 1000 = 300000 ms back, but not while a load is in progress; for example, coming back 6
     * minutes after the last finish reloads, while coming back after 4 minutes does not.
     */
    private void timeOutReload() {
        // 在重新切换回来需要刷新，做超时刷新，加载出现错误时再来刷新
        if ((webView.isReceivedError() || SystemClock.elapsedRealtime() - lastLoadPageFinishedTime > 5 * 60 * 1000) && !webView.isLoading() ) {
            // 超过5分钟就刷新 或者 页面有错误
            webView.reload();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Completion of this reload reaches the refresh layout through webPageFinished or the
        // error callbacks.
        webView.reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarding resume and pause keeps the WebView in step with the fragment's lifecycle.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is destroyed together with the view; onDestroy afterwards only releases the
        // two bridge objects.
        webView.destroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebJsInterface != null) {
            mWebJsInterface.destroy();
        }

        if (mWebFileChooseInterface != null) {
            mWebFileChooseInterface.destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CODE_START_NEW_WEBVIEW_ACTIVITY) {
            // Clearing the flag lets the next redirect made without a gesture open a new web
            // activity; the result code and data are ignored.
            isStartedNewWebViewActivity = false;
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
