/*
 * Rings and vibrates for an incoming call as far as VoiceUtil allows for the current ringer mode,
 * and switches audio mode, speaker routing and audio focus. startRinging builds one looping
 * MediaPlayer for the bundled ringtone on the ring stream, requests transient focus first, and
 * starts playback once async preparation ends. stopRinging releases and clears that player and
 * cancels vibration. Focus is tracked in mAudioFocused and stays held until abandonAudioFocus is
 * called, because stopRinging does not release it.
 */
package com.oblafen.manager;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import com.briletor.pglivemultidemoforas.R;
import com.oblafen.PhoneLogger;
import com.oblafen.base.system.VoiceUtil;

public class RingAudioManager {

    private static final String TAG = RingAudioManager.class.getSimpleName();

    private Context mContext;

    private AudioManager mAudioManager;

    private MediaPlayer mRingerPlayer;

    private Vibrator mVibrator;

    /**
     * True only between a granted request and abandonAudioFocus, so repeated requests and abandons
     * are skipped.
     */
    private boolean mAudioFocused;

    private boolean mIsRinging;

    private boolean isEchoProgress;

    public RingAudioManager(Context context){
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void startRinging() {
        int ringerMode = mAudioManager.getRingerMode();

        if(VoiceUtil.isIncomingCallShouldSound(ringerMode)){
            mAudioManager.setMode(AudioManager.MODE_RINGTONE);

            try {
                // A player is built only when none exists, so repeated calls while ringing don't
                // stack players.
                if (mRingerPlayer == null) {
                    requestAudioFocus(AudioManager.STREAM_RING);
                    mRingerPlayer = new MediaPlayer();
                    // On API 21 and above the ring stream is set through AudioAttributes; older
                    // versions use setAudioStreamType.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        AudioAttributes audioAttributes = new AudioAttributes
                                .Builder()
                                .setLegacyStreamType(AudioManager.STREAM_RING)
                                .build();
                        mRingerPlayer.setAudioAttributes(audioAttributes);
                    } else {
                        mRingerPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                    }

                    Uri ringtoneUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.call_incoming_ring);
                    mRingerPlayer.setDataSource(mContext, ringtoneUri);
                    mRingerPlayer.setLooping(true);
                    mRingerPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Playback starts only if mp is still the current player, so after
                            // stopRinging clears the field a late callback for the old player does
                            // nothing.
                            if (mp == mRingerPlayer) mp.start();
                        }
                    });

                    mRingerPlayer.prepareAsync();
                }

            } catch (Exception e) {
                PhoneLogger.i(TAG, "[Audio Manager] startRingingException：" + e.getMessage());
            }

        }

        if(VoiceUtil.isIncomingCallShouldVibrate(ringerMode)){

            // The pattern waits 0 ms, vibrates 1000 ms and pauses 500 ms; repeat index 1 loops
            // from the 1000 ms entry, giving a 1.5-second cycle until cancel.
            long[] vibratorPatter = new long[]{0, 1000, 500};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes vibrateAudioAttributes = new AudioAttributes
                        .Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build();
                mVibrator.vibrate(vibratorPatter, 1, vibrateAudioAttributes);
            } else {
                mVibrator.vibrate(vibratorPatter, 1);
            }

        }

        mIsRinging = true;
    }

    public void stopRinging() {

        if (mRingerPlayer != null) {
            // stop and reset/release sit in separate try blocks so that a throw from stop still
            // lets the player be released.
            try {
                mRingerPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mRingerPlayer.reset();
                mRingerPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the field lets the next startRinging build a new player.
            mRingerPlayer = null;
        }

        if (mVibrator != null) {
            mVibrator.cancel();
        }

        mIsRinging = false;
    }

    public void routeAudioToEarPiece() {
        if (mAudioManager.isSpeakerphoneOn())
            mAudioManager.setSpeakerphoneOn(false);
    }

    public void routeAudioToSpeaker() {

        if (!mAudioManager.isSpeakerphoneOn()) {
            mAudioManager.setSpeakerphoneOn(true);
        }
    }

    public void setAudioManagerNormalMode(){
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
    }

    public void  setAudioManagerInCallMode(){
        // setMode is called only when the mode differs.
        if(mAudioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION){
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    public void requestAudioFocus(int stream){

        if(mAudioFocused){
            return;
        }

        // With a null listener no focus-change callbacks arrive; the flag is set only when focus
        // is granted, so a denied request is retried on the next call.
        int result = mAudioManager.requestAudioFocus(null, stream, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result) {
            mAudioFocused = true;
        }
    }

    public void abandonAudioFocus(){
        if(mAudioFocused){
            // Abandons focus with the same null listener that was used when requesting it.
            mAudioManager.abandonAudioFocus(null);
            mAudioFocused = false;
        }
    }
}
