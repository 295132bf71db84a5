/*
 * Holds the invite-record reply as one list. Each entry keeps a name, an m_name and a time as
 * strings, and the list stays null until set.
 */
package com.ralvibex.zyh.bean;

import java.util.List;

/**
 * ShareList 接口：邀请记录
 */
public class ShareRecordBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One invite row; all three values are shown as given and are not parsed.
     */
    public static class ListBean {

        private String name;
        private String m_name;
        private String time;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getM_name() {
            return m_name;
        }

        public void setM_name(String m_name) {
            this.m_name = m_name;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
