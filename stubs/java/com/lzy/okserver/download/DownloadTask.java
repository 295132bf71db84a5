// Stand-in for the OkServer download manager (OkGo 3's companion): a small own implementation.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One download into progress.folder/progress.fileName. start() queues it on OkDownload's thread
 * pool (WAITING, then LOADING); a paused or failed download resumes from the file's length with a
 * Range request when the server answers 206, otherwise it starts over. Each state change is saved
 * with DownloadManager and reported to the listeners on the main looper. Call the public methods
 * on the main thread.
 */
public class DownloadTask implements Runnable {

    /**
     * Progress is reported about every 200 ms in this stub, unlike OkGo, whose refresh interval
     * (OkGo.REFRESH_TIME) defaults to 300 ms.
     */
    private static final long PROGRESS_INTERVAL_NS = 200_000_000L;

    public Progress progress;

    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    /** Raised by pause, restart and remove: a run of an older generation stops without a word. */
    private int generation;
    private Call call;

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        listeners.put(listener.tag, listener);
        return this;
    }

    public void unRegister(String tag) {
        listeners.remove(tag);
    }

    /** Queues the download; a finished task whose file is still there just reports onFinish again. */
    public void start() {
        // This stub starts without first checking that the task was saved and registered, unlike
        // OkServer, which throws IllegalStateException when start() comes before save().
        final File file = file();
        synchronized (this) {
            if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
                return;
            }
            if (progress.status == Progress.FINISH && file.exists()) {
                post(new Event() {
                    @Override
                    public void send(DownloadListener listener) {
                        listener.onProgress(progress);
                        listener.onFinish(file, progress);
                    }
                });
                return;
            }
            generation++;
            progress.status = Progress.WAITING;
            progress.speed = 0;
            progress.exception = null;
        }
        save();
        post(new Event() {
            @Override
            public void send(DownloadListener listener) {
                listener.onStart(progress);
                listener.onProgress(progress);
            }
        });
        OkDownload.getInstance().getThreadPool().execute(this);
    }

    public void pause() {
        synchronized (this) {
            if (progress.status != Progress.WAITING && progress.status != Progress.LOADING) {
                return;
            }
            stop();
            progress.status = Progress.PAUSE;
            save();
        }
        OkDownload.getInstance().getThreadPool().remove(this);
        postProgress();
    }

    /** Deletes the file and downloads it again from the start. */
    public void restart() {
        synchronized (this) {
            stop();
            progress.status = Progress.NONE;
            progress.currentSize = 0;
            progress.totalSize = 0;
            progress.fraction = 0;
        }
        file().delete();
        start();
    }

    /** Stops the download, forgets the task and its record; deleteFile also deletes the file. */
    public void remove(boolean deleteFile) {
        synchronized (this) {
            stop();
            DownloadManager.getInstance().delete(progress.tag);
        }
        OkDownload.getInstance().getThreadPool().remove(this);
        OkDownload.getInstance().getTaskMap().remove(progress.tag);
        if (deleteFile) {
            file().delete();
        }
        post(new Event() {
            @Override
            public void send(DownloadListener listener) {
                listener.onRemove(progress);
            }
        });
    }

    @Override
    public void run() {
        final int gen;
        synchronized (this) {
            if (progress.status != Progress.WAITING) {
                return;
            }
            gen = generation;
            progress.status = Progress.LOADING;
        }
        final File file = file();
        try {
            file.getParentFile().mkdirs();
            progress.filePath = file.getAbsolutePath();
            long start = file.exists() ? file.length() : 0;
            Request.Builder builder = new Request.Builder().url(progress.url);
            if (start > 0) {
                builder.header("Range", "bytes=" + start + "-");
            }
            Call newCall = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
            synchronized (this) {
                if (gen != generation) {
                    return;
                }
                call = newCall;
                progress.currentSize = start;
                save();
            }
            postProgress();
            try (Response response = newCall.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + progress.url);
                }
                boolean append = response.code() == 206;
                if (!append) {
                    start = 0;
                }
                ResponseBody body = response.body();
                long length = body.contentLength();
                synchronized (this) {
                    if (gen != generation) {
                        return;
                    }
                    progress.currentSize = start;
                    progress.totalSize = length < 0 ? -1 : start + length;
                    progress.fraction = progress.totalSize > 0 ? (float) start / progress.totalSize : 0;
                }
                long lastTime = System.nanoTime();
                long lastSize = start;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        synchronized (this) {
                            if (gen != generation) {
                                return;
                            }
                            out.write(buffer, 0, n);
                            progress.currentSize += n;
                            if (progress.totalSize > 0) {
                                progress.fraction = (float) progress.currentSize / progress.totalSize;
                            }
                        }
                        long now = System.nanoTime();
                        if (now - lastTime >= PROGRESS_INTERVAL_NS) {
                            // Speed here is the plain rate over the last interval only, unlike
                            // OkGo's Progress, which averages it over several recent samples.
                            progress.speed = (progress.currentSize - lastSize) * 1_000_000_000L / (now - lastTime);
                            lastTime = now;
                            lastSize = progress.currentSize;
                            synchronized (this) {
                                if (gen != generation) {
                                    return;
                                }
                                save();
                            }
                            postProgress();
                        }
                    }
                }
            }
            synchronized (this) {
                if (gen != generation) {
                    return;
                }
                call = null;
                progress.status = Progress.FINISH;
                progress.totalSize = progress.currentSize;
                progress.fraction = 1;
                progress.speed = 0;
                save();
            }
            post(new Event() {
                @Override
                public void send(DownloadListener listener) {
                    listener.onProgress(progress);
                    listener.onFinish(file, progress);
                }
            });
        } catch (Exception e) {
            synchronized (this) {
                if (gen != generation) {
                    return;
                }
                call = null;
                progress.status = Progress.ERROR;
                progress.exception = e;
                progress.speed = 0;
                save();
            }
            post(new Event() {
                @Override
                public void send(DownloadListener listener) {
                    listener.onProgress(progress);
                    listener.onError(progress);
                }
            });
        }
    }

    /** Makes a running download of the current generation stop. Hold the lock. */
    private void stop() {
        generation++;
        progress.speed = 0;
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    private File file() {
        return new File(progress.folder, progress.fileName);
    }

    private void postProgress() {
        post(new Event() {
            @Override
            public void send(DownloadListener listener) {
                listener.onProgress(progress);
            }
        });
    }

    private interface Event {
        void send(DownloadListener listener);
    }

    private void post(final Event event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : new ArrayList<>(listeners.values())) {
                    event.send(listener);
                }
            }
        });
    }
}
