/*
 * Drives the push-token lifecycle and incoming-call handling through static state shared by all
 * callers. register starts a repeating timer that asks one lazily created TpnsPush instance to
 * register, and onSavePushTokenWithTpns, onPushRegisterFailWithTpns and the two unregister
 * callbacks are where the results come back in; a saved token stops the timer. Saved tokens are
 * stored through AppManager and then uploaded with network-error retries, replacing any upload
 * still running. isUnregistering makes timer ticks skip registration between unregister and its
 * result callback. Separately, incoming calls are checked against local call records and the
 * server before the answer screen opens.
 */
package com.oblafen.safeguard.push;

import android.content.Context;
import android.text.TextUtils;

import com.oblafen.AnswerType;
import com.oblafen.IncomingMessageType;
import com.oblafen.activity.CallIncomingActivity;
import com.oblafen.base.AppManager;
import com.oblafen.base.database.opt.CallRecordOpt;
import com.oblafen.base.database.table.CallRecord;
import com.oblafen.base.http.HttpManager;
import com.oblafen.base.http.exception.HttpError;
import com.oblafen.base.http.response.HttpResponse;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;
import com.oblafen.base.network.NetworkReceiver;
import com.oblafen.base.preferences.PushTokenInfo;
import com.oblafen.base.preferences.UserInfo;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.utils.DateUtils;
import com.oblafen.bean.IncomingCall;
import com.oblafen.safeguard.push.tpns.TpnsPush;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class PushManager {

    private static final String TAG = "PushManager";

    /**
     * Handles to the running register timer and token upload; each is disposed before it is
     * replaced, so at most one of each runs at a time.
     */
    private static Disposable registerDisposable;
    private static Disposable sendDisposable;

    /**
     * Created on the first register call from the application context and reused by every timer
     * tick and by unregister; stays null until register has run.
     */
    private static TpnsPush tpnsPush;
    /**
     * True from unregister until onPushUnregisterSuccess, onPushUnregisterFail, a missing TpnsPush
     * or an error in the unregister task clears it; while true, register ticks do nothing.
     */
    private static boolean isUnregistering;

    /**
     * Retries registration for about fifteen minutes: intervalRange emits 60 ticks, the first at
     * once and then every 15 seconds, so the last fires at 59 × 15 = 885 seconds. Calling it again
     * restarts the count, and onSavePushTokenWithTpns or unregister stop it early.
     */
    public static void register(final Context context) {
        LogHelper.e(LogType.Push, TAG, "register");
        if (tpnsPush == null) {
            tpnsPush = new TpnsPush(context.getApplicationContext());
        }
        disposeRegisterTimer();
        registerDisposable = Observable.intervalRange(0, 60, 0, 15, TimeUnit.SECONDS, Schedulers.newThread())
                .map(new Function<Long, TpnsPush>() {
                    @Override
                    public TpnsPush apply(Long aLong) throws Exception {
                        if (tpnsPush == null) {
                            tpnsPush = new TpnsPush(context);
                        }
                        return tpnsPush;
                    }
                })
                .subscribe(new Consumer<TpnsPush>() {
                    @Override
                    public void accept(TpnsPush tpnsPush) throws Exception {
                        // Checked on each tick, so ticks during an unregister are skipped rather
                        // than queued, while the timer itself keeps running.
                        if (!isUnregistering) {
                            tpnsPush.register();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogHelper.e(LogType.Push, TAG, "推送注册异常：" + throwable.getMessage());
                    }
                });
    }

    private static void disposeRegisterTimer() {
        if (registerDisposable != null && !registerDisposable.isDisposed()) {
            registerDisposable.dispose();
        }
    }

    /**
     * Stops the register timer and any pending upload first, so no queued tick or upload retry
     * runs alongside the unregister; the SDK call itself runs on a new thread.
     */
    public static void unregister() {
        isUnregistering = true;
        LogHelper.e(LogType.Push, TAG, "unregister");

        disposeRegisterTimer();
        cancelSendPushTokenToServer();
        Single.just(0)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Consumer<Integer>() {
                               @Override
                               public void accept(Integer integer) throws Exception {
                                   // With no instance there is no unregister result to clear the
                                   // flag, so it is cleared here.
                                   if (tpnsPush == null) {
                                       isUnregistering = false;
                                       LogHelper.e(LogType.Push, TAG, "unregister failed:uninitialized");
                                       return;
                                   }
                                   tpnsPush.unregister();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Clears the flag when the unregister task throws, so register
                                // ticks are not left skipped.
                                isUnregistering = false;
                            }
                        });
    }

    /**
     * Persists the tokens from a successful registration and uploads them; the push type and token
     * sent depend on the brand, as chosen in the branches below.
     */
    public static void onSavePushTokenWithTpns(String brandType, String brandToken, String tpnsToken) {
        // Registration succeeded, so the retry timer is no longer needed.
        disposeRegisterTimer();
        // 本地不存在或者与新的token不一致就存储新token
        PushTokenInfo pushTokenInfo = AppManager.getPushTokenInfo();
        // Empty brand values never count as a change on their own; with an empty brand type or
        // token, only a differing TPNS token triggers the save.
        if (!TextUtils.equals(tpnsToken, pushTokenInfo.getTpnsToken())
                || (!TextUtils.isEmpty(brandType) && !TextUtils.equals(brandType, pushTokenInfo.getBrandType()))
                || (!TextUtils.isEmpty(brandToken) && !TextUtils.equals(brandToken, pushTokenInfo.getBrandToken()))) {
            AppManager.resetPushTokenInfoByPushRegisterSuccess(brandType, brandToken, tpnsToken);
        }

        // Without both a brand type and a brand token, the TPNS token alone is sent with type code
        // 0.
        if (TextUtils.isEmpty(brandType) || TextUtils.isEmpty(brandToken)) {
            // 没有第三方token，只上传tpns的token
            sendPushTokenToServer(String.valueOf(PushBrand.TPNS.type), tpnsToken, brandType, brandToken, tpnsToken);
        } else {
            // Example: brand "xiaomi", brand token "a", TPNS token "b" sends type "2" with token
            // "a,b"; brand "huawei" sends type "1" with just "a"; any other brand, such as
            // "meizu", falls to type "0" with "b".
            if (TextUtils.equals(brandType, PushBrand.HUAWEI.name)) {
                // 华为：只上传第三方token
                sendPushTokenToServer(String.valueOf(PushBrand.HUAWEI.type), brandToken, brandType, brandToken, tpnsToken);
            } else if (TextUtils.equals(brandType, PushBrand.XIAOMI.name)) {
                // 小米：同时上传第三方token+tpns的token
                if (brandToken.contains(",")) {
                    // The comma is the separator in the joined value, so one already inside the
                    // brand token is logged; the join still proceeds.
                    LogHelper.e(LogType.Push, TAG, "token拼接异常，brandToken中已经包含逗号");
                }
                String pushToken = brandToken + "," + tpnsToken;
                sendPushTokenToServer(String.valueOf(PushBrand.XIAOMI.type), pushToken, brandType, brandToken, tpnsToken);
            } else if (TextUtils.equals(brandType, PushBrand.OPPO.name)) {
                // OPPO：同时上传第三方token+tpns的token
                if (brandToken.contains(",")) {
                    LogHelper.e(LogType.Push, TAG, "token拼接异常，brandToken中已经包含逗号");
                }
                String pushToken = brandToken + "," + tpnsToken;
                sendPushTokenToServer(String.valueOf(PushBrand.OPPO.type), pushToken, brandType, brandToken, tpnsToken);
            } else if (TextUtils.equals(brandType, PushBrand.VIVO.name)) {
                // vivo：同时上传第三方token+tpns的token
                if (brandToken.contains(",")) {
                    LogHelper.e(LogType.Push, TAG, "token拼接异常，brandToken中已经包含逗号");
                }
                String pushToken = brandToken + "," + tpnsToken;
                sendPushTokenToServer(String.valueOf(PushBrand.VIVO.type), pushToken, brandType, brandToken, tpnsToken);
            } else {
                // 不支持第三方推送：只上传tpns的token
                sendPushTokenToServer(String.valueOf(PushBrand.TPNS.type), tpnsToken, brandType, brandToken, tpnsToken);
            }
        }
    }

    /**
     * 推送注册token调用失败的回调
     */
    public static void onPushRegisterFailWithTpns(String tpnsError, String message) {
        // Only records the failure; the register timer is not stopped, so later ticks keep
        // retrying.
        AppManager.resetPushTokenInfoByPushRegisterFailed(tpnsError, message);
    }

    /**
     * Ends the unregistering state so register ticks can act again.
     */
    public static void onPushUnregisterSuccess() {
        isUnregistering = false;
    }

    /**
     * Ends the unregistering state just as success does; the code and message are not used.
     */
    public static void onPushUnregisterFail(int code, String message) {
        isUnregistering = false;
    }

    /**
     * Uploads one token set for the logged-in user, cancelling any previous upload so only the
     * latest tokens are sent. pushType and pushToken are the values chosen by the caller, while
     * brandToken and tpnsToken are also passed to every result saved through AppManager.
     */
    private static void sendPushTokenToServer(final String pushType, String pushToken,
                                              final String brandType, final String brandToken, final String tpnsToken) {
        cancelSendPushTokenToServer();

        UserInfo userInfo = AppManager.getUserInfo();
        String userToken = userInfo.getToken();
        String userId = userInfo.getUserId();
        String account = userInfo.getAccount();

        // 未登录不上传pushToken
        if (TextUtils.isEmpty(userToken) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(account)) {
            LogHelper.i(LogType.Push, TAG, "用户已登出不再上传推送Token");
            return;
        }

        // retryWhen keeps its counters in this Function instance, which is created anew on each
        // call, so every upload starts with no backoff.
        sendDisposable = HttpManager.sendPushTokenToServer(userToken, userId, account, pushType, pushToken, brandType, brandToken, tpnsToken)
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                    // Backoff ceiling of 600 seconds, ten minutes, and a first delay of 15
                    // seconds.
                    private final int MAX_RETRY_DELAY_TIME = 60 * 10;
                    private final int INITIAL_RETRY_DELAY_TIME = 15;
                    private int retryDelayTime = 0;
                    private int retryTimes = 0;

                    @Override
                    public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                        return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                                // Only network failures are retried, with no limit on attempts;
                                // any other error ends the stream and reaches the error consumer
                                // below.
                                if (HttpError.isNetworkException(throwable)) {
                                    retryTimes++;
                                    // Backoff runs 15, 30, 60, 120, 240, 480, then 600 seconds
                                    // from there on, since 960 is capped to 600. If the device
                                    // reports no connection, the delay resets to 15 so a reconnect
                                    // is tried soon.
                                    if (retryDelayTime <= 0 || !NetworkReceiver.isConnected()) {
                                        retryDelayTime = INITIAL_RETRY_DELAY_TIME;
                                    } else if (retryDelayTime != MAX_RETRY_DELAY_TIME) {
                                        retryDelayTime = Math.min(2 * retryDelayTime, MAX_RETRY_DELAY_TIME);
                                    }
                                    String message = throwable.getMessage();
                                    // Each failed attempt is recorded before waiting, so the
                                    // stored state shows the latest error while retries continue.
                                    AppManager.resetPushTokenInfoByUploadResult(false, brandToken, tpnsToken, message);
                                    LogHelper.i(LogType.Push, TAG, "send push token to server exception:" + message);
                                    LogHelper.i(LogType.Push, TAG, "send push token to server will try again in " +
                                            retryDelayTime + " seconds for the " + retryTimes + "th time");
                                    // Emitting any item after the delay makes retryWhen
                                    // resubscribe to the HTTP request.
                                    return Observable.just(1).delay(retryDelayTime, TimeUnit.SECONDS);
                                }
                                return Observable.error(throwable);
                            }
                        });
                    }
                })
                .subscribe(new Consumer<HttpResponse<String>>() {
                    @Override
                    public void accept(HttpResponse<String> response) throws Exception {
                        // A reply that arrives but reports failure is recorded and not retried.
                        if (!response.isSucceed()) {
                            String message = response.getMessage();
                            AppManager.resetPushTokenInfoByUploadResult(false, brandToken, tpnsToken, message);
                            LogHelper.i(LogType.Push, TAG, "send push token to server failed:" + message);
                        } else {
                            AppManager.resetPushTokenInfoByUploadResult(true, brandToken, tpnsToken, "上传成功");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        String message = throwable.getMessage();
                        AppManager.resetPushTokenInfoByUploadResult(false, brandToken, tpnsToken, message);
                        LogHelper.i(LogType.Push, TAG, "send push token to server failed:" + message);
                    }
                });
    }

    private static void cancelSendPushTokenToServer() {
        if (sendDisposable != null && !sendDisposable.isDisposed()) {
            sendDisposable.dispose();
        }
    }

    /**
     * Decides whether an incoming-call push opens the answer screen. Calls already responded to
     * locally or judged timed out are dropped, with a record written for a timeout; otherwise the
     * server is asked whether the call is still valid, and the screen opens if it confirms, or if
     * the check fails or takes over 5 seconds. When clearNotification is set, a dropped call can
     * have its notification cleared.
     */
    public static void startCallIncomingActivityWithMessage(final Context context, IncomingCall incomingCall, final boolean clearNotification) {
        final String incomingCallId = incomingCall.getCallId();
        if (TextUtils.isEmpty(incomingCallId)) {
            LogHelper.i(LogType.Push, TAG, "来电消息不处理：通话ID为空");
            return;
        }
        String pushBrand = incomingCall.getPushBrand();

        CallRecord record = CallRecordOpt.findById(incomingCallId);
        // A call already responded to locally is not shown again; its notification is cleared only
        // when the stored record did not arrive as a NOTIFY-type message.
        if (record != null && CallRecordOpt.isResponsed(record)) {
            LogHelper.i(LogType.Push, TAG, "来电消息不打开接听界面(callId：" + incomingCallId + "):本地已存在通话响应记录");

            if (clearNotification && !TextUtils.equals(IncomingMessageType.NOTIFY.mName, record.getMessageType())) {
                AppManager.timerClearCallNotification(pushBrand, incomingCall.getNotifyId());
            }
            return;
        }

        // Built before any decision so every path below stores the same record, with only the
        // answer fields differing.
        final CallRecord callRecord = new CallRecord(incomingCallId, incomingCall.getPushBrand(), incomingCall.getMessageType(),
                incomingCall.getUserId(), incomingCall.getCallTime(), incomingCall.getDeviceNo(),
                incomingCall.getCommunityName(), incomingCall.getDeviceName());

        // Calls judged timed out locally are stored as TIMEOUT_INVALID without asking the server.
        if (incomingCall.isSureCallTimeout()) {
            callRecord.setAnswerType(AnswerType.TIMEOUT_INVALID.mValue);
            callRecord.setAnswerTime(DateUtils.getCurrentDateSimpleFormat());
            callRecord.setAnswerReason("通话已超时失效");
            CallRecordOpt.insertWhenNotExist(callRecord);
            LogHelper.i(LogType.Push, TAG, "来电消息不打开接听界面(callId：" + incomingCallId + "):通话已超时失效");

            if (clearNotification) {
                AppManager.timerClearCallNotification(pushBrand, incomingCall.getNotifyId());
            }
            return;
        }

        // Results are handled on the main thread, and timeout turns a reply slower than 5 seconds
        // into an error that goes to the error consumer.
        HttpManager.confirmCallValid(incomingCallId, incomingCall.getDeviceNo())
                .subscribeOn(SchedulersProvider.onHttp())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(5, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse<String>>() {
                    @Override
                    public void accept(HttpResponse<String> response) throws Exception {
                        // Checked again because the call may have been responded to while the
                        // request was in flight.
                        CallRecord record = CallRecordOpt.findById(incomingCallId);
                        if (record != null && CallRecordOpt.isResponsed(record)) {
                            LogHelper.i(LogType.Push, TAG, "来电消息不打开接听界面(callId：" + incomingCallId + "):本地已存在通话响应记录");

                            if (clearNotification && !TextUtils.equals(IncomingMessageType.NOTIFY.mName, record.getMessageType())) {
                                AppManager.timerClearCallNotification(pushBrand, incomingCall.getNotifyId());
                            }
                        } else if (response.isSucceed()) {
                            CallRecordOpt.insertWhenNotExist(callRecord);
                            // Marks the call as confirmed by the server before it reaches the
                            // answer screen.
                            incomingCall.setConfirmedCalling(true);
                            CallIncomingActivity.start(context, incomingCall, clearNotification);
                        } else {
                            LogHelper.i(LogType.Push, TAG, "向服务确认通话已无效(callId：" + incomingCallId + ")：" + response.getMessage());
                            // The server rejected the call, so it is stored as NOT_SHOWN with the
                            // server's message as the reason.
                            callRecord.setAnswerType(AnswerType.NOT_SHOWN.mValue);
                            callRecord.setAnswerTime(DateUtils.getCurrentDateSimpleFormat());
                            callRecord.setAnswerReason("向服务确认通话已无效：" + response.getMessage());
                            CallRecordOpt.insertWhenNotExist(callRecord);

                            if (clearNotification) {
                                AppManager.timerClearCallNotification(pushBrand, incomingCall.getNotifyId());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // 确认请求失败或超时时仍打开接听界面
                        CallRecordOpt.insertWhenNotExist(callRecord);
                        // Opens without setConfirmedCalling, so after a failed or timed-out check
                        // the screen receives the call unconfirmed.
                        CallIncomingActivity.start(context, incomingCall, clearNotification);
                    }
                });
    }
}
