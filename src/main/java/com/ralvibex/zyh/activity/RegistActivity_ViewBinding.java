package com.ralvibex.zyh.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvibex.zyh.R;

public class RegistActivity_ViewBinding implements Unbinder {
    private RegistActivity target;

    private View view2131230919;
    private View view2131230832;
    private View view2131230920;
    private View view2131230918;
    private View view2131230883;
    private View view2131231102;

    public RegistActivity_ViewBinding(RegistActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RegistActivity_ViewBinding(final RegistActivity target, View source) {
        this.target = target;

        View view;
        target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.id_delete_name, "field 'idDeleteName' and method 'onViewClicked'");
        target.idDeleteName = Utils.castView(view, R.id.id_delete_name, "field 'idDeleteName'", RelativeLayout.class);
        view2131230919 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.city_tv, "field 'cityTv' and method 'onViewClicked'");
        target.cityTv = Utils.castView(view, R.id.city_tv, "field 'cityTv'", TextView.class);
        view2131230832 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.id_delete_num, "field 'idDeleteNum' and method 'onViewClicked'");
        target.idDeleteNum = Utils.castView(view, R.id.id_delete_num, "field 'idDeleteNum'", RelativeLayout.class);
        view2131230920 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.codeEt = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'codeEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.id_delete_code, "field 'idDeleteCode' and method 'onViewClicked'");
        target.idDeleteCode = Utils.castView(view, R.id.id_delete_code, "field 'idDeleteCode'", RelativeLayout.class);
        view2131230918 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.get_code_btn, "field 'getCodeBtn' and method 'onViewClicked'");
        target.getCodeBtn = Utils.castView(view, R.id.get_code_btn, "field 'getCodeBtn'", Button.class);
        view2131230883 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.regist_btn, "field 'registBtn' and method 'onViewClicked'");
        target.registBtn = Utils.castView(view, R.id.regist_btn, "field 'registBtn'", Button.class);
        view2131231102 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        RegistActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameEt = null;
        target.idDeleteName = null;
        target.cityTv = null;
        target.phoneEt = null;
        target.idDeleteNum = null;
        target.codeEt = null;
        target.idDeleteCode = null;
        target.getCodeBtn = null;
        target.registBtn = null;

        view2131230919.setOnClickListener(null);
        view2131230919 = null;
        view2131230832.setOnClickListener(null);
        view2131230832 = null;
        view2131230920.setOnClickListener(null);
        view2131230920 = null;
        view2131230918.setOnClickListener(null);
        view2131230918 = null;
        view2131230883.setOnClickListener(null);
        view2131230883 = null;
        view2131231102.setOnClickListener(null);
        view2131231102 = null;
    }
}
