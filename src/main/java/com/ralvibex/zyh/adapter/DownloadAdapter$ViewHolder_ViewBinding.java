/*
 * Connects a download row's holder to its layout. Six display views and two buttons become holder
 * fields. The start, restart and remove buttons call the holder's methods of the same names. The
 * remove button gets only a click listener and no field. unbind reverses all of this: it clears
 * the eight fields and the three listeners, and it may run once per binding.
 */
package com.ralvibex.zyh.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvibex.zyh.R;
import com.ralvibex.zyh.widget.NumberProgressBar;

public class DownloadAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DownloadAdapter.ViewHolder target;

  private View startView;

  private View restartView;

  private View removeView;

  /**
   * Takes the row's root view as the search source, since a holder has no window; each lookup
   * fails with its description if the id is missing from that view.
   */
  public DownloadAdapter$ViewHolder_ViewBinding(final DownloadAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.downloadSize = Utils.findRequiredViewAsType(source, R.id.downloadSize, "field 'downloadSize'", TextView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
    target.netSpeed = Utils.findRequiredViewAsType(source, R.id.netSpeed, "field 'netSpeed'", TextView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", NumberProgressBar.class);
    view = Utils.findRequiredView(source, R.id.start, "field 'download' and method 'start'");
    target.download = Utils.castView(view, R.id.start, "field 'download'", Button.class);
    startView = view;
    // Debounced: a further tap is ignored until the posted re-enable runs, so a double tap cannot
    // start a task and then pause it at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.start();
      }
    });
    view = Utils.findRequiredView(source, R.id.restart, "field 'restart' and method 'restart'");
    target.restart = Utils.castView(view, R.id.restart, "field 'restart'", Button.class);
    restartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.restart();
      }
    });
    // This button has no holder field, only its click handler, so unbind only clears its listener
    // and the saved view.
    view = Utils.findRequiredView(source, R.id.remove, "method 'remove'");
    removeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.remove();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first means a second call finds null and throws instead of touching cleared
    // views.
    DownloadAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
    target.downloadSize = null;
    target.tvProgress = null;
    target.netSpeed = null;
    target.pbProgress = null;
    target.download = null;
    target.restart = null;

    startView.setOnClickListener(null);
    startView = null;
    restartView.setOnClickListener(null);
    restartView = null;
    removeView.setOnClickListener(null);
    removeView = null;
  }
}
