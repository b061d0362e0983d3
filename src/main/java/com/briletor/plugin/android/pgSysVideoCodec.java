/*
 * Wraps an Android MediaCodec as a synchronous H.264 or H.265 encoder or decoder that handles one
 * frame per call. Init runs CheckCodec to pick a codec and a YUV 4:2:0 color format, sizes the
 * shared byInData input and the OutData result, and configures and starts the codec. The caller
 * then writes a raw or compressed frame into byInData, calls Encode or Decode with its byte count,
 * and on a return of 1 reads the result through GetData. Each call queues one input buffer and
 * returns at most one output frame, and Clean releases the codec so Init can run again.
 */
package com.briletor.plugin.android;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Bundle;
import android.util.Log;

import java.nio.ByteBuffer;

public class pgSysVideoCodec {
    /**
     * Filled by the caller before each Encode or Decode. Init sizes it to width*height*3 bytes,
     * e.g. 921600 for 640x480. It is null after Clean, so both calls then return 0.
     */
    public byte[] byInData = null;

    // =============================================================================================
    private MediaCodec m_MediaCodec = null;
    /**
     * Reused for every dequeueOutputBuffer call; its size field gives the byte count of the buffer
     * just dequeued.
     */
    private MediaCodec.BufferInfo m_BufferInfo = null;
    /**
     * Built by CheckCodec and handed out by GetCodecInfo, so the caller learns which YUV layout
     * the chosen codec uses.
     */
    private CodecInfo m_CodecInfo = null;
    /**
     * In encode mode this holds the cached parameter-set buffer. In decode mode it holds a padded
     * decoded frame. An instance only runs one of Encode or Decode, since each returns early in
     * the other mode.
     */
    private byte[] m_byBufCache = null;
    /**
     * MediaCodecInfo color constant chosen by CheckCodec, or -1 before that. Init passes it as
     * KEY_COLOR_FORMAT, and Decode uses it to tell planar from semi-planar output.
     */
    private int m_iColorFormat = -1;
    /**
     * Microseconds between presentation times. Init sets it, and it is 0 when the frame rate is 0,
     * so every frame then gets the same timestamp.
     */
    private int m_iFrameInterval = -1;
    private int m_iFrameCount = 0;
    /**
     * The one result object that GetData returns. Each successful Encode or Decode overwrites it,
     * so the caller must consume it before the next call.
     */
    private OutData m_OutData = null;

    // Image size
    private int m_iEncode = 0;
    private int m_iCodecID = 0;
    private int m_iWidth = 0;
    private int m_iHeight = 0;

    /**
     * Stride and slice height read from the decoder's output format, with 0 meaning unknown.
     * Decode uses them to strip row padding.
     */
    private int m_iAlignWidth = 0;
    private int m_iAlignHeight = 0;
    /**
     * Luma plane size in bytes; 4:2:0 chroma is half of it. A packed frame is m_iSizeXY +
     * m_iSizeUV bytes, e.g. 307200 + 153600 for 640x480.
     */
    private int m_iSizeXY = 0;
    private int m_iSizeUV = 0;

    // Codec ID
    public static final int CODEC_VIDEO_RGB = 0;
    /**
     * Init accepts only the H264 and H265 IDs; any other value, CODEC_VIDEO_RGB included, makes it
     * return 0.
     */
    public static final int CODEC_VIDEO_H264 = 4;
    public static final int CODEC_VIDEO_H265 = 8;

    // Color format
    public static final int COLOR_FORMAT_Null = 0;
    /**
     * Values reported to the caller through CodecInfo.iColorFormat.
     */
    public static final int COLOR_FORMAT_YUV420P = 1;
    public static final int COLOR_FORMAT_YUV420SP = 2;

    // Output data
    public static class OutData {
        /**
         * iDataSize counts the valid bytes in byData. iKeyFrame is 1 only when Encode prepended
         * the cached parameter sets to a key frame; Decode never sets it.
         */
        public byte[] byData = null;
        public int iDataSize = 0;
        public int iKeyFrame = 0;

        public OutData(int iSizeData) {
            byData = new byte[iSizeData];
        }
    }

    public static class CodecInfo {
        public int iColorFormat = COLOR_FORMAT_Null;
    }


    // ===============================================================================================
    // External call
    public int Init(int iCodecID, int iEncode, int iWidth, int iHeight, int iFrameRate, int iKeyInterval, int iBitRate) {
        try {
            String szCodecID;
            // Maps the numeric codec ID to the MIME type that both the codec lookup and codec
            // creation need.
            if (iCodecID == CODEC_VIDEO_H264) {
                szCodecID = MediaFormat.MIMETYPE_VIDEO_AVC;
            } else if (iCodecID == CODEC_VIDEO_H265) {
                szCodecID = MediaFormat.MIMETYPE_VIDEO_HEVC;
            } else {
                return 0;
            }

            // CheckCodec must succeed first, because it sets m_iColorFormat, which both configure
            // branches put into KEY_COLOR_FORMAT.
            if (!CheckCodec(szCodecID, (iEncode != 0))) {
                return 0;
            }

            // Three bytes per pixel covers a 4:2:0 frame (1.5 bytes per pixel) with room to spare,
            // and it is used for both input and output.
            int iSizeData = iWidth * iHeight * 3;
            byInData = new byte[iSizeData];
            m_OutData = new OutData(iSizeData);

            // Cleared so a stride from an earlier session is not reused; only the decoder branch
            // can set these again.
            m_iAlignWidth = 0;
            m_iAlignHeight = 0;
            MediaFormat mediaFormat;
            if (iEncode != 0) {
                mediaFormat = MediaFormat.createVideoFormat(szCodecID, iWidth, iHeight);
                mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, iBitRate);
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, iFrameRate);
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, m_iColorFormat);
                // KEY_I_FRAME_INTERVAL is in seconds, so iKeyInterval is taken as a frame count and
                // divided by the frame rate (taken as 1 when 0); at least 1 s, since 0 would make
                // every frame a key frame, e.g. 20/25 gives 1.
                mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, Math.max(1, iKeyInterval / Math.max(1, iFrameRate)));

                m_MediaCodec = MediaCodec.createEncoderByType(szCodecID);
                m_MediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                m_MediaCodec.start();
            } else {
                mediaFormat = MediaFormat.createVideoFormat(szCodecID, iWidth, iHeight);
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, m_iColorFormat);

                m_MediaCodec = MediaCodec.createDecoderByType(szCodecID);
                m_MediaCodec.configure(mediaFormat, null, null, 0);

                // Read after configure but before start, so stride and slice height may be
                // missing. Decode reads them again when INFO_OUTPUT_FORMAT_CHANGED arrives.
                mediaFormat = m_MediaCodec.getOutputFormat();
                if (mediaFormat != null) {
                    GetAlignSize(mediaFormat);
                }

                m_MediaCodec.start();
            }

            m_BufferInfo = new MediaCodec.BufferInfo();
            if (iFrameRate != 0) {
                // The division happens first: 25 fps gives 40*1000 = 40000 µs, and 30 fps gives
                // 33*1000 = 33000 µs.
                m_iFrameInterval = 1000 / iFrameRate * 1000;
            } else {
                m_iFrameInterval = 0;
            }
            m_iFrameCount = 0;

            m_iEncode = iEncode;
            m_iCodecID = iCodecID;
            m_iWidth = iWidth;
            m_iHeight = iHeight;
            m_iSizeXY = iWidth * iHeight;
            m_iSizeUV = m_iSizeXY / 2;

            Log.d("pgnpp", "pgSysVideoCodec.Init: '" + szCodecID + "' success.");
            return 1;
        } catch (Exception e) {
            Log.d("pgnpp", "pgSysVideoCodec.Init: ex=" + e.toString());
        }

        return 0;
    }

    public int Encode(int iSizeBmp, int iKeyFrame) {
        try {
            // Works only on an instance initialised as an encoder, and only while byInData exists.
            if (m_iEncode == 0) {
                return 0;
            }

            if (byInData == null) {
                return 0;
            }

            // The array API indexes buffers by the indices that the dequeue calls return.
            ByteBuffer[] inputBuffers = m_MediaCodec.getInputBuffers();
            ByteBuffer[] outputBuffers = m_MediaCodec.getOutputBuffers();
            // A timeout of -1 blocks until an input buffer is free, so the caller's thread waits
            // on the codec.
            int iInputIndex = m_MediaCodec.dequeueInputBuffer(-1);
            if (iInputIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[iInputIndex];
                inputBuffer.clear();

                // If iSizeBmp exceeds byInData or the buffer capacity, put throws and the catch
                // returns 0.
                inputBuffer.put(byInData, 0, iSizeBmp);

                int iFlags = 0;
                if (iKeyFrame != 0) {
                    Log.d("pgnpp", "pgSysVideoCodec.Encode: force key frame");
                    iFlags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                    // Encoders ignore the input buffer's flag; a sync frame is asked for as a
                    // parameter before the frame is queued.
                    Bundle params = new Bundle();
                    params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                    m_MediaCodec.setParameters(params);
                }

                // The presentation time comes from GetFrameTime, whose counter advances only when
                // a frame is actually queued.
                m_MediaCodec.queueInputBuffer(iInputIndex, 0, iSizeBmp, GetFrameTime(), iFlags);
            }

            boolean bValid = false;
            // Waits up to 20 ms for the first output; later passes poll with a timeout of 0. Any
            // negative result, such as a format or buffer change, ends the loop with no frame.
            int iOutputIndex = m_MediaCodec.dequeueOutputBuffer(m_BufferInfo, 20000);
            while (iOutputIndex >= 0) {
                m_OutData.iDataSize = 0;
                m_OutData.iKeyFrame = 0;

                int iSizeData = m_BufferInfo.size;
                // Once parameter sets are cached, each output is treated as a frame. Byte 4, the
                // NAL header after a 4-byte start code, decides whether it is a key frame; a key
                // frame gets the cache copied in front so it carries its parameter sets.
                if (m_byBufCache != null) {
                    if (FrameIsIDR(outputBuffers[iOutputIndex].get(4))) {
                        System.arraycopy(m_byBufCache, 0, m_OutData.byData, 0, m_byBufCache.length);
                        outputBuffers[iOutputIndex].get(m_OutData.byData, m_byBufCache.length, iSizeData);
                        m_OutData.iDataSize = m_byBufCache.length + iSizeData;
                        m_OutData.iKeyFrame = 1;
                    } else {
                        outputBuffers[iOutputIndex].get(m_OutData.byData, 0, iSizeData);
                        m_OutData.iDataSize = iSizeData;
                    }
                    bValid = true;
                } else if (FrameIsSPS(outputBuffers[iOutputIndex].get(4))
                        && (outputBuffers[iOutputIndex].get(0) == 0)
                        && (outputBuffers[iOutputIndex].get(1) == 0)
                        && (outputBuffers[iOutputIndex].get(2) == 0)
                        && (outputBuffers[iOutputIndex].get(3) == 1)) {
                    // Until the cache exists, only a buffer that starts 00 00 00 01 with an SPS
                    // (or VPS for H.265) header is kept. It is stored whole, with any further NAL
                    // units in it, and is not returned as a frame.
                    m_byBufCache = new byte[iSizeData];
                    outputBuffers[iOutputIndex].get(m_byBufCache, 0, iSizeData);
                    Log.d("pgnpp", "pgSysVideoCodec.Encode: Backup SPS head.");
                } else {
                    // Any other buffer is dropped, and its first five bytes are logged in hex.
                    String szData = "";
                    for (int i = 0; i < 5; i++) {
                        szData += String.format("%02X ", outputBuffers[iOutputIndex].get(i));
                    }
                    Log.d("pgnpp", "pgSysVideoCodec.Encode: There is no SPS head. Data: " + szData);
                }

                // Each buffer is released before the loop breaks or polls again, so the codec gets
                // it back in every branch.
                m_MediaCodec.releaseOutputBuffer(iOutputIndex, false);
                if (bValid) {
                    break;
                }

                iOutputIndex = m_MediaCodec.dequeueOutputBuffer(m_BufferInfo, 0);
            }

            if (!bValid) {
                Log.d("pgnpp", "pgSysVideoCodec.Encode: Not output frame. iSizeBmp=" + iSizeBmp + ", iKeyFrame=" + iKeyFrame);
            }

            // 1 means m_OutData holds one frame. 0 means an error, or no frame yet, e.g. when the
            // first call only produced parameter sets.
            return (bValid ? 1 : 0);
        } catch (Exception e) {
            Log.d("pgnpp", "pgSysVideoCodec.Encode: ex=" + e.toString());
        }

        return 0;
    }

    public int Decode(int iSizeCmp, int iKeyFrame) {
        try {
            // Decoder instances only; byInData holds iSizeCmp bytes of compressed data.
            if (m_iEncode != 0) {
                return 0;
            }

            if (byInData == null) {
                return 0;
            }

            ByteBuffer[] inputBuffers = m_MediaCodec.getInputBuffers();
            ByteBuffer[] outputBuffers = m_MediaCodec.getOutputBuffers();
            int iInputIndex = m_MediaCodec.dequeueInputBuffer(-1);
            if (iInputIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[iInputIndex];
                inputBuffer.clear();

                inputBuffer.put(byInData, 0, iSizeCmp);

                // Timestamp and flags are both 0; iKeyFrame is only logged.
                m_MediaCodec.queueInputBuffer(iInputIndex, 0, iSizeCmp, 0, 0);
            }

            boolean bValid = false;
            // One dequeue with a 20 ms timeout, so each call yields at most one decoded frame,
            // possibly for an earlier input.
            int iErr = m_MediaCodec.dequeueOutputBuffer(m_BufferInfo, 20000);
            if (iErr >= 0) {
                bValid = true;

                int iSizeData = m_BufferInfo.size;

                int iAlignWidth = m_iAlignWidth;
                int iAlignHeight = m_iAlignHeight;
                // Guessing runs only when no slice height is known and the buffer is larger than
                // the luma plane. It looks for alignments where alignedW*alignedH*3/2 equals the
                // buffer size. Example, 1280x720 with 1413120 bytes: 16/16 gives 1280x720 =
                // 1382400, and so does 32/16, but 32/32 gives 1280x736 = 1413120, which matches.
                if (m_iSizeXY < iSizeData) {
                    if (iAlignHeight == 0) {
                        // Guess the aligned size from the output buffer size
                        boolean bErr = true;
                        // With a known stride, only the height alignment is searched, from 16 to
                        // 128.
                        if (iAlignWidth == 0) {
                            for (int iWide = 16; iWide <= 128; iWide <<= 1) {
                                for (int iHigh = 16; iHigh <= iWide; iHigh <<= 1) {
                                    iAlignWidth = ((m_iWidth - 1) / iWide + 1) * iWide;
                                    iAlignHeight = ((m_iHeight - 1) / iHigh + 1) * iHigh;
                                    if ((iAlignWidth * iAlignHeight * 3 / 2) == iSizeData) {
                                        bErr = false;
                                        break;
                                    }
                                }
                                if (!bErr) {
                                    break;
                                }
                            }
                        } else {
                            for (int iHigh = 16; iHigh <= 128; iHigh <<= 1) {
                                iAlignHeight = ((m_iHeight - 1) / iHigh + 1) * iHigh;
                                if ((iAlignWidth * iAlignHeight * 3 / 2) == iSizeData) {
                                    bErr = false;
                                    break;
                                }
                            }
                        }
                        // With no match, the frame is treated as unpadded and copied as-is below.
                        if (bErr) {
                            iAlignWidth = m_iWidth;
                            iAlignHeight = m_iHeight;
                        }
                    }
                }

                // Padded output is first copied whole into m_byBufCache, then repacked row by row
                // into tight planes in OutData.
                if ((iAlignWidth > m_iWidth) || (iAlignHeight > m_iHeight)) {
                    if (m_byBufCache == null) {
                        // Allocated once at twice the luma size and kept for later calls.
                        m_byBufCache = new byte[m_iSizeXY * 2];
                    }
                    outputBuffers[iErr].get(m_byBufCache, 0, iSizeData);
                    // Each row is copied without its padding. Chroma starts after the padded luma
                    // plane: height/2 rows of full width (semi-planar), or height rows of half
                    // width (planar U, then V after the padded U plane).
                    // An unknown stride or slice height (0) is taken as the frame's width or height.
                    int iStride = Math.max(iAlignWidth, m_iWidth);
                    int iSliceHeight = Math.max(iAlignHeight, m_iHeight);
                    for (int y = 0; y < m_iHeight; y++) {
                        System.arraycopy(m_byBufCache, y * iStride, m_OutData.byData, y * m_iWidth, m_iWidth);
                    }
                    boolean bPlanar = (m_iColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
                    int iWidthUV = bPlanar ? m_iWidth / 2 : m_iWidth;
                    int iStrideUV = bPlanar ? iStride / 2 : iStride;
                    for (int y = 0; y < (bPlanar ? m_iHeight : m_iHeight / 2); y++) {
                        // Example, planar 1280x720 with stride 1280 and slice height 736: chroma
                        // starts at 1280*736, and U rows 0..359 use stride 640. V row y ≥ 360
                        // reads row y+8, so V starts 368 rows in, right after the padded U plane.
                        int iRow = (bPlanar && y >= m_iHeight / 2) ? y + (iSliceHeight - m_iHeight) / 2 : y;
                        System.arraycopy(m_byBufCache, iStride * iSliceHeight + iRow * iStrideUV, m_OutData.byData, m_iSizeXY + y * iWidthUV, iWidthUV);
                    }
                    // The repacked frame is always the tight size, width*height*3/2.
                    m_OutData.iDataSize = m_iSizeXY + m_iSizeUV;
                } else {
                    // Unpadded output is copied straight, with the size the codec reported.
                    outputBuffers[iErr].get(m_OutData.byData, 0, iSizeData);
                    m_OutData.iDataSize = iSizeData;
                }

                m_MediaCodec.releaseOutputBuffer(iErr, false);
            }

            // A format change gives no frame on this call, but it refreshes stride and slice
            // height for the next one.
            if ((iErr < 0) && (iErr == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)) {
                MediaFormat mediaFormat = m_MediaCodec.getOutputFormat();
                if (mediaFormat != null) {
                    GetAlignSize(mediaFormat);
                }
            }

            if (!bValid) {
                Log.d("pgnpp", "pgSysVideoCodec.Decode: Not output frame. iSizeCmp=" + iSizeCmp + ", iKeyFrame=" + iKeyFrame + ", iErr=" + iErr);
            }

            return (bValid ? 1 : 0);
        } catch (Exception e) {
            Log.d("pgnpp", "pgSysVideoCodec.Decode: ex=" + e.toString());
        }

        return 0;
    }

    public void Clean() {
        try {
            // Codec-bound buffers are dropped only when a codec exists. The color format and
            // counters are reset regardless, so the next Init must pass CheckCodec again.
            if (m_MediaCodec != null) {
                m_MediaCodec.stop();
                m_MediaCodec.release();
                m_MediaCodec = null;
                m_byBufCache = null;
                m_OutData = null;
                byInData = null;
            }
            m_BufferInfo = null;
            m_iColorFormat = -1;
            m_iFrameInterval = -1;
            m_iFrameCount = 0;
        } catch (Exception e) {
            Log.d("pgnpp", "pgSysVideoCodec.Clean: ex=" + e.toString());
        }
    }

    /**
     * Null until CheckCodec succeeds. Read it after Init to learn the YUV layout byInData needs
     * for encoding, or that OutData holds after decoding.
     */
    public CodecInfo GetCodecInfo() {
        return m_CodecInfo;
    }

    /**
     * Returns the same OutData object each time; it is null before Init and after Clean.
     */
    public OutData GetData() {
        return m_OutData;
    }


    // ================================================================================================
    private boolean CheckCodec(String szCodecID, boolean bEncode) {
        try {
            // Takes the first codec in MediaCodecList order whose direction matches and that lists
            // the MIME type.
            MediaCodecInfo mediaCodecInfo = null;
            int iNumCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < iNumCodecs; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                if (codecInfo.isEncoder() == bEncode) {
                    String[] arrTypes = codecInfo.getSupportedTypes();
                    for (String szType : arrTypes) {
                        if (szType.equals(szCodecID)) {
                            mediaCodecInfo = codecInfo;
                            break;
                        }
                    }
                    if (mediaCodecInfo != null) {
                        break;
                    }
                }
            }
            if (mediaCodecInfo == null) {
                Log.d("pgnpp", "pgSysVideoCodec.CheckCodec, Not support '" + szCodecID + "' codec!");
                return false;
            }

            int iSel = -1;
            MediaCodecInfo.CodecCapabilities capabilities = mediaCodecInfo.getCapabilitiesForType(szCodecID);
            // The first semi-planar or planar entry in the codec's own list wins, so that list's
            // order decides between the two. Every format checked is logged.
            for (int i = 0; i < capabilities.colorFormats.length; i++) {
                Log.d("pgnpp", "pgSysVideoCodec.CheckCodec, support color format=" + capabilities.colorFormats[i]);
                if (capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    iSel = capabilities.colorFormats[i];
                    break;
                }
                if (capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                    iSel = capabilities.colorFormats[i];
                    break;
                }
            }
            // iSel stays -1 when neither layout is listed, and the codec is rejected.
            if ((iSel != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
                    && (iSel != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)) {
                Log.d("pgnpp", "pgSysVideoCodec.CheckCodec, Not support 'YUV420SP' or 'YUV420P' color format!");
                return false;
            }

            m_iColorFormat = iSel;
            // Replaced on each successful check, so GetCodecInfo reflects the latest Init.
            m_CodecInfo = new pgSysVideoCodec.CodecInfo();

            if (m_iColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                m_CodecInfo.iColorFormat = COLOR_FORMAT_YUV420SP;
            } else if (m_iColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                m_CodecInfo.iColorFormat = COLOR_FORMAT_YUV420P;
            }

            return true;
        } catch (Exception e) {
            Log.d("pgnpp", "pgSysVideoCodec.CheckCodec, ex=" + e.toString());
        }

        return false;
    }

    private long GetFrameTime() {
        // Microseconds: 128 for the first frame, then 128 plus the interval per frame, e.g. 128,
        // 40128, 80128 at 25 fps. The long cast keeps the product from overflowing int.
        long lFrameTime = (long) m_iFrameInterval * m_iFrameCount + 128;
        m_iFrameCount++;
        return lFrameTime;
    }

    /**
     * Takes the NAL header byte that follows a 4-byte start code. H.264 matches SPS only. H.265
     * also accepts VPS, since the VPS comes before the SPS. Any other codec ID returns false.
     */
    private boolean FrameIsSPS(int iFrameHead) {
        boolean bSPS = false;
        if (m_iCodecID == CODEC_VIDEO_H264) {
            // NAL type (0x 01F - start at bit 0)
            int iNalType = iFrameHead & 0x1F;
            bSPS = (iNalType == H264NAL_TYPE_SPS);
        } else if (m_iCodecID == CODEC_VIDEO_H265) {
            // NAL type (0x 7E - start at bit 1)
            int iNalType = (iFrameHead & 0x7E) >> 1;
            bSPS = (iNalType == H265NAL_UNIT_VPS) || (iNalType == H265NAL_UNIT_SPS);
        }
        return bSPS;
    }

    /**
     * H.264 matches IDR, e.g. header 0x65 & 0x1F = 5. H.265 matches the IRAP types 16 to 21, e.g.
     * header 0x26 gives (0x26 & 0x7E) >> 1 = 19, which is IDR_W_RADL.
     */
    private boolean FrameIsIDR(int iFrameHead) {
        boolean bIDR = false;
        if (m_iCodecID == CODEC_VIDEO_H264) {
            // NAL type (0x 01F - start at bit 0)
            int iNalType = iFrameHead & 0x1F;
            bIDR = (iNalType == H264NAL_TYPE_SLICE_IDR);
        } else if (m_iCodecID == CODEC_VIDEO_H265) {
            // NAL type (0x 7E - start at bit 1)
            int iNalType = (iFrameHead & 0x7E) >> 1;
            bIDR = (iNalType == H265NAL_UNIT_CODED_SLICE_BLA_W_LP)
                    || (iNalType == H265NAL_UNIT_CODED_SLICE_BLA_W_RADL)
                    || (iNalType == H265NAL_UNIT_CODED_SLICE_BLA_N_LP)
                    || (iNalType == H265NAL_UNIT_CODED_SLICE_IDR_W_RADL)
                    || (iNalType == H265NAL_UNIT_CODED_SLICE_IDR_N_LP)
                    || (iNalType == H265NAL_UNIT_CODED_SLICE_CRA);
        }
        return bIDR;
    }

    // NAL Types
    private static final int H264NAL_TYPE_NAL = 0;// 未定义
    private static final int H264NAL_TYPE_SLICE = 1;// 不分区Slice(不使用数据分区)
    private static final int H264NAL_TYPE_SLICE_DPA = 2;// 分区A Slice
    private static final int H264NAL_TYPE_SLICE_DPB = 3;// 分区B Slice
    private static final int H264NAL_TYPE_SLICE_DPC = 4;// 分区C Slice
    private static final int H264NAL_TYPE_SLICE_IDR = 5;// IDR Slice
    private static final int H264NAL_TYPE_SEI = 6;// 辅助增强片
    private static final int H264NAL_TYPE_SPS = 7;// 序列参数集
    private static final int H264NAL_TYPE_PPS = 8;// 图像参数集

    private static final int H265NAL_UNIT_CODED_SLICE_TRAIL_N = 0;// 非参考帧
    private static final int H265NAL_UNIT_CODED_SLICE_TRAIL_R = 1;// 参考帧
    private static final int H265NAL_UNIT_CODED_SLICE_TSA_N = 2;// TSA Non-Reference
    private static final int H265NAL_UNIT_CODED_SLICE_TLA_R = 3;// TSA Reference
    private static final int H265NAL_UNIT_CODED_SLICE_STSA_N = 4;// STSA Non-Reference
    private static final int H265NAL_UNIT_CODED_SLICE_STSA_R = 5;// STSA Reference
    private static final int H265NAL_UNIT_CODED_SLICE_RADL_N = 6;// RADL Non-Reference
    private static final int H265NAL_UNIT_CODED_SLICE_RADL_R = 7;// RADL Reference
    private static final int H265NAL_UNIT_CODED_SLICE_RASL_N = 8;// RASL Non-Reference
    private static final int H265NAL_UNIT_CODED_SLICE_RASL_R = 9;// RASL Reference
    private static final int H265NAL_UNIT_CODED_SLICE_BLA_W_LP = 0x10;// BLA
    private static final int H265NAL_UNIT_CODED_SLICE_BLA_W_RADL = 0x11;// BLA
    private static final int H265NAL_UNIT_CODED_SLICE_BLA_N_LP = 0x12;// BLA
    private static final int H265NAL_UNIT_CODED_SLICE_IDR_W_RADL = 0x13;// IDR
    private static final int H265NAL_UNIT_CODED_SLICE_IDR_N_LP = 0x14;// IDR
    private static final int H265NAL_UNIT_CODED_SLICE_CRA = 0x15;// CRA
    private static final int H265NAL_UNIT_INVALID = 64;
    private static final int H265NAL_UNIT_VPS = 32;
    private static final int H265NAL_UNIT_SPS = 33;
    private static final int H265NAL_UNIT_PPS = 34;
    private static final int H265NAL_UNIT_ACCESS_UNIT_DELIMITER = 35;
    private static final int H265NAL_UNIT_EOS = 36;
    private static final int H265NAL_UNIT_EOB = 37;
    private static final int H265NAL_UNIT_FILLER_DATA = 38;
    private static final int H265NAL_UNIT_PREFIX_SEI = 39;
    private static final int H265NAL_UNIT_SUFFIX_SEI = 40;

    /**
     * KEY_STRIDE and KEY_SLICE_HEIGHT may be missing; a missing one counts as 0 (unknown).
     */
    private void GetAlignSize(MediaFormat mediaFormat) {
        int iStride = mediaFormat.containsKey(MediaFormat.KEY_STRIDE) ? mediaFormat.getInteger(MediaFormat.KEY_STRIDE) : 0;
        // A zero or negative value is stored as 0, which Decode treats as unknown and answers by
        // guessing from the buffer size.
        m_iAlignWidth = (iStride > 0 ? iStride : 0);

        int iSliceHeight = mediaFormat.containsKey(MediaFormat.KEY_SLICE_HEIGHT) ? mediaFormat.getInteger(MediaFormat.KEY_SLICE_HEIGHT) : 0;
        m_iAlignHeight = (iSliceHeight > 0 ? iSliceHeight : 0);
    }
}
