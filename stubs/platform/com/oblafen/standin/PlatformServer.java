/*
 * The dispatcher routes each request by its path. /ws is upgraded to a websocket whose listener
 * answers ping and login and keeps the socket under its terminal id, but only for a known user id.
 * /api/ routes are decrypted, signature-checked and answered from the shared maps. The listed
 * vendor routes get a fixed JSON reply, and any other path gets a small HTML page. Tests read the
 * public maps and logs directly, and reset empties those collections between tests.
 */
package com.oblafen.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the intercom platform (it signs users in and commands door stations, so it is not
 * rebuilt): a loopback server on okhttp's mockwebserver that speaks the app's envelope (sign over
 * the plaintext fields, AES-encrypted data) on the REST endpoints the app calls, its websocket
 * protocol at /ws, the web pages' addresses, and a plain answer in each vendor's form for the
 * vendor push APIs. It keeps only the state that the app's jobs read back.
 */
public class PlatformServer {

    // The shared secrets are configuration both sides hold: the app's HTTP key and IV, and the
    // key and IV of the web pages' bridge data.
    static final String AES_KEY = "YOUR_16_BYTE_KEY";
    static final String AES_IV = "activeiosapi4dbs";
    static final String WEB_AES_KEY = "YOUR_AES_KEY_16B";
    static final String WEB_AES_IV = "YOUR_AES_IV_16B_";

    public static class User {
        public String phone, passwordHash, userId, username, personNo, usersPhoto = "";
        public String token;
        public JSONObject pushToken;
    }

    public static class Call {
        public final String callId, deviceNo, userId;
        public String state = "announced"; // announced, agreed, rejected, closed
        public String closeStatus;

        Call(String callId, String deviceNo, String userId) {
            this.callId = callId;
            this.deviceNo = deviceNo;
            this.userId = userId;
        }
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();          // by phone
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();     // phone -> code
    public final Map<String, Call> calls = new ConcurrentHashMap<>();          // by call id
    public final Map<String, List<JSONObject>> feedback = new LinkedHashMap<>(); // feedbackno -> thread
    public final Map<String, String> feedbackOwner = new ConcurrentHashMap<>();  // feedbackno -> userId
    public final List<String> requests = new CopyOnWriteArrayList<>();         // "path data" in order
    public final List<String> vendorPushes = new CopyOnWriteArrayList<>();
    public JSONObject offeredVersion = new JSONObject();
    public String liveServer = "127.0.0.1:7781";

    private final MockWebServer server = new MockWebServer();
    private final SocketRelay relay = new SocketRelay();
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>(); // terminalId -> socket
    private final Random random = new Random();
    private int nextId = 1000;

    public PlatformServer() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return PlatformServer.this.dispatch(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
            }
        });
    }

    public PlatformServer start() throws Exception {
        server.start(0);
        relay.start(server.getPort());
        return this;
    }

    public void shutdown() throws Exception {
        relay.close();
        server.shutdown();
    }

    /** http://127.0.0.1:port, the app's platform address setting. */
    public String url() {
        return "http://" + server.getHostName() + ":" + server.getPort();
    }

    /** The socket's address that login hands out: through the relay, so that it can be dropped. */
    public String websocketUrl() {
        return "ws://" + server.getHostName() + ":" + relay.port() + "/ws";
    }

    /////////////////////////////// state set up by a test or run ///////////////////////////////

    /** Forgets every user, code, call, thread and request, for the next test on the same server. */
    public void reset() {
        users.clear();
        smsCodes.clear();
        calls.clear();
        feedback.clear();
        feedbackOwner.clear();
        requests.clear();
        vendorPushes.clear();
        offeredVersion = new JSONObject();
        sockets.clear();
    }

    public User addUser(String phone, String password, String username) throws Exception {
        User user = new User();
        user.phone = phone;
        user.passwordHash = md5(password).toLowerCase();
        user.userId = "U" + (nextId++);
        user.username = username;
        user.personNo = "P" + user.userId;
        users.put(phone, user);
        return user;
    }

    public User userByToken(String token) {
        for (User user : users.values())
            if (token != null && token.equals(user.token))
                return user;
        return null;
    }

    public User userById(String userId) {
        for (User user : users.values())
            if (user.userId.equals(userId))
                return user;
        return null;
    }

    public void offerVersion(int versionCode, String versionName, String describe) throws Exception {
        offeredVersion = new JSONObject().put("file", url() + "/download/app-" + versionCode + ".apk")
                .put("version", versionCode).put("versionname", versionName).put("describe", describe);
    }

    /** What the authorisation page hands to android.AuthSuccess for a logged-in token. */
    public String authorizeData(String token) throws Exception {
        User user = userByToken(token);
        JSONObject info = new JSONObject().put("userId", user.userId).put("username", user.username)
                .put("usersPhoto", user.usersPhoto).put("personNo", user.personNo).put("websocketUrl", websocketUrl());
        return aes(Cipher.ENCRYPT_MODE, WEB_AES_KEY, WEB_AES_IV, info.toString());
    }

    /////////////////////////////// websocket: commands to a connected user ///////////////////////////////

    public boolean isConnected(String userId) {
        return sockets.containsKey(userId);
    }

    /** A door station calls the user: the platform announces the call on the user's socket. */
    public void sendApplyCall(String userId, String callId, String deviceNo, String communityName, String deviceName) throws Exception {
        calls.put(callId, new Call(callId, deviceNo, userId));
        pull(userId, new JSONObject().put("actionname", "applycall").put("callid", callId).put("deviceno", deviceNo)
                .put("communityname", communityName).put("devicename", deviceName));
    }

    /** The call ended: type "1" means answered by another member (username). */
    public void sendCloseCall(String userId, String callId, String type, String username) throws Exception {
        Call call = calls.get(callId);
        if (call != null)
            call.state = "closed";
        pull(userId, new JSONObject().put("actionname", "closecall").put("callid", callId).put("type", type).put("username", username));
    }

    public void sendLogout(String userId, String token) throws Exception {
        pull(userId, new JSONObject().put("actionname", "logout").put("token", token));
    }

    /** Announces a call without a socket message, as before a vendor push. */
    public void announceCall(String userId, String callId, String deviceNo) {
        calls.put(callId, new Call(callId, deviceNo, userId));
    }

    /** Drops every socket connection without a close frame, as a lost network does. */
    public void dropConnections() {
        sockets.clear();
        relay.dropAll();
    }

    private void pull(String userId, JSONObject message) throws Exception {
        WebSocket socket = sockets.get(userId);
        if (socket == null)
            throw new IllegalStateException("user " + userId + " is not connected");
        socket.send(new JSONObject().put("actionType", "pullData").put("sessionId", "S" + (nextId++))
                .put("terminalId", userId).put("sessionPullMsg", message.toString()).toString());
    }

    private final WebSocketListener socketListener = new WebSocketListener() {
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            requests.add("ws " + text);
            if ("ping".equals(text)) {
                webSocket.send("pong");
                return;
            }
            try {
                JSONObject message = new JSONObject(text);
                if ("login".equals(message.optString("actionType"))) {
                    String terminalId = message.optString("terminalId");
                    boolean known = userById(terminalId) != null;
                    if (known)
                        sockets.put(terminalId, webSocket);
                    webSocket.send(new JSONObject().put("actionType", "login").put("result", known ? "1" : "0").toString());
                }
            } catch (Exception ignored) {
                // acknowledgements of pulled messages need no answer
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sockets.values().remove(webSocket);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            sockets.values().remove(webSocket);
        }
    };

    /////////////////////////////// HTTP ///////////////////////////////

    private MockResponse dispatch(RecordedRequest request) throws Exception {
        String path = request.getPath();
        String route = path.contains("?") ? path.substring(0, path.indexOf('?')) : path;
        if (route.equals("/ws"))
            return new MockResponse().withWebSocketUpgrade(socketListener);
        if (route.startsWith("/api/"))
            return api(route.toLowerCase(), request.getBody().readUtf8());
        MockResponse vendor = vendor(route, request);
        if (vendor != null)
            return vendor;
        requests.add(route);
        // the portal's pages: enough HTML for a WebView to show
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><h3>" + route + "</h3></body></html>");
    }

    private MockResponse api(String route, String body) throws Exception {
        JSONObject envelope = new JSONObject(body);
        String usersno = envelope.optString("usersno");
        String data = envelope.optString("data");
        if (!data.isEmpty())
            data = aes(Cipher.DECRYPT_MODE, AES_KEY, AES_IV, URLDecoder.decode(data, "UTF-8"));
        requests.add(route + " " + data);
        envelope.put("data", data);
        if (!sign(envelope, usersno).equalsIgnoreCase(envelope.optString("sign")))
            return reply(0, "签名错误", null);
        JSONObject in = data.startsWith("{") ? new JSONObject(data) : new JSONObject();
        // settoken carries the push token as "token" and the login token as "usertoken"
        User user = userByToken(in.optString(route.equals("/api/message/settoken") ? "usertoken" : "token", null));
        switch (route) {
            case "/api/registerapi/checkregister":
                return users.containsKey(in.getString("phone")) ? reply(0, "该手机号已注册", null) : reply(1, "", null);
            case "/api/commonapi/getcode": {
                String code = String.valueOf(100000 + random.nextInt(900000));
                smsCodes.put(in.getString("phone"), code);
                return reply(1, "验证码已发送", null);
            }
            case "/api/registerapi/register": {
                String phone = in.getString("phone");
                String error = checkCode(phone, in);
                if (error == null && users.containsKey(phone))
                    error = "该手机号已注册";
                if (error != null)
                    return reply(0, error, null);
                User created = addUser(phone, "", phone);
                created.passwordHash = in.getString("password");
                return reply(1, "注册成功", null);
            }
            case "/api/usersapi/changepwd": {
                User owner = users.get(in.getString("phone"));
                String error = owner == null ? "该手机号未注册" : checkCode(owner.phone, in);
                if (error != null)
                    return reply(0, error, null);
                owner.passwordHash = in.getString("password");
                return reply(1, "密码已重置", null);
            }
            case "/api/authapi/login": {
                User owner = users.get(in.getString("phone"));
                if (owner == null || !owner.passwordHash.equalsIgnoreCase(in.getString("password")))
                    return reply(0, "手机号或密码错误", null);
                owner.token = "T" + Long.toHexString(random.nextLong());
                return reply(1, "", new JSONObject().put("token", owner.token).put("account", owner.phone));
            }
            case "/api/message/validcall": {
                JSONObject check = new JSONObject(data);
                Call call = calls.get(check.optString("callid"));
                boolean valid = call != null && "announced".equals(call.state) && userByToken(check.optString("token")) != null;
                return valid ? reply(1, "", null) : reply(0, "通话已失效", null);
            }
            case "/api/message/closetalk":
                return reply(1, "", null);
        }
        if (user == null)
            return reply(0, "登录已失效，请重新登录", null);
        switch (route) {
            case "/api/usersapi/reset":
                if (!user.passwordHash.equalsIgnoreCase(in.getString("repassword")))
                    return reply(0, "原密码错误", null);
                user.passwordHash = in.getString("password");
                return reply(1, "密码修改成功", null);
            case "/api/usersapi/changephone": {
                String phone = in.getString("phone");
                if (!in.getString("code").equals(smsCodes.get(phone)))
                    return reply(0, "验证码错误", null);
                users.remove(user.phone);
                user.phone = phone;
                users.put(phone, user);
                return reply(1, "手机号已更换", null);
            }
            case "/api/feedbackapi/feedback": {
                String no = "F" + (nextId++);
                List<JSONObject> thread = new ArrayList<>();
                thread.add(entry(in.getString("content"), user.username, "0"));
                feedback.put(no, thread);
                feedbackOwner.put(no, user.userId);
                return reply(1, "提交成功", null);
            }
            case "/api/feedbackapi/feedbacklist": {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, List<JSONObject>> e : feedback.entrySet()) {
                    if (!user.userId.equals(feedbackOwner.get(e.getKey())))
                        continue;
                    JSONObject first = e.getValue().get(0);
                    list.put(new JSONObject().put("feedbackno", e.getKey()).put("addtime", first.getString("addtime"))
                            .put("content", first.getString("content")));
                }
                return reply(1, "", list.toString());
            }
            case "/api/feedbackapi/feedbackdetaillist": {
                List<JSONObject> thread = feedback.get(in.getString("feedbackno"));
                return thread == null ? reply(0, "反馈不存在", null) : reply(1, "", new JSONArray(thread).toString());
            }
            case "/api/feedbackapi/addbackinfo": {
                List<JSONObject> thread = feedback.get(in.getString("feedbackno"));
                if (thread == null)
                    return reply(0, "反馈不存在", null);
                thread.add(entry(in.getString("content"), user.username, "0"));
                return reply(1, "回复成功", null);
            }
            case "/api/message/agreecall": {
                Call call = calls.get(in.getString("callid"));
                if (call == null || !"announced".equals(call.state))
                    return reply(0, "通话已结束", null);
                call.state = "agreed";
                return reply(1, "", new JSONObject().put("no", "R" + call.callId).put("url", liveServer)
                        .put("account", call.deviceNo).put("pwd", "pwd-" + call.deviceNo));
            }
            case "/api/message/rejectcall": {
                Call call = calls.get(in.getString("callid"));
                if (call != null)
                    call.state = "rejected";
                return reply(1, "", null);
            }
            case "/api/message/closecall": {
                Call call = calls.get(in.getString("callid"));
                if (call != null) {
                    call.state = "closed";
                    call.closeStatus = in.optString("status");
                }
                return reply(1, "", null);
            }
            case "/api/message/settoken":
                user.pushToken = in;
                return reply(1, "", null);
            case "/api/usersapi/cancel":
                users.remove(user.phone);
                return reply(1, "注销成功", null);
            case "/api/authapi/logout":
                user.token = null;
                return reply(1, "", null);
            case "/api/commonapi/getversion":
                return reply(1, "", offeredVersion);
        }
        return new MockResponse().setResponseCode(404);
    }

    private String checkCode(String phone, JSONObject in) throws Exception {
        if (!in.optString("code").equals(smsCodes.get(phone)))
            return "验证码错误";
        if (!in.optString("password").equals(in.optString("repassword")))
            return "两次输入的密码不一致";
        return null;
    }

    private JSONObject entry(String content, String name, String type) throws Exception {
        return new JSONObject().put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("content", content).put("name", name).put("type", type);
    }

    /** A reply in the platform's envelope: data encrypted, signed over the plaintext. */
    public MockResponse reply(int resultcode, String msg, Object data) throws Exception {
        String plain = data == null ? "" : data.toString();
        JSONObject out = new JSONObject().put("resultcode", String.valueOf(resultcode)).put("msg", msg)
                .put("usersno", "").put("timestamp", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()))
                .put("data", plain);
        out.put("sign", sign(out, ""));
        if (!plain.isEmpty())
            out.put("data", URLEncoder.encode(aes(Cipher.ENCRYPT_MODE, AES_KEY, AES_IV, plain), "UTF-8"));
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(out.toString());
    }

    /** MD5 of the sorted "k=v&" pairs (sign left out), then "key=usersno" unless that is blank. */
    static String sign(JSONObject json, String usersno) throws Exception {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!key.equals("sign"))
                keys.add(key);
        }
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys)
            text.append(key).append('=').append(json.getString(key)).append('&');
        boolean blank = usersno == null || usersno.isEmpty();
        if (!blank)
            text.append("key=").append(usersno);
        return md5(text.toString());
    }

    public static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
            hex.append(String.format("%02X", b & 0xff));
        return hex.toString();
    }

    static String aes(int mode, String key, String iv, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        if (mode == Cipher.ENCRYPT_MODE)
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /////////////////////////////// vendor push APIs ///////////////////////////////

    private MockResponse vendor(String route, RecordedRequest request) throws Exception {
        String id = Long.toHexString(random.nextLong());
        JSONObject answer;
        if (route.equals("/oauth2/v3/token"))
            answer = new JSONObject().put("access_token", "AT" + id).put("expires_in", 3600).put("token_type", "Bearer");
        else if (route.matches("/v1/[^/]+/messages:send"))
            answer = new JSONObject().put("code", "80000000").put("msg", "Success").put("requestId", id);
        else if (route.equals("/v2/message/regid"))
            answer = new JSONObject().put("result", "ok").put("code", 0).put("description", "成功")
                    .put("data", new JSONObject().put("id", id)).put("trace_id", id);
        else if (route.equals("/server/v1/auth"))
            answer = new JSONObject().put("code", 0).put("message", "Success")
                    .put("data", new JSONObject().put("auth_token", "OT" + id).put("create_time", System.currentTimeMillis()));
        else if (route.equals("/server/v1/message/notification/unicast"))
            answer = new JSONObject().put("code", 0).put("message", "Success").put("data", new JSONObject().put("messageId", id));
        else
            return null;
        vendorPushes.add(route + " " + request.getBody().readUtf8());
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(answer.toString());
    }

    /** Passes socket connections through to the server, so that they can be cut as a network cut does. */
    static class SocketRelay {
        private final ServerSocket listener;
        private final List<Socket> open = new CopyOnWriteArrayList<>();

        SocketRelay() {
            try {
                listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        int port() {
            return listener.getLocalPort();
        }

        void start(final int targetPort) {
            Thread accept = new Thread(() -> {
                while (!listener.isClosed()) {
                    try {
                        Socket client = listener.accept();
                        Socket target = new Socket(InetAddress.getLoopbackAddress(), targetPort);
                        open.add(client);
                        open.add(target);
                        pump(client, target);
                        pump(target, client);
                    } catch (IOException ignored) {
                        // closed
                    }
                }
            }, "socket-relay");
            accept.setDaemon(true);
            accept.start();
        }

        private void pump(final Socket from, final Socket to) {
            Thread thread = new Thread(() -> {
                byte[] buffer = new byte[8192];
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        out.flush();
                    }
                } catch (IOException ignored) {
                    // one side went away
                }
                close(from);
                close(to);
            }, "socket-relay-pump");
            thread.setDaemon(true);
            thread.start();
        }

        private void close(Socket socket) {
            open.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        void dropAll() {
            for (Socket socket : open)
                close(socket);
        }

        void close() throws IOException {
            listener.close();
            dropAll();
        }
    }
}
