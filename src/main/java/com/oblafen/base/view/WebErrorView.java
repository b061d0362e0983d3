/*
 * Error panel for a web view that inflates an icon and two text lines into itself and offers three
 * presets: generic error, network error and no network. Every constructor ends in the
 * three-argument one, so the child views are looked up before any preset can run.
 */
package com.oblafen.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblafen.base.R;

/**
 * 功能描述：web view 遇到的错误的View
 */
@SuppressWarnings("unused")
public class WebErrorView extends com.oblafen.base.webview.WebErrorView {

    private ImageView ivIcon;
    private TextView tvReason;
    private TextView tvTip;

    public WebErrorView(Context context) {
        this(context,null);
    }

    public WebErrorView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WebErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initControl(context);
    }

    private void initControl(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's children are added to this view and the returned
        // view is this view itself.
        View view = inflater.inflate(R.layout.webv_error_view,this, true);
        ivIcon = view.findViewById(R.id.ivIcon);
        tvReason = view.findViewById(R.id.tvReason);
        tvTip = view.findViewById(R.id.tvTip);
    }

    /**
     * 显示普通的错误提示
     */
    public void setCommonError(int errorCode){
        ivIcon.setImageResource(R.drawable.webview_error_icon);
        // For errorCode 404 the reason reads 加载失败（404）; setNetworkError sets the same icon and
        // texts.
        tvReason.setText("加载失败（"+errorCode+"）");
        tvTip.setText("轻触屏幕重新加载");
    }

    /**
     * 显示网络错误提示
     */
    public void setNetworkError(int errorCode){
        ivIcon.setImageResource(R.drawable.webview_error_icon);
        tvReason.setText("加载失败（"+ errorCode +"）");
        tvTip.setText("轻触屏幕重新加载");
    }

    /**
     * 显示无网络错误提示
     */
    public void setNoNetwork(){
        ivIcon.setImageResource(R.drawable.webview_error_nonetwork_icon);
        tvReason.setText("网络已断开");
        tvTip.setText("请连接网络后，轻触屏幕刷新");
    }

}
