/*
 * Keeps one OkHttp WebSocket connection to a single server address with an auth token, logs in
 * over it, and answers the server's pull requests. connect stores the address and token and starts
 * a worker thread that opens the socket. OkHttp then calls the listener methods below, which move
 * the state through CONNECTING, LOGINNING and CONNECTED and report each change to the subclass
 * through onConnectStateChanged. Four RxJava timers drive the session: repeated login messages,
 * periodic pings, a pong timeout that forces an immediate reconnect, and a backoff timer after
 * failures. Outgoing text goes through sendMessage and a single emitter, and the stored address,
 * token and released flag let stale threads and timers see that they no longer apply.
 */
package com.oblafen.safeguard.websocket;

import android.text.TextUtils;

import com.oblafen.base.AppManager;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;
import com.oblafen.base.network.NetworkReceiver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 1、一个WebSocket只允许连接一个服务地址
 */
public abstract class WebSocketClient extends WebSocketListener {
    private final String TAG = WebSocketClient.class.getSimpleName();
    //一个socket服务端只需维护一个ConnectionPool和一个线程池。
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .connectionPool(new ConnectionPool(1, 5, TimeUnit.MINUTES))
            .build();
    /**
     * The live socket. Every assignment happens under newWebSocketLock, in the reconnect and
     * disconnect threads. close() sets it to null, so later callbacks from the old socket are
     * recognised as stale.
     */
    private WebSocket mWebSocket;
    /**
     * Seconds between pings. Any 30-second pong window holds at least two 14-second ticks (30 > 2
     * × 14), so at least two pings go out per window.
     */
    private final int HEARTBEAT_INTERVAL = 14;
    /**
     * Seconds without a pong before the connection is treated as dead and reopened at once.
     */
    private final int HEARTBEAT_TIMEOUT = 30;
    private final int RETRY_CONNECT_DELAY_DEFAULT = 5; //首次重连延时
    private final int RETRY_CONNECT_DELAY_INTERVAL = 5; //递增重连延时
    private final int RETRY_CONNECT_DELAY_MAX_FOREGROUND = 15; //前台最大重连延时
    private final int RETRY_CONNECT_DELAY_MAX = 30; //最大重连延时
    private final int RETRY_LOGIN_INTERVAL = 15; //登录重试间隔（秒）
    /**
     * Serialises opening and tearing down sockets, and the stale-socket check in isCurrentSocket.
     */
    private final Object newWebSocketLock = new Object();
    /**
     * Set asynchronously once the send stream is subscribed on its executor; until then
     * sendMessage drops messages.
     */
    private ObservableEmitter<String> mSendMessageEmitter;
    private Disposable loginDisposable; //登陆响应定时器
    private Disposable hearbeatDisposable; //心跳定时器
    private Disposable hearbeatTimeoutDisposable; //心跳超时未响应定时器
    private Disposable reconnectDisposable; //重新连接定时器
    /**
     * Number of consecutive timed retries, which onFailure turns into the backoff delay. connect,
     * onOpen, a heartbeat timeout and an offline check each reset it to 0.
     */
    private int retryConnectCount; //重新连接次数
    private final String MESSAGE_ACTION_APPLY_CALL = "applycall"; //呼叫
    private final String MESSAGE_ACTION_CLOSE_CALL = "closecall"; //结束通话
    private final String MESSAGE_ACTION_LOGOUT = "logout"; //下线
    /**
     * Last state reported to the subclass; updateConnectState reports only changes.
     */
    private SocketState mState = SocketState.UNCONNECT; //连接状态
    /**
     * Starting at true means the duplicate check in connect cannot skip the first call. Threads
     * and timers read it to stop after disconnect.
     */
    private boolean isRreleased = true; //是否已主动销毁，默认release
    /**
     * Together with currentAuthToken, compared against the pair a thread or timer captured when it
     * started. A mismatch means connect was called with new settings, and that work is abandoned.
     */
    private String currentServerUrl; //当前服务地址
    private String currentAuthToken; //当前鉴权码

    /**
     * Builds the outgoing message pipe: the subscription runs on a single-thread executor and
     * hands the emitter to mSendMessageEmitter.
     */
    public WebSocketClient() {
        ExecutorService service = Executors.newSingleThreadExecutor();
        Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        mSendMessageEmitter = emitter;
                    }
                }).subscribeOn(Schedulers.from(service))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String message) throws Exception {
                        // Read into a local once, so the null check and the send use the same
                        // reference even if a reconnect replaces the field in between. This runs
                        // on the thread that called sendMessage, because subscribeOn only moves
                        // the subscription. A message sent while no socket exists is dropped, not
                        // queued.
                        WebSocket webSocket = mWebSocket;
                        if (webSocket != null) {
                            webSocket.send(message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * 连接服务器
     *
     * @param tag       操作标签
     * @param serverUrl 服务地址
     * @param authToken 鉴权码
     */
    public synchronized void connect(String tag, String serverUrl, String authToken) {
        // An empty address, an unparseable address and an empty token are each rejected with a log
        // line. Any current connection is left as it is.
        if (TextUtils.isEmpty(serverUrl)) {
            LogHelper.i(LogType.Socket, TAG, "tag:" + tag + ",connect failed: url is null");
            return;
        }
        // The request is built here only to validate the address; reconnect builds its own from
        // the same string.
        Request request = null;
        try {
            request = buildWebSocketRequest(serverUrl);
        } catch (Exception exception) {
        }
        if (request == null) {
            LogHelper.i(LogType.Socket, TAG, "tag:" + tag + ",connect failed:（" + serverUrl + "）：serverurl invalid");
            return;
        }

        if (TextUtils.isEmpty(authToken)) {
            LogHelper.i(LogType.Socket, TAG, "tag:" + tag + ",connect failed: authtoken is null");
            return;
        }

        // A repeat call with the same address and token, while the client has not been released,
        // does nothing. A changed pair, or any call after disconnect, falls through and replaces
        // the connection.
        if (!isRreleased && TextUtils.equals(currentServerUrl, serverUrl) && TextUtils.equals(currentAuthToken, authToken)) {
            LogHelper.i(LogType.Socket, TAG, "tag:" + tag + ",connect with the same configuration already exists");
            return;
        }
        // Stored before reconnect starts its thread, so earlier threads and timers holding the old
        // pair see a mismatch and stop.
        currentServerUrl = serverUrl;
        currentAuthToken = authToken;
        isRreleased = false;
        retryConnectCount = 0; //重置为0
        reconnect(tag, serverUrl, authToken);
    }

    //连接服务端:启动1个WebSocket连接服务端
    private void reconnect(String tag, String serverUrl, String authToken) {
        LogHelper.i(LogType.Socket, TAG, "tag:" + tag + ",create websocket serverUrl:" + serverUrl + ", " +
                " authToken:***");

        // The socket is opened off the calling thread, so connect returns at once. The thread
        // holds newWebSocketLock for the whole swap, so it cannot interleave with disconnect or
        // another reconnect.
        new Thread() {
            @Override
            public void run() {
                super.run();
                synchronized (newWebSocketLock) {
                    // Rechecked inside the lock. A disconnect, or a connect with other settings,
                    // that arrived after this thread was started wins, and this attempt is
                    // dropped.
                    if (isRreleased) return;
                    if (!TextUtils.equals(currentServerUrl, serverUrl) || !TextUtils.equals(currentAuthToken, authToken)) {
                        return;
                    }

                    // Closing the previous socket also cancels every timer and nulls mWebSocket,
                    // so isCurrentSocket ignores that socket's later callbacks.
                    if (mWebSocket != null) {
                        close(1000, tag);
                    }
                    updateConnectState(SocketState.CONNECTING);
                    try {
                        Request request = buildWebSocketRequest(serverUrl);
                        // newWebSocket returns before the handshake finishes, and OkHttp later
                        // reports on its own thread. onFailure, onClosing and onClosed call
                        // isCurrentSocket, so one arriving while this lock is held waits until the
                        // assignment is done.
                        mWebSocket = okHttpClient.newWebSocket(request, WebSocketClient.this);
                    } catch (Exception exception) {
                        LogHelper.i(LogType.Socket, TAG, "创建WebSocket异常（" + currentServerUrl + "）：" + exception.getMessage());
                        if (mWebSocket != null) {
                            close(1000, "create socket exception");
                        }
                        updateConnectState(SocketState.CONNECT_ERROR);
                        // CONNECT_ERROR is set first because the reconnect timer only retries from
                        // that state.
                        startTimerReconnect(tag, serverUrl, authToken, RETRY_CONNECT_DELAY_DEFAULT);
                    }
                }
            }
        }.start();
    }

    /**
     * Request.Builder.url throws IllegalArgumentException for a string OkHttp cannot parse as an
     * http, https, ws or wss URL; connect relies on that to reject bad addresses.
     */
    private Request buildWebSocketRequest(String serverUrl) throws Exception {
        Request.Builder builder = new Request.Builder().url(serverUrl);
        return builder.build();
    }

    /**
     * 断开连接
     */
    public void disconnect(String tag) {
        LogHelper.i(LogType.Socket, TAG, "tag:" + tag + ",close websocket");
        // Set at once on the calling thread, so pending reconnect threads and timers stop even
        // before the teardown thread runs.
        isRreleased = true;
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Uses the same lock as the reconnect thread. Re-checking the flag lets a connect() that
                // arrives before this thread runs cancel the teardown.
                synchronized (newWebSocketLock) {
                    if (!isRreleased) return;
                    // The state goes DISCONNECTING and then DISCONNECTED around close(). The old
                    // socket's own onClosing and onClosed are ignored, because close() has already
                    // nulled mWebSocket.
                    updateConnectState(SocketState.DISCONNECTING);
                    close(1000, "disconnect");
                    updateConnectState(SocketState.DISCONNECTED);
                }
            }
        }.start();
    }

    /**
     * Shared teardown; its callers run under newWebSocketLock. Timers are cancelled first so none
     * fires against the socket being closed, and the field is nulled even when close throws.
     */
    private void close(int code, String reason) {
        disposeReconnectTimer();
        disposeLoginTimer();
        disposeHeartbeatTimer();
        disposeHeartbeatTimeoutTimer();

        if (mWebSocket != null) {
            try {
                // Code 1000 is the WebSocket protocol's normal-closure code; a null reason is
                // replaced with an empty string.
                mWebSocket.close(code, reason == null ? "" : reason);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            mWebSocket = null;
        }
    }

    /**
     * Called by OkHttp once the handshake succeeds. Login messages start immediately, and the
     * retry count resets so the next failure waits the base 5 seconds again.
     */
    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        LogHelper.i(LogType.Socket, TAG, "连接成功");

        //开始鉴权
        updateConnectState(SocketState.LOGINNING);
        startLoginTimer();
        retryConnectCount = 0;
    }

    /**
     * Binary frames are not handled; only text frames reach the parsing below.
     */
    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        LogHelper.i(LogType.Socket, TAG, "收到新消息：" + text);

        if (TextUtils.isEmpty(text)) {
            return;
        }

        //心跳响应
        if (TextUtils.equals(text, "pong") || TextUtils.equals(text, "\"pong\"")) {
            startHeartbeatTimeoutTimer(currentServerUrl, currentAuthToken);
            return;
        }

        JSONObject messageResultObject;
        try {
            // Text that is not a JSON object is logged and dropped without any reply.
            messageResultObject = new JSONObject(text);
        } catch (JSONException exception) {
            LogHelper.i(LogType.Socket, TAG, "收到新消息解析失败：" + exception.getMessage());
            return;
        }

        // optString returns an empty string for a missing key, so a missing actionType and an
        // empty one are treated alike.
        String actiontype = messageResultObject.optString("actionType");
        if (TextUtils.isEmpty(actiontype)) {
            LogHelper.i(LogType.Socket, TAG, "收到新消息解析结果中类型错误：actiontype is null");
            return;
        }

        if ("login".equals(actiontype)) {
            // Success is accepted under either key, "relust" or "result", when its value reads
            // "1". optString also turns a numeric 1 into "1".
            if ((messageResultObject.has("relust") && TextUtils.equals(messageResultObject.optString("relust"), "1")) ||
                    (messageResultObject.has("result") && TextUtils.equals(messageResultObject.optString("result"),
                            "1"))) {
                LogHelper.i(LogType.Socket, TAG, "登录成功" + messageResultObject.toString());

                // Login success stops the login resends and starts pinging. The pong timeout is
                // armed right away, so a silent server is caught even before the first pong.
                updateConnectState(SocketState.CONNECTED);
                disposeLoginTimer();
                startHeartbeatTimer();
                //同时启动心跳超时定时器
                startHeartbeatTimeoutTimer(currentServerUrl, currentAuthToken);
            } else {
                // The login timer is left running, so after a failure the login message is sent
                // again every 15 seconds. This continues until a success or until the timer's 60
                // sends are used up.
                LogHelper.i(LogType.Socket, TAG, "登录失败：" + messageResultObject.toString());
                updateConnectState(SocketState.LOGIN_FAILED);
            }
        } else if ("pullData".equals(actiontype)) {
            // A pullData without sessionPullMsg is answered with a PullMsgResp carrying "0" and an
            // error text instead of being ignored.
            String sessionpullmsgStr = messageResultObject.optString("sessionPullMsg");
            if (TextUtils.isEmpty(sessionpullmsgStr)) {
                PullMsgResp pullMsgResp = new PullMsgResp("0", "sessionPullMsg不存在");
                sendMessage(GsonHelper.getInstance().toJsonStr(pullMsgResp));
                return;
            }

            try {
                // Gson parse errors and exceptions from the parser both land in the catch below
                // and get the same kind of error reply.
                SessionPullMsg sessionPullMsg = GsonHelper.getInstance().fromJson(sessionpullmsgStr, SessionPullMsg.class);

                String actionname = sessionPullMsg.getActionname();
                String sessionid = messageResultObject.optString("sessionId");
                String terminalid = messageResultObject.optString("terminalId");
                String pushMessage;
                if (MESSAGE_ACTION_APPLY_CALL.equals(actionname)) {
                    pushMessage = mWsProtocolParser.applycall(sessionid, terminalid, sessionPullMsg);
                } else if (MESSAGE_ACTION_CLOSE_CALL.equals(actionname)) {
                    pushMessage = mWsProtocolParser.closecall(sessionid, terminalid, sessionPullMsg);
                } else if (MESSAGE_ACTION_LOGOUT.equals(actionname)) {
                    pushMessage = mWsProtocolParser.logout(sessionid, terminalid, sessionPullMsg);
                } else {
                    // Any actionname other than the three known ones is handled as syncServerTime.
                    pushMessage = mWsProtocolParser.syncServerTime(sessionid, terminalid, sessionPullMsg);
                }
                // The parser's return value is sent as the reply; sendMessage skips it when it is
                // null or empty.
                sendMessage(pushMessage);
            } catch (Exception exception) {
                PullMsgResp pullMsgResp = new PullMsgResp("0", "数据解析错误:" + exception.getMessage());
                sendMessage(GsonHelper.getInstance().toJsonStr(pullMsgResp));
            }
        } else {
            // Unknown action types also get an error reply rather than silence.
            PullMsgResp pullMsgResp = new PullMsgResp("0", "未知actionType");
            sendMessage(GsonHelper.getInstance().toJsonStr(pullMsgResp));
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        LogHelper.i(LogType.Socket, TAG, "websocket error：" + t.getMessage());
        if (!isCurrentSocket(webSocket)) return;
        updateConnectState(SocketState.CONNECT_ERROR);
        disposeLoginTimer();
        disposeHeartbeatTimer();
        disposeHeartbeatTimeoutTimer();
        // Linear backoff of delay = 5 + count × 5 seconds, so counts 0, 1, 2 and 3 give 5, 10, 15
        // and 20 s. It is capped at 15 s in the foreground and at 30 s otherwise; for example,
        // count 6 gives 35, cut to 30.
        long delay = RETRY_CONNECT_DELAY_DEFAULT + retryConnectCount * RETRY_CONNECT_DELAY_INTERVAL;
        // Reachable only if count × 5 overflows into a negative number, in which case the delay
        // falls back to 5 seconds.
        if (delay < RETRY_CONNECT_DELAY_DEFAULT) {
            delay = RETRY_CONNECT_DELAY_DEFAULT;
        } else if (AppManager.isRunningInForeground() && delay > RETRY_CONNECT_DELAY_MAX_FOREGROUND) {
            delay = RETRY_CONNECT_DELAY_MAX_FOREGROUND;
        } else if (delay > RETRY_CONNECT_DELAY_MAX) {
            delay = RETRY_CONNECT_DELAY_MAX;
        }
        // Uses the stored settings, so the timer's match check passes unless connect changes them
        // before it fires.
        startTimerReconnect("onfailure", currentServerUrl, currentAuthToken, delay);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        LogHelper.i(LogType.Socket, TAG, "连接正在关闭…，code: " + code + " ,reason:" + reason);
        if (!isCurrentSocket(webSocket)) return;
        // A close stops every timer, including a pending reconnect. No new connection is scheduled
        // from here or from onClosed.
        disposeLoginTimer();
        disposeHeartbeatTimer();
        disposeHeartbeatTimeoutTimer();
        disposeReconnectTimer();
        updateConnectState(SocketState.DISCONNECTING);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        LogHelper.i(LogType.Socket, TAG, "连接关闭，code: " + code + " ,reason:" + reason);
        if (!isCurrentSocket(webSocket)) return;
        disposeLoginTimer();
        disposeHeartbeatTimer();
        disposeHeartbeatTimeoutTimer();
        disposeReconnectTimer();
        updateConnectState(SocketState.DISCONNECTED);
    }

    /**
     * A socket replaced by a reconnect or closed by disconnect still reports its own failure or
     * close later; only the current socket's callbacks may touch the timers and the state.
     */
    private boolean isCurrentSocket(WebSocket webSocket) {
        // Taking the lock makes a callback that arrives while reconnect is still assigning
        // mWebSocket wait for the new reference, instead of comparing against the old one.
        synchronized (newWebSocketLock) {
            return webSocket == mWebSocket;
        }
    }

    private void updateConnectState(SocketState state) {
        // The listener runs synchronously on whichever thread changed the state: the reconnect or
        // disconnect thread, an OkHttp callback thread or a timer thread.
        if (mState == null || mState != state) {
            mState = state;
            onConnectStateChanged(state);
        }
    }

    //启动登录定时器
    private void startLoginTimer() {
        disposeLoginTimer();
        LogHelper.i(LogType.Socket, TAG, "启动登录定时器");
        // intervalRange(0, 60, 0, 15 s) emits 60 ticks, the first at once and then one every 15
        // seconds. Login messages therefore go out for at most 59 × 15 = 885 seconds unless
        // disposeLoginTimer stops them.
        loginDisposable = Observable.intervalRange(0, 60, 0, RETRY_LOGIN_INTERVAL, TimeUnit.SECONDS, Schedulers.newThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The token is read from the field at each tick rather than captured, so a
                        // later connect with a new token sends the new one.
                        sendMessage(GsonHelper.getInstance().toJsonStr(new WsMessage("login",
                                currentAuthToken)));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    private void disposeLoginTimer() {
        if (loginDisposable != null && !loginDisposable.isDisposed()) {
            LogHelper.i(LogType.Socket, TAG, "停止登录定时器");
            loginDisposable.dispose();
        }
    }

    //开始心跳超时未响应定时器
    private void startHeartbeatTimeoutTimer(String serverUrl, String authToken) {
        // Replacing the timer keeps a single deadline: 30 seconds after the latest pong or login
        // success.
        disposeHeartbeatTimeoutTimer();
        LogHelper.i(LogType.Socket, TAG, "启动心跳超时未响应定时器");
        hearbeatTimeoutDisposable = Observable.timer(HEARTBEAT_TIMEOUT, TimeUnit.SECONDS, Schedulers.newThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The captured address and token must still match, so a timeout armed for
                        // an older connection does nothing.
                        if (isRreleased) return;
                        if (!TextUtils.equals(currentServerUrl, serverUrl) || !TextUtils.equals(currentAuthToken,
                                authToken)) {
                            return;
                        }
                        // Pings stop so none go to the silent socket while the new one is opened.
                        disposeHeartbeatTimer();
                        updateConnectState(SocketState.CONNECT_ERROR);

                        //未响应，立即重连
                        retryConnectCount = 0;
                        // A missed pong reconnects at once instead of waiting for backoff, with
                        // the count back at 0; the reconnect thread closes the silent socket
                        // first.
                        reconnect("heartbeat timeout", serverUrl, authToken);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    private void disposeHeartbeatTimeoutTimer() {
        if (hearbeatTimeoutDisposable != null && !hearbeatTimeoutDisposable.isDisposed()) {
            LogHelper.i(LogType.Socket, TAG, "停止心跳超时未响应定时器");
            hearbeatTimeoutDisposable.dispose();
        }
    }

    //开始重连定时器
    private void startTimerReconnect(String tag, String serverUrl, String authToken, long seconds) {
        // Only one reconnect timer is pending at a time; starting a new one cancels the old.
        disposeReconnectTimer();
        LogHelper.i(LogType.Socket, TAG, "启动定时重新连接(" + seconds + "秒)");
        reconnectDisposable = Observable.timer(seconds, TimeUnit.SECONDS, Schedulers.newThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (isRreleased) return;
                        if (!TextUtils.equals(currentServerUrl, serverUrl) || !TextUtils.equals(currentAuthToken,
                                authToken)) {
                            return;
                        }

                        //是否网络异常
                        if (mState != SocketState.CONNECT_ERROR) return; //socket未连接异常
                        // The retry runs only from CONNECT_ERROR, so any state change in the
                        // meantime skips it. With the network up the count grows, and the next
                        // failure waits longer. While offline the check repeats every 5 seconds
                        // with the count reset.
                        if (NetworkReceiver.isConnected()) {
                            retryConnectCount++;
                            reconnect(tag, serverUrl, authToken);
                        } else {
                            LogHelper.i(LogType.Socket, TAG, "重新连接失败：网络已断开");
                            retryConnectCount = 0;
                            startTimerReconnect(tag, serverUrl, authToken, RETRY_CONNECT_DELAY_DEFAULT);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    private void disposeReconnectTimer() {
        if (reconnectDisposable != null && !reconnectDisposable.isDisposed()) {
            LogHelper.i(LogType.Socket, TAG, "停止重新连接定时器");
            reconnectDisposable.dispose();
        }
    }

    //开始心跳定时器
    private void startHeartbeatTimer() {
        // Observable.interval waits one full period before its first tick, so the first ping goes
        // out 14 seconds after login and then every 14 seconds.
        disposeHeartbeatTimer();
        LogHelper.i(LogType.Socket, TAG, "启动心跳定时器");
        hearbeatDisposable = Observable.interval(HEARTBEAT_INTERVAL, TimeUnit.SECONDS, Schedulers.newThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        sendMessage("ping");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    private void disposeHeartbeatTimer() {
        if (hearbeatDisposable != null && !hearbeatDisposable.isDisposed()) {
            LogHelper.i(LogType.Socket, TAG, "停止发送心跳定时器");
            hearbeatDisposable.dispose();
        }
    }

    /**
     * Subclass hooks; mWsProtocolParser below forwards its callbacks to them.
     */
    public abstract void onReceivedIncomingCallMessage(String messageDeliverySID, String messageHashcode,
                                                       String uid, String number, String iceServer);

    public abstract void onReceivedLogoutMessage(String messageDeliverySID);

    public abstract void onCloseCallMessage(String messageDeliverySID, boolean isKeepNetworkActive, String
            hangupMessage);

    /**
     * Receives each distinct state from updateConnectState, on the thread that caused the change.
     */
    public abstract void onConnectStateChanged(SocketState state);

    /*
    拉取消息协议解析类
     */
    private final WsProtocolParser mWsProtocolParser = new WsProtocolParser() {
        // Each override only forwards to the matching abstract method, so the subclass receives
        // what the parser decodes.
        @Override
        protected void onReceivedIncomingCall(String messageDeliverySID, String messageHashcode, String uid,
                                              String number, String iceServer) {
            onReceivedIncomingCallMessage(messageDeliverySID, messageHashcode, uid, number, iceServer);
        }

        @Override
        protected void onLogout(String messageDeliverySID) {
            onReceivedLogoutMessage(messageDeliverySID);
        }

        @Override
        protected void onCloseCall(String messageDeliverySID, boolean isKeepNetworkActive, String hangupMessage) {
            onCloseCallMessage(messageDeliverySID, isKeepNetworkActive, hangupMessage);
        }
    };

    public SocketState getState() {
        // Reports UNCONNECT in place of a null state.
        return mState == null ? SocketState.UNCONNECT : mState;
    }

    /**
     * Messages are dropped, not queued, when they are empty, when the send stream is not yet
     * subscribed, or when no socket is open at the moment of sending.
     */
    public void sendMessage(String message) {
        if (!TextUtils.isEmpty(message) && mSendMessageEmitter != null && !mSendMessageEmitter.isDisposed()) {
            mSendMessageEmitter.onNext(message);
        }
    }
}
