package com.oblafen.pglive;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the door's PCM audio on the voice-call stream.
 */
public class AudioOutput {

    private AudioTrack audioTrack;

    /**
     * @return the device id (the speaker number), or -1 when the output cannot be opened
     */
    public int Open(int iSpeakerNO, int iSampleBits, int iSampleRate, int iChannels, int iPackBytes) {
        // Reopening closes the previous track first, so only one track is held at a time.
        Close();
        int channelConfig = iChannels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        // Any value other than 8 is treated as 16-bit, and any channel count other than 2 as mono.
        int encoding = iSampleBits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        int minBuffer = AudioTrack.getMinBufferSize(iSampleRate, channelConfig, encoding);
        try {
            audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, iSampleRate, channelConfig, encoding,
                    Math.max(minBuffer, iPackBytes * 4), AudioTrack.MODE_STREAM);
            if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                Close();
                return -1;
            }
            audioTrack.play();
        } catch (Exception e) {
            e.printStackTrace();
            Close();
            return -1;
        }
        return iSpeakerNO;
    }

    /**
     * @return the bytes written, or a value <= 0 when nothing could be played
     */
    public int Write(byte[] data, int iLen) {
        // Read into a local, so the null check and the write use the same track.
        AudioTrack track = audioTrack;
        return track == null ? -1 : track.write(data, 0, iLen);
    }

    public void Close() {
        if (audioTrack != null) {
            try {
                audioTrack.stop();
            } catch (Exception ignored) {
                // not playing
            }
            audioTrack.release();
            audioTrack = null;
        }
    }
}
