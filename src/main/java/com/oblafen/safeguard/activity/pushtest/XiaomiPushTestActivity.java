/*
 * Test screen that sends one Xiaomi push to a registration token and shows the server's raw reply.
 * start passes the token as the "token" extra. onCreate binds the views in initView, then initData
 * copies that extra into the text field and hooks up the send button. A click goes through
 * clickSent, which checks the token and the parent's send interval, then calls sentNotify or
 * sentMessage depending on which radio button is checked. Both build a flat parameter map, post it
 * through HttpManager's Xiaomi API and write either the response string or the error message into
 * tvResult.
 */
package com.oblafen.safeguard.activity.pushtest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.oblafen.base.http.HttpManager;
import com.oblafen.base.listener.ThrottleFirstClickListener;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.utils.ToastUtils;
import com.oblafen.base.utils.Utils;
import com.oblafen.base.view.BaseEditText;
import com.oblafen.base.view.ToolbarView;
import com.oblafen.safeguard.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class XiaomiPushTestActivity extends PushTestActivity {

    /**
     * The extra key "token" must match the key that initData reads back.
     */
    public static void start(Context context, String token) {
        Intent intent = new Intent(context, XiaomiPushTestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private BaseEditText etToken;
    private RadioButton rbtnNotify;
    private RadioButton rbtnMessage;
    private Button btnSent;
    private TextView tvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaomi_push_test);

        setToolbarView((ToolbarView) findViewById(R.id.toolbarView));

        // initView must run first, because initData writes to etToken and btnSent, which stay null
        // until findViewById has filled them.
        initView();
        initData();
    }

    private void initView() {
        etToken = findViewById(R.id.etToken);
        rbtnNotify = findViewById(R.id.rbtnNotify);
        rbtnMessage = findViewById(R.id.rbtnMessage);
        btnSent = findViewById(R.id.btnSent);
        tvResult = findViewById(R.id.tvResult);
    }

    private void initData() {
        // A missing intent and an intent with no extras both give the empty string, so the field
        // starts blank instead of failing.
        Bundle bundle = getIntent() == null ? null : getIntent().getExtras();
        String token = bundle == null ? "" : bundle.getString("token");
        etToken.setText(token);

        // Clicks go through ThrottleFirstClickListener rather than a plain OnClickListener, and
        // clickSent adds its own 10-second interval check before anything is sent.
        btnSent.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                clickSent();
            }
        });
    }

    private void clickSent() {
        String token = etToken.getTextTrim();
        // The checks run in order: empty token first, then the interval, so the interval check is
        // reached only with a non-empty token.
        if (TextUtils.isEmpty(token)) {
            ToastUtils.show("Token不能为空");
            return;
        }
        if (!isPushIntervalReached(10)) {
            ToastUtils.show("请不要频繁发送（间隔10秒）");
            return;
        }
        // If neither radio button is checked, nothing is sent and no message is shown.
        if (rbtnNotify.isChecked()) {
            sentNotify(token);
        } else if (rbtnMessage.isChecked()) {
            sentMessage(token);
        }
    }

    /**
     * Notification variant. Keys prefixed with "extra." are flat parameter names in the map, not
     * nested objects, and the whole map goes to push together with the "key=" first argument.
     */
    private Disposable sentNotify(String token) {
        Map<String, Object> notifyReq = new HashMap<>();
        notifyReq.put("restricted_package_name", getPackageName()); //限制包名
        notifyReq.put("pass_through", 0); //0 - 通知栏消息（显示通知栏、点击后执行指定动作）
        notifyReq.put("title", "音视频通话邀请通知");
        notifyReq.put("description", Utils.getString(R.string.app_name) + "邀请您通话");
        notifyReq.put("notify_type", -1); //0：使用默认提示音；-1：系统默认通知声音
        // 1000 * 60 evaluates to 60000.
        notifyReq.put("time_to_live", 1000 * 60); //离线消息的存活时间
        // This 1024 matches the notify_id or n_id used in the Huawei, OPPO and TPNS request beans.
        notifyReq.put("notify_id", 1024); //消息通知ID

        notifyReq.put("extra.sound_uri", "android.resource://" + getPackageName() + "/raw/call_incoming_ring"); //自定义通知铃声
        notifyReq.put("extra.notify_foreground", "1"); //是否在app处于前台时展示推送消息（0：否、1：是）
        notifyReq.put("extra.notify_effect", "2"); //通知栏消息点击后的动作（1-7）
        // The intent URI is a fixed literal, so every test notification carries the same call
        // parameters rather than values built at send time.
        notifyReq.put("extra.intent_uri", "intent://com.oblafen.safeguard/callincoming?#Intent;scheme=callpush;launchFlags=0x4000000;S.callid=T1619142074393;S.communityname=%E9%82%BB%E5%A5%BD%E7%A4%BE%E5%8C%BA;S.usersno=20210423;S.name=%E6%89%8B%E5%8A%A8%E6%8E%A8%E9%80%81%E9%80%9A%E8%AF%9D%E9%82%80%E8%AF%B7%E6%B6%88%E6%81%AF;S.time=20210423094114393;S.deviceno=094114;end"); //自定义页面activity(Intent Uri)
        notifyReq.put("extra.only_send_once", "1"); //此消息是否仅用于补充厂商通道消息在部分场景下不达的情况，需要对重复消息做去重（0：否、1：是）

        notifyReq.put("registration_id", token);
        // Same channel id string as the one used by every vendor request bean in this package.
        notifyReq.put("extra.channel_id", "channel_id_incoming_call");

        // The request runs on SchedulersProvider.onHttp and results are observed on the Android
        // main thread. That is required, because both consumers touch tvResult. bindToDestroy and
        // bindProgressDialog are applied before the scheduler operators.
        return HttpManager.getXiaomiApi().push("key=", notifyReq)
                .compose(bindToDestroy())
                .compose(bindProgressDialog("正在发送…", true))
                .subscribeOn(SchedulersProvider.onHttp())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        // The reply is shown unparsed, exactly as the server returned it.
                        tvResult.setText(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure, including network errors, is reported only as its message
                        // text.
                        tvResult.setText(throwable.getMessage());
                    }
                });
    }

    /**
     * Pass-through variant. It differs from sentNotify in pass_through 1, an empty payload, no
     * notification styling or intent keys, and extra.pushValidateOnly set to true.
     */
    private Disposable sentMessage(String token) {
        Map<String, Object> notifyReq = new HashMap<>();
        notifyReq.put("payload", ""); //payload字符串需要先经过BASE64编码处理再放到json里面
        notifyReq.put("restricted_package_name", getPackageName()); //限制包名
        notifyReq.put("pass_through", 1); //1 - 透传消息
        notifyReq.put("title", "音视频通话邀请通知"); //透传消息不支持，通知栏消息支持；长度不可超过50字符；指定generate_notify，根据choice_type选择透传消息或通知栏消息；不指定generate_notify，默认同时下发
        notifyReq.put("description", Utils.getString(R.string.app_name) + "邀请您通话"); //长度不可超过128字符
        notifyReq.put("time_to_live", 1000 * 60);
        notifyReq.put("extra.only_send_once", "1"); //此消息是否仅用于补充厂商通道消息在部分场景下不达的情况，需要对重复消息做去重（0：否、1：是）

        notifyReq.put("registration_id", token);
        notifyReq.put("extra.pushValidateOnly", true); //消息认证参数设置为true，只做接口认证，实际不发推送

        // Same pipeline as sentNotify; the two methods differ only in the map they send.
        return HttpManager.getXiaomiApi().push("key=", notifyReq)
                .compose(bindToDestroy())
                .compose(bindProgressDialog("正在发送…", true))
                .subscribeOn(SchedulersProvider.onHttp())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        tvResult.setText(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        tvResult.setText(throwable.getMessage());
                    }
                });
    }

}
