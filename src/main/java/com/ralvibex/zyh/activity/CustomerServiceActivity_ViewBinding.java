/*
 * Binds the WeChat text view and both phone text views into the activity and routes clicks on the
 * phone views to onViewClicked. Each phone view is looked up once and serves both its field and
 * its click listener. The views are kept here so unbind can remove the listeners along with
 * clearing the fields.
 */
package com.ralvibex.zyh.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvibex.zyh.R;

public class CustomerServiceActivity_ViewBinding implements Unbinder {
  private CustomerServiceActivity target;

  /**
   * Kept only so unbind can detach the click listeners it installed.
   */
  private View phone1ClickView;
  private View phone2ClickView;

  @UiThread
  public CustomerServiceActivity_ViewBinding(CustomerServiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomerServiceActivity_ViewBinding(final CustomerServiceActivity target, View source) {
    this.target = target;

    target.tv_wx = Utils.findRequiredViewAsType(source, R.id.id_wx, "field 'tv_wx'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.id_phone1, "field 'idPhone1' and method 'onViewClicked'");
    target.idPhone1 = Utils.castView(view, R.id.id_phone1, "field 'idPhone1'", TextView.class);
    phone1ClickView = view;
    // The debouncing listener drops repeat clicks that arrive before the main thread re-enables
    // it, so a quick double tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_phone2, "field 'idPhone2' and method 'onViewClicked'");
    target.idPhone2 = Utils.castView(view, R.id.id_phone2, "field 'idPhone2'", TextView.class);
    phone2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerServiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_wx = null;
    target.idPhone1 = null;
    target.idPhone2 = null;

    // Removing the listeners stops clicks from reaching the activity after unbind.
    phone1ClickView.setOnClickListener(null);
    phone1ClickView = null;
    phone2ClickView.setOnClickListener(null);
    phone2ClickView = null;
  }
}
