/*
 * Connects ToBeVipActivity's two text buttons and its zoomable image view to the activity's
 * fields, and routes both button clicks to onViewClicked. Lookups fail with the given description
 * if an id is missing. The button views are kept so that unbind can detach their listeners and
 * clear every field it set.
 */
package com.ralvibex.zyh.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.ralvibex.zyh.R;

public class ToBeVipActivity_ViewBinding implements Unbinder {
  private ToBeVipActivity target;

  private View tvBottomView;

  private View tvLoginView;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set when
   * this runs.
   */
  public ToBeVipActivity_ViewBinding(ToBeVipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ToBeVipActivity_ViewBinding(final ToBeVipActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_bottom, "field 'tvBottom' and method 'onViewClicked'");
    target.tvBottom = Utils.castView(view, R.id.tv_bottom, "field 'tvBottom'", TextView.class);
    tvBottomView = view;
    // The debouncing listener ignores further clicks until its posted re-enable runs, so a quick
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", SubsamplingScaleImageView.class);
  }

  @Override
  public void unbind() {
    ToBeVipActivity target = this.target;
    // Clearing target on the first call makes a second unbind throw, so each binding is unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBottom = null;
    target.tvLogin = null;
    target.imageview = null;

    tvBottomView.setOnClickListener(null);
    tvBottomView = null;
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
  }
}
