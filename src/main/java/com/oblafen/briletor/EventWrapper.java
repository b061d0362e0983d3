/*
 * Receives every event the live renderer raises, as an action name, a data string and a capture
 * ID, and turns it into work for the app. Login, logout, connect, disconnect, offline, notify,
 * message and terminate actions are fanned out to each registered IMessageCallback in the order
 * the callbacks were added. Several other actions only pop a short toast built from the data.
 * Every action, including ones no branch matches, is written to the log afterwards. Callbacks sit
 * in a plain list that callers fill and empty through the add, remove and clear methods.
 */
package com.oblafen.briletor;

import android.content.Context;
import android.widget.Toast;

import com.briletor.android.livemulti.pgLibLiveMultiRender;
import com.oblafen.PhoneLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * LiveManager creates one of these, hands it to the renderer as its listener and forwards its own
 * listener add and remove calls here.
 */
class EventWrapper implements pgLibLiveMultiRender.OnEventListener {

    /**
     * Context for every toast shown here; it is fixed at construction and never replaced.
     */
    private Context context;

    public EventWrapper(Context context) {
        this.context = context;
    }

    @Override
    public void event(String sAct, String sData, String sCapID) {
        // VideoStatus events skip all dispatch and reach only the log line at the end.
        if (!sAct.equals("VideoStatus")) {
            if (sAct.equals("Notify")) {
                onNofity(sData);
            } else if (sAct.equals("Message")) {
                // Callbacks get the data as their first argument and the capture ID as their
                // second, whatever the parameter names of onMessage say; the stamp check below
                // runs only after all callbacks have returned.
                onMessage(sData, sCapID);
                // A message containing "stamp:" is treated as a send time in milliseconds; the
                // digits are read after the marker, so "stamp:1000" gives 1000 and a local time of
                // 1250 shows "Delta:250". Text that is not a number there is ignored.
                int stampPos = sData.indexOf("stamp:");
                if (stampPos >= 0) {
                    try {
                        long rec = Long.parseLong(sData.substring(stampPos + 6));
                        long now = (new Date()).getTime();
                        long delta = now - rec;
                        String show = "Delta:" + delta;
                        Toast.makeText(this.context, show, Toast.LENGTH_SHORT).show();
                    } catch (NumberFormatException e) {
                        PhoneLogger.i("pgLiveRender", "OnEvent: stamp not a number: " + sData);
                    }
                }
            } else if (sAct.equals("Login")) {
                // The login data is a result code: "0" means success, and any other string is
                // handed to onLoginFail unchanged.
                if (sData.equals("0")) {
                    onLoginSuccess();
                } else {
                    onLoginFail(sData);
                }
            } else if (sAct.equals("Logout")) {
                onLoginOut();
            } else if (sAct.equals("Connect")) {
                onConnect();
            } else if (sAct.equals("Disconnect")) {
                onDisconnect();
            } else if (sAct.equals("Reject")) {
                String show = "Reject by capture";
                Toast.makeText(this.context, show, Toast.LENGTH_SHORT).show();
            } else if (sAct.equals("Offline")) {
                // Offline forwards the capture ID rather than the data string.
                onCaptureOffline(sCapID);
            } else if (sAct.equals("LanScanResult")) {
                String show = "Lan scan result: " + sData;
                Toast.makeText(this.context, show, Toast.LENGTH_SHORT).show();
            } else if (sAct.equals("RecordStopVideo")) {
                String show = "Record stop video: " + sData;
                Toast.makeText(this.context, show, Toast.LENGTH_SHORT).show();
            } else if (sAct.equals("RecordStopAudio")) {
                String show = "Record stop audio: " + sData;
                Toast.makeText(this.context, show, Toast.LENGTH_SHORT).show();
            } else if (sAct.equals("ForwardAllocReply")) {
                String show = "Forward alloc relpy: error=" + sData;
                Toast.makeText(this.context, show, Toast.LENGTH_SHORT).show();
            } else if (sAct.equals("ForwardFreeReply")) {
                String show = "Forward free relpy: error=" + sData;
                Toast.makeText(this.context, show, Toast.LENGTH_SHORT).show();
            } else if (sAct.equals("VideoCamera")) {
                String show = "The picture is save to: " + sData;
                Toast.makeText(this.context, show, Toast.LENGTH_SHORT).show();
            } else if (sAct.equals("FileAccept")) {
                String show = "File accept: " + sData;
                Toast.makeText(this.context, show, Toast.LENGTH_SHORT).show();
            } else if (sAct.equals("FileReject") || sAct.equals("FileAbort") || sAct.equals("FileFinish") || sAct.equals("FileProgress")) {
            } else if (sAct.equals("SvrNotify")) {
                String show = "Receive server notify: " + sData;
                Toast.makeText(this.context, show, Toast.LENGTH_SHORT).show();
            } else if (sAct.equals("PeerInfo")) {
                String show = "PeerInfo: " + sData;
            } else if (sAct.equals("terminate")) {
                // The data and capture ID are passed in here, but every callback receives only a
                // bare onTerminal call with no arguments.
                onTerminal(sData, sCapID);
            }
        }

        // Runs for every action, matched or not, so unknown actions still leave a trace in the
        // log.
        PhoneLogger.i("pgLiveRender", "OnEvent: Act=" + sAct + ", Data=" + sData + ", sCapID=" + sCapID);

    }

    /**
     * Registration order is dispatch order; duplicates are not rejected, so a callback added twice
     * is called twice per event.
     */
    private List<IMessageCallback> mList = new ArrayList<>();

    public void addMessageCallback(IMessageCallback callback) {
        mList.add(callback);
    }


    /**
     * Removes only the first entry equal to the callback, so one added twice needs two removals;
     * removing an unknown callback does nothing.
     */
    public void removeMessageCallback(IMessageCallback callback) {
        if (mList.contains(callback)) {
            mList.remove(callback);
        }
    }

    /**
     * Drops all callbacks; LiveManager calls it when stopping the live session.
     */
    public void clear() {
        mList.clear();
    }

    /**
     * Each dispatch helper below loops over the list on the calling thread, so a callback that
     * throws stops delivery to the callbacks after it.
     */
    private void onConnect() {
        for (IMessageCallback callback : mList
        ) {
            callback.onConnect();
        }
    }

    private void onCaptureOffline(String capId) {
        for (IMessageCallback callback : mList
        ) {
            callback.onCaptureOffline(capId);
        }
    }

    private void onTerminal(String sAct, String sData) {
        for (IMessageCallback callback : mList
        ) {
            callback.onTerminal();
        }
    }

    private void onDisconnect() {
        for (IMessageCallback callback : mList
        ) {
            callback.onDisconnect();
        }
    }

    private void onLoginOut() {
        for (IMessageCallback callback : mList
        ) {
            callback.onLogOut();
        }
    }

    private void onLoginSuccess() {
        for (IMessageCallback callback : mList
        ) {
            callback.onLoginSucess();
        }
    }

    private void onLoginFail(String msg) {
        for (IMessageCallback callback : mList
        ) {
            callback.onLoginFail(msg);
        }
    }

    private void onMessage(String sAct, String sData) {
        for (IMessageCallback callback : mList
        ) {
            callback.onMessage(sAct, sData);
        }
    }

    private void onNofity(String sData) {
        for (IMessageCallback callback : mList
        ) {
            callback.onNofity(sData);
        }
    }

}
