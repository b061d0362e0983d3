/*
 * Opens and closes a camera for native code by posting work to a pgSysWnd and polling its status.
 * Open stores the request and posts m_RunOpen, then waits up to 10 s for the start. After that it
 * reads back the format, rotation, camera number and facing the view actually used, and notifies
 * native code through pgSysJNI. Close posts m_RunClose, waits up to 1 s, and notifies native code
 * even when posting fails.
 */
package com.briletor.plugin.android;

import android.util.Log;

public class pgSysVideoIn {
    private int m_iID = 0;
    private int m_iPixBytes = 0;
    private int m_iWidth = 0;
    private int m_iHeight = 0;
    private int m_iFrmRate = 0;

    /**
     * -1 while no camera is open; it is reset whenever Open fails and on Close.
     */
    private int m_iFormat = -1;
    private int m_iRotate = 0;
    private int m_iCameraNo = 0;

    /**
     * Values read from the view after opening, which can differ from the requested rotation and
     * camera number.
     */
    private int m_iRotateRes = 0;
    private int m_iCameraNoRes = 0;
    private int m_iFacing = -1;

    private pgSysWnd m_pluginView = null;

    // =============================================================================================
    private Runnable m_RunOpen = new Runnable() {
        @Override
        public void run() {
            Log.d("pgnpp", "pgSysVideoIn, Open run");
            if (m_pluginView != null) {
                m_pluginView.CameraOpen(m_iID, m_iPixBytes, m_iWidth, m_iHeight, m_iFrmRate, m_iRotate, m_iCameraNo);
            }
        }
    };

    private Runnable m_RunClose = new Runnable() {
        @Override
        public void run() {
            Log.d("pgnpp", "pgSysVideoIn, close run");
            if (m_pluginView != null) {
                m_pluginView.CameraClose();
            }
        }
    };

    public pgSysVideoIn(int iID) {
        Log.d("pgnpp", "pgSysVideoIn()");
        m_iID = iID;
    }

    public int Open(int iPixBytes, int iWidth, int iHeight, int iFrmRate, int iRotate, int iCameraNo, pgSysWnd view) {
        Log.d("pgnpp", "pgSysVideoIn.Open");
        try {
            m_iPixBytes = iPixBytes;
            m_iWidth = iWidth;
            m_iHeight = iHeight;
            m_iFrmRate = iFrmRate;
            m_iRotate = iRotate;
            m_iCameraNo = iCameraNo;

            m_pluginView = view;
            m_pluginView.CameraSetStatus(1, 0);
            if (!m_pluginView.PostRunnable(m_RunOpen, 0)) {
                Log.d("pgnpp", "pgSysVideoIn.Open: PostRunnable open failed");
                return 0;
            }

            // Polls 100 times, 100 ms apart. A result of 0 or less (timeout or error) posts a
            // close and returns 0.
            int iStatus = CheckStatus(1, 100, 10 * 1000);
            if (iStatus <= 0) {
                m_pluginView.PostRunnable(m_RunClose, 0);
                Log.d("pgnpp", "pgSysVideoIn.Open: iStatus=" + iStatus);
                return 0;
            }

            m_iFormat = m_pluginView.CameraGetFormat();
            m_iRotateRes = m_pluginView.CameraGetRotate();
            m_iCameraNoRes = m_pluginView.CameraGetCameraNo();
            m_iFacing = m_pluginView.CameraGetFacing();
            pgSysJNI.VideoInOnOpen(m_iID);
            return 1;
        } catch (Exception e) {
            Log.d("pgnpp", "pgSysVideoIn.Open Exception");
        }
        m_iFormat = -1;
        return 0;
    }

    public void Close() {
        Log.d("pgnpp", "pgSysVideoIn.Close");
        try {
            if (m_pluginView != null) {
                m_pluginView.CameraSetStatus(0, 0);
                if (m_pluginView.PostRunnable(m_RunClose, 0)) {
                    // Polls 20 times, 50 ms apart. Only a negative status is logged, and Close
                    // carries on either way.
                    int iStatus = CheckStatus(0, 50, 1000);
                    if (iStatus < 0) {
                        Log.d("pgnpp", "pgSysVideoIn.Close: iStatus=" + iStatus);
                    }
                } else {
                    Log.d("pgnpp", "pgSysVideoIn.Close: PostRunnable close failed");
                }
            }
            pgSysJNI.VideoInOnClose(m_iID);
        } catch (Exception e) {
            Log.d("pgnpp", "pgSysVideoIn.Close Exception");
        }
        m_iFormat = -1;
    }

    public int GetFormat() {
        return m_iFormat;
    }

    public int GetRotate() {
        return m_iRotateRes;
    }

    public int GetCameraNo() {
        return m_iCameraNoRes;
    }

    public int GetFacing() {
        return m_iFacing;
    }

    // iStatus: 0 stop, 1 start
    // Polls the camera status until it is non-zero or the timeout passes; -2 if it was never polled
    private int CheckStatus(int iStatus, int iSleep, int iTimeOut) {
        int iRet = -2;
        try {
            // E.g. 10000/100 gives 100 polls. A timeout shorter than iSleep gives 0 polls, so -2
            // is returned.
            int iCount = iTimeOut / iSleep;
            for (int i = 0; i < iCount; i++) {
                iRet = m_pluginView.CameraGetStatus(iStatus);
                if (iRet != 0) {
                    break;
                }
                Thread.sleep(iSleep);
            }
        } catch (Exception e) {
            Log.d("pgnpp", "pgSysVideoIn.CheckStatus: ex=" + e.toString());
        }

        return iRet;
    }
}
