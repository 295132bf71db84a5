/*
 * Holds the play-history reply as one list of records. Each record keeps a course id, title,
 * book_img, play_time and time as strings. No field is parsed here, and the list stays null until
 * set.
 */
package com.ralvibex.zyh.bean;

import java.util.List;

/**
 * PlayHistoryList 接口：播放记录
 */
public class HistoryRecordsBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One history row; course_id identifies the course to open again.
     */
    public static class ListBean {

        private String course_id;
        private String title;
        private String book_img;
        /**
         * Raw string, not parsed here; callers convert it before using it as a position.
         */
        private String play_time;
        private String time;

        public String getCourse_id() {
            return course_id;
        }

        public void setCourse_id(String course_id) {
            this.course_id = course_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBook_img() {
            return book_img;
        }

        public void setBook_img(String book_img) {
            this.book_img = book_img;
        }

        public String getPlay_time() {
            return play_time;
        }

        public void setPlay_time(String play_time) {
            this.play_time = play_time;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
