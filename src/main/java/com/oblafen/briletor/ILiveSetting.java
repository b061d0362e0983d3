package com.oblafen.briletor;

/**
 * Player controls that LiveManager forwards to its LiveHelper.
 */
interface ILiveSetting {
    // 设置音频采样压缩
    boolean setAudioSuppress(int iSuppressMode, int iSuppressLevel, int iSuppressGain);

    // 设置音频声音门限
    boolean setVolumeGate(int iVolumeGate);

    // 设置移动终端 Aec模式
    boolean SetMobileAec(int iAecMode);

    // 开始录制
    void startRecord();

    // 停止录制
    void stopRecord();

    // 开启静音
    void setAudioMuteOn();

    // 关闭静音
    void setAudioMuteOff();

    // 拍照
    void startCameraSnap();

    // 旋转角度 0, 90, 180, 270
    void setRotate(int angle);

    // 设置视频质量
    void setVideoMode(int iQuality);

    // 对话
    void sendMsg(String msg);

}
