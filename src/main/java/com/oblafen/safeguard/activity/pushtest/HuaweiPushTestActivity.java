/*
 * Sends a test push to one device token through Huawei's push service, as a notification or as a
 * data message chosen by radio button. The token arrives as an Intent extra and prefills an
 * editable field. On a throttled click, clickSent checks the field and the send interval, then
 * sentNotify or sentMessage gets an OAuth access token and posts the JSON request with it. The
 * token is cached in a field for the activity's lifetime, and the service's reply or the error
 * message is written into the result text view.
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
import com.oblafen.base.listener.ThrottleFirstClickListener;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.utils.ToastUtils;
import com.oblafen.base.view.BaseEditText;
import com.oblafen.base.view.ToolbarView;
import com.oblafen.safeguard.R;
import com.oblafen.safeguard.activity.pushtest.httprequestbean.HuaweiPushMessageReq;
import com.oblafen.safeguard.activity.pushtest.httprequestbean.HuaweiPushNotifyReq;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class HuaweiPushTestActivity extends PushTestActivity {
    /**
     * AppId
     */
    private static final String appId = "YOUR_HUAWEI_APP_ID";

    private BaseEditText etToken;
    private RadioButton rbtnNotify;
    private RadioButton rbtnMessage;
    private TextView tvResult;
    private Button btnSent;

    /**
     * Puts the token under the "token" extra, which initData reads back into the field.
     */
    public static void start(Context context, String token) {
        Intent intent = new Intent(context, HuaweiPushTestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huawei_push_test);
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
        // A missing intent or missing extras leave the field empty; a token can still be typed in
        // by hand.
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
     * An empty token stops before the interval guard, and the guard runs before the message type
     * is read, so it applies to both kinds of push. With neither radio button checked, nothing is
     * sent.
     */
    private void clickSent() {
        final String registrationId = etToken.getTextTrim();
        if (TextUtils.isEmpty(registrationId)) {
            ToastUtils.show("Token不能为空");
            return;
        }
        // The guard is paired with a toast asking for 10 seconds between sends; when it fails, no
        // request is made.
        if (!isPushIntervalReached(10)) {
            ToastUtils.show("请不要频繁发送（间隔10秒）");
            return;
        }
        if (rbtnNotify.isChecked()) {
            sentNotify(registrationId);
        } else if (rbtnMessage.isChecked()) {
            sentMessage(registrationId);
        }
    }

    /**
     * Runs the token request first and the push request in flatMap. Subscription happens on the
     * HTTP scheduler and results come back on the main thread, where tvResult can be updated. A
     * failure in either request, including a token response that cannot be parsed, ends in the
     * error consumer.
     */
    private Disposable sentNotify(final String registrationId) {
        return createGetHuaweiAccessTokenObservable()
                .compose(bindToDestroy()).compose(bindProgressDialog("正在发送…", true))
                .subscribeOn(SchedulersProvider.onHttp())
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String token) throws Exception {
                        // The registration id goes into a notification request serialized with
                        // Gson; token is the combined type-and-value string from
                        // createGetHuaweiAccessTokenObservable.
                        String jsonString = GsonUtils.toJsonString(new HuaweiPushNotifyReq(registrationId));
                        return createHuaweiPushObservable(token, jsonString);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Shows the raw response text of the push call.
                        tvResult.setText(s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Shows only the throwable's message, whether it came from the token step
                        // or the push step.
                        tvResult.setText(throwable.getMessage());
                    }
                });
    }

    /**
     * Same chain as sentNotify; only the request body differs, built from HuaweiPushMessageReq for
     * a data message.
     */
    private Disposable sentMessage(final String registrationId) {
        return createGetHuaweiAccessTokenObservable()
                .compose(bindToDestroy()).compose(bindProgressDialog("正在发送…", true))
                .subscribeOn(SchedulersProvider.onHttp())
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String token) throws Exception {
                        String jsonString = GsonUtils.toJsonString(new HuaweiPushMessageReq(registrationId));
                        return createHuaweiPushObservable(token, jsonString);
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
     * Cached authorization value. Once set, it is reused for every later send from this activity
     * instance, which skips the token request.
     */
    private String huaweiAccessToken;

    /**
     * Returns the cached value at once when present. Otherwise it requests a token with the
     * client_credentials grant, appId and an empty string, and caches what the response yields.
     */
    public Observable<String> createGetHuaweiAccessTokenObservable() {
        if (!TextUtils.isEmpty(huaweiAccessToken)) {
            return Observable.just(huaweiAccessToken);
        } else {
            return HttpManager.getHuaweiApi()
                    .getAccessToken(HttpManager.getVendorApiUrl("https://oauth-login.cloud.huawei.com/oauth2/v3/token"), "client_credentials", appId, "")
                    .map(new Function<String, String>() {
                        @Override
                        public String apply(String s) throws Exception {
                            JSONObject jsonObject;
                            try {
                                // A body that is not JSON makes the constructor throw, which fails
                                // the stream and reaches the error consumer.
                                jsonObject = new JSONObject(s);
                            } catch (Exception e) {
                                throw e;
                            }
                            // optString gives an empty string for a missing key, so an absent
                            // access_token or token_type fails here with its own message.
                            String accesstoken = jsonObject.optString("access_token");
                            if (TextUtils.isEmpty(accesstoken)) {
                                throw new Exception("accesstoken is null");
                            }
                            String tokentype = jsonObject.optString("token_type");
                            if (TextUtils.isEmpty(tokentype)) {
                                throw new Exception("tokentype is null");
                            }
                            // Stores the combined form that the push call receives; for example,
                            // token_type "Bearer" and access_token "abc" give "Bearer abc".
                            huaweiAccessToken = tokentype + " " + accesstoken;
                            return huaweiAccessToken;
                        }
                    });
        }
    }

    /**
     * Wraps the JSON text as an application/json body; the push call gets appId, the combined
     * token and that body.
     */
    private Observable<String> createHuaweiPushObservable(String token, String pushBody) {
        RequestBody body = RequestBody.create(MediaType.get("application/json"), pushBody);
        return HttpManager.getHuaweiApi().push(appId, token, body);
    }
}
