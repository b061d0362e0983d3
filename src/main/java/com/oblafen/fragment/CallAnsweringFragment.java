/*
 * Shows an answered incoming call. It takes an IncomingCall from its arguments, fills the
 * community and device labels, and starts the call through a LiveRender whose callbacks drive the
 * screen. The render reports connecting, connected, duration and network events. These update the
 * status text, set up the speaker and door buttons, and show toasts through CallFragment. When the
 * call errors or ends, the fragment reports a close state to the server over HTTP where required
 * and plays a closing sound through CallAudioManager. Only after the sound finishes does it hand
 * the result to the host Activity, which must implement Callback.
 */
package com.oblafen.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.briletor.pglivemultidemoforas.R;
import com.oblafen.PhoneLogger;
import com.oblafen.base.http.HttpManager;
import com.oblafen.base.http.exception.HttpError;
import com.oblafen.base.http.response.HttpResponse;
import com.oblafen.base.listener.ThrottleFirstClickListener;
import com.oblafen.base.network.NetworkReceiver;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.utils.DateUtils;
import com.oblafen.bean.IncomingCall;
import com.oblafen.manager.CallAudioManager;
import com.oblafen.pglive.LiveRender;
import com.oblafen.pglive.LiveVideoStatus;
import com.oblafen.pglive.RenderEndReason;
import com.oblafen.pglive.RenderErrorReason;

import io.reactivex.functions.Consumer;

/**
 * <pre>
 *     desc   : 接听来电界面
 * </pre>
 */
public class CallAnsweringFragment extends CallFragment {

    /**
     * Bundle key under which newInstance stores the call and onViewCreated reads it back.
     */
    private final static String ARGUMENTS_KEY_INCOMING_CALL = "key.INCOMING_CALL";
    private final static String TAG = CallWaitingFragment.class.getSimpleName();

    private FrameLayout remoteVideoView;
    private TextView tvCommunityName, tvDeviceName, tvCallDuration;
    private View layoutSpeaker, btnSpeaker, btnHangup, layoutOpenDoor, btnOpenDoor;
    private IncomingCall incomingCall;
    private CallAudioManager callAudioManager;
    private Callback mCallback;

    public CallAnsweringFragment() {
        // Required empty public constructor
    }

    /**
     * Passing the call through arguments lets the framework restore it when it recreates the
     * fragment.
     */
    public static CallAnsweringFragment newInstance(final IncomingCall incomingCall) {
        CallAnsweringFragment answeringFragment = new CallAnsweringFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENTS_KEY_INCOMING_CALL, incomingCall);
        answeringFragment.setArguments(args);
        return answeringFragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host Activity must implement Callback; any other context makes this cast throw
        // ClassCastException.
        mCallback = (Callback) context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View answeringView = inflater.inflate(R.layout.calllib_fragment_call_answering, container, false);
        remoteVideoView = answeringView.findViewById(R.id.remoteVideoView);
        tvCommunityName = answeringView.findViewById(R.id.tvCommunityName);
        tvDeviceName = answeringView.findViewById(R.id.tvDeviceName);
        tvCallDuration = answeringView.findViewById(R.id.tvCallDuration);
        layoutSpeaker = answeringView.findViewById(R.id.layoutSpeaker);
        btnSpeaker = answeringView.findViewById(R.id.btnSpeaker);
        btnHangup = answeringView.findViewById(R.id.btnHangup);
        layoutOpenDoor = answeringView.findViewById(R.id.layoutOpenDoor);
        btnOpenDoor = answeringView.findViewById(R.id.btnOpenDoor);
        return answeringView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        // A missing Bundle and a missing call both lead to the empty-arguments callback and an
        // early return. That leaves callAudioManager null and no call started, which is why
        // onDestroy null-checks it.
        incomingCall = arguments == null ? null : (IncomingCall) arguments.getSerializable(ARGUMENTS_KEY_INCOMING_CALL);
        if (incomingCall == null) {
            if (mCallback != null) {
                mCallback.onAnsweringCallArgumentsEmpty();
            }
            return;
        }

        // Created before the call starts because the render's connecting callback routes audio
        // through it.
        callAudioManager = new CallAudioManager(getContext());
        tvCommunityName.setText(incomingCall.getCommunityName());
        tvDeviceName.setText(incomingCall.getDeviceName());
        tvCallDuration.setText("通话服务登录中…");
        startAnsweringIncomingCall(incomingCall);

        // Hangup disables itself and hides the speaker and door controls at once, so they cannot
        // be pressed again while the render hangs up.
        btnHangup.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(final View v) {
                btnHangup.setClickable(false);
                layoutSpeaker.setVisibility(View.INVISIBLE);
                layoutOpenDoor.setVisibility(View.INVISIBLE);
                liveRender.hangup();
            }
        });
    }

    /**
     * Handles a terminate message for a call. Returns true when callId matches this fragment's
     * call, even if the render is already released, so the caller knows the message was consumed.
     * Empty or foreign ids return false and leave the call untouched.
     */
    public boolean onCallTerminateMessage(String callId, boolean isRemoteInitiated, String reason) {
        if (TextUtils.isEmpty(callId)) {
            return false;
        }

        if (incomingCall != null && callId.equals(incomingCall.getCallId())) {
            if (!liveRender.isReleased()) {
                liveRender.terminate(isRemoteInitiated, reason);
            }
            return true;
        }
        return false;
    }

    /** 呼叫视频通话服务接听来电 */
    private void startAnsweringIncomingCall(final IncomingCall incomingCall) {
        String callId = incomingCall.getCallId();
        String connectDomain = incomingCall.getConnectDomain();
        String connectAccount = incomingCall.getConnectAccount();
        String connectPassword = incomingCall.getConnectPassword();
        boolean enableVideo = incomingCall.isEnableVideo();
        // The connection domain, account and password are read as they stand on the call object,
        // so they need to be set before the fragment is shown. Remote video is drawn into
        // remoteVideoView.
        liveRender.startCall(getContext(), incomingCall.getPersonNo(), callId, connectDomain, connectAccount,
                connectPassword, remoteVideoView, enableVideo);
    }

    /** 切换当前音频播放模式 */
    private void toggleSpeaker() {
        // The button's selected state doubles as the record of the current route. Selected means
        // speaker, so a press switches to the other route and flips the flag.
        if (btnSpeaker.isSelected()) {
            callAudioManager.routeAudioToEarPiece();
            btnSpeaker.setSelected(false);
            showToast("声音将通过听筒播放");
        } else {
            callAudioManager.routeAudioToSpeaker();
            btnSpeaker.setSelected(true);
            showToast("声音将通过扬声器播放");
        }
    }

    /** 上报来电通话结束状态 */
    public void requestCloseIncomingCall(final String state) {
        if (incomingCall == null) {
            return;
        }

        String deviceNo = incomingCall.getDeviceNo();
        final String callId = incomingCall.getCallId();
        String accountRecordNo = incomingCall.getAccountRecordNo();
        // Runs on the HTTP scheduler. Success and failure are only logged and nothing is retried,
        // so the sound and host callback that follow do not wait on this report.
        HttpManager.sendCloseCallReq(deviceNo, callId, accountRecordNo, state)
                .subscribeOn(SchedulersProvider.onHttp())
                .subscribe(new Consumer<HttpResponse<String>>() {
                    @Override
                    public void accept(final HttpResponse<String> response) throws Exception {
                        if (!response.isSucceed()) {
                            PhoneLogger.i(TAG, "来电通话结束释放失败(callId：" + callId + "，status：" + state + ") ："
                                    + response.getDetailMessage());
                        } else {
                            PhoneLogger.i(TAG, "来电通话结束释放成功(callId：" + callId + "，status：" + state + ") ："
                                    + response.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) throws Exception {
                        HttpError error = HttpError.parseException(throwable);
                        PhoneLogger.i(TAG, "来电通话结束释放Http请求失败(callId：" + callId + "，state：" + state + ") ："
                                + error.getDescription());
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Restores normal audio mode before releasing the manager. The null check covers the early
        // return in onViewCreated when arguments were empty.
        if (callAudioManager != null) {
            callAudioManager.setAudioManagerNormalMode();
            callAudioManager.destroy();
        }
        super.onDestroy();
    }

    /** 直播库回调 */
    private final LiveRender liveRender = new LiveRender() {

        @Override
        public void callConnecting(final String callId) {
            tvCallDuration.setText("通话连接建立中…");
            // 来电通话默认使用扬声器播放声音
            callAudioManager.routeAudioToSpeaker();
            // Marks the speaker button selected to match the route just set, keeping
            // toggleSpeaker's state in step with the actual audio route.
            btnSpeaker.setSelected(true);
        }

        @Override
        public void callConnected(final String callId) {
            tvCallDuration.setText("通话连接建立成功");
            // The speaker and door controls get their listeners only once connected, so pressing
            // them earlier does nothing. The number given to each listener sets its throttle
            // window for repeated presses.
            layoutSpeaker.setVisibility(View.VISIBLE);
            btnSpeaker.setOnClickListener(new ThrottleFirstClickListener(1000) {
                @Override
                public void onThrottleFirstClick(final View v) {
                    toggleSpeaker();
                }
            });
            layoutOpenDoor.setVisibility(View.VISIBLE);
            btnOpenDoor.setOnClickListener(new ThrottleFirstClickListener(1200) {
                @Override
                public void onThrottleFirstClick(final View v) {
                    liveRender.sendRequestOpenDoorMessage();
                }
            });
        }

        @Override
        public void updateCallDuration(final String callId, final long callDuration) {
            String callDurationStr;
            // Formats seconds as mm:ss below an hour and h:mm:ss from an hour on. For example, 42
            // gives 00:42, 125 gives 02:05, and 3725 gives 1:02:05.
            if (callDuration < 60) {
                callDurationStr = String.format("00:%02d", callDuration);
            } else if (callDuration < 60 * 60) {
                int minute = (int) (callDuration / 60);
                long seconds = callDuration % 60;
                callDurationStr = String.format("%02d:%02d", minute, seconds);
            } else {
                int hour = (int) (callDuration / 3600);
                int minute = (int) (callDuration % 3600 / 60);
                long seconds = callDuration % 60;
                callDurationStr = String.format("%d:%02d:%02d", hour, minute, seconds);
            }
            tvCallDuration.setText(callDurationStr);
        }

        @Override
        public void updateLiveStats(final String callId, final LiveVideoStatus liveStats) {
        }

        @Override
        public void localNetworkAnomaly(final String callId) {
            // Tells a lost connection from an unstable one by asking NetworkReceiver whether the
            // device is connected at all.
            if (NetworkReceiver.isConnected()) {
                showToast(getString(R.string.call_network_instability));
            } else {
                showToast(getString(R.string.call_network_disconnected));
            }
        }

        @Override
        public void remoteNetworkAnomaly(final String callId) {
            showToast(getString(R.string.call_remote_network_instability));
        }

        @Override
        public void openDoorResult(final String callId, final boolean isSuccess, final String message) {
            showToast(isSuccess ? "开门成功" : "开门失败");
        }

        @Override
        public void callError(final String callId, final RenderErrorReason reason, final boolean isConnected,
                final String connectTime, final int callDuration, final boolean opened, final String errorMessage) {
            // Every error is reported to the server, using the status mapped from the error
            // reason.
            int status = RenderErrorReason.getUploadPlatformStatus(reason);
            requestCloseIncomingCall(String.valueOf(status));

            // The host is told only after the error sound finishes. endTime is taken at that
            // moment, so it includes the sound's length.
            callAudioManager.playCallErrorSound(new CallAudioManager.CallErrorPlayerListener() {
                @Override
                public void onCallErrorPlayerComplete() {
                    Callback callback = mCallback;
                    if (callback != null) {
                        String endTime = DateUtils.getCurrentDateSimpleFormat();
                        callback.onCallError(callId, isConnected, connectTime, endTime, errorMessage, callDuration,
                                opened);
                    }
                }
            });
        }

        @Override
        public void callEnd(final String callId, final RenderEndReason reason, final boolean isConnected,
                final String connectTime, final int callDuration, final boolean opened, final String endMessage) {
            // Answered, Terminated and Cancelled endings are not reported here; every other end
            // reason sends its mapped status to the server.
            if (reason != RenderEndReason.Answered && reason != RenderEndReason.Terminated
                    && reason != RenderEndReason.Cancelled) {
                int status = RenderEndReason.getUploadPlatformStatus(reason);
                requestCloseIncomingCall(String.valueOf(status));
            }

            // As with errors, the host hears about the end only after the end sound completes,
            // with endTime taken then.
            callAudioManager.playCallEndSound(new CallAudioManager.CallEndPlayerListener() {

                @Override
                public void onCallEndPlayerComplete() {
                    Callback callback = mCallback;
                    if (callback != null) {
                        String endTime = DateUtils.getCurrentDateSimpleFormat();
                        callback.onCallEnd(callId, isConnected, connectTime, endTime, endMessage, callDuration, opened);
                    }
                }
            });
        }

    };

    /** 通话结束回调 */
    public interface Callback {

        /** 通话连接失败 */
        void onCallError(String callId, boolean isConnected, String connectTime, String endTime, String errorMessage,
                int callDuration, boolean isOpenDoor);

        /** 通话连接结束 */
        void onCallEnd(String callId, boolean isConnected, String connectTime, String endTime, String endMessage,
                int callDuration, boolean isOpenDoor);

        /** 接听来电 传入Fragment的参数出错 */
        void onAnsweringCallArgumentsEmpty();
    }

}
