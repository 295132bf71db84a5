/*
 * Holds the course detail reply: a result string, the course itself and the saved play position.
 * All values are strings with plain getters and setters, and no field is parsed or checked here,
 * so callers convert what they need.
 */
package com.ralvibex.zyh.bean;

/**
 * Course 接口：课程详情与上次播放位置（秒）
 */
public class CourseDetailBean {

    private String result;
    private CourseBean course;
    /**
     * Kept as a string; callers must parse it before seeking, and it stays null if it is never
     * set.
     */
    private String play_time;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public CourseBean getCourse() {
        return course;
    }

    public void setCourse(CourseBean course) {
        this.course = course;
    }

    public String getPlay_time() {
        return play_time;
    }

    public void setPlay_time(String play_time) {
        this.play_time = play_time;
    }

    /**
     * The course itself: title, introduction, text_app, play count, book_img, share_bg, audio
     * address and time, all as raw strings.
     */
    public static class CourseBean {

        private String title;
        private String introduction;
        private String text_app;
        private String play_num;
        private String book_img;
        private String share_bg;
        private String audio_url;
        /**
         * Raw string; this class fixes no unit or format for it.
         */
        private String time;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getText_app() {
            return text_app;
        }

        public void setText_app(String text_app) {
            this.text_app = text_app;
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

        public String getShare_bg() {
            return share_bg;
        }

        public void setShare_bg(String share_bg) {
            this.share_bg = share_bg;
        }

        public String getAudio_url() {
            return audio_url;
        }

        public void setAudio_url(String audio_url) {
            this.audio_url = audio_url;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
