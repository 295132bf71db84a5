/*
 * Value object that SpeedPopup posts on the default EventBus; for example, the fourth row gives
 * position 3 and speed 1.5f.
 */
package com.ralvibex.zyh.listener;

/**
 * 倍速的选择
 */
public class SpeedEvent {

    private int position;
    private float speed;

    public SpeedEvent(int position, float speed) {
        this.position = position;
        this.speed = speed;
    }

    public int getPosition() {
        return position;
    }

    public float getSpeed() {
        return speed;
    }
}
