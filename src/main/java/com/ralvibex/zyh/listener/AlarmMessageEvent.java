/*
 * Value object that AlarmPopup posts on the default EventBus; it holds the tapped row index and
 * that row's duration, already formatted by Formatter.formatTime.
 */
package com.ralvibex.zyh.listener;

/**
 * 定时关闭的选择：position 0 为不开启，time 为 "mm:ss"
 */
public class AlarmMessageEvent {

    private int position;
    private String time;

    public AlarmMessageEvent(int position, String time) {
        this.position = position;
        this.time = time;
    }

    public int getPosition() {
        return position;
    }

    public String getTime() {
        return time;
    }
}
