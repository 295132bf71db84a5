/*
 * Dialog base that installs the given layout under the given theme at construction and ignores
 * taps outside it.
 */
package com.ralvibex.zyh.widget;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    private int layoutResId;


    public BaseDialog(Context context, int theme, int layoutResId) {
        super(context, theme);
        setContentView(layoutResId);
        this.layoutResId = layoutResId;
        setCanceledOnTouchOutside(false);
    }


}
