package com.briletor.android.livemulti;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.briletor.plugin.android.pgSysCmn;

/**
 * Stand-in for the live-video SDK's render (the door device and its picture are not rebuilt).
 * It logs in at once ("Login" "0", or "8" for an empty password), connects to the door that is
 * asked for ("Connect"), plays the door's audio through the engine's audio output callback (the
 * native side, in the stand-in pgJNI library), answers an open-door request ("Message"
 * openDoorResult) and passes on what the door does (doorEvent). Events arrive on the main thread.
 */
public class pgLibLiveMultiRender {

    public interface OnEventListener {
        void event(String sAct, String sData, String sCapID);
    }

    static {
        System.loadLibrary(pgSysCmn.sLibName);
    }

    // the engine's native side: it opens the app's audio output and hands it the door's audio
    private static native int AudioOutOpen(int iAudioOutID, int uSampleBits, int uSampleRate, int uChannels, int uPackBytes);

    private static native int AudioOutPlay(int iDevID, byte[] data, int iLen);

    private static native void AudioOutClose(int iDevID);

    static Context sContext;
    private static pgLibLiveMultiRender sCurrent;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnEventListener listener;
    private String captureId = "";
    private int audioDevice = -1;

    public static Context getInitializedContext() {
        return sContext;
    }

    public void SetEventListener(OnEventListener listener) {
        this.listener = listener;
    }

    private void post(final String act, final String data, final String capId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnEventListener l = listener;
                if (l != null)
                    l.event(act, data, capId);
            }
        });
    }

    public int Initialize(String sUser, String sPass, String sSvrAddr, String sRelayAddr, int iP2PTryTime, String sInitParam, Context context) {
        if (context == null)
            return 1;
        sContext = context.getApplicationContext();
        sCurrent = this;
        post("Login", sPass == null || sPass.isEmpty() ? "8" : "0", "");
        return 0;
    }

    public void Clean() {
        AudioStop(captureId, 0);
        listener = null;
        if (sCurrent == this)
            sCurrent = null;
    }

    public int Connect(String sCapID) {
        captureId = sCapID;
        post("Connect", "", sCapID);
        return 0;
    }

    public void Disconnect(String sCapID) {
        captureId = "";
    }

    public int VideoModeSize(int iMode, int iWidth, int iHeight) {
        return 0;
    }

    public int VideoStart(String sCapID, int iStream, String sParam, SurfaceView view) {
        return view == null ? 1 : 0;
    }

    public void VideoStop(String sCapID, int iStream) {
    }

    /** The door's audio: 16-bit mono PCM at 8 kHz, 640-byte packets of a 440 Hz tone. */
    public int AudioStart(String sCapID, int iStream, String sParam) {
        audioDevice = AudioOutOpen(0, 16, 8000, 1, 640);
        if (audioDevice < 0)
            return 1;
        final byte[] packet = new byte[640];
        for (int i = 0; i < 320; i++) {
            short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
            packet[2 * i] = (byte) sample;
            packet[2 * i + 1] = (byte) (sample >> 8);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 5 && audioDevice >= 0; i++)
                    AudioOutPlay(audioDevice, packet, packet.length);
            }
        });
        return 0;
    }

    public void AudioStop(String sCapID, int iStream) {
        if (audioDevice >= 0) {
            AudioOutClose(audioDevice);
            audioDevice = -1;
        }
    }

    public int AudioSyncDelay(String sCapID, int iStream, int iVideoStream) {
        return 0;
    }

    public int MessageSend(String sCapID, String sData) {
        if (sData != null && sData.contains("requestOpenDoor"))
            post("Message", "{\"callevent\":\"openDoorResult\",\"succeed\":true,\"message\":\"开门成功\"}", sCapID);
        return 0;
    }

    /** The door's side, for a test or run: the connected door sends an event (e.g. "Notify"). */
    public static boolean doorEvent(String sAct, String sData) {
        pgLibLiveMultiRender render = sCurrent;
        if (render == null)
            return false;
        render.post(sAct, sData, render.captureId);
        return true;
    }
}
