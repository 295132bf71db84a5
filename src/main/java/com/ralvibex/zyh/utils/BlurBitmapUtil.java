/*
 * Blurs a bitmap with RenderScript's intrinsic Gaussian blur after scaling it to a requested size,
 * through a lazily created shared instance. blurBitmap creates and destroys its own RenderScript
 * context on each call, so nothing is kept between calls.
 */
package com.ralvibex.zyh.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurBitmapUtil {
    // 懒汉式单例
    private BlurBitmapUtil() {
    }

    private static BlurBitmapUtil sInstance = null;

    /**
     * The outer null test skips the lock once the instance exists; the inner test stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static BlurBitmapUtil instance() {
        if (sInstance == null) {
            synchronized (BlurBitmapUtil.class) {
                if (sInstance == null) {
                    sInstance = new BlurBitmapUtil();
                }
            }
        }
        return sInstance;
    }

    public Bitmap blurBitmap(Context context, Bitmap bitmap, float radius,
                             int width, int height) {

        // 按目标尺寸缩放原图，并复制一份作为模糊输出
        Bitmap outBitmap = Bitmap.createScaledBitmap(bitmap, width, height,
                false);
        // Separate bitmap of the same size that receives the blur, since the intrinsic reads from
        // one allocation and writes into another.
        Bitmap outBitmapMain = Bitmap.createBitmap(outBitmap);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs,
                Element.U8_4(rs));
        Allocation allIn = Allocation.createFromBitmap(rs, outBitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmapMain);
        // The radius is applied only on API 17 and above; ScriptIntrinsicBlur accepts values above
        // 0 up to 25.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            blurScript.setRadius(radius);
        }
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);
        allOut.copyTo(outBitmapMain);
        // Allocations, script and context are released once the result is copied back, leaving the
        // returned bitmap as the only output.
        allIn.destroy();
        allOut.destroy();
        blurScript.destroy();
        rs.destroy();
        return outBitmapMain;
    }
}
