/*
 * Bridges file requests from a CustomWebView to a FileActivity. Each start method asks the
 * activity to launch one kind of picker or recorder with a title. It also hands the activity a
 * listener that passes the resulting Uri back to the same web view through fileChooserResult.
 * After destroy() the activity reference is cleared and every start call does nothing.
 */
package com.oblafen.base.webview;

import android.net.Uri;

import com.oblafen.base.activity.FileActivity;

public class WebFileChooseInterface {
    private FileActivity mFileActivity;

    public WebFileChooseInterface(FileActivity activity) {
        mFileActivity = activity;
    }

    public void startImageChoose(final CustomWebView webView, String title) {
        // The reference is null after destroy(). The request is then dropped, and the web view
        // receives no result from this call.
        if (mFileActivity != null) {
            mFileActivity.startImageChooseActivity(title, createWebFileChooseListener(webView));
        }
    }

    public void startTakePicture(final CustomWebView webView, String title) {
        if (mFileActivity != null) {
            mFileActivity.startTakePictureActivity(title, createWebFileChooseListener(webView));
        }
    }

    public void startFileChoose(final CustomWebView webView, String title, String acceptType) {
        if (mFileActivity != null) {
            mFileActivity.startFileChooseActivity(title, acceptType, createWebFileChooseListener(webView));
        }
    }

    public void startRecordAudio(final CustomWebView webView, String title) {
        if (mFileActivity != null) {
            mFileActivity.startRecordAudioActivity(title, createWebFileChooseListener(webView));
        }
    }

    public void startRecordVideo(final CustomWebView webView, String title) {
        if (mFileActivity != null) {
            mFileActivity.startRecordVideoActivity(title, createWebFileChooseListener(webView));
        }
    }

    public void destroy() {
        mFileActivity = null;
    }

    private FileActivity.OnFileChooseListener createWebFileChooseListener(final CustomWebView webView) {
        return new FileActivity.OnFileChooseListener() {
            @Override
            public void fileChooseComplete(boolean success, Uri uri) {
                if (webView != null) {
                    webView.fileChooserResult(uri);
                }
            }
        };
    }
}
