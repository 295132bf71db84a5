// Stand-in for the OkServer download manager (OkGo 3's companion): a small own implementation.
package com.lzy.okserver;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.Request;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.task.XExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * The download tasks of this process by tag. Downloads go through OkGo's OkHttpClient into the
 * folder set with setFolder (the files dir's "download" folder when none was set).
 * Use it on the main thread.
 */
public class OkDownload {

    private static final OkDownload INSTANCE = new OkDownload();

    private final Map<String, DownloadTask> taskMap = new LinkedHashMap<>();
    private final XExecutor threadPool = new XExecutor();
    private String folder;

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** The task of this tag, made from the request's url when there is none yet. */
    public static DownloadTask request(String tag, Request<?, ?> request) {
        DownloadTask task = INSTANCE.taskMap.get(tag);
        if (task == null) {
            Progress progress = new Progress();
            progress.tag = tag;
            progress.url = request.getUrl();
            progress.folder = INSTANCE.getFolder();
            progress.fileName = lastSegment(progress.url);
            task = new DownloadTask(progress);
            INSTANCE.taskMap.put(tag, task);
        }
        return task;
    }

    /**
     * The task of progress.tag; when this process has none, one is made from the stored record (a
     * record left waiting or loading by an earlier app start becomes paused).
     */
    public static DownloadTask restore(Progress progress) {
        DownloadTask task = INSTANCE.taskMap.get(progress.tag);
        if (task == null) {
            if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
                progress.status = Progress.PAUSE;
            }
            task = new DownloadTask(progress);
            INSTANCE.taskMap.put(progress.tag, task);
        }
        return task;
    }

    public static List<DownloadTask> restore(List<Progress> progressList) {
        List<DownloadTask> tasks = new ArrayList<>();
        for (Progress progress : progressList) {
            tasks.add(restore(progress));
        }
        return tasks;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getFolder() {
        if (folder == null) {
            return new File(OkGo.getInstance().getContext().getFilesDir(), "download").getAbsolutePath();
        }
        return folder;
    }

    public XExecutor getThreadPool() {
        return threadPool;
    }

    public DownloadTask getTask(String tag) {
        return taskMap.get(tag);
    }

    public Map<String, DownloadTask> getTaskMap() {
        return taskMap;
    }

    public void removeAll(boolean deleteFile) {
        for (DownloadTask task : new ArrayList<>(taskMap.values())) {
            task.remove(deleteFile);
        }
    }

    public void addOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        threadPool.addOnAllTaskEndListener(listener);
    }

    public void removeOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        threadPool.removeOnAllTaskEndListener(listener);
    }

    private static String lastSegment(String url) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl != null) {
            List<String> segments = httpUrl.pathSegments();
            String last = segments.get(segments.size() - 1);
            if (!last.isEmpty()) {
                return last;
            }
        }
        return "download_" + Integer.toHexString(String.valueOf(url).hashCode());
    }
}
