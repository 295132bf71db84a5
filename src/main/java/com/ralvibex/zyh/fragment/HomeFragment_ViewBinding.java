/*
 * Binds the home fragment's views: the constructor finds the two lists, the scroll view, the
 * refresh layout and the banner by id, checks each type and writes it into the fragment's fields,
 * and unbind clears the target and sets those fields to null. A missing id or wrong view type
 * throws at bind time, so the layout and these fields must change together.
 */
package com.ralvibex.zyh.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralvibex.zyh.R;
import com.ralvibex.zyh.widget.AutoSlideView;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.recyclerView2 = Utils.findRequiredViewAsType(source, R.id.recyclerView2, "field 'recyclerView2'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'scrollView'", NestedScrollView.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    target.autoSlideView = Utils.findRequiredViewAsType(source, R.id.homebanner, "field 'autoSlideView'", AutoSlideView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeat call fails at the null check above with
    // IllegalStateException.
    this.target = null;

    target.recyclerView = null;
    target.recyclerView2 = null;
    target.scrollView = null;
    target.swipeToLoadLayout = null;
    target.autoSlideView = null;
  }
}
