/*
 * Connects 26 view fields of AudioPlayFragment to views found by id in an inflated layout, and
 * clears them again on unbind. No click handlers are attached here, so unbind only has fields to
 * reset. Each field is paired with an id whose name may differ from it, for example back_ll with
 * id_back_rl and tv_currentTime with currentPosition, so renaming either side needs the matching
 * change in this binding.
 */
package com.ralvibex.zyh.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvibex.zyh.R;

/**
 * Holds the fragment whose fields were filled; a null value marks the binding as already cleared.
 */
public class AudioPlayFragment_ViewBinding implements Unbinder {
    private AudioPlayFragment target;

    @UiThread
    public AudioPlayFragment_ViewBinding(AudioPlayFragment target, View source) {
        this.target = target;

        target.tv_alarm = Utils.findRequiredViewAsType(source, R.id.alarm_time, "field 'tv_alarm'", TextView.class);
        target.tv_currentTime = Utils.findRequiredViewAsType(source, R.id.currentPosition, "field 'tv_currentTime'", TextView.class);
        target.tv_totalTime = Utils.findRequiredViewAsType(source, R.id.totalDuration, "field 'tv_totalTime'", TextView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekBar'", SeekBar.class);
        target.alarm_ll = Utils.findRequiredViewAsType(source, R.id.id_alarm_ll, "field 'alarm_ll'", LinearLayout.class);
        target.btnplay = Utils.findRequiredViewAsType(source, R.id.play, "field 'btnplay'", Button.class);
        target.btnpause = Utils.findRequiredViewAsType(source, R.id.pause, "field 'btnpause'", Button.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
        target.tv_bottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'tv_bottom'", TextView.class);
        // back_ll is typed RelativeLayout, so the view with id_back_rl must be a RelativeLayout in
        // the layout, or binding fails.
        target.back_ll = Utils.findRequiredViewAsType(source, R.id.id_back_rl, "field 'back_ll'", RelativeLayout.class);
        target.iv_download = Utils.findRequiredViewAsType(source, R.id.iv_download, "field 'iv_download'", ImageView.class);
        target.speed_ll = Utils.findRequiredViewAsType(source, R.id.speed_ll, "field 'speed_ll'", LinearLayout.class);
        target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
        target.share_ll = Utils.findRequiredViewAsType(source, R.id.share_ll, "field 'share_ll'", LinearLayout.class);
        target.fast_backward = Utils.findRequiredViewAsType(source, R.id.fast_backward, "field 'fast_backward'", RelativeLayout.class);
        target.fast_forword = Utils.findRequiredViewAsType(source, R.id.fast_forword, "field 'fast_forword'", RelativeLayout.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.id_title, "field 'tv_title'", TextView.class);
        target.tv_content = Utils.findRequiredViewAsType(source, R.id.id_content, "field 'tv_content'", TextView.class);
        target.tv_small_title = Utils.findRequiredViewAsType(source, R.id.tv_small_title, "field 'tv_small_title'", TextView.class);
        target.tv_beisu = Utils.findRequiredViewAsType(source, R.id.tv_beisu, "field 'tv_beisu'", TextView.class);
        target.download_ll = Utils.findRequiredViewAsType(source, R.id.download_ll, "field 'download_ll'", LinearLayout.class);
        target.tv_progress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tv_progress'", TextView.class);
        target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", ImageView.class);
        // The WebView is bound like every other view; this binding neither configures nor releases
        // it, so both stay with the fragment.
        target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
        target.tv_look = Utils.findRequiredViewAsType(source, R.id.tv_look, "field 'tv_look'", TextView.class);
        target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
    }

    @Override
    public void unbind() {
        AudioPlayFragment target = this.target;
        // A second unbind throws IllegalStateException instead of silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the fragment's references to the old view tree, so those views
        // are not held after the layout is torn down; the fragment must not read these fields
        // after unbind.
        target.tv_alarm = null;
        target.tv_currentTime = null;
        target.tv_totalTime = null;
        target.seekBar = null;
        target.alarm_ll = null;
        target.btnplay = null;
        target.btnpause = null;
        target.progressBar = null;
        target.tv_bottom = null;
        target.back_ll = null;
        target.iv_download = null;
        target.speed_ll = null;
        target.tv_tips = null;
        target.share_ll = null;
        target.fast_backward = null;
        target.fast_forword = null;
        target.tv_title = null;
        target.tv_content = null;
        target.tv_small_title = null;
        target.tv_beisu = null;
        target.download_ll = null;
        target.tv_progress = null;
        target.iv_pic = null;
        target.webView = null;
        target.tv_look = null;
        target.tv_num = null;
    }
}
