/*
 * Connects the base application's hooks to the socket connection, push, screen launching and
 * notification cleanup. attachBaseContext stores the singleton before onCreate runs. In the main
 * process, onCreate starts WebSocketManager and registers this object, so incoming-call and logout
 * callbacks from the socket arrive here. Lifecycle hooks stop the socket when every activity is
 * destroyed, and start the keep-alive service when an activity starts while logged in.
 * onTimerClearCallNotification keeps cancelling recorded incoming-call notifications on a
 * repeating timer.
 */
package com.oblafen.safeguard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.oblafen.IncomingMessageType;
import com.oblafen.activity.CallIncomingActivity;
import com.oblafen.base.AppManager;
import com.oblafen.base.BaseApplication;
import com.oblafen.base.ClearNotifyMap;
import com.oblafen.base.MyNotifyManager;
import com.oblafen.base.database.opt.CallRecordOpt;
import com.oblafen.base.database.table.CallRecord;
import com.oblafen.bean.IncomingCall;
import com.oblafen.safeguard.activity.LoginActivity;
import com.oblafen.safeguard.activity.MainActivity;
import com.oblafen.safeguard.push.PushBrand;
import com.oblafen.safeguard.push.PushManager;
import com.oblafen.safeguard.service.AliveAlarmService;
import com.oblafen.safeguard.websocket.WebSocketManager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Application extends BaseApplication implements WebSocketManager.EventListener {
    private static final String TAG = "Application";

    /**
     * Set in attachBaseContext, which runs before onCreate, so getInstance is non-null for any
     * code running from onCreate on.
     */
    private static Application instance;

    public static Application getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The socket is set up and this listener added only when isMainProcess is true, so other
        // processes running this class skip both.
        if (isMainProcess()) {
            WebSocketManager.initializate();//初始化Socket
            WebSocketManager.addEventListener(this);//添加Socket回调
        }
    }

    @Override
    public void startMainActivity(Context context, Bundle parameters) {
        Intent intent = new Intent(context, MainActivity.class);
        if (parameters != null)
            intent.putExtras(parameters);
        context.startActivity(intent);
    }

    @Override
    public void startLoginActivity(Context context, Bundle parameters) {
        // In the background, no login screen is launched and all activities are finished instead.
        // NEW_TASK is added because the context may not be an activity.
        if (AppManager.isRunningInForeground()) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (parameters != null)
                intent.putExtras(parameters);
            try {
                context.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else
            AppManager.finishAllActivity();
    }

    //开启Socket
    @Override
    public void startSocket(String tag, String serverUrl, String terminalId) {
        WebSocketManager.start(tag, serverUrl, terminalId);
    }

    //关闭Socket
    @Override
    public void stopSocket(String reason) {
        WebSocketManager.stop(reason);
    }

    //注销推送
    @Override
    public void unregisterPush() {
        PushManager.unregister();
    }

    @Override
    public void onHasActivityCreated() {
    }

    //处理所有Activity退出时的逻辑
    @Override
    public void onAllActivityDestroyed() {
        WebSocketManager.stop("onAllActivityDestroyed");
    }

    @Override
    public void onAllActivityStopped() {
    }

    //第一个activity被启动时执行，开启service
    @Override
    public void onHasActivityStarted() {
        if (AppManager.isLoggedIn())//登录状态
            AliveAlarmService.start(getApplicationContext());//开启service
    }

    //定时清除来电通知
    private static final ClearNotifyMap clearNotifyMap = new ClearNotifyMap();
    /**
     * Static and guarded by the clearNotifyMap lock, so only one cleanup timer runs at a time
     * across all calls.
     */
    private static Disposable clearNotifyDisposable;

    @Override
    public void onTimerClearCallNotification(String pushBrand, final int notifyId) {
        synchronized (clearNotifyMap) {
            // Disposing does not run the completion Action, so ids already in the map survive and
            // are handled by the new timer. This restarts the timer's 60-tick window from the
            // newest request.
            if (clearNotifyDisposable != null && !clearNotifyDisposable.isDisposed())
                clearNotifyDisposable.dispose();
            //notifyId => 当前时间 入Map。每2秒清除一次Map中的通知，最多60次
            clearNotifyMap.put(notifyId, SystemClock.elapsedRealtime());

            // intervalRange(0, 60, 0, 2s) emits 0 to 59: the first tick fires at once and the last
            // about 118 seconds later. After that the sequence completes, unless takeWhile stops
            // it earlier.
            clearNotifyDisposable = Observable.intervalRange(0, 60, 0, 2, TimeUnit.SECONDS, Schedulers.newThread())
                    .takeWhile(new Predicate<Long>() {
                        @Override
                        public boolean test(Long aLong) throws Exception {
                            return !clearNotifyMap.isEmpty();
                        }
                    })
                    .subscribe(new Consumer<Long>() {
                        // The brand is read once, when this subscriber is built, so a brand change
                        // during the timer has no effect until the next call.
                        boolean isMiPush = TextUtils.equals(AppManager.getPushTokenInfo().getBrandType(), PushBrand.XIAOMI.name);

                        @Override
                        public void accept(Long aLong) throws Exception {
                            List<Integer> list = clearNotifyMap.toNotifyIdList();
                            if (list != null && !list.isEmpty()) {
                                for (Integer keyNotifyId : list) {
                                    if (isMiPush)
                                        MiPushClient.clearNotification(getApplicationContext(), keyNotifyId);
                                    else
                                        MyNotifyManager.cancel(keyNotifyId);
                                }
                            }
                            //剔除2分钟前的
                            clearNotifyMap.removeTimeoutNotifyId(SystemClock.elapsedRealtime() - 1000 * 60 * 2);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            // Runs on normal completion, meaning 60 ticks done or an empty map. It
                            // drops every remaining id, even those under two minutes old.
                            clearNotifyMap.clear();
                        }
                    });
        }
    }

    @Override
    public void onReceivedIncomingCall(String captureId, String communityId, String recorderId, String communityName, String channelName) {
        // The pattern gives 17 digits from year to millisecond. It uses the device's default time
        // zone.
        String callTime = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        IncomingCall incomingCall = new IncomingCall(PushBrand.SOCKET.name, IncomingMessageType.SOCKET.mName, captureId, communityId, callTime, recorderId, communityName, channelName, "");
        //插入表
        CallRecordOpt.insertWhenNotExist(new CallRecord(incomingCall.getCallId(), incomingCall.getPushBrand(), incomingCall.getMessageType(), incomingCall.getUserId(),
                incomingCall.getCallTime(), incomingCall.getDeviceNo(), incomingCall.getCommunityName(), incomingCall.getDeviceName()));
        // The record is inserted before the activity starts. insertWhenNotExist is given the call
        // id from incomingCall as its first field.
        CallIncomingActivity.start(this, incomingCall);
    }

    @Override
    public void onReceivedLogout(String token) {
        // Logout happens only when a user token is stored and the pushed token equals it. A
        // mismatched or empty token leaves the session as it is.
        String logoutToken = AppManager.getUserToken();
        if (!TextUtils.isEmpty(logoutToken)) {
            if (TextUtils.equals(token, logoutToken))
                AppManager.robbedLogout(getApplicationContext());
        }
    }
}
