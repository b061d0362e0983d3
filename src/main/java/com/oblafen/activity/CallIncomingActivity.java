/*
 * Runs a one-call-at-a-time queue of incoming calls. Each intent yields an IncomingCall that joins
 * incomingCalls. The first call becomes currentCall and is shown in a fragment, while later calls
 * fill the waiting list through waitingCallsAdapter. Fragment callbacks, platform terminate
 * messages and declines from the waiting list each write an outcome with CallRecordOpt, then
 * either refresh the list or call showNextCall. showNextCall drops the finished call and any
 * timed-out ones, then shows the next call or closes the screen. A floating window keeps a live
 * call reachable while the screen is stopped.
 */
package com.oblafen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.briletor.pglivemultidemoforas.R;
import com.oblafen.AnswerType;
import com.oblafen.CallExtraKey;
import com.oblafen.IncomingMessageType;
import com.oblafen.IncomingCallList;
import com.oblafen.PhoneLogger;
import com.oblafen.adapter.WaitingCallsAdapter;
import com.oblafen.base.AppManager;
import com.oblafen.base.database.opt.CallRecordOpt;
import com.oblafen.base.database.table.CallRecord;
import com.oblafen.base.http.HttpManager;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.system.PermissionsUtils;
import com.oblafen.base.view.ToastView;
import com.oblafen.bean.IncomingCall;
import com.oblafen.constant.CallConstant;
import com.oblafen.fragment.CallAnsweringFragment;
import com.oblafen.fragment.CallWaitingFragment;
import com.oblafen.receiver.CallTerminateReceiver;
import com.oblafen.safeguard.push.PushBrand;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * The incoming-call screen: one call at a time, waiting (CallWaitingFragment) then answered
 * (CallAnsweringFragment); further calls wait in a list until it ends. Each step is written to
 * the call records.
 */
public class CallIncomingActivity extends CallActivity implements CallWaitingFragment.Callback, CallAnsweringFragment.Callback,
        WaitingCallsAdapter.OnWaitingCallsItemListener, CallTerminateReceiver.Listener {

    private static final String TAG = "CallIncomingActivity";

    /**
     * Every call the screen holds, the current one included, looked up by call id; add can refuse
     * a call, and handleIntent then drops it.
     */
    private final IncomingCallList incomingCalls = new IncomingCallList();
    private final WaitingCallsAdapter waitingCallsAdapter = new WaitingCallsAdapter();
    /**
     * The call shown in the fragment container; null before the first call is shown and for the
     * moment between showNextCall clearing it and the next call being shown.
     */
    private IncomingCall currentCall;
    /**
     * Registered in onCreate and unregistered in onDestroy; its callbacks arrive in
     * onCallTerminateMessage.
     */
    private CallTerminateReceiver callTerminateReceiver;
    /**
     * Created lazily in onStop and destroyed in onStart and onDestroy, so it can exist only while
     * the screen is stopped with a current call.
     */
    private CallFloatingView callFloatingView;

    /**
     * Leaves any notification for the call in place.
     */
    public static void start(Context context, IncomingCall incomingCall) {
        start(context, incomingCall, false);
    }

    /**
     * @param clearNotification the call came with a notification, which is cleared now that the
     *                          screen shows the call
     */
    public static void start(Context context, IncomingCall incomingCall, boolean clearNotification) {
        // AppManager parses notifyId as an int; a non-numeric or null id is logged and skipped,
        // and the screen still starts.
        if (clearNotification)
            AppManager.timerClearCallNotification(incomingCall.getPushBrand(), incomingCall.getNotifyId());
        Intent intent = new Intent(context, CallIncomingActivity.class);
        // The call travels as a Serializable extra under the key that handleIntent reads back.
        intent.putExtra(CallConstant.KEY_INTENT_PARAM, incomingCall);
        // started from the Application and from receivers too
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 27 the activity-level setters replace the window flags used on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        // The screen stays on for as long as this activity is shown, not only while ringing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_call_incoming);
        attachToastView((ToastView) findViewById(R.id.toastView));
        ListView lvWaitingCalls = findViewById(R.id.lvWaitingCalls);
        // The listener is set before the adapter, so a decline tapped in the list reaches
        // onNewWaitingCallDecline.
        waitingCallsAdapter.setOnItemListener(this);
        lvWaitingCalls.setAdapter(waitingCallsAdapter);

        // The receiver is in place before the first intent is handled, so a terminate for that
        // call has a listener.
        callTerminateReceiver = CallTerminateReceiver.register(this);
        callTerminateReceiver.setListener(this);
        // The launch intent takes the same path as later intents delivered to onNewIntent.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A later start that reaches this instance queues its call behind the current one instead
        // of replacing it.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // A null intent or a missing extra gives a null call; a data URI is then tried as a
        // notification link.
        IncomingCall incomingCall = intent == null ? null : (IncomingCall) intent.getSerializableExtra(CallConstant.KEY_INTENT_PARAM);
        if (incomingCall == null && intent != null && intent.getData() != null)
            incomingCall = fromNotificationLink(intent);
        // A duplicate call id is not added twice; the screen closes only if it has nothing left to
        // show.
        if (incomingCall == null || incomingCalls.containsKey(incomingCall.getCallId())) {
            // the floating window brings the screen back, or the call is already here
            if (currentCall == null && incomingCalls.isEmpty())
                finish();
            return;
        }
        // When add refuses the call, the screen closes only if there is no current call to keep
        // showing.
        if (!incomingCalls.add(incomingCall)) {
            if (currentCall == null)
                finish();
            return;
        }
        PhoneLogger.i(TAG, "来电：" + incomingCall.getCallId());
        // The first call goes straight to the waiting fragment; any later call only joins the
        // waiting list.
        if (currentCall == null)
            showWaitingCall(incomingCall);
        else
            refreshWaitingCalls();
    }

    /**
     * A vendor notification's tap opens callpush://com.oblafen.safeguard/callincoming with the call
     * in its extras (an intent:// link) or its query; the call is recorded and shown, and the
     * waiting screen checks it with the platform.
     */
    private IncomingCall fromNotificationLink(Intent intent) {
        // Non-null here, because handleIntent calls this only after checking getData.
        Uri uri = intent.getData();
        // values[i] lines up with keys[i], so values[0] is the user id, values[1] the call id and
        // values[3] the device number; the constructor below takes them in this order.
        String[] keys = {CallExtraKey.USER_ID, CallExtraKey.CALL_ID, CallExtraKey.CALL_TIME, CallExtraKey.DEVICE_NO,
                CallExtraKey.COMMUNITY_NAME, CallExtraKey.DEVICE_NAME, CallExtraKey.NOTIFY_ID};
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = intent.getStringExtra(keys[i]);
            // An extra wins over a query parameter; opaque URIs are skipped because
            // Uri.getQueryParameter throws UnsupportedOperationException on them.
            if (values[i] == null && uri.isHierarchical())
                values[i] = uri.getQueryParameter(keys[i]);
        }
        // User id, call id and device number are required; if any is empty, handleIntent treats
        // the link as carrying no call.
        if (TextUtils.isEmpty(values[0]) || TextUtils.isEmpty(values[1]) || TextUtils.isEmpty(values[3]))
            return null;
        // A link does not say which push vendor sent it, so the brand is UNKNOWN and the message
        // type is NOTIFY.
        IncomingCall incomingCall = new IncomingCall(PushBrand.UNKNOWN.name, IncomingMessageType.NOTIFY.mName,
                values[0], values[1], values[2], values[3], values[4], values[5], values[6]);
        // insertWhenNotExist leaves an existing record for this call id alone, so a call that was
        // already recorded is not duplicated.
        CallRecordOpt.insertWhenNotExist(new CallRecord(incomingCall.getCallId(), incomingCall.getPushBrand(), incomingCall.getMessageType(),
                incomingCall.getUserId(), incomingCall.getCallTime(), incomingCall.getDeviceNo(), incomingCall.getCommunityName(),
                incomingCall.getDeviceName()));
        return incomingCall;
    }

    /**
     * Makes the call current and marks it as the waiting one, which keeps it out of the list that
     * refreshWaitingCalls shows.
     */
    private void showWaitingCall(IncomingCall incomingCall) {
        currentCall = incomingCall;
        incomingCalls.setWaiting(incomingCall);
        CallRecordOpt.updateByAnswered(incomingCall.getCallId(), AnswerType.POPUP.mValue, "");
        // Replaces whatever fragment was shown, answering or waiting.
        showFragment(CallWaitingFragment.newInstance(incomingCall));
        refreshWaitingCalls();
    }

    private void showFragment(Fragment fragment) {
        // commitAllowingStateLoss lets callbacks that arrive after onSaveInstanceState still
        // switch fragments instead of throwing IllegalStateException.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    private void refreshWaitingCalls() {
        // Every held call except the one marked as waiting.
        waitingCallsAdapter.updateData(incomingCalls.getIncomingCallWithoutWaiting());
    }

    /** The current call is over: the next waiting call is shown, or the screen closes. */
    private void showNextCall() {
        // The finished call is removed first so that getFirst below cannot return it again.
        if (currentCall != null)
            incomingCalls.remove(currentCall.getCallId());
        currentCall = null;
        // Calls that waited too long are recorded as timed out and removed before the next call is
        // chosen; a null list means there are none.
        List<IncomingCall> timeoutCalls = incomingCalls.getTimeoutIncomingCalls();
        if (timeoutCalls != null) {
            for (IncomingCall call : timeoutCalls) {
                CallRecordOpt.updateByAnswered(call.getCallId(), AnswerType.TIMEOUT_INVALID.mValue, "等待超时");
                incomingCalls.remove(call.getCallId());
            }
        }
        // getFirst picks the next call; with none left, the on-screen list is emptied and the
        // activity finishes.
        IncomingCall next = incomingCalls.getFirst();
        if (next != null) {
            showWaitingCall(next);
        } else {
            refreshWaitingCalls();
            finish();
        }
    }

    /**
     * Compares call ids rather than object identity, and gives false if either side is null.
     */
    private boolean isCurrentCall(IncomingCall incomingCall) {
        return incomingCall != null && currentCall != null && currentCall.getCallId().equals(incomingCall.getCallId());
    }

    //////////////////////////// CallWaitingFragment.Callback ////////////////////////////

    @Override
    public void onWaitingCallArgumentsEmpty() {
        showNextCall();
    }

    @Override
    public void onWaitingCallTimeOutUnanswered(IncomingCall waitingCall) {
        CallRecordOpt.updateByAnswered(waitingCall.getCallId(), AnswerType.TIMEOUT_INVALID.mValue, "超时未接听");
        showNextCall();
    }

    @Override
    public void onWaitingCallAnswerSuccess(IncomingCall waitingCall) {
        // An answer reported for a call that is no longer current is ignored, so a late success
        // cannot switch the screen to a finished call.
        if (!isCurrentCall(waitingCall))
            return;
        // currentCall takes the fragment's object, so onStop reads the answering flag that was
        // just set.
        waitingCall.setAnswering(true);
        currentCall = waitingCall;
        // The result text records whether the call was answered with video or voice only.
        CallRecordOpt.updateByAnswered(waitingCall.getCallId(), AnswerType.ANSWER_SUCCEED.mValue,
                waitingCall.isEnableVideo() ? "视频接听" : "语音接听");
        showFragment(CallAnsweringFragment.newInstance(waitingCall));
    }

    @Override
    public void onWaitingCallAnsweredBySomeone(IncomingCall waitingCall, String status) {
        CallRecordOpt.updateByAnswered(waitingCall.getCallId(), AnswerType.ANSWERED_SOMEONE.mValue, status);
        showNextCall();
    }

    @Override
    public void onWaitingCallAnswerFail(IncomingCall waitingCall, String error) {
        CallRecordOpt.updateByAnswered(waitingCall.getCallId(), AnswerType.ANSWER_FAILED.mValue, error);
        showNextCall();
    }

    @Override
    public void onWaitingCallDecline(IncomingCall waitingCall, String error) {
        CallRecordOpt.updateByAnswered(waitingCall.getCallId(), AnswerType.DECLINE.mValue, error);
        showNextCall();
    }

    //////////////////////////// CallAnsweringFragment.Callback ////////////////////////////

    @Override
    public void onCallError(String callId, boolean isConnected, String connectTime, String endTime, String errorMessage,
                            int callDuration, boolean isOpenDoor) {
        // Errors and normal ends both store the session details (connected, times, duration, door
        // opened) and then move on.
        CallRecordOpt.updateByCallError(callId, isConnected, connectTime, endTime, errorMessage, callDuration, isOpenDoor);
        showNextCall();
    }

    @Override
    public void onCallEnd(String callId, boolean isConnected, String connectTime, String endTime, String endMessage,
                          int callDuration, boolean isOpenDoor) {
        CallRecordOpt.updateByCallEnd(callId, isConnected, connectTime, endTime, endMessage, callDuration, isOpenDoor);
        showNextCall();
    }

    @Override
    public void onAnsweringCallArgumentsEmpty() {
        showNextCall();
    }

    //////////////////////////// the waiting list ////////////////////////////

    @Override
    public void onNewWaitingCallDecline(final IncomingCall incomingCall) {
        // A null item from the list is ignored.
        if (incomingCall == null)
            return;
        // the platform's argument order, as CallWaitingFragment sends it
        HttpManager.sendRejectCallReq(incomingCall.getDeviceNo(), incomingCall.getCallId(), incomingCall.getMessageTypeStatus())
                .subscribeOn(SchedulersProvider.onHttp())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object response) {
                        PhoneLogger.d(TAG, "拒绝等待中的来电：" + response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        PhoneLogger.d(TAG, "拒绝等待中的来电失败：" + throwable.getMessage());
                    }
                });
        // The record and the list are updated at once, whatever the reject request returns.
        CallRecordOpt.updateByAnswered(incomingCall.getCallId(), AnswerType.DECLINE.mValue, "拒绝接听");
        incomingCalls.remove(incomingCall.getCallId());
        refreshWaitingCalls();
    }

    //////////////////////////// the platform ended a call ////////////////////////////

    @Override
    public void onCallTerminateMessage(String callId, boolean answered, String message) {
        // A terminate for the current call is passed to whichever fragment is showing; this branch
        // records nothing itself.
        if (currentCall != null && currentCall.getCallId().equals(callId)) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment instanceof CallWaitingFragment)
                ((CallWaitingFragment) fragment).onCallTerminateMessage(callId, answered, message);
            else if (fragment instanceof CallAnsweringFragment)
                ((CallAnsweringFragment) fragment).onCallTerminateMessage(callId, answered, message);
            return;
        }
        // Otherwise the call may be waiting: remove returns its entry, or null for an unknown id,
        // and only a found call is recorded.
        IncomingCall waiting = incomingCalls.remove(callId);
        if (waiting != null) {
            // An answered call is recorded as taken by someone with the platform's message; an
            // unanswered one is recorded as failed with a fixed reason.
            CallRecordOpt.updateByAnswered(callId, answered ? AnswerType.ANSWERED_SOMEONE.mValue : AnswerType.ANSWER_FAILED.mValue,
                    answered ? message : "对方取消通话");
            refreshWaitingCalls();
        }
    }

    //////////////////////////// the floating window ////////////////////////////

    @Override
    protected void onStart() {
        super.onStart();
        // Back in view, the floating window is no longer needed.
        hideFloatingView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The call goes on while the user is elsewhere; a floating window brings it back.
        if (currentCall != null && !isFinishing() && PermissionsUtils.canDrawOverlays(this)) {
            if (callFloatingView == null)
                callFloatingView = new CallFloatingView(this, getTaskId(), getClass().getName());
            // The label follows the answering flag set in onWaitingCallAnswerSuccess.
            callFloatingView.setMessage(currentCall.isAnswering() ? "通话中" : "来电中");
            callFloatingView.show(this);
        }
    }

    private void hideFloatingView() {
        if (callFloatingView != null) {
            callFloatingView.destroy();
            callFloatingView = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The window and the receiver are released before super.onDestroy.
        hideFloatingView();
        if (callTerminateReceiver != null)
            callTerminateReceiver.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A call is ended with its own buttons; back only leaves the screen.
        moveTaskToBack(true);
    }
}
