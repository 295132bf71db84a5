/*
 * Binds MainActivity's four annotated views to their layout ids and clears them on unbind.
 * Utils.findRequiredViewAsType throws when a view is missing or has the wrong type, naming the
 * field in the message.
 */
package com.ralvibex.zyh.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvibex.zyh.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target) {
        // Looks the views up in the window's decor view, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.record_cv = Utils.findRequiredViewAsType(source, R.id.record_cv, "field 'record_cv'", CardView.class);
        target.record_ll = Utils.findRequiredViewAsType(source, R.id.record_ll, "field 'record_ll'", LinearLayout.class);
        target.close_iv = Utils.findRequiredViewAsType(source, R.id.record_close, "field 'close_iv'", ImageView.class);
        target.record_tv = Utils.findRequiredViewAsType(source, R.id.record_title, "field 'record_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // Unbinding works once; a second call throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.record_cv = null;
        target.record_ll = null;
        target.close_iv = null;
        target.record_tv = null;
    }
}
