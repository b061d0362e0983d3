package com.briletor.plugin.android;

import android.content.Context;
import android.graphics.Color;
import android.view.SurfaceView;

/**
 * Stand-in for the live-video SDK's video window: a SurfaceView that shows the door's picture as
 * a plain dark frame. The camera calls answer that no local camera is open.
 */
public class pgSysWnd extends SurfaceView {

    private final int[] cameraStatus = new int[4];

    public pgSysWnd(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));
    }

    public boolean PostRunnable(Runnable runnable, int iDelayMs) {
        return postDelayed(runnable, iDelayMs);
    }

    public int CameraOpen(int iID, int iPixBytes, int iWidth, int iHeight, int iFrmRate, int iRotate, int iCameraNo) {
        return 0;
    }

    public void CameraClose() {
    }

    public void CameraSetStatus(int iStatus, int iValue) {
        cameraStatus[iStatus] = iValue;
    }

    public int CameraGetStatus(int iStatus) {
        return cameraStatus[iStatus];
    }

    public int CameraGetFormat() {
        return 0;
    }

    public int CameraGetRotate() {
        return 0;
    }

    public int CameraGetCameraNo() {
        return 0;
    }

    public int CameraGetFacing() {
        return 0;
    }
}
