/*
 * Implements the X5 DownloadListener while holding a Context; destroy sets that reference to null.
 */
package com.oblafen.base.view;

import android.content.Context;

import com.tencent.smtt.sdk.DownloadListener;

/**
 * 功能描述： 文件下载监听
 */
public class WebDownloadListener implements DownloadListener {

    private Context context;

    public WebDownloadListener(Context context){
        this.context = context;
    }

    @Override
    public void onDownloadStart(final String url, String s, String s1, String s2, long l) {
    }

    /**
     * After this call the listener no longer references its Context.
     */
    public void destroy(){
        context = null;
    }
}
