/*
 * Connects SetActivity's annotated fields to the views with matching ids under a root view and
 * attaches a debounced click listener to the customer-service row that calls onViewClicked. The
 * one-argument constructor uses the activity window's decor view as that root. unbind sets every
 * field to null and detaches that listener; calling it a second time throws IllegalStateException
 * because target has already been cleared.
 */
package com.ralvibex.zyh.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvibex.zyh.R;

public class SetActivity_ViewBinding implements Unbinder {
  private SetActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View idKefuLlView;

  public SetActivity_ViewBinding(SetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetActivity_ViewBinding(final SetActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted field name if the id is missing from the
    // layout or the view has a different type.
    target.tv_cache = Utils.findRequiredViewAsType(source, R.id.cache_size, "field 'tv_cache'", TextView.class);
    target.cache_ll = Utils.findRequiredViewAsType(source, R.id.id_clear_cache_ll, "field 'cache_ll'", LinearLayout.class);
    target.checkVersion_ll = Utils.findRequiredViewAsType(source, R.id.id_check_version_ll, "field 'checkVersion_ll'", LinearLayout.class);
    target.push_ll = Utils.findRequiredViewAsType(source, R.id.id_push_ll, "field 'push_ll'", LinearLayout.class);
    target.feedback = Utils.findRequiredViewAsType(source, R.id.id_feedback_ll, "field 'feedback'", LinearLayout.class);
    target.swichBtn = Utils.findRequiredViewAsType(source, R.id.id_switchbtn, "field 'swichBtn'", Button.class);
    target.switch_rl = Utils.findRequiredViewAsType(source, R.id.id_switch_rl, "field 'switch_rl'", RelativeLayout.class);
    target.tv_logout = Utils.findRequiredViewAsType(source, R.id.id_logout, "field 'tv_logout'", TextView.class);
    target.tv_version_name = Utils.findRequiredViewAsType(source, R.id.version_name, "field 'tv_version_name'", TextView.class);
    // Looked up as a plain View first because it serves both the field and the click method; it is
    // cast for the field afterwards.
    view = Utils.findRequiredView(source, R.id.id_kefu_ll, "field 'idKefuLl' and method 'onViewClicked'");
    target.idKefuLl = Utils.castView(view, R.id.id_kefu_ll, "field 'idKefuLl'", LinearLayout.class);
    idKefuLlView = view;
    // The debouncing listener drops a second tap that arrives before the first has been handled,
    // so a quick double tap opens the customer-service screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.cancleAccount_ll = Utils.findRequiredViewAsType(source, R.id.id_delete_account_info, "field 'cancleAccount_ll'", LinearLayout.class);
    target.aboutus_ll = Utils.findRequiredViewAsType(source, R.id.id_aboutus_ll, "field 'aboutus_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SetActivity target = this.target;
    // Prevents a second unbind, which would otherwise set fields to null on a cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_cache = null;
    target.cache_ll = null;
    target.checkVersion_ll = null;
    target.push_ll = null;
    target.feedback = null;
    target.swichBtn = null;
    target.switch_rl = null;
    target.tv_logout = null;
    target.tv_version_name = null;
    target.idKefuLl = null;
    target.cancleAccount_ll = null;
    target.aboutus_ll = null;

    idKefuLlView.setOnClickListener(null);
    idKefuLlView = null;
  }
}
