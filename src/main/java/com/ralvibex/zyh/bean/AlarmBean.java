/*
 * Holds one row of the timed-shutdown list: a title, a time text and whether the row is selected,
 * all fixed when the object is built.
 */
package com.ralvibex.zyh.bean;

/**
 * 定时关闭列表的一项
 */
public class AlarmBean {

    private String title;
    private String time;
    private boolean isCheck;

    public AlarmBean(String title, String time, boolean isCheck) {
        this.title = title;
        this.time = time;
        this.isCheck = isCheck;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public boolean getIsCheck() {
        return isCheck;
    }
}
