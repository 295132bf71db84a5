/*
 * Renders text as a QR code bitmap and can paint a logo over its centre. createQRCode encodes the
 * content with ZXing at the highest error-correction level and no margin, then walks every pixel:
 * inside the centred logo rectangle it takes the logo's pixel, and elsewhere it maps the bit
 * matrix to black or white. Empty or null content returns null, and encoding failures propagate as
 * WriterException.
 */
package com.ralvibex.zyh.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class CodeCreator {
    public static Bitmap createQRCode(String content, int QR_WIDTH, int QR_HEIGHT,
                                      Bitmap bitmap) throws WriterException {

        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // These centre values matter only without a logo; logoW and logoH then stay 0, the logo
        // rectangle is empty, and every pixel comes from the bit matrix.
        int centerLeft = (QR_WIDTH / 2);
        int centerTop = (QR_HEIGHT / 2);

        //logo为null,用于显示的图标为空
        Bitmap logo = null;

        if (bitmap != null) {
            Matrix m = new Matrix();
            // The logo is shrunk to fit one fifth of the code in both directions, using the
            // smaller scale to keep its aspect ratio. For a 500x500 code and a 400x200 logo, sx is
            // 0.25 and sy is 0.5, so 0.25 is used and the logo becomes 100x50.
            float sx = QR_WIDTH * 1.0f / 5.0f / bitmap.getWidth();
            float sy = QR_HEIGHT * 1.0f / 5.0f / bitmap.getHeight();
            m.postScale(Math.min(sx, sy), Math.min(sx, sy));// 设置缩放信息
            logo = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
        }

        //Logo宽高及居中位置
        int logoW = 0;
        int logoH = 0;

        if (logo != null) {
            logoW = logo.getWidth();
            logoH = logo.getHeight();
            // The logo is centred: (500-100)/2=200 from the left and (500-50)/2=225 from the top.
            centerLeft = (QR_WIDTH - logoW) / 2;
            centerTop = (QR_HEIGHT - logoH) / 2;
        }

        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
        // Level H lets about 30% of the symbol be lost and still decode, which leaves room for the
        // logo covering the centre.
        hints.put(EncodeHintType.ERROR_CORRECTION,
                ErrorCorrectionLevel.H);
        // Requests no quiet zone, so the symbol fills the requested width and height as far as
        // ZXing's module scaling allows.
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix bitMatrix = new MultiFormatWriter().encode(content,
                BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
        //二维码数组
        int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

        //pixels重新赋值
        int pixel = 0;
        for (int y = 0; y < QR_HEIGHT; y++) {
            for (int x = 0; x < QR_WIDTH; x++) {
                if (x >= centerLeft && x < centerLeft + logoW
                        && y >= centerTop && y < centerTop + logoH) {

                    //取Logo对应位置的像素
                    if (logo != null) {
                        pixel = logo.getPixel(x - centerLeft, y
                                - centerTop);
                    }
                    // A logo pixel of 0 is fully transparent black, so the code's own module
                    // colour is drawn there instead.
                    if (pixel == 0) {
                        if (bitMatrix.get(x, y)) {
                            pixel = Color.BLACK;
                        } else {
                            pixel = Color.WHITE;
                        }
                    }
                    // Row-major index: pixel (x, y) sits at y * QR_WIDTH + x, so (3, 2) in a
                    // 500-wide code is index 1003.
                    pixels[y * QR_WIDTH + x] = pixel;
                } else {
                    if (bitMatrix.get(x, y)) {

                        pixels[y * QR_WIDTH + x] = Color.BLACK;
                    } else {
                        pixels[y * QR_WIDTH + x] = Color.WHITE;
                    }
                }

            }
        }


        //生成二维码位图
        Bitmap qrBitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                Bitmap.Config.ARGB_8888);
        //二维码像素数组添加到queryBitmap
        qrBitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

        // Every pixel outside the logo is opaque black or white; only logo pixels can carry their
        // own alpha.
        return qrBitmap;
    }
}
