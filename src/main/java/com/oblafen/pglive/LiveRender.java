/*
 * Runs one intercom call at a time against a door unit through pgLibLiveMultiRender and reports
 * its progress to a subclass through the abstract callbacks. startCall resets state, registers the
 * event bus, arms a login timeout and builds the render. Library events reach event() and are
 * posted to the bus, whose callbacks move the call from login to connecting to connected. Login,
 * connect and call-duration timers run on RxJava and deliver on the main thread. Whichever outcome
 * comes first ends the call through errorHandle or endHandle. Both call release, which tears
 * everything down and sets mLive to null, so later events, timers and end paths do nothing until
 * the next startCall.
 */
package com.oblafen.pglive;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.briletor.android.livemulti.pgLibLiveMultiRender;
import com.briletor.android.livemulti.pgLibLiveMultiView;
import com.briletor.pglivemultidemoforas.R;
import com.briletor.plugin.android.pgDevAudioOut;
import com.oblafen.PhoneLogger;
import com.oblafen.base.utils.DateUtils;
import com.oblafen.base.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 实时对讲Render
 */
public abstract class LiveRender implements pgLibLiveMultiRender.OnEventListener {
    /**
     * Upper bound for the duration timer started on connect; when it runs out, the call ends as
     * NormalEnd if the door was opened, otherwise as TimeoutEnd.
     */
    private final int CALL_MAX_DURATION = 60; // 通话时长（秒）
    private final int CALL_DURATION_OPENED = 10; // 通话开门后继续接听时长（秒）
    /**
     * Seconds from startCall until a login result must arrive; any login event, success or
     * failure, cancels this timer.
     */
    private final int LOGIN_TIMEOUT_TIME = 15; // 登录超时时长（秒）
    /**
     * Seconds allowed between connectCapture and the first connect event before the call fails
     * with ConnectTimeout.
     */
    private final int CONNECT_TIMEOUT_TIME = 20; // 建立连接超时时长（秒）

    /**
     * Registered with pgDevAudioOut in initialize and detached again in release.
     */
    private final AudioOutCallback mAudioOutCallback = new AudioOutCallback();
    private final String TAG = LiveRender.class.getSimpleName();
    /**
     * Routes Briletor events to call-state changes; only active between register() in startCall
     * and unregister() in release().
     */
    private final RenderEventBus eventBus = new RenderEventBus() {
        @Override
        public void loginEvent(boolean success, String reason) {
            // Any login result, even a failure, stops the login timeout, so a failure must be
            // reported by the branches below rather than by the timer.
            disposeCallLoginTimeoutTimer();
            if (success) {
                // Only the first successful login starts the connection; repeated success events
                // do nothing, and a login that arrives after connecting does not reconnect.
                if (!logined) {
                    logined = true;
                    if (!connected) {
                        callConnecting(callId);
                        connectCapture(captureId);
                    }
                }
            } else {
                if (!logined && !connected) { // 尚未登录且尚未连接：登录失败
                    // Reason codes "8" and "9" select the password-error message; every other
                    // failure reason gets the generic registration-failed text.
                    if ("8".equals(reason) || "9".equals(reason)) {
                        errorHandle(RenderErrorReason.LoginFailed, Utils.getString(R.string.call_service_register_password_error));
                    } else {
                        errorHandle(RenderErrorReason.LoginFailed, Utils.getString(R.string.call_service_register_failed));
                    }
                } else { // 已登录或已连接后再次收到登录失败：本地网络异常
                    long nowTime = SystemClock.elapsedRealtime();
                    // Throttle example: with a previous report at 10000 ms, a failure at 13000 ms
                    // is dropped (3000 is not over 5000) and one at 16000 ms is reported; a zero
                    // timestamp means nothing has been reported yet this call.
                    if (lastLocalNetworkAnomalyTime == 0 || nowTime < lastLocalNetworkAnomalyTime || (nowTime - lastLocalNetworkAnomalyTime) > 5000) {
                        // 5秒内不重复提示网络异常
                        lastLocalNetworkAnomalyTime = nowTime;
                        localNetworkAnomaly(callId);
                    }
                }
            }
        }

        @Override
        public void connectEvent(String reason) {
            disposeCallConnectTimeoutTimer();
            // Only the first connect event records the start time and date and starts the duration
            // timer; getCallDuration and the end reports rely on connectedTime being set here.
            if (!connected) {
                connected = true;
                connectedTime = SystemClock.elapsedRealtime();
                connectedDate = new Date();
                callConnected(callId);
                startCallDurationTimer(callId, CALL_MAX_DURATION);
            }
        }

        @Override
        public void disconnectEvent(String reason) {
        }

        @Override
        public void offlineEvent(String reason) {
            // Ignored until connected; uses the same 5-second throttle as the local warning but
            // keeps its own timestamp.
            if (connected) {
                long nowTime = SystemClock.elapsedRealtime();
                if (lastRemoteNetworkAnomalyTime == 0 || nowTime < lastRemoteNetworkAnomalyTime || (nowTime - lastRemoteNetworkAnomalyTime) > 5000) {
                    // 5秒内不重复提示网络异常
                    lastRemoteNetworkAnomalyTime = nowTime;
                    remoteNetworkAnomaly(callId);
                }
            }
        }

        @Override
        public void rejectEvent(String reason) {
            // A reject ends the call as an error whether or not it was connected.
            errorHandle(RenderErrorReason.Reject, Utils.getString(R.string.call_capture_reject));
        }

        @Override
        public void captureTerminateNotify(String reason) {
            // The same remote notification is reported as Terminated after connecting and as
            // Cancelled before it.
            if (connected) {
                endHandle(RenderEndReason.Terminated, Utils.getString(R.string.call_remote_terminate));
            } else {
                endHandle(RenderEndReason.Cancelled, Utils.getString(R.string.call_remote_canceled));
            }
        }

        @Override
        public void videoStatusEvent(String reason, LiveVideoStatus status) {
            updateLiveStats(callId, status);
        }

        @Override
        public void openDoorResultEvent(String reason, boolean success, String message) {
            // doorOpened latches: once a success arrives, a later failed result cannot clear it,
            // and the flag picks NormalEnd over TimeoutEnd when the duration timer completes.
            if (!doorOpened) {
                doorOpened = success;
            }
            openDoorResult(callId, success, message);
        }
    };
    /**
     * Non-null only between initialize and release; isReleased tests this field, so it also serves
     * as the call-active flag.
     */
    private pgLibLiveMultiRender mLive;
    private String personNo;
    private String callId;
    private String captureId;
    private SurfaceView videoSurfaceView;
    private boolean enableVideo;
    /**
     * connected, connectedTime, connectedDate and doorOpened are not cleared by release, so
     * errorHandle and endHandle can still read them after teardown; resetCallState clears them
     * when the next call starts.
     */
    private boolean connected;
    private long connectedTime;
    private Date connectedDate;
    private boolean doorOpened;
    private boolean logined;
    /**
     * All three disposables are disposed together in release, so a pending timer does not fire
     * after the call ends.
     */
    private Disposable loginTimeoutDisposable;
    private Disposable connectTimeoutDisposable;
    private Disposable durationDisposable;
    /**
     * Elapsed-realtime milliseconds of the last local and remote network warnings; zero means none
     * yet this call.
     */
    private long lastLocalNetworkAnomalyTime;
    private long lastRemoteNetworkAnomalyTime;

    public LiveRender() {
    }

    /**
     * 启动实时对讲
     * <p>
     * 若上一次通话尚未释放，会先释放
     *
     * @param context     Activity Context
     * @param callId      本次通话唯一标识
     * @param server      Peergine公有服务
     * @param captureId   门口机在Peergine服务上登录ID信息
     * @param password    代理用户密码
     * @param cameraLayout 显示视频的布局
     */
    public void startCall(Context context, String personNo, String callId, String server, String captureId, String password, FrameLayout cameraLayout, boolean enableVideo) {
        // A previous call that is still live is torn down through release only, so the subclass
        // gets no callEnd or callError for it.
        if (!isReleased()) {
            release("new call initiated");
        }
        // Reset follows release, so flags from the previous call, such as connected or doorOpened,
        // cannot carry into this one.
        resetCallState();
        this.personNo = personNo;
        this.callId = callId;
        this.captureId = captureId;
        this.enableVideo = enableVideo;
        // Registered before initialize creates the render; release unregisters it.
        eventBus.register();
        // 开始登录
        startCallLoginTimeoutTimer();
        // When initialize fails after mLive has been assigned, including a non-zero Initialize
        // result, errorHandle runs release and reports InitializeError; release also cancels the
        // login timer just armed.
        try {
            // The render logs in as callId and personNo joined by an underscore, for example
            // callId c1 and personNo 7 give host c1_7.
            initialize(context, callId + "_" + personNo, server, captureId, password, cameraLayout, enableVideo);
        } catch (Exception ex) {
            errorHandle(RenderErrorReason.InitializeError, Utils.getString(R.string.call_service_initialize_error));
        }
    }

    /**
     * 重置通话状态
     */
    private void resetCallState() {
        // 登录状态
        logined = false;
        // 连接状态
        connected = false;
        connectedTime = 0;
        connectedDate = null;
        // 开门状态
        doorOpened = false;
        // 其他
        lastLocalNetworkAnomalyTime = 0;
        lastRemoteNetworkAnomalyTime = 0;
    }

    /**
     * 初始化
     *
     * @param context      Activity Context
     * @param host         Peergine代理用户
     * @param server       Peergine公有服务
     * @param captureId   门口机在Peergine服务上登录ID信息
     * @param password     代理用户密码
     * @param cameraLayout 显示视频的布局
     * @throws Exception 初始化失败
     */
    private void initialize(Context context, String host, String server, String captureId, String password, FrameLayout cameraLayout, boolean enableVideo) throws Exception {
        mLive = new pgLibLiveMultiRender(); // 创建对象实例
        mLive.SetEventListener(this); // 设置事件调用者
        // 登录延迟间隔1秒，最大30秒
        int iRet = mLive.Initialize(host, password, server, "", 3, "(Debug){0}(LoginDelayInterval){1}(LoginDelayMax){30}(VideoSoftDecode){1}(AudioOutExternal){1}", context);
        if (iRet != 0) { // 失败
            PhoneLogger.e(TAG, "pgLibLiveMultiRenderInitialize failed：" + iRet);
            throw new Exception(Utils.getString(R.string.call_service_initialize_error));
        }
        // 处理音频输出
        pgDevAudioOut.SetCallback(mAudioOutCallback);
        // 设置视频模式
        mLive.VideoModeSize(12, 360, 640);
        // 显示视频的布局
        if (cameraLayout != null) {
            // The layout is cleared even when video is disabled, so an audio-only call shows no
            // leftover view.
            cameraLayout.removeAllViews();
            if(enableVideo) {
                videoSurfaceView = pgLibLiveMultiView.Get("view0");
                // When Get returns null, nothing is attached and connectCapture later skips
                // VideoStart, so the call carries audio only.
                if (videoSurfaceView != null) {
                    FrameLayout.LayoutParams surfaceViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    videoSurfaceView.setLayoutParams(surfaceViewParams);
                    cameraLayout.addView(videoSurfaceView);
                    videoSurfaceView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 连接门口机
     */
    private void connectCapture(String captureId) {
        // 开始连接
        startCallConnectTimeoutTimer();
        // Reached only from the first successful login; the connect timeout is armed first so that
        // a Connect that produces no connect event still ends the call.
        mLive.Connect(captureId); // 发起连接
        // Video starts only when enabled and a surface was obtained in initialize, while audio is
        // started in every case.
        if(enableVideo) {
            if (videoSurfaceView != null) {
                mLive.VideoStart(captureId, 0, "", videoSurfaceView);
            }
        }
        mLive.AudioStart(captureId, 0, "");  // 媒体启动(启动音频传输)
        mLive.AudioSyncDelay(captureId, 0, 0);
    }

    /**
     * 捕获Peergine事件
     *
     * @param eventName  Peergine事件
     * @param data       事件数据
     * @param captureId   IPC唯一标识
     */
    @Override
    public void event(String eventName, String data, String captureId) {
        if (!"VideoStatus".equals(eventName) && !"PeerInfo".equals(eventName)) {
            PhoneLogger.i(TAG, "pgLiveMultiCaptureEvent：" + eventName + "，data：" + data + "，captureId：" + captureId);
        } else {
            // 这些事件较频繁，只输出到控制台
            Log.i(TAG, "pgLiveMultiCaptureEvent：" + eventName + "，data：" + data + "，captureId：" + captureId);
        }
        // Events that arrive after release are logged but dropped, so a late library callback
        // cannot reopen or end a finished call again.
        if(isReleased()) { // 呼叫已结束，无需进行事件处理
            return;
        }
        eventBus.post(eventName, data, captureId);
    }

    /**
     * --------------------------------------------------------
     * 呼叫登录超时计时器
     * --------------------------------------------------------
     */
    public void startCallLoginTimeoutTimer() {
        // Fires once after LOGIN_TIMEOUT_TIME on a new thread and hops to the main thread; if
        // errorHandle finds the call already released it does nothing. Precondition: any earlier
        // login timer was disposed, as release does before startCall calls this.
        loginTimeoutDisposable = Observable.timer(LOGIN_TIMEOUT_TIME, TimeUnit.SECONDS, Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // 登录超时
                        errorHandle(RenderErrorReason.LoginFailed, Utils.getString(R.string.call_service_register_timeout));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * 结束呼叫登录超时计时
     */
    public void disposeCallLoginTimeoutTimer() {
        if (loginTimeoutDisposable != null && !loginTimeoutDisposable.isDisposed()) {
            loginTimeoutDisposable.dispose();
        }
    }

    /**
     * --------------------------------------------------------
     * 呼叫连接超时计时器
     * --------------------------------------------------------
     */
    public void startCallConnectTimeoutTimer() {
        // Same pattern as the login timer, armed from connectCapture and cancelled by the first
        // connect event or by release.
        connectTimeoutDisposable = Observable.timer(CONNECT_TIMEOUT_TIME, TimeUnit.SECONDS, Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // 连接超时
                        errorHandle(RenderErrorReason.ConnectTimeout, Utils.getString(R.string.call_establish_connect_timeout));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * 结束呼叫连接超时计时
     */
    public void disposeCallConnectTimeoutTimer() {
        if (connectTimeoutDisposable != null && !connectTimeoutDisposable.isDisposed()) {
            connectTimeoutDisposable.dispose();
        }
    }

    /**
     * --------------------------------------------------------
     * 通话时长计时器
     * --------------------------------------------------------
     */
    public void startCallDurationTimer(final String callId, int maxDuration) {
        // intervalRange emits max(maxDuration, 0) + 1 ticks starting at 0, the first at once and
        // then one per second; with 60 it emits 0 to 60 and completes about 60 s after connecting,
        // and a negative value emits only 0 before completing.
        durationDisposable = Observable.intervalRange(0, Math.max(maxDuration, 0) + 1, 0, 1, TimeUnit.SECONDS, Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        try {
                            // The tick equals the seconds since connect; an exception from the
                            // subclass is caught here so it does not terminate the sequence and
                            // skip the completion handler.
                            int duration = (int) (long) aLong;
                            updateCallDuration(callId, duration);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        RenderEndReason reason = doorOpened ? RenderEndReason.NormalEnd : RenderEndReason.TimeoutEnd;
                        String tip = Utils.getString(doorOpened ? R.string.call_ended_normally : R.string.call_timeout_ended);
                       // The terminate message is sent before endHandle, because endHandle
                       // releases the render and sendTerminateMessage needs mLive non-null.
                       sendTerminateMessage("通话超时挂断");
                        endHandle(reason, tip);
                    }
                });
    }

    /**
     * 销毁通话时长计时器
     */
    public void disposeCallDurationTimer() {
        if (durationDisposable != null && !durationDisposable.isDisposed()) {
            durationDisposable.dispose();
        }
    }

    /**
     * 获取通话时长：秒
     */
    public int getCallDuration() {
        // Adds one to the whole seconds: 2500 ms since connect gives 2500 / 1000 + 1 = 3, and 0 ms
        // already gives 1; before connect it returns 0.
        return connectedTime > 0 ? (int)((SystemClock.elapsedRealtime() -connectedTime)/1000) + 1 : 0;
    }

    /**
     * 通话主动挂断
     */
    public void hangup() {
        // 发送terminate消息
        sendTerminateMessage("用户主动挂断");
        // The terminate message reaches the peer only when the call is connected; before that,
        // hangup just ends locally with Hangup.
        endHandle(RenderEndReason.Hangup, Utils.getString(R.string.call_has_been_hung_up));
    }

    /**
     * 远端通话挂断
     */
    public void terminate(boolean connected, String tip) {
        // The field decides first: once connected here, any remote end is Terminated; otherwise
        // the caller's connected flag separates Answered, with the caller's tip, from a remote
        // cancel.
        if (this.connected) {
            endHandle(RenderEndReason.Terminated, Utils.getString(R.string.call_remote_terminate));
        } else {
            if (connected) {
                endHandle(RenderEndReason.Answered, tip);
            } else {
                endHandle(RenderEndReason.Terminated, Utils.getString(R.string.call_remote_canceled));
            }
        }
    }

    /**
     * 呼叫失败处理
     */
    private void errorHandle(RenderErrorReason errorReason, String errorMsg) {
        // With this guard, error and end handling run at most once per startCall; the first of a
        // timer, an event or a user action wins.
        if(isReleased()) { // 呼叫已结束，无需进行异常处理
            return;
        }
        // A null reason is logged as errorHandle.
        release(errorReason == null ? "errorHandle" : errorReason.name());
        String connectedDateStr = connectedDate == null ? "" : DateUtils.getDateSimpleFormat(connectedDate);
        // Before connecting, the report fixes connected and doorOpened to false and duration to 0;
        // the date string is empty whenever connectedDate is null.
        if (!connected) {
            callError(callId, errorReason, false, connectedDateStr, 0, false, errorMsg);
        } else {
            int duration = getCallDuration();
            callError(callId, errorReason, connected, connectedDateStr, duration, doorOpened, errorMsg);
        }
    }

    /**
     * 呼叫结束处理
     */
    private void endHandle(RenderEndReason endReason, String endMsg) {
        if(isReleased()) { // 呼叫已结束，无需进行结束处理
            return;
        }
        release(endReason == null ? "endHandle" : endReason.name());
        // Mirrors errorHandle: a null reason is logged as endHandle, and an end before connecting
        // reports no duration and no door opening.
        String connectedDateStr = connectedDate == null ? "" : DateUtils.getDateSimpleFormat(connectedDate);
        if (!connected) { // 连接前结束
            callEnd(callId, endReason, false, connectedDateStr, 0, false, endMsg);
        } else { // 连接后结束
            int duration = getCallDuration();
            callEnd(callId, endReason, connected, connectedDateStr, duration, doorOpened, endMsg);
        }
    }

    /**
     * 是否已释放
     */
    public boolean isReleased() {
        return mLive == null;
    }

    /**
     * 呼叫结束释放对象
     */
    private void release(String reason) {
        // Timers and the event bus are cleared even when mLive is already null; only the library
        // teardown is skipped.
        PhoneLogger.i(TAG, "pgLive release：" + reason);
        // 断开超时计时器
        disposeCallLoginTimeoutTimer();
        disposeCallConnectTimeoutTimer();
        disposeCallDurationTimer();
        // 反注册呼叫事件
        eventBus.unregister();
        // 结束通话
        if (mLive != null) {
            // Each teardown step has its own try, so a failure in one still lets the later steps
            // run and mLive still ends as null.
            try {
                // 停止音频传输
                mLive.AudioStop(captureId, 0);
            } catch (Exception ex) {
                PhoneLogger.i(TAG, "pgLive audio stop exception：" + ex.getMessage());
            }
            try {
                // 停止视频传输
                mLive.VideoStop(captureId, 0);
            } catch (Exception ex) {
                PhoneLogger.i(TAG, "pgLive video stop exception：" + ex.getMessage());
            }
            try {
                // 断开连接
                mLive.Disconnect(captureId);
            } catch (Exception ex) {
                PhoneLogger.i(TAG, "pgLive disconnect exception：" + ex.getMessage());
            }
            // 把VideoView从UI中移除，并释放相关资源
            if (videoSurfaceView != null) {
                try {
                    // The surface is detached from whatever parent holds it, not only from the
                    // layout passed to startCall.
                    ViewParent parent = videoSurfaceView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(videoSurfaceView);
                    }
                } catch (Exception ex) {
                    PhoneLogger.i(TAG, "pgLive remove video surfaceview exception：" + ex.getMessage());
                }
                try {
                    // 释放视图（释放前先从父容器移除）
                    pgLibLiveMultiView.Release(videoSurfaceView);
                } catch (Exception ex) {
                    PhoneLogger.i(TAG, "pgLive camera view release exception：" + ex.getMessage());
                }
                videoSurfaceView = null;
            }
            try {
                // 释放声音输出Callback
                pgDevAudioOut.SetCallback(null);
            } catch (Exception ex) {
                PhoneLogger.i(TAG, "pgLive release audio out callback exception：" + ex.getMessage());
            }
            try {
                // 释放Render对象
                mLive.Clean();
            } catch (Exception ex) {
                PhoneLogger.i(TAG, "pgLive clean exception：" + ex.getMessage());
            }
            mLive = null; // 标记为已释放
        }
    }

    /**
     * 开门
     */
    public void sendRequestOpenDoorMessage() {
        // Does nothing unless a call is live and connected with a non-empty captureId; the payload
        // is JSON with callevent requestOpenDoor and the stored personNo.
        if (mLive != null && connected && !TextUtils.isEmpty(captureId)) { // 仅在通话连接中发送
            try { // 发送开门消息
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("callevent", "requestOpenDoor");
                jsonObj.put("personNo", personNo);
                String data = jsonObj.toString();
                mLive.MessageSend(captureId, data); // 向门口机发送消息
                PhoneLogger.i(TAG, "发送请求开门消息成功（data：" + data + "）");
            } catch (Exception e) { // 发送开门消息异常
                PhoneLogger.i(TAG, "发送请求开门消息成功异常：" + e.getMessage());
            }
        }
    }

    /**
     * 发送terminate消息
     */
    private void sendTerminateMessage(String logTag) {
        // Same guard as the door request, so no terminate message is sent before connecting; the
        // payload is JSON holding only callevent terminate.
        if (mLive != null && connected && !TextUtils.isEmpty(captureId)) { // 仅在通话连接中发送
            try { // 发送消息
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("callevent", "terminate");
                String data = jsonObj.toString();
                mLive.MessageSend(captureId, data); // 向对方发送消息
                PhoneLogger.i(TAG, logTag + "通话超时向采集端发送挂断消息成功（data：" + data + "）");
            } catch (Exception e) { // 发送消息异常
                PhoneLogger.i(TAG, logTag + "通话超时向采集端发送挂断消息成功异常：" + e.getMessage());
            }
        }
    }

    /**
     * 登录中事件
     */
    public abstract void callConnecting(String callID);

    /**
     * 已连接
     */
    public abstract void callConnected(String callID);

    /**
     * 本地网络异常
     */
    public abstract void localNetworkAnomaly(String callID);

    /**
     * 远端网络异常
     */
    public abstract void remoteNetworkAnomaly(String callID);

    /**
     * 错误
     */
    public abstract void callError(String callId, RenderErrorReason errorReason, boolean connected, String connectedDate, int connectDuration, boolean doorOpened, String errorMsg);

    /**
     * 视频状态
     */
    public abstract void updateLiveStats(String callId, LiveVideoStatus status);

    /**
     * 更新通话时长
     */
    public abstract void updateCallDuration(String callId, long duration);

    /**
     * 开门结果
     */
    public abstract void openDoorResult(String callId, boolean success, String message);

    /**
     * 结束
     */
    public abstract void callEnd(String callId, RenderEndReason endReason, boolean connected, String connectedDate, int connectDuration, boolean doorOpened, String exeMsg);
}
