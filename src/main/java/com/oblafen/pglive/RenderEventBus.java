/*
 * Delivers live-session events to subclass callbacks on the Android main thread. post wraps an
 * event name, a data string and a capture id in a LiveEvent and pushes it into a PublishSubject
 * that register creates. The subscription hands each event to liveEventConsumer, which matches the
 * name against fixed strings and calls one abstract hook. Calls must go register, then post, then
 * unregister: a post before register or after unregister is dropped without notice. Notify and
 * Message events carry JSON and reach a hook only for one callevent value each.
 */
package com.oblafen.pglive;

import com.oblafen.PhoneLogger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class RenderEventBus {
    private PublishSubject<LiveEvent> eventSubject;
    private Disposable eventDisposable;

    /**
     * Matches on the exact, case-sensitive event name, and an unknown name does nothing. For
     * Login, success is true only when data is exactly "0", so "0" gives loginEvent(true, "0") and
     * "1" gives loginEvent(false, "1").
     */
    private final Consumer<LiveEvent> liveEventConsumer = new Consumer<LiveEvent>() {
        @Override
        public void accept(LiveEvent liveEvent) throws Exception {
            String event = liveEvent.getEvent();
            String data = liveEvent.getData();
            String captureId = liveEvent.getCaptureId();

            if ("Login".equals(event))
                loginEvent("0".equals(data), data);

            else if ("Connect".equals(event))
                connectEvent(captureId);

            else if ("Disconnect".equals(event))
                disconnectEvent(captureId);

            else if ("Offline".equals(event))
                offlineEvent(captureId);

            else if ("Reject".equals(event))
                rejectEvent(captureId);

            else if ("Notify".equals(event)) {
                //只处理callevent为terminate的通知
                try {
                    // If data is not valid JSON, the exception is caught below and only printed,
                    // so the terminate hook is simply not called.
                    JSONObject dataObject = new JSONObject(data);
                    String callevent = dataObject.optString("callevent");
                    // optString returns "" when the key is absent, so a Notify without callevent
                    // never matches. The comparison ignores case, so "TERMINATE" also triggers the
                    // hook.
                    if ("terminate".equalsIgnoreCase(callevent))
                        captureTerminateNotify(captureId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if ("VideoStatus".equals(event))
                videoStatusEvent(captureId, new LiveVideoStatus(data));

            else if ("Message".equals(event)) {
                //只处理callevent为openDoorResult的消息
                try {
                    JSONObject dataObject = new JSONObject(data);
                    String callevent = dataObject.optString("callevent");
                    if ("openDoorResult".equalsIgnoreCase(callevent)) {
                        // optBoolean gives false when "succeed" is missing or not a boolean, and
                        // optString gives "" for a missing message, so a bare openDoorResult is
                        // reported as a failure with an empty message.
                        boolean succeed = dataObject.optBoolean("succeed");
                        String message = dataObject.optString("message");
                        openDoorResultEvent(captureId, succeed, message);
                    }
                } catch (Exception ex) {
                    PhoneLogger.i("LiveEvent", "Live接收消息解析失败：" + ex.getMessage());
                }
            }
        }
    };

    /**
     * Live事件
     */
    private static class LiveEvent implements Serializable {
        private String event;//事件名称
        private String data;//事件给到的字符串
        private String captureId;//事件所在的captureId

        public LiveEvent(String event, String data, String captureId) {
            this.event = event;
            this.data = data;
            this.captureId = captureId;
        }

        public String getEvent() {
            return event;
        }

        public String getData() {
            return data;
        }

        public String getCaptureId() {
            return captureId;
        }
    }

    /**
     * 注册
     */
    public void register() {
        // Each call makes a new subject and overwrites both fields, so unregister only acts on the
        // pair from the latest register.
        eventSubject = PublishSubject.create();
        // observeOn moves every hook call onto the main thread, so hooks may touch UI. onNext in
        // post runs on the caller's thread and returns before the hook runs.
        eventDisposable = eventSubject.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LiveEvent>() {
                    @Override
                    public void accept(LiveEvent liveEvent) throws Exception {
                        // Catching here keeps a throwing hook from reaching onError. An error
                        // there would end the subscription and stop all later events.
                        try {
                            liveEventConsumer.accept(liveEvent);
                        } catch (Exception ex) {
                            PhoneLogger.i("LiveEvent", "Live事件处理失败：" + ex.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Supplying an error consumer, even an empty one, keeps RxJava from passing an
                    // error to its global handler.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    public void post(String event, String data, String captureId) {
        LiveEvent liveEvent = new LiveEvent(event, data, captureId);
        try {
            // Once the subject has completed or failed, it can take no more events, so the post is
            // skipped.
            if (eventSubject != null && !eventSubject.hasComplete() && !eventSubject.hasThrowable()) {
                if (eventDisposable != null && !eventDisposable.isDisposed())
                    eventSubject.onNext(liveEvent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 注销
     */
    public void unregister() {
        // The subject is completed before the subscription is disposed. After this, post sees
        // hasComplete and drops every event.
        if (eventSubject != null && !eventSubject.hasComplete() && !eventSubject.hasThrowable())
            eventSubject.onComplete();
        if (eventDisposable != null && !eventDisposable.isDisposed())
            eventDisposable.dispose();
    }

    public abstract void loginEvent(boolean success, String data);

    public abstract void connectEvent(String captureId);

    public abstract void disconnectEvent(String captureId);

    public abstract void offlineEvent(String captureId);

    public abstract void rejectEvent(String captureId);

    //收到terminate通知
    public abstract void captureTerminateNotify(String captureId);

    public abstract void videoStatusEvent(String captureId, LiveVideoStatus data);

    public abstract void openDoorResultEvent(String captureId, boolean success, String message);
}
