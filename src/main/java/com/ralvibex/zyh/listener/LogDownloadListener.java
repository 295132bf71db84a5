/*
 * Download listener for the okserver download library that writes each callback's Progress to
 * Logcat under one tag. Errors are logged at error level and include the progress exception. No
 * other work is done, so attaching it to a task only adds tracing.
 */
package com.ralvibex.zyh.listener;

import android.util.Log;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;

/**
 * 把下载的每个回调打到日志
 */
public class LogDownloadListener extends DownloadListener {

    private static final String TAG = "LogDownloadListener";

    public LogDownloadListener() {
        // The same TAG string is also handed to the DownloadListener base constructor as this
        // listener's tag.
        super(TAG);
    }

    @Override
    public void onStart(Progress progress) {
        Log.d(TAG, "onStart: " + progress);
    }

    @Override
    public void onProgress(Progress progress) {
        Log.d(TAG, "onProgress: " + progress);
    }

    @Override
    public void onError(Progress progress) {
        Log.e(TAG, "onError: " + progress + " " + progress.exception);
    }

    @Override
    public void onFinish(File file, Progress progress) {
        Log.d(TAG, "onFinish: " + file + " " + progress);
    }

    @Override
    public void onRemove(Progress progress) {
        Log.d(TAG, "onRemove: " + progress);
    }
}
