/*
 * Immutable event carrying the course id and title of a downloaded audio. DownloadManagerFragment
 * receives it and opens the player with both values.
 */
package com.ralvibex.zyh.bean;

/**
 * 播放已下载的音频
 */
public class PlayLocalFileEvent {

    private String courseId;
    private String title;

    public PlayLocalFileEvent(String courseId, String title) {
        this.courseId = courseId;
        this.title = title;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }
}
