/*
 * Immutable event that carries only the int type of the list a deleted download belonged to.
 */
package com.ralvibex.zyh.bean;

/**
 * 删除下载任务后发出，type 为列表类型
 */
public class DeleteEventBean {

    private int type;

    public DeleteEventBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
