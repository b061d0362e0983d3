/*
 * A frame layout that inflates an error page with an icon and two text lines, and fills them for
 * the two kinds of load failure. setHttpError chooses the text by HTTP status, wording 404
 * separately from all other codes. setError chooses by whether NetworkReceiver reports a
 * connection.
 */
package com.oblafen.base.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblafen.base.R;
import com.oblafen.base.network.NetworkReceiver;

public class WebErrorView extends FrameLayout {
    private ImageView ivIcon;
    private TextView tvReason;
    private TextView tvTip;

    public WebErrorView(Context context) {
        this(context, null);
    }

    public WebErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The child views must be looked up here, before either setter runs, because both setters
        // write to them directly.
        initControl(context);
    }

    private void initControl(Context context) {
        // With attachToRoot set to true, the inflated layout is added as a child of this frame, so
        // the lookups on the returned view find its children.
        View view = LayoutInflater.from(context).inflate(R.layout.webv_error_view, this, true);
        ivIcon = view.findViewById(R.id.ivIcon);
        tvReason = view.findViewById(R.id.tvReason);
        tvTip = view.findViewById(R.id.tvTip);
    }

    public void setHttpError(int statusCode) {
        if (statusCode == 404) {
            ivIcon.setImageResource(R.drawable.webview_error_icon);
            tvReason.setText("页面加载失败");
            tvTip.setText("轻触屏幕重新加载");
        } else {
            ivIcon.setImageResource(R.drawable.webview_error_icon);
            tvReason.setText("加载失败");
            tvTip.setText("轻触屏幕重新加载");
        }
    }

    public void setError(int errorCode) {
        // The errorCode argument is not read. Only connectivity decides between the offline icon
        // and text and the generic failure text.
        if (!NetworkReceiver.isConnected()) {
            ivIcon.setImageResource(R.drawable.webview_error_nonetwork_icon);
            tvReason.setText("网络已断开");
            tvTip.setText("请连接网络后，轻触屏幕刷新");
        } else {
            ivIcon.setImageResource(R.drawable.webview_error_icon);
            tvReason.setText("加载失败");
            tvTip.setText("轻触屏幕重新加载");
        }
    }
}
