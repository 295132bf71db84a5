/*
 * Carries the title, icon link and course id of a downloaded audio. It is Serializable so it can
 * be stored with a download task's progress record.
 */
package com.ralvibex.zyh.bean;

import java.io.Serializable;

/**
 * 下载任务附带的音频信息（Progress.extra1）
 */
public class AudioModel implements Serializable {

    /**
     * Kept at 1 so stored copies still deserialize as long as the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    public String title;
    public String iconUrl;
    private String courseId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
}
