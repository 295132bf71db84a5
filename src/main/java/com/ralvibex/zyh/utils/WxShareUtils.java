/*
 * Sends a bitmap to WeChat through the shared MyApplication.wxApi as an image message. It adds a
 * JPEG thumbnail scaled to fit within 150 x 150 pixels. A platform of WechatMoments posts to the
 * timeline; any other value, null included, goes to a chat session.
 */
package com.ralvibex.zyh.utils;

import android.graphics.Bitmap;

import com.ralvibex.zyh.application.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.ByteArrayOutputStream;

public class WxShareUtils {

    private static final int THUMB_SIZE = 150;

    /**
     * 分享图片到微信
     *
     * @param platform Wechat 微信好友 WechatMoments 微信朋友圈
     */
    public static void shareImg(Bitmap bitmap, String platform) {
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The smaller factor keeps both sides within THUMB_SIZE. For example, 600 x 900 uses
        // min(0.25, 0.1667) and becomes 100 x 150.
        float scale = Math.min((float) THUMB_SIZE / bitmap.getWidth(), (float) THUMB_SIZE / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, w, h, true);
        msg.thumbData = toBytes(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Transaction label built from the current time in milliseconds.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        if ("WechatMoments".equals(platform)) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        MyApplication.wxApi.sendReq(req);
    }

    private static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80 keeps the thumbnail bytes small. JPEG has no alpha, so transparent
        // areas are not kept.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
