/*
 * Sends a test notification to one device token through OPPO's push service and refuses data
 * messages with a toast. The token arrives as an Intent extra and prefills the field, and a
 * throttled click runs clickSent. For notifications, clickSent checks the send interval and calls
 * sentNotify. sentNotify first obtains an auth token by signing the app key with a millisecond
 * timestamp and caches that token for the activity's lifetime. It then posts the JSON request with
 * the token and shows the reply or the error message.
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
import com.oblafen.base.http.utils.GsonUtils;
import com.oblafen.base.http.utils.Sha256Utils;
import com.oblafen.base.listener.ThrottleFirstClickListener;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.utils.ToastUtils;
import com.oblafen.base.view.BaseEditText;
import com.oblafen.base.view.ToolbarView;
import com.oblafen.safeguard.R;
import com.oblafen.safeguard.activity.pushtest.httprequestbean.OppoPushNotifyReq;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.json.JSONObject;

public class OppoPushTestActivity extends PushTestActivity {
    private BaseEditText etToken;
    private RadioButton rbtnNotify;
    private RadioButton rbtnMessage;
    private TextView tvResult;
    private Button btnSent;

    /**
     * Stores the token under "token", which initData reads into the field.
     */
    public static void start(Context context, String token) {
        Intent intent = new Intent(context, OppoPushTestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oppo_push_test);
        setToolbarView((ToolbarView) findViewById(R.id.toolbarView));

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
        Intent intent = getIntent();
        Bundle bundle = intent == null ? null : intent.getExtras();
        String token = bundle == null ? "" : bundle.getString("token");
        etToken.setText(token);
        btnSent.setOnClickListener(new ThrottleFirstClickListener() {
            @Override
            public void onThrottleFirstClick(View v) {
                clickSent();
            }
        });
    }

    /**
     * The interval guard runs only for notifications, so choosing the data message option shows
     * its toast without touching the guard.
     */
    private void clickSent() {
        final String registrationId = etToken.getTextTrim();
        if (TextUtils.isEmpty(registrationId)) {
            ToastUtils.show("Token不能为空");
            return;
        }
        if (rbtnNotify.isChecked()) {
            if (!isPushIntervalReached(10)) {
                ToastUtils.show("请不要频繁发送（间隔10秒）");
                return;
            }
            sentNotify(registrationId);
        } else if (rbtnMessage.isChecked()) {
            // Data messages only get a toast saying they are not supported yet.
            ToastUtils.show("暂不支持推送透传消息");
        }
    }

    /**
     * Runs the auth token request first and the push in flatMap. Subscription happens on the HTTP
     * scheduler and results come back on the main thread. Any failure, including a rejected token
     * response, shows its message in tvResult.
     */
    private Disposable sentNotify(final String registrationId) {
        return createGetAuthTokenObservable()
                .compose(bindToDestroy()).compose(bindProgressDialog("正在发送…", true))
                .subscribeOn(SchedulersProvider.onHttp())
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String token) throws Exception {
                        String jsonString = GsonUtils.toJsonString(new OppoPushNotifyReq(registrationId));
                        // The serialized request is passed as a plain String, with the auth token
                        // alongside.
                        return HttpManager.getOppoApi().push(token, jsonString);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        tvResult.setText(s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        tvResult.setText(throwable.getMessage());
                    }
                });
    }

    /**
     * Cached auth token. Once a request succeeds, later sends from this instance reuse it without
     * signing again.
     */
    private String authToken;

    public Observable<String> createGetAuthTokenObservable() {
        if (!TextUtils.isEmpty(authToken)) {
            return Observable.just(authToken);
        } else {
            // The timestamp is taken when this method is called, not when the stream is
            // subscribed. The same string is both signed and sent, so the two match.
            return Observable.just(String.valueOf(System.currentTimeMillis()))
                    .flatMap(new Function<String, ObservableSource<String>>() {
                        @Override
                        public ObservableSource<String> apply(String timestamp) throws Exception {
                            // The signed text is the app key followed directly by the timestamp;
                            // for example, key K and time 12345 give "K12345", which
                            // Sha256Utils.encode then hashes.
                            String originSignature = "YOUR_OPPO_APP_KEY" + timestamp;
                            String signature = Sha256Utils.encode(originSignature);
                            return HttpManager.getOppoApi().getAuthToken("YOUR_OPPO_APP_KEY", signature, timestamp);
                        }
                    })
                    .map(new Function<String, String>() {
                        @Override
                        public String apply(String s) throws Exception {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(s);
                            } catch (Exception e) {
                                throw e;
                            }
                            // optInt yields 0 when code is absent, so only a present non-zero code
                            // fails here, with the whole response as the message. The auth_token
                            // check below still catches a reply without a token.
                            int code = jsonObject.optInt("code");
                            if (code != 0) {
                                throw new Exception(s);
                            }
                            // The token sits in a nested object under data. A missing or
                            // non-object data makes the JSONObject constructor throw.
                            String dataString = jsonObject.optString("data");
                            try {
                                jsonObject = new JSONObject(dataString);
                            } catch (Exception e) {
                                throw e;
                            }
                            // An empty auth_token also fails with the whole response text, so the
                            // result view shows what the server returned.
                            String accesstoken = jsonObject.optString("auth_token");
                            if (TextUtils.isEmpty(accesstoken)) {
                                throw new Exception(s);
                            }
                            authToken = accesstoken;
                            return authToken;
                        }
                    });
        }
    }
}
