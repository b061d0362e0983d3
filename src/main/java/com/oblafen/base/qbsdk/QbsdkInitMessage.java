/*
 * Pairs an initialization state with a download progress value; the one-argument constructor
 * leaves progress at 0, and neither field changes after construction.
 */
package com.oblafen.base.qbsdk;

public class QbsdkInitMessage {
    private QbsdkInitState qbsdkInitState;
    private int downloadProgress;

    public QbsdkInitMessage(QbsdkInitState qbsdkInitState) {
        this.qbsdkInitState = qbsdkInitState;
    }

    public QbsdkInitMessage(QbsdkInitState qbsdkInitState, int downloadProgress) {
        this.qbsdkInitState = qbsdkInitState;
        this.downloadProgress = downloadProgress;
    }

    public QbsdkInitState getQbsdkInitState(){
        return qbsdkInitState;
    }

    public int getDownloadProgress(){
        return downloadProgress;
    }
}
