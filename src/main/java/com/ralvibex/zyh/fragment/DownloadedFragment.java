/*
 * Reuses DownloadingFragment's list screen and overrides only the list type it passes to
 * DownloadAdapter.updateData.
 */
package com.ralvibex.zyh.fragment;

/**
 * Finished downloads.
 */
public class DownloadedFragment extends DownloadingFragment {

    @Override
    protected int downloadType() {
        return 1;
    }
}
