/*
 * Receives Xiaomi push callbacks and turns incoming-call payloads into the call screen.
 * Pass-through messages, arrived notifications and clicked notifications each log the message and
 * then read the extra map. A validation flag shows a toast, a callid plus deviceno pair goes to
 * receiveIncomingCallMessageHandle, and anything else is only logged. That handler either records
 * the call and opens CallIncomingActivity directly, or hands it to PushManager. Register results
 * are passed to the one static listener set through setListener, which MiPush fills while it is
 * registered.
 */
package com.oblafen.safeguard.push.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.oblafen.IncomingMessageType;
import com.oblafen.activity.CallIncomingActivity;
import com.oblafen.base.database.opt.CallRecordOpt;
import com.oblafen.base.database.table.CallRecord;
import com.oblafen.base.log.LogHelper;
import com.oblafen.base.log.LogType;
import com.oblafen.base.utils.ToastUtils;
import com.oblafen.bean.IncomingCall;
import com.oblafen.safeguard.push.PushBrand;
import com.oblafen.safeguard.push.PushManager;

import java.util.List;
import java.util.Map;

public class MipushMessageReceiver extends PushMessageReceiver {

	private final String TAG = MipushMessageReceiver.class.getSimpleName();

	/**
	 * Static, so every receiver instance reports to whichever listener setListener stored last;
	 * once it is null, register results are only logged.
	 */
	private static Listener mListener;

	public interface Listener {
		void onRegisterSuccess(String token);

		void onRegisterFail(String resultCode, String msg);
	}

	public static void setListener(Listener listener) {
		mListener = listener;
	}

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		LogHelper.e(LogType.Push, TAG, "onReceivePassThroughMessage is called");
		if (null == message) {
			LogHelper.e(LogType.Push, TAG,
					"Received pass through message entity is null!");
			return;
		}
		printMessageLog("透传", message);
		Map<String, String> extra = message.getExtra();
		if (null == extra) {
			LogHelper.e(LogType.Push, TAG,
					"Received pass through message extra is null!");
			return;
		}
		// The validation flag is checked before the call keys, so a payload carrying both only
		// shows a toast; the value must equal "true" exactly, case included.
		if (extra.containsKey("pushValidateOnly") && TextUtils.equals("true",extra.get("pushValidateOnly"))) {
			ToastUtils.show(message.toString());
		} else if (extra.containsKey("callid") && extra.containsKey("deviceno")) {
			// Pass-through data is typed Message with showNotify false, so it goes to PushManager
			// rather than opening the activity itself.
			receiveIncomingCallMessageHandle(context, IncomingMessageType.Message, false, extra);
		} else {
			LogHelper.i(LogType.Push, TAG, "接收消息数据为未知类型不处理");
		}
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		LogHelper.e(LogType.Push, TAG, "onNotificationMessageClicked is called");
		if (null == message) {
			LogHelper.e(LogType.Push, TAG,
					"Received notification clicked message entity is null!");
			return;
		}
		printMessageLog("点击通知", message);
		Map<String, String> extra = message.getExtra();
		if (null == extra) {
			LogHelper.e(LogType.Push, TAG,
					"Received notification clicked message extra is null!");
			return;
		}
		if (extra.containsKey("pushValidateOnly") && TextUtils.equals(
				"true", extra.get("pushValidateOnly"))) {
			ToastUtils.show(message.toString());
		} else if (extra.containsKey("callid") && extra.containsKey("deviceno")) {
			// Only a clicked notification passes showNotify true, which stores a call record and
			// opens the call screen straight away.
			receiveIncomingCallMessageHandle(context, IncomingMessageType.NOTIFY, true, extra);
		} else {
			LogHelper.i(LogType.Push, TAG, "接收通知数据为未知类型不处理");
		}
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		LogHelper.e(LogType.Push, TAG, "onNotificationMessageArrived is called");
		if (null == message) {
			LogHelper.e(LogType.Push, TAG,
					"Received notification arrived message entity is null!");
			return;
		}
		printMessageLog("接收通知", message);
		Map<String, String> extra = message.getExtra();
		if (null == extra) {
			LogHelper.e(LogType.Push, TAG,
					"Received notification arrived message extra is null!");
			return;
		}
		if (extra.containsKey("pushValidateOnly") && TextUtils.equals("true", extra.get("pushValidateOnly"))) {
			ToastUtils.show(message.toString());
		} else if (extra.containsKey("callid") && extra.containsKey("deviceno")) {
			// Arrived notifications are typed NOTIFY but pass showNotify false, so, like
			// pass-through data, they go to PushManager.
			receiveIncomingCallMessageHandle(context,IncomingMessageType.NOTIFY,false, extra);
		} else {
			LogHelper.i(LogType.Push, TAG, "接收通知数据为未知类型不处理");
		}
	}

	private void receiveIncomingCallMessageHandle(Context context, IncomingMessageType messageType, boolean showNotify, Map<String, String> extra) {
		String userId = extra.get("usersno");
		String callId = extra.get("callid");
		String time = extra.get("time");
		String deviceNo = extra.get("deviceno");
		String communityName = extra.get("communityname");
		String deviceIndoorName = extra.get("name");
		String callType = extra.get("mid");
		// Only usersno, callid and deviceno are required; time, communityname, name and mid may be
		// null and are passed on as they are.
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(callId) || TextUtils.isEmpty(deviceNo)) {
			LogHelper.i(LogType.Push, TAG, "接收来电通知中数据无效（userId、callId或deviceNo为空）");
			return;
		}
		// The branches cover Message and NOTIFY only; any other type returns without doing
		// anything.
		if (messageType == IncomingMessageType.Message) {
			IncomingCall incomingCall = new IncomingCall(PushBrand.XIAOMI.name, IncomingMessageType.Message.mName, userId, callId, time, deviceNo, communityName, deviceIndoorName, callType);
			PushManager.startCallIncomingActivityWithMessage(context, incomingCall, true);
		} else if (messageType == IncomingMessageType.NOTIFY) {
			IncomingCall incomingCall = new IncomingCall(PushBrand.XIAOMI.name, IncomingMessageType.NOTIFY.mName, userId, callId, time, deviceNo, communityName, deviceIndoorName, callType);
			if (showNotify) {
				CallRecord callRecord = new CallRecord(callId, incomingCall.getPushBrand(), incomingCall.getMessageType(), userId, time, deviceNo, communityName, deviceIndoorName);
				// The record is written before the activity starts, using the brand and type taken
				// from the IncomingCall just built.
				CallRecordOpt.insertWhenNotExist(callRecord);
				CallIncomingActivity.start(context, incomingCall);
			} else {
				PushManager.startCallIncomingActivityWithMessage(context,incomingCall,true);
			}

		}
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		LogHelper.e(LogType.Push, TAG, "onReceiveRegisterResult is called");
		if (null == message) {
			LogHelper.e(LogType.Push, TAG, "Received register result message entity is null!");
			return;
		}
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// The token is the first command argument and the alias the second; a missing or short
		// list gives null, so onRegisterSuccess can receive a null token.
		String token = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;
		String alias = (arguments != null && arguments.size() > 1)? arguments.get(1) : null;
		// Only the "register" command is handled; results for other commands fall through without
		// notifying the listener.
		if ("register".equals(command)) {
			long resultCode = message.getResultCode();
			// Zero means success; any other code reaches the listener as its decimal string, for
			// example 22022 becomes "22022", together with the SDK's reason text.
			if (resultCode == 0L) {
				LogHelper.e(LogType.Push, TAG, "registerPushSuccess(token:" + token + ")");
				if (null != mListener) {
					mListener.onRegisterSuccess(token);
				}
			} else {
				LogHelper.e(LogType.Push, TAG, "registerPushFail(resultCode:" + resultCode + "):" + message.getReason() + ")");
				if (null != mListener) {
					mListener.onRegisterFail(String.valueOf(resultCode),message.getReason());
				}
			}
		}
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {

	}

	/**
	 * Dumps every message field into one info log; a null extra map prints as an empty string
	 * instead of failing.
	 */
	private void printMessageLog(String title, MiPushMessage message) {
		LogHelper.i(LogType.Push, TAG, "接收到消息（" + title + "）: \n messageId: " + message.getMessageId() + "\n" +
				" messageType: " + message.getMessageType() + "\n" +
				" content: " + message.getContent() + "\n" +
				" alias: " + message.getAlias() + "\n" +
				" topic: " + message.getTopic() + "\n" +
				" userAccount: " + message.getUserAccount() + "\n" +
				" passThrough: " + message.getPassThrough() + "\n" +
				" title: " + message.getTitle() + "\n" +
				" category: " + message.getCategory() + "\n" +
				" isNotified: " + message.isNotified() + "\n" +
				" notifyId: " + message.getNotifyId() + "\n" +
				" notifyType: " + message.getNotifyType() + "\n" +
				" description: " + message.getDescription() + "\n" +
				" description: " + message.getDescription() + "\n" +
				" extra: " + (message.getExtra() == null ? "" : message.getExtra().toString()));
	}

}
