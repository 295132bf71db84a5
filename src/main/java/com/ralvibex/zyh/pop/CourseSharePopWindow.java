/*
 * Full-screen share popup. The constructor loads the card background from bgUrl with Glide, sets
 * the QR bitmap, and hands both share rows the same caller listener, which tells them apart by the
 * clicked view's id. The cancel row only closes the popup. getViewBitmap renders the card subtree
 * into a new bitmap, and it works whether or not the popup has been shown.
 */
package com.ralvibex.zyh.pop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.ralvibex.zyh.R;

/**
 * Share card (background from bgUrl and the QR code) with the WeChat friend and moments buttons
 * (id_wx_share_rl, id_qun_share_rl) wired to the caller's listener. getViewBitmap draws the card.
 */
public class CourseSharePopWindow {

    private final PopupWindow popupWindow;
    /**
     * The card subtree that getViewBitmap draws. It is kept as a field so rendering does not need
     * a lookup or a visible popup.
     */
    private final View cardView;

    public CourseSharePopWindow(Activity activity, View.OnClickListener clickListener, Bitmap qrBitmap, String bgUrl) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_course_share, null);
        popupWindow = new PopupWindow(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        cardView = view.findViewById(R.id.course_share_card);
        ImageView bgIv = view.findViewById(R.id.course_share_bg);
        ImageView qrIv = view.findViewById(R.id.course_share_qr);
        // Glide loads the image asynchronously, so a bitmap taken before the load completes shows
        // the card without its background.
        Glide.with(activity).load(bgUrl).into(bgIv);
        qrIv.setImageBitmap(qrBitmap);
        view.findViewById(R.id.id_wx_share_rl).setOnClickListener(clickListener);
        view.findViewById(R.id.id_qun_share_rl).setOnClickListener(clickListener);
        view.findViewById(R.id.course_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public Bitmap getViewBitmap() {
        // A card that has never been laid out, such as one whose popup is not yet shown, has zero
        // size. So it is measured and laid out by hand, using its layout params as exact sizes.
        // This relies on lp.width and lp.height being fixed pixel values, because MATCH_PARENT and
        // WRAP_CONTENT are negative constants.
        if (cardView.getWidth() <= 0 || cardView.getHeight() <= 0) {
            ViewGroup.LayoutParams lp = cardView.getLayoutParams();
            cardView.measure(View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY));
            cardView.layout(0, 0, cardView.getMeasuredWidth(), cardView.getMeasuredHeight());
        }
        // ARGB_8888 takes 4 bytes per pixel. For example, a 600 x 900 card needs 2,160,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(cardView.getWidth(), cardView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filling with white first makes any transparent part of the card come out white in the
        // bitmap.
        canvas.drawColor(Color.WHITE);
        // Draws the views as they are at this moment, including whatever images have finished
        // loading.
        cardView.draw(canvas);
        return bitmap;
    }

    // A wrapper rather than a PopupWindow subclass: callers pass findViewById(...) whose generic
    // type would make PopupWindow's View and IBinder overloads of showAtLocation ambiguous.
    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
