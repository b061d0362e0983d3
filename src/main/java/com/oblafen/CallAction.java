/*
 * Holds the action string used to signal that a call has been hung up.
 */
package com.oblafen;

public class CallAction {
    /**
     * 呼叫挂断action
     */
    public static final String CALL_TERMINATE = "action.CALL_TERMINATE";
}
