/*
 * Progress dialog built through the static show factory. The factory applies the loading theme and
 * layout, puts the title in the message view, sets the cancel behaviour and centres the window
 * with light dimming. setMessage can change the text afterwards.
 */
package com.ralvibex.zyh.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvibex.zyh.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Only a non-empty message changes the view; null or empty leaves the current text. The
     * content view must already be set, as show does.
     */
    public void setMessage(CharSequence message) {
        if (message != null && message.length() > 0) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView txt = findViewById(R.id.message);
            txt.setText(message);
            txt.invalidate();
        }
    }


    public static LoadingDialog show(Context context, CharSequence title,
                              boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog dialog = new LoadingDialog(context, R.style.Custom_Progress);
        dialog.setTitle(title);
        dialog.setContentView(R.layout.loading_layout);
        TextView message = dialog.findViewById(R.id.message);
        message.setText(title);
        dialog.setCancelable(cancelable);
        // One flag controls both back-key and outside-touch cancelling, and cancelListener runs in
        // either case.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // A dim of 0.3 lightly darkens what lies behind; 0 gives none and 1 gives full black.
        lp.dimAmount = 0.3f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        return dialog;
    }

}
