/*
 * Binds the cancel and confirm text views of the account-cancellation screen into the activity's
 * fields and nulls them on unbind. A missing or mistyped view makes the constructor throw
 * IllegalStateException.
 */
package com.ralvibex.zyh.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvibex.zyh.R;

public class CancleAccountInfoActivity_ViewBinding implements Unbinder {
  private CancleAccountInfoActivity target;

  @UiThread
  public CancleAccountInfoActivity_ViewBinding(CancleAccountInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CancleAccountInfoActivity_ViewBinding(CancleAccountInfoActivity target, View source) {
    this.target = target;

    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    target.tvCancle = Utils.findRequiredViewAsType(source, R.id.tv_cancle, "field 'tvCancle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CancleAccountInfoActivity target = this.target;
    // A null target means the bindings were already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvConfirm = null;
    target.tvCancle = null;
  }
}
