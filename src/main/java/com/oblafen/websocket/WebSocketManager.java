/*
 * Keeps one WebSocket client connection for a device and drives its lifecycle. connect builds the
 * client, onOpen sends a login message, and a successful login reply starts a ten-second heartbeat
 * loop on WebMsgHandler's thread. Incoming "pong" messages refresh the heartbeat timestamp, while
 * other JSON messages are routed through dealReceivedMsg to WsProtocolParser and the reply string
 * is sent back. Errors and heartbeat timeouts notify the registered IConnListener callbacks and
 * reconnect the same client object.
 */
package com.oblafen.websocket;

import android.os.SystemClock;
import android.text.TextUtils;

import com.oblafen.PhoneLogger;
import com.oblafen.websocket.bean.ApplyCallReq;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebSocket连接管理类
 */
public class WebSocketManager {

    private static final String TAG = WebSocketManager.class.getName();
    private static volatile WebSocketManager mInstance = null;
    private WebSocketClient mWebSocketClient;

    /**
     * With pings every 10 000 ms, roughly three missed pongs in a row pass this 30 000 ms limit
     * and trigger a reconnect.
     */
    private static final int HEART_BEAT_TIME_OUT = 30 * 1000;
    /**
     * Set from SystemClock.elapsedRealtime on login success and on each pong. It is read by the
     * heartbeat loop.
     */
    private long lastHeartBeatTime; // 上次心跳时间
    private static final int HEART_BEAT_INTERVAL = 10 * 1000;
    /**
     * Delay in milliseconds before errorHandle checks the connection and reconnects if it is still
     * closed.
     */
    private static final int ERROR_HANDLE_TIME = 5000;
    private static final String TYPE_HEART_BEAT = "HEART_BEAT";
    /**
     * Used only to cancel a loop of that name; errorHandle itself posts a one-shot task.
     */
    private static final String TYPE_ERROR_HANDLE = "ERROR_HANDLE";

    // 连接回调
    private List<IConnListener> mlistener = new ArrayList<>();
    int count = 0;

    /**
     * Listeners are not deduplicated, so adding the same one twice makes it receive each callback
     * twice.
     */
    public void addListener(IConnListener listener) {
        mlistener.add(listener);
    }

    public void removeListener(IConnListener listener) {
        if (mlistener.contains(listener)) {
            mlistener.remove(listener);
        }
    }

    private WebSocketManager() {
    }

    public static WebSocketManager getInstance() {
        if (mInstance == null) {
            synchronized (WebSocketManager.class) {
                if (mInstance == null) {
                    synchronized (WebSocketManager.class) {
                        mInstance = new WebSocketManager();
                    }
                }
            }
        }
        return mInstance;
    }

    private String mDeviceNo;

    public void connect(String url, String deviceNo) {
        // Every connect call discards all listeners registered before it.
        mlistener.clear();
        // A different device number closes the current client so a fresh one is built. The same
        // number reuses the existing client. Once a number is stored, a null deviceNo makes equals
        // throw.
        if (!TextUtils.isEmpty(mDeviceNo) && !deviceNo.equals(mDeviceNo)) {
            if (mWebSocketClient != null) {
                mWebSocketClient.close();
                mWebSocketClient = null;
            }
        }
        // Stored before the URL check, so an empty URL still changes the device number used by
        // later login messages.
        mDeviceNo = deviceNo;

        PhoneLogger.i(TAG, "connect-------------: " + url + ",deviceNo:" + deviceNo);
        if (TextUtils.isEmpty(url)) {
            PhoneLogger.i(TAG, "websocket地址为空");
            return;
        }
        // Only a missing client is built and connected. An existing one goes through reConnect
        // instead.
        if (mWebSocketClient == null) {
            try {
                mWebSocketClient = new WebSocketClient(new URI(url)) {
                    @Override
                    public void onOpen(ServerHandshake serverHandshake) {
                        PhoneLogger.i(TAG, "onOpen");
                        // Clears any leftover heartbeat loop from an earlier session. The new loop
                        // starts only after login succeeds.
                        stopHeartBeat();
                        stopErrorHandle();
                        sendLoginCmd(); // 发送登录消息

                    }

                    @Override
                    public void onMessage(String msg) {
                        PhoneLogger.i(TAG, "onMessage " + msg);
                        if (!TextUtils.isEmpty(msg)) {
                            // The heartbeat reply is accepted either bare or as a quoted JSON
                            // string.
                            if (TextUtils.equals(msg, "pong") || TextUtils.equals(msg, "\"pong\"")) { // 心跳消息
                                test();
                                lastHeartBeatTime = SystemClock.elapsedRealtime();
                                return;
                            }

                            try {
                                JSONObject jObj = new JSONObject(msg);
                                if (jObj.has("actionType")) {
                                    if (TextUtils.equals(jObj.optString("actionType"), "login")) { // 登录消息，登录成功返回1
                                        // Login counts as successful when either the relust or the
                                        // result field equals "1". Any other reply is only logged,
                                        // and no heartbeat starts.
                                        if ((jObj.has("relust") && TextUtils.equals(jObj.optString("relust"), "1")) || (jObj.has("result") && TextUtils.equals(jObj.optString("result"), "1"))) { // 登录成功 ,开始发送心跳
                                            PhoneLogger.i(TAG, "登录成功 " + msg);
                                            // Resetting the timestamp before starting the loop
                                            // keeps the first tick from timing out against an old
                                            // value.
                                            lastHeartBeatTime = SystemClock.elapsedRealtime();
                                            sendHeartBeat();

                                            PhoneLogger.i(TAG, "登录成功 onConnSuccess");
                                            for (IConnListener listenner : mlistener) {
                                                listenner.onConnSuccess();
                                            }
                                        } else {
                                            PhoneLogger.i(TAG, "登录失败 " + msg);
                                        }
                                    } else { // 其他消息，需要解析出来进行处理
                                        // Every non-login JSON message gets a reply, including the
                                        // error replies built by dealReceivedMsg.
                                        String resultMsg = dealReceivedMsg(jObj);
                                        sendMsg(resultMsg);
                                    }
                                } else {
                                    PhoneLogger.i(TAG, "收到的消息类型错误，没有actionType");
                                }
                            } catch (JSONException e) {
                                // Text that is not JSON is dropped with a printed stack trace and
                                // no reply.
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onClose(int code, String reason, boolean remote) {
                        PhoneLogger.i(TAG, "连接关闭，code: " + code + " ,reason:" + reason + " ,remote:" + remote);
                    }

                    @Override
                    public void onError(Exception e) {
                        PhoneLogger.i(TAG, "连接出错了，error：" + e.getMessage());
                        // 连接释放
                        for (IConnListener listenner : mlistener) {
                            listenner.onDisconnFailed(e.getMessage());
                        }
                        errorHandle();
                    }
                };
                // connect returns without waiting; the outcome arrives through onOpen or onError.
                mWebSocketClient.connect();
            } catch (Exception e) {
                if (e instanceof URISyntaxException) {
                    PhoneLogger.i(TAG, url + " 不是一个有效的websocket地址");
                } else {
                    PhoneLogger.i(TAG, url + "连接失败，error：" + e.getMessage());
                }
            }
        } else {
            reConnect();
        }


    }

    private void errorHandle() {
        // Without a client there is nothing to reconnect, so the error is ignored.
        if (mWebSocketClient == null) {
            return;
        }
        stopHeartBeat();
        stopErrorHandle();

        // For example, an error at t=0 stops the heartbeat, and at t=5000 ms this task reconnects
        // only if isConnected is still false.
        WebMsgHandler.getInstance().runTask(new Runnable() {
            @Override
            public void run() {
                boolean b = isConnected();
                if (!b) {
                    PhoneLogger.i(TAG, "errorHandle:" + b + " reConnect");
                    reConnect();
                }
            }
        }, ERROR_HANDLE_TIME);
    }

    private void stopHeartBeat() {
        WebMsgHandler.getInstance().cancelLoopTask(TYPE_HEART_BEAT);
    }

    private void stopErrorHandle() {
        WebMsgHandler.getInstance().cancelLoopTask(TYPE_ERROR_HANDLE);
    }

    //处理消息逻辑
    private String dealReceivedMsg(JSONObject jObj) {
        try {
            String actionType = jObj.optString("actionType");
            // Only pullData messages with a sessionPullMsg whose actionname is non-empty reach the
            // parser. Every other shape returns a PullMsgResp error with result "0".
            if ("pullData".equals(actionType)) {
                if (jObj.has("sessionPullMsg")) {
                    // The nested message is read as a string and parsed again with Gson into
                    // SessionPullMsg.
                    String sessionPullMsg = jObj.optString("sessionPullMsg");
                    SessionPullMsg pullMsg = GsonHelper.getInstance().fromJson(sessionPullMsg, SessionPullMsg.class);
                    if (pullMsg != null) {
                        String action = pullMsg.getActionname();
                        if (!TextUtils.isEmpty(action)) {
                            switch (action) {
                                case "applycall": // 申请通话
                                    // getString throws if sessionId or terminalId is missing. The
                                    // catch below turns that into a "数据解析错误" reply.
                                    return mWsProtocolParser.applycall(jObj.getString("sessionId"), jObj.getString("terminalId"), pullMsg);
                                case "closecall": // 结束通话
                                    return mWsProtocolParser.closecall(jObj.getString("sessionId"), jObj.getString("terminalId"), pullMsg);
                                case "logout": // 注销登录
                                    return mWsProtocolParser.logout(jObj.getString("sessionId"), jObj.getString("terminalId"), pullMsg);
                                // Any action name not listed above is answered by syncServerTime.
                                default: // 同步后台时间 等待后台命令
                                    return mWsProtocolParser.syncServerTime(jObj.getString("sessionId"), jObj.getString("terminalId"), pullMsg);
                            }
                        }
                    }
                }
                return GsonHelper.getInstance().toJsonStr(new PullMsgResp("0", "sessionPullMsg不存在"));
            }
            return GsonHelper.getInstance().toJsonStr(new PullMsgResp("0", "actionType不为pullData"));
        } catch (Exception e) {
            // Any exception, including Gson parse errors, becomes a reply carrying the exception
            // message.
            return GsonHelper.getInstance().toJsonStr(new PullMsgResp("0", "数据解析错误:" + e.getMessage()));
        }

    }

    // 得到连接状态
    public boolean isConnected() {
        return mWebSocketClient != null && mWebSocketClient.isOpen();
    }

    //  关闭连接
    public synchronized void close() {
        // Clears every pending task and loop on WebMsgHandler, then closes and drops the client so
        // the next connect builds a new one.
        WebMsgHandler.getInstance().cleanTask();
        if (mWebSocketClient != null) {
            mWebSocketClient.close();
        }
        mWebSocketClient = null;
        mlistener.clear();
    }


    /**
     * Parser events are forwarded to every registered listener on the thread that called
     * dealReceivedMsg.
     */
    private final WsProtocolParser mWsProtocolParser = new WsProtocolParser() {
        @Override
        protected void onLogout() {
            for (IConnListener listenner : mlistener) {
                listenner.onLogout();
            }
        }

        @Override
        protected void onApplyCall(ApplyCallReq callReq) {
            for (IConnListener listenner : mlistener) {
                listenner.onApplyCall(callReq);
            }
        }

        @Override
        protected void onCloseCall(ApplyCallReq startIntercom) {
            for (IConnListener listenner : mlistener) {
                listenner.onCloseCall(startIntercom);
            }
        }
    };


    // 发送消息
    public void sendMsg(String msg) {
        PhoneLogger.i(TAG, "sendMsg:" + msg);
        // Sending is posted to the handler thread with no delay, so sends are serialized there. A
        // socket that is not open silently drops the message.
        WebMsgHandler.getInstance().runTask(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mWebSocketClient != null && mWebSocketClient.isOpen()) {
                        mWebSocketClient.send(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }


    // 发送心跳
    public void sendHeartBeat() {
        // Registering under TYPE_HEART_BEAT replaces any earlier heartbeat loop.
        WebMsgHandler.getInstance().runLoopTask(new Runnable() {
            @Override
            public void run() {
                if (mWebSocketClient != null) {
                    // For example, a last pong at 100 000 ms and a check at 131 000 ms gives 31
                    // 000 > 30 000. Listeners are told and the client reconnects, and ping is
                    // still sent afterwards.
                    if (Math.abs(SystemClock.elapsedRealtime() - lastHeartBeatTime) > HEART_BEAT_TIME_OUT) {
                        PhoneLogger.i(TAG, "心跳超时，开始重连");
                        for (IConnListener listenner : mlistener) {
                            listenner.onDisconnFailed("心跳超时，开始重连");
                        }
                        reConnect();
                    }
                    // A pong answer refreshes lastHeartBeatTime in onMessage.
                    sendMsg("ping");
                }
            }
        }, TYPE_HEART_BEAT, HEART_BEAT_INTERVAL);

    }


    private void reConnect() {
        try {
            // Closes and waits before reconnecting the same client object. A null client ends in
            // the caught exception.
            mWebSocketClient.closeBlocking();
            mWebSocketClient.reconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 发送登录命令
    public void sendLoginCmd() {
        PhoneLogger.i(TAG, "发送登录消息");
        // The login message carries only the action type and the stored device number as terminal
        // id.
        sendMsg(GsonHelper.getInstance().toJsonStr(new WsMessage("login", mDeviceNo)));
    }


    public void test() {}

    public interface IConnListener {
        void onConnSuccess();  // 连接成功 回调

        void onDisconnFailed(String msg); // 连接失败 回调

        void onApplyCall(ApplyCallReq applyCall); // 申请通话 回调

        void onCloseCall(ApplyCallReq startIntercom); // 结束通话 回调

        void onLogout(); // 注销登录 回调
    }

}
