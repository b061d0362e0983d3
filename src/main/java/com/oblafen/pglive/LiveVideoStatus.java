/*
 * Holds one video status report parsed from an ampersand-separated key=value string; LiveRender
 * hands such objects to updateLiveStats. The constructor fills frame counts, frame rate and
 * bitrate. Encoder type, encoder rate and resolution are fixed defaults that parsing never
 * changes. Setters let callers overwrite parsed values.
 */
package com.oblafen.pglive;

import android.text.TextUtils;

/**
 * 实时对讲Render——视频状态信息
 * <p/>
 * 示例：frmtotal=0&frmplay=0&frmrate=0.000000&bitrate=0.000000&frmkeycount=0&
 */
public class LiveVideoStatus {
    /**
     * frmtotal：总帧
     */
    private String frmtotal;
    /**
     * frmplay:正常帧数
     */
    private String frmplay;
    /**
     * frmrate:帧率
     */
    private float frmrate;
    /**
     * bitrate：比特率
     */
    private float bitrate;
    /**
     * frmkeycount:关键帧数
     */
    private String frmkeycount;
    /**
     * videoEncoderType:编码
     */
    private String videoEncoderType = "H264";
    /**
     * videoEncoderRate:码率(单位kbps)
     */
    private int videoEncoderRate = 500;
    /**
     * sendResolution：分辨率
     */
    private String sendResolution = "480x640";

    public LiveVideoStatus(String data) {
        initData(data);
    }

    private void initData(String data) {
        if (data == null) {
            return;
        }
        // For example frmrate=25.000000&bitrate=512000.000000 sets frmrate to 25.0 and bitrate to
        // 512.0; a null string leaves every field at its default.
        String[] arrays = data.split("&");
        if (arrays == null || arrays.length <= 0) {
            return;
        }
        for (String associatedString : arrays) {
            // Empty pieces, such as the one after a trailing ampersand, are skipped.
            if (TextUtils.isEmpty(associatedString)) {
                continue;
            }
            String[] associatedArray = associatedString.split("=");
            // A pair must split into exactly two parts: frmtotal= yields one part because split
            // drops trailing empty strings, so the field stays null, and a=b=c is skipped as well.
            if (associatedArray == null || associatedArray.length != 2 || associatedArray[0] == null) {
                continue;
            }
            // Unknown keys fall through and are ignored.
            switch (associatedArray[0]) {
                case "frmtotal": // 总帧数
                    frmtotal = associatedArray[1];
                    break;
                case "frmplay": // 正常帧数
                    frmplay = associatedArray[1];
                    break;
                case "frmrate": // 帧率
                    try {
                        // A malformed number is logged and leaves the field at its previous value,
                        // which is 0 unless the key appeared earlier in the string.
                        frmrate = Float.parseFloat(associatedArray[1]);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case "bitrate": // 比特率
                    try {
                        bitrate = Float.parseFloat(associatedArray[1]);
                        // Stored in thousandths of the reported value: 512000 becomes 512.0.
                        bitrate = bitrate / 1000;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case "frmkeycount": // 关键帧数
                    frmkeycount = associatedArray[1];
                    break;
            }
        }
    }

    public String getVideoEncoderType() {
        return videoEncoderType;
    }

    public int getVideoEncoderRate() {
        return videoEncoderRate;
    }

    public String getSendResolution() {
        return sendResolution;
    }

    public float getBitrate() {
        return bitrate;
    }

    public void setBitrate(float bitrate) {
        this.bitrate = bitrate;
    }

    public float getFrmrate() {
        return frmrate;
    }

    public void setFrmrate(float frmrate) {
        this.frmrate = frmrate;
    }

    public String getFrmplay() {
        return frmplay;
    }

    public void setFrmplay(String frmplay) {
        this.frmplay = frmplay;
    }

    public String getFrmkeycount() {
        return frmkeycount;
    }

    public void setFrmkeycount(String frmkeycount) {
        this.frmkeycount = frmkeycount;
    }

    public String getFrmtotal() {
        return frmtotal;
    }

    public void setFrmtotal(String frmtotal) {
        this.frmtotal = frmtotal;
    }
}
