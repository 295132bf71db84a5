/*
 * Shows a vertical RecyclerView list of downloads filled by DownloadAdapter. createView inflates
 * the layout and keeps its root, and init reads that root, so init has to run after createView.
 * init then attaches the adapter and loads the list type returned by downloadType(), which
 * subclasses override to show another list. onDestroy unregisters the adapter.
 */
package com.ralvibex.zyh.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvibex.zyh.R;
import com.ralvibex.zyh.adapter.DownloadAdapter;
import com.ralvibex.zyh.base.BaseFragment;

/**
 * Downloads still in progress.
 */
public class DownloadingFragment extends BaseFragment {
    /**
     * Kept from createView so init can look up the RecyclerView; it stays null until createView
     * has run.
     */
    private View rootView;
    private DownloadAdapter adapter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_download_list, container, false);
        return rootView;
    }

    @Override
    public void init() {
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DownloadAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Goes through the overridable method, so DownloadedFragment gets this same setup with its
        // own type.
        adapter.updateData(downloadType());
    }

    /** DownloadAdapter's list: 2 downloading, 1 finished. */
    protected int downloadType() {
        return 2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is null when init never ran, and then there is nothing to unregister.
        if (adapter != null) {
            adapter.unRegister();
        }
    }
}
