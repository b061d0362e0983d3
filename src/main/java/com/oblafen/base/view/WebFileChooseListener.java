/*
 * Declares five requests for a CustomWebView: picking a file or an image, recording audio or
 * video, or taking a picture, each given an accept type. Every method may throw any Exception.
 */
package com.oblafen.base.view;

/**
 * 功能描述：文件选择回调
 */
public interface WebFileChooseListener {

    void startFileChoose(CustomWebView webView, String title, String acceptType) throws Exception;    // 拉起文件管理器，选择文件接口

    void startImageChoose(CustomWebView webView, String acceptType) throws Exception;                 // 选择图片接口

    void startRecordAudio(CustomWebView webView, String acceptType) throws Exception;                 // 录制音频接口

    void startRecordVideo(CustomWebView webView, String acceptType) throws Exception;                 // 录制视频接口

    void startTakePicture(CustomWebView webView, String acceptType) throws Exception;                 // 拍照接口

}
