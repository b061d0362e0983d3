package com.tencent.android.tpush;

/** Stand-in for TPNS (not served): the result of a register or unregister call. */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
