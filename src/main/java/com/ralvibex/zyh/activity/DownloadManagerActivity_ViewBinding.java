/*
 * Binds the download manager's two tab buttons and two underline views into the activity's fields
 * and nulls them on unbind. Lookups search under the given source view, or under the window decor
 * view for the one-argument constructor. A missing or mistyped view throws IllegalStateException.
 */
package com.ralvibex.zyh.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvibex.zyh.R;

public class DownloadManagerActivity_ViewBinding implements Unbinder {
  private DownloadManagerActivity target;

  @UiThread
  public DownloadManagerActivity_ViewBinding(DownloadManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadManagerActivity_ViewBinding(DownloadManagerActivity target, View source) {
    this.target = target;

    target.btn_downloading = Utils.findRequiredViewAsType(source, R.id.btn_downloading, "field 'btn_downloading'", Button.class);
    target.btn_downloaded = Utils.findRequiredViewAsType(source, R.id.btn_downloaded, "field 'btn_downloaded'", Button.class);
    target.tv_left_line = Utils.findRequiredViewAsType(source, R.id.left_line, "field 'tv_left_line'", TextView.class);
    target.tv_right_line = Utils.findRequiredViewAsType(source, R.id.right_line, "field 'tv_right_line'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadManagerActivity target = this.target;
    // Clearing target first means a repeated unbind fails here instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_downloading = null;
    target.btn_downloaded = null;
    target.tv_left_line = null;
    target.tv_right_line = null;
  }
}
