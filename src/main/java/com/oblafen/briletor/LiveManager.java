/*
 * Owns a single multi-render live session and drives it through its life: set the context, get the
 * instance, initialize against a server and device, connect a view and start audio and optionally
 * video, then stop. The constructor reads the static context, so setContext must come before the
 * first getIntance. Event callbacks are registered on the shared EventWrapper. The ILiveSetting
 * methods all go through a LiveHelper that exists only after liveConnect has run. stopLive tears
 * everything down and drops the singleton and context, so the next getIntance builds a fresh
 * renderer.
 */
package com.oblafen.briletor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.briletor.android.livemulti.pgLibLiveMultiRender;
import com.briletor.android.livemulti.pgLibLiveMultiView;
import com.briletor.plugin.lib.pgLibJNINode;
import com.oblafen.PhoneLogger;

public class LiveManager implements ILiveSetting {

    private final String tag = LiveManager.class.getSimpleName();

    private static LiveManager instance;

    private static Context mContext;
    /**
     * Set only after a successful Initialize and cleared first thing in stopLive; connect and stop
     * both check it.
     */
    private volatile boolean isLiveCreate = false;

    private pgLibLiveMultiRender mLive;
    private EventWrapper mEvent;
    private LiveHelper liveHelper;

    /**
     * These defaults are overwritten by startInitLive before any connect, since liveConnect needs
     * the created flag that only startInitLive sets.
     */
    private String mServerAddr = "live.example:7781";
    private String mDevID = "demo_device";
    private SurfaceView mSurfaceView;
    private ViewGroup mViewGroup;

    public static void setContext(Context context) {
        mContext = context;
    }


    private LiveManager() {
        mLive = new pgLibLiveMultiRender();
        // Captures whatever context is set at this moment; a later setContext does not reach the
        // event wrapper.
        mEvent = new EventWrapper(mContext);
        mLive.SetEventListener(mEvent);
    }

    /**
     * Lazily creates the instance under the class lock; after stopLive clears it, the next call
     * creates a new one.
     */
    public static LiveManager getIntance() {
        if (instance == null) {
            synchronized (LiveManager.class) {
                if (instance == null) {
                    synchronized (LiveManager.class) {
                        instance = new LiveManager();
                    }
                }
            }
        }
        return instance;
    }

    private boolean checkPlugin() {
        // Probes whether the native plugin loads with this context, then cleans it up at once;
        // only the result is kept.
        if (pgLibJNINode.Initialize(mContext)) {
            pgLibJNINode.Clean();
            return true;
        }
        Log.i(tag, "Please import 'pgPluginLib' briletor middle ware!");
        return false;
    }

    public synchronized void liveConnect( ViewGroup viewGroup, boolean hasVideo) {

        // Connecting before a successful startInitLive only logs and returns.
        if (!checkCreate()) {
            return;
        }

        mViewGroup = viewGroup;
        // The view comes from the library under the fixed name view0 and is added to the caller's
        // group before video starts on it.
        mSurfaceView = pgLibLiveMultiView.Get("view0");
        viewGroup.addView(mSurfaceView);
        mSurfaceView.setVisibility(View.VISIBLE);
        // The helper is rebuilt on each connect, so the setting methods work only from this point
        // on.
        liveHelper = new LiveHelper(mLive, mDevID);
        mLive.Connect(mDevID);
        if (hasVideo) {
            mLive.VideoStart(mDevID,0, "", mSurfaceView);
        }
        // Audio starts whatever hasVideo says; only video is optional.
        mLive.AudioStart(mDevID, 0, "");
        mLive.AudioSyncDelay(mDevID, 0, 0);
    }


    public void addEventListen(IMessageCallback callback) {
        if (null == mEvent) return;
        mEvent.addMessageCallback(callback);
    }

    public void removeEventListen(IMessageCallback callback) {
        if (null == mEvent) return;
        mEvent.removeMessageCallback(callback);
    }

    public synchronized void startInitLive(String server, String devId, String version, String appKey) {

        Log.i(tag, String.format("startInitLive -%s-%s-%s-%s", server, devId, version, appKey));

        if (!checkPlugin()) {
            return;
        }

        // A second init while created is ignored, so a new server or device needs stopLive first.
        if (isLiveCreate) {
            PhoneLogger.i("startInitLive 已经创建");
            return;
        }

        // An empty server or device ID leaves all state untouched; version and app key are not
        // checked.
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(devId)) {
            PhoneLogger.i("设置参数无效");
            return;
        }
        mServerAddr = server;
        mDevID = devId;
        // Init Live
        int iErr = mLive.Initialize(version, appKey, server, "",
                1,
                "(Debug){1}" + // Debug enable
                        "(VideoSoftDecode){1}",   // Video use soft decode always
                mContext);

        // Initialize returns 0 on success; any other value is logged and the session stays
        // uncreated, so a later startInitLive can try again.
        if (iErr != 0) {
            Log.i("pgLiveRander", "LiveStart: Live.Initialize failed! iErr=" + iErr);
        } else {
            isLiveCreate = true;
            mLive.VideoModeSize(12, 360, 640);
        }
    }

    private boolean checkCreate() {
        if (mLive == null || !isLiveCreate) {
            PhoneLogger.i("isLiveCreate 初始化失败:" + isLiveCreate);
            return false;
        }
        return true;
    }

    private void liveDisconnect() {
        // Stops audio, then video, then disconnects the device, the reverse of the order
        // liveConnect started them.
        mLive.AudioStop(mDevID, 0);
        mLive.VideoStop(mDevID, 0);
        mLive.Disconnect(mDevID);
    }

    // 停止播放
    public synchronized void stopLive() {
        PhoneLogger.i("stopLive");

        if (!isLiveCreate) {
            return;
        }
        // Clearing the flag first makes repeated stopLive calls return early.
        isLiveCreate = false;
        //停止直播
        liveDisconnect();
        // The surface exists only if liveConnect ran, which also set the view group it is removed
        // from.
        if (mSurfaceView != null) {
            mViewGroup.removeView(mSurfaceView);
            pgLibLiveMultiView.Release(mSurfaceView);
            mSurfaceView = null;
        }
        //清除监听
        mEvent.clear();

        if (mLive != null) {
            mLive.Clean();
            mLive = null;
        }
        // With the singleton and context dropped, setContext must be called again before the next
        // getIntance.
        instance = null;
        mContext = null;
    }

    // 设置音频采样压缩
    @Override
    public boolean setAudioSuppress(int iSuppressMode, int iSuppressLevel, int iSuppressGain) {
        // Like each setting method below, this needs liveConnect to have created liveHelper first.
        return liveHelper.SetAudioSuppress(iSuppressMode, iSuppressLevel, iSuppressGain);
    }

    // 设置声音门限
    @Override
    public boolean setVolumeGate(int iVolumeGate) {
        return liveHelper.SetVolumeGate(iVolumeGate);
    }

    // 设置移动终端 Aec模式
    @Override
    public boolean SetMobileAec(int iAecMode) {
        return liveHelper.SetMobileAec(iAecMode);
    }

    // 开始录制
    @Override
    public void startRecord() {
        liveHelper.startRecord();
    }

    // 停止录制
    @Override
    public void stopRecord() {
        liveHelper.stopRecord();
    }

    @Override
    public void setAudioMuteOn() {
        liveHelper.setAudioMuteOn();
    }

    @Override
    public void setAudioMuteOff() {
        liveHelper.setAudioMuteOff();
    }

    // 拍照
    @Override
    public void startCameraSnap() {
        liveHelper.startCameraSnap();
    }

    // 旋转角度 0, 90, 180, 270
    @Override
    public void setRotate(int angle) {
        liveHelper.setRotate(angle);
    }

    //视频模式
    @Override
    public void setVideoMode(int iQuality) {
        liveHelper.setVideoMode(iQuality);
    }

    //文字通话
    @Override
    public void sendMsg(String msg) {
        liveHelper.sendMsg(msg);
    }
}
