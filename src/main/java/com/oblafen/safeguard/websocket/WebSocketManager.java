/*
 * Wraps a single WebSocket client behind static methods and passes its callbacks out to registered
 * listeners on the Android main thread. Connection state changes travel from the client's
 * onConnectStateChanged through an RxJava emitter that initializate captures, and on to every
 * StateListener. Incoming-call and logout messages are posted to the EventListener list, and
 * close-call messages become an app broadcast instead. State changes raised before initializate
 * has captured its emitter are dropped. Both listener lists are copy-on-write, so callers may
 * register or remove listeners from any thread, even while a dispatch is running.
 */
package com.oblafen.safeguard.websocket;

import com.oblafen.base.utils.Utils;
import com.oblafen.receiver.CallTerminateReceiver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.CopyOnWriteArrayList;

public class WebSocketManager {
    private static final String TAG = "WebSocketManager";

    /**
     * Both lists are static and shared by the client callbacks. Iteration walks a snapshot, so
     * adding or removing a listener inside a callback does not disturb the loop in progress.
     */
    private static final CopyOnWriteArrayList<StateListener> mStateListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<EventListener> mEventListeners = new CopyOnWriteArrayList<>();

    // 唯一webscoket实例
    private static final PlatformSocketClient PLATFORM_SOCKET_CLIENT = new PlatformSocketClient();

    /**
     * Set once the Observable built in initializate is subscribed and null before that.
     * onConnectStateChanged skips emitting while it is null or disposed.
     */
    private static ObservableEmitter<SocketState> mStateEmitter;

    /**
     * 初始化WebSocketManager
     */
    public static void initializate() {
        // The subscribe callback runs on a new thread, so the emitter is stored asynchronously and
        // states raised just after this call returns may not be delivered. Calling this again
        // replaces the stored emitter, so only the newest subscription receives states.
        Observable.create(new ObservableOnSubscribe<SocketState>() {
            @Override
            public void subscribe(ObservableEmitter<SocketState> e) throws Exception {
                mStateEmitter = e;
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<SocketState>() {
                            @Override
                            public void accept(final SocketState state) throws Exception {
                                if (mStateListeners != null) {
                                    for (StateListener listener : mStateListeners) {
                                        if (listener != null) {
                                            // Each listener is guarded on its own, so one that
                                            // throws does not stop the rest from hearing the
                                            // state.
                                            try {
                                                listener.onStateChanged(state);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });

    }

    /**
     * 启动WebSocketManager
     *
     * @param tag        操作标签
     * @param serverUrl  服务地址
     * @param terminalId 终端唯一编号ID
     */
    public static synchronized void start(String tag, String serverUrl, String terminalId) {
        // Delegates connecting to the client; synchronized on the class so two concurrent start
        // calls do not interleave their connect calls.
        if(PLATFORM_SOCKET_CLIENT != null) {
            PLATFORM_SOCKET_CLIENT.connect(tag, serverUrl, terminalId);
        }
    }

    /**
     * 关闭WebSocketManager
     *
     * @param reason 原因
     */
    public static void stop(String reason) {
        if(PLATFORM_SOCKET_CLIENT != null) {
            PLATFORM_SOCKET_CLIENT.disconnect(reason);
        }
    }

    /**
     * 获取连接状态
     *
     * @return SocketState
     */
    public static SocketState getWebSocketState() {
        return PLATFORM_SOCKET_CLIENT.getState();
    }

    /**
     * 添加连接状态监听器
     *
     * @param listener StateListener
     */
    public static void addStateListener(StateListener listener) {
        // Null is not filtered here; the dispatch loop skips null entries. Adding the same
        // listener twice makes it fire twice for each state.
        mStateListeners.add(listener);
    }

    /**
     * 移除连接状态监听器
     *
     * @param listener StateListener
     */
    public static void removeStateListener(StateListener listener) {
        if(listener != null) {
            mStateListeners.remove(listener);
        }
    }

    /**
     * 添加事件监听器
     *
     * @param listener EventListener
     */
    public static void addEventListener(EventListener listener) {
        if(listener != null) {
            mEventListeners.add(listener);
        }
    }

    /**
     * 移除事件监听器
     *
     * @param listener EventListener
     */
    public static void removeEventListener(EventListener listener) {
        if(listener != null) {
            mEventListeners.remove(listener);
        }
    }

    /**
     * Receives the base client's callbacks and routes them into the manager's static emitter, its
     * event listener list or a broadcast. As a static nested class it holds no manager instance.
     */
    private static class PlatformSocketClient extends WebSocketClient {
        @Override
        public void onConnectStateChanged(SocketState state) {
            if (mStateEmitter != null && !mStateEmitter.isDisposed()) {
                mStateEmitter.onNext(state);
            }
        }

        @Override
        public void onReceivedIncomingCallMessage(final String userId, final String callId, final String deviceNo, final String communityName, final String deviceName) {
            // Emits the live listener list itself, and the loop runs later on the main thread.
            // Listeners added or removed between this call and that run are therefore already
            // reflected.
            Observable.just(mEventListeners)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<CopyOnWriteArrayList<EventListener>>() {
                                @Override
                                public void accept(CopyOnWriteArrayList<EventListener> listeners) throws Exception {
                                    for (EventListener listener : listeners) {
                                        if (listener != null) {
                                            listener.onReceivedIncomingCall(userId, callId, deviceNo, communityName, deviceName);
                                        }
                                    }
                                }
                            }
                            , new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });
        }

        @Override
        public void onReceivedLogoutMessage(final String token) {
            // Same main-thread hand-off as for incoming calls, carrying only the token.
            Observable.just(mEventListeners)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<CopyOnWriteArrayList<EventListener>>() {
                                @Override
                                public void accept(CopyOnWriteArrayList<EventListener> listeners) throws Exception {
                                    for (EventListener listener : listeners) {
                                        if (listener != null) {
                                            listener.onReceivedLogout(token);
                                        }
                                    }
                                }
                            }
                            , new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });
        }

        @Override
        public void onCloseCallMessage(final String callId, final boolean isUserHangup, final String terminal) {
            // Call termination bypasses the listener lists and is sent as a broadcast through the
            // application context, on whatever thread the client calls back on.
            CallTerminateReceiver.sendBroadcast(Utils.getApplicationContext(), callId, isUserHangup, terminal);
        }
    }

    /**
     * 事件监听器
     */
    public interface EventListener {
        /**
         * 收到来电时
         *
         * @param userId        会话id
         * @param callId        来电id
         * @param deviceNo      终端设备id
         * @param communityName 小区名称
         * @param deviceName    社区门口机设备名称
         */
        void onReceivedIncomingCall(String userId, String callId, String deviceNo, String communityName, String deviceName);

        /**
         * 收到退出时
         *
         * @param token 用户token
         */
        void onReceivedLogout(String token);
    }

    /**
     * 状态监听器
     */
    public interface StateListener {
        /**
         * 连接状态变化时.
         *
         * @param state SocketState
         */
        void onStateChanged(SocketState state);
    }
}
