/*
 * Binds the invite screen's share button, close area and auto-sliding view into an
 * InviteFriendsActivity and sends clicks on the first two to its onViewClicked method. The
 * constructor looks up, casts and wires the views, and unbind undoes this. unbind may run only
 * once.
 */
package com.ralvibex.zyh.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvibex.zyh.R;
import com.ralvibex.zyh.widget.AutoSlideView;

public class InviteFriendsActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private InviteFriendsActivity target;

  private View shareBtnView;

  private View idClosePageView;

  public InviteFriendsActivity_ViewBinding(InviteFriendsActivity target) {
    // Searches the whole window from its decor view, so the activity's layout must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public InviteFriendsActivity_ViewBinding(final InviteFriendsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.share_btn, "field 'shareBtn' and method 'onViewClicked'");
    target.shareBtn = Utils.castView(view, R.id.share_btn, "field 'shareBtn'", Button.class);
    shareBtnView = view;
    // Both clickable views share one handler, so onViewClicked must branch on the view id; the
    // debouncing wrapper ignores further clicks until the current one has been processed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_close_page, "field 'idClosePage' and method 'onViewClicked'");
    target.idClosePage = Utils.castView(view, R.id.id_close_page, "field 'idClosePage'", RelativeLayout.class);
    idClosePageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound without a listener, so no view reference is kept for unbind to detach.
    target.slideView = Utils.findRequiredViewAsType(source, R.id.slideview, "field 'slideView'", AutoSlideView.class);
  }

  @Override
  public void unbind() {
    InviteFriendsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareBtn = null;
    target.idClosePage = null;
    target.slideView = null;

    shareBtnView.setOnClickListener(null);
    shareBtnView = null;
    idClosePageView.setOnClickListener(null);
    idClosePageView = null;
  }
}
