/*
 * Plays incoming audio through the speaker after resampling it to 8 kHz. Open allocates a
 * converter and a 2048-byte output buffer, then opens the speaker at 8000 Hz. Play pushes each
 * packet into the converter, pops whatever converted bytes are ready and writes them out. Close
 * releases the speaker, converter and buffer. Open must succeed before Play, which uses the
 * converter handle and buffer it set.
 */
package com.oblafen.pglive;

import com.briletor.plugin.android.pgDevAudioConvert;
import com.briletor.plugin.android.pgDevAudioOut;
import com.oblafen.PhoneLogger;

public class AudioOutCallback implements pgDevAudioOut.OnCallback {

    private final String TAG = AudioOutCallback.class.getSimpleName();

    private final boolean   m_bAudioCvt8K   = true;// 是否支持转化到8K采样

    private final AudioOutput m_AudioOut = new AudioOutput();

    private byte[]          m_byAudioCvt    = null;
    /**
     * Converter handle; -1 means none is allocated.
     */
    private int             m_iAudioCvt     = -1;

    @Override
    public int Open(final int iSpeakerNO, final int iSampleBits, final int iSampleRate,
                    final int iChannels, final int iPackBytes)
    {
        PhoneLogger.d(TAG, "Open: iSpeakerNO=" + iSpeakerNO
                + ", iSampleBits=" + iSampleBits
                + ", iSampleRate=" + iSampleRate
                + ", iChannels=" + iChannels
                + ", iPackBytes=" + iPackBytes);

        int     iDevID  = -1;

        // 创建语音转换句柄，输出采样率8K，帧长320
        m_byAudioCvt = new byte[2048];
        // If this fails nothing else is open yet, so only -1 is returned.
        m_iAudioCvt = pgDevAudioConvert.Alloc(1, 0,
                8000, 320);
        if (m_iAudioCvt < 0) {
            PhoneLogger.d(TAG, "Open: audio convert alloc failed");
            return -1;
        }

        // 打开扬声器，按8K采样打开
        iDevID = m_AudioOut.Open(iSpeakerNO, iSampleBits, 8000,
                iChannels, 640);

        // On this path Open returns -1 with the handle reset, so the object is as before Open
        // except for the new buffer.
        if (iDevID < 0) {
            PhoneLogger.d(TAG, "Open: open failed");
            // 回收语音转换句柄
            pgDevAudioConvert.Free(m_iAudioCvt);
            m_iAudioCvt = -1;
            return -1;
        }
        pgDevAudioOut.PlaySilent(iSpeakerNO, 1);

        PhoneLogger.d(TAG, "Open: iDevID=" + iDevID);

        return iDevID;
    }

    @Override
    public int Play(final int iDevID, final byte[] byDataAudio, final int iFormat)
    {
        PhoneLogger.v(TAG, "Play: iDevID=" + iDevID
                + ", byDataSize=" + (byDataAudio == null ? "null" : byDataAudio.length)
                + ", iFormat=" + iFormat);

        int     iRet    = -1;
        int     iOffset = 0;
        int     iLen    = byDataAudio.length;

        // The whole packet is pushed from offset 0 in one call.
        iRet = pgDevAudioConvert.Push(m_iAudioCvt, 0, byDataAudio, iOffset, iLen);
        if (iRet < 0) {
            PhoneLogger.v(TAG, "Play: audio convert push failed, m_iAudioCvt=" + m_iAudioCvt);
            return -1;
        }

        // Pops at most the buffer's 2048 bytes; a positive result is the number of bytes ready to
        // write.
        iRet = pgDevAudioConvert.Pop(m_iAudioCvt,
                m_byAudioCvt, 0, m_byAudioCvt.length);
        if (iRet < 0) {
            PhoneLogger.v(TAG, "Play: audio convert pop failed, m_iAudioCvt=" + m_iAudioCvt);
            return -1;
        }
        else if (iRet == 0) {
            PhoneLogger.v(TAG, "Play: audio convert pop pending");
            return byDataAudio.length;
        }

        // Only the popped byte count is written, not the whole buffer.
        if (m_AudioOut.Write(m_byAudioCvt, iRet) <= 0) {
            PhoneLogger.v(TAG, "Play: Write failed");
            return -1;
        }

        return byDataAudio.length;
    }

    @Override
    public void Close(final int iDevID)
    {
        PhoneLogger.d(TAG, "Close: iDevID=" + iDevID);

        m_AudioOut.Close();
        // The guard means a second Close, or a Close after a failed Open, skips Free.
        if (m_iAudioCvt >= 0) {
            pgDevAudioConvert.Free(m_iAudioCvt);
            m_iAudioCvt = -1;
        }
        m_byAudioCvt = null;
    }
}
