/*
 * Shows the waiting screen for one incoming call and drives it to a single outcome that is
 * reported to the host through Callback. onViewCreated reads the IncomingCall from the arguments,
 * fills the labels, wires the decline and two accept buttons, and starts ringing or vibrating. It
 * also arms a timeout and then either an auto-answer timer or a server validity check. Most
 * outcome paths share the same teardown: disable the three buttons, dispose the pending timers and
 * validity check, and stop ring and vibrate. This keeps an earlier pending step from starting a
 * second outcome. The host must implement Callback, and onViewCreated must run before any click or
 * teardown, because the views and callAudioManager are only set there.
 */
package com.oblafen.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briletor.pglivemultidemoforas.R;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ForwardScope;
import com.oblafen.IncomingMessageType;
import com.oblafen.PhoneLogger;
import com.oblafen.base.MyNotifyManager;
import com.oblafen.base.http.HttpManager;
import com.oblafen.base.http.exception.HttpError;
import com.oblafen.base.http.requestbean.ArgeeCallResp;
import com.oblafen.base.http.response.HttpResponse;
import com.oblafen.base.listener.ThrottleFirstClickListener;
import com.oblafen.base.preferences.PhonePreferencesHelper;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.system.SystemVer;
import com.oblafen.base.utils.Utils;
import com.oblafen.bean.IncomingCall;
import com.oblafen.manager.CallAudioManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CallWaitingFragment extends CallFragment {
    private static final String TAG = "CallWaitingFragment";

    /**
     * Set in onAttach and cleared in onDestroy; every host notification checks it for null, so a
     * sound-completion listener that fires after destroy reports nothing.
     */
    private Callback mCallback;

    private View btnDecline;
    private View btnAccept;
    private View btnSwitchAudio;
    /**
     * Written by newInstance and read back in onViewCreated; both must use this same key or the
     * fragment sees no call.
     */
    private static final String ARGUMENTS_KEY_INCOMING_CALL = "key.INCOMING_CALL";

    private TextView tvCommunityName;
    private TextView tvDeviceName;

    private IncomingCall incomingCall;
    private CallAudioManager callAudioManager;
    /**
     * Both flags are computed once in onViewCreated. isRingMode also decides later whether an end
     * or error sound is handed to callAudioManager before the host is notified.
     */
    private boolean isRingMode;
    private boolean isVibrateMode;
    /**
     * Each Disposable is held so the teardown helpers can cancel the matching timer or request
     * once another path has taken over.
     */
    private Disposable timeOutDisposable;
    private Disposable autoAnswerDisposable;
    private Disposable confirmDisposable;
    private Disposable requestAgreeDisposable;

    /**
     * The call is stored with putSerializable, so IncomingCall must be Serializable to compile
     * here; the fragment reads it back only in onViewCreated.
     */
    public static CallWaitingFragment newInstance(IncomingCall incomingCall) {
        CallWaitingFragment fragment = new CallWaitingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENTS_KEY_INCOMING_CALL, incomingCall);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host context does not implement Callback, so
        // attaching fails early rather than at the first notification.
        mCallback = (Callback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calllib_fragment_incoming_calls, container, false);

        tvCommunityName = view.findViewById(R.id.tvCommunityName);
        tvDeviceName = view.findViewById(R.id.tvDeviceName);

        btnDecline = view.findViewById(R.id.btnDecline);
        btnSwitchAudio = view.findViewById(R.id.btnSwitchAudio);
        btnAccept = view.findViewById(R.id.btnAccept);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // A missing bundle or missing key both leave incomingCall null.
        if (null == bundle) incomingCall = null;
        else {
            incomingCall = (IncomingCall) bundle.getSerializable(ARGUMENTS_KEY_INCOMING_CALL);
        }

        // With no call, the host is told and setup stops here: no listeners, no audio, no timers,
        // and callAudioManager stays null.
        if (null == incomingCall) {
            if (null != mCallback) {
                mCallback.onWaitingCallArgumentsEmpty();
            }
            return;
        }

        tvCommunityName.setText(incomingCall.getCommunityName());
        tvDeviceName.setText(incomingCall.getDeviceName());

        btnDecline.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                clickDeclineIncomingCall(incomingCall, "拒绝接听");
            }
        });
        // The switch-audio button accepts with video false, while btnAccept below accepts with
        // video true; both go through the same teardown and agree request.
        btnSwitchAudio.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                clickAcceptIncomingCall(incomingCall, false);
            }
        });
        btnAccept.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                clickAcceptIncomingCall(incomingCall, true);
            }
        });

        callAudioManager = new CallAudioManager(getContext());
        // Ringing starts only if the device audio mode allows it. On Android O or later, a
        // NOTIFY-type call defers to MyNotifyManager; any other case uses the app preference.
        // Example: a device in ring mode on Android O with a SOCKET-type call uses
        // isIncomingRingEnabled.
        if (!callAudioManager.isRingMode()) isRingMode = false;
        else if (SystemVer.isAndroidOOrAbove() && TextUtils.equals(IncomingMessageType.NOTIFY.mName, incomingCall.getMessageType())) {
            isRingMode = MyNotifyManager.incomingNotificationShouldRing();
        } else {
            isRingMode = PhonePreferencesHelper.isIncomingRingEnabled();
        }

        // Vibration follows the same three-way choice as ringing, using the vibrate variants.
        if (!callAudioManager.isVibrateMode()) isVibrateMode = false;
        else if (SystemVer.isAndroidOOrAbove() && TextUtils.equals(IncomingMessageType.NOTIFY.mName, incomingCall.getMessageType())) {
            isVibrateMode = MyNotifyManager.incomingNotificationShouldVibrate();
        } else {
            isVibrateMode = PhonePreferencesHelper.isIncomingVibrateEnabled();
        }
        if (isRingMode) {
            callAudioManager.startRinging();
        }
        if (isVibrateMode) {
            callAudioManager.startVibrate();
        }

        // The timeout is always armed first, so a call that nobody answers still ends even when
        // auto-answer or the validity check never completes.
        timerTimeOutCloseIncomingCall(incomingCall);

        // Auto-answer takes priority. Otherwise the server check runs only for calls not yet
        // confirmed and not of SOCKET type, so a SOCKET call just rings until timeout or user
        // action.
        if (PhonePreferencesHelper.isIncomingCallAutoAnswer()) {
            timerAutoAnswerIncomingCall(incomingCall);
        } else if (!incomingCall.isConfirmedCalling() && !IncomingMessageType.SOCKET.mName.equals(incomingCall.getMessageType())) {
            confirmedCalling(incomingCall);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The microphone permission is requested on every onStart, so returning from settings
        // re-checks it; the settings dialog shows the app name in its message.
        PermissionX.init(this).permissions(Manifest.permission.RECORD_AUDIO).onForwardToSettings(new ForwardToSettingsCallback() {
            @Override
            public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
                scope.showForwardToSettingsDialog(deniedList, Utils.getString(com.oblafen.base.R.string.app_name) + "已被禁止录音权限，请到权限管理重新授权。", "去设置", "取消");
            }
        }).request(new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                // A result with both lists empty is ignored. Otherwise any denial declines the
                // call, provided a call was loaded.
                if ((null != deniedList && deniedList.size() > 0) || (null != grantedList && grantedList.size() > 0)) {
                    if (!allGranted && null != incomingCall) {
                        clickDeclineIncomingCall(incomingCall, "获取麦克风权限失败");
                    }
                }
            }
        });
    }

    private void timerTimeOutCloseIncomingCall(IncomingCall incomingCall) {
        // The remaining wait comes from the call itself; zero or negative values become 1, so an
        // already-expired call still closes after one second.
        int remainTime = incomingCall.getWaitingRemainTime();
        //剩余时长最小时长为1秒
        if (remainTime <= 0) remainTime = 1;
        // The timer runs on a new thread and is observed on the main thread because the handler
        // touches views and audio.
        timeOutDisposable = Observable.timer(remainTime, TimeUnit.SECONDS, Schedulers.newThread()).compose(bindToDestroy()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                disenableClickable();
                // Cancelling auto-answer and the validity check here stops either of them from
                // answering or failing a call already reported as unanswered.
                disposeTimerAutoAnswerIncomingCall();
                disposeConfirmedCalling();
                stopRinging();
                CallAudioManager.CallErrorPlayerListener errorPlayerListener = new CallAudioManager.CallErrorPlayerListener() {
                    @Override
                    public void onCallErrorPlayerComplete() {
                        if (null != mCallback) {
                            mCallback.onWaitingCallTimeOutUnanswered(incomingCall);
                        }
                    }
                };
                // Without ringing, no error sound is played and the host is told at once.
                if (isRingMode) {
                    callAudioManager.playCallErrorSound(2, errorPlayerListener);
                } else {
                    errorPlayerListener.onCallErrorPlayerComplete();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    private void disposeTimerTimeOutCloseIncomingCall() {
        if (null != timeOutDisposable && !timeOutDisposable.isDisposed()) {
            timeOutDisposable.dispose();
        }
    }

    private void timerAutoAnswerIncomingCall(IncomingCall incomingCall) {
        // Auto-answer waits a fixed 5 seconds before accepting, always with video true.
        autoAnswerDisposable = Observable.timer(5, TimeUnit.SECONDS, Schedulers.newThread()).compose(bindToDestroy()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                disenableClickable();
                // The timeout is cancelled so it cannot report the call unanswered while the agree
                // request is in flight.
                disposeTimerTimeOutCloseIncomingCall();
                disposeConfirmedCalling();
                stopRinging();
                requestAgreeIncomingCall(incomingCall, true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    private void disposeTimerAutoAnswerIncomingCall() {
        if (null != autoAnswerDisposable && !autoAnswerDisposable.isDisposed()) {
            autoAnswerDisposable.dispose();
        }
    }

    /**
     * Asks the server whether callId is still valid for this device. A successful response changes
     * nothing and ringing continues. A failed response tears everything down and fails the call
     * with the server message, or a default text if it is empty.
     */
    private void confirmedCalling(IncomingCall incomingCall) {
        String callId = incomingCall.getCallId();
        confirmDisposable = HttpManager.confirmCallValid(callId, incomingCall.getDeviceNo()).compose(bindToDestroy())
                .subscribeOn(SchedulersProvider.onHttp()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<HttpResponse<String>>() {
                    @Override
                    public void accept(HttpResponse<String> httpResponse) throws Exception {
                        if (!httpResponse.isSucceed()) {
                            disenableClickable();
                            disposeTimerTimeOutCloseIncomingCall();
                            disposeTimerAutoAnswerIncomingCall();
                            stopRinging();
                            String message = httpResponse.getMessage();
                            PhoneLogger.i(TAG, "向服务确认通话已无效(callId：" + callId + ")：" + message);
                            onAnswerFail(incomingCall, TextUtils.isEmpty(message) ? "通话已确认无效" : message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network or parse error ends the call only when isSureCallTimeout
                        // reports true; otherwise the call keeps ringing and the timeout still
                        // applies.
                        if (incomingCall.isSureCallTimeout()) {
                            disenableClickable();
                            disposeTimerTimeOutCloseIncomingCall();
                            disposeTimerAutoAnswerIncomingCall();
                            stopRinging();
                            onAnswerFail(incomingCall, "通话超时无效");
                        }
                    }
                });
    }

    private void disposeConfirmedCalling() {
        if (null != confirmDisposable && !confirmDisposable.isDisposed()) {
            confirmDisposable.dispose();
        }
    }

    /**
     * Teardown runs before the reject request. The request is not stored in a disposable and its
     * result is only logged, so the host is notified without waiting for the server reply. When
     * ringing, this happens after the end sound.
     */
    private void clickDeclineIncomingCall(IncomingCall incomingCall, String des) {
        disenableClickable();
        disposeTimerTimeOutCloseIncomingCall();
        disposeTimerAutoAnswerIncomingCall();
        disposeConfirmedCalling();
        stopRinging();
        HttpManager.sendRejectCallReq(incomingCall.getDeviceNo(), incomingCall.getCallId(), incomingCall.getMessageTypeStatus())
                .subscribeOn(SchedulersProvider.onHttp()).subscribe(new Consumer<HttpResponse<String>>() {
                    @Override
                    public void accept(HttpResponse<String> httpResponse) throws Exception {
                        PhoneLogger.d(TAG, "拒绝接听来电(" + des + ")Http请求响应结果：" + httpResponse.toString());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        HttpError error = HttpError.parseException(throwable);
                        PhoneLogger.d(TAG, "拒绝接听来电(" + des + ")Http请求响应异常结果：" + error.getDescription());
                    }
                });

        CallAudioManager.CallEndPlayerListener endPlayerListener = new CallAudioManager.CallEndPlayerListener() {
            @Override
            public void onCallEndPlayerComplete() {
                if (mCallback != null) {
                    mCallback.onWaitingCallDecline(incomingCall, des);
                }
            }
        };
        if (isRingMode) {
            callAudioManager.playCallEndSound(2, endPlayerListener);
        } else {
            endPlayerListener.onCallEndPlayerComplete();
        }
    }

    /**
     * Teardown comes before the agree request so no timer or validity check can act on the call
     * while it is being answered.
     */
    private void clickAcceptIncomingCall(IncomingCall incomingCall, boolean video) {
        disenableClickable();
        disposeTimerTimeOutCloseIncomingCall();
        disposeTimerAutoAnswerIncomingCall();
        disposeConfirmedCalling();
        stopRinging();
        requestAgreeIncomingCall(incomingCall, video);
    }

    /**
     * The buttons are only ever made unclickable; no code here turns them back on, so each
     * displayed call allows one user action.
     */
    private void disenableClickable() {
        btnDecline.setClickable(false);
        btnAccept.setClickable(false);
        btnSwitchAudio.setClickable(false);
    }

    /**
     * Sends the agree request with a progress dialog and handles the reply on the main thread.
     * Only this path fills in the connection details on incomingCall before the host sees it.
     */
    private void requestAgreeIncomingCall(IncomingCall incomingCall, boolean video) {
        requestAgreeDisposable = HttpManager.sendAgreeCallReq(incomingCall.getDeviceNo(), incomingCall.getCallId(),
                incomingCall.getMessageTypeStatus()).compose(bindToDestroy())
                .compose(bindProgressDialog("通话接听中…", true))
                .subscribeOn(SchedulersProvider.onHttp()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse<ArgeeCallResp>>() {
                    @Override
                    public void accept(HttpResponse<ArgeeCallResp> httpResponse) throws Exception {
                        // The request is disposed once a response arrives, so the stored
                        // disposable no longer refers to an active stream.
                        if (null != requestAgreeDisposable && !requestAgreeDisposable.isDisposed()) {
                            requestAgreeDisposable.dispose();
                        }
                        PhoneLogger.i(TAG, "接听来电Http请求响应结果：" + httpResponse.toString());
                        // There are three outcomes: a server failure uses its message or a default
                        // text, a success with no data is treated as a failure, and only a success
                        // with data reaches onWaitingCallAnswerSuccess.
                        if (!httpResponse.isSucceed()) {
                            String message = httpResponse.getMessage();
                            onAnswerFail(incomingCall, TextUtils.isEmpty(message) ? "通话接听失败" : message);
                        } else if (null == httpResponse.getData()) {
                            onAnswerFail(incomingCall, "通话接听响应数据为空");
                        } else {
                            ArgeeCallResp argeeCallResp = httpResponse.getData();
                            // The record number, domain, account and password from the response
                            // are copied onto the shared IncomingCall. The video flag records
                            // which button or path accepted the call.
                            incomingCall.setAccountRecordNo(argeeCallResp.getNo());
                            incomingCall.setConnectDomain(argeeCallResp.getUrl());
                            incomingCall.setConnectAccount(argeeCallResp.getAccount());
                            incomingCall.setConnectPassword(argeeCallResp.getPwd());
                            incomingCall.setEnableVideo(video);
                            if (null != mCallback) {
                                mCallback.onWaitingCallAnswerSuccess(incomingCall);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        HttpError error = HttpError.parseException(throwable);
                        PhoneLogger.i(TAG, "接听来电Http请求响应异常结果：" + error.getDescription());
                        // A thrown error is turned into an HttpError, and its message becomes the
                        // failure description passed to the host.
                        onAnswerFail(incomingCall, error.getMessage());
                    }
                });
    }

    /**
     * All failures reach the host through this method. When ringing, the error sound comes first;
     * otherwise the host is notified immediately.
     */
    private void onAnswerFail(IncomingCall incomingCall, String description) {
        CallAudioManager.CallErrorPlayerListener errorPlayerListener = new CallAudioManager.CallErrorPlayerListener() {
            @Override
            public void onCallErrorPlayerComplete() {
                if (null != mCallback) {
                    mCallback.onWaitingCallAnswerFail(incomingCall, description);
                }
            }
        };
        if (isRingMode) {
            callAudioManager.playCallErrorSound(2, errorPlayerListener);
        } else {
            errorPlayerListener.onCallErrorPlayerComplete();
        }
    }

    /**
     * callAudioManager stays null until onViewCreated passes its argument check, so teardown
     * reached before that skips the audio calls.
     */
    private void stopRinging() {
        if(null != callAudioManager) {
            callAudioManager.stopRinging();
            callAudioManager.stopVibrate();
        }
    }

    /**
     * Returns true only for a non-empty callId equal to the shown call's id. In that case it tears
     * down and, after the end sound when ringing, reports either answered-elsewhere with the given
     * description or a failure with a fixed cancel text. Example: callId "A" while call "B" is
     * shown returns false and changes nothing.
     */
    public boolean onCallTerminateMessage(String callId, final boolean answered, final String description) {
        if (TextUtils.isEmpty(callId)) return false;
        if (null != incomingCall && TextUtils.equals(callId, incomingCall.getCallId())) {
            disenableClickable();
            disposeTimerTimeOutCloseIncomingCall();
            disposeTimerAutoAnswerIncomingCall();
            disposeConfirmedCalling();
            stopRinging();
            CallAudioManager.CallEndPlayerListener endPlayerListener = new CallAudioManager.CallEndPlayerListener() {
                @Override
                public void onCallEndPlayerComplete() {
                    if (null != mCallback) {
                        if (answered) {
                            mCallback.onWaitingCallAnsweredBySomeone(incomingCall, description);
                        } else {
                            mCallback.onWaitingCallAnswerFail(incomingCall, "对方取消通话");
                        }
                    }
                }
            };
            if (isRingMode) {
                callAudioManager.playCallEndSound(2, endPlayerListener);
            } else {
                endPlayerListener.onCallEndPlayerComplete();
            }
            return true;
        }
        return false;
    }

    /**
     * Uses the same id match and teardown as onCallTerminateMessage, but plays no sound and sends
     * no host callback; the caller decides what happens next.
     */
    public boolean removeIncomingCall(String callId) {
        if (TextUtils.isEmpty(callId)) return false;
        if (null != incomingCall && TextUtils.equals(callId, incomingCall.getCallId())) {
            disenableClickable();
            disposeTimerTimeOutCloseIncomingCall();
            disposeTimerAutoAnswerIncomingCall();
            disposeConfirmedCalling();
            stopRinging();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The audio manager is released before super.onDestroy, and mCallback is cleared last, so
        // a listener that completes later finds no host.
        if (null != callAudioManager) {
            callAudioManager.destroy();
        }

        super.onDestroy();

        mCallback = null;
    }

    /**
     * The host must implement this. Each method matches one outcome: missing arguments, timeout,
     * successful answer, answered elsewhere, answer failure, or decline with its reason text.
     */
    public interface Callback {
        void onWaitingCallArgumentsEmpty();

        void onWaitingCallTimeOutUnanswered(IncomingCall waitingCall);

        void onWaitingCallAnswerSuccess(IncomingCall waitingCall);

        void onWaitingCallAnsweredBySomeone(IncomingCall waitingCall, String status);

        void onWaitingCallAnswerFail(IncomingCall waitingCall, String error);

        void onWaitingCallDecline(IncomingCall waitingCall, String error);
    }
}
