/*
 * Connects LoginRegistActivity's annotated view fields to views found in a layout and forwards
 * clicks on the service and privacy texts to onViewClicked. Five views are only looked up and
 * assigned. The two clickable ones are also kept here so unbind can detach their listeners. unbind
 * nulls every field and may be called once.
 */
package com.ralvibex.zyh.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvibex.zyh.R;

public class LoginRegistActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind nulls it first, so a second call fails fast.
   */
  private LoginRegistActivity target;

  private View tvFuwuView;

  private View tvYinsiView;

  public LoginRegistActivity_ViewBinding(LoginRegistActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginRegistActivity_ViewBinding(final LoginRegistActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is missing from the layout, so
    // the layout and these fields must stay in step.
    target.btn_wx = Utils.findRequiredViewAsType(source, R.id.btn_wx, "field 'btn_wx'", Button.class);
    target.tv_whatever = Utils.findRequiredViewAsType(source, R.id.tv_whaterer, "field 'tv_whatever'", TextView.class);
    target.close_page = Utils.findRequiredViewAsType(source, R.id.id_close_page, "field 'close_page'", RelativeLayout.class);
    target.btn_phone = Utils.findRequiredViewAsType(source, R.id.btn_phone, "field 'btn_phone'", Button.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_fuwu, "field 'tvFuwu' and method 'onViewClicked'");
    target.tvFuwu = Utils.castView(view, R.id.tv_fuwu, "field 'tvFuwu'", TextView.class);
    // Kept so unbind can still clear the listener after the activity's field has been nulled.
    tvFuwuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_yinsi, "field 'tvYinsi' and method 'onViewClicked'");
    target.tvYinsi = Utils.castView(view, R.id.tv_yinsi, "field 'tvYinsi'", TextView.class);
    tvYinsiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginRegistActivity target = this.target;
    // Guards against a double unbind, when every field would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_wx = null;
    target.tv_whatever = null;
    target.close_page = null;
    target.btn_phone = null;
    target.checkBox = null;
    target.tvFuwu = null;
    target.tvYinsi = null;

    // Removing the listeners drops the anonymous classes' references to the activity, so the views
    // no longer hold it.
    tvFuwuView.setOnClickListener(null);
    tvFuwuView = null;
    tvYinsiView.setOnClickListener(null);
    tvYinsiView = null;
  }
}
