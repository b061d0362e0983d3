/*
 * Builds and caches Retrofit clients, and wraps calls to the app's platform server. The five
 * vendor push API clients share one setup: the general OkHttp client from OkHttpClientUtils,
 * ConverterFactory, and an RxJava2 call adapter. Each vendor base URL goes through
 * getVendorApiUrl. The platform client uses PlatformConverterFactory, the platform OkHttp client
 * and the URL from PlatformConfig. Every client is created on first use and kept in a static
 * field, with double-checked locking on the class monitor. The request helpers pack their
 * arguments, usually with the current user token from AppManager, into a request bean or JSON text
 * inside a BaseReqBody. They return the platform API's Observable, and Retrofit's RxJava2 adapter
 * only sends the call once that Observable is subscribed.
 */
package com.oblafen.base.http;

import com.oblafen.base.AppManager;
import com.oblafen.base.constant.PlatformConfig;
import com.oblafen.base.http.api.HuaweiApi;
import com.oblafen.base.http.api.OppoApi;
import com.oblafen.base.http.api.PlatformApi;
import com.oblafen.base.http.api.TpnsApi;
import com.oblafen.base.http.api.VivoApi;
import com.oblafen.base.http.api.XiaomiApi;
import com.oblafen.base.http.converter.ConverterFactory;
import com.oblafen.base.http.converter.PlatformConverterFactory;
import com.oblafen.base.http.requestbean.AddBackInfoReq;
import com.oblafen.base.http.requestbean.AgreeAndRejectCallReq;
import com.oblafen.base.http.requestbean.ArgeeCallResp;
import com.oblafen.base.http.requestbean.ChangePwdReq;
import com.oblafen.base.http.requestbean.CloseCallReq;
import com.oblafen.base.http.requestbean.FeedbackDetailListReq;
import com.oblafen.base.http.requestbean.FeedbackListReq;
import com.oblafen.base.http.requestbean.FeedbackReq;
import com.oblafen.base.http.requestbean.GetVersionReq;
import com.oblafen.base.http.requestbean.LogoutReq;
import com.oblafen.base.http.requestbean.PhoneReq;
import com.oblafen.base.http.requestbean.PushTokenReq;
import com.oblafen.base.http.requestbean.UserChangePhoneReq;
import com.oblafen.base.http.requestbean.UserLogInReq;
import com.oblafen.base.http.requestbean.UserResetReq;
import com.oblafen.base.http.requestbody.BaseReqBody;
import com.oblafen.base.http.response.HttpResponse;
import com.oblafen.base.http.responsedata.GetVersionResp;
import com.oblafen.base.http.responsedata.UserLogInResp;
import com.oblafen.base.http.utils.OkHttpClientUtils;
import com.oblafen.base.utils.DeviceHelper;

import io.reactivex.Observable;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class HttpManager {
    /**
     * Each client field stays null until its getter first builds it, and is never reset
     * afterwards.
     */
    private static HuaweiApi huaweiApi;
    private static XiaomiApi xiaomiApi;
    private static OppoApi oppoApi;
    private static VivoApi vivoApi;
    private static TpnsApi tpnsApi;
    private static PlatformApi platformApi;

/**
 * The five vendor clients take their OkHttp client from here, so changing it affects all of them.
 */
public static OkHttpClient getHttpRequestClient() {
        return
        OkHttpClientUtils.getHttpRequestClient();
    }



    /**
     * Rebuilds and replaces the platform client each time it is called. If the configured URL
     * cannot be parsed, HttpUrl.parse yields null and Retrofit rejects it, as it also does for a
     * base URL not ending in '/'. In either case the exception propagates and the field keeps its
     * old value.
     */
    public static void initializatePlatformApi() throws Exception {
        platformApi = new Retrofit.Builder()
                .addConverterFactory(PlatformConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(HttpUrl.parse(PlatformConfig.getPlatformUrl()))
                .client(OkHttpClientUtils.getPlatformHttpRequestClient())
                .build()
                .create(PlatformApi.class);
    }

    /**
     * The second null check inside the lock stops two threads from both building the client. If
     * building fails, the error is only printed and null is returned. The next call then tries
     * again.
     */
    public static PlatformApi getPlatformApi() {
        if (platformApi == null) {
            synchronized (HttpManager.class) {
                if (platformApi == null) {
                    try {
                        initializatePlatformApi();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return platformApi;
    }

    /**
     * Name of the system property that getVendorApiUrl reads.
     */
    public static final String KEY_VENDOR_API_URL = "safeguard.vendor.api.url";

    /**
     * A vendor API address; the setting "safeguard.vendor.api.url" (a system property) puts its
     * scheme, host and port in place of the vendor's, for a stand-in server on this machine.
     */
    public static String getVendorApiUrl(String url) {
        // When the property is unset, the default "" fails to parse and the vendor URL is returned
        // as is. A value that is not a full URL with a scheme also parses to null.
        HttpUrl setting = HttpUrl.parse(System.getProperty(KEY_VENDOR_API_URL, ""));
        if (setting == null)
            return url;
        return HttpUrl.parse(url).newBuilder().scheme(setting.scheme()).host(setting.host()).port(setting.port()).build().toString();
    }

    /**
     * All vendor getters follow the same lazy pattern. The property is read only when the client
     * is first built, so changing it later has no effect on an existing client.
     */
    public static HuaweiApi getHuaweiApi() {
            if (huaweiApi == null) {
        synchronized (HttpManager.class) {
            if (huaweiApi == null) {
            huaweiApi = new Retrofit.Builder()
            .addConverterFactory(ConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(getHttpRequestClient())
                        .baseUrl(getVendorApiUrl("https://push-api.cloud.huawei.com/"))
            .build()
            .create(HuaweiApi.class);
        }
        }
        }
            return huaweiApi;
        }

            /**
             * Same lazy build as the other vendor getters, differing only in interface and base
             * URL.
             */
            public static XiaomiApi getXiaomiApi() {
            if (xiaomiApi == null) {
            synchronized (HttpManager.class) {
            if (xiaomiApi == null) {
            xiaomiApi = new Retrofit.Builder()
            .addConverterFactory(ConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(getHttpRequestClient())
            .baseUrl(getVendorApiUrl("https://api.xmpush.xiaomi.com/"))
            .build()
            .create(XiaomiApi.class);
            }
            }
            }
            return xiaomiApi;
            }

            /**
             * Same lazy build as the other vendor getters, differing only in interface and base
             * URL.
             */
            public static OppoApi getOppoApi() {
            if (oppoApi == null) {
            synchronized (HttpManager.class) {
            if (oppoApi == null) {
            oppoApi = new Retrofit.Builder()
            .addConverterFactory(ConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(getHttpRequestClient())
            .baseUrl(getVendorApiUrl("https://api.push.oppomobile.com/"))
            .build()
            .create(OppoApi.class);
            }
            }
            }
            return oppoApi;
            }

            /**
             * Same lazy build as the other vendor getters, differing only in interface and base
             * URL.
             */
            public static VivoApi getVivoApi() {
                if (vivoApi == null) {
                    synchronized (HttpManager.class) {
                        if (vivoApi == null) {
                            vivoApi = new Retrofit.Builder()
                                    .addConverterFactory(ConverterFactory.create())
                                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                                    .client(getHttpRequestClient())
                                    .baseUrl(getVendorApiUrl("https://api-push.vivo.com.cn/"))
                                    .build()
                                    .create(VivoApi.class);
                        }
                    }
                }
                return vivoApi;
            }

            /**
             * Same lazy build as the other vendor getters, differing only in interface and base
             * URL.
             */
            public static TpnsApi getTpnsApi() {
                if (tpnsApi == null) {
                    synchronized (HttpManager.class) {
                        if (tpnsApi == null) {
                            tpnsApi = new Retrofit.Builder()
                                    .addConverterFactory(ConverterFactory.create())
                                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                                    .client(getHttpRequestClient())
                                    .baseUrl(getVendorApiUrl("https://api.tpns.tencent.com/"))
                                    .build()
                                    .create(TpnsApi.class);
                        }
                    }
                }
                return tpnsApi;
            }

    /**
     * 发送推送token到平台服务器
     *
     * @param userToken  userToken
     * @param userno  userno
     * @param phone  phone
     * @param phonebrand  phonebrand
     *@param token  token
     * @param BrandType  手机品牌
     * @param BrandToken   手机品牌推送token
     * @param TpnsToken  tpns推送token
     */
    public static Observable<HttpResponse<String>> sendPushTokenToServer(String userToken, String userno, String phone, String phonebrand,String token, String BrandType, String BrandToken, String TpnsToken) {
        // Unlike most helpers below, the user token is passed in by the caller instead of being
        // read from AppManager.
        PushTokenReq pushTokenReq = new PushTokenReq();
        pushTokenReq.setUserToken(userToken);
        pushTokenReq.setUserno(userno);
        pushTokenReq.setPhone(phone);
        pushTokenReq.setToken(token);
        pushTokenReq.setPhonebrand(phonebrand);
        pushTokenReq.setBrandType(BrandType);
        pushTokenReq.setBrandToken(BrandToken);
        pushTokenReq.setTpnsToken(TpnsToken);
        // The platform calls all send the same envelope, with the request bean as its data.
        BaseReqBody<PushTokenReq> baseReqBody = new BaseReqBody<>();
        baseReqBody.setData(pushTokenReq);
        // getPlatformApi returns null when the platform client could not be built.
        return getPlatformApi().sendRegTokenToServer(baseReqBody);
    }


    /**
     * 接听
     *
     * @param callid   cal id
     * @param deviceNo    device no
     * @param pushToken   push token
     * @return  平台响应
     */
    public static Observable<HttpResponse<ArgeeCallResp>> sendAgreeCallReq(String callid, String deviceNo, String pushToken) {
        // Reads the token at call time, so the request carries whichever session is current when
        // it is built, not when it is subscribed.
        String userToken = AppManager.getUserToken();
        // Accept and reject send the same bean type and differ only in the platform endpoint.
        AgreeAndRejectCallReq req = new AgreeAndRejectCallReq(userToken, deviceNo, callid, pushToken);
        BaseReqBody<AgreeAndRejectCallReq> baseReqBody = new BaseReqBody<>();
        baseReqBody.setData(req);
        return getPlatformApi().sendAgreeCallReq(baseReqBody);
    }

    /**
     * 拒接
     *
     * @param callid  call id
     * @param deviceNo   device no
     * @param pushToken   push token
     * @return 平台响应
     */
    public static Observable<HttpResponse<String>> sendRejectCallReq(String callid, String deviceNo, String pushToken) {
        String userToken = AppManager.getUserToken();
        AgreeAndRejectCallReq req = new AgreeAndRejectCallReq(userToken, deviceNo, callid, pushToken);
        BaseReqBody<AgreeAndRejectCallReq> baseReqBody = new BaseReqBody<>();
        baseReqBody.setData(req);
        return getPlatformApi().sendRejectCallReq(baseReqBody);
    }

    /**
     * 确认来电是否有效
     *
     * @param callid call id
     * @param deviceNo  device no
     * @return 平台相应
     */
    public static Observable<HttpResponse<String>> confirmCallValid(String callid, String deviceNo) {
        // Builds the body by hand instead of with a request bean, and reads user token and user id
        // from AppManager. put only throws on invalid keys or numbers, and any such error is only
        // printed.
        JSONObject object = new JSONObject();
        try {
            object.put("callid", callid);
            object.put("deviceno", deviceNo);
            object.put("token", AppManager.getUserToken());
            object.put("userno", AppManager.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseReqBody<String> baseReqBody = new BaseReqBody<>();
        // The envelope carries the JSON text itself as its data.
        baseReqBody.setData(object.toString());
        return getPlatformApi().confirmCallValid(baseReqBody);
    }

    /**
     * 取消通话
     *
     * @param callid call id
     * @param deviceNo  device no
     * @param calltype calltype
     * @param closereason  closereason
     * @return  平台相应
     */
    public static Observable<HttpResponse<String>> sendCloseCallReq(String callid, String deviceNo, String calltype, String closereason) {
        String userToken = AppManager.getUserToken();
        // Call type and close reason are passed through unchanged as strings.
        CloseCallReq req = new CloseCallReq(userToken, deviceNo, callid, calltype,closereason);
        BaseReqBody<CloseCallReq> baseReqBody = new BaseReqBody<>();
        baseReqBody.setData(req);
        return getPlatformApi().sendCloseCallReq(baseReqBody);
    }

    /**
     * 用户登录
     * @param phone phone
     * @param password password
     * @return 平台相应
     */
    public static Observable<HttpResponse<UserLogInResp>> userLogin(String phone, String password) {
        // The device brand number is sent as its decimal string form.
        UserLogInReq userLogInReq = new UserLogInReq(phone,password, String.valueOf(DeviceHelper.getBrandNumber()));
        BaseReqBody<UserLogInReq> baseReqBody = new BaseReqBody<>();
        baseReqBody.setData(userLogInReq);
        return getPlatformApi().userLogin(baseReqBody);
    }

    /**
     * 用户获取注册短信验证码
     * @param phone phone
     * @return 平台相应
     */
    public static Observable<HttpResponse<String>> userGetCode(String phone) {
        // Sending the verification code needs only the phone number and no token.
        PhoneReq phoneReq = new PhoneReq(phone);
        BaseReqBody<PhoneReq> baseReqBody = new BaseReqBody<>();
        baseReqBody.setData(phoneReq);
        return getPlatformApi().userGetCode(baseReqBody);
    }

    /***
     * 用户注册
     * @param phone phone
     * @param password password
     * @param verifyCode verifyCode
     */
    public static Observable<HttpResponse<String>> userRegister(String phone, String password, String verifyCode, String changePwdType) {
        // Registration reuses the password-change bean, so changePwdType and the endpoint decide
        // which operation the server performs.
        ChangePwdReq changePwdReq = new ChangePwdReq(phone,password,verifyCode, changePwdType);
        BaseReqBody<ChangePwdReq> baseReqBody = new BaseReqBody<>();
        baseReqBody.setData(changePwdReq);
        return getPlatformApi().userRegister(baseReqBody);
    }

    /**
     * 用户修改密码
     * @param phone phone
     * @param password password
     * @param verifyCode verifyCode
     */
    public static Observable<HttpResponse<String>> userChangePwd(String phone, String password, String verifyCode, String changePwdType) {
        // Same bean as userRegister; only the endpoint differs.
        ChangePwdReq changePwdReq = new ChangePwdReq(phone,password,verifyCode, changePwdType);
        BaseReqBody<ChangePwdReq> baseReqBody = new BaseReqBody<>();
        baseReqBody.setData(changePwdReq);
        return getPlatformApi().userChangePwd(baseReqBody);
    }

    /**
     * 注册前查询该手机号是否注册
     * @param phone phone
     * @return 平台相应
     */
    public static Observable<HttpResponse<String>> userCheckRegister(String phone) {
        // Same phone-only bean as userGetCode, sent to the registration check endpoint.
        PhoneReq phoneReq = new PhoneReq(phone);
        BaseReqBody<PhoneReq> baseReqBody = new BaseReqBody<>();
        baseReqBody.setData(phoneReq);
        return getPlatformApi().userCheckRegister(baseReqBody);
    }


    public static Observable<HttpResponse<String>> userReset(String phone,String newPassword) {
        // Sends the new password with the phone number and the current token.
        String userToken = AppManager.getUserToken();
        UserResetReq userResetReq = new UserResetReq(userToken, phone,newPassword);
        BaseReqBody<UserResetReq> baseReqBody = new BaseReqBody<>();
        baseReqBody.setData(userResetReq);
        return getPlatformApi().userReset(baseReqBody);
    }

    public static Observable<HttpResponse<String>> userChangePhone(String phone, String newverifyCode) {
        // The token identifies the account; the new phone number and its code come from the
        // caller.
        String userToken = AppManager.getUserToken();
        UserChangePhoneReq userChangePhoneReq = new UserChangePhoneReq(userToken, phone, newverifyCode);
        BaseReqBody<UserChangePhoneReq> baseReqBody = new BaseReqBody<>();
        baseReqBody.setData(userChangePhoneReq);
        return getPlatformApi().userChangePhone(baseReqBody);
    }

    public static Observable<HttpResponse<String>> userFeedbackList() {
        // Lists feedback for the current token only.
        String userToken = AppManager.getUserToken();
        FeedbackListReq feedbackListReq = new FeedbackListReq(userToken);
        BaseReqBody<FeedbackListReq> baseReqBody = new BaseReqBody<>();
        baseReqBody.setData(feedbackListReq);
        return getPlatformApi().userFeedbackList(baseReqBody);
    }

    public static Observable<HttpResponse<String>> userFeedback(String context) {
        String userToken = AppManager.getUserToken();
        // The context argument is the feedback text passed through unchanged.
        FeedbackReq feedbackReq = new FeedbackReq(userToken, context);
        BaseReqBody<FeedbackReq> baseReqBody = new BaseReqBody<>();
        baseReqBody.setData(feedbackReq);
        return getPlatformApi().userFeedback(baseReqBody);
    }

    public static Observable<HttpResponse<String>> AddBackInfo(String context, String Contact) {
        String userToken = AppManager.getUserToken();
        // Adds text and a contact to feedback, identified only by the token.
        AddBackInfoReq addBackInfoReq = new AddBackInfoReq(userToken, context,Contact);
        BaseReqBody<AddBackInfoReq> baseReqBody = new BaseReqBody<>();
        baseReqBody.setData(addBackInfoReq);
        return getPlatformApi().AddBackInfo(baseReqBody);
    }

    public static Observable<HttpResponse<String>> FeedbackDetailList(String fedbackId) {
        String userToken = AppManager.getUserToken();
        // The feedback id selects which feedback entry's details the server returns.
        FeedbackDetailListReq feedbackDetailListReq = new FeedbackDetailListReq(userToken, fedbackId);
        BaseReqBody<FeedbackDetailListReq> baseReqBody = new BaseReqBody<>();
        baseReqBody.setData(feedbackDetailListReq);
        return getPlatformApi().FeedbackDetailList(baseReqBody);
    }

    public static Observable<HttpResponse<GetVersionResp>> getVersion() {
        String userToken = AppManager.getUserToken();
        // Unlike most helpers, the response is typed as a version bean rather than a string.
        GetVersionReq versionReq = new GetVersionReq(userToken);
        BaseReqBody<GetVersionReq> baseReqBody = new BaseReqBody<>();
        baseReqBody.setData(versionReq);
        return getPlatformApi().GetVersion(baseReqBody);
    }

    /**
     *  注销
     * @return 平台相应
     */
    public static Observable<HttpResponse<String>> logout() {
        // logout and logoff send an identical body built from the current token; only the endpoint
        // differs.
        LogoutReq logoutReq = new LogoutReq(AppManager.getUserToken());
        BaseReqBody<LogoutReq> baseReqBody = new BaseReqBody<>();
        baseReqBody.setData(logoutReq);
        return getPlatformApi().logout(baseReqBody);
    }

    /**
     *  用户注销账号
     * @return 平台相应
     */
    public static Observable<HttpResponse<String>> logoff() {
        // Reads the token again here rather than sharing it with logout.
        LogoutReq logoutReq = new LogoutReq(AppManager.getUserToken());
        BaseReqBody<LogoutReq> baseReqBody = new BaseReqBody<>();
        baseReqBody.setData(logoutReq);
        return getPlatformApi().logoff(baseReqBody);
    }


}
