// Stand-in for the OkGo 3 HTTP library: a small own implementation over OkHttp.
package com.lzy.okgo.model;

import java.io.Serializable;

/**
 * The state of one download task. It is stored whole (serialized) by DownloadManager, so extra1
 * must be Serializable; speed and exception are not stored.
 */
public class Progress implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    /** 0 to 1; stays 0 while the total size is unknown. */
    public float fraction;
    /** -1 while the server gives no length. */
    public long totalSize;
    public long currentSize;
    /** Bytes per second. */
    public transient long speed;
    public int status = NONE;
    public transient Throwable exception;
    public Serializable extra1;
}
