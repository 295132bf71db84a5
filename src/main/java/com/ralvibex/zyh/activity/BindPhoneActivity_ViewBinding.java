/*
 * Wires the bind-phone screen's views into fields of a BindPhoneActivity and later clears them.
 * The constructor looks up each view by id under a source view and assigns it to the activity.
 * unbind nulls those fields and this binding's own reference, and it may run only once.
 */
package com.ralvibex.zyh.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvibex.zyh.R;

public class BindPhoneActivity_ViewBinding implements Unbinder {
  private BindPhoneActivity target;

  @UiThread
  public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
    // The one-argument form searches the activity's whole window decor view, so the content view
    // must already be set when it runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindPhoneActivity_ViewBinding(BindPhoneActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent or the view is not of the given
    // class. The quoted text names the field in that message.
    target.phone_et = Utils.findRequiredViewAsType(source, R.id.bind_phone_username_et, "field 'phone_et'", EditText.class);
    target.code_et = Utils.findRequiredViewAsType(source, R.id.bind_phone_code_et, "field 'code_et'", EditText.class);
    target.getCode_btn = Utils.findRequiredViewAsType(source, R.id.bind_phone_get_code_btn, "field 'getCode_btn'", Button.class);
    target.submit_btn = Utils.findRequiredViewAsType(source, R.id.bind_phone_submit_btn, "field 'submit_btn'", Button.class);
    target.delete_num = Utils.findRequiredViewAsType(source, R.id.id_delete_num, "field 'delete_num'", RelativeLayout.class);
    target.delete_code = Utils.findRequiredViewAsType(source, R.id.id_delete_code, "field 'delete_code'", RelativeLayout.class);
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.city_tv, "field 'tv_city'", TextView.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'et_name'", EditText.class);
    target.delete_name_rl = Utils.findRequiredViewAsType(source, R.id.id_delete_name, "field 'delete_name_rl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindPhoneActivity target = this.target;
    // A null target means unbind already ran. Clearing target before the fields makes a second
    // call fail here rather than touch the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone_et = null;
    target.code_et = null;
    target.getCode_btn = null;
    target.submit_btn = null;
    target.delete_num = null;
    target.delete_code = null;
    target.tv_city = null;
    target.et_name = null;
    target.delete_name_rl = null;
  }
}
