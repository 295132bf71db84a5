/*
 * Connects AccountCenterFragment's view fields to the views in an inflated layout and removes
 * those links again. The constructor looks up each id in source and casts it to the field's type,
 * and it also attaches the debounced click handler that calls onViewClicked for the invite image.
 * unbind nulls every field and detaches that handler, and it may run only once per binding.
 */
package com.ralvibex.zyh.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvibex.zyh.R;

public class AccountCenterFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private AccountCenterFragment target;

    /**
     * Kept only so unbind can remove the click listener attached in the constructor.
     */
    private View inviteIvView;

    @UiThread
    public AccountCenterFragment_ViewBinding(final AccountCenterFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent from source or the view has another
        // class, so a layout that drops or retypes one of these views fails here at bind time.
        target.head_iv = Utils.findRequiredViewAsType(source, R.id.nv_me_user_icon_iv, "field 'head_iv'", ImageView.class);
        target.download_ll = Utils.findRequiredViewAsType(source, R.id.download_ll, "field 'download_ll'", LinearLayout.class);
        target.share_ll = Utils.findRequiredViewAsType(source, R.id.share_ll, "field 'share_ll'", LinearLayout.class);
        target.set_rl = Utils.findRequiredViewAsType(source, R.id.set_rl, "field 'set_rl'", RelativeLayout.class);
        target.history_ll = Utils.findRequiredViewAsType(source, R.id.history_ll, "field 'history_ll'", LinearLayout.class);
        target.me_userinfo_rl = Utils.findRequiredViewAsType(source, R.id.nv_me_user_info, "field 'me_userinfo_rl'", RelativeLayout.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.nv_me_user_name_tv, "field 'tv_name'", TextView.class);
        target.tv_limit = Utils.findRequiredViewAsType(source, R.id.tv_limit, "field 'tv_limit'", TextView.class);
        target.share_record_ll = Utils.findRequiredViewAsType(source, R.id.id_share_record_ll, "field 'share_record_ll'", LinearLayout.class);
        target.iv_pay = Utils.findRequiredViewAsType(source, R.id.iv_pay, "field 'iv_pay'", ImageView.class);
        target.jihuo_ll = Utils.findRequiredViewAsType(source, R.id.jihuo_ll, "field 'jihuo_ll'", LinearLayout.class);
        View view = Utils.findRequiredView(source, R.id.invite_iv, "field 'inviteiv' and method 'onViewClicked'");
        target.inviteiv = Utils.castView(view, R.id.invite_iv, "field 'inviteiv'", ImageView.class);
        inviteIvView = view;
        // DebouncingOnClickListener ignores further taps until the current click has been handled,
        // so a quick double tap runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.testBtn = Utils.findRequiredViewAsType(source, R.id.testbtn, "field 'testBtn'", Button.class);
    }

    @Override
    public void unbind() {
        AccountCenterFragment target = this.target;
        // A second unbind throws instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.head_iv = null;
        target.download_ll = null;
        target.share_ll = null;
        target.set_rl = null;
        target.history_ll = null;
        target.me_userinfo_rl = null;
        target.tv_name = null;
        target.tv_limit = null;
        target.share_record_ll = null;
        target.iv_pay = null;
        target.jihuo_ll = null;
        target.inviteiv = null;
        target.testBtn = null;

        // Removing the listener drops the last link from the view back to the fragment held
        // through this binding.
        inviteIvView.setOnClickListener(null);
        inviteIvView = null;
    }
}
