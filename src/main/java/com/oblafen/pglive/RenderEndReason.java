/*
 * Enumerates how a call ended and maps each reason to a status code for upload. The constructor
 * numbers are stored, but the upload codes come only from the switch below.
 */
package com.oblafen.pglive;

public enum RenderEndReason {
    Answered(1),       // !前端应答后结束
    Hangup(2),         // !前端主动挂断
    Terminated(3),     // !通话终止
    TimeoutEnd(4),     // !通话超时
    NormalEnd(5),      // !正常结束
    Cancelled(6),      // !呼叫取消
    Decline(7);        // !拒绝通话
    private final int mValue;

    private RenderEndReason(int value) {
        mValue = value;
    }

    /**
     * 获取通话结束reason上传到平台的状态值
     */
    public static int getUploadPlatformStatus(RenderEndReason endReason) {
        int resultReason;
        // Answered, Hangup, Terminated and NormalEnd map to 0, TimeoutEnd to 4, Cancelled to 5 and
        // Decline to 2; a null argument throws NullPointerException at the switch.
        switch(endReason) {
            case Answered:
            case Hangup:
            case Terminated:
                resultReason = 0; // 0:正常开锁、挂断
                break;
            case TimeoutEnd: // 4:超时
                resultReason = 4;
                break;
            case NormalEnd: // 正常结束
                resultReason = 0;
                break;
            case Cancelled: // 5:取消
                resultReason = 5;
                break;
            case Decline: // 2:拒接
                resultReason = 2;
                break;
            default: // 其他（未知）
                resultReason = 8;
        }
        return resultReason;
    }
}
