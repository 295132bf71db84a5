/*
 * Finds ShareRecordActivity's RecyclerView, refresh layout and empty-text view by id under a root
 * view, the window's decor view for the one-argument constructor, and assigns them to its fields.
 * unbind sets those fields to null and throws IllegalStateException if it is called a second time.
 */
package com.ralvibex.zyh.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvibex.zyh.R;

public class ShareRecordActivity_ViewBinding implements Unbinder {
  private ShareRecordActivity target;

  public ShareRecordActivity_ViewBinding(ShareRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShareRecordActivity_ViewBinding(ShareRecordActivity target, View source) {
    this.target = target;

    // Throws with the quoted field name if an id is missing from the layout or the view has a
    // different type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tv_nocontent = Utils.findRequiredViewAsType(source, R.id.id_nocontent, "field 'tv_nocontent'", TextView.class);
  }

  @Override
  public void unbind() {
    ShareRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.tv_nocontent = null;
  }
}
