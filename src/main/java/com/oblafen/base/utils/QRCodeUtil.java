/*
 * Renders text as a QR code bitmap through ZXing, and can draw a small logo into the centre of
 * such a bitmap to return a new composite. Both return null when their input cannot be used or
 * drawing fails.
 */
package com.oblafen.base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

    public static final int WIDTH = 400;// 二维码图片宽

    public static final int HEIGHT = 400;// 二维码图片高

    /*
     * 生成二维码Bitmap
     */
    public static Bitmap generateBitmap(String content) {
        return generateBitmap(content, WIDTH, HEIGHT);
    }

    /**
     * 生成二维码Bitmap
     *
     * @param content 二维码内容
     * @param width 二维码图片宽
     * @param height 二维码图片高
     * @return
     */
    public static Bitmap generateBitmap(String content, int width, int height) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); //内容所使用字符集编码
        hints.put(EncodeHintType.MARGIN, 0); // 生成二维码的外边框

        try {
            // MARGIN 0 asks ZXing for no quiet-zone border around the code. A WriterException from
            // encoding is logged and the method returns null.
            BitMatrix bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are stored row by row at index y * width + x, so a 400 x 400 code needs
            // 160000 entries. Set modules become 0x00000000, which is black in RGB_565 because
            // alpha is dropped, and clear modules become white.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0x00000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 给二维码添加icon
     *
     * @param qrImg 生成的二维码
     * @param bmp 要嵌入到二维码中间的图片
     * @return 带icon的二维码
     */
    public static Bitmap addLogo(Bitmap qrImg, Bitmap bmp) {
        if (null == qrImg || qrImg.isRecycled()) {
            return null;
        }
        if (null == bmp || bmp.isRecycled()) {
            return qrImg;
        }
        int qrImgWidth = qrImg.getWidth();
        int qrImgHeight = qrImg.getHeight();
        if (qrImgWidth == 0 || qrImgHeight == 0) {
            return null;
        }
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        if (bmpWidth == 0 || bmpHeight == 0) {
            return qrImg;
        }

        //icon大小为原二维码大小的五分之一，icon太大会污染二维码
        float scale = (qrImgWidth * 1.0f / 5) / bmpWidth;

        //创建合成图片的基准图片，这里以二维码图片为基准
        Bitmap bmpContainer = Bitmap.createBitmap(qrImgWidth, qrImgHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bmpContainer);
            //把二维码放到画布上
            canvas.drawBitmap(qrImg, 0, 0, null);

            //注意，画布放大缩小后，后续所有使用坐标的绘制都要基于缩放后的大小来计算
            canvas.scale(scale, scale, qrImgWidth / 2, qrImgHeight / 2);

            //把bmp画到画布的正中间
            canvas.drawBitmap(bmp, (qrImgWidth - bmpWidth) / 2, (qrImgHeight - bmpHeight) / 2, null);
            canvas.save();
            canvas.restore();
            return bmpContainer;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return null;
    }

}
