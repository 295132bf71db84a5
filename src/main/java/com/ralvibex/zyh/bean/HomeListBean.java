/*
 * Holds the home-page reply. Besides a result string it carries a single title and course_id at
 * the top level and two lists. The course list has items with an id and play count, and the
 * wcourse list has items with an up_date and no id. All values are strings, and either list may
 * stay null if it is never set.
 */
package com.ralvibex.zyh.bean;

import java.util.List;

/**
 * Main 接口：课程列表、即将上线列表、最近播放的课程
 */
public class HomeListBean {

    private String result;
    /**
     * Top-level title and course_id stand apart from both lists and describe one course on their
     * own.
     */
    private String title;
    private String course_id;
    private List<CourseBean> course;
    private List<WcourseBean> wcourse;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public List<CourseBean> getCourse() {
        return course;
    }

    public void setCourse(List<CourseBean> course) {
        this.course = course;
    }

    public List<WcourseBean> getWcourse() {
        return wcourse;
    }

    public void setWcourse(List<WcourseBean> wcourse) {
        this.wcourse = wcourse;
    }

    /**
     * One entry of the course list: id, title, description, play count and book_img, kept as
     * strings.
     */
    public static class CourseBean {

        private String id;
        private String title;
        private String description;
        private String play_num;
        private String book_img;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPlay_num() {
            return play_num;
        }

        public void setPlay_num(String play_num) {
            this.play_num = play_num;
        }

        public String getBook_img() {
            return book_img;
        }

        public void setBook_img(String book_img) {
            this.book_img = book_img;
        }
    }

    /**
     * One entry of the wcourse list. It has no id, so it cannot be opened by id the way a
     * CourseBean can.
     */
    public static class WcourseBean {

        private String title;
        private String description;
        /**
         * Raw string; no date format is checked or parsed here.
         */
        private String up_date;
        private String book_img;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getUp_date() {
            return up_date;
        }

        public void setUp_date(String up_date) {
            this.up_date = up_date;
        }

        public String getBook_img() {
            return book_img;
        }

        public void setBook_img(String book_img) {
            this.book_img = book_img;
        }
    }
}
