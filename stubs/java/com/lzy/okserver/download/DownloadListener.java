// Stand-in for the OkServer download manager (OkGo 3's companion): a small own implementation.
package com.lzy.okserver.download;

import com.lzy.okgo.model.Progress;

import java.io.File;

/**
 * A download task's listener, registered under its tag (a second one with an equal tag replaces
 * it). Every callback runs on the main looper; onProgress comes with each state change and about
 * every 200 ms while loading.
 */
public abstract class DownloadListener {

    public final Object tag;

    public DownloadListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(File file, Progress progress);

    public abstract void onRemove(Progress progress);
}
