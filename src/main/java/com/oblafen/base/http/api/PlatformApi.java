/*
 * Declares the app's own backend endpoints as Retrofit calls: registration and login, password and
 * phone changes, feedback, call signalling, push-token upload, logout and version lookup. Every
 * method is a POST whose payload is wrapped in BaseReqBody and whose reply is parsed into
 * HttpResponse with a per-call data type, mostly String. Each method returns a cold RxJava
 * Observable, so nothing is sent until it is subscribed, and each new subscription sends the
 * request again.
 */
package com.oblafen.base.http.api;

import com.oblafen.base.http.requestbean.AddBackInfoReq;
import com.oblafen.base.http.requestbean.AgreeAndRejectCallReq;
import com.oblafen.base.http.requestbean.ArgeeCallResp;
import com.oblafen.base.http.requestbean.ChangePwdReq;
import com.oblafen.base.http.requestbean.CloseCallReq;
import com.oblafen.base.http.requestbean.CloseTalkReq;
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

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Streaming;

public interface PlatformApi {

    /**
     * 注册时检测手机号码是否已经存在
     */
    @POST("/api/RegisterApi/CheckRegister")
    Observable<HttpResponse<String>> userCheckRegister(@Body BaseReqBody<PhoneReq> body);

    /**
     * 验证码获取
     */
    @POST("/api/CommonApi/GetCode")
    Observable<HttpResponse<String>> userGetCode(@Body BaseReqBody<PhoneReq> body);

    /**
     * 注册
     */
    @POST("/api/RegisterApi/Register")
    Observable<HttpResponse<String>> userRegister(@Body BaseReqBody<ChangePwdReq> body);

    /**
     * 登陆
     */
    @POST("/api/authapi/Login")
    Observable<HttpResponse<UserLogInResp>> userLogin(@Body BaseReqBody<UserLogInReq> body);

    /**
     * 重设密码
     */
    @POST("/api/UsersApi/Reset")
    Observable<HttpResponse<String>> userReset(@Body BaseReqBody<UserResetReq> body);
    /**
     *变更手机号码
     */
    @POST("/api/UsersApi/ChangePhone")
    Observable<HttpResponse<String>> userChangePhone(@Body BaseReqBody<UserChangePhoneReq>body);
     /**
     *变更密码
     */
    @POST("/api/UsersApi/ChangePwd")
    Observable<HttpResponse<String>> userChangePwd(@Body BaseReqBody<ChangePwdReq>body);

    /**
     *添加反馈
     */
    @POST("/api/FeedBackApi/Feedback")
    Observable<HttpResponse<String>> userFeedback(@Body BaseReqBody<FeedbackReq>body);

    /**
     *用户反馈
     */
    @POST("/api/FeedBackApi/FeedbackList")
    Observable<HttpResponse<String>> userFeedbackList(@Body BaseReqBody<FeedbackListReq>body);

    /**
     *同意通话
     */
    @POST("/api/message/agreecall")
    Observable<HttpResponse<ArgeeCallResp>> sendAgreeCallReq(@Body BaseReqBody<AgreeAndRejectCallReq>body);

    /**
     *拒绝电话
     */
    @POST("/api/message/rejectcall")
    Observable<HttpResponse<String>> sendRejectCallReq(@Body BaseReqBody<AgreeAndRejectCallReq>body);

    /**
     *发送推送token到服务器
     */
    @POST("/api/message/settoken")
    Observable<HttpResponse<String>> sendRegTokenToServer(@Body BaseReqBody<PushTokenReq>body);

    /**
     *确认电话有效性
     */
    @POST("/api/message/validcall")
    Observable<HttpResponse<String>> confirmCallValid(@Body BaseReqBody<String> body);

    /**
     *关闭通话
     */
    @POST("/api/message/closecall")
    Observable<HttpResponse<String>> sendCloseCallReq(@Body BaseReqBody<CloseCallReq>body);
    /**
     *关闭语音留言
     */
    @POST("/api/message/closetalk")
    Observable<HttpResponse<String>> closeTalk(@Body BaseReqBody<CloseTalkReq>body);

    /**
     *用户注销
     */
    @POST("/api/UsersApi/Cancel")
    @Streaming
    Observable<HttpResponse<String>> logoff(@Body BaseReqBody<LogoutReq>body);
    /**
     *退出登录
     */
    @POST("/api/AuthApi/logout")
    @Streaming
    Observable<HttpResponse<String>> logout(@Body BaseReqBody<LogoutReq>body);

    /**
     *反馈回复
     */
    @POST("/api/FeedBackApi/FeedbackDetailList")
    Observable<HttpResponse<String>> FeedbackDetailList(@Body BaseReqBody<FeedbackDetailListReq>body);

    /**
     *添加反馈
     */
    @POST("/api/FeedBackApi/AddBackInfo")
    Observable<HttpResponse<String>> AddBackInfo(@Body BaseReqBody<AddBackInfoReq>body);

    /**
     * 获取版本号
     */
    @POST("/api/CommonApi/GetVersion")
    Observable<HttpResponse<GetVersionResp>> GetVersion(@Body BaseReqBody<GetVersionReq>body);
}
