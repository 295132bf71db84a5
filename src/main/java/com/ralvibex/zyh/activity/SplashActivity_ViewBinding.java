/*
 * Finds SplashActivity's background image and skip text by id under a root view, the window's
 * decor view for the one-argument constructor, and assigns them to its fields. unbind sets both
 * fields to null and throws IllegalStateException if it is called a second time.
 */
package com.ralvibex.zyh.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvibex.zyh.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.splash_bg, "field 'iv'", ImageView.class);
    target.jump_over = Utils.findRequiredViewAsType(source, R.id.id_jump_over, "field 'jump_over'", TextView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
    target.jump_over = null;
  }
}
