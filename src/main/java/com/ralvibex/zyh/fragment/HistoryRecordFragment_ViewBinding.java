/*
 * Binds the history fragment's views: the constructor looks up each id in the inflated source
 * view, checks its type and writes it straight into the fragment's fields, and unbind sets them
 * back to null. findRequiredViewAsType throws if an id is missing or has another view type, so the
 * layout and these fields must change together.
 */
package com.ralvibex.zyh.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvibex.zyh.R;

public class HistoryRecordFragment_ViewBinding implements Unbinder {
  private HistoryRecordFragment target;

  @UiThread
  public HistoryRecordFragment_ViewBinding(HistoryRecordFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tv_nocontent = Utils.findRequiredViewAsType(source, R.id.id_nocontent, "field 'tv_nocontent'", TextView.class);
    target.playing_ll = Utils.findRequiredViewAsType(source, R.id.playing_ll, "field 'playing_ll'", CardView.class);
    target.playing_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'playing_title'", TextView.class);
    target.playing_iv = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'playing_iv'", ImageView.class);
    target.back_rl = Utils.findRequiredViewAsType(source, R.id.id_back_rl, "field 'back_rl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryRecordFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, fragment code that still runs, such as a late network callback, sees these
    // view fields as null.
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.tv_nocontent = null;
    target.playing_ll = null;
    target.playing_title = null;
    target.playing_iv = null;
    target.back_rl = null;
  }
}
