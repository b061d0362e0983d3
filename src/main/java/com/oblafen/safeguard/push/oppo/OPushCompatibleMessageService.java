/*
 * Handles pass-through data messages that the Heytap push SDK delivers through its compatibility
 * callback service. The base class receives the message first with the application context, and
 * then the call is logged. A null message returns early; otherwise the message content is read.
 */
package com.oblafen.safeguard.push.oppo;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;

public class OPushCompatibleMessageService extends CompatibleDataMessageCallbackService {

    private final String TAG = OPushCompatibleMessageService.class.getSimpleName();

    /**
     * 收到透传消息
     *
     * @param context Context
     * @param message DataMessage
     */
    @Override
    public void processMessage(Context context, DataMessage message) {
        // Hands the base class the application context instead of the service's own context.
        super.processMessage(context.getApplicationContext(), message);

        LogHelper.i(LogType.Push, TAG, "processMessage is called");

        // This check runs after super, so the base class receives the message even when it is
        // null.
        if (message == null) {
            LogHelper.e(LogType.Push, TAG, "process message entity is null!");
            return;
        }

        // 获取消息内容
        String content = message.getContent();
    }

}
