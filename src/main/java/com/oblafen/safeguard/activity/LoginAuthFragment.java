/*
 * Shows a web authorization page for one account and reports the outcome to the hosting activity.
 * newInstance stores the account in the arguments. onAttach takes the activity as the Listener,
 * onCreateView wires page callbacks and the script bridge, and onViewCreated builds the page URL
 * from the account token and loads it. The page ends the flow by calling AuthSuccess or AuthFail
 * through the bridge, and any load error also ends it. Every failure path goes through
 * authFailedFinish, which reports nothing once the fragment is detached.
 */
package com.oblafen.safeguard.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.oblafen.base.constant.PlatformConfig;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;
import com.oblafen.base.log.WebJsLogger;
import com.oblafen.base.preferences.AccountInfo;
import com.oblafen.base.preferences.UserInfo;
import com.oblafen.base.view.CustomWebView;
import com.oblafen.base.view.WebViewClientListener;
import com.oblafen.safeguard.R;
import com.oblafen.safeguard.fragment.WebBaseFragment;
import com.oblafen.safeguard.web.JsInterface;

import java.net.URLEncoder;

public class LoginAuthFragment extends WebBaseFragment {

    private static final String Bundle_Key_AccountInfo = "accountInfo";

    private final String TAG = LoginAuthFragment.class.getSimpleName();
    private CustomWebView webView;
    /**
     * Cleared in onDetach, so results arriving after detach are dropped.
     */
    private Listener mListener;

    /**
     * Set in onViewCreated; AuthSuccess copies its credentials into the parsed user info.
     */
    private AccountInfo accountInfo;
    /**
     * 页面监听
     */
    private final WebViewClientListener webViewClientListener = new WebViewClientListener() {

        @Override
        public boolean webShouldUrlLoading(CustomWebView webView, String url) {
            // Each requested navigation is loaded again in this same view and reported as handled,
            // so the flow stays inside the fragment.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void webPageStarted(CustomWebView webView, String url, Bitmap favicon) {

        }

        @Override
        public void webPageFinished(CustomWebView webView, String url) {

        }

        @Override
        public void webReceivedError(CustomWebView webView, String url, int errorCode, String description) {
            // Any page load or HTTP error aborts the authorization; the message passed on carries
            // only the error code.
            LogHelper.e(LogType.Login, TAG, "授权页面加载失败（" + errorCode + "）:" + description);
            authFailedFinish("授权页面加载失败（" + errorCode + "）");
        }

        @Override
        public void webReceivedHttpError(CustomWebView webView, String reqUrl, int statusCode, String reason) {
            LogHelper.e(LogType.Login, TAG, "授权页面Http失败（" + statusCode + "）");
            authFailedFinish("授权页面加载失败（" + statusCode + "）");
        }

        @Override
        public void webUpdateVisitedHistory(CustomWebView webView, String url, boolean isReload, String title) {

        }
    };

    public LoginAuthFragment() {

    }

    public static LoginAuthFragment newInstance(AccountInfo accountInfo) {
        LoginAuthFragment fragment = new LoginAuthFragment();
        Bundle args = new Bundle();
        // The account goes in as a Serializable argument so it survives fragment recreation.
        args.putSerializable(Bundle_Key_AccountInfo, accountInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement Listener; otherwise this cast throws ClassCastException on
        // attach.
        mListener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_auth, container, false);
        webView = (CustomWebView) view.findViewById(R.id.customWebView);
        // Callbacks and the bridge are registered here, before onViewCreated starts the first
        // load.
        webView.setWebViewClientListener(webViewClientListener);
        webView.addJavascriptInterface(new WebJsInterface());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null && bundle.containsKey(Bundle_Key_AccountInfo)){
            accountInfo = (AccountInfo) bundle.getSerializable(Bundle_Key_AccountInfo);
            if (accountInfo != null) {
                String webUrl;
                try {
                    String token = accountInfo.getToken();
                    // The format receives 0 and the URL-encoded token; a null token makes
                    // URLEncoder.encode throw, which is caught and reported as a URL failure
                    // instead of loading.
                    webUrl = String.format(PlatformConfig.getLoginAuthUrlFormat(), 0, URLEncoder.encode(token, "utf-8"));
                } catch (Exception e) {
                    LogHelper.e(LogType.Login, TAG, "创建授权请求URL失败:" + e.getMessage());
                    authFailedFinish("创建授权页面URL失败");
                    return;
                }
                webView.loadUrl(webUrl);
                // Returns so the missing-account failure below is not also reported.
                return;
            }
        }
        // Reached when the arguments lack the account key or hold a null account.
        LogHelper.e(LogType.Login, TAG, "授权建立时获取帐号信息失败");
        authFailedFinish("授权获取帐号信息失败");
    }

    /**
     * 授权失败返回
     */
    private void authFailedFinish(String error){
        if(mListener != null){
            mListener.webAuthFailed(error);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // webView was set in onCreateView, so it exists whenever this view was created.
        webView.destroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface Listener{
        void webAuthSucceed(UserInfo userInfo);
        void webAuthFailed(String message);
    }

    private class WebJsInterface extends JsInterface {
        @JavascriptInterface
        public String AuthSuccess(String data) {
            WebJsLogger.i(TAG, "Js回调AuthSuccess("+data+")");
            UserInfo userInfo;
            try {
                userInfo = parseAuthParameter(data);
            } catch (Exception e) {
                LogHelper.e(LogType.Login, TAG, "Js回调AuthSuccess中data解析失败："+e.getMessage());
                authFailedFinish("授权数据解析失败");
                return generateResponse(false, "data解析失败："+e.getMessage());
            }
            try {
                // The sync manager is created before getInstance is called on it; any failure here
                // ends the authorization.
                CookieSyncManager.createInstance(getActivity());
                CookieSyncManager.getInstance().sync();
            } catch (Exception e){
                LogHelper.e(LogType.Login, TAG, "Js回调AuthSuccess同步Cookie失败："+e.getMessage());
                authFailedFinish("授权Cookie同步失败");
                return generateResponse(false, "同步Cookie失败");
            }
            try {
                // A null account throws here and is reported as a failure to add account info.
                userInfo.setAccount(accountInfo.getAccount());
                userInfo.setPassword(accountInfo.getPassword());
                userInfo.setPhone(accountInfo.getPhone());
                userInfo.setToken(accountInfo.getToken());
            } catch (Exception e){
                authFailedFinish("授权添加帐号信息失败");
                return generateResponse(false, "授权添加帐号信息失败");
            }
            // The page still gets a success response even when no listener remains to receive the
            // user info.
            if(mListener != null){
                mListener.webAuthSucceed(userInfo);
            }
            return generateResponse(true, "");
        }

        @JavascriptInterface
        public String AuthFail(String message){
            WebJsLogger.e(TAG, "Js回调AuthFail("+message+")");
            authFailedFinish(message);
            // The response tells the page its failure call was received, not that authorization
            // succeeded.
            return generateResponse(true, "");
        }
    }
}
