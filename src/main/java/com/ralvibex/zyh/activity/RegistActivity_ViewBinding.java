/*
 * Connects RegistActivity's annotated fields and click handler to the views of its layout. The
 * two-argument constructor looks up every bound id under the given root, casts each view to its
 * field's type and stores it on the target. The six clickable views also get a debouncing listener
 * that forwards to onViewClicked. unbind clears those fields and listeners, and a second call
 * throws because the target is already gone.
 */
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
    /**
     * Non-null from construction until unbind, which clears it first so a repeated call can be
     * detected.
     */
    private RegistActivity target;

    /**
     * Clickable views kept so unbind can detach their listeners even after the target's fields are
     * nulled.
     */
    private View idDeleteNameView;
    private View cityTvView;
    private View idDeleteNumView;
    private View idDeleteCodeView;
    private View getCodeBtnView;
    private View registBtnView;

    /**
     * Uses the window's decor view as the search root, so the activity's layout must already be
     * set when this runs or the required lookups fail.
     */
    public RegistActivity_ViewBinding(RegistActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RegistActivity_ViewBinding(final RegistActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup throws when the id is absent, and the description string names the
        // field and method in that error.
        target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.id_delete_name, "field 'idDeleteName' and method 'onViewClicked'");
        target.idDeleteName = Utils.castView(view, R.id.id_delete_name, "field 'idDeleteName'", RelativeLayout.class);
        idDeleteNameView = view;
        // Passes the clicked view itself through so onViewClicked can switch on its id; the
        // debouncing base class decides whether a tap reaches doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.city_tv, "field 'cityTv' and method 'onViewClicked'");
        target.cityTv = Utils.castView(view, R.id.city_tv, "field 'cityTv'", TextView.class);
        cityTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.id_delete_num, "field 'idDeleteNum' and method 'onViewClicked'");
        target.idDeleteNum = Utils.castView(view, R.id.id_delete_num, "field 'idDeleteNum'", RelativeLayout.class);
        idDeleteNumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.codeEt = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'codeEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.id_delete_code, "field 'idDeleteCode' and method 'onViewClicked'");
        target.idDeleteCode = Utils.castView(view, R.id.id_delete_code, "field 'idDeleteCode'", RelativeLayout.class);
        idDeleteCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.get_code_btn, "field 'getCodeBtn' and method 'onViewClicked'");
        target.getCodeBtn = Utils.castView(view, R.id.get_code_btn, "field 'getCodeBtn'", Button.class);
        getCodeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.regist_btn, "field 'registBtn' and method 'onViewClicked'");
        target.registBtn = Utils.castView(view, R.id.regist_btn, "field 'registBtn'", Button.class);
        registBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        RegistActivity target = this.target;
        // Rejects a second unbind instead of silently touching fields that are already cleared.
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

        // Detaching each listener drops the anonymous listener's reference to the activity, so
        // views that are still alive no longer keep it reachable.
        idDeleteNameView.setOnClickListener(null);
        idDeleteNameView = null;
        cityTvView.setOnClickListener(null);
        cityTvView = null;
        idDeleteNumView.setOnClickListener(null);
        idDeleteNumView = null;
        idDeleteCodeView.setOnClickListener(null);
        idDeleteCodeView = null;
        getCodeBtnView.setOnClickListener(null);
        getCodeBtnView = null;
        registBtnView.setOnClickListener(null);
        registBtnView = null;
    }
}
