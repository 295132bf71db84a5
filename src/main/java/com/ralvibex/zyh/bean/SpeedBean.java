/*
 * Immutable row of the playback-speed list: the speed as display text and whether it is the
 * checked one.
 */
package com.ralvibex.zyh.bean;

/**
 * 倍速列表的一项
 */
public class SpeedBean {

    private String speedStr;
    private boolean check;

    public SpeedBean(String speedStr, boolean check) {
        this.speedStr = speedStr;
        this.check = check;
    }

    public String getSpeedStr() {
        return speedStr;
    }

    public boolean isCheck() {
        return check;
    }
}
