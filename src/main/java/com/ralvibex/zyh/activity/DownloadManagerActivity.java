/*
 * Hosts two tabs, downloading and downloaded, in one container. Both fragments are created once in
 * init and reused, so switching tabs swaps an existing instance into the container. updateButton
 * repaints the tab buttons and underlines for tab 1 or tab 2. A back-stack listener keeps that
 * highlight in step when Back restores an earlier tab.
 */
package com.ralvibex.zyh.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.ralvibex.zyh.R;
import com.ralvibex.zyh.base.BaseActivity;
import com.ralvibex.zyh.fragment.DownloadedFragment;
import com.ralvibex.zyh.fragment.DownloadingFragment;

public class DownloadManagerActivity extends BaseActivity implements View.OnClickListener {

	@BindView(R.id.btn_downloading)
	Button btn_downloading;
	@BindView(R.id.btn_downloaded)
	Button btn_downloaded;
	@BindView(R.id.left_line)
	TextView tv_left_line;
	@BindView(R.id.right_line)
	TextView tv_right_line;
	/**
	 * These are created once per init and reused on every switch, which lets the back-stack
	 * listener identify the shown tab by reference.
	 */
	Fragment downloadingFragment;
	Fragment downloadedFragment;

	@Override
	public int initLayout() {
		return R.layout.activity_download_manager;
	}

	@Override
	protected void init() {
		downloadingFragment = new DownloadingFragment();
		downloadedFragment = new DownloadedFragment();
		setListener();
		initContainer(downloadingFragment);
		// The first tab is shown and highlighted before any back-stack change can occur.
		updateButton(1);
		// Back brings an earlier tab into the container: its button is highlighted again.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// Anything other than the downloaded fragment counts as tab 1.
				updateButton(getSupportFragmentManager().findFragmentById(R.id.container) == downloadedFragment ? 2 : 1);
			}
		});
	}

	private void initContainer(Fragment fragment) {
		FragmentManager fm=getSupportFragmentManager();
		FragmentTransaction ft=fm.beginTransaction();
		// replace removes whatever fragment the container currently holds.
		ft.replace(R.id.container,fragment);
		// Every switch goes on the back stack, so Back steps through earlier tabs before leaving
		// the activity. The first fragment is not on it, so Back never leaves the container empty.
		if (fm.findFragmentById(R.id.container) != null) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	private void setListener() {
		btn_downloaded.setOnClickListener(this);
		btn_downloading.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Tapping the tab already shown still replaces it and adds another back-stack entry.
		switch (v.getId()) {
			case R.id.btn_downloaded:
				updateButton(2);
				initContainer(downloadedFragment);
				break;
			case R.id.btn_downloading:
				updateButton(1);
				initContainer(downloadingFragment);
				break;
			default:
				break;
		}
	}

	/**
	 * 1 highlights the downloading button and the left underline, and 2 highlights the downloaded
	 * ones. Any other value changes nothing.
	 */
	private void updateButton(int tap) {
		if(tap == 1) {
			btn_downloading.setTextColor(Color.BLUE);
			btn_downloaded.setTextColor(Color.BLACK);
			tv_left_line.setVisibility(View.VISIBLE);
			tv_right_line.setVisibility(View.INVISIBLE);
		}
		if(tap == 2) {
			btn_downloading.setTextColor(Color.BLACK);
			btn_downloaded.setTextColor(Color.BLUE);
			tv_left_line.setVisibility(View.INVISIBLE);
			tv_right_line.setVisibility(View.VISIBLE);
		}
	}
}
