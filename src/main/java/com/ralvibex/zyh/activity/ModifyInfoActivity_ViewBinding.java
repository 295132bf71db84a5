/*
 * Binds ModifyInfoActivity's edit field, count label and title bar by id under the given root
 * view, which is the window's decor view by default. The lookup fails if any of these views is
 * missing or has the wrong type. unbind nulls those fields and the stored target, so a second call
 * throws IllegalStateException.
 */
package com.ralvibex.zyh.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvibex.zyh.R;
import com.ralvibex.zyh.widget.BaseTitle;

public class ModifyInfoActivity_ViewBinding implements Unbinder {
  private ModifyInfoActivity target;

  public ModifyInfoActivity_ViewBinding(ModifyInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ModifyInfoActivity_ViewBinding(ModifyInfoActivity target, View source) {
    this.target = target;

    target.content_et = Utils.findRequiredViewAsType(source, R.id.modify_info, "field 'content_et'", EditText.class);
    target.tip_tv = Utils.findRequiredViewAsType(source, R.id.modify_info_count, "field 'tip_tv'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.basetitle, "field 'title'", BaseTitle.class);
  }

  @Override
  public void unbind() {
    ModifyInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content_et = null;
    target.tip_tv = null;
    target.title = null;
  }
}
