package com.oblafen;

/**
 * Each constant pairs a wire value with a display name; the lookup below finds a constant by its
 * wire value.
 */
public enum AnswerType {
    NOT_SHOWN("noShown", "未显示接听界面"),
    RESPONSE_FAILED("responseFailed", "来电响应失败"),
    POPUP("popup", "已显示接听界面"),
    TIMEOUT_INVALID("timeoutInvalid", "通话超时无效"),
    DECLINE("decline", "拒绝接听"),
    ANSWER_FAILED("answerFailed", "接听失败"),
    ANSWER_SUCCEED("answerSucceed", "接听成功"),
    ANSWERED_SOMEONE("answeredSomeone", "已被接听"),
    EXISTS_NEW_CALL("existsNewCall", "存在新来电");

    public final String mValue;
    public final String mName;

    AnswerType(String value, String name) {
        this.mValue = value;
        this.mName = name;
    }

    /**
     * Returns null for null or unknown values, because String.equals(null) is false.
     */
    public static AnswerType getAnswerTypeFromValue(String value) {
        for (AnswerType answerType : AnswerType.values()) {
            if (answerType.mValue.equals(value)) {
                return answerType;
            }
        }
        return null;
    }
}
