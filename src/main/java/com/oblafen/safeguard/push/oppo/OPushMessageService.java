/*
 * Receives data messages from the Heytap push SDK through DataMessageCallbackService, mirroring
 * OPushCompatibleMessageService. The base class gets the message first with the application
 * context. A null message is then logged and ignored; otherwise its content is read.
 */
package com.oblafen.safeguard.push.oppo;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;

public class OPushMessageService extends DataMessageCallbackService {

    private final String TAG = OPushMessageService.class.getSimpleName();

    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context.getApplicationContext(), message);

        LogHelper.i(LogType.Push, TAG, "processMessage is called");

        // This runs after super, so the base class sees even a null message.
        if (message == null) {
            LogHelper.e(LogType.Push, TAG, "process message entity is null!");
            return;
        }

        // 获取消息内容
        String content = message.getContent();
    }

}
