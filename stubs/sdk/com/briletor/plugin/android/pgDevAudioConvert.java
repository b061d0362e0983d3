package com.briletor.plugin.android;

import android.util.SparseArray;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the live-video SDK's audio converter. The stand-in door sends 16-bit PCM at the
 * output rate already, so a converter only cuts what is pushed into packets of the asked size.
 */
public class pgDevAudioConvert {

    private static final SparseArray<ByteArrayOutputStream> BUFFERS = new SparseArray<>();
    private static final SparseArray<Integer> PACKET_BYTES = new SparseArray<>();
    private static int sNextHandle;

    public static synchronized int Alloc(int iSrcFormat, int iDstFormat, int iDstSampleRate, int iDstPackSamples) {
        int handle = sNextHandle++;
        BUFFERS.put(handle, new ByteArrayOutputStream());
        PACKET_BYTES.put(handle, iDstPackSamples * 2);
        return handle;
    }

    public static synchronized void Free(int iHandle) {
        BUFFERS.remove(iHandle);
        PACKET_BYTES.remove(iHandle);
    }

    public static synchronized int Push(int iHandle, int iFlag, byte[] data, int iOffset, int iLen) {
        ByteArrayOutputStream buffer = BUFFERS.get(iHandle);
        if (buffer == null)
            return -1;
        buffer.write(data, iOffset, iLen);
        return iLen;
    }

    /** One packet when a whole one is buffered, 0 while pending, -1 for an unknown handle. */
    public static synchronized int Pop(int iHandle, byte[] out, int iOffset, int iLen) {
        ByteArrayOutputStream buffer = BUFFERS.get(iHandle);
        if (buffer == null)
            return -1;
        int packet = Math.min(PACKET_BYTES.get(iHandle), iLen);
        if (buffer.size() < packet)
            return 0;
        byte[] all = buffer.toByteArray();
        System.arraycopy(all, 0, out, iOffset, packet);
        buffer.reset();
        buffer.write(all, packet, all.length - packet);
        return packet;
    }
}
