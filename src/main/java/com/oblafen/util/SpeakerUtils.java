/*
 * Switches audio output between loudspeaker and earpiece and keeps both volumes in step.
 * openSpeaker and closeSpeaker set the shared isOpenSpeaker flag along with the AudioManager mode.
 * raiseVolume and lowerVolume read that flag to pick the active stream: music when on speaker,
 * voice call otherwise. They step it with the system UI shown, then copy its fraction of maximum
 * onto the other stream. Until either open or close runs, the flag is false, so volume changes act
 * on the call stream.
 */
package com.oblafen.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.oblafen.base.utils.Utils;

/**
 * 描述　: 扬声器控制类
 */

public class SpeakerUtils {
    /**
     * Written only by openSpeaker and closeSpeaker; it decides which stream the volume methods
     * adjust.
     */
    private static boolean isOpenSpeaker;// 当前音频是否从扬声器输出

    /**
     * 打开扬声器
     */
    public static void openSpeaker() {
        try {
            AudioManager audioManager = (AudioManager) Utils.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            isOpenSpeaker = true;
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);// 不采用耳机进行播放
            // Writes the music volume back to its current level with flags 0, so no volume UI
            // appears.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭扬声器
     */
    public static void closeSpeaker() {
        try {
            AudioManager audioManager = (AudioManager) Utils.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setSpeakerphoneOn(false);
            isOpenSpeaker = false;

            // API 21 and above use MODE_IN_COMMUNICATION and older versions MODE_IN_CALL; both
            // branches push the call stream to its maximum.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);//通信模式
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), AudioManager.STREAM_VOICE_CALL);
            } else {
                audioManager.setMode(AudioManager.MODE_IN_CALL);// 采用耳机进行播放
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), AudioManager.STREAM_VOICE_CALL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调高音量
     */
    public static void raiseVolume() {
        try {
            AudioManager audioManager = (AudioManager) Utils.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            // Mirrors by ratio, e.g. music 9 of 15 → 0.6 × call max 7 = 4.2 → 4.
            if (isOpenSpeaker) {//打开扬声器模式，播放铃声
                // 调高
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                // 设置听筒音量
                setVolumeSize(audioManager, AudioManager.STREAM_VOICE_CALL, 1.0f * audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
            } else {//当前是听筒模式，通话模式
                // 调高
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                // 设置扬声器音量
                int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                // Example: call 3 of 7 → 0.4286 × music max 15 = 6.43 → music 6.
                setVolumeSize(audioManager, AudioManager.STREAM_MUSIC, 1.0f * streamVolume / audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 降低音量
     */
    public static void lowerVolume() {
        try {
            AudioManager audioManager = (AudioManager) Utils.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (isOpenSpeaker) {//打开扬声器模式，播放铃声
                // 调低
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                // 设置听筒音量
                setVolumeSize(audioManager, AudioManager.STREAM_VOICE_CALL, 1.0f * audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
            } else {//当前是听筒模式，通话模式
                // 调低
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                // 设置扬声器音量
                int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                // At call volume 1 the music stream is forced to 0 rather than following the ratio
                // (1 of 7 × 15 would give 2).
                setVolumeSize(audioManager, AudioManager.STREAM_MUSIC, streamVolume == 1 ? 0 : 1.0f * streamVolume / audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置扬声器音量
     *
     * @param streamType 听筒或者扬声器
     * @param percent    音量百分比
     * @param maxVolume  扬声器或者听筒最大音量
     */
    private static void setVolumeSize(AudioManager audioManager, int streamType, float percent, int maxVolume) {
        // The int cast truncates toward zero, so any fraction below one step sets the stream to 0;
        // flags 0 shows no UI.
        audioManager.setStreamVolume(streamType, (int) (percent * maxVolume), 0);
    }
}
