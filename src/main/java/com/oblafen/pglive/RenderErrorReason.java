/*
 * Enumerates why a call failed and maps each reason to a status code for upload.
 */
package com.oblafen.pglive;

/**
 * 实时对讲Render——呼叫错误原因
 */
public enum RenderErrorReason {
    HttpError(1),    // !HTTP请求错误
    HttpNotAcceptable(2),    // !不可用的
    HttpDataInvalid(3),    // !数据无效
    InitializeError(4),    // !初始化错误
    LoginFailed(5),    // !登录失败
    ConnectTimeout(6),    // !连接超时
    Reject(7),    // !拒绝
    IOError(8),    // !IO错误
    Unknown(9);
    private final int mValue;

    private RenderErrorReason(int value) {
        mValue = value;
    }

    /**
     * 获取错误reason上传到平台的状态值
     */
    public static int getUploadPlatformStatus(RenderErrorReason endReason) {
        int resultReason;
        // HttpError, LoginFailed, ConnectTimeout and IOError give 7; every other reason, including
        // InitializeError and Reject, gives 8, and null throws NullPointerException.
        switch(endReason) {
            case HttpError:
            case LoginFailed:
            case ConnectTimeout:
            case IOError: // 7:服务器异常
                resultReason = 7;
                break;
            default:
                resultReason = 8; // 8:其他（未知）
        }
        return resultReason;
    }
}
