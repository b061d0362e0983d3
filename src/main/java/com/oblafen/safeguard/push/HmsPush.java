/*
 * Manages the HMS push token for the saved user and reports it to the app server. initializate
 * turns push on, fetches the token on a new thread and passes it to sendRegTokenToServer. That
 * method skips empty tokens, a missing user and tokens that need no reupload, then stores the
 * token and posts it with HttpManager, retrying network failures after growing delays. deleteToken
 * cancels both pending jobs and removes the token on a new thread. The two static Disposable
 * fields hold the current fetch-or-delete job and the current upload so later calls can dispose
 * them, and the non-private methods are synchronized on the class.
 */
package com.oblafen.safeguard.push;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.push.HmsMessaging;
import com.oblafen.base.http.HttpManager;
import com.oblafen.base.http.exception.HttpError;
import com.oblafen.base.http.response.HttpResponse;
import com.oblafen.base.http.subscriber.HttpObserver;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;
import com.oblafen.base.network.NetworkReceiver;
import com.oblafen.base.preferences.AppPreferencesHelper;
import com.oblafen.base.preferences.UserInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class HmsPush {

    private static final String TAG = HmsPush.class.getSimpleName();

    /**
     * Assigned by both initializate and deleteToken, and disposed by cancelGetToken.
     */
    private static Disposable tokenDisposable = null;
    /**
     * Assigned from the upload observer's onStart callback, and disposed by
     * cancelSendRegTokenToServer.
     */
    private static Disposable sendDisposable = null;

    /**
     * The map step runs on a new thread because getToken blocks until the token is available.
     */
    public synchronized static void initializate(final String tag, Context context) {
        tokenDisposable = Observable.just(context)
                .map(new Function<Context, String>() {
                    @Override
                    public String apply(Context context) throws Exception {
                        HmsMessaging hmsMessaging = HmsMessaging.getInstance(context);
                        // Auto-init is turned off first. turnOnPush completes asynchronously and
                        // its result is only logged, so the token fetch below does not wait for
                        // it.
                        hmsMessaging.setAutoInitEnabled(false);
                        hmsMessaging.turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    LogHelper.i(LogType.Push, TAG, "turnOnPush Complete");
                                } else {
                                    LogHelper.i(LogType.Push, TAG, "turnOnPush failed: ret=" + task.getException().getMessage());
                                }
                            }
                        });
                        // The app ID is read from the AGConnect config under client/app_id, and
                        // "HCM" is the scope given to getToken.
                        String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                        String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                        LogHelper.i(LogType.Push, TAG, "get token（tag:" + tag + "）:" + token);
                        // The upload is started inside the map step, before a null token becomes
                        // an empty string; sendRegTokenToServer drops null and empty tokens
                        // itself.
                        sendRegTokenToServer(tag, token, "EMUI");
                        // The subscriber discards this value, but a null return would make RxJava
                        // signal an error, which is why null is replaced.
                        return token == null ? "" : token;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        /* do nothing */
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures from the config lookup or getToken end the chain here and are
                        // only logged, and the fetch is not retried.
                        LogHelper.i(LogType.Push, TAG, "get token failed（tag:" + tag + "）： " + throwable.getMessage());
                    }
                });
    }

    synchronized private static void cancelGetToken() {
        if (tokenDisposable != null && !tokenDisposable.isDisposed()) {
            tokenDisposable.dispose();
        }
    }

    /**
     * Each of the three guards returns without any network work. The new token and a reset upload
     * time are saved before the request, and any earlier upload still running is disposed.
     */
    synchronized public static void sendRegTokenToServer(final String tag, final String token, String brand) {
        if (TextUtils.isEmpty(token)) {
            LogHelper.v(LogType.Push, TAG, "sendRegTokenToServer failed（tag:" + tag + "）:token is empty");
            return;
        }

        UserInfo saveduserInfo = AppPreferencesHelper.getUserInfo();
        if (saveduserInfo == null || TextUtils.isEmpty(saveduserInfo.getUsername())) {
            LogHelper.v(LogType.Push, TAG, "sendRegTokenToServer failed（tag:" + tag + "）:userinfo is empty");
            return;
        }

        if (!saveduserInfo.isTokenNeedReupload(token)) {
            LogHelper.v(LogType.Push, TAG, "sendRegTokenToServer failed（tag:" + tag + "）:token is the same and already exists");
            return;
        }

        saveduserInfo.setToken(token);
        saveduserInfo.resetUploadedTime();
        AppPreferencesHelper.setUserInfo(saveduserInfo);
        cancelSendRegTokenToServer();

        // username and token are captured so that the success handler can check they still match
        // the saved user.
        final String username = saveduserInfo.getUsername();
        HttpManager.sendRegTokenToServer(username, token, brand)
                .subscribeOn(Schedulers.newThread())
                .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {

                    // Delays are in seconds. Each network failure raises the delay from 0 to 15
                    // and then doubles it up to 600, giving 15, 30, 60, 120, 240, 480, 600, 600,
                    // while a disconnected device resets it to 15. This state lives in the
                    // Function instance created for each call, so every call starts again from
                    // zero.
                    private final int MAX_RETRY_DELAY_TIME = 10 * 60;
                    private final int INITIAL_RETRY_DELAY_TIME = 15;
                    private int retryDelayTime = 0;
                    private int retryTimes = 0;

                    @Override
                    public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                        return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                                // Only network exceptions are retried. retryTimes is used only in
                                // the log, and nothing limits the number of attempts.
                                if (HttpError.isNetworkException(throwable)) {
                                    retryTimes++;

                                    if (!NetworkReceiver.isConnected()) {
                                        retryDelayTime = INITIAL_RETRY_DELAY_TIME;
                                    } else if (retryDelayTime <= 0) {
                                        retryDelayTime = INITIAL_RETRY_DELAY_TIME;
                                    } else if (retryDelayTime != MAX_RETRY_DELAY_TIME) {
                                        retryDelayTime = Math.min(retryDelayTime * 2, MAX_RETRY_DELAY_TIME);
                                    }
                                    LogHelper.i(LogType.Push, TAG, "sendRegTokenToServer network exception：" + throwable.getMessage());
                                    LogHelper.i(LogType.Push, TAG, "sendRegTokenToServer will try again in " + retryDelayTime + " seconds for the " + retryTimes + "th time");

                                    // Emitting a value after the delay makes retryWhen subscribe
                                    // to the request again.
                                    return Observable.just(1).delay(retryDelayTime, TimeUnit.SECONDS);
                                }
                                // Re-emitting the error stops the retries and passes the error
                                // down to the observer.
                                return Observable.error(throwable);
                            }
                        });
                    }
                })
                .subscribe(new HttpObserver<String>() {
                    @Override
                    public void onStart(Disposable disposable) {
                        // Saved so that a later upload or deleteToken can dispose this one.
                        sendDisposable = disposable;
                    }

                    @Override
                    public void onHttpFinished(HttpResponse<String> response) {
                        // The saved user is read again and marked uploaded only if both the
                        // username and the token still match. That way, a different user or a
                        // newer token saved during the request does not get this upload time.
                        if (response.isSucceed()) {
                            UserInfo userInfo = AppPreferencesHelper.getUserInfo();
                            if (userInfo != null
                                    && userInfo.isSameUsername(username)
                                    && userInfo.isSameToken(token)) {
                                userInfo.setUploadedTime();
                                AppPreferencesHelper.setUserInfo(userInfo);
                            }
                            LogHelper.i(LogType.Push, TAG, "sendRegTokenToServer success（tag:" + tag + "）");
                        } else {
                            LogHelper.i(LogType.Push, TAG, "sendRegTokenToServer failed（tag:" + tag + "）：" + response.getDetailMessage());
                        }
                    }
                });
    }

    synchronized private static void cancelSendRegTokenToServer() {
        if (sendDisposable != null && !sendDisposable.isDisposed()) {
            sendDisposable.dispose();
        }
    }

    /**
     * Any pending fetch and upload are disposed before the delete. The delete then becomes the
     * tokenDisposable job, so a later cancelGetToken can dispose it, and its result is only
     * logged.
     */
    synchronized public static void deleteToken(Context context) {
        cancelGetToken();
        cancelSendRegTokenToServer();

        tokenDisposable = Observable.just(context).doOnNext(new Consumer<Context>() {
            @Override
            public void accept(Context context) throws Exception {
                String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                // Uses the same app ID key and scope as the fetch in initializate.
                HmsInstanceId.getInstance(context).deleteToken(appId, "HCM");
                LogHelper.i(LogType.Push, TAG, "deleteToken success.");
            }
        })
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Consumer<Context>() {
                    @Override
                    public void accept(Context context) throws Exception {
                        /* do nothing */
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogHelper.i(LogType.Push, TAG, "deleteToken failed：" + throwable.getMessage());
                    }
                });
    }

}
